package com.pribenix.apublic.api.category

/** A teacher's tag (教学风格): the same id and tag_name pair as the shop's UserTags. */
typealias TeacherTag = com.pribenix.apublic.api.shop.UserTags
