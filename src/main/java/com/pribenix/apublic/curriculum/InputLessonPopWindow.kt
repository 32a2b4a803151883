package com.pribenix.apublic.curriculum

import android.app.Activity
import com.pribenix.apublic.R
import com.pribenix.base.widge.InputTagPopWindow

/**
 * LessonsAddActivity's popup for typing one lesson's name: [InputTagPopWindow] worded for lessons,
 * starting empty.
 */
class InputLessonPopWindow(context: Activity, listener: InputLessonListener?) :
    InputTagPopWindow(context, "", listener, R.layout.popwindow_input_lesson) {

    interface InputLessonListener : InputTagListener
}
