/*
 * Loads one teacher's details. On success it hands them, together with a tab row, to a
 * MultiTypeAdapter that draws the whole page. A ZLLoading dialog shows while the request runs and
 * is hidden on both success and error. The class given to launch travels in the intent as a
 * Serializable and is passed on to the adapter. That adapter is destroyed with the activity.
 */
package com.pribenix.apublic.teacher

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import com.pribenix.apublic.R
import com.pribenix.apublic.api.ApiService
import com.pribenix.apublic.api.category.TeacherApiHelper
import com.pribenix.apublic.api.category.TeacherDetails
import com.pribenix.apublic.api.category.TeacherDetailsRequestContent
import com.pribenix.apublic.api.category.TeacherViewModelFactory
import com.pribenix.apublic.views.parecyclerview.CategoryBean
import com.pribenix.apublic.views.parecyclerview.MultiTypeAdapter
import com.pribenix.base.activity.BaseActivity
import com.pribenix.base.network.RetrofitBuilder
import com.pribenix.base.network.Status
import com.pribenix.base.utils.UserCache
import com.pribenix.component.ZLLoading

/**
 * 讲师详情: the teacher's head (TeacherDetails: photo or video, name, tags, introduction, images),
 * then tabs listing the teacher's main courses, partner courses and products. A course opens the
 * class given to launch.
 */
class TeacherDetailActivity : BaseActivity(R.layout.activity_teacher_detail) {

    companion object {
        private const val EXTRA_TEACHER_ID = "teacher_id"
        private const val EXTRA_CLASS = "class"

        fun launch(context: Context, teacherId: String, clazz: Class<*>) {
            val intent = Intent(context, TeacherDetailActivity::class.java)
            intent.putExtra(EXTRA_TEACHER_ID, teacherId)
            // A Class is Serializable, so this call uses the Serializable form of putExtra.
            intent.putExtra(EXTRA_CLASS, clazz)
            context.startActivity(intent)
        }
    }

    private lateinit var viewModel: TeacherViewModel
    /**
     * Stays null until a successful answer. The ?. in onDestroy covers leaving the screen before
     * then.
     */
    private var adapter: MultiTypeAdapter? = null
    private var teacherId = ""

    override fun init() {
        // Becomes "" when the extra is missing, and the request is still sent with that "".
        teacherId = intent.getStringExtra(EXTRA_TEACHER_ID) ?: ""
        // The title and the back button are looked up inside the bar view.
        findViewById<View>(R.id.bar).run {
            findViewById<TextView>(R.id.tvTitle).text = "讲师详情"
            findViewById<ImageView>(R.id.imgBack).setOnClickListener {
                finish()
            }
        }
        viewModel = ViewModelProviders.of(
            this,
            TeacherViewModelFactory(TeacherApiHelper(RetrofitBuilder.getService(ApiService::class.java, ApiService.BASE_URL)))
        ).get(TeacherViewModel::class.java)
        getTeacherDetails()
    }

    private fun getTeacherDetails() {
        viewModel.getTeacherDetails(TeacherDetailsRequestContent(UserCache.getToken(), UserCache.getUserId(), teacherId))
            .observe(this, Observer {
                // A null resource is ignored. The when covers all three statuses.
                it?.let { resource ->
                    when (resource.status) {
                        Status.SUCCESS -> {
                            ZLLoading.hideDialog()
                            // Only server code "0" builds the page; any other code toasts the
                            // server's msg.
                            if (resource.data!!.code == "0") {
                                showTeacher(resource.data.data)
                            } else {
                                Toast.makeText(this, resource.data.msg, Toast.LENGTH_LONG).show()
                            }
                        }
                        Status.ERROR -> {
                            ZLLoading.hideDialog()
                            // A fixed text is shown here, not the error's message.
                            Toast.makeText(this, "error", Toast.LENGTH_LONG).show()
                        }
                        Status.LOADING -> {
                            ZLLoading.showDialog(this, "", true)
                        }
                    }
                }
            })
    }

    private fun showTeacher(details: TeacherDetails) {
        // The tab order gives each CategoryView its lesson type: "1" main, "2" partner, "3" products.
        val category = CategoryBean()
        category.tabTitleList = arrayListOf("主课", "陪练", "商品")
        // The list has two items: the details for the head, then the tab row.
        val dataSet = arrayListOf<Any>(details, category)
        // The cast gives null when the class extra is missing.
        adapter = MultiTypeAdapter(this, dataSet, teacherId, intent.getSerializableExtra(EXTRA_CLASS) as Class<*>?)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
    }

    override fun onDestroy() {
        super.onDestroy()
        // Called only when an adapter was built, which means only after a successful answer.
        adapter?.destroy()
    }
}
