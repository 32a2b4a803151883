/*
 * Shows the payment-success screen with the status bar set up for light content. It shows the paid
 * amount passed in by the caller. Its buttons lead back, to the main screen or to the order list.
 */
package com.pribenix.student.home.order

import android.content.Intent
import android.os.Build
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.pribenix.apublic.order.MyOrderActivity
import com.pribenix.base.activity.BaseActivity
import com.pribenix.student.R
import com.pribenix.student.main.MainActivity

class PaySuccessActivity : BaseActivity(R.layout.activity_pay_success) {

    private var orderViewModel: OrderViewModel? = null

    /**
     * Holds the "payValue" extra. It stays empty when the extra is missing.
     */
    private var payValue: String? = ""

    override fun initTitleBar() {
        // The safe call means an activity with no action bar skips the hide.
        with(supportActionBar) {
            this?.hide()
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = ContextCompat.getColor(this, android.R.color.white)
        }
    }

    override fun init() {
        initViews()

        // The amount label is only set when the extra is present. Otherwise it keeps the text from
        // the layout.
        if (intent.hasExtra("payValue")) {
            payValue = intent.getStringExtra("payValue")
            val tvOrderValue = findViewById<TextView>(R.id.tvOrderValue)

            // Puts the fullwidth yen sign before the amount, so "12.50" shows as "¥12.50".
            tvOrderValue.text = "\uffe5$payValue"
        }
    }

    private fun initViews() {
        val ivBack = findViewById<ImageView>(R.id.ivBack)
        val btnGoHome = findViewById<Button>(R.id.btnGoHome)
        val btnGoOrder = findViewById<Button>(R.id.btnGoOrder)

        ivBack.setOnClickListener {
            finish()
        }

        // This screen is not finished, so it stays on the back stack under the main screen.
        btnGoHome.setOnClickListener {
            val intent = Intent(this@PaySuccessActivity, MainActivity::class.java)
            startActivity(intent)
        }

        btnGoOrder.setOnClickListener {
            val intent = Intent(this@PaySuccessActivity, MyOrderActivity::class.java)
            // The activity class is passed as a Serializable extra under the key "pay_activity".
            intent.putExtra("pay_activity", SubmitOrderActivity::class.java)
            startActivity(intent)
            // Finishing here means that going back from the order list skips this success screen.
            finish()
        }
    }
}
