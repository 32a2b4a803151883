/*
 * Shows a brand page with a back button, an entry button that opens MakeOrderDialog, a list whose
 * adapter carries an inflated header view, and a tabbed pager of two OrganMoreFragment pages. The
 * tab titles array, the count given to initIndexList and the fragments list each have two entries.
 * onPageSelected indexes tabTitles by page position, so the three must grow together. launch
 * starts the activity with no extras.
 */
package com.pribenix.apublic.organ

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.pribenix.apublic.R
import com.pribenix.apublic.course.CourseDetailAdapter
import com.pribenix.base.activity.BaseActivity
import com.pribenix.base.bean.OrganOfficeBean
import com.pribenix.component.AutoHeightViewPager

class OrganMoreActivity :
    BaseActivity(R.layout.activity_organ_more) {

    private lateinit var organMoreAdapter: OrganMoreAdapter

    companion object {
        fun launch(context: Context) {
            val intent = Intent(context, OrganMoreActivity::class.java)
            context.startActivity(intent)
        }
    }

    /**
     * Indexed by pager position in onPageSelected, so it needs one entry per fragment.
     */
    private var tabTitles = arrayOf("环境", "学员活动")
    private var data = ArrayList<OrganOfficeBean>()
    override fun init() {
        val organMoreBar = findViewById<View>(R.id.bar)
        val tvTitle = organMoreBar.findViewById<TextView>(R.id.tvTitle)
        tvTitle.text = "品牌介绍"
        val imgBack = findViewById<View>(R.id.bar).findViewById<ImageView>(R.id.imgBack)
        imgBack.setOnClickListener(
                object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        finish()
                    }

                }
        )

        // One blank bean gives the list a single row below the header view; OrganMoreAdapter's
        // convert binds nothing to it.
        data.add(OrganOfficeBean())
        organMoreAdapter = OrganMoreAdapter(
            R.layout.item_organ_office,
                data
        )
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.adapter = organMoreAdapter


        findViewById<TextView>(R.id.tvEnter)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    MakeOrderDialog(this@OrganMoreActivity).show()
                }
            })

        val headView = LayoutInflater.from(this).inflate(
                R.layout.head_view_organ_more,
                null)
        val footView = LayoutInflater.from(this).inflate(
                R.layout.foot_view_organ_more,
                null)


        organMoreAdapter.addHeaderView(headView)

        val gameTabPager = findViewById<AutoHeightViewPager>(R.id.viewPager)
        // Given 2 to match the two pages added below.
        gameTabPager.initIndexList(2)

        val fragments: MutableList<Fragment> = ArrayList()
        fragments.add(OrganMoreFragment())
        fragments.add(OrganMoreFragment())

        //易错提醒：若碎片中嵌套碎片，推荐使用getChildFragmentManager，若是嵌套viewPager时，推荐使用getSupportFragmentManager
        val adapter2 = CourseDetailAdapter(supportFragmentManager, fragments, tabTitles)
        gameTabPager.adapter = adapter2

        gameTabPager.addOnPageChangeListener(object: ViewPager.OnPageChangeListener{
            override fun onPageScrolled(position: Int, positionOffset: Float,
                                        positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                // Sets the activity title to the selected tab's text and calls updateHeight for
                // that page; a position past the end of tabTitles would throw here.
                title = tabTitles[position]
                gameTabPager.updateHeight(position)
            }

            override fun onPageScrollStateChanged(state: Int) {

            }

        })

        val demoTab = findViewById<TabLayout>(R.id.tlyCourse)
        // setupWithViewPager builds the tabs from the pager's adapter and keeps tab selection and
        // page swipes in step.
        demoTab.setupWithViewPager(gameTabPager)


    }
}
