package com.pribenix.apublic.api

/** The same reply envelope as the base module's. */
typealias BaseResponse<T> = com.pribenix.base.api.NewBaseResponse<T>
