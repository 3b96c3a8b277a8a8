// The start: launches MegaFishActivity under Robolectric (this machine's Android host) and plays the game's C++
// side from the file named by -Dgame.calls, one call a line (see README.md).
package org.cocos2dx.cpp;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.cyrerel.FishingGames.MegaFish.MegaFishActivity;
import com.cyrerel.FishingGames.MegaFish.MegaFishApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MegaFishGame {
    @Test
    public void play() throws Exception {
        ActivityController<MegaFishActivity> game = Robolectric.buildActivity(MegaFishActivity.class).setup();
        for (String line : Files.readAllLines(Paths.get(System.getProperty("game.calls")))) {
            if (line.isBlank() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            int toasts = ShadowToast.shownToastCount();
            Object result = call(game, line.split(" ", 2));
            shadowOf(Looper.getMainLooper()).idle();
            if (result != null) {
                System.out.println("returned: " + result);
            }
            if (ShadowToast.shownToastCount() > toasts) {
                System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
            }
            Intent started = shadowOf(game.get()).getNextStartedActivity();
            if (started != null) {
                System.out.println("started: " + started);
            }
        }
    }

    private static Object call(ActivityController<MegaFishActivity> game, String[] words) throws Exception {
        switch (words[0]) {
            case "pause":
                game.pause();
                return null;
            case "resume":
                game.resume();
                return null;
            case "sleep":
                long ms = Long.parseLong(words[1]);
                Thread.sleep(ms);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
                return null;
            default:
                break;
        }
        for (Method method : MegaFishApi.class.getMethods()) {
            if (method.getName().equals(words[0]) && Modifier.isStatic(method.getModifiers())) {
                Class<?>[] types = method.getParameterTypes();
                String[] args = types.length == 0 ? new String[0] : words[1].split(" ", types.length);
                Object[] values = new Object[types.length];
                for (int i = 0; i < types.length; i++) {
                    values[i] = types[i] == int.class ? (Object) Integer.parseInt(args[i]) : args[i];
                }
                return method.invoke(null, values);
            }
        }
        throw new IllegalArgumentException("no such call: " + words[0]);
    }
}
