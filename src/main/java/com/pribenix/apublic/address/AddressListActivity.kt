/*
 * Shows the signed-in user's addresses in a refreshable list, with edit and delete actions, and a
 * pick-and-return action when launched with the "select" extra set. init builds the view model and
 * wires the refresh header, the buttons and the adapter listeners. onResume then loads the list
 * through fetchData, which passes a successful result to handleData to fill dataList. A delete is
 * confirmed in a dialog, sent by deleteAddress and followed by a reload with pageNumber reset to
 * 1. Both requests carry the token and user id read from UserCache.
 */
package com.pribenix.apublic.address

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Parcelable
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.scwang.smart.refresh.header.ClassicsHeader
import com.pribenix.apublic.R
import com.pribenix.apublic.api.ApiHelper
import com.pribenix.apublic.api.ApiService
import com.pribenix.apublic.api.ViewModelFactory
import com.pribenix.apublic.api.address.AddressBean
import com.pribenix.apublic.api.address.AddressListRequest
import com.pribenix.apublic.api.address.DeleteAddressRequest
import com.pribenix.base.activity.BaseActivity
import com.pribenix.base.helper.showToast
import com.pribenix.base.network.RetrofitBuilder
import com.pribenix.base.network.Status
import com.pribenix.base.utils.UserCache
import kotlinx.android.synthetic.main.activity_address_list.*

/**
 * 地址列表
 */
class AddressListActivity : BaseActivity(R.layout.activity_address_list){

    // Read from the launching intent in init; only when true does tapping a row return that
    // address to the caller.
    private var select:Boolean = false //是否选择地址
    private lateinit var viewModel: AddressViewModel
    // handleData clears dataList only when this is 1, so each reload path sets it to 1 before
    // fetching.
    private var pageNumber = 1
    private lateinit var aAdapter: AddressAdapter
    // aAdapter holds this same list, so it is changed in place (clear, addAll) and followed by
    // notifyDataSetChanged rather than replaced.
    var dataList = ArrayList<AddressBean>()

    override fun init() {
        select = intent.getBooleanExtra("select",false)
        // The factory gives the view model an ApiHelper built over the Retrofit service for
        // ApiService.BASE_URL.
        viewModel = ViewModelProviders.of(
            this, ViewModelFactory(ApiHelper(RetrofitBuilder.getService(ApiService::class.java,
                ApiService.BASE_URL)))).get(
            AddressViewModel::class.java)


        swipeRefresh.setRefreshHeader(ClassicsHeader(this))
        // Pull-to-refresh starts again from the first page; fetchData stops the spinner on success
        // or error.
        swipeRefresh.setOnRefreshListener {
            pageNumber = 1
            fetchData()
        }
        ivBack.setOnClickListener{
            finish()
        }
        tvAdd.setOnClickListener {
            startActivity(Intent(this,AddAddressActivity::class.java))
        }
        aAdapter = AddressAdapter(R.layout.item_address_list, dataList)
        rvList.adapter = aAdapter
        aAdapter.setOnItemChildClickListener { adapter, view, i ->

            when(view.id){
                R.id.imgEdit ->{
                    val intent = Intent(this,AddAddressActivity::class.java)
                    // The row's bean goes to AddAddressActivity as a Parcelable extra under
                    // "bean"; the list is reloaded in onResume on return.
                    intent.putExtra("bean",dataList[i] as Parcelable)
                    startActivity(intent)
                }
                R.id.tvDel ->{
                    val builder = AlertDialog.Builder(this);
                    builder.setCancelable(false);
                    builder.setTitle("删除");
                    builder.setMessage("是否删除地址");
                    builder.setPositiveButton("确定", object : DialogInterface.OnClickListener {
                        override fun onClick(p0: DialogInterface?, p1: Int) {
                            // Only the address id is sent; the list is reloaded after a successful
                            // delete.
                            deleteAddress(dataList[i].id)
                        }
                    })
                    builder.setNegativeButton("取消", object : DialogInterface.OnClickListener {
                        override fun onClick(p0: DialogInterface?, p1: Int) {

                        }
                    })
                    builder.show();
                }

            }
        }


        // Row taps are wired only in select mode; the chosen AddressBean is returned as the
        // "address" extra with RESULT_OK.
        if(select){
            aAdapter.setOnItemClickListener { adapter, view, i ->
                val intent = Intent()
                intent.putExtra("address",dataList[i] as Parcelable)
                setResult(Activity.RESULT_OK,intent)
                finish()
            }
        }
    }

    // Loading here rather than in init also refreshes the list after coming back from adding or
    // editing an address.
    override fun onResume() {
        super.onResume()
        fetchData()
    }


    // Any status other than SUCCESS is ignored, so a failed delete leaves the list as it was and
    // shows no message.
    fun deleteAddress(s:String){
        val request = DeleteAddressRequest(UserCache.getToken(),UserCache.getUserId(),s)
        viewModel.deleteAddress(request).observe(this, Observer {
            when(it?.status){
                Status.SUCCESS ->{
                    showToast("删除成功")
                    pageNumber=1
                    fetchData()
                }
                else -> {}
            }
        })
    }

    private fun fetchData() {
        val request = AddressListRequest(UserCache.getToken(), UserCache.getUserId())
        viewModel.getAddressList(request).observe(this,androidx.lifecycle.Observer {
            when(it?.status){
                // Only SUCCESS and ERROR end the refresh and load-more animations. A success with
                // null data throws here because of the !!.
                Status.SUCCESS ->{
                    swipeRefresh.finishLoadMore()
                    swipeRefresh.finishRefresh()
                    handleData(it.data!!.data)
                }
                Status.ERROR ->{
                    swipeRefresh.finishLoadMore()
                    swipeRefresh.finishRefresh()
                }
                else -> {}
            }
        })
    }

    // With pageNumber 1 and 3 rows shown, a response of 2 addresses leaves exactly those 2; with
    // any other pageNumber the 2 would be appended to make 5.
    private fun handleData(data: List<AddressBean>){
        if(pageNumber ==1){
            dataList.clear()
        }
        dataList.addAll(data)
        aAdapter.notifyDataSetChanged()
    }
}
