/*
 * A stateless static helper that reconfigures a given BottomNavigationView in place, changing only
 * its label visibility and the horizontal movement of its items.
 */
package com.talreria.player.headline;

import android.support.design.bottomnavigation.LabelVisibilityMode;
import android.support.design.widget.BottomNavigationView;

public class BottomNavigationViewHelper {

    // 每个菜单项都显示文字、位置固定，不做 shift 动画
    public static void disableShiftMode(BottomNavigationView view) {
        view.setLabelVisibilityMode(LabelVisibilityMode.LABEL_VISIBILITY_LABELED);
        view.setItemHorizontalTranslationEnabled(false);
    }
}
