/*
 * Sets a window's display cutout mode through one static helper on an abstract, non-instantiable
 * class.
 */
package com.cyrerel.FishingGames.MegaFish;

import android.view.WindowManager;

public abstract class WindowLayoutHelper {

    public static void setLayoutInDisplayCutoutMode(WindowManager.LayoutParams lp, int layoutInDisplayCutoutMode) {
        // Stores the mode unchecked, so callers must pass a valid cutout constant.
        lp.layoutInDisplayCutoutMode = layoutInDisplayCutoutMode;
    }
}
