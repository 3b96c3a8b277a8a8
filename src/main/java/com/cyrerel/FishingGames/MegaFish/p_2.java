package com.cyrerel.FishingGames.MegaFish;

import android.content.Context;
import android.widget.Toast;

public abstract class p_2 {

    // 提示文字
    static void b(Context context, String sText) {
        Toast.makeText(context, sText, Toast.LENGTH_SHORT).show();
    }
}
