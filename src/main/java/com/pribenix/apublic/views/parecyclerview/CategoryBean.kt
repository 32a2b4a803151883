/*
 * Holds a mutable list of tab titles that starts empty.
 */
package com.pribenix.apublic.views.parecyclerview

import java.util.ArrayList

class CategoryBean {
    var tabTitleList: ArrayList<String> = ArrayList()
}
