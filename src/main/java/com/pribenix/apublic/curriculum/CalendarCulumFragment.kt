/*
 * Shows a calendar above an embedded study list, which starts on the fragment's creation date and
 * is reloaded with whichever day the user selects. The child list is kept in a field so the
 * calendar listener can refresh it in place rather than replacing it.
 */
package com.pribenix.apublic.curriculum

import androidx.fragment.app.FragmentTransaction
import com.haibin.calendarview.Calendar
import com.haibin.calendarview.CalendarView
import com.pribenix.apublic.R
import com.pribenix.apublic.study.StudyListFragment
import com.pribenix.base.fragment.BaseFragment
import java.text.SimpleDateFormat
import java.util.Date

class CalendarCulumFragment : BaseFragment(R.layout.fragment_calendar_culum) {

    /**
     * Captured once when the fragment is constructed, so the first list uses that date even if
     * init runs later.
     */
    private val nowDate=Date()
    private var mStudyListFragment: StudyListFragment?=null

    override fun init() {
        initViews()
    }

    private fun initViews(){

        val transaction:FragmentTransaction=childFragmentManager.beginTransaction()

        // Today is passed as both range ends, so the list starts on a single day.
        mStudyListFragment=StudyListFragment.newInstance(getToday(nowDate),getToday(nowDate),false,false,true,"1")

        transaction.replace(R.id.frameStudyContainer, mStudyListFragment!!)
        transaction.addToBackStack(null)
        transaction.commit()

        // The non-null assertion requires init to run after the fragment's view exists.
        view!!.findViewById<CalendarView>(R.id.calendarView).setOnCalendarSelectListener(object :CalendarView.OnCalendarSelectListener{

            override fun onCalendarSelect(calendar: Calendar, isClick: Boolean) {

                val year=calendar.year
                val month=calendar.month
                val day=calendar.day

                // Parts are not zero-padded, so month 3 and day 5 give year-3-5, unlike getToday's
                // format.
                mStudyListFragment?.refreshData("$year-$month-$day","$year-$month-$day")
            }

            override fun onCalendarOutOfRange(calendar: Calendar) {
            }
        })

    }


    private fun getToday(date: Date): String {
        // Pattern yields zero-padded parts, so day 5 of month 3 becomes year-03-05.
        val dateFormat = SimpleDateFormat("yyyy-MM-dd")

        return  dateFormat.format(date)
    }

}
