/*
 * Application subclass whose onCreate adds nothing beyond the framework's own startup.
 */
package com.talreria.player.headline;

import android.app.Application;

public class ChaosApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
    }



}
