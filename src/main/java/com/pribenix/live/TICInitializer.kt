/*
 * androidx.startup initializer that fetches the TICManager singleton, initialises it with the
 * given context and 1, and returns it. It depends on no other initializer.
 */
package com.pribenix.live

import android.content.Context
import androidx.startup.Initializer
import com.pribenix.live.core.TICManager

class TICInitializer:Initializer<TICManager> {

    override fun create(context: Context):TICManager {
        val ticManager = TICManager.getInstance()
        ticManager.init(context,1)
        return ticManager
    }

    override fun dependencies(): List<Class<out Initializer<*>>> {
        return emptyList()
    }

    companion object
}
