package com.pribenix.apublic.api.course

/**
 * 对应发布产品提交接口的请求结构体
 */
data class ProductAddRequestContent(
    var user_id :String    = "",
    var token   :String    = "",
    var user_type :String  = "",
    val product_id        : String = "", //产品ID
    val product_name      : String = "", //产品名称
    val product_type      : String = "", //产品类型
    val category_id       : String = "", //分类ID
    val cat_parent_id        : String = "", //父分类ID
    val product_img_url   : String = "", //产品封面图
    val product_video_url : String = "", //视频URL
    val product_status    : String = "", //产品状态
    val product_count     : String = "", //产品数量
    val product_price     : String = "", //产品价格
    val product_tags      : List<ProductAddTag>    = listOf(), //产品标签
    val product_lessons   : List<ProductAddLesson> = listOf(), //产品课时
    val product_imgs      : List<ProductAddImage>  = listOf(), //详情图
    val product_info      : String = "", //产品信息
    val product_desc      : String = "", //产品简介
    val product_time      : String = "", //产品时长
    val lesson_count      : String = ""  //课时数
)
