/*
 * Hosts two tabs for one student, a record page and a class page, in a ViewPager linked to a tab
 * layout. launch passes the student id and name as extras. init reads them, sets the header and
 * builds the pager adapter. The fragment list is lazy, so both fragments are created only once the
 * adapter first reads it, after studentId has been assigned.
 */
package com.pribenix.apublic.study

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import com.pribenix.apublic.R
import com.pribenix.base.activity.BaseActivity
import com.pribenix.base.fragment.BaseFragment
import kotlinx.android.synthetic.main.activity_student_new_info.*

/**
 * Note:  学员档案
 */

class StudentNewInfoActivity : BaseActivity(R.layout.activity_student_new_info) {
    private val tabTitles = arrayOf("学员档案", "加课补课")
    private var studentId = ""
    // Each fragment gets studentId at the moment the list is first built, so the list must not be
    // touched before init sets the id.
    private val fragments: List<BaseFragment> by lazy {
        listOf(
                StudentRecordFragment.newInstance(studentId),
                StudentClassFragment.newInstance(studentId)
        )
    }

    override fun init() {
        // A missing extra fails the cast, so this screen expects to be opened through launch.
        studentId = intent.getStringExtra("studentId") as String
        tvTitle.text = intent.getStringExtra("studentName")
        imgBack.setOnClickListener {
            finish()
        }

        viewPager.adapter = CurriculumPageAdapter(supportFragmentManager)
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                // Keeps the activity title in step with the tab name at the selected position.
                title = tabTitles[position]
            }
        })
        // Tab labels come from the adapter's getPageTitle, so tabTitles and fragments must stay
        // the same length and order.
        tlyCulum.setupWithViewPager(viewPager)
    }

    companion object {
        fun launch(context: Context, studentId: String,studentName:String) {
            val intent = Intent(context, StudentNewInfoActivity::class.java)
            intent.putExtra("studentId", studentId)
            intent.putExtra("studentName", studentName)
            context.startActivity(intent)
        }
    }

    // Only the visible page's fragment reaches the resumed state.
    inner class CurriculumPageAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
        override fun getCount(): Int = fragments.size

        /**
         * Returns the same cached instance for each position rather than building a new fragment.
         */
        override fun getItem(position: Int): Fragment = fragments[position]

        override fun getPageTitle(position: Int): CharSequence = tabTitles[position]

    }
}
