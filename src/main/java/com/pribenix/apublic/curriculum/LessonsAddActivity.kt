/*
 * Edits a list of lesson strings. It takes an optional starting list from the "lessons" extra,
 * shows it in lvLessons through LessonAdapter, and appends entries typed into an
 * InputLessonPopWindow. Save returns the list under the same key with RESULT_OK. launchForResult
 * uses request code 8900, which the caller's result handling must match; launch gives no result
 * path.
 */
package com.pribenix.apublic.curriculum

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View

import com.pribenix.apublic.R
import com.pribenix.base.activity.BaseActivity

import kotlinx.android.synthetic.main.activity_lessons_add.*

class LessonsAddActivity : BaseActivity(R.layout.activity_lessons_add) {
    private var lessons=ArrayList<String>()
    private var adapter:LessonAdapter?=null
    companion object {
        fun launch(from: Context, lessons:ArrayList<String>?) {
            from.startActivity(Intent(from, LessonsAddActivity::class.java).putExtra("lessons",lessons))
        }
        fun launchForResult(from: Activity, lessons:ArrayList<String>?) {
            from.startActivityForResult(Intent(from, LessonsAddActivity::class.java).putExtra("lessons",lessons),8900)
        }

    }
    override fun initTitleBar() {
        supportActionBar?.hide()
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    }

    override fun init(){
        if(intent.hasExtra("lessons")){
            // If launched with a null list, the key still exists but the cast yields null, so the
            // empty list is kept. The cast only checks for ArrayList, not the element type.
            lessons= intent.getSerializableExtra("lessons") as? ArrayList<String> ?: lessons
        }
        ivBack.setOnClickListener { finish() }
        initViews()
        showData()
    }
    private fun initViews() {
        fyAddLesson.setOnClickListener {popInput() }
        btnSave.setOnClickListener {
            // The result carries the same list the adapter shows, with any added lessons. Leaving
            // by ivBack sets no result, so the caller sees RESULT_CANCELED.
            setResult(RESULT_OK, Intent().putExtra("lessons", lessons))
            finish()
        }

    }
    // The first call binds the adapter to the current lessons instance. Later calls only notify,
    // so lessons must not be reassigned after that point or the list view would not show the
    // change.
    private fun showData(){
        if(adapter==null) {
            adapter = LessonAdapter(this, lessons)
            lvLessons.adapter = adapter
        }else{
            adapter?.notifyDataSetChanged()
        }

    }
    private var inputLessonWindow: InputLessonPopWindow? = null
    // The window is made once and reused. Its listener closes it on input and ignores a null
    // lesson, so nothing is added in that case.
    private fun popInput() {
        if (inputLessonWindow == null) {
            inputLessonWindow = InputLessonPopWindow(this, object : InputLessonPopWindow.InputLessonListener {
                override fun onInput(lesson: String?) {
                    inputLessonWindow?.dismiss()
                    lesson?.let {
                        lessons.add(lesson)
                        updateUI()
                    }
                }

                override fun onCancel() {

                }
            })
        }
        inputLessonWindow!!.showDialog(lyRoot)
    }
    private fun updateUI(){
        showData()
    }


}
