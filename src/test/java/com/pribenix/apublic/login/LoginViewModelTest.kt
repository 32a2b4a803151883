package com.pribenix.apublic.login

import android.app.Application
import androidx.lifecycle.LiveData
import com.orhanobut.hawk.Hawk
import com.pribenix.apublic.api.ApiService
import com.pribenix.apublic.api.login.LoginApiHelper
import com.pribenix.apublic.api.login.LoginRequestContent
import com.pribenix.apublic.api.login.SmsRequestContent
import com.pribenix.base.BViewModel
import com.pribenix.base.network.Resource
import com.pribenix.base.runUntil
import com.pribenix.base.network.RetrofitBuilder
import com.pribenix.base.network.Status
import com.pribenix.base.utils.UserCache
import com.pribenix.server.BackendServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The app's own login chain against the stand-in: SMS code, a refused and an accepted login, then UserInfo. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LoginViewModelTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    private lateinit var server: BackendServer
    private val viewModel = LoginViewModel(LoginRepository(LoginApiHelper(
        RetrofitBuilder.getService(ApiService::class.java, ApiService.BASE_URL))))

    @Before
    fun setUp() {
        server = BackendServer.startForTests()
        Hawk.init(app).build()
    }

    @After
    fun tearDown() = server.stop()

    private fun <T> result(data: LiveData<Resource<T>>): Resource<T> {
        var last: Resource<T>? = null
        data.observeForever { last = it }
        runUntil { last != null && last!!.status != Status.LOADING }
        return last!!
    }

    @Test
    fun aWrongCodeIsRefusedAndTheRightOneGivesATokenThatUserInfoAccepts() {
        result(viewModel.getSmsCode(SmsRequestContent(phone = "13800000001")))
        val refused = result(viewModel.login(LoginRequestContent("13800000001", "000000")))
        assertEquals(Status.SUCCESS, refused.status)
        assertNotEquals("0", refused.data!!.code)

        val accepted = result(viewModel.login(LoginRequestContent("13800000001", server.smsCodeFor("13800000001"))))
        assertEquals("0", accepted.data!!.code)
        UserCache.setUserId(accepted.data!!.data.id)
        UserCache.setToken(accepted.data!!.data.token)
        val bViewModel = BViewModel(app)
        bViewModel.getUserInfo()
        runUntil { bViewModel.loginInfoLiveData.value != null }
        assertEquals("13800000001", bViewModel.loginInfoLiveData.value!!.user_phone)
    }
}
