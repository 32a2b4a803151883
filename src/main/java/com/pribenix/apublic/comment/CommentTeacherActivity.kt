/*
 * init reads the lesson and the student, then loads the scores already saved for that pair into
 * the list. Submit posts the five typed scores and the comment as one request. Both calls go
 * through the same lazily built CommentViewModel and are observed with this activity's lifecycle.
 */
package com.pribenix.apublic.comment

import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager

import com.pribenix.apublic.R
import com.pribenix.apublic.adapter.CommentDetailAdapter
import com.pribenix.apublic.api.ApiService
import com.pribenix.apublic.api.comment.CommentApiHelper
import com.pribenix.apublic.api.comment.CommentModelFactory
import com.pribenix.apublic.api.comment.CommentRequestContent
import com.pribenix.apublic.api.comment.CommentResponse
import com.pribenix.apublic.api.comment.CommentTeacherRequestContent
import com.pribenix.base.activity.BaseActivity
import com.pribenix.base.bean.StudyData
import com.pribenix.base.helper.showToast
import com.pribenix.base.network.RetrofitBuilder
import com.pribenix.base.network.Status
import com.pribenix.base.utils.UserCache

import kotlinx.android.synthetic.main.activity_comment_teacher.*

/**
 * The teacher rates a student after class: five scores (fingering, rhythm, musicality, pitch,
 * completeness) and a comment. Started with the extra "data" (the lesson's StudyData) and, from the
 * roster, "studentId"; without it the lesson's first student is rated. The scores given so far are
 * listed above the form.
 */
class CommentTeacherActivity : BaseActivity(R.layout.activity_comment_teacher) {

    // Set in init from the intent. Both requests read its lesson, product and record ids, so
    // neither may run before init.
    private lateinit var data: StudyData
    private var studentId = ""
    // Created along with the activity and filled only when the detail reply succeeds with code
    // "0".
    private val detailAdapter = CommentDetailAdapter(R.layout.item_comment_detail)

    private val viewModel: CommentViewModel by lazy {
        ViewModelProviders.of(
            this,
            CommentModelFactory(
                CommentApiHelper(
                    RetrofitBuilder.getService(
                        ApiService::class.java,
                        ApiService.BASE_URL
                    )
                )
            )
        ).get(CommentViewModel::class.java)
    }

    override fun init() {
        // The cast throws if "data" is missing or holds another type, so the screen fails at
        // start.
        data = intent.getSerializableExtra("data") as StudyData
        // Falls back in order: the "studentId" extra, then the first entry of the lesson's
        // student_list, then an empty string for a lesson with no students.
        studentId = intent.getStringExtra("studentId") ?: data.student_list.firstOrNull()?.student_id ?: ""

        bar.findViewById<ImageView>(R.id.imgBack).setOnClickListener { finish() }
        bar.findViewById<TextView>(R.id.tvTitle).text = "学员评分"

        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = detailAdapter
        tvSubmit.setOnClickListener { teacherComment() }
        getCommentDetail()
    }

    private fun getCommentDetail() {
        viewModel.getCommentDetail(
            CommentRequestContent(UserCache.getUserId(), UserCache.getToken(), data.lesson_id, studentId)
        ).observe(this, Observer {
            // LOADING, ERROR and non-"0" codes are ignored here, so the list just stays empty
            // while the form still works.
            if (it?.status == Status.SUCCESS && it.data?.code == "0") {
                showDetail(it.data!!.data)
            }
        })
    }

    private fun showDetail(comment: CommentResponse) {
        // Rows whose rank is empty are dropped. For example, if only rhythm_points and
        // comment_content are non-empty, two rows show.
        detailAdapter.setList(
            listOf(
                CommentDetailBean("指法", comment.fingering_points),
                CommentDetailBean("节奏", comment.rhythm_points),
                CommentDetailBean("乐感", comment.music_points),
                CommentDetailBean("音准", comment.high_points),
                CommentDetailBean("完整", comment.complete_points),
                CommentDetailBean("评价", comment.comment_content)
            ).filter { it.rank.isNotEmpty() }
        )
    }

    private fun teacherComment() {
        val content = etContent.text.toString().trim()
        // Each of the five score fields must be non-empty. Their text is sent as typed, with no
        // trimming or numeric check.
        if (listOf(etFingering, etRhythm, etMusic, etHigh, etComplete).any { it.text.isEmpty() }) {
            showToast("请填写各项得分")
            return
        }
        if (content.isEmpty()) {
            showToast("请输入评价内容")
            return
        }
        // order_id takes the lesson record's id from StudyData; this screen has no separate order
        // extra.
        viewModel.teacherComment(
            CommentTeacherRequestContent(
                user_id = UserCache.getUserId(),
                token = UserCache.getToken(),
                order_id = data.id,
                product_id = data.product_id,
                lesson_id = data.lesson_id,
                student_id = studentId,
                fingering_points = etFingering.text.toString(),
                rhythm_points = etRhythm.text.toString(),
                music_points = etMusic.text.toString(),
                high_points = etHigh.text.toString(),
                complete_points = etComplete.text.toString(),
                comment_content = content
            )
        ).observe(this, Observer {
            it?.let {
                // While loading, the button is disabled so a second tap cannot post again; SUCCESS
                // and ERROR both enable it again, and only code "0" closes the screen.
                when (it.status) {
                    Status.SUCCESS -> {
                        tvSubmit.isEnabled = true
                        if (it.data?.code == "0") {
                            showToast("评分成功")
                            finish()
                        } else {
                            showToast(it.data?.msg ?: "评分失败")
                        }
                    }
                    Status.ERROR -> {
                        tvSubmit.isEnabled = true
                        showToast("评分失败")
                    }
                    Status.LOADING -> {
                        tvSubmit.isEnabled = false
                    }
                }
            }
        })
    }
}
