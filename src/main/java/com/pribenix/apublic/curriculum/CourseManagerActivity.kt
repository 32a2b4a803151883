/*
 * Shows a three-page course manager: a ViewPager of CourseListFragment pages, each built with a
 * different filter argument, linked to the tab layout tlyCulum. The search box sends its text to
 * whichever page is current, by asking the adapter for the fragment at the pager's current
 * position. Changing page sets the activity title from tabTitles, and the upload button opens
 * CourseAddActivity with an empty argument. The inner adapter reads tabTitles and fragments from
 * the activity by position, so both must keep the same length and order.
 */
package com.pribenix.apublic.curriculum

import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager

import com.pribenix.apublic.R
import com.pribenix.base.activity.BaseActivity

import kotlinx.android.synthetic.main.activity_course_manager.*

import java.util.Date

class CourseManagerActivity : BaseActivity(R.layout.activity_course_manager) {
    private val tabTitles = arrayOf("全部课程", "已上架", "未上架")
    private val nowDate = Date()
    private val fragments by lazy {
        // Order must match tabTitles. Each instance is built once and kept; after a recreation the
        // pager shows the fragments that the system restored instead.
        listOf(
            CourseListFragment(""), CourseListFragment("1"),
            CourseListFragment("0")
        )
    }

    override fun initTitleBar() {
        supportActionBar?.hide()
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    }

    override fun init() {
        ivBack.setOnClickListener { finish() }
        initViews()
    }

    private fun initViews() {
        // The search runs on the IME search action or on an Enter key-down. instantiateItem on the
        // current position returns the fragment the pager already holds instead of making a new
        // one. The return value also consumes Enter key-ups, which start no search.
        etSearch.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH
                || ((event != null) && (event!!.getKeyCode() == KeyEvent.KEYCODE_ENTER)
                        && event.action == KeyEvent.ACTION_DOWN)
            ) {
                (viewPager.adapter!!.instantiateItem(viewPager, viewPager.currentItem) as CourseListFragment)
                    .getDataBySearch(etSearch.text.toString())
            }
            // Search and Enter actions are consumed, so the default editor handling does not
            // run for them.
            actionId == EditorInfo.IME_ACTION_SEARCH || event?.keyCode == KeyEvent.KEYCODE_ENTER
        }
        // The adapter is set before setupWithViewPager below, so the tabs are built from its page
        // titles and count.
        viewPager.adapter = CurriculumPageAdapter(supportFragmentManager)
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(
                position: Int, positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

            // The position indexes tabTitles directly, which holds only while getCount
            // (fragments.size, 3) matches the three titles.
            override fun onPageSelected(position: Int) {
                title = tabTitles[position]
            }
        })
        tlyCulum.setupWithViewPager(viewPager)
        ivUploadCourse.setOnClickListener { CourseAddActivity.launch(this, "") }
    }

    /**
     * Inner, so it reads the activity's lists. With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the
     * visible page reaches resumed, and the others stay started.
     */
    inner class CurriculumPageAdapter constructor(fm: FragmentManager) :
        FragmentStatePagerAdapter(fm, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

        override fun getPageTitle(position: Int): CharSequence? {
            return tabTitles[position]
        }

        override fun getItem(position: Int): Fragment {
            return fragments[position]
        }

        override fun getCount(): Int {
            return fragments.size
        }

    }


}
