/*
 * Stand-in for the JPush client SDK, a push service that no registry here serves: the service the app
 * subclasses (PushService) for the SDK to bind to. With no push cloud to connect, it offers no binding.
 */
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class JCommonService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
