/*
 * Stores and reads strings in one private SharedPreferences file named after the app's package.
 */
package com.pribenix.base.utils

import android.content.Context
import java.util.Locale

object PreferencesUtil {
    private var sSharedName: String? = null
    private const val TAG = "PreferencesUtil"

    private fun getSharedName(context: Context): String? {
        // Computed on the first call and cached; for example, "com.example.app" gives
        // "COM_EXAMPLE_APP".
        if (null == sSharedName) {
            sSharedName = context.packageName.replace(".", "_").uppercase(Locale.getDefault())
        }
        return sSharedName
    }

    fun saveString(context: Context, key: String?, value: String?) {
        val sp = context.getSharedPreferences(getSharedName(context), Context.MODE_PRIVATE)
        val ed = sp.edit()
        ed.putString(key, value)
        // commit writes synchronously before it returns.
        ed.commit()
    }

    fun readString(context: Context, key: String?, value: String?): String? {
        val sp = context.getSharedPreferences(getSharedName(context), Context.MODE_PRIVATE)
        return sp.getString(key, value)
    }
}
