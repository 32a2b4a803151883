/*
 * Holds the user and HTML type for a web URL request, both defaulting to "1".
 */
package com.pribenix.apublic.api.login

data class WebHtmlUrlsRequestContent(
    val user_type :String= "1" ,
    val html_type :String  = "1"
)
