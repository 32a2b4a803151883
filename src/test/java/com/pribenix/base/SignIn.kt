package com.pribenix.base

import com.orhanobut.hawk.Hawk
import com.pribenix.base.utils.UserCache
import com.pribenix.server.BackendServer
import org.robolectric.RuntimeEnvironment

/** What logging in as the seed's user [id] leaves stored (as LoginActivity keeps the login's reply). */
fun storeLogin(server: BackendServer, id: String) {
    val user = server.state().user(id)
    val app = RuntimeEnvironment.getApplication()
    UserCache.setUserId(id)
    UserCache.setToken(user["token"].asString)
    UserCache.setOfficeId(user["office_id"].asString)
    UserCache.setUserName(app, user["user_name"].asString)
    UserCache.setUseAvatar(app, server.baseUrl() + user["user_avatar"].asString.removePrefix("/"))
    UserCache.setUsePhone(app, user["user_phone"].asString)
}

/** Starts the stand-in and signs the seed's user [id] in (App stores user type "1" at every start). */
fun startSignedIn(id: String): BackendServer = BackendServer.startForTests().also {
    Hawk.init(RuntimeEnvironment.getApplication()).build()
    Hawk.put("hawk_user_type", "1")
    storeLogin(it, id)
}
