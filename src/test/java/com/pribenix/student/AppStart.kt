package com.pribenix.student

import com.pribenix.base.storeLogin
import com.pribenix.base.texts
import com.pribenix.base.utils.PreferencesUtil
import com.pribenix.server.BackendServer
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The start command (README): `mvn -q test -Dtest=AppStart` starts the backend stand-in and the program as its
 * host does (the App application, the manifest's launcher activity), runs it to its first settled screen and prints
 * that screen. On a first start the privacy window comes first: it is printed and agreed to, as its user would.
 * `-Dappstart.user=1001` starts as that returning seeded user: the login a previous run stored, then the
 * application's start again, as on the next process start.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h800dp")
class AppStart {
    @Test
    fun start() {
        val server = BackendServer.startForTests()
        val app = RuntimeEnvironment.getApplication()
        System.getProperty("appstart.user")?.let {
            storeLogin(server, it)
            PreferencesUtil.saveString(app, "showPrivacy", "0")
            app.onCreate()
        }
        val host = StartHost(app)
        var screen = host.start()
        val privacy = shadowOf(app).latestPopupWindow
        if (privacy?.isShowing == true) {
            println("privacy window: " + texts(privacy.contentView).filter { it.isNotBlank() })
            privacy.contentView.findViewById<android.view.View>(com.pribenix.component.R.id.tvAgree).performClick()
            screen = host.settle()
        }
        println(screen.javaClass.name + ": " + texts(screen.window.decorView).filter { it.isNotBlank() })
        server.stop()
    }
}
