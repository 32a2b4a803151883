package com.pribenix.base.helper

import android.content.Context
import android.widget.Toast
import com.pribenix.base.utils.Utils

// 定义一个名为showToast的扩展函数，作用在Context上
fun Context.showToast(s: String) {
    // 使用Toast.makeText函数创建一个Toast对象，将当前上下文和要显示的消息传递给它
    // Toast.LENGTH_SHORT表示Toast显示的时长较短
    Toast.makeText(this, s, Toast.LENGTH_SHORT).show()
}

/**
 * The two-argument form the screens import beside the extension; a null context shows nothing.
 */
@JvmName("showToastWith")
fun showToast(context: Context?, s: String) {
    Utils.showToast(context, s)
}
