package com.pribenix.base.viewmoel

/**
 * @desc CVB action event: [action] is the action code, [message] the loading or toast text (may be null)
 */
class BaseActionEvent(action: Int) : BaseEvent(action) {
    var message: String? = null
}
