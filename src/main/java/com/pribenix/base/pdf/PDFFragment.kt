/*
 * Shows a remote PDF in a pager: newInstance puts the URL in the arguments, init builds a
 * RemotePDFViewPager with this fragment as its download listener, and onSuccess places the pager
 * in the container. The loading dialog shows during progress and hides on success or failure. The
 * adapter made on success is closed in onDestroy.
 */
package com.pribenix.base.pdf

import android.os.Bundle
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import com.pribenix.base.R
import com.pribenix.base.fragment.BaseFragment
import com.pribenix.base.utils.dpToPx
import com.pribenix.component.ZLLoading
import es.voghdev.pdfviewpager.library.RemotePDFViewPager
import es.voghdev.pdfviewpager.library.adapter.PDFPagerAdapter
import es.voghdev.pdfviewpager.library.remote.DownloadFile
import es.voghdev.pdfviewpager.library.util.FileUtil

class PDFFragment : BaseFragment(R.layout.fragment_pdf), DownloadFile.Listener {

    private lateinit var remotePDFViewPager: RemotePDFViewPager
    private var mAdapter: PDFPagerAdapter? = null
    /**
     * Read in onSuccess, so it must be set before the download finishes.
     */
    var showClose: Boolean = true

    companion object {
        private const val EXTRA_URL = "url"

        fun newInstance(url: String): PDFFragment {
            val fragment = PDFFragment()
            val args = Bundle()
            args.putString(EXTRA_URL, url)
            fragment.arguments = args
            return fragment
        }
    }

    override fun init() {

        val url = arguments?.getString(EXTRA_URL)
        remotePDFViewPager = RemotePDFViewPager(context, url, this)
    }

    override fun onSuccess(url: String?, destinationPath: String?) {
        ZLLoading.hideDialog()
        // The adapter opens the file by the name taken from the URL, not by destinationPath.
        val fileName: String = FileUtil.extractFileNameFromURL(url)
        mAdapter = PDFPagerAdapter(context, fileName)
        remotePDFViewPager.adapter = mAdapter
        // Clearing first drops whatever the container held before the pager.
        requireView().findViewById<FrameLayout>(R.id.pdfViewContainer).removeAllViews()
        requireView().findViewById<FrameLayout>(R.id.pdfViewContainer).addView(remotePDFViewPager)
        if(!showClose)
            return

        requireView().findViewById<FrameLayout>(R.id.pdfViewContainer).addView(ImageView(context).apply {
            // A 30 dp square at the end edge; the padding of 20 is in pixels.
            val widthInPixels = dpToPx(context, 30)
            val heightInPixels = dpToPx(context, 30)
            val layoutParams = FrameLayout.LayoutParams(widthInPixels, heightInPixels)
            layoutParams.gravity = Gravity.END
            this.layoutParams = layoutParams
            setImageResource(R.drawable.ic_close)
            setPadding(20, 20, 20, 20)
            // Back goes through the activity; nothing happens once the fragment is detached.
            setOnClickListener {
                activity?.onBackPressed()
            }
        })
    }
    override fun onFailure(e: Exception?) {
        ZLLoading.hideDialog()
    }

    override fun onProgressUpdate(progress: Int, total: Int) {
        // Runs on each progress step, so the show call repeats.
        ZLLoading.showDialog(context, "", true)
    }

    override fun onDestroy() {
        super.onDestroy()
        mAdapter?.close()
    }
}
