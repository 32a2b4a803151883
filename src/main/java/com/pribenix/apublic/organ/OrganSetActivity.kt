/*
 * Shows the offices the user can switch to, and applies the switch. On start it asks the shared
 * BViewModel for the list and refills mDatas each time officeList emits. Tapping a row's button
 * stores its position in curPos and sends the cached user profile with that office's id. Replies
 * on handleDataLiveData then read curPos: on "6" the list is reloaded and the cached office is
 * replaced by the tapped entry; on "1" that entry is removed. A tap must set curPos before either
 * reply arrives.
 */
package com.pribenix.apublic.organ

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.luck.picture.lib.tools.ToastUtils
import com.yanzhenjie.recyclerview.SwipeRecyclerView
import com.pribenix.apublic.R
import com.pribenix.base.BViewModel
import com.pribenix.base.activity.BaseActivity
import com.pribenix.base.bean.OrganListBean
import com.pribenix.base.utils.UserCache

class OrganSetActivity : BaseActivity(R.layout.activity_organ_set) {

    companion object {
        fun launch(context: Context) {
            context.startActivity(Intent(context, OrganSetActivity::class.java))
        }
    }

    private val mViewModel: BViewModel by lazy {
        ViewModelProvider(this@OrganSetActivity)[BViewModel::class.java]
    }

    lateinit var adapter: OrganSetAdapter
    /**
     * Position of the last tapped row. It starts at -1, is set only by the child-click listener,
     * and is read by the handleDataLiveData observer.
     */
    var curPos = -1
    /**
     * The adapter is given this same list, so refilling it in the officeList observer changes what
     * the adapter shows once it is notified.
     */
    var mDatas = ArrayList<OrganListBean>()

    override fun init() {
        findViewById<View>(R.id.bar).findViewById<TextView>(R.id.tvTitle).text = "机构切换"
        findViewById<View>(R.id.bar).findViewById<ImageView>(R.id.imgBack).setOnClickListener {
            finish()
        }

        adapter = OrganSetAdapter(R.layout.item_organ_set, mDatas)
        findViewById<SwipeRecyclerView>(R.id.recyclerView).adapter = adapter

        mViewModel.getOrganList()
        mViewModel.officeList.observe(this@OrganSetActivity) {
            mDatas.clear()
            mDatas.addAll(it)
            // The whole list has been replaced, so every row is refreshed rather than a range.
            adapter.notifyDataSetChanged()
        }

        // The adapter registers only tvSet as a child click view, so this runs only for that
        // button.
        adapter.setOnItemChildClickListener { adapter, view, position ->
            curPos = position
            // Name, avatar and phone are passed back unchanged from the cache, and only the office
            // id changes.
            mViewModel.updateUserInfo(UserCache.getUserName(this@OrganSetActivity),
                UserCache.getUserAvatar(this@OrganSetActivity), UserCache.getUserPhone(this@OrganSetActivity),mDatas[position].id)
        }

        mViewModel.handleDataLiveData.observe(this@OrganSetActivity) {
            when (it) {
                "6" -> {
                    mViewModel.getOrganList()
                    //刷新个人数据
                    UserCache.setOfficeId(mDatas[curPos].id)
                    UserCache.setOfficeName(mDatas[curPos].name)
                    ToastUtils.s(this@OrganSetActivity,"操作成功")
                }
                "1" -> {
                    // Removes the row from the backing list first, then notifies only that
                    // position so the other rows stay bound.
                    mDatas.removeAt(curPos)
                    adapter.notifyItemRemoved(curPos)
                }
            }
        }

    }
}
