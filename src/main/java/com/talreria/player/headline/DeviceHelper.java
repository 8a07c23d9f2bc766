/*
 * Converts dp to pixels using the display density, and sizes a view's height from a design aspect
 * ratio fitted to the screen width.
 */
package com.talreria.player.headline;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class DeviceHelper {

    public static int dp2px(Context context, int dp) {
        // Adding 0.5 before the int cast rounds positive results to the nearest pixel: 10 dp at
        // density 2.75 gives 27.5 + 0.5, which is 28 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 按设计稿的宽高比设置 view 的高度：
     * 高 = (屏幕宽 - 两侧各 marginDP) * designHeight / designWidth + extraDP
     */
    public static void setHeightWithDP(Activity activity, View view, int designWidth, int designHeight,
                                       int marginDP, int extraDP) {
        int screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
        int contentWidth = screenWidth - 2 * dp2px(activity, marginDP);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // Multiplying before dividing keeps integer precision. For example, a 1080 px screen with
        // a 16 dp margin at density 3 leaves 984 px; at a 16:9 design that gives 984 * 9 / 16 =
        // 553 px, before the extra dp is added. The view must already have layout params.
        params.height = contentWidth * designHeight / designWidth + dp2px(activity, extraDP);
        view.setLayoutParams(params);
    }
}
