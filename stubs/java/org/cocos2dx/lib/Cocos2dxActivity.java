// Stand-in for the Cocos2d-x engine's Cocos2dxActivity (org.cocos2dx.lib) as this game's fork extends it:
// no native library, no renderer; it only sets up the activity and answers the memory and screen questions.
package org.cocos2dx.lib;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Bundle;

public abstract class Cocos2dxActivity extends Activity {
    private boolean mActNoTaskRoot = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // an activity that is not its task's root is a second start of the game: let the first one go on
        if (!isTaskRoot()) {
            mActNoTaskRoot = true;
            finish();
            return;
        }
        Cocos2dxHelper.init(this);
        setContentView(onCreateView());
    }

    public abstract Cocos2dxGLSurfaceView onCreateView();

    public boolean GetActNoTaskRoot() {
        return mActNoTaskRoot;
    }

    private ActivityManager.MemoryInfo GetPhoneMemoryInfo() {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        return info;
    }

    // total memory in MB
    public long GetPhoneAllMemery() {
        return GetPhoneMemoryInfo().totalMem / (1024 * 1024);
    }

    // available memory in MB
    public long GetPhoneAvailMemery() {
        return GetPhoneMemoryInfo().availMem / (1024 * 1024);
    }

    // whether the system gave the memory figures
    public boolean GetPhoneMemeryGetOk() {
        return GetPhoneMemoryInfo().totalMem > 0;
    }

    public int GetGameActScreenWidth() {
        return getResources().getDisplayMetrics().widthPixels;
    }
}
