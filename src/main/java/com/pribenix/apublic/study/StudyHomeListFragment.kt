/*
 * Shows a paged list of the user's lessons for a date range and opens a detail or video screen for
 * the chosen one. The bundle written by newInstance drives filters that init reads once: start and
 * end date, lesson status and type, sort order, online mode and teacher mode. init and onResume
 * both request page 1, the refresh and load-more gestures request page 1 or the next page, and the
 * radio group switches the list's filter. fetchData builds the request, and handelData either
 * replaces or appends the adapter's rows, depending on which gesture is active. Tapping a row
 * stores it in curItem, so a later success signal can reload that lesson and start its video
 * activity.
 */
package com.pribenix.apublic.study

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.luck.picture.lib.tools.ToastUtils
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.header.ClassicsHeader
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.pribenix.apublic.R
import com.pribenix.apublic.api.ApiHelper
import com.pribenix.apublic.api.ApiService
import com.pribenix.apublic.api.LessonListRequestContent
import com.pribenix.apublic.api.ViewModelFactory
import com.pribenix.apublic.api.category.ApplyTeacherTimeRequestContent
import com.pribenix.base.BViewModel
import com.pribenix.base.bean.StudyData
import com.pribenix.base.fragment.BaseFragment
import com.pribenix.base.helper.showToast
import com.pribenix.base.http.bean.LessonDetailBean
import com.pribenix.base.http.bean.User
import com.pribenix.base.network.RetrofitBuilder
import com.pribenix.base.network.Status
import com.pribenix.base.utils.UserCache
import com.pribenix.base.utils.Utils
import com.pribenix.component.NoDataView
import com.pribenix.component.RecyclerViewEmptySupport
import com.pribenix.component.ZLLoading
import com.pribenix.live.MainTeacherVideoPlayActivity
import com.pribenix.live.PartnerStudentVideoPlayActivity
import java.util.Date

/**
 * Fragment backed by fragment_study_list; init needs the inflated view, because it looks up every
 * widget through requireView().
 */
class StudyHomeListFragment : BaseFragment(R.layout.fragment_study_list) {


    /**
     * Read from the bundle in init; when true, the radio group picks the online filter value
     * instead of a lesson status.
     */
    var isOnline = false

    /**
     * Bundle keys shared by newInstance and the getters below.
     */
    companion object {
        private const val EXTRA_START_TIME = "EXTRA_START_TIME"
        private const val EXTRA_END_TIME = "EXTRA_END_TIME"
        private const val EXTRA_LESSON_STATUS = "EXTRA_LESSON_STATUS"
        private const val EXTRA_LESSON_TYPE = "EXTRA_LESSON_TYPE"
        private const val EXTRA_SORT_TYPE = "EXTRA_SORT_TYPE"

        private const val EXTRA_SHOW_COMMENT_BTN = "EXTRA_SHOW_COMMENT_BTN"
        private const val EXTRA_SHOW_TYPE_CHANGE = "EXTRA_SHOW_TYPE_CHANGE"

        private const val EXTRA_ON_LINE_MODE = "EXTRA_ON_LINE_MODE"
        private const val EXTRA_TEACHER_MODE = "EXTRA_TEACHER_MODE"

        /**
         * Creates the fragment and stores every argument in its bundle; null start or end times
         * are stored as null, so the getters fall back to their defaults.
         */
        fun newInstance(
            startTime: String?, endTime: String?, showTypeChange: Boolean = false,
            online: Boolean = false, teacherMode: Boolean = false,
            lesson_status: String? = "", lesson_type: String? = "",
            sort_type: String = ""
        ): StudyHomeListFragment {
            val fragment = StudyHomeListFragment()
            val bundle = Bundle()
            bundle.putString(EXTRA_START_TIME, startTime)
            bundle.putString(EXTRA_END_TIME, endTime)
            bundle.putString(EXTRA_LESSON_STATUS, lesson_status)
            bundle.putString(EXTRA_LESSON_TYPE, lesson_type)
            bundle.putBoolean(EXTRA_SHOW_TYPE_CHANGE, showTypeChange)
            bundle.putBoolean(EXTRA_ON_LINE_MODE, online)
            bundle.putBoolean(EXTRA_TEACHER_MODE, teacherMode)
            bundle.putString(EXTRA_SORT_TYPE, sort_type)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * 0 until the user checks a radio button, then 1 for the group's first child and 2 for its
     * second.
     */
    private var checkIndex = 0
    /**
     * Set on row click and read by the handleSuccessLiveData observer to reload that lesson's
     * details.
     */
    var curItem: StudyData? = null


    /**
     * getString's default covers a missing key, and the elvis covers a stored null; either way the
     * result is getToday of the fragment's creation date.
     */
    private fun getStartTime() = arguments?.getString(EXTRA_START_TIME, getToday(nowDate))
        ?: getToday(nowDate)

    /**
     * Defaults to 14 days after the creation date, so with no end time the range spans two weeks.
     */
    private fun getEndTime() =
        arguments?.getString(
            EXTRA_END_TIME, getToday(getFutureDate(nowDate, 14))
        ) ?: getToday(getFutureDate(nowDate, 14))

    private fun getTypeChangeVisible() = arguments?.getBoolean(EXTRA_SHOW_TYPE_CHANGE) ?: false
    private fun getCommentBtnVisible() = arguments?.getBoolean(EXTRA_SHOW_COMMENT_BTN) ?: false


    /**
     * Lazy because requireContext() only works once the fragment is attached.
     */
    private val mAdapter by lazy { StudyHomeAdapter(requireContext()) }

    /**
     * Page sent with each request, starting at 1; load-more increments it and a failed request
     * steps it back.
     */
    private var pageNumber = 1
    /**
     * Fixed when the fragment is constructed, so the default range does not move forward while the
     * fragment is alive.
     */
    private val nowDate = Date()
    /**
     * Sent as the lesson_status filter only in teacher mode; outside it, fetchData derives the
     * status from the radio group.
     */
    private var pre_lesson_status = ""
    private var pre_lesson_type = ""
    private var teacherMode = false
    private var sortType = ""
    /**
     * Supplies the lesson-detail, success and result LiveData that init observes.
     */
    private val mViewModel by lazy { ViewModelProvider(this).get(BViewModel::class.java) }
    /**
     * Built through ViewModelFactory around a Retrofit ApiService, and used for the lesson list
     * and for cancelling.
     */
    private val viewModel: StudyViewModel by lazy {
        ViewModelProviders.of(
            this, ViewModelFactory(
                ApiHelper(
                    RetrofitBuilder.getService(
                        ApiService::class.java,
                        ApiService.BASE_URL
                    )
                )
            )
        ).get(StudyViewModel::class.java)
    }

    /**
     * Caches each checked RadioButton by view id, so the lookup and the isSelected flag happen
     * only the first time an id is checked.
     */
    private val radioButtonMap = mutableMapOf<Int, RadioButton>()

    /**
     * Reads the bundle before any fetch, because fetchData depends on these fields.
     */
    override fun init() {
        pre_lesson_status = arguments?.getString(EXTRA_LESSON_STATUS, "") ?: ""
        pre_lesson_type = arguments?.getString(EXTRA_LESSON_TYPE, "") ?: ""
        teacherMode = arguments?.getBoolean(EXTRA_TEACHER_MODE, false) ?: false
        isOnline = arguments!!.getBoolean(EXTRA_ON_LINE_MODE, false)
        sortType = arguments?.getString(EXTRA_SORT_TYPE, "") ?: ""

        // In online mode the two radio buttons are relabelled, because they pick the online type
        // instead of a status.
        if (isOnline) {
            requireView().findViewById<RadioButton>(R.id.radioBtnToStudy).text = "线上课程"
            requireView().findViewById<RadioButton>(R.id.radioBtnStudy).text = "线下课程"
        }

        requireView().findViewById<RadioGroup>(R.id.radioGroup).visibility =
            if (getTypeChangeVisible()) View.VISIBLE else View.GONE
        // On each check, works out checkIndex from the button's position in the group, then
        // reloads from page 1.
        requireView().findViewById<RadioGroup>(R.id.radioGroup).setOnCheckedChangeListener { group, checkId ->
            if (null == radioButtonMap[checkId]) {
                rootView.findViewById<RadioButton>(checkId).isSelected = true
                radioButtonMap[checkId] =
                    rootView.findViewById(checkId)
            }
            // Compares by identity with the first two children; a checked button in any other
            // position leaves checkIndex unchanged.
            with(radioButtonMap[checkId]) {
                when {
                    group.getChildAt(0) === this -> {
                        checkIndex = 1
                    }
                    group.getChildAt(1) === this -> {
                        checkIndex = 2
                    }
                }
            }
            pageNumber = 1
            requireView().findViewById<SmartRefreshLayout>(R.id.swipeRefresh).autoRefresh()
            fetchData(getStartTime(), getEndTime())

        }
        // Sets a header and footer so the layout can show both pull-to-refresh and load-more
        // indicators.
        requireView().findViewById<SmartRefreshLayout>(R.id.swipeRefresh)
            .setRefreshHeader(ClassicsHeader(context))
        requireView().findViewById<SmartRefreshLayout>(R.id.swipeRefresh)
            .setRefreshFooter(ClassicsFooter(context))
        // Pull-to-refresh resets to page 1, so handelData replaces the list.
        requireView().findViewById<SmartRefreshLayout>(R.id.swipeRefresh)
            .setOnRefreshListener {
                pageNumber = 1
                fetchData(getStartTime(), getEndTime())
            }
        // Load-more asks for the next page, and handelData appends it while the layout reports
        // isLoading.
        requireView().findViewById<SmartRefreshLayout>(R.id.swipeRefresh)
            .setOnLoadMoreListener {
                pageNumber++
                fetchData(getStartTime(), getEndTime())
            }
        fetchData(getStartTime(), getEndTime())
        // The empty view is shown by RecyclerViewEmptySupport when the adapter has no rows.
        requireView().findViewById<RecyclerViewEmptySupport>(R.id.rvStudy)
            .apply {
                setEmptyView(requireView().findViewById<NoDataView>(R.id.viewNoData))
                adapter = mAdapter
                layoutManager = LinearLayoutManager(context)
            }

        // A loaded lesson detail goes straight to handleData, which launches a video activity.
        mViewModel.lessonDetailBean.observe(this, Observer { bean ->
            handleData(bean)
        })

        // After a success signal, fetches details for the last tapped row; nothing happens if no
        // row was tapped.
        mViewModel.handleSuccessLiveData.observe(this, Observer {
            if (null != curItem)
                mViewModel.getLessonDetails(curItem!!.lesson_type, curItem!!.lesson_id)
        })
        // Results "1" and "2" reload the first page and show a toast; any other value is ignored.
        mViewModel.handleDataLiveData.observe(this, Observer { result ->
            if (null != result)
                when (result) {
                    "1", "2" -> {
                        pageNumber = 1
                        fetchData(getStartTime(), getEndTime())
                        ToastUtils.s(requireContext(), "操作成功")
                    }
                }
        })
    }


    /**
     * Chooses the video activity from the detail bean; a null bean launches nothing.
     */
    private fun handleData(data: LessonDetailBean?) {
        // These arrays are handed to both activities; each starts with one entry taken from fixed
        // positions in the bean.
        val teachers = mutableListOf<String>()
        val students = mutableListOf<String>()
        with(data) {
            if (this != null) {
                // Indexes user[1] of the first student entry and the second teacher entry, so the
                // bean must have at least two of each there.
                teachers.add(student_user[0].user[1].user_id)
                students.add(teacher_user[1].user_id)

                // For lesson_type "1", joins the room with the first student's first user id and
                // signature.
                if ("1" == this.lesson_type) {
                    MainTeacherVideoPlayActivity.launch(
                        requireActivity(),
                        student_user[0].user[0].user_id,
                        student_user[0].user[0].user_sig,
                        this.room_number.toInt(),
                        this.id,
                        teachers.toTypedArray(),
                        students.toTypedArray(),
                        UserCache.getUserType(),
                        this.lesson_start,
                        this.lesson_time,
                        teacher_user[0].user_id ?: "", student_user[0].user[0].user_id ?: "",
                        this.window_count,
                        this.sdkappld.toInt(), this.yuntuvideo.toInt(), this
                    )
                } else {
                    // In any other lesson type, searches student_user for the entry whose first
                    // user matches the cached user id; with no match, userId and userSig stay
                    // empty.
                    val id = UserCache.getUserId()
                    var userId = ""
                    var userSig = ""
                    student_user.forEach {
                        if (it.user[0].user_id == id) {
                            userId = it.user[0].user_id
                            userSig = it.user[0].user_sig
                            // For each matching entry, adds its second user to the teachers array,
                            // after the entry already added above.
                            teachers.add(it.user[1].user_id)
                        }
                    }
                    // Receives the matched id and signature, the first teacher's id, and
                    // course_duration instead of lesson_time.
                    PartnerStudentVideoPlayActivity.launch(
                        requireContext(),
                        userId,
                        teacher_user[0].user_id,
                        userSig,
                        this.room_number.toInt(),
                        teachers.toTypedArray(),
                        students.toTypedArray(),
                        UserCache.getUserType(),
                        this.lesson_start,
                        this.course_duration,
                        this.window_count,
                        this.sdkappld.toInt(), this.yuntuvideo.toInt()
                    )
                }
            }
        }
    }

    /**
     * Clears the refresh flag in UserCache and reloads page 1 each time the fragment becomes
     * visible.
     */
    override fun onResume() {
        super.onResume()
        UserCache.setRefreshStudies(context, "0")
        pageNumber = 1
        fetchData(getStartTime(), getEndTime())
    }

    /**
     * Lets the host reload page 1 with explicit dates; these dates are not stored, so later
     * gestures go back to the getters' range.
     */
    fun refreshData(startTime: String, endTime: String) {
        pageNumber = 1
        // Only plays the header animation; fetchData below does the loading, and handelData then
        // finishes the refresh.
        requireView().findViewById<SmartRefreshLayout>(R.id.swipeRefresh).autoRefreshAnimationOnly()
        fetchData(startTime, endTime)
    }

    /**
     * Sends a cancel request for the row's booking and observes its resource stream.
     */
    private fun cancelOrder(item: StudyData) {
        viewModel.cancelTeacherTime(
            ApplyTeacherTimeRequestContent(
                UserCache.getToken(), UserCache.getUserId(),
                UserCache.getUserType(), item.id, item.lesson_id,
                item.lesson_type, item.lesson_id
            )
        ).observe(
            this,
            Observer {
                // LOADING shows a blocking dialog; SUCCESS and ERROR both hide it.
                it?.let { resource ->
                    when (resource.status) {
                        Status.SUCCESS -> {
                            ZLLoading.hideDialog()
                            // Sets the refresh flag to "1", the opposite of what onResume writes,
                            // then reloads page 1.
                            UserCache.setRefreshStudies(context, "1")
                            Utils.showToast(context, "取消预约成功")
                            pageNumber = 1
                            fetchData(getStartTime(), getEndTime())

                        }
                        Status.ERROR -> {
                            ZLLoading.hideDialog()
                        }
                        Status.LOADING ->
                            ZLLoading.showDialog(context, "", true)
                    }
                }
            })
    }


    /**
     * Builds the list request from cached credentials, the current page and the filter fields, and
     * observes the result.
     */
    private fun fetchData(startTime: String, endTime: String) {
        // Outside online mode this stays empty. In online mode checkIndex 1 gives "1", and 0 or 2
        // gives "2", so online lessons before any selection ask for "2".
        var onlineType = ""
        if (isOnline) {
            onlineType = if (checkIndex == 1) {
                "1"
            } else {
                "2"
            }
        }

        val requestContent = LessonListRequestContent()
        requestContent.user_id = UserCache.getUserId()
        requestContent.token = UserCache.getToken()
        requestContent.user_type = UserCache.getUserType()
        requestContent.page = pageNumber
        requestContent.start_date = startTime
        requestContent.end_date = endTime
        // Teacher mode uses the bundle's status, online mode sends "", and otherwise the radio
        // index is sent, e.g. "0" before any selection and "1" after the first button.
        requestContent.lesson_status =
            if (teacherMode) pre_lesson_status else if (isOnline) "" else checkIndex.toString()
        requestContent.lesson_type = pre_lesson_type
        requestContent.online = onlineType
        requestContent.sort_type = sortType
        // Each page holds up to 50 rows.
        requestContent.limit = "50"
        viewModel.getLessonList(requestContent).observe(
            this,
            Observer {
                it?.let { resource ->
                    when (resource.status) {
                        Status.SUCCESS -> {
                            handelData(resource.data)
                        }
                        Status.ERROR -> {
                            // Undoes the page step so a retry asks for the same page; page 3
                            // failing goes back to 2, and page 1 failing goes to 0, then is
                            // clamped to 1.
                            pageNumber--
                            if (pageNumber < 1) pageNumber = 1
                            val swipeRefresh = requireView().findViewById<SmartRefreshLayout>(R.id.swipeRefresh)
                            // Stops whichever indicator is running, marking it failed.
                            if (swipeRefresh.isLoading) swipeRefresh.finishLoadMore(false)
                            else swipeRefresh.finishRefresh(false)
                            context?.showToast("获取失败")
                        }
                        Status.LOADING -> {
                        }
                    }
                }
            }
        )
    }

    /**
     * Decides append or replace from the refresh layout's state: load-more appends, anything else
     * replaces. Null data only stops the indicator and keeps the current rows.
     */
    private fun handelData(data: StudyResponse?) {
        if (requireView().findViewById<SmartRefreshLayout>(R.id.swipeRefresh).isLoading) {
            requireView().findViewById<SmartRefreshLayout>(R.id.swipeRefresh).finishLoadMore()
            data?.data?.let { mAdapter.updateList(it) }
        } else {
            requireView().findViewById<SmartRefreshLayout>(R.id.swipeRefresh).finishRefresh()
            data?.data?.let { mAdapter.setList(it) }
        }
    }

    /**
     * Inner class, so row clicks can write the fragment's curItem.
     */
    inner class StudyHomeAdapter(val context: Context) :
        RecyclerView.Adapter<StudyHomeAdapter.StudyHomeViewHolder>() {

        /**
         * Backing list; setList replaces it and updateList extends it, and both redraw the whole
         * list.
         */
        private val datas = mutableListOf<StudyData>()

        fun setList(list: List<StudyData>) {
            datas.clear()
            datas.addAll(list)
            notifyDataSetChanged()
        }

        fun updateList(list: List<StudyData>) {
            datas.addAll(list)
            notifyDataSetChanged()
        }

        override fun getItemCount(): Int {
            return datas.size
        }

        /**
         * Fills a row and wires its click; the tvEnter text, colour and background are the same
         * for every row.
         */
        override fun onBindViewHolder(holder: StudyHomeViewHolder, position: Int) {
            val item = datas[position]
            // Statuses "2" and "7" share one icon; unlisted statuses clear the image so a recycled
            // row keeps no stale icon.
            when (item.lesson_status) {
                "1" -> {
                    holder.imgStatus.setImageResource(R.mipmap.ui_class_todo)
                }
                "2" -> {
                    holder.imgStatus.setImageResource(R.mipmap.ui_class_done)
                }
                "5" -> {
                    holder.imgStatus.setImageResource(R.mipmap.ui_class_doing)
                }
                "7" ->{
                    holder.imgStatus.setImageResource(R.mipmap.ui_class_done)
                }
                else -> {
                    holder.imgStatus.setImageDrawable(null)
                }
            }
            holder.tvTime.text = "${item.lesson_status_name} | ${item.lesson_time}"
            holder.lessonType.text = item.lesson_type_name
            // For user type "0" the two text fields swap, so the first shows user_name and the
            // second shows product_name; for any other type it is the other way round.
            holder.tvLessonName.text =
                if (UserCache.getUserType() == "0") item.user_name else item.product_name
            holder.tvTeacherName.text =
                if (UserCache.getUserType() == "0") item.product_name else item.user_name

            // Stores the row in curItem, then opens a detail screen chosen by user type and lesson
            // type.
            holder.itemView.setOnClickListener {
                curItem = item
                // Lesson type "1" opens StudyMainDetailActivity for every user type; other types
                // open the student screen for user type "1" and the teacher screen for any other
                // type.
                if ("1" == UserCache.getUserType()) {
                    if ("1" == item.lesson_type)
                        StudyMainDetailActivity.launch(context,item.id, item.product_id,item.lesson_type)
                    else
                        StudentPartnerDetailActivity.launch(
                            context,
                            item.id, item.product_id,item.lesson_type
                        )
                } else
                    if ("1" == item.lesson_type)
                        StudyMainDetailActivity.launch(context, item.id, item.product_id,item.lesson_type)
                    else
                        TeacherPartnerDetailActivity.launch(
                            context,
                            item.id,item.product_id, item.lesson_type
                        )
            }
            holder.tvEnter.text = "详情 >>"
            holder.tvEnter.setTextColor(Color.parseColor("#959A9E"))
            holder.tvEnter.setBackgroundResource(R.drawable.circle_ffffff_10)
        }

        /**
         * Inflates item_study_home without attaching it, leaving that to the RecyclerView.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StudyHomeViewHolder {
            val itemView =
                LayoutInflater.from(context).inflate(R.layout.item_study_home, parent, false)
            return StudyHomeViewHolder(itemView)
        }

        /**
         * Each child view is looked up on first access and cached by the lazy delegate.
         */
        inner class StudyHomeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val tvLessonName: TextView by lazy { itemView.findViewById(R.id.tvLessonName) }
            val lessonType: TextView by lazy { itemView.findViewById(R.id.lessonType) }
            val imgStatus: ImageView by lazy { itemView.findViewById(R.id.imgStatus) }
            val tvTime: TextView by lazy { itemView.findViewById(R.id.tvTime) }
            val tvTeacherName: TextView by lazy { itemView.findViewById(R.id.tvTeacherName) }
            val tvEnter: TextView by lazy { itemView.findViewById(R.id.tvEnter) }
        }
    }
}
