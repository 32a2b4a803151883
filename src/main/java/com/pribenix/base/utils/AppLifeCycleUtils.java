/*
 * Tracks when the app moves between foreground and background by registering lifecycle callbacks
 * on the given Application. When an activity stops and AppUtilsKt.isAppOnForeground reports false,
 * it sets a flag and posts an EventBusMessage carrying 101 to the default EventBus. The next
 * resumed activity clears the flag and logs the return.
 */
package com.pribenix.base.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import com.pribenix.base.EventBusMessage;

import org.greenrobot.eventbus.EventBus;

/**
 * 监听App生命周期
 */
public class AppLifeCycleUtils {

    /**
     * True from a stop that found the app in the background until the next resume; only the
     * callbacks below read or write it.
     */
    private boolean isInBackMode = false;

    /**
     * 监听Activity生命周期 前台、后台切换
     *
     * @param registerCallbacks 注册ActivityLifecycleCallbacks
     */
    public void initEvent(Application registerCallbacks) {
        // Each call registers another callback object, so calling initEvent twice logs and posts
        // twice per transition.
        registerCallbacks.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {
                Log.w("lifecycle->", "onActivityResumed: " + activity.getClass());

                // 如果之前是在后台模式，需要在切换到前台时用到
                if (isInBackMode) {
                    isInBackMode = false;
                    Log.w("TAG", "AppLifeCycleUtils: 回到前台");
                }

            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // 当前应用运行在后台
                if (!AppUtilsKt.isAppOnForeground(activity)) {
                    // 标记已经切换到后台
                    Log.w("TAG", "AppLifeCycleUtils: 从前台返回到后台");
                    isInBackMode = true;
                    // The message is posted only on this path, so subscribers see it once per
                    // switch to the background while one set of callbacks is registered.
                    EventBus.getDefault().post(new EventBusMessage<Integer>(101));
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }
}
