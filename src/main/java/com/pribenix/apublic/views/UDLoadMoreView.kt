/*
 * Supplies the list library's load-more footer from view_ud_load_more. The adapter inflates one
 * root, then asks for the four child views and shows the one that matches the current load state.
 */
package com.pribenix.apublic.views

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.chad.library.adapter.base.loadmore.BaseLoadMoreView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pribenix.apublic.R

/**
 * The lists' load-more footer: loading, done, no more, and failed (tap to retry).
 */
class UDLoadMoreView : BaseLoadMoreView() {
    /**
     * Inflated with attachToRoot false, because the adapter adds the footer to the list itself.
     */
    override fun getRootView(parent: ViewGroup): View =
        LayoutInflater.from(parent.context).inflate(R.layout.view_ud_load_more, parent, false)

    override fun getLoadingView(holder: BaseViewHolder): View = holder.getView(R.id.loadMoreLoading)

    override fun getLoadComplete(holder: BaseViewHolder): View = holder.getView(R.id.loadMoreComplete)

    override fun getLoadEndView(holder: BaseViewHolder): View = holder.getView(R.id.loadMoreEnd)

    override fun getLoadFailView(holder: BaseViewHolder): View = holder.getView(R.id.loadMoreFail)
}
