/*
 * Hosts the order list screen, a ViewPager of order fragments chosen by the isShopMode extra and
 * linked to a TabLayout in both directions. payOrder opens the payment Activity class passed in
 * the pay_activity extra. The screen registers with EventBus in init and unregisters in onDestroy,
 * and finishes itself when a type 103 message arrives.
 */
package com.pribenix.apublic.order

import android.content.Intent
import android.view.View
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.pribenix.apublic.R
import com.pribenix.apublic.shop.order.ShopOrderFragment
import com.pribenix.base.EventBusMessage
import com.pribenix.base.activity.BaseActivity
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MyOrderActivity : BaseActivity(R.layout.activity_my_order) {


    /**
     * Null when the extra is missing, which makes payOrder return without doing anything.
     */
    private var payActivityClazz : Class<*>? = null

    private var isShopMode = false

    override fun initTitleBar() {

        // Assigning a single flag clears any other system UI flags on the decor view.
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    }

    override fun init() {
        // Must stay paired with the unregister call in onDestroy.
        EventBus.getDefault().register(this)

        if (intent.hasExtra("pay_activity")) {
            payActivityClazz = intent.getSerializableExtra("pay_activity") as Class<*>?
        }


        isShopMode = intent.getBooleanExtra("isShopMode",false)

        findViewById<ImageView>(R.id.btnBack).setOnClickListener {
            onBackPressed()
        }

        // The tabs are hidden but still bound below, so the tab and page syncing only shows if
        // this visibility changes.
        findViewById<TabLayout>(R.id.tabLayout).visibility = View.GONE

        findViewById<TabLayout>(R.id.tabLayout).addOnTabSelectedListener(object :TabLayout.OnTabSelectedListener{
            override fun onTabReselected(tab: TabLayout.Tab?) {

            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {

            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                // A null tab falls back to page 0.
                findViewById<ViewPager>(R.id.viewpager)
                    .setCurrentItem(tab?.position ?: 0, true)
            }
        })


        // Shop mode shows four ShopOrderFragment pages numbered 0 to 3. Otherwise there is a
        // single OrderFragment page 0.
        if (isShopMode){
            findViewById<ViewPager>(R.id.viewpager).adapter = OrderPagerAdapter(supportFragmentManager, listOf(
                ShopOrderFragment.newInstance(0),
                ShopOrderFragment.newInstance(1),
                ShopOrderFragment.newInstance(2),
                ShopOrderFragment.newInstance(3)

            ))
        }else{

            findViewById<ViewPager>(R.id.viewpager).adapter = OrderPagerAdapter(supportFragmentManager, listOf(
                OrderFragment.newInstance(0)
            ))
        }

        // Rebuilds the tabs to match the adapter, one per page, titled through getPageTitle.
        findViewById<TabLayout>(R.id.tabLayout).setupWithViewPager(findViewById<ViewPager>(R.id.viewpager))
    }

    /**
     * Passes the order as the order_info extra to the payment screen.
     */
    fun payOrder(order: MyOrderData){
        val clazz = payActivityClazz ?: return
        val intent = Intent(this, clazz)
        intent.putExtra("order_info", order)
        startActivity(intent)

    }

    /**
     * The fragments are created up front, and getItem returns the same instances each time. Only
     * the current page is resumed.
     */
    inner class OrderPagerAdapter (fm:FragmentManager, private val fragments: List<Fragment>) : FragmentStatePagerAdapter(fm,BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT){
        override fun getCount() = fragments.size

        override fun getItem(position: Int): Fragment {
            return fragments[position]
        }

        override fun getPageTitle(position: Int): CharSequence? {
            // The order_type array needs at least as many entries as there are pages (four in shop
            // mode), or this index goes out of bounds.
            return this@MyOrderActivity.resources.getStringArray(R.array.order_type)[position]
        }

    }


    /**
     * Delivery on the main thread lets finish run on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: EventBusMessage<*>){
        // Message type 103 closes this screen
        when(event.msgType){
            103 ->{
                finish()
            }
        }
    }
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

}
