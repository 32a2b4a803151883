/*
 * Shows a growth-record screen for the cached user by requesting its details from the view model
 * and filling the header and a lesson list from each emitted UserDetailBean. The adapter and the
 * click handler share one list, dataList. The observer writes into it, and a tapped position maps
 * straight back to a Lesson. Each tapped lesson opens one of two detail screens, chosen by its
 * lesson_type.
 */
package com.pribenix.apublic.user

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.pribenix.apublic.R
import com.pribenix.apublic.adapter.UserReportAdapter
import com.pribenix.apublic.study.StudentPartnerDetailActivity
import com.pribenix.apublic.study.StudyMainDetailActivity
import com.pribenix.base.BViewModel
import com.pribenix.base.activity.BaseActivity
import com.pribenix.base.bean.Lesson
import com.pribenix.base.bean.UserDetailBean
import com.pribenix.base.utils.ImageUtils
import com.pribenix.base.utils.UserCache

class UserReportActivity: BaseActivity(R.layout.activity_user_report) {
    /**
     * The same instance is handed to the adapter below, so it must be changed in place and never
     * reassigned, or the adapter would keep showing the old list.
     */
    private var dataList = ArrayList<Lesson>()
    private var adapter = UserReportAdapter(R.layout.item_user_report,dataList)
    /**
     * This is created on first use, and ViewModelProvider(this) scopes it to this activity.
     */
    private val mViewModel: BViewModel by lazy {
        ViewModelProvider(this).get(BViewModel::class.java)
    }

    companion object{
        /**
         * Starts the screen with no extras, since init takes the user id from UserCache.
         */
        fun launch(context: Context) {
            context.startActivity(Intent(context, UserReportActivity::class.java))
        }
    }
    override fun init() {
        val bar = findViewById<View>(R.id.bar)
        val imgBack = bar.findViewById<ImageView>(R.id.imgBack)
        imgBack.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
            }

        })
        val tvTitle = bar.findViewById<TextView>(R.id.tvTitle)
        tvTitle.setText("成长档案")


        // Only the fourth argument carries a value, the cached user id, and the request is issued
        // before the observer is attached below.
        mViewModel.getUserDetail("","","",UserCache.getUserId(),"")
        mViewModel.userDetailData.observe(this, object : Observer<UserDetailBean> {
            override fun onChanged(bean: UserDetailBean) {
                ImageUtils.getInstance()!!
                    .displayCircleImage(findViewById<ImageView>(R.id.imgHead),bean.student_img_url)
                findViewById<TextView>(R.id.tvName).setText(bean.student_name)
                findViewById<TextView>(R.id.tvNameSub).setText(bean.exceed_percent)
                findViewById<TextView>(R.id.tv1).setText(bean.lesson_sum)
                findViewById<TextView>(R.id.tv2).setText(bean.lesson_main)
                findViewById<TextView>(R.id.tv3).setText(bean.lesson_sparring)
                findViewById<TextView>(R.id.tv4).setText(bean.date_reg)
                findViewById<TextView>(R.id.tv5).setText(bean.date_begin)
                findViewById<TextView>(R.id.tv6).setText(bean.date_recent)
                // Each emission replaces the list contents, so a repeated emission does not
                // list the same lessons twice.
                dataList.clear()
                dataList.addAll(bean.lesson_list)
                adapter.notifyDataSetChanged()
            }
        })

        var recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.setAdapter(adapter)
        adapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // The position indexes dataList, which is the list the adapter displays, so it
                // matches the tapped row.
                var lesson = dataList.get(position)
                // The constant comes first, so a null lesson_type takes the else branch. Only "1"
                // opens StudyMainDetailActivity, and any other value opens
                // StudentPartnerDetailActivity. Both calls pass an empty second argument and
                // forward the type.
                if("1" == lesson.lesson_type){
                    StudyMainDetailActivity.launch(
                        this@UserReportActivity,
                        lesson.lesson_id,
                        "",
                        lesson.lesson_type
                    )
                }else{
                    StudentPartnerDetailActivity.launch(
                        this@UserReportActivity,
                        lesson.lesson_id,
                        "",
                        lesson.lesson_type
                    )
                }
            }
        })
    }
}
