/*
 * Static helpers that set a support Toolbar's title, and can also add a back arrow that finishes
 * the given activity.
 */
package com.talreria.player.headline;

import android.app.Activity;
import android.support.v7.widget.Toolbar;
import android.view.View;

public class ToolbarHelper {

    // 白色标题栏：标题 + 返回箭头，点击返回关闭当前页面
    public static void setWhiteTitleBar(Toolbar toolbar, final Activity activity, String title) {
        // Reuses the title-only setup, so both variants set the title the same way.
        setOnlyTitleBar(toolbar, activity, title);
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish closes only the activity passed in, not the whole task.
                activity.finish();
            }
        });
    }

    // 只有标题，没有返回箭头
    public static void setOnlyTitleBar(Toolbar toolbar, Activity activity, String title) {
        toolbar.setTitle(title);
    }
}
