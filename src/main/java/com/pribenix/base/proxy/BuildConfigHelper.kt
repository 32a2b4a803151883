/*
 * Holds one build config for the whole process; getBuildConfig returns null until setBuildConfig
 * has run.
 */
package com.pribenix.base.proxy

class BuildConfigHelper {
    companion object {
        private var buildConfigProxy: BuildConfigProxy? = null
        fun setBuildConfig(buildConfig: BaseBuildConfig) {
            buildConfigProxy = BuildConfigProxy(buildConfig)
        }

        fun getBuildConfig() = buildConfigProxy
    }
}
