/*
 * Collects a star rating and a text for one lesson and posts them on each tap of submit. init
 * reads the three ids from the intent and wires up the bar, the rating bar and the button.
 * addComment then checks the text, builds the request from the ids, the cached user and the
 * rating, and observes the returned LiveData. That observer toggles the button and closes the
 * screen on success.
 */
package com.pribenix.apublic.comment

import android.widget.EditText
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.pribenix.apublic.R
import com.pribenix.apublic.api.ApiService
import com.pribenix.apublic.api.comment.CommentAddRequestContent
import com.pribenix.apublic.api.comment.CommentApiHelper
import com.pribenix.apublic.api.comment.CommentModelFactory
import com.pribenix.base.activity.BaseActivity
import com.pribenix.base.helper.showToast
import com.pribenix.base.network.RetrofitBuilder
import com.pribenix.base.network.Status
import com.pribenix.base.utils.UserCache

import kotlinx.android.synthetic.main.activity_comment_add.*

/**
 * Rates and comments a finished lesson. Started from the lesson list with the extras
 * "product_id", "order_id" (the student's lesson record) and "lesson_id".
 */
class CommentAddlActivity : BaseActivity(R.layout.activity_comment_add) {

    private var productId = ""
    private var orderId = ""
    private var lessonId = ""

    // Built on first use, after init has run. ViewModelProviders keeps one CommentViewModel for
    // this activity across configuration changes, so the factory is used only on the first get.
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
        // Missing extras become empty strings rather than null, so the request is still built,
        // with empty ids.
        productId = intent.getStringExtra("product_id") ?: ""
        orderId = intent.getStringExtra("order_id") ?: ""
        lessonId = intent.getStringExtra("lesson_id") ?: ""

        bar.findViewById<ImageView>(R.id.imgBack).setOnClickListener { finish() }
        bar.findViewById<TextView>(R.id.tvTitle).text = "课程评价"

        // The stars step by whole points from 1 to 5, starting at 5 like the request's default.
        ratingBar.setOnRatingBarChangeListener { view: RatingBar, rating: Float, _ ->
            if (rating < 1f) view.rating = 1f
        }
        tvSubmit.setOnClickListener { addComment() }
    }

    private fun addComment() {
        // The text is trimmed first, so input made only of whitespace counts as empty.
        val content = findViewById<EditText>(R.id.etContent).text.toString().trim()
        if (content.isEmpty()) {
            showToast("请输入评价内容")
            return
        }
        // coment_points takes the rating through toInt, which truncates; for example, a rating of
        // 4.5 would be sent as 4.
        viewModel.addComment(
            CommentAddRequestContent(
                user_id = UserCache.getUserId(),
                token = UserCache.getToken(),
                order_id = orderId,
                coment_points = ratingBar.rating.toInt(),
                product_id = productId,
                comment_content = content,
                lesson_id = lessonId,
                user_type = UserCache.getUserType()
            )
        ).observe(this, Observer {
            it?.let {
                // While loading, the button is disabled so another tap cannot post a second
                // comment; SUCCESS and ERROR both enable it again.
                when (it.status) {
                    Status.SUCCESS -> {
                        tvSubmit.isEnabled = true
                        // The list reloads on resume, where the lesson then shows as evaluated.
                        if (it.data?.code == "0") {
                            showToast("评价成功")
                            finish()
                        } else {
                            // Any reply code other than "0" shows the server's msg, or the fixed
                            // text when msg or the whole reply is null.
                            showToast(it.data?.msg ?: "评价失败")
                        }
                    }
                    Status.ERROR -> {
                        tvSubmit.isEnabled = true
                        showToast("评价失败")
                    }
                    Status.LOADING -> {
                        tvSubmit.isEnabled = false
                    }
                }
            }
        })
    }
}
