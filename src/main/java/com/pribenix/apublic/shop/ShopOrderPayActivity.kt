/*
 * Shows a checkout screen for one product passed in through the launch intent, and lets the user
 * pick a delivery address and a payment method. It also holds result handlers for WeChat and
 * Alipay payments. init must run first: it reads the product, fills the product row with the
 * quantity fixed at one, and wires the address and payment-method clicks. The chosen address comes
 * back through onActivityResult under the ADDRESS request code and is kept in addressBean. The two
 * payment selectors share the isWxPay flag and swap their icons so that one shows as selected.
 */
package com.pribenix.apublic.shop

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.bumptech.glide.Glide
import com.pribenix.apublic.R
import com.pribenix.apublic.address.AddressListActivity
import com.pribenix.apublic.api.address.AddressBean
import com.pribenix.apublic.api.shop.ProductData
import com.pribenix.apublic.pay.AliPayHelper
import com.pribenix.base.activity.BaseActivity
import com.pribenix.base.utils.Utils
import com.pribenix.base.wxhelper.WeiXinAPIHelper
import com.pribenix.base.wxhelper.WxPayOrderInfo

class ShopOrderPayActivity : BaseActivity(R.layout.activity_shop_order_pay) {
    /**
     * Set only in init from the "data" extra; reading it before init runs throws
     * UninitializedPropertyAccessException.
     */
    lateinit var productData: ProductData
    /**
     * Null until an address comes back with RESULT_OK; stays null if that result lacks the
     * "address" extra.
     */
    private var addressBean: AddressBean? = null
    /**
     * true means WeChat Pay is selected; each selector click sets it outright, so repeated clicks
     * on the same icon leave it unchanged.
     */
    private var isWxPay = true
    /**
     * Request code that onActivityResult matches to recognise the address picker's reply.
     */
    val ADDRESS = 678
    override fun init() {
        // A missing "data" extra stops the screen here with a NullPointerException instead of
        // failing later.
        productData = intent.getParcelableExtra("data")
            ?: throw NullPointerException("null cannot be cast to non-null type com.pribenix.apublic.api.shop.ProductData")
        Glide.with(this).load(productData.eproduct_img_url).into(findViewById<ImageView>(R.id.ivLessonShow))
        findViewById<TextView>(R.id.tvLessonName).text = productData.eproduct_name
        findViewById<TextView>(R.id.tvLessonTeacher).text = productData.eproduct_info
        findViewById<TextView>(R.id.tvLessonPrice).text="¥${productData.eproduct_price}"
        findViewById<TextView>(R.id.tvLessonCount).text="x1"


        findViewById<ConstraintLayout>(R.id.tvChooseAddress).setOnClickListener {
            val intent = Intent(this, AddressListActivity::class.java)
            intent.putExtra("select",true)
            startActivityForResult(intent, ADDRESS)
        }

        findViewById<ImageView>(R.id.ivAliPaySelected).setOnClickListener {
            findViewById<ImageView>(R.id.ivAliPaySelected).setImageResource(R.mipmap.ic_selected)
            findViewById<ImageView>(R.id.ivWxPaySelected).setImageResource(R.mipmap.ic_un_selected)
            isWxPay = false
        }
        findViewById<ImageView>(R.id.ivWxPaySelected).setOnClickListener {
            findViewById<ImageView>(R.id.ivWxPaySelected).setImageResource(R.mipmap.ic_selected)
            findViewById<ImageView>(R.id.ivAliPaySelected).setImageResource(R.mipmap.ic_un_selected)
            isWxPay = true
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // A cancelled pick or any other request code leaves addressBean and the shown address as
        // they were.
        if (requestCode == ADDRESS && resultCode == Activity.RESULT_OK) {
            addressBean = data?.getParcelableExtra("address")
            findViewById<TextView>(R.id.tvName).text = addressBean?.consignee
            findViewById<TextView>(R.id.tvChoose).visibility = View.GONE
            findViewById<TextView>(R.id.tvMobile).text = addressBean?.mobile
            findViewById<TextView>(R.id.tvAddress).text = addressBean?.address
            // The default tag shows only for the exact string "1"; null or any other value hides
            // it.
            findViewById<TextView>(R.id.tvDefault).visibility =
                if (("1" == addressBean?.is_default)) View.VISIBLE else View.GONE
        }
    }

    private fun paySuccess() {

    }

    private fun doWxPay(wxPayOrderInfo: WxPayOrderInfo?) {
        // Null order info returns silently, with no toast and no listener set.
        if (wxPayOrderInfo == null) {
            return
        }
        // APP_ID is set from the order first, then the shared instance gets its context, then its
        // listener, then the pay call.
        WeiXinAPIHelper.APP_ID = wxPayOrderInfo.appid
        WeiXinAPIHelper.getInstance().setContext(this)
        WeiXinAPIHelper.getInstance().setmPayListener(object : WeiXinAPIHelper.PayListener {
            override fun onResult(isSuccess: Boolean, msg: String) {
                if (isSuccess) {
                    paySuccess()
                } else {
                    Utils.showToast(this@ShopOrderPayActivity, msg)
                }
            }
        })
        WeiXinAPIHelper.getInstance().doPay(wxPayOrderInfo)
    }

    private fun doAliPay(aliPayInfo: String?) {
        AliPayHelper.instance
            .doAliPay(this, aliPayInfo, object : AliPayHelper.PayListener {
                override fun onResult(isSuccess: Boolean, msg: String) {
                    if (isSuccess) {
                        paySuccess()
                    } else {
                        Utils.showToast(this@ShopOrderPayActivity, msg)
                    }
                }

            })
    }

    companion object {
        /**
         * Stores the product under "data", the key init reads, so launching through here is what
         * lets init find it.
         */
        fun launch(from: Context, sheet_data: ProductData) {
            val intent = Intent(from, ShopOrderPayActivity::class.java)
            intent.putExtra("data", sheet_data)
            from.startActivity(intent)
        }
    }
}
