/*
 * Fetches two file lists with the same user request and merges them into one ListView: each
 * response replaces only its own list, then the shown names are rebuilt with PDFs first. A tap
 * turns the list position back into an index into one of the two lists, so the names must stay in
 * the order of pdfData followed by sheetData.
 */
package com.pribenix.base.pdf

import android.view.View
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.pribenix.base.R
import com.pribenix.base.api.ApiHelper
import com.pribenix.base.api.ApiService
import com.pribenix.base.api.PDFRequestContent
import com.pribenix.base.api.ViewModelFactory
import com.pribenix.base.fragment.BaseFragment
import com.pribenix.base.network.RetrofitBuilder
import com.pribenix.base.network.Status
import com.pribenix.base.sheet.ImageSheetFragment
import com.pribenix.base.utils.UserCache

/**
 * The courseware of a live room: the user's sheet music, PDF files first, then the sheets made of
 * page images. A tap opens the file above the list (PDFFragment or ImageSheetFragment) on the host's
 * back stack, so back or the file's close button returns to the list.
 */
class PDFListFragment : BaseFragment(R.layout.fragment_pdf_list) {

    private val viewModel: PdfViewModel by lazy {
        ViewModelProviders.of(
            this,
            ViewModelFactory(ApiHelper(RetrofitBuilder.getService(ApiService::class.java, ApiService.BASE_URL)))
        ).get(PdfViewModel::class.java)
    }

    private val pdfData = ArrayList<PDFData>()
    private val sheetData = ArrayList<PDFDataNew>()
    private val names = ArrayList<String>()
    /**
     * Backed by names itself, so names is changed in place and the adapter is notified afterwards.
     */
    private lateinit var adapter: ArrayAdapter<String>

    companion object {
        fun newInstance(): PDFListFragment = PDFListFragment()
    }

    override fun init() {
        adapter = ArrayAdapter(requireContext(), android.R.layout.simple_list_item_1, names)
        val listView = requireView().findViewById<ListView>(R.id.lvFiles)
        listView.adapter = adapter
        listView.setOnItemClickListener { _, _, position, _ ->
            if (position < pdfData.size) {
                open(PDFFragment.newInstance(pdfData[position].file_url))
            } else {
                val urls = ArrayList(sheetData[position - pdfData.size].file_imgs.map { it.img_url })
                open(ImageSheetFragment.newInstance(urls))
            }
        }
        val request = PDFRequestContent(UserCache.getUserId(), UserCache.getToken(), UserCache.getUserType())
        // Loading and error states, and responses whose code is not "0", leave the current list as
        // it is.
        viewModel.getPDFFileList(request).observe(viewLifecycleOwner, Observer {
            if (it.status == Status.SUCCESS && it.data?.code == "0") {
                pdfData.clear()
                pdfData.addAll(it.data.data)
                showNames()
            }
        })
        // The two responses can come back in either order; showNames runs after each one.
        viewModel.getPDFFileListNew(request).observe(viewLifecycleOwner, Observer {
            if (it.status == Status.SUCCESS && it.data?.code == "0") {
                sheetData.clear()
                sheetData.addAll(it.data.data.list)
                showNames()
            }
        })
    }

    private fun showNames() {
        names.clear()
        pdfData.forEach { names.add(it.file_name) }
        sheetData.forEach { names.add(it.file_name) }
        adapter.notifyDataSetChanged()
        // Until a successful response arrives, tvEmpty keeps the visibility its layout gives it.
        requireView().findViewById<TextView>(R.id.tvEmpty).visibility = if (names.isEmpty()) View.VISIBLE else View.GONE
    }

    private fun open(fragment: Fragment) {
        // Adding rather than replacing keeps the list underneath; the back stack entry lets back
        // remove the file again.
        parentFragmentManager.beginTransaction()
            .add(R.id.pdfViewContainer, fragment)
            .addToBackStack(null)
            .commit()
    }
}
