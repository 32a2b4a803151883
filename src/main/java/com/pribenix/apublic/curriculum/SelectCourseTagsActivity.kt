/*
 * Lets the user pick course tags and hands the edited selection back to the caller. A starting
 * selection can arrive through the "select_tags" extra and is shown in one flow layout. Every tag
 * fetched from the server is shown in a second flow layout. Tapping a tag in the full list adds it
 * to the selection unless an entry with the same tag_id is already there, and tapping a selected
 * tag removes it. A dialog creates a custom tag on the server, after which the full list is
 * fetched again. Both layouts are rebuilt from the selectTags and allTags fields after each
 * change, so those two lists are the state the screen mirrors.
 */
package com.pribenix.apublic.curriculum

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.pribenix.apublic.R
import com.pribenix.apublic.api.ApiService
import com.pribenix.apublic.api.course.AddCourseTagRequestContent
import com.pribenix.apublic.api.course.CourseApiHelper
import com.pribenix.apublic.api.course.CourseTagsRequestContent
import com.pribenix.apublic.api.course.CourseTagsResponse
import com.pribenix.apublic.api.course.CourseViewModelFactory
import com.pribenix.apublic.api.course.RealCourseTag
import com.pribenix.apublic.course.view_model.CourseListViewModel
import com.pribenix.base.activity.BaseActivity
import com.pribenix.base.network.Resource
import com.pribenix.base.network.RetrofitBuilder
import com.pribenix.base.network.Status
import com.pribenix.base.utils.UserCache
import com.pribenix.component.FlowLayout
import com.pribenix.component.ZLLoading

class SelectCourseTagsActivity : BaseActivity(R.layout.activity_course_tags_select) {

    companion object {
        fun launch(from: Context) {
            val intent = Intent(from, SelectCourseTagsActivity::class.java)
            from.startActivity(intent)
        }

        /**
         * The result comes back under request code 9600 with the same "select_tags" key, so the
         * caller must check for that code in onActivityResult.
         */
        fun launchForResult(from: Activity, selectTags: java.util.ArrayList<RealCourseTag>) {
            val intent = Intent(from, SelectCourseTagsActivity::class.java)
            intent.putExtra("select_tags", selectTags)
            from.startActivityForResult(intent, 9600)
        }
    }

    /**
     * Replaced as a whole on each successful fetch. It stays empty until the first response, which
     * leaves the full-tag layout blank.
     */
    private var allTags: List<RealCourseTag> = ArrayList()
    /**
     * Changed in place by the click handlers of both layouts, and it is the list sent back on
     * save. Without the extra it starts empty.
     */
    private var selectTags: java.util.ArrayList<RealCourseTag> = java.util.ArrayList()
    private lateinit var viewModel: CourseListViewModel

    override fun initTitleBar() {
        supportActionBar?.hide()
        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    }

    /**
     * Order matters: selectTags must be read from the intent before displaySelectTags draws it,
     * and viewModel must exist before getTags uses it.
     */
    override fun init() {
        if (intent.hasExtra("select_tags")) {
            val serializableExtra = intent.getSerializableExtra("select_tags")
            // Unchecked cast that holds only when the extra is an ArrayList of RealCourseTag, as
            // launchForResult puts it.
            selectTags = serializableExtra as java.util.ArrayList<RealCourseTag>
        }
        findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            finish()
        }
        initViewModel()
        initViews()
        displaySelectTags()
        getTags()
    }

    private fun initViews() {
        // Save is the only path that calls setResult. Leaving through ivBack finishes without it,
        // so the caller gets RESULT_CANCELED and no data.
        findViewById<Button>(R.id.btnSave).setOnClickListener {
            val intent = Intent()
            intent.putExtra("select_tags", selectTags)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
        findViewById<TextView>(R.id.tvSelf).setOnClickListener {
            val editText = EditText(this)
            editText.maxLines = 1
            editText.hint = "请输入自定义标签内容"
            AlertDialog.Builder(this)
                .setTitle("自定义标签")
                .setView(editText)
                .setPositiveButton("确定") { dialog, which ->
                    addTag(editText.text.toString())
                }
                .setNegativeButton("取消", null)
                .show()

        }
    }

    private fun initViewModel() {
        viewModel = ViewModelProviders.of(
            this,
            CourseViewModelFactory(apiHelper = CourseApiHelper(apiService = RetrofitBuilder.getService(ApiService::class.java, ApiService.BASE_URL))
            )
        ).get(CourseListViewModel::class.java)
    }

    private fun getTags() {
        viewModel.getCourseTags(CourseTagsRequestContent(UserCache.getUserId(), UserCache.getToken(), UserCache.getUserType()))
            .observe(this, object : Observer<Resource<CourseTagsResponse>> {
                override fun onChanged(it: Resource<CourseTagsResponse>?) {
                    if (it != null) {
                        // LOADING shows the loading dialog, and both SUCCESS and ERROR hide it
                        // again. An error leaves allTags and the layout unchanged.
                        when (it.status) {
                            Status.SUCCESS -> {
                                ZLLoading.hideDialog()
                                // Assumes a payload is present on SUCCESS; the !! throws if data
                                // is null.
                                allTags = it.data!!.data
                                displayAllTags()
                            }
                            Status.ERROR -> {
                                ZLLoading.hideDialog()
                            }
                            Status.LOADING -> {
                                ZLLoading.showDialog(this@SelectCourseTagsActivity, "", false)
                            }
                            else -> {
                            }
                        }
                    }
                }
            })
    }

    fun addTag(name: String) {
        val userId = UserCache.getUserId()
        val token = UserCache.getToken()
        val userType = UserCache.getUserType()
        // On success the new tag is not added to the selection. Instead the full list is reloaded
        // so the tag appears there for the user to tap.
        viewModel.addCourseTag(AddCourseTagRequestContent(userId, token, userType, "1", name))
            .observe(this, object : Observer<Resource<RealCourseTag>> {
                override fun onChanged(it: Resource<RealCourseTag>?) {
                    if (it != null) {
                        when (it.status) {
                            Status.SUCCESS -> {
                                ZLLoading.hideDialog()
                                getTags()
                            }
                            Status.ERROR -> {
                                ZLLoading.hideDialog()
                            }
                            Status.LOADING -> {
                                ZLLoading.showDialog(this@SelectCourseTagsActivity, "", false)
                            }
                            else -> {
                            }
                        }
                    }
                }
            })
    }

    private fun displaySelectTags() {
        // Cleared first so that repeated calls do not duplicate chips.
        findViewById<FlowLayout>(R.id.tgvCourse).removeAllViews()
        for (tag in selectTags) {
            findViewById<FlowLayout>(R.id.tgvCourse).addDelTextView(tag.tag_name, tag.tag_id).setOnClickListener {
                for (selectTag in selectTags) {
                    if (selectTag.tag_id == it.tag) {
                        // Only the first entry whose tag_id equals the clicked view's tag is
                        // removed. The break stops the loop right after the removal, before the
                        // iterator can fail on the changed list.
                        selectTags.remove(selectTag)
                        break
                    }
                }
                displaySelectTags()
            }

        }
    }

    private fun displayAllTags() {
        findViewById<FlowLayout>(R.id.tgAllCourse).removeAllViews()
        for (tag in allTags) {
            findViewById<FlowLayout>(R.id.tgAllCourse).addTextView(tag.tag_name, tag.tag_id).setOnClickListener {
                // The duplicate check compares tag_id values, not objects. For example, a
                // selection holding id 5 from the intent blocks adding the server's id 5, even
                // though the two objects differ.
                var hasTag = false
                for (selectTag in selectTags) {
                    if (selectTag.tag_id == it.tag) {
                        hasTag = true
                    }
                }
                if (!hasTag) {
                    // The server's object is appended, so the saved result can mix intent-supplied
                    // and fetched instances.
                    selectTags.add(tag)
                    displaySelectTags()
                }
            }

        }
    }
}
