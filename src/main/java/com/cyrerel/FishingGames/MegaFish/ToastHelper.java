/*
 * Shows the given text as a short Android toast on the given context.
 */
package com.cyrerel.FishingGames.MegaFish;

import android.content.Context;
import android.widget.Toast;

public abstract class ToastHelper {

    // 提示文字
    static void show(Context context, String sText) {
        Toast.makeText(context, sText, Toast.LENGTH_SHORT).show();
    }
}
