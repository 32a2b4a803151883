/*
 * Holds two URL strings, html_url and privacy_policy_url, both non-null.
 */
package com.pribenix.apublic.api.login

data class HtmlData(val html_url: String, val privacy_policy_url: String)
