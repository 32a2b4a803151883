/*
 * Lets the user add a new shipping address or edit one passed in the intent, with one
 * AddressAddRequest as the shared form state. init picks the mode, copies any existing AddressBean
 * into the request and views, wires the clicks and builds the view model. The city picker and
 * default switch write into the request as they change. On submit, the text fields are copied in
 * and the request goes to the add or the update call, whose observer closes the screen on success.
 */
package com.pribenix.apublic.address

import android.view.View
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ImageView
import android.widget.Switch
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.lljjcoder.Interface.OnCityItemClickListener
import com.lljjcoder.bean.CityBean
import com.lljjcoder.bean.DistrictBean
import com.lljjcoder.bean.ProvinceBean
import com.lljjcoder.style.cityjd.JDCityConfig
import com.lljjcoder.style.cityjd.JDCityPicker
import com.pribenix.apublic.R
import com.pribenix.apublic.api.ApiHelper
import com.pribenix.apublic.api.ApiService
import com.pribenix.apublic.api.ViewModelFactory
import com.pribenix.apublic.api.address.AddressAddRequest
import com.pribenix.apublic.api.address.AddressBean
import com.pribenix.base.activity.BaseActivity
import com.pribenix.base.helper.showToast
import com.pribenix.base.network.RetrofitBuilder
import com.pribenix.base.network.Status
import com.pribenix.base.utils.UserCache

class AddAddressActivity: BaseActivity(R.layout.activity_add_address), View.OnClickListener {
    private lateinit var viewModel: AddressViewModel
    /**
     * One mutable request lives for the whole screen, and both the add and the update calls send
     * it.
     */
    private var addressAddRequest = AddressAddRequest()
    /**
     * Set once in init; it chooses the title and whether submit calls update or add.
     */
    private var isEdit = false
    override fun init() {
        // An address passed in as "bean" means it is being edited
        try {
            // getParcelableExtra returns null when there is no "bean" extra, and bean!! then
            // throws, so the catch branch becomes add mode.
            val bean = intent.getParcelableExtra<AddressBean>("bean")
            updateUI(bean!!)
            isEdit = true
        } catch (e: Exception) {
            isEdit = false
            // New addresses start as not default until the switch is turned on.
            addressAddRequest.is_default = "0"
        }
        findViewById<TextView>(R.id.tvAdd).setOnClickListener(this)
        findViewById<TextView>(R.id.tvAddress).setOnClickListener(this)
        findViewById<ImageView>(R.id.ivBack).setOnClickListener(this)
        findViewById<TextView>(R.id.tvTitle).text = if (isEdit) "更新收货地址" else "添加收货地址"
        // Token and user id are filled after updateUI in both modes, so they are present in the
        // request whether or not a bean came in.
        addressAddRequest.token = UserCache.getToken()
        addressAddRequest.user_id = UserCache.getUserId()
        // The listener is attached after updateUI may have checked the switch, so that check does
        // not fire it; is_default was already copied from the bean.
        findViewById<Switch>(R.id.toggle).setOnCheckedChangeListener(object :
            CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                addressAddRequest.is_default = if (isChecked) "1" else "0"
            }
        })
        viewModel = ViewModelProviders.of(
            this,
            ViewModelFactory(
                ApiHelper(
                    RetrofitBuilder.getService(
                        ApiService::class.java,
                        ApiService.BASE_URL
                    )
                )
            )
        )[AddressViewModel::class.java]
    }

    private fun updateUI(bean: AddressBean) {
        // The id is copied only here, in edit mode; the add path leaves it at AddressAddRequest's
        // default.
        addressAddRequest.id = bean.id
        addressAddRequest.consignee = bean.consignee
        addressAddRequest.mobile = bean.mobile
        addressAddRequest.address = bean.address
        addressAddRequest.is_default = bean.is_default
        addressAddRequest.region_province = bean.region_province
        addressAddRequest.region_city = bean.region_city
        addressAddRequest.region_country = bean.region_country

        findViewById<EditText>(R.id.etName).setText(addressAddRequest.consignee)
        findViewById<EditText>(R.id.etMobile).setText(addressAddRequest.mobile)
        findViewById<EditText>(R.id.etDetail).setText(addressAddRequest.address)
        // Region names are joined with no separator, the same way onSelected writes them, so the
        // two displays match.
        findViewById<TextView>(R.id.tvAddress).setText(addressAddRequest.region_province + addressAddRequest.region_city + addressAddRequest.region_country)
        // Only "1" checks the switch; any other value leaves the switch as the layout set it.
        if (addressAddRequest.is_default == "1"){
            findViewById<Switch>(R.id.toggle).isChecked = true
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivBack -> {
                finish()
            }
            R.id.tvAdd -> {
                // Text fields are read and trimmed only at submit time; region and the default
                // flag were already written by the picker and the switch.
                addressAddRequest.consignee = findViewById<EditText>(R.id.etName).text.toString().trim()
                addressAddRequest.mobile = findViewById<EditText>(R.id.etMobile).text.toString().trim()
                addressAddRequest.address = findViewById<EditText>(R.id.etDetail).text.toString().trim()
                if (isEdit){
                    updateAddress()
                }else{
                    saveAddress()
                }
            }
            R.id.tvAddress -> {
                // A new picker with province, city and district levels is built on each tap; only
                // a finished selection changes the request, and cancelling keeps the previous
                // region.
                JDCityPicker().apply {
                    val cfg: JDCityConfig = JDCityConfig.Builder().build()
                    cfg.setShowType(JDCityConfig.ShowType.PRO_CITY_DIS)
                    init(this@AddAddressActivity)
                    setConfig(cfg)
                    setOnCityItemClickListener(object : OnCityItemClickListener() {
                        override fun onSelected(
                            province: ProvinceBean,
                            city: CityBean,
                            district: DistrictBean
                        ) {
                            addressAddRequest.region_province = province.name
                            addressAddRequest.region_city = city.name
                            addressAddRequest.region_country = district.name
                            findViewById<TextView>(R.id.tvAddress).text =
                                province.name + city.name + district.name
                        }

                        override fun onCancel() {

                        }
                    })
                    showCityPicker()
                }

            }
        }
    }

    private fun saveAddress() {
        // The returned LiveData is observed with this activity as owner; only SUCCESS reacts, with
        // a toast and finish, while other statuses leave the screen open.
        viewModel.addAddress(addressAddRequest).observe(this, Observer {
            it?.let {
                when (it.status) {
                    Status.SUCCESS -> {
                        showToast("添加成功")
                        finish()
                    }
                    else -> {

                    }
                }
            }
        })
    }


    private fun updateAddress() {
        // Same flow as saveAddress, but the request, carrying the id from updateUI, goes through
        // updateAddress.
        viewModel.updateAddress(addressAddRequest).observe(this, Observer {
            it?.let {
                when (it.status) {
                    Status.SUCCESS -> {
                        showToast("更新成功")
                        finish()
                    }
                    else -> {

                    }
                }
            }
        })
    }
}
