/*
 * Subclasses the JPush common service with an empty body, adding no behavior.
 */
package com.pribenix.push

import cn.jpush.android.service.JCommonService

class PushService : JCommonService()
