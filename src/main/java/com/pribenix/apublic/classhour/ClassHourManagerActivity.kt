/*
 * Hosts two timetable tabs in a ViewPager, one ClassHourFragment per lesson type, with a TabLayout
 * taking its labels from the pager adapter. Selecting a page sets the activity title to that tab's
 * label. The back icon finishes the activity, and the upload button opens ClassHourAddActivity.
 */
package com.pribenix.apublic.classhour

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.pribenix.apublic.R
import com.pribenix.base.activity.BaseActivity

class ClassHourManagerActivity : BaseActivity(
        R.layout.activity_class_hour_manager) {
    /**
     * Indexes match fragments: position 0 is lesson type "1" and position 1 is lesson type "2".
     */
    private val tabTitles = arrayOf("主课课表", "陪练课表")
    private val fragments by lazy {
        // Created once, so getItem hands the pager the same two instances each time.
        listOf(ClassHourFragment("1"),
                ClassHourFragment("2"))
    }

    override fun initTitleBar() {
        supportActionBar?.hide()

        val decorView: View = window.decorView
        // The assignment replaces any other system UI flags with just the light status bar flag.
        decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    }

    override fun init() {
        findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            finish()
        }
        initViews()
    }

    private fun initViews() {
        findViewById<ViewPager>(R.id.viewPager).apply {
            adapter = CurriculumPageAdapter(supportFragmentManager)
            addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {

                }

                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

                }

                override fun onPageSelected(position: Int) {
                    setTitle(tabTitles[position])
                }

            })
        }
        findViewById<TabLayout>(R.id.tlyCulum).setupWithViewPager(findViewById<ViewPager>(R.id.viewPager))
        findViewById<TextView>(R.id.ivUploadCourse).setOnClickListener {
            startActivity(Intent(this, ClassHourAddActivity::class.java))
        }
    }

    /**
     * Only the visible page's fragment is resumed; the others are held at most at started.
     */
    inner class CurriculumPageAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
        override fun getCount(): Int {
            return fragments.size
        }

        override fun getItem(position: Int): Fragment {
            return fragments[position]
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return tabTitles[position];
        }
    }
}
