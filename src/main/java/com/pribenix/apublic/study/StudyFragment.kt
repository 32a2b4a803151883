/*
 * Hosts the study tab. On init it puts a StudyHomeListFragment for today into frameStudyContainer
 * and makes tvCourse open CurriculumListActivity.
 */
package com.pribenix.apublic.study

import android.content.Intent
import android.widget.TextView
import com.pribenix.apublic.R
import com.pribenix.apublic.curriculum.CurriculumListActivity
import com.pribenix.base.fragment.BaseFragment
import java.util.Date

class StudyFragment : BaseFragment(R.layout.fragment_study) {

    companion object {
        fun newInstance(): BaseFragment {
            return StudyFragment()
        }
    }

    override fun init() {
        val date = Date()
        val trans = childFragmentManager.beginTransaction()
        // Start and end are both today's yyyy-MM-dd string from getToday, so the child list opens
        // on a single day.
        trans.replace(
            R.id.frameStudyContainer
            , StudyHomeListFragment.newInstance(
                getToday(date),
                getToday(date),
                false,
                false,
                false,
                null,
                null,
                "1"
            )
        )
        trans.addToBackStack(null)
        trans.commit()
        // view!! assumes init runs after the fragment's view exists; otherwise it throws.
        view!!.findViewById<TextView>(R.id.tvCourse)
            .setOnClickListener {
                val intent = Intent(context, CurriculumListActivity::class.java)
                startActivity(intent)
            }
    }

    override fun onResume() {
        super.onResume()
    }
}
