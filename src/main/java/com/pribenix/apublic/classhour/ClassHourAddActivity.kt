/*
 * Screen for creating or editing a class hour: the user picks one of two lesson types, any of
 * seven weekdays, an effective date and time slots from a four-column grid. Start-up loads the
 * available time slots first, and only once that succeeds, if an "id" extra was passed, loads the
 * existing record and replays its choices onto the screen. Each selection is kept in a boolean
 * list that runs parallel to its view list, while the slot list is shared in place with the
 * adapter. Save checks each choice in turn and then sends an update when an id is present or an
 * add otherwise, closing the screen on success.
 */
package com.pribenix.apublic.classhour

import android.app.DatePickerDialog
import android.view.LayoutInflater
import android.view.View
import android.widget.DatePicker
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pribenix.apublic.R
import com.pribenix.apublic.api.ApiService
import com.pribenix.apublic.classhour.adapter.ClassHourAddAdapter
import com.pribenix.base.activity.BaseActivity
import com.pribenix.base.network.RetrofitBuilder
import com.pribenix.base.network.Status
import com.pribenix.base.utils.UserCache
import com.pribenix.base.utils.Utils
import com.pribenix.component.ZLLoading
import java.util.ArrayList
import java.util.Calendar

class ClassHourAddActivity : BaseActivity(R.layout.activity_class_hour_add) {

    private lateinit var viewModel: ClassHourViewModel

    private lateinit var adapter: ClassHourAddAdapter
    /**
     * Time slots shown by the grid; the same list instance is handed to the adapter, so it is
     * mutated in place and followed by a notify rather than replaced.
     */
    private var mData = ArrayList<TimeSelect>()

    /**
     * Parallel to lessonTypeSelects: index 0 is sent as lesson type "1" and index 1 as "2".
     */
    private var lessonTypeViews = ArrayList<TextView>()
    /**
     * Parallel to weekSelects; the seven positions match the order of the weeks list sent on save.
     */
    private var weekViews = ArrayList<TextView>()

    private var lessonTypeSelects = ArrayList<Boolean>()
    private var weekSelects = ArrayList<Boolean>()

    lateinit var tvTime: TextView
    /**
     * Stays empty until a date is picked or loaded, and save is refused while it is empty.
     */
    var effectTime = ""

    // A non-empty id means an existing class hour is being edited
    private var id = ""
    override fun initTitleBar() {
        supportActionBar?.hide()
        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    }

    override fun init() {
        // A missing extra leaves id empty, which puts the screen in add mode.
        try {
            id = intent.getStringExtra("id") ?: ""
        } catch (e: Exception) {

        }
        findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.ivSave).setOnClickListener {
            addClassHour()
        }
        viewModel = ViewModelProviders.of(this, HourViewModelFactory(ClassHourApiHelper(RetrofitBuilder.getService(
            ApiService::class.java, ApiService.BASE_URL)))).get(ClassHourViewModel::class.java)
        adapter = ClassHourAddAdapter(R.layout.item_class_hour_add, mData)

        // The type, weekday and date controls live in this header, added to the adapter so they
        // scroll together with the slot grid.
        val headView = LayoutInflater.from(this).inflate(R.layout.headview_class_hour_add, null, false) as ConstraintLayout


        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = GridLayoutManager(this, 4)
        adapter.addHeaderView(headView)

        // These captured vars are overwritten in onDateSet, so reopening the picker starts from
        // the last chosen date; Calendar months are zero-based.
        val c = Calendar.getInstance()
        var year = c.get(Calendar.YEAR)
        var month = c.get(Calendar.MONTH)
        var day = c.get(Calendar.DAY_OF_MONTH)

        tvTime = headView.findViewById<TextView>(R.id.tvTime)

        headView.findViewById<LinearLayout>(R.id.llTime).setOnClickListener {
            var dialog = DatePickerDialog(this, object : DatePickerDialog.OnDateSetListener {
                override fun onDateSet(p0: DatePicker?, p1: Int, p2: Int, p3: Int) {
                    year = p1
                    month = p2
                    day = p3
                    // The month is shifted to one-based with no zero padding, so picking month
                    // index 2 and day 5 gives "Y-3-5" for year Y.
                    effectTime = year.toString() + "-" + (p2 + 1) + "-" + p3
                    tvTime.text = effectTime
                }
            }, year, month, day)
            dialog.show()
        }

        // Two entries must exist before the type click handlers, initData or addClassHour index
        // into this list; the loop below likewise fills seven weekday entries.
        lessonTypeSelects.add(false)
        lessonTypeSelects.add(false)

        for (i in 0..6) {
            weekSelects.add(false)
        }

        recyclerView.adapter = adapter
        // Tapping a slot flips its select flag and redraws the whole list.
        adapter.setOnItemClickListener { adapter, view, position ->
            mData[position].select = !mData[position].select
            adapter.notifyDataSetChanged()
        }

        val tvTypeMain = headView.findViewById<TextView>(R.id.tvTypeMain)
        val tvTypeLadder = headView.findViewById<TextView>(R.id.tvTypeLadder)

        lessonTypeViews.add(tvTypeMain)
        lessonTypeViews.add(tvTypeLadder)

        // Each view's String tag, "0" or "1", picks the option; choosing one clears the other, so
        // at most one type is selected and tapping the chosen one again keeps it. Views without a
        // String tag do nothing.
        for (v in lessonTypeViews) {
            v.setOnClickListener {
                if (it.tag is String) {
                    when (it.tag as String) {
                        "0" -> {
                            lessonTypeSelects[0] = true
                            lessonTypeSelects[1] = false
                        }
                        "1" -> {
                            lessonTypeSelects[0] = false
                            lessonTypeSelects[1] = true
                        }
                    }
                    ClassHourUtil.setTextSelect(lessonTypeViews[0], lessonTypeSelects[0])
                    ClassHourUtil.setTextSelect(lessonTypeViews[1], lessonTypeSelects[1])
                }
            }
        }

        val tvWeek1 = headView.findViewById<TextView>(R.id.tvWeek1)
        val tvWeek2 = headView.findViewById<TextView>(R.id.tvWeek2)
        val tvWeek3 = headView.findViewById<TextView>(R.id.tvWeek3)
        val tvWeek4 = headView.findViewById<TextView>(R.id.tvWeek4)
        val tvWeek5 = headView.findViewById<TextView>(R.id.tvWeek5)
        val tvWeek6 = headView.findViewById<TextView>(R.id.tvWeek6)
        val tvWeek7 = headView.findViewById<TextView>(R.id.tvWeek7)

        weekViews.add(tvWeek1)
        weekViews.add(tvWeek2)
        weekViews.add(tvWeek3)
        weekViews.add(tvWeek4)
        weekViews.add(tvWeek5)
        weekViews.add(tvWeek6)
        weekViews.add(tvWeek7)

        // The tag is parsed as an index into weekSelects and that day is toggled, after which all
        // seven views are restyled from the list.
        for (v in weekViews) {
            v.setOnClickListener {
                if (it.tag is String) {
                    // The view tag holds the weekday index
                    var index = it.tag as String
                    weekSelects[index.toInt()] = !weekSelects[index.toInt()]
                    for (i in 0..6) {
                        ClassHourUtil.setTextSelect(weekViews[i], weekSelects[i])
                    }

                }
            }
        }
        // Starts the load chain; the detail request waits for this one to succeed.
        getEmptyList()



    }

    /**
     * Fetches the stored class hour for id and applies it through initData.
     */
    private fun getDetail(id: String) {
        val userId = UserCache.getUserId()
        val token = UserCache.getToken()
        val hourContent = ClassHourDeleteRequestContent(userId, token, "0", id)

        viewModel.getClassHour(hourContent).observe(this, Observer {
            it?.let { resource ->
                when (resource.status) {
                    Status.SUCCESS -> {
                        ZLLoading.hideDialog()
                        // On success the payload is assumed to be non-null.
                        initData(resource.data!!.data)
                    }
                    Status.ERROR -> {
                        ZLLoading.hideDialog()
                        Toast.makeText(this, "error", Toast.LENGTH_LONG).show()
                    }
                    Status.LOADING -> {
                        ZLLoading.showDialog(this, "", false)
                    }
                }
            }
        })
    }

    /**
     * Choices are replayed with performClick so that the same handlers update both the selection
     * lists and the view styling. lesson_type "1" selects index 0 and "2" selects index 1; any
     * other value leaves no type selected.
     */
    private fun initData(data: ClassHourAddRequestContent) {
        if ("1" == data.lesson_type) {
            lessonTypeViews[0].performClick()
        } else if ("2" == data.lesson_type) {
            lessonTypeViews[1].performClick()

        }

        // Weekday entries are matched to views by position. Because a click toggles, this only
        // gives the right result while every day starts unselected, as it does on the first load.
        var i = 0;
        for (w in data.weeks) {
            if ("1" == w.week) {
                weekViews[i].performClick()
            }
            i++
        }

        effectTime = data.effective_date
        tvTime.text = effectTime
        // Empty entries are the placeholders that save sends for unselected slots, so they are
        // skipped; any other time marks the slot whose time string is equal, and unlisted slots
        // stay unselected.
        for (t in data.times) {
            if (t.time.isNotEmpty()) {

                for (timeModel in mData) {
                    if (timeModel.time == t.time)
                        timeModel.select = true
                }
            }
        }

        adapter.notifyDataSetChanged()


    }

    /**
     * Loads the list of available slots; the detail for an edit is requested only after this
     * succeeds, so the slots to mark already exist in mData.
     */
    private fun getEmptyList() {
        val userId = UserCache.getUserId()
        val token = UserCache.getToken()
        val timeContent = ClassHourTimeContent(userId, token, "0")

        viewModel.getTimeList(timeContent).observe(this, Observer {
            it?.let { resource ->
                when (resource.status) {
                    Status.SUCCESS -> {
                        ZLLoading.hideDialog()
                        updateTimeList(resource.data!!.data)
                        if (id.isNotEmpty()) {
                            getDetail(id)
                        }
                    }
                    Status.ERROR -> {
                        ZLLoading.hideDialog()
                        Toast.makeText(this, "error", Toast.LENGTH_LONG).show()
                    }
                    Status.LOADING -> {
                        ZLLoading.showDialog(this, "", false)
                    }
                }
            }
        })
    }

    /**
     * Checks run in this order: type, weekdays, date, then times. The first check that fails shows
     * a toast and stops the save.
     */
    private fun addClassHour() {

        var lessonType = ""
        // The exclusive click handler keeps both flags from being true, and if they were, "2"
        // would win because it is checked last.
        if (lessonTypeSelects[0]) {
            lessonType = "1"
        }
        if (lessonTypeSelects[1]) {
            lessonType = "2"

        }
        if (lessonType.isEmpty()) {
            Utils.showToast(this, "请选择类型")
            return
        }

        var isSelect = false
        // Always seven entries in weekday index order, for example days 0 and 2 selected gives
        // 1,0,1,0,0,0,0.
        val weeks = ArrayList<Week>()
        for (select in weekSelects) {
            if (select) {
                isSelect = true
                weeks.add(Week("1"))
            } else {
                weeks.add(Week("0"))
            }
        }
        if (!isSelect) {
            Utils.showToast(this, "请选择重复")
            return
        }

        if (effectTime.isEmpty()) {
            Utils.showToast(this, "请选择生效日期")
            return
        }

        isSelect = false
        // One entry per slot in mData, with an empty string for each unselected slot, so positions
        // stay aligned with the slot list.
        val times = ArrayList<Time>()
        for (select in mData) {
            if (select.select) {
                isSelect = true
                times.add(Time(select.time))
            } else {
                times.add(Time(""))
            }
        }
        if (!isSelect) {
            Utils.showToast(this, "请设置时间点")
            return
        }

        val userId = UserCache.getUserId()
        val token = UserCache.getToken()
        // A non-empty id sends an update that carries the id; otherwise a new class hour is added.
        if (id.isNotEmpty()) {
            val content = ClassHourUpdateRequestContent(userId, token, "0", lessonType, effectTime, weeks, times, id);
            viewModel.updateClassHour(content).observe(this, Observer {
                it?.let { resource ->
                    when (resource.status) {
                        Status.SUCCESS -> {
                            // A success closes the screen, while an error keeps it open with the
                            // user's choices intact.
                            Toast.makeText(this, "成功", Toast.LENGTH_LONG).show()
                            ZLLoading.hideDialog()
                            finish()
                        }
                        Status.ERROR -> {
                            ZLLoading.hideDialog()
                            Toast.makeText(this, "失败", Toast.LENGTH_LONG).show()
                        }
                        Status.LOADING -> {
                            ZLLoading.showDialog(this, "", false)
                        }
                    }

                }
            })
        } else {

            val content = ClassHourAddRequestContent(userId, token, "0", lessonType, effectTime, weeks, times);
            viewModel.addClassHour(content).observe(this, Observer {
                it?.let { resource ->
                    when (resource.status) {
                        Status.SUCCESS -> {
                            Toast.makeText(this, "成功", Toast.LENGTH_LONG).show()
                            ZLLoading.hideDialog()
                            finish()
                        }
                        Status.ERROR -> {
                            ZLLoading.hideDialog()
                            Toast.makeText(this, "失败", Toast.LENGTH_LONG).show()
                        }
                        Status.LOADING -> {
                            ZLLoading.showDialog(this, "", false)
                        }
                    }

                }
            })

        }
    }

    /**
     * Rebuilds the slot list in place with every slot unselected, so any earlier selections are
     * dropped.
     */
    private fun updateTimeList(data: List<String>) {
        mData.clear()
        for (s in data) {
            mData.add(TimeSelect(s, false))
        }
        adapter.setNewData(mData)
        adapter.notifyDataSetChanged()
    }

}
