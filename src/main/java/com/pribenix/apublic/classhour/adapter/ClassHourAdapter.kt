/*
 * Renders a mixed list of TimeHourTableBean rows, picking a layout by each row's itemType: weekday
 * rows with a two-tab switch, top text rows, time cells and bottom rows. Type 4 has a layout but
 * no binding branch, so its views keep their layout defaults. Tab taps change nothing here; they
 * go out through Back with the row's adapter position, so any status change must be made by the
 * caller.
 */
package com.pribenix.apublic.classhour.adapter

import android.graphics.Color
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.flyco.tablayout.SegmentTabLayout
import com.flyco.tablayout.listener.OnTabSelectListener
import com.pribenix.apublic.R
import com.pribenix.apublic.classhour.TimeHourTableBean

class ClassHourAdapter(data: MutableList<TimeHourTableBean>?,val listener: Back) : BaseMultiItemQuickAdapter<TimeHourTableBean, BaseViewHolder>(data) {
    init {

        addItemType(1, R.layout.item_class_hour_week)
        addItemType(2, R.layout.item_class_hour_top)
        addItemType(3, R.layout.item_class_hour_date)
        addItemType(4, R.layout.item_class_hour_bot)
    }


    /**
     * Tab labels; index 0 pairs with status "1", index 1 with any other status.
     */
    private val mTitles = arrayOf("全开", "全关")

    override fun convert(helper: BaseViewHolder, item: TimeHourTableBean) {
        try {
            when(item.itemType){
                1->{
                    helper.setText(R.id.tv_weekday,item.week)

                    //1 可预约 2 未放课
                    var flag =""
                    // A status other than "1" or "2" leaves flag empty, so the date text is
                    // cleared.
                    when (item.status) {
                        "1" -> {
                            flag ="可预约"
                        }
                        "2" -> {
                            flag ="未放课"
                        }

                    }

                    helper.setText(R.id.tv_date,flag)
                    var tlTop = helper.getView<SegmentTabLayout>(R.id.tl_1)
                    tlTop.setTabData(mTitles)
                    // Status "1" selects tab 0; every other status, including "2", selects tab 1.
                    tlTop.currentTab = if("1".equals(item.status)){0}else{1}
                    tlTop.setOnTabSelectListener(object :OnTabSelectListener{
                        override fun onTabSelect(position: Int) {
                            // adapterPosition is read at tap time rather than bind time, so it
                            // follows moves since binding; it can be -1 if the row is being
                            // removed.
                            listener.dataBack(position,helper.adapterPosition)
                        }

                        override fun onTabReselect(position: Int) {

                        }

                    })
                }
                2->{
                    helper.setText(R.id.tvTop,item.txt)
                }
                3->{
                    helper.setText(R.id.tv_time,item.txt)
                    //设置时间背景
                    when(item.status){
                        "1" ->{
                            helper.setVisible(R.id.iv_select_flag,true)
                            helper.setBackgroundResource(R.id.llTime,R.drawable.circle_0040b1_15)
                            helper.setTextColor(R.id.tv_time,Color.parseColor("#FFFFFF"))

                        }
                        else->{
                            helper.setGone(R.id.iv_select_flag,true)
                            helper.setBackgroundResource(R.id.llTime,R.drawable.border_f3f8ff_15)
                            helper.setTextColor(R.id.tv_time,Color.parseColor("#8EB7FF"))

                        }
                    }
                }

            }

        }catch (e:Exception){
            e.printStackTrace()
        }

    }

    /**
     * Receives the tapped tab index (0 or 1) and the row's adapter position.
     */
    interface Back{
        fun dataBack(position:Int,curPosition: Int)
    }
}
