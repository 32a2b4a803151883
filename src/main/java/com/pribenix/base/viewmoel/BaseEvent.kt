package com.pribenix.base.viewmoel

/**
 * @desc CVB 事件基类
 */
open class BaseEvent(val action: Int) {

}
