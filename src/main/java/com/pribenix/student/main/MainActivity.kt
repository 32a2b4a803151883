/*
 * Hosts a three-page main screen: a ViewPager holding the home, study and mine fragments, kept in
 * step with a bottom navigation bar in both directions. Taps on the study and mine tabs go through
 * click listeners installed by reflection on the navigation menu's private presenter and menu
 * fields, so a study tap with no cached user id opens the login screen instead of switching pages.
 * On start it picks an initial page from intent extras, asks the server for a newer release and
 * may start a download, shows a badge on the mine tab for unread pushes, and registers the push
 * id. EventBus messages carrying push payloads open matching detail screens, and message type 101
 * re-registers push and logs screen size and network state.
 */
package com.pribenix.student.main

import android.annotation.SuppressLint
import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Point
import android.os.Process
import android.text.TextUtils
import android.util.Log
import android.view.KeyEvent
import android.view.MenuItem
import android.view.View
import androidx.appcompat.view.menu.MenuBuilder
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager
import cn.jpush.android.api.JPushInterface
import com.azhon.appupdate.config.UpdateConfiguration
import com.azhon.appupdate.listener.OnButtonClickListener
import com.azhon.appupdate.listener.OnDownloadListenerAdapter
import com.azhon.appupdate.manager.DownloadManager
import com.google.android.material.badge.BadgeDrawable
import com.google.android.material.bottomnavigation.BottomNavigationItemView
import com.google.android.material.bottomnavigation.BottomNavigationMenuView
import com.google.android.material.bottomnavigation.BottomNavigationPresenter
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.pribenix.apublic.api.ApiHelper
import com.pribenix.apublic.api.ApiService
import com.pribenix.apublic.api.PushUpdateRequestContent
import com.pribenix.apublic.api.UpdateRequestContent
import com.pribenix.apublic.api.ViewModelFactory
import com.pribenix.apublic.api.login.LoginApiHelper
import com.pribenix.apublic.api.login.LoginViewModelFactory
import com.pribenix.apublic.api.login.PushContent
import com.pribenix.apublic.api.update.UpdateInfo
import com.pribenix.apublic.api.update.UpdateViewModel
import com.pribenix.apublic.login.LoginActivity
import com.pribenix.apublic.login.LoginViewModel
import com.pribenix.apublic.message.MessageViewModel
import com.pribenix.apublic.order.OrderDetailActivity
import com.pribenix.apublic.study.StudentInfoActivity
import com.pribenix.apublic.study.StudentPartnerDetailActivity
import com.pribenix.apublic.study.StudyFragment
import com.pribenix.apublic.study.StudyMainDetailActivity
import com.pribenix.apublic.study.TeacherPartnerDetailActivity
import com.pribenix.apublic.user.UserInfoActivity
import com.pribenix.apublic.utils.AlexStatusBarUtils
import com.pribenix.apublic.webpage.WebPage
import com.pribenix.base.BViewModel
import com.pribenix.base.EventBusMessage
import com.pribenix.base.activity.BaseActivity
import com.pribenix.base.network.RetrofitBuilder
import com.pribenix.base.network.Status
import com.pribenix.base.utils.QuickUtils
import com.pribenix.base.utils.UserCache
import com.pribenix.base.utils.Utils
import com.pribenix.base.utils.getAppVersionCode
import com.pribenix.base.utils.getAppVersionName
import com.pribenix.component.ZLViewPage
import com.pribenix.live.utils.NetUtils
import com.pribenix.push.PushBean
import com.pribenix.student.R
import com.pribenix.student.home.HomeFragment
import com.pribenix.student.mine.MineFragment
import java.lang.reflect.Field
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MainActivity : BaseActivity(R.layout.activity_main), OnButtonClickListener {

    /**
     * Holds the badge last created by setBotRed; removing the badge from the bar does not reset
     * this field.
     */
    private var badge: BadgeDrawable? = null


    /**
     * Built on first use with the default provider; in this class it only sends the user log for
     * message type 101.
     */
    internal val mViewModel: BViewModel by lazy {
        ViewModelProvider(this).get(BViewModel::class.java)
    }

    /**
     * Created lazily on the first checkUpdate in initData, through a factory wrapping an ApiHelper
     * over the BASE_URL service.
     */
    private val updateViewModel: UpdateViewModel by lazy {
        ViewModelProviders.of(
            this,
            ViewModelFactory(ApiHelper(RetrofitBuilder.getService(ApiService::class.java, ApiService.BASE_URL)))
        ).get(UpdateViewModel::class.java)
    }

    override fun initTitleBar() {
        supportActionBar?.hide()
        // Assigning the flag replaces all other system UI flags, leaving only the light status
        // bar, so icons draw dark over the transparent bar set in init.
        this.window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    }

    override fun init() {
        AlexStatusBarUtils.setTransparentStatusBar(this, null)
        // Pairs with the unregister in onDestroy; onMessageEvent only receives events between the
        // two calls.
        EventBus.getDefault().register(this)
        // A user with a token but no stored user name is sent to fill in user info; this screen
        // keeps initialising underneath.
        if (!TextUtils.isEmpty(UserCache.getToken()) && TextUtils.isEmpty(UserCache.getUserName(this))) {
            UserInfoActivity.launch(this)
        }
        val viewPage = findViewById<ZLViewPage>(R.id.homeViewPager)
        // The page order fixes the indexes used elsewhere: 0 home, 1 study, 2 mine, which must
        // match the bottom menu order that onPageSelected and needLogin rely on.
        viewPage.adapter = HomePagerAdapter(
            supportFragmentManager, listOf(
                HomeFragment.newInstance(), StudyFragment.newInstance(), MineFragment.newInstance()
            )
        )
        viewPage.setNoScrollSwitch(true)
        viewPage.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            // Mirrors every page change, including jumps made by initData, onto the bottom bar by
            // checking the menu item at the same position.
            override fun onPageSelected(position: Int) {
                val bottomNavigationView = findViewById<BottomNavigationView>(R.id.bottomNavigation)
                bottomNavigationView.menu.getItem(position).isChecked = true
            }

        })
        initBottomNavigation()
        initData()
        initPush()
    }

    /**
     * Used only by initPush to send the push id to the server.
     */
    private val loginViewModel: LoginViewModel by lazy {
        ViewModelProviders.of(
            this,
            LoginViewModelFactory(
                LoginApiHelper(
                    RetrofitBuilder.getService(
                        ApiService::class.java,
                        ApiService.BASE_URL
                    )
                )
            )
        ).get(LoginViewModel::class.java)
    }

    private fun initPush() {
        // Tablets skip push registration entirely.
        if (QuickUtils.isPad(this)) return
        // A cached push id is preferred; the JPush registration id is used only when the cache is
        // empty, and if both are empty nothing is sent.
        var pushId: String = UserCache.getPushId(this)
        if (pushId.isEmpty()) {
            pushId = JPushInterface.getRegistrationID(this)
        }
        Log.w("jpush", "initPush: $pushId")
        if (UserCache.getUserId().isNotEmpty() && pushId.isNotEmpty()) {
            val userId = UserCache.getUserId()
            val token = UserCache.getToken()
            val userType = UserCache.getUserType()
            // The result is ignored; the empty observer only ties the returned LiveData to this
            // activity's lifecycle.
            loginViewModel.setPushId(PushContent(userType, userId, token, pushId)).observe(this, Observer { })
        }
    }

    private fun initBottomNavigation() {
        val bottomNavigationView = findViewById<BottomNavigationView>(R.id.bottomNavigation)
        // 切换到所选菜单对应的页面，需要登录时跳转登录页面
        bottomNavigationView.setOnNavigationItemSelectedListener { menuItem ->
            var index = 0
            // Finds the tapped item's position by id; the last match wins and 0 is kept if none
            // matches.
            for (i in 0 until bottomNavigationView.menu.size()) {
                if (bottomNavigationView.menu.getItem(i).itemId == menuItem.itemId) {
                    index = i
                }
            }
            // Returning false keeps the previous tab checked while the login screen opens with
            // this class in the logined_activity extra.
            if (needLogin(index)) {
                startActivity(Intent(this, LoginActivity::class.java).putExtra("logined_activity", MainActivity::class.java))
                false
            } else {
                // Passing false switches pages without the smooth-scroll animation.
                findViewById<ZLViewPage>(R.id.homeViewPager).setCurrentItem(index, false)
                true
            }
        }
        // Must run after the selection listener is set, since the custom click listeners hand
        // accepted taps back through performItemAction.
        initBottomMenuItems()
    }

    /**
     * Only index 1 (study) can require login, and only while the cached user id is null or empty;
     * every other index returns false.
     */
    internal fun needLogin(index: Int): Boolean {
        return when (index) {
            1 -> { // 学习
                UserCache.getUserId()?.isEmpty() ?: true
            }
            0, 2 -> false
            else -> false
        }

    }

    /**
     * 拦截底部点击事件，实现底部菜单点击不直接显示fragment，而是会跳转ViewPage
     * 拦截学习和我的，学习在拦截之前先判断是否需要登录，如果需要登陆则跳转登录页面
     */
    @SuppressLint("RestrictedApi")
    private fun initBottomMenuItems() {
        val bottomNavigationView = findViewById<BottomNavigationView>(R.id.bottomNavigation)
        // Assumes the first child of BottomNavigationView is its menu view; presenter and menu are
        // private fields looked up by name on that view's runtime class.
        val menuView = bottomNavigationView.getChildAt(0) as BottomNavigationMenuView
        val viewMenu = menuView::class.java
        var presenter: Field? = null
        var menu: Field? = null

        try {
            presenter = viewMenu.getDeclaredField("presenter")
            menu = viewMenu.getDeclaredField("menu")
            menu.isAccessible = true
        } catch (e: NoSuchFieldException) {
            e.printStackTrace()
        }

        presenter!!.isAccessible = true
        menu!!.isAccessible = true

        val bottomNavigationPresenter = presenter.get(menuView) as BottomNavigationPresenter
        val menuBuilder = menu.get(menuView) as MenuBuilder
        // Only study and mine get custom click listeners; the home item keeps its default click
        // behaviour.
        setBottomClickListener(menuView, menuBuilder, bottomNavigationPresenter, R.id.menu_study)
        setBottomClickListener(menuView, menuBuilder, bottomNavigationPresenter, R.id.menu_mine)

    }

    @SuppressLint("RestrictedApi")
    private fun setBottomClickListener(
        menuView: BottomNavigationMenuView, menu: MenuBuilder,
        presenter: BottomNavigationPresenter, resourceId: Int
    ) {
        try {
            // Relies on each item view carrying the id of its menu item.
            val item = menuView.findViewById<View>(resourceId)
            item.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    val itemData = (v as BottomNavigationItemView).itemData
                    val item = itemData as MenuItem
                    // Every tab but mine gets the login check, which with the two calls above
                    // means study only.
                    if (resourceId != R.id.menu_mine) {
                        // The expression is true both for an empty id and for a null id, so either
                        // opens login and drops the tap.
                        if (UserCache.getUserId()?.isEmpty() != false) {
                            startActivity(Intent(this@MainActivity, LoginActivity::class.java).putExtra("logined_activity", MainActivity::class.java))
                            return
                        }
                    }
                    // Flag 0 runs the normal selection path, so the listener from
                    // initBottomNavigation decides the page; if the action reports false, the item
                    // is checked directly.
                    if (!menu.performItemAction(item, presenter, 0)) {
                        item.isChecked = true
                    }
                }
            })
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        }

    }

    /**
     * Only calls super: the new intent is not passed to setIntent and initData does not rerun, so
     * its extras are not read here.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
    }

    companion object {
        /**
         * Key for the caller tag; initData compares its value with EXTRA_FROM_JPUSH.
         */
        private const val EXTRA_FROM = "EXTRA_FROM"
        const val EXTRA_FROM_JPUSH = "EXTRA_FROM_JPUSH"

        fun launch(from: String, fromContext: Context) {
            val intent = Intent(fromContext, MainActivity::class.java)
            intent.putExtra(EXTRA_FROM, from)
            // NEW_TASK allows starting from a non-activity context; CLEAR_TOP removes activities
            // above an existing instance in the task.
            intent.flags =
                Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            fromContext.startActivity(intent)
        }
    }

    private fun initData() {
        // Opening from a push selects page 2 (mine); an index extra read next is applied
        // afterwards and wins when both are present.
        if (intent.getStringExtra(EXTRA_FROM) == EXTRA_FROM_JPUSH) {
            val viewPage = findViewById<ZLViewPage>(R.id.homeViewPager)
            viewPage.setCurrentItem(2, true)
        }
        // -1 marks the index extra as absent.
        var index = intent.getIntExtra("index", -1)
        if (index != -1) {
            val viewPage = findViewById<ZLViewPage>(R.id.homeViewPager)
            viewPage.setCurrentItem(index, true)
        }
        val contents = UpdateRequestContent()
        contents.user_id = UserCache.getUserId()
        contents.token = UserCache.getToken()
        contents.user_type = UserCache.getUserType()
        // The version name is sent as app_rank, while handleUpgrade compares the returned app_rank
        // with the version code.
        contents.app_rank = getAppVersionName()
        updateViewModel.checkUpdate(contents).observe(
            this
        ) {
            // Only SUCCESS is acted on; every other status is ignored.
            it?.let { resource ->
                when (resource.status) {
                    Status.SUCCESS -> {
                        handleUpgrade(resource.data?.data)
                    }
                    else -> {
                    }
                }
            }
        }
        val bodyPush = PushUpdateRequestContent(UserCache.getUserId(), UserCache.getToken())
        viewModel.getPushCount(bodyPush).observe(this) {
            it?.let { resource ->
                when (resource.status) {
                    Status.SUCCESS -> {
                        try {
                            // A null body or a value toInt cannot convert throws and is treated as
                            // zero; for example 3 shows the badge and 0 removes it.
                            val parseInt = resource.data!!.data.unread_count.toInt()
                            setBotRed(parseInt)
                        } catch (e: Exception) {
                            setBotRed(0)
                        }
                    }
                    else -> {
                    }
                }
            }
        }
    }

    private val viewModel: MessageViewModel
            by lazy {
                ViewModelProviders.of(
                    this,
                    ViewModelFactory(ApiHelper(RetrofitBuilder.getService(ApiService::class.java, ApiService.BASE_URL)))
                ).get(MessageViewModel::class.java)
            }

    private var progressDialog: ProgressDialog? = null
    /**
     * Parses the server's app_rank and compares it with this build's version code; a missing or
     * non-numeric rank stays 0 and never prompts. Example: rank "12" against code 11 opens the
     * dialog, while "11" or "abc" does nothing. must_be_update equal to "1" makes the update
     * forced.
     */
    private fun handleUpgrade(appData: UpdateInfo?) {
        appData?.let {
            var rank = 0
            try {
                rank = it.app_rank.toInt()
            } catch (e: java.lang.Exception) {
            }
            if (rank != 0 && rank > getAppVersionCode()) {
                // The download file name is the server app name plus .apk.
                val appName = appData.app_name + ".apk"
                showAppUpdateDialog(
                    appData.app_url, appName, appData.update_content, appData.app_version, appData.must_be_update == "1"
                )
            }
        }

    }

    /**
     * Any count above zero shows a badge with no number on the mine tab; zero or less removes it.
     */
    fun setBotRed(value: Int) {
        if (value > 0) {
            badge = findViewById<BottomNavigationView>(R.id.bottomNavigation).getOrCreateBadge(R.id.menu_mine)
            badge?.setBackgroundColor(Color.parseColor("#ffe85230"))//设置背景色
        } else {
            findViewById<BottomNavigationView>(R.id.bottomNavigation).removeBadge(R.id.menu_mine)
        }
    }

    /**
     * The last parameter switches the dialog into forced-upgrade mode.
     */
    private fun showAppUpdateDialog(url: String, apkName: String, disc: String, versionName: String, so: Boolean) {
        val configuration = UpdateConfiguration()
            .setEnableLog(true)
            .setJumpInstallPage(true)
            .setDialogProgressBarColor(Color.parseColor("#E743DA"))
            .setDialogButtonTextColor(Color.WHITE)
            .setShowNotification(true)
            .setShowBgdToast(false)
            .setForcedUpgrade(so)
            .setButtonClickListener(this)
            .setOnDownloadListener(object : OnDownloadListenerAdapter() {
                override fun downloading(max: Int, progress: Int) {
                    // Converts progress into a whole percent, e.g. 512 of 2048 gives 25; a max of
                    // 0 yields NaN, which toInt turns into 0, so nothing is shown.
                    val curr = (progress.toDouble() / max.toDouble() * 100.0).toInt()
                    if (curr > 0) {
                        // The first positive percent only creates and shows the dialog at 0; later
                        // calls move the bar.
                        if (progressDialog == null) {
                            progressDialog = ProgressDialog(this@MainActivity)
                            progressDialog!!.setTitle("请稍后")
                            progressDialog!!.setMessage("安装包下载中...")
                            progressDialog!!.max = 100
                            progressDialog!!.progress = 0
                            progressDialog!!.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL)
                            progressDialog!!.show()
                        } else {
                            progressDialog!!.progress = curr
                        }
                        // At 100 the dialog is dismissed, but the field still holds the instance.
                        if (curr == 100) {
                            progressDialog!!.dismiss()
                        }
                    }
                }
            })
        // Removes every V from the version name, e.g. V1.2.3 becomes 1.2.3.
        val apkVersionName = versionName.replace("V", "")
        apkVersionName.replace(".", "")
        // Starts the download at once with the dialog configuration built above.
        DownloadManager.getInstance(this)
            .setApkName(apkName)
            .setApkUrl(url)
            .setSmallIcon(R.mipmap.ic_launcher)
            .setShowNewerToast(true)
            .setConfiguration(configuration)
            .setApkVersionCode(111111)
            .setApkVersionName(apkVersionName)
            .setApkDescription(disc)
            .download()
    }

    /**
     * Required by OnButtonClickListener; the button id is only logged.
     */
    override fun onButtonClick(id: Int) {
        Log.e("TAG", id.toString())
    }

    /**
     * Setting selectedItemId goes through the same selection listener as a tap, so the study login
     * check still applies.
     */
    fun selectItem(index: Int) {
        val bottomNavigationView = findViewById<BottomNavigationView>(R.id.bottomNavigation)
        bottomNavigationView.selectedItemId = bottomNavigationView.menu.getItem(index).itemId
    }

    /**
     * Time of the last back press that showed the exit hint; 0 means none yet.
     */
    private var exitTime: Long = 0


    /**
     * A back press more than 2000 ms after the last hint shows it again, a second one within 2000
     * ms exits; e.g. hint at 10000, exit at 11500, but a press at 12500 only shows the hint.
     * Volume keys keep default handling; all other keys are consumed.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        return when {
            keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_DOWN -> {
                if (System.currentTimeMillis() - exitTime > 2000) {
                    Utils.showToast(this, "再按一次退出APP")
                    exitTime = System.currentTimeMillis()
                } else {
                    exitApp()
                }
                true
            }

            keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN ->
                super.onKeyDown(keyCode, event)

            else -> true
        }
    }

    private fun exitApp() {
        try {
            // Kills the whole process rather than finishing the activity, so onDestroy and its
            // EventBus unregister do not run.
            Process.killProcess(Process.myPid())
        } catch (e: Exception) {
            e.printStackTrace()
        }


    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 8900 with RESULT_OK opens login with show_close set to false, then finishes
        // this screen.
        if (requestCode == 8900 && resultCode == Activity.RESULT_OK) {
            val intent = Intent(this, LoginActivity::class.java)
            intent.putExtra("logined_activity", MainActivity::class.java)
            intent.putExtra("show_close", false)
            startActivity(intent)
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the register call in init.
        EventBus.getDefault().unregister(this)
    }

    /**
     * Runs on the main thread, as its branches start activities; push payloads are routed by
     * msgType and unlisted types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: EventBusMessage<*>) {
        if (event.data is PushBean) {
            val beanPush = event.data
            val msgType = event.msgType
            when (msgType) {
                11, 16 -> { // 订单详情
                    // Unlike the grouped types below, this branch and type 2 require id, and type
                    // 2 also product_id and lesson_type, to be non-null.
                    OrderDetailActivity.launch(this, beanPush.id!!)
                }
                2 -> { // 课程订单
                    // lesson_type "1" opens the main study detail; otherwise user type "0" opens
                    // the teacher partner screen and any other user type the student partner
                    // screen.
                    if ("1" == beanPush.lesson_type) {
                        StudyMainDetailActivity.launch(
                            this,
                            beanPush.id!!,
                            beanPush.product_id!!, beanPush.lesson_type!!
                        )
                    } else {
                        if ("0" == UserCache.getUserType()) {
                            TeacherPartnerDetailActivity.launch(
                                this,
                                beanPush.id!!,
                                beanPush.product_id!!, beanPush.lesson_type!!
                            )
                        } else {
                            StudentPartnerDetailActivity.launch(
                                this,
                                beanPush.id!!,
                                beanPush.product_id!!, beanPush.lesson_type!!
                            )
                        }
                    }
                }
                3 -> { // APP下载地址
                    WebPage.launch(
                        this,
                        beanPush.id!!
                    )
                }
                // These types skip the user type check, opening the student partner screen for
                // every lesson type other than "1".
                13, 15, 17, 18, 22, 23, 24, 25, 28, 29, 30
                -> {
                    if ("1" == beanPush.lesson_type) {
                        StudyMainDetailActivity.launch(this, beanPush.id ?: "", beanPush.product_id ?: "",beanPush.lesson_type?:"")
                    } else {
                        StudentPartnerDetailActivity.launch(this, beanPush.id ?: "", beanPush.product_id ?: "",beanPush.lesson_type?:"")
                    }
                }
                26 -> {
                    // Only param and id are passed on, as the third and fourth arguments; the rest
                    // are empty strings.
                    StudentInfoActivity.launch(
                        this,
                        "",
                        beanPush.param ?: "",
                        beanPush.id ?: "",
                        "",
                        "",
                        ""
                    )
                }
            }
        } else if (event.msgType == 101) {
            // Message 101 refreshes push registration, then sends a user log with screen size and
            // network state.
            initPush()

            val display = window.windowManager.defaultDisplay
            val point = Point()
            // getRealSize includes system bar areas, so the string is the full display size, e.g.
            // 1080*2400, passed in the phoneNumber slot.
            display.getRealSize(point)
            val phoneNumber = "${point.x}*${point.y}"
            val netWork: String = NetUtils.getNetworkState(this)
            mViewModel.updateUserLog("教师登录日志", phoneNumber, netWork)

        }
    }
}
