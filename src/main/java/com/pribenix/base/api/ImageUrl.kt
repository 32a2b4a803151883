package com.pribenix.base.api

/** One image of a sheet ({"img_url": ...}), the same shape as ImageUrlBean. */
typealias ImageUrl = com.pribenix.base.bean.ImageUrlBean
