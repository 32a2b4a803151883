/*
 * Shows one product and pages through its reviews. init reads the id, wires the buttons and the
 * review list's load-more, then starts the detail request and the first review request together.
 * Each request returns its own LiveData, observed with this activity as owner, and the two answers
 * may arrive in either order. The detail answer fills the header and stores productData for the
 * buy button. Each review answer either replaces or extends the list, according to page, and then
 * ends or completes load-more. page is shared by the load-more listener, the request and the error
 * path.
 */
package com.pribenix.apublic.shop

import android.graphics.Paint
import android.text.Html
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pribenix.apublic.R
import com.pribenix.apublic.api.ApiService
import com.pribenix.apublic.api.comment.Comment
import com.pribenix.apublic.api.comment.CommentData
import com.pribenix.apublic.api.shop.ProductCommentListRequestContent
import com.pribenix.apublic.api.shop.ProductData
import com.pribenix.apublic.api.shop.ProductDetailRequestContent
import com.pribenix.apublic.api.shop.ShopApiHelper
import com.pribenix.apublic.api.shop.ShopViewModelFactory
import com.pribenix.apublic.shop.shopdetail.ShopDetailDesFragment
import com.pribenix.base.activity.BaseActivity
import com.pribenix.base.network.RetrofitBuilder
import com.pribenix.base.network.Status
import com.pribenix.base.utils.UserCache
import kotlinx.android.synthetic.main.activity_product_detail.*

/**
 * A shop product (EProductDetails, extra "id"): its picture, name and prices, its description and
 * pictures (ShopDetailDesFragment) and its reviews (EProductCommentList, a page of [limit] at a time).
 * "立即购买" opens ShopOrderPayActivity with the product.
 */
class ProductDetailActivity : BaseActivity(R.layout.activity_product_detail) {
    // Set in init before either request is made; getProductDetail and getCommentList both need it.
    private lateinit var viewModel: ShopViewModel
    private lateinit var commentAdapter: CommentAdapter
    // Stays null until a detail answer with code "0" arrives.
    private var productData: ProductData? = null
    // Becomes "" when the extra is missing, and the requests are still sent with that "".
    private var productId = ""
    // The 1-based review page last asked for. Load-more raises it before requesting, and a failed
    // later page lowers it again.
    private var page = 1
    // Sent as the page size and used as the last-page test. For example, a reply of 10 items
    // leaves load-more open, while a reply of 7 ends it.
    private val limit = 10

    override fun init() {
        productId = intent.getStringExtra("id") ?: ""
        ivBack.setOnClickListener { finish() }
        tvBuy.setOnClickListener {
            // A tap before the detail has loaded does nothing.
            productData?.let { ShopOrderPayActivity.launch(this, it) }
        }
        commentAdapter = CommentAdapter()
        commentAdapter.loadMoreModule.setOnLoadMoreListener {
            // page is raised first, so getCommentList asks for the next page: page 2 right after
            // the first page.
            page++
            getCommentList()
        }
        rvComment.adapter = commentAdapter

        viewModel = ViewModelProviders.of(
            this,
            ShopViewModelFactory(ShopApiHelper(RetrofitBuilder.getService(ApiService::class.java, ApiService.BASE_URL)))
        ).get(ShopViewModel::class.java)
        // Both requests start at once and neither waits for the other.
        getProductDetail()
        getCommentList()
    }

    private fun getProductDetail() {
        viewModel.getProductDetail(ProductDetailRequestContent(UserCache.getUserId(), UserCache.getToken(), productId))
            .observe(this, Observer {
                // A null resource and the LOADING state fall through to else, so no progress is
                // shown.
                when (it?.status) {
                    Status.SUCCESS -> {
                        // A transport success still carries a server code. Only "0" shows the
                        // product; any other code toasts the server's msg.
                        if (it.data!!.code == "0") {
                            showProduct(it.data.data)
                        } else {
                            Toast.makeText(this, it.data.msg, Toast.LENGTH_LONG).show()
                        }
                    }
                    // The message is the exception text, or "Error Occurred!" when that text is
                    // null.
                    Status.ERROR -> Toast.makeText(this, it.message, Toast.LENGTH_LONG).show()
                    else -> {
                    }
                }
            })
    }

    private fun showProduct(data: ProductData) {
        productData = data
        Glide.with(this).load(data.eproduct_img_url).into(ivProduct)
        tvName.text = data.eproduct_name
        // Prices are shown exactly as the server sends them, after a ¥ sign, for example "99.00"
        // becomes "¥99.00".
        tvPrice.text = "¥${data.eproduct_price}"
        tvOldPrice.text = "¥${data.eproduct_old_price}"
        tvOldPrice.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
        // The HTML info is turned into plain, trimmed text before it reaches the fragment. replace
        // swaps out any earlier description fragment instead of stacking a new one on top.
        supportFragmentManager.beginTransaction()
            .replace(R.id.flDes, ShopDetailDesFragment.newInstance(Html.fromHtml(data.eproduct_info).toString().trim(), data.eproduct_imgs))
            .commit()
    }

    private fun getCommentList() {
        viewModel.getProductCommentList(ProductCommentListRequestContent(UserCache.getUserId(), UserCache.getToken(), productId, page, limit))
            .observe(this, Observer {
                when (it?.status) {
                    // A success goes straight to showComments with no check of the server code.
                    Status.SUCCESS -> showComments(it.data!!.data)
                    Status.ERROR -> {
                        // The failed page is asked for again on the next load.
                        if (page > 1) {
                            // A failed first page keeps page at 1, shows no toast and offers no
                            // retry from here.
                            page--
                            commentAdapter.loadMoreModule.loadMoreFail()
                        }
                    }
                    else -> {
                    }
                }
            })
    }

    private fun showComments(data: CommentData) {
        // The count and the summary are rewritten by every page's answer.
        tvCommentCount.text = "评价(${data.comment_count})"
        tvProductComment.text = data.product_comment
        if (page == 1) {
            // Page 1 replaces the whole list; later pages append to it.
            commentAdapter.setList(data.list)
        } else {
            commentAdapter.addData(data.list)
        }
        // A short page is the last one.
        if (data.list.size < limit) {
            // When the total is an exact multiple of limit, one more request returns an empty
            // page, and that reply ends the list.
            commentAdapter.loadMoreModule.loadMoreEnd()
        } else {
            commentAdapter.loadMoreModule.loadMoreComplete()
        }
    }

    private class CommentAdapter : BaseQuickAdapter<Comment, BaseViewHolder>(R.layout.item_course_comment), LoadMoreModule {
        override fun convert(holder: BaseViewHolder, item: Comment) {
            holder.setText(R.id.tvName, item.user_name)
            holder.setText(R.id.tvTime, item.comment_time)
            holder.setText(R.id.tvContent, item.comment_content)
            // A points value that is empty or not a number shows 0 stars.
            holder.getView<RatingBar>(R.id.ratingBar).rating = item.coment_points.toFloatOrNull() ?: 0f
            Glide.with(context).load(item.user_avatar)
                .apply(RequestOptions.bitmapTransform(CircleCrop()))
                .into(holder.getView<ImageView>(R.id.ivAvatar))
        }
    }
}
