/*
 * Shows a paged list of lessons for a date range, with the actions a teacher or student may take
 * on each one. Two tabs set checkIndex, and fetchData combines it with isOnline and isCalendarMode
 * to build the lesson-list request sent through StudyViewModel. handelData replaces the rows on
 * refresh and appends them on load-more. Row actions either open other screens or call a view
 * model, and results on handleDataLiveData reset pageNumber to 1 and reload. Every fetch shares
 * startTime, endTime, pageNumber, checkIndex and sortType, so init reads the arguments before its
 * first fetchData.
 */
package com.pribenix.apublic.study

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.LiveData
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
import com.pribenix.apublic.comment.CommentAddlActivity
import com.pribenix.apublic.comment.CommentTeacherActivity
import com.pribenix.base.BViewModel
import com.pribenix.base.bean.StudyData
import com.pribenix.base.fragment.BaseFragment
import com.pribenix.base.helper.showToast
import com.pribenix.base.http.bean.LessonDetailBean
import com.pribenix.base.network.Resource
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
import java.text.SimpleDateFormat
import java.util.Calendar

/**
 * Formats the date as `yyyy-MM-dd`.
 */
fun getToday(date: Date): String {
    val format = SimpleDateFormat("yyyy-MM-dd")
    return format.format(date)
}

/**
 * Moves the date by past days with Calendar: a negative value goes back, and month or year ends
 * roll over. The input Date is not modified.
 */
fun getFutureDate(date: Date, past: Int): Date {
    val calendar = Calendar.getInstance()
    calendar.time = date
    calendar.add(Calendar.DAY_OF_YEAR, past)
    return calendar.time
}

class StudyListFragment: BaseFragment(R.layout.fragment_study_list) {
    companion object {
        private const val EXTRA_SHOW_TYPE_CHANGE = "EXTRA_SHOW_TYPE_CHANGE"
        private const val EXTRA_ON_LINE_MODE = "EXTRA_ON_LINE_MODE"
        private const val EXTRA_CALENDAR_MODE = "EXTRA_CALENDAR_MODE"
        private const val EXTRA_START_TIME = "EXTRA_START_TIME"
        private const val EXTRA_END_TIME = "EXTRA_END_TIME"
        private const val EXTRA_SHOW_COMMENT_BTN = "EXTRA_SHOW_COMMENT_BTN"
        private const val EXTRA_SORT_TYPE = "EXTRA_SORT_TYPE"

        /**
         * The sortType passed here is stored, but init replaces it based on the online flag.
         */
        fun newInstance(startTime: String?, endTime: String?, showTypeChange: Boolean = false, online: Boolean = false, isCalendarMode: Boolean = false, sortType: String = ""): StudyListFragment {
            return StudyListFragment().apply {
                arguments = Bundle().apply {
                    putString(EXTRA_START_TIME, startTime)
                    putString(EXTRA_END_TIME, endTime)
                    putBoolean(EXTRA_SHOW_TYPE_CHANGE, showTypeChange)
                    putBoolean(EXTRA_ON_LINE_MODE, online)
                    putBoolean(EXTRA_CALENDAR_MODE, isCalendarMode)
                    putString(EXTRA_SORT_TYPE, sortType)
                }
            }
        }
    }
    // 是否在日历中使用
    private var isCalendarMode = false
    /**
     * Set from EXTRA_ON_LINE_MODE in init. When true, the tabs are relabelled and fetchData
     * filters on the online field instead of lesson_status.
     */
    var isOnline = false

    /**
     * An inner adapter, so its click handlers can reach this fragment's view models, curItem,
     * finishOrder and cancelOrder.
     */
    internal val mAdapter: StudyAdapter by lazy {
        StudyAdapter(requireContext())
    }

    /**
     * The page sent with the next list request. It is 1 after refresh, resume and action results,
     * goes up on load-more and goes back down when a request fails.
     */
    private var pageNumber = 1
    /**
     * 1 when the first tab is checked and 2 for the second; fetchData turns it into the request's
     * status fields.
     */
    private var checkIndex = 1
    private val nowDate = Date()

    private var startTime = ""
    private var endTime = ""

    /**
     * 记录排序类型
     */
    private var sortType = ""

    /**
     * Scoped to this fragment. It handles lesson details, closing a lesson and switching
     * online/offline, and init observes its LiveData fields.
     */
    internal val mViewModel: BViewModel by lazy {
        ViewModelProvider(this).get(BViewModel::class.java)
    }

    private val viewModel: StudyViewModel by lazy {
        ViewModelProviders.of(this, ViewModelFactory(ApiHelper(RetrofitBuilder.getService(ApiService::class.java, ApiService.BASE_URL)))).get(StudyViewModel::class.java)
    }

    private fun getTypeChangeVisible(): Boolean {
        return arguments?.getBoolean(EXTRA_SHOW_TYPE_CHANGE) ?: false
    }

    /**
     * Reads EXTRA_SHOW_COMMENT_BTN. It gives false when there are no arguments or the key is
     * absent, and newInstance never puts that key.
     */
    private fun getCommentBtnVisible(): Boolean {
        return arguments?.getBoolean(EXTRA_SHOW_COMMENT_BTN) ?: false
    }

    override fun init() {
        // Arguments are read first because fetchData below depends on isOnline, the date range and
        // sortType.
        isCalendarMode = arguments?.getBoolean(EXTRA_CALENDAR_MODE) ?: false
        val typeChangeVisible = getTypeChangeVisible()
        // requireArguments throws if the fragment was built without a Bundle; newInstance always
        // supplies one.
        isOnline = requireArguments().getBoolean(EXTRA_ON_LINE_MODE, false)
        // Bundle.getString with a default also returns the default when the stored value is null,
        // so newInstance(null, null) gives today's yyyy-MM-dd for both ends of the range.
        startTime = arguments?.getString(EXTRA_START_TIME, getToday(nowDate)) ?: getToday(nowDate)
        endTime = arguments?.getString(EXTRA_END_TIME, getToday(nowDate)) ?: getToday(nowDate)
        sortType = arguments?.getString(EXTRA_SORT_TYPE, "") as String
        // Sets sortType to "1" for online lists and "0" otherwise, but fetchData sets it again for
        // offline lists on every call.
        if (isOnline) {
            requireView().findViewById<RadioButton>(R.id.radioBtnToStudy).text = "线上课程"
            requireView().findViewById<RadioButton>(R.id.radioBtnStudy).text = "线下课程"
            sortType = "1"
        } else {
            requireView().findViewById<RadioButton>(R.id.radioBtnToStudy).text = "待上课程"
            requireView().findViewById<RadioButton>(R.id.radioBtnStudy).text = "已上课程"
            sortType = "0"
        }
        requireView().findViewById<RadioGroup>(R.id.radioGroup).visibility = if (!typeChangeVisible) View.GONE else View.VISIBLE
        // Each button is looked up once per id and cached in radioButtonMap. The group's first
        // child sets checkIndex to 1 and the second to 2; any other id keeps the previous value.
        requireView().findViewById<RadioGroup>(R.id.radioGroup).setOnCheckedChangeListener { group, checkedId ->
            if (radioButtonMap[checkedId] == null) {
                radioButtonMap[checkedId] = rootView.findViewById<RadioButton>(checkedId).also {
                    it.isSelected = true
                }
            }
            when (radioButtonMap[checkedId]) {
                group.getChildAt(0) -> {
                    checkIndex = 1
                }
                group.getChildAt(1) -> {
                    checkIndex = 2
                }
            }
            requireView().findViewById<SmartRefreshLayout>(R.id.swipeRefresh).autoRefresh()
            fetchData(startTime, endTime)
        }

        requireView().findViewById<SmartRefreshLayout>(R.id.swipeRefresh).setRefreshHeader(ClassicsHeader(context))
        requireView().findViewById<SmartRefreshLayout>(R.id.swipeRefresh).setRefreshFooter(ClassicsFooter(context))
        // Pull-to-refresh starts again from page 1, and handelData then replaces the rows.
        requireView().findViewById<SmartRefreshLayout>(R.id.swipeRefresh).setOnRefreshListener {
            pageNumber = 1
            fetchData(startTime, endTime)
        }

        // Load-more asks for the next page. If it fails, fetchData's error branch steps pageNumber
        // back, so the next attempt asks for the same page again.
        requireView().findViewById<SmartRefreshLayout>(R.id.swipeRefresh).setOnLoadMoreListener {
            ++pageNumber
            fetchData(startTime, endTime)
        }
        // onResume also fetches, and fetchData removes the observer of any earlier request, so
        // only the newest reply is applied.
        fetchData(startTime, endTime)
        requireView().findViewById<RecyclerViewEmptySupport>(R.id.rvStudy).let {
            it.setEmptyView(requireView().findViewById<NoDataView>(R.id.viewNoData))
            it.adapter = mAdapter
            it.layoutManager = LinearLayoutManager(it.context)
        }

        // Lesson details arrive here, and handleData opens the video screen for that lesson.
        mViewModel.lessonDetailBean.observe(this) {
            handleData(it)
        }

        // After a BViewModel success signal, reloads the details of curItem, which the change-time
        // button sets; nothing happens while curItem is null.
        mViewModel.handleSuccessLiveData.observe(this@StudyListFragment, {
            curItem?.let {
                mViewModel.getLessonDetails(it.lesson_type, it.lesson_id)
            }
        })
        // "1" and "2" reload page 1 and show a toast. "5" also hides the loading dialog that
        // finishOrder showed and reloads. "-1" only hides the dialog, and any other value is
        // ignored.
        mViewModel.handleDataLiveData.observe(this) {
            it?.let {
                when (it) {
                    "1" -> {
                        pageNumber = 1
                        fetchData(startTime, endTime)
                        ToastUtils.s(requireContext(), "操作成功")
                    }
                    "2" -> {
                        pageNumber = 1
                        fetchData(startTime, endTime)
                        ToastUtils.s(requireContext(), "操作成功")
                    }
                    "5" -> {
                        ZLLoading.hideDialog()
                        Utils.showToast(context, "下课成功")
                        pageNumber = 1
                        fetchData(startTime, endTime)
                    }
                    "-1" -> {
                        ZLLoading.hideDialog()
                    }
                    else -> {
                    }
                }
            }
        }

    }

    /**
     * Needs student_user[0] to have at least two user entries and teacher_user to have at least
     * two entries, or an index error is thrown. room_number, sdkappld and yuntuvideo must be
     * numeric strings, or toInt throws.
     */
    private fun handleData(data: LessonDetailBean?) {
        data?.let {
            val studentIds = arrayListOf<String>()
            val teacherIds = arrayListOf<String>()
            // studentIds starts with the second user of the first student entry, and teacherIds
            // with the second teacher entry; both are passed to the player as arrays.
            studentIds.add(it.student_user[0].user[1].user_id)
            teacherIds.add(it.teacher_user[1].user_id)
            // Lesson type "1" opens the main-teacher player, using the first student entry's first
            // user as the local identity.
            if ("1" == it.lesson_type) {
                MainTeacherVideoPlayActivity.launch(requireActivity(), it.student_user[0].user[0].user_id, it.student_user[0].user[0].user_sig, it.room_number.toInt(), it.id, studentIds.toTypedArray(), teacherIds.toTypedArray(), UserCache.getUserType(), it.lesson_start, it.lesson_time, it.teacher_user[0].user_id
                        ?: "", it.student_user[0].user[0].user_id ?: "", it.window_count, it.sdkappld.toInt(), it.yuntuvideo.toInt(), it)
            } else {
                var partnerStudentUserId = ""
                var partnerStudentUserSig = ""
                // Picks the student entry whose first user is the logged-in user and adds that
                // entry's second user id. If none matches, the id and sig stay empty strings. If
                // several match, the last one sets the id and sig, and each match adds an id.
                it.student_user.forEach { userStudent ->
                    if (userStudent.user[0].user_id == UserCache.getUserId()) {
                        partnerStudentUserId = userStudent.user[0].user_id
                        partnerStudentUserSig = userStudent.user[0].user_sig
                        studentIds.add(userStudent.user[1].user_id)
                    }
                }
                PartnerStudentVideoPlayActivity.launch(requireContext(), partnerStudentUserId, it.teacher_user[0].user_id, partnerStudentUserSig, it.room_number.toInt(), studentIds.toTypedArray(), teacherIds.toTypedArray(), UserCache.getUserType(), it.lesson_start, it.course_duration, it.window_count, it.sdkappld.toInt(), it.yuntuvideo.toInt())
            }


        }
    }

    override fun onResume() {
        super.onResume()
        // Resets the refresh flag kept in UserCache; cancelOrder sets it to "1" after a successful
        // cancel.
        UserCache.setRefreshStudies(context, "0")
        // Every return to the screen reloads from page 1, replacing any pages loaded before.
        pageNumber = 1
        fetchData(startTime, endTime)
    }

    /**
     * Lets a parent change the date range. Storing the range means later refresh and load-more use
     * the new dates. requireView throws if the view does not exist yet.
     */
    fun refreshData(startTime: String, endTime: String) {
        pageNumber = 1
        requireView().findViewById<SmartRefreshLayout>(R.id.swipeRefresh).autoRefresh()
        this.startTime = startTime
        this.endTime = endTime
        fetchData(startTime, endTime)
    }

    /**
     * The last row whose change-time button was tapped; the handleSuccessLiveData observer reads
     * it to reload that lesson's details.
     */
    var curItem: StudyData? = null
    internal fun finishOrder(item: StudyData) {
        // The dialog stays up until handleDataLiveData emits "5" or "-1".
        ZLLoading.showDialog(requireContext(), "正在处理中……", false)
        mViewModel.closeLesson(item.id)
    }

    internal fun cancelOrder(item: StudyData) {
        // Each cancel creates and observes its own LiveData. LOADING shows a dialog. SUCCESS hides
        // it, flags the list for refresh and reloads page 1. ERROR only hides it.
        viewModel.cancelTeacherTime(ApplyTeacherTimeRequestContent(UserCache.getToken(), UserCache.getUserId(), UserCache.getUserType(), item.id, item.lesson_id, item.lesson_type, item.lesson_id)).observe(this, {
            it?.let {
                when (it.status) {
                    Status.SUCCESS -> {
                        ZLLoading.hideDialog()
                        // 记录当前列表刷新
                        UserCache.setRefreshStudies(context, "1")
                        Utils.showToast(context, "取消预约成功")
                        pageNumber = 1
                        fetchData(startTime, endTime)
                    }
                    Status.ERROR -> {
                        ZLLoading.hideDialog()
                    }
                    Status.LOADING -> {
                        ZLLoading.showDialog(context, "", true)
                    }
                }
            }
        })
    }

    /** The latest list request; an earlier one still out is no longer heard, so its reply cannot replace the chosen tab's rows. */
    private var listRequest: LiveData<Resource<StudyResponse>>? = null

    /**
     * Maps the tab to filters. Online lists send an empty lesson_status and online "1" or "2".
     * Offline lists send lesson_status "1" or "2", an empty online, and sort_type "1" for the
     * first tab or "0" for the second. For example, offline with the second tab checked sends
     * lesson_status "2", online "" and sort_type "0". Calendar mode blanks lesson_status in either
     * case.
     */
    private fun fetchData(startTime: String, endTime: String) {
        val lessonStatus: String
        val onLineStatus: String
        if (isOnline) {
            lessonStatus = ""
            onLineStatus = if (checkIndex == 1) "1" else "2"
        } else {
            lessonStatus = if (checkIndex == 1) "1" else "2"
            onLineStatus = ""
            sortType = if (checkIndex == 1) "1" else "0"
        }
        // Must run before the reassignment below; otherwise the old LiveData keeps its observer
        // and its reply is still applied.
        listRequest?.removeObservers(this)
        listRequest = viewModel.getLessonList(LessonListRequestContent().apply {
            user_id = UserCache.getUserId()
            token = UserCache.getToken()
            user_type = UserCache.getUserType()
            page = pageNumber
            start_date = startTime
            end_date = endTime
            lesson_status = if (isCalendarMode) "" else lessonStatus
            online = onLineStatus
            sort_type = sortType
        })
        listRequest!!.observe(this, {
            it?.let {
                when (it.status) {
                    Status.SUCCESS -> {
                        handelData(it.data)
                    }
                    Status.ERROR -> {
                        // A failed page is taken back, with a floor of 1. A failed page 3 leaves
                        // pageNumber at 2, and a failed refresh at page 1 goes to 0 and is clamped
                        // back to 1.
                        --pageNumber
                        if (pageNumber < 1) pageNumber = 1
                        // Both finish calls are made because the failed request may have come from
                        // either gesture; the safe call skips this when the view is gone.
                        view?.findViewById<SmartRefreshLayout>(R.id.swipeRefresh)?.let { layout ->
                            layout.finishRefresh()
                            layout.finishLoadMore()
                        }
                        context?.showToast("获取失败")
                    }
                    Status.LOADING -> {
                    }
                }
            }
        })
    }

    /**
     * The layout's loading state shows which gesture started the request: during load-more the
     * page is appended, otherwise it replaces the list. A null reply or null data only ends the
     * animation.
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
     * Radio buttons cached by view id, each filled the first time that button is checked.
     */
    private val radioButtonMap = mutableMapOf<Int, RadioButton>()

    /**
     * Holds every page loaded so far in arrival order, and adapter positions index it directly.
     * setList is used for refresh replies and drops the old rows; updateList adds a load-more page
     * after them.
     */
    inner class StudyAdapter(val context: Context) : RecyclerView.Adapter<StudyAdapter.StudyViewHolder>() {
        var datas = mutableListOf<StudyData>()

        fun setList(list: List<StudyData>) {
            datas.clear()
            datas.addAll(list)
            notifyDataSetChanged()
        }

        fun updateList(list: List<StudyData>) {
            datas.addAll(list)
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StudyViewHolder {
            val view = LayoutInflater.from(context).inflate(R.layout.item_study, parent, false)
            return StudyViewHolder(view)
        }

        override fun onBindViewHolder(holder: StudyViewHolder, position: Int) {
            // Holders are reused, so tvLeave is hidden first and shown again only by the teacher
            // branch of status "1".
            holder.tvLeave.visibility = View.GONE
            val item = datas[position]
            // User type "0" is treated as the teacher side throughout this method. A teacher sees
            // user_name as the title with product_name beneath; everyone else sees the reverse.
            val userTypeTeacher = "0"
            var userType = UserCache.getUserType()

            holder.lessonType.text = item.lesson_type_name
            if (userType == userTypeTeacher) {
                holder.tvLessonName.text = item.user_name
                holder.tvTeacherName.text = item.product_name
            } else {
                holder.tvLessonName.text = item.product_name
                holder.tvTeacherName.text = item.user_name
            }

            // Visibility follows lesson_status. "5" hides every action except finish, which only
            // teachers see. "2" shows comment only to non-teachers whose is_evaluate is "0". "1"
            // shows cancel to everyone, and shows change, change-time, finish, the separator and
            // leave to teachers.
            when (item.lesson_status) {
                "5" -> {
                    if (userType == userTypeTeacher) holder.btnFinish.visibility = View.VISIBLE
                    holder.imgStatus.setImageResource(R.mipmap.ui_class_doing)
                    holder.btnCancel.visibility = View.GONE
                    holder.tvToChange.visibility = View.GONE
                    holder.tvChangeTime.visibility = View.GONE
                    holder.btnComment.visibility = View.GONE
                }
                "2" -> {
                    holder.imgStatus.setImageResource(R.mipmap.ui_class_done)
                    holder.btnComment.visibility = View.GONE
                    if (userType == userTypeTeacher) {
                        holder.tvToChange.visibility = View.GONE
                        holder.tvChangeTime.visibility = View.GONE
                        holder.btnFinish.visibility = View.GONE
                    } else {
                        if (item.is_evaluate == "0") {
                            holder.btnComment.visibility = View.VISIBLE
                        }
                    }
                    holder.viewTeacherSep.visibility = View.GONE
                    holder.btnCancel.visibility = View.GONE
                }
                "1" -> {
                    holder.imgStatus.setImageResource(R.mipmap.ui_class_todo)
                    holder.btnComment.visibility = View.GONE
                    holder.btnCancel.visibility = View.VISIBLE
                    if (userType == userTypeTeacher) {
                        holder.tvToChange.visibility = View.VISIBLE
                        holder.tvChangeTime.visibility = View.VISIBLE
                        holder.btnFinish.visibility = View.VISIBLE
                        holder.viewTeacherSep.visibility = View.VISIBLE
                        // The label names the switch to make: lesson_online "1" offers going
                        // offline, and any other value offers going online.
                        val tip = if (item.lesson_online == "1") {
                            "转线下"
                        } else {
                            "转线上"
                        }
                        holder.tvToChange.text = tip
                        holder.tvLeave.visibility = View.VISIBLE
                    } else {
                        holder.viewTeacherSep.visibility = View.GONE
                    }
                }
            }
            holder.tvTime.text = "${item.lesson_status_name} | ${item.lesson_time}"

            // Rows with status "1", "2" or "5" open a detail screen chosen by lesson_type and user
            // type; other statuses ignore taps.
            holder.itemView.setOnClickListener {
                when (item.lesson_status) {
                    "2", "1", "5" -> {
                        if ("1" == item.lesson_type) {
                            StudyMainDetailActivity.launch(context, item.id, item.product_id, item.lesson_type)
                        } else {
                            if ("0" == UserCache.getUserType()) {
                                TeacherPartnerDetailActivity.launch(context, item.id, item.product_id, item.lesson_type)
                            } else {
                                StudentPartnerDetailActivity.launch(context, item.id, item.product_id, item.lesson_type)
                            }
                        }
                    }
                    else -> { }
                }
            }

            holder.tvToChange.setOnClickListener {
                val str = if (item.lesson_online == "1") {
                    "转线下"
                } else {
                    "转线上"
                }
                val builder = AlertDialog.Builder(requireContext())
                // On confirm, sends the flipped mode: "1" becomes "2", and any other value becomes
                // "1".
                builder.setMessage("是否${str}？").setPositiveButton("确定") { dialog, id ->
                    mViewModel.setLessonOnOff(item.lesson_id, if (item.lesson_online == "1") "2" else "1")
                    dialog.dismiss()
                }.setNegativeButton("取消") { dialog, id ->
                    dialog.dismiss()
                }
                builder.create()
                builder.show()
            }
            holder.tvChangeTime.setOnClickListener {
                // curItem is set before the launch so the handleSuccessLiveData observer knows
                // which lesson's details to reload.
                curItem = item
                curItem?.let {
                    SelectTimeActivity.launch(requireContext(), it.lesson_id, it.lesson_type, it.lesson_time, it.lesson_start)
                }
            }

            // 合作课程不显示
            if ("1" != item.lesson_type) {
                // Runs after the status branches, so for any lesson_type other than "1" the
                // comment button stays hidden even when status "2" showed it.
                holder.btnComment.visibility = View.GONE
            }

            holder.btnComment.setOnClickListener {
                // Teachers receive the whole row under "data"; others receive product_id, the row
                // id as order_id, and lesson_id.
                if ("0" == UserCache.getUserType()) {
                    val intent = Intent(context, CommentTeacherActivity::class.java)
                    intent.putExtra("data", item)
                    context.startActivity(intent)
                } else {
                    val intent = Intent(context, CommentAddlActivity::class.java)
                    intent.putExtra("product_id", item.product_id)
                    intent.putExtra("order_id", item.id)
                    intent.putExtra("lesson_id", item.lesson_id)
                    context.startActivity(intent)
                }
            }
            // 完成课程
            holder.btnFinish.setOnClickListener {
                // activity!! requires the fragment to be attached when the button is tapped;
                // confirming calls finishOrder.
                val builder = AlertDialog.Builder(this@StudyListFragment.activity!!)
                builder.setMessage("是否确认下课？").setPositiveButton("确定") { dialog, id ->
                    finishOrder(item)
                    dialog.dismiss()
                }.setNegativeButton("取消") { dialog, id ->
                    dialog.dismiss()
                }
                builder.create()
                builder.show()
            }

            // 取消课程
            holder.btnCancel.setOnClickListener {
                val builder = AlertDialog.Builder(this@StudyListFragment.activity!!)
                builder.setMessage("确定取消此课程吗？").setPositiveButton("确定") { dialog, id ->
                    cancelOrder(item)
                    dialog.dismiss()
                }.setNegativeButton("取消") { dialog, id ->
                    dialog.dismiss()
                }
                builder.create()
                builder.show()
            }

            holder.tvLeave.setOnClickListener {
                LeaveReasonActivity.launch(requireContext(), item.id)
            }
        }

        override fun getItemCount(): Int {
            return datas.size
        }

        // Each view is found on first use and cached for the holder's life, so rebinding a
        // recycled holder skips the lookups.
        inner class StudyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            // 课程类型
            val lessonType by lazy { itemView.findViewById<TextView>(R.id.lessonType) }
            // 课程状态
            val imgStatus by lazy { itemView.findViewById<ImageView>(R.id.imgStatus) }
            // 名称（老师端就是学生信息，学生端就是老师信息）
            val tvLessonName by lazy { itemView.findViewById<TextView>(R.id.tvLessonName) }
            // 老师姓名
            val tvTeacherName by lazy { itemView.findViewById<TextView>(R.id.tvTeacherName) }
            // 时间（当前课程状态 | 课程时间）
            val tvTime by lazy { itemView.findViewById<TextView>(R.id.tvTime) }
            // 评价按钮
            val btnComment by lazy { itemView.findViewById<TextView>(R.id.btnComment) }
            // 取消课程
            val btnCancel by lazy { itemView.findViewById<TextView>(R.id.btnCancel) }
            // 转线上/线下
            val tvToChange by lazy { itemView.findViewById<TextView>(R.id.tvToChange) }
            // 调课
            val tvChangeTime by lazy { itemView.findViewById<TextView>(R.id.tvChangeTime) }
            // sep
            val viewTeacherSep by lazy { itemView.findViewById<View>(R.id.viewTeacherSep) }
            // 完成（老师端的下课）
            val btnFinish by lazy { itemView.findViewById<View>(R.id.btnFinish) }
            //请假
            val tvLeave by lazy { itemView.findViewById<TextView>(R.id.tvLeave) }
        }
    }



}
