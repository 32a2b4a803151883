/*
 * Carries an office's id, name and logo address as read-only strings.
 */
package com.pribenix.base.bean

class OfficeInfoBean(

        val office_id: String, //机构id
        val office_name: String, //机构名称
        val office_img_url: String    //机构logo
) {
}
