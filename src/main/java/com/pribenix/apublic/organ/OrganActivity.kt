/*
 * Fetches one organisation's details through ShopViewModel and lays them out. init sets up the
 * title bar and the view model, then sends the request for the "id" extra. The observer drives the
 * loading dialog, and only a success with code "0" reaches showOrgan. showOrgan fills the header
 * and passes the same OrganDetailContent to the description screen and to the embedded fragment,
 * so both work from this one response.
 */
package com.pribenix.apublic.organ

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.pribenix.apublic.R
import com.pribenix.apublic.api.ApiService
import com.pribenix.apublic.api.shop.OrganDetailContent
import com.pribenix.apublic.api.shop.OrganDetailRequestContent
import com.pribenix.apublic.api.shop.ShopApiHelper
import com.pribenix.apublic.api.shop.ShopViewModelFactory
import com.pribenix.apublic.shop.ShopViewModel
import com.pribenix.base.activity.BaseActivity
import com.pribenix.base.network.RetrofitBuilder
import com.pribenix.base.network.Status
import com.pribenix.base.utils.ImageUtils
import com.pribenix.base.utils.UserCache
import com.pribenix.component.ZLLoading

/**
 * 机构介绍: loads the organisation named by the "id" extra (OfficeDetails), shows its header and
 * hosts OrganDetailFragment for its introduction, teachers and courses. "机构详情" opens
 * OrganDespActivity with the same data.
 */
class OrganActivity : BaseActivity(R.layout.activity_organ) {

    /**
     * Scoped to this activity by ViewModelProviders.of(this) and built with a factory over the
     * shared API service.
     */
    private lateinit var viewModel: ShopViewModel

    override fun init() {
        findViewById<View>(R.id.bar).run {
            findViewById<TextView>(R.id.tvTitle).text = "机构介绍"
            findViewById<ImageView>(R.id.imgBack).setOnClickListener {
                finish()
            }
        }
        viewModel = ViewModelProviders.of(
            this,
            ShopViewModelFactory(ShopApiHelper(RetrofitBuilder.getService(ApiService::class.java, ApiService.BASE_URL)))
        ).get(ShopViewModel::class.java)
        // A missing extra sends an empty office id rather than failing here.
        getOrganDetail(intent.getStringExtra("id") ?: "")
    }

    private fun getOrganDetail(officeId: String) {
        // The request carries the cached user id and token. The observer is bound to the activity,
        // so it stops when the activity is destroyed.
        viewModel.getOrganDetail(OrganDetailRequestContent(UserCache.getUserId(), UserCache.getToken(), officeId))
            .observe(this, Observer {
                it?.let { resource ->
                    when (resource.status) {
                        Status.SUCCESS -> {
                            // The dialog is hidden on both success and error, so each request that
                            // showed it also closes it.
                            ZLLoading.hideDialog()
                            // A refusal (an unknown organisation) comes back as a 200 with its msg.
                            if (resource.data!!.code == "0") {
                                showOrgan(resource.data.data)
                            } else {
                                Toast.makeText(this, resource.data.msg, Toast.LENGTH_LONG).show()
                            }
                        }
                        Status.ERROR -> {
                            ZLLoading.hideDialog()
                            Toast.makeText(this, "error", Toast.LENGTH_LONG).show()
                        }
                        Status.LOADING -> {
                            // Shown while the request is in flight and closed by either outcome
                            // above.
                            ZLLoading.showDialog(this, "", true)
                        }
                    }
                }
            })
    }

    private fun showOrgan(detail: OrganDetailContent) {
        ImageUtils.getInstance().displayImage(findViewById(R.id.imgBg), detail.img_url)
        findViewById<TextView>(R.id.tvName).text = detail.office_name
        findViewById<TextView>(R.id.tvCode).text = "机构码:" + detail.office_code
        // Joins four values into one line, for example "评分 4.8 · 教师 12 · 学员 300 · 授课 50".
        findViewById<TextView>(R.id.tvCount).text =
            "评分 ${detail.evaluate_point} · 教师 ${detail.teacher_count} · 学员 ${detail.student_count} · 授课 ${detail.lesson_count}"
        findViewById<TextView>(R.id.tvDesp).setOnClickListener {
            OrganDespActivity.launch(this, detail)
        }
        // Uses replace rather than add, so a second successful load swaps the fragment instead of
        // stacking another.
        supportFragmentManager.beginTransaction()
            .replace(R.id.fragment, OrganDetailFragment.newInstance(detail))
            .commit()
    }
}
