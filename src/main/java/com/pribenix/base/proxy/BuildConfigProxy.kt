/*
 * Forwards DEBUG to the wrapped config on every read.
 */
package com.pribenix.base.proxy

class BuildConfigProxy(private val baseBuildConfig: BaseBuildConfig) : BaseBuildConfig {
    override val DEBUG: Boolean
        get() = baseBuildConfig.DEBUG
}
