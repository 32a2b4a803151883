/*
 * Shows categories beside the products of the selected one. The category answer calls select, and
 * so does a tap on the left list. select marks the choice, resets page to 1 and requests products.
 * getProductList records the category and page at request time. Each request yields a separate
 * LiveData that keeps being observed, so its observer drops any answer that no longer matches.
 * categoryId and page are shared by the listeners, select and every pending observer.
 */
package com.pribenix.apublic.shop

import android.content.Context
import android.content.Intent
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.pribenix.apublic.R
import com.pribenix.apublic.api.ApiService
import com.pribenix.apublic.api.shop.ProductListBean
import com.pribenix.apublic.api.shop.ShopApiHelper
import com.pribenix.apublic.api.shop.ShopCategoryRequest
import com.pribenix.apublic.api.shop.ShopListRequest
import com.pribenix.apublic.api.shop.ShopViewModelFactory
import com.pribenix.apublic.api.shop.ShortCutBean
import com.pribenix.base.activity.BaseActivity
import com.pribenix.base.network.RetrofitBuilder
import com.pribenix.base.network.Status
import com.pribenix.base.utils.UserCache
import kotlinx.android.synthetic.main.activity_shop_category.*

/**
 * The shop's categories (EProductCategoryList) on the left and the products of the chosen one
 * (EProductList, a page of 10 at a time) on the right. Extras: "office_id", the shop ("" for every
 * shop), and "category_id", the category to open on (else the first). A product opens ProductDetailActivity.
 */
class ShopCategoryActivity : BaseActivity(R.layout.activity_shop_category) {
    // The list behind leftAdapter. It is changed in place and then redrawn with
    // notifyDataSetChanged.
    private val categoryList = arrayListOf<ShortCutBean>()
    // The list given to productAdapter. Item clicks read the product id from it by position.
    private val productList = arrayListOf<ProductListBean>()
    private lateinit var leftAdapter: ShopCategoryLeftAdapter
    private lateinit var productAdapter: ShopCategoryAdapter
    private lateinit var viewModel: ShopViewModel
    // "" asks for products of every shop.
    private var officeId = ""
    // Starts as the requested category and then always holds the selected one.
    private var categoryId = ""
    private var page = 1

    override fun init() {
        officeId = intent.getStringExtra("office_id") ?: ""
        categoryId = intent.getStringExtra("category_id") ?: ""
        ivBack.setOnClickListener { finish() }

        // The isSelect flag on each item marks the highlighted category.
        leftAdapter = ShopCategoryLeftAdapter(R.layout.item_shop_category_left, categoryList)
        rvLeft.adapter = leftAdapter
        leftAdapter.setOnItemClickListener { _, _, position ->
            select(categoryList[position].id)
        }
        productAdapter = ShopCategoryAdapter(R.layout.item_shop_category, productList)
        rvRight.adapter = productAdapter
        productAdapter.setOnItemClickListener { _, _, position ->
            startActivity(Intent(this, ProductDetailActivity::class.java).putExtra("id", productList[position].id))
        }
        productAdapter.loadMoreModule.setOnLoadMoreListener {
            // page is raised before the request, so the observer's recorded page is the new one.
            page++
            getProductList()
        }

        viewModel = ViewModelProviders.of(
            this,
            ShopViewModelFactory(ShopApiHelper(RetrofitBuilder.getService(ApiService::class.java, ApiService.BASE_URL)))
        ).get(ShopViewModel::class.java)
        viewModel.getProductCategoryList(ShopCategoryRequest(UserCache.getToken(), UserCache.getUserId(), ""))
            .observe(this, Observer {
                when (it?.status) {
                    Status.SUCCESS -> {
                        categoryList.clear()
                        // The list is cleared and filled in place, so leftAdapter keeps the same
                        // list object.
                        categoryList.addAll(it.data!!.data)
                        // If the extra is "7" and 7 was loaded, 7 is chosen; if it is absent, the
                        // first category is chosen. An empty list gives "", and products are still
                        // requested with that category.
                        select(if (categoryList.any { category -> category.id == categoryId }) categoryId else categoryList.firstOrNull()?.id ?: "")
                    }
                    Status.ERROR -> Toast.makeText(this, it.message, Toast.LENGTH_LONG).show()
                    else -> {
                    }
                }
            })
    }

    /**
     * Marks [id] as the chosen category and lists its products from the first page.
     */
    private fun select(id: String) {
        categoryId = id
        // With unique ids, exactly one item is flagged. An id found in no item leaves all items
        // unflagged.
        categoryList.forEach { it.isSelect = it.id == id }
        leftAdapter.notifyDataSetChanged()
        // Reset before the request so the recorded page is 1 and the answer replaces the list.
        page = 1
        getProductList()
    }

    private fun getProductList() {
        // For example, tap A and then B before A answers: A's observer sees categoryId B and
        // ignores A's answer.
        val requestedCategory = categoryId
        val requestedPage = page
        viewModel.getEProductList(
            ShopListRequest(UserCache.getToken(), UserCache.getUserId(), category_id = categoryId, page = page, office_id = officeId)
        ).observe(this, Observer {
            // An answer for a category or page that is no longer the current one is dropped.
            if (requestedCategory != categoryId || requestedPage != page) return@Observer
            when (it?.status) {
                Status.SUCCESS -> {
                    val data = it.data!!.data
                    // Page 1 replaces the products; later pages append.
                    if (page == 1) productAdapter.setList(data) else productAdapter.addData(data)
                    // A short page is the last one.
                    if (data.size < 10) productAdapter.loadMoreModule.loadMoreEnd() else productAdapter.loadMoreModule.loadMoreComplete()
                }
                Status.ERROR -> {
                    // The failed page is asked for again on the next load.
                    if (page > 1) {
                        // Lowered before loadMoreFail, so the next load-more raises page back to
                        // the same number.
                        page--
                        productAdapter.loadMoreModule.loadMoreFail()
                    }
                    // Every failure shows a toast, including a failure of the first page.
                    Toast.makeText(this, it.message, Toast.LENGTH_LONG).show()
                }
                else -> {
                }
            }
        })
    }

    companion object {
        /**
         * Pass "" as categoryId to open on the first category.
         */
        fun launch(context: Context, officeId: String, categoryId: String) {
            context.startActivity(
                Intent(context, ShopCategoryActivity::class.java)
                    .putExtra("office_id", officeId)
                    .putExtra("category_id", categoryId)
            )
        }
    }
}
