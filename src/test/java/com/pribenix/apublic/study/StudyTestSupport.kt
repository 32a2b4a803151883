package com.pribenix.apublic.study

import android.view.View
import com.pribenix.base.texts

/** The texts a user sees in [view], one a line. */
fun shownTexts(view: View): String = texts(view).joinToString("") { it + "\n" }
