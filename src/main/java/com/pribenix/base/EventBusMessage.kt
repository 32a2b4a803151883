package com.pribenix.base

/**
 * A message posted on EventBus: [msgType] tells the subscribers what happened, [data] carries what goes with it.
 */
class EventBusMessage<T> @JvmOverloads constructor(val msgType: Int, val data: T? = null)
