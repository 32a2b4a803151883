/*
 * Builds one pager page per tab title on every bind. It tracks which page is showing, so the outer
 * list can reach that page's inner list through getCurrentChildRecyclerView. Every page change,
 * whether from a swipe, a tab click or a fresh bind, goes through showPage. showPage tells each
 * other page it is hidden before telling the chosen one it is visible.
 */
package com.pribenix.apublic.views.parecyclerview

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.pribenix.apublic.R

/**
 * The tab row of the teacher page: one CategoryView page per title of the CategoryBean, the page
 * at index i listing lesson type i + 1. A page loads its data when it is first shown.
 */
class SimpleCategoryViewHolder(itemView: View, private val openActivityClass: Class<*>?) :
    RecyclerView.ViewHolder(itemView) {

    private val tabLayout: TabLayout = itemView.findViewById(R.id.tabLayout)
    private val viewPager: ViewPager = itemView.findViewById(R.id.viewPager)
    private val viewList = ArrayList<CategoryView>()
    private val titles = ArrayList<String>()
    private var currentView: CategoryView? = null

    init {
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                showPage(position)
            }
        })
    }

    /**
     * Rebinding throws away the old pages and builds new CategoryView objects, so data a page
     * loaded is not kept across binds.
     */
    fun bindData(category: CategoryBean, teacherId: String) {
        viewList.clear()
        titles.clear()
        titles.addAll(category.tabTitleList)
        category.tabTitleList.forEachIndexed { index, _ ->
            viewList.add(CategoryView(itemView.context, (index + 1).toString(), teacherId, openActivityClass))
        }
        viewPager.adapter = CategoryPagerAdapter()
        tabLayout.setupWithViewPager(viewPager)
        // onPageSelected does not fire for the page shown first, so that page is marked visible
        // here.
        showPage(viewPager.currentItem)
    }

    private fun showPage(position: Int) {
        // Guards against a position past the list, for example after destroy() emptied it or when
        // there are no titles.
        if (position >= viewList.size) return
        viewList.forEachIndexed { index, view ->
            if (index != position) view.onUserVisibleChange(false)
        }
        currentView = viewList[position]
        currentView?.onUserVisibleChange(true)
    }

    fun getCurrentChildRecyclerView(): ChildRecyclerView? {
        // A CategoryView returned as its ChildRecyclerView type. It is null until a page has been
        // shown, and again after destroy.
        return currentView
    }

    fun destroy() {
        viewList.clear()
        currentView = null
    }

    private inner class CategoryPagerAdapter : PagerAdapter() {
        override fun getCount(): Int = viewList.size

        /**
         * The page object is the view itself, so the two are compared by identity.
         */
        override fun isViewFromObject(view: View, any: Any): Boolean = view === any

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val view = viewList[position]
            container.addView(view)
            return view
        }

        override fun destroyItem(container: ViewGroup, position: Int, any: Any) {
            container.removeView(any as View)
        }

        override fun getPageTitle(position: Int): CharSequence = titles[position]
    }
}
