/*
 * Shows three pages in a ViewPager with tabs: two StudyListFragment lists made with different flag
 * sets and last arguments ("1" and "0"), with a CalendarCulumFragment between them. Selecting a
 * page sets the activity title from tabTitles, and tlyCulum mirrors the pager through
 * setupWithViewPager. The inner adapter serves the same lazily built fragment instances by
 * position, so tabTitles and fragments must keep the same length and order.
 */
package com.pribenix.apublic.curriculum

import android.view.View

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager

import com.pribenix.apublic.R
import com.pribenix.apublic.study.StudyListFragment
import com.pribenix.base.activity.BaseActivity
import com.pribenix.base.fragment.BaseFragment

import kotlinx.android.synthetic.main.activity_curriculum_list.*

import java.util.Date

class CurriculumListActivity : BaseActivity(R.layout.activity_curriculum_list) {
    private val tabTitles = arrayOf("列表模式", "日历模式", "线上线下")
    private val nowDate = Date()
    private val fragments by lazy {
        // Typed as BaseFragment so both fragment kinds fit one list. The list is built on the
        // first getItem call, and each position keeps its instance after that.
        listOf<BaseFragment>(
            StudyListFragment.newInstance("", "", true, false, false, "1"), CalendarCulumFragment(),
            StudyListFragment.newInstance("", "", true, true, false, "0")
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
        viewPager.adapter = CurriculumPageAdapter(supportFragmentManager)
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(
                position: Int, positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

            // Shares its index with fragments; both hold three entries, so any pager position is
            // in range.
            override fun onPageSelected(position: Int) {
                title = tabTitles[position]
            }
        })
        tlyCulum.setupWithViewPager(viewPager)
    }

    /**
     * Inner, so it can return the activity's fragments and tabTitles. Only the current page is
     * resumed.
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
