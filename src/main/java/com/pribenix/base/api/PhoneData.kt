package com.pribenix.base.api

/** The APPSetting payload (app_phone, app_version), the same JSON the settings screen reads. */
typealias PhoneData = com.pribenix.apublic.setting.Data
