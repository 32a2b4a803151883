package com.pribenix.base.viewmoel

/**
 * @desc CVB 界面事件：action 见 BaseAndroidViewModel，message 为提示文字
 */
class BaseActionEvent(action: Int) : BaseEvent(action) {
    var message: String? = null
}
