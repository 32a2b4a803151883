/*
 * Runs the shop screen, with a five-column grid of category shortcuts, an ad banner and a
 * two-column product grid that loads more pages as the user scrolls. `init` builds both adapters
 * over the fragment's own lists, then creates the view model and starts three requests. Each
 * request's result is observed: loading shows the shared `ZLLoading` dialog, success fills the
 * list and tells the adapter, and error shows a toast. Product pages are appended in order as
 * `curPage` moves forward.
 */
package com.pribenix.apublic.shop

import android.content.Intent
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import com.chad.library.adapter.base.listener.OnLoadMoreListener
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
import com.pribenix.base.fragment.BaseFragment
import com.pribenix.base.network.RetrofitBuilder
import com.pribenix.base.network.Status
import com.pribenix.base.utils.UserCache
import com.pribenix.component.ZLLoading
import kotlinx.android.synthetic.main.fragment_shop.*

class ShopFragment: BaseFragment(R.layout.fragment_shop) {

    // Backs the shortcut grid. Each successful category response clears and refills it.
    private var hortCutList = arrayListOf<ShortCutBean>()
    private lateinit var shortCutAdapter:ShortCutAdapter
    // Shared with `productAdapter`. Pages are only appended and never cleared here, so the list
    // grows by one page per successful load.
    private var productList = arrayListOf<ProductListBean>()
    private lateinit var productAdapter:ShopListAdapter
    private lateinit var viewModel: ShopViewModel

    // 1-based page index sent to the server. It is raised before each load-more request, so the
    // first scroll asks for page 2.
    private var curPage = 1
    private var hasMore = true

    override fun init() {
        // The adapter keeps a reference to `hortCutList`, which is why later `clear`/`addAll`
        // calls plus `notifyDataSetChanged` are enough to refresh the grid.
        shortCutAdapter = ShortCutAdapter(R.layout.item_shortcut,hortCutList)
        topRV.adapter = shortCutAdapter
        topRV.layoutManager = GridLayoutManager(activity,5)
        // The position is ignored, so every shortcut, including the trailing appended one, opens
        // the same category screen.
        shortCutAdapter.setOnItemClickListener { adapter, view, position ->
            startActivity(Intent(activity!!,ShopCategoryActivity::class.java))
        }

        productAdapter = ShopListAdapter(R.layout.item_product_list,productList)
        goodsRV.adapter = productAdapter
        goodsRV.layoutManager = GridLayoutManager(activity,2)
        // Fired by the adapter's load-more module near the end of the list. For example, the first
        // trigger moves `curPage` from 1 to 2 and requests page 2.
        productAdapter.loadMoreModule.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore() {
                curPage++
                getProductList(curPage)
            }
        })
        // Indexing `productList` directly is valid because the adapter displays that same list.
        productAdapter.setOnItemClickListener { itemAdapter, view, position ->
            startActivity(Intent(activity,ProductDetailActivity::class.java).putExtra("id",productList[position].id))
        }

        val apiService = RetrofitBuilder.getService(ApiService::class.java, ApiService.BASE_URL)
        // Must run before `getBanner` and `getProductList`, which both read the `lateinit`
        // `viewModel`.
        viewModel = ViewModelProviders.of(this, ShopViewModelFactory(ShopApiHelper(apiService)))
            .get(ShopViewModel::class.java)
        viewModel.getProductCategoryList(
            ShopCategoryRequest(
                UserCache.getToken(),
                UserCache.getUserId(), "1"
            )
        ).observe(this, Observer {
            // A null resource gives a null status, which falls to `else`, so nothing is shown.
            when (it?.status) {
                Status.SUCCESS -> {
                    ZLLoading.hideDialog()
                    hortCutList.clear()
                    // Throws if a success carries null data or a null inner list.
                    hortCutList.addAll(it.data!!.data!!)
                    // Added after the server entries so it is always last in the grid. Its icon is
                    // passed as a resource id turned into text.
                    hortCutList.add(ShortCutBean("","","更多",R.mipmap.ico_gd.toString(),false))
                    shortCutAdapter.notifyDataSetChanged()
                }
                Status.ERROR ->{
                    ZLLoading.hideDialog()
                    Toast.makeText(activity,it.message,Toast.LENGTH_LONG).show()
                }
                Status.LOADING->{
                    ZLLoading.showDialog(activity,"",true)
                }
                else -> {}
            }
        })

        // Sent right after the category request, so up to three requests share the one loading
        // dialog. Whichever finishes first hides it.
        getBanner()

        getProductList(curPage)
    }

    private fun getBanner(){
        val userId = UserCache.getUserId()
        val token = UserCache.getToken()
        viewModel.getBannerList(BannerRequestContent(userId,token,user_type = "1",lesson_type = "2"))
            .observe(this, Observer {
                when (it?.status) {
                    Status.SUCCESS -> {
                        ZLLoading.hideDialog()
                        val imgs = it.data!!.data.ad_list
                        // With an empty `ad_list` the banner gets no adapter and stays as laid
                        // out.
                        if (imgs.isNotEmpty()){
                            (banner as Banner<Ad?, ADBannerAdapter>).setAdapter(ADBannerAdapter(activity!!,imgs))
                            // Binds the banner to this fragment's lifecycle and adds a circle
                            // indicator.
                            banner.addBannerLifecycleObserver(this).indicator = CircleIndicator(context)
                            banner.setOnBannerListener { data, position ->
                            }
                        }

                    }
                    Status.ERROR -> {
                        ZLLoading.hideDialog()
                        Toast.makeText(activity,"error", Toast.LENGTH_LONG).show()

                    }
                    Status.LOADING -> {
                        ZLLoading.showDialog(context,"",true)
                    }
                    else -> {}
                }
            })
    }

    // Requests `page` with a page size of 10. Results are appended to `productList`, not replaced.
    private fun getProductList(page:Int){
        viewModel.getEProductList(ShopListRequest(
            UserCache.getToken(),
            UserCache.getUserId(),
            "1","1","",page,10
        )).observe(this, Observer {
            when (it?.status) {
                Status.SUCCESS -> {
                    ZLLoading.hideDialog()
                    // Only an empty page ends paging. A short page, say 4 items, still counts as
                    // more, so the next scroll asks for one more page, which comes back empty.
                    hasMore = it.data!!.data!!.isNotEmpty()
                    if (hasMore){
                        productList.addAll(it.data!!.data!!)
                        productAdapter.notifyDataSetChanged()
                        // Lets the load-more module fire again on the next scroll to the end.
                        productAdapter.loadMoreModule.loadMoreComplete()
                    }else{
                        // Shows the end state and stops further load-more calls.
                        productAdapter.loadMoreModule.loadMoreEnd()
                    }
                }
                Status.ERROR -> {
                    ZLLoading.hideDialog()
                    Toast.makeText(activity,it.message,Toast.LENGTH_LONG).show()
                }
                Status.LOADING -> {
                    ZLLoading.showDialog(activity,"",true)
                }
                else -> {}
            }
        })
    }

    companion object {

        /**
         * Returns the base type so callers host it as a plain `BaseFragment`.
         */
        fun newInstance():BaseFragment{
            return ShopFragment()
        }
    }
}
