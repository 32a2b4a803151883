/*
 * Shows one FAQ entry's question and answer, received as a serialized FAQBean extra. launch is the
 * way in, and init reads the bean back under the same "data" key.
 */
package com.pribenix.apublic.faq

import android.content.Context
import android.content.Intent
import android.widget.ImageView
import android.widget.TextView
import com.pribenix.apublic.R
import com.pribenix.base.activity.BaseActivity
import com.pribenix.base.http.bean.FAQBean
import kotlinx.android.synthetic.main.activity_faq_detail.*

/**
 * One question of the help centre with its answer, as the list handed it over.
 */
class FAQDetailActivity : BaseActivity(R.layout.activity_faq_detail) {

    companion object {
        fun launch(context: Context, data: FAQBean) {
            val intent = Intent(context, FAQDetailActivity::class.java)
            intent.putExtra("data", data)
            context.startActivity(intent)
        }
    }

    override fun init() {
        bar.findViewById<TextView>(R.id.tvTitle).text = "问题详情"
        bar.findViewById<ImageView>(R.id.imgBack).setOnClickListener { finish() }
        // Only launch puts this extra, so starting the activity any other way makes the cast
        // throw.
        val data = intent.getSerializableExtra("data") as FAQBean
        tvQuestion.text = data.ask_content
        tvAnswer.text = data.answer_content
    }
}
