// Stand-in for the game's C++ side behind MegaFishApi's three native methods: a Robolectric shadow that prints
// each call the game receives on one line and keeps them. It holds no Play key, so the purchase check stays in force.
package org.cocos2dx.cpp;

import com.cyrerel.FishingGames.MegaFish.MegaFishApi;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@Implements(MegaFishApi.class)
public class ShadowMegaFishApi {
    // what the game heard, one call a line: "code: string, string, ..."
    public static final List<String> heard = Collections.synchronizedList(new ArrayList<>());

    private static void hear(int code, String... strings) {
        String line = code + ": " + String.join(", ", strings);
        System.out.println("game heard: " + line);
        heard.add(line);
    }

    @Implementation
    protected static void nativeCallUseMsgWillDoWork(int nMsgTipsCode, String strP1, String strP2, String strP3, String strP4,
            String strP5, String strP6, String strP7, String strP8, String strP9, String strP10) {
        hear(nMsgTipsCode, strP1, strP2, strP3, strP4, strP5, strP6, strP7, strP8, strP9, strP10);
    }

    @Implementation
    protected static void nativeCallPayResultNotice(int nMsgTipsCode, String strFromP, String strP2) {
        hear(nMsgTipsCode, strFromP, strP2);
    }

    @Implementation
    protected static String nativeCallGetSomeSpecialDataInfo(int nMsgTipsCode, String strP1, String strP2, String strP3, String strP4, String strP5) {
        return "";
    }
}
