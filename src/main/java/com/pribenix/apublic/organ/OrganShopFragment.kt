/*
 * Builds an organisation's shop page from three independent requests made in init. Categories fill
 * a five-column shortcut grid, banners fill the banner view, and products fill a two-column grid.
 * Both grids read lists held here, which are changed in place and then announced with
 * notifyDataSetChanged. Products page through curPage, which the load-more listener raises and the
 * error path lowers. The office id comes only through newInstance's arguments.
 */
package com.pribenix.apublic.organ

import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import com.youth.banner.Banner
import com.youth.banner.indicator.CircleIndicator
import com.pribenix.apublic.R
import com.pribenix.apublic.api.ApiService
import com.pribenix.apublic.api.shop.Ad
import com.pribenix.apublic.api.shop.BannerRequestContent
import com.pribenix.apublic.api.shop.ProductListBean
import com.pribenix.apublic.api.shop.ShopApiHelper
import com.pribenix.apublic.api.shop.ShopCategoryRequest
import com.pribenix.apublic.api.shop.ShopListRequest
import com.pribenix.apublic.api.shop.ShopViewModelFactory
import com.pribenix.apublic.api.shop.ShortCutBean
import com.pribenix.apublic.shop.ADBannerAdapter
import com.pribenix.apublic.shop.ProductDetailActivity
import com.pribenix.apublic.shop.ShopCategoryActivity
import com.pribenix.apublic.shop.ShopListAdapter
import com.pribenix.apublic.shop.ShopViewModel
import com.pribenix.apublic.shop.ShortCutAdapter
import com.pribenix.base.fragment.BaseFragment
import com.pribenix.base.network.RetrofitBuilder
import com.pribenix.base.network.Status
import com.pribenix.base.utils.UserCache
import kotlinx.android.synthetic.main.fragment_shop.*

/**
 * The shop of one organisation (office): the shop categories as shortcuts (EProductCategoryList)
 * with a last "更多" tile, the shop banners (StudentIndexGet) and the office's products (EProductList),
 * a page of 10 at a time. A shortcut opens ShopCategoryActivity on that category, a product
 * ProductDetailActivity.
 */
class OrganShopFragment : BaseFragment(R.layout.fragment_shop) {

    // Read from the arguments in init. It is sent with every product request and with each
    // shortcut launch.
    private var officeId = ""
    // Backing list of shortCutAdapter, refilled on each category success.
    private val shortCutList = arrayListOf<ShortCutBean>()
    private lateinit var shortCutAdapter: ShortCutAdapter
    // Backing list of productAdapter; each page is appended to it.
    private val productList = arrayListOf<ProductListBean>()
    private lateinit var productAdapter: ShopListAdapter
    private lateinit var viewModel: ShopViewModel
    // The 1-based page of products to request next.
    private var curPage = 1

    override fun init() {
        // Arguments survive the fragment being recreated, so the id is still here after a
        // configuration change.
        officeId = arguments?.getString(EXTRA_OFFICE_ID) ?: ""
        shortCutAdapter = ShortCutAdapter(R.layout.item_shortcut, shortCutList)
        topRV.adapter = shortCutAdapter
        topRV.layoutManager = GridLayoutManager(activity, 5)
        // "更多" has no id, so it opens the categories on the first one.
        shortCutAdapter.setOnItemClickListener { _, _, position ->
            ShopCategoryActivity.launch(requireContext(), officeId, shortCutList[position].id)
        }

        productAdapter = ShopListAdapter(R.layout.item_product_list, productList)
        goodsRV.adapter = productAdapter
        goodsRV.layoutManager = GridLayoutManager(activity, 2)
        // Opens the tapped product, passing its id under the "id" extra.
        productAdapter.setOnItemClickListener { _, _, position ->
            startActivity(Intent(activity, ProductDetailActivity::class.java).putExtra("id", productList[position].id))
        }
        // The page goes up before the request, so getProductList sends the next page.
        productAdapter.loadMoreModule.setOnLoadMoreListener {
            curPage++
            getProductList()
        }

        viewModel = ViewModelProviders.of(
            this,
            ShopViewModelFactory(ShopApiHelper(RetrofitBuilder.getService(ApiService::class.java, ApiService.BASE_URL)))
        ).get(ShopViewModel::class.java)
        // The three requests do not depend on each other and may finish in any order.
        getCategories()
        getBanner()
        getProductList()
    }

    private fun getCategories() {
        viewModel.getProductCategoryList(ShopCategoryRequest(UserCache.getToken(), UserCache.getUserId(), "1"))
            .observe(viewLifecycleOwner, Observer {
                when (it?.status) {
                    Status.SUCCESS -> {
                        // Clearing first keeps a repeated success from doubling the shortcuts, and
                        // the "更多" tile then always comes last.
                        shortCutList.clear()
                        shortCutList.addAll(it.data!!.data)
                        // The icon is passed as a drawable resource id turned into a string.
                        shortCutList.add(ShortCutBean("", "", "更多", R.mipmap.ico_gd.toString(), false))
                        shortCutAdapter.notifyDataSetChanged()
                    }
                    // A failed category request leaves the previous shortcuts in place and only
                    // shows the message.
                    Status.ERROR -> Toast.makeText(activity, it.message, Toast.LENGTH_LONG).show()
                    else -> {
                    }
                }
            })
    }

    private fun getBanner() {
        viewModel.getBannerList(BannerRequestContent(UserCache.getUserId(), UserCache.getToken()))
            .observe(viewLifecycleOwner, Observer {
                // Only success is handled. A failed or empty banner request leaves the banner
                // without an adapter.
                if (it?.status == Status.SUCCESS) {
                    val imgs = it.data!!.data.ad_list
                    if (imgs.isNotEmpty()) {
                        (banner as Banner<Ad?, ADBannerAdapter>).setAdapter(ADBannerAdapter(requireActivity(), imgs))
                        // Registers the banner with the view's lifecycle and gives it a circle
                        // indicator.
                        banner.addBannerLifecycleObserver(viewLifecycleOwner).indicator = CircleIndicator(context)
                    }
                }
            })
    }

    private fun getProductList() {
        // Sends the current page and the office id with the cached token and user id.
        viewModel.getEProductList(
            ShopListRequest(UserCache.getToken(), UserCache.getUserId(), page = curPage, office_id = officeId)
        ).observe(viewLifecycleOwner, Observer {
            when (it?.status) {
                Status.SUCCESS -> {
                    val data = it.data!!.data
                    // Each page is appended to the products already shown.
                    productList.addAll(data)
                    productAdapter.notifyDataSetChanged()
                    // A short page is the last one.
                    if (data.size < 10) productAdapter.loadMoreModule.loadMoreEnd() else productAdapter.loadMoreModule.loadMoreComplete()
                }
                Status.ERROR -> {
                    // The failed page is asked for again on the next load.
                    if (curPage > 1) {
                        curPage--
                        productAdapter.loadMoreModule.loadMoreFail()
                    }
                    // The message comes from the failed Resource and is shown on page-1 failures
                    // as well.
                    Toast.makeText(activity, it.message, Toast.LENGTH_LONG).show()
                }
                else -> {
                }
            }
        })
    }

    companion object {
        private const val EXTRA_OFFICE_ID = "office_id"

        /**
         * The office id travels in the arguments under EXTRA_OFFICE_ID, the key init reads.
         */
        fun newInstance(officeId: String): Fragment {
            val fragment = OrganShopFragment()
            fragment.arguments = Bundle().apply { putString(EXTRA_OFFICE_ID, officeId) }
            return fragment
        }
    }
}
