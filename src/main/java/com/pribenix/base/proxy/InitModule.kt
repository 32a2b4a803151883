/*
 * Contract for a module that is started with the Application and later torn down.
 */
package com.pribenix.base.proxy

import android.app.Application

interface InitModule {
    fun initModule(app: Application)
    fun unInit()
}
