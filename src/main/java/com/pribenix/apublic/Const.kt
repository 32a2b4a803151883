/*
 * Fixed web page addresses shared by the app: three privacy agreement pages plus YONG_HU_URL.
 */
package com.pribenix.apublic

const val PRIVACY_AGREEMENT_URL = "http://api.app.example/yinsi.html"
const val PRIVACY_AGREEMENT_URL_INTERNAL = "http://api.app.example/c1.html"
const val PRIVACY_AGREEMENT_URL_TEACHER = "http://api.app.example/yinsiteacher.html"
const val YONG_HU_URL = "http://api.app.example/yonghu.html"
