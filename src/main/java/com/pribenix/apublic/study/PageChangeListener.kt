package com.pribenix.apublic.study

import androidx.viewpager.widget.ViewPager

/**
 * Page listener of the partner lesson's student pages. Each page holds its own student's data and
 * the tab strip follows the pager through setViewPager, so a page change needs no further action.
 */
class PageChangeListener : ViewPager.SimpleOnPageChangeListener()
