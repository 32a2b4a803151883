/*
 * Keeps the sheet in one field: showSheet draws the title, category and pages from it, both on
 * start and after an edit returns. Deleting goes through a confirm dialog and then a LiveData that
 * passes through loading, success or error, and the result set for the caller is overwritten by
 * the last change.
 */
package com.pribenix.base.sheet

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import com.luck.picture.lib.tools.ToastUtils
import com.pribenix.base.R
import com.pribenix.base.activity.BaseActivity
import com.pribenix.base.api.ApiHelper
import com.pribenix.base.api.ApiService
import com.pribenix.base.api.SheetDeleteRequestContent
import com.pribenix.base.api.ViewModelFactory
import com.pribenix.base.network.RetrofitBuilder
import com.pribenix.base.network.Status
import com.pribenix.base.pdf.PDFDataNew
import com.pribenix.base.pdf.PdfViewModel
import com.pribenix.base.utils.UserCache
import com.pribenix.component.ZLLoading
import kotlinx.android.synthetic.main.activity_sheet_detail.*
import java.io.Serializable

/**
 * 乐谱详情: shows the sheet handed in the "sheet_detail" extra (name, category, page images), edits it
 * through UpdateSheetActivity and deletes it. A change is handed back to the caller as RESULT_OK, an
 * edit with the new sheet under "sheet_detail".
 */
class SheetDetailActivity : BaseActivity(R.layout.activity_sheet_detail) {
    /**
     * Replaced when an edit comes back, so later deletes and edits use the new sheet.
     */
    private lateinit var sheetData: PDFDataNew

    private val viewModel: PdfViewModel by lazy {
        ViewModelProviders.of(
            this,
            ViewModelFactory(ApiHelper(RetrofitBuilder.getService(ApiService::class.java, ApiService.BASE_URL)))
        ).get(PdfViewModel::class.java)
    }

    override fun init() {
        // The cast throws if the extra is missing or of another type.
        sheetData = intent.getSerializableExtra("sheet_detail") as PDFDataNew
        bar.findViewById<ImageView>(R.id.imgBack).setOnClickListener { finish() }
        bar.findViewById<TextView>(R.id.tvRight).text = "编辑"
        bar.findViewById<TextView>(R.id.tvRight).setOnClickListener {
            UpdateSheetActivity.launchForResult(this, sheetData)
        }
        // The delete request is sent only from the dialog's positive button.
        btnDelete.setOnClickListener {
            AlertDialog.Builder(this)
                .setTitle("删除")
                .setMessage("是否删除乐谱")
                .setPositiveButton("确定", DialogInterface.OnClickListener { _, _ -> deleteSheet() })
                .setNegativeButton("取消", null)
                .show()
        }
        showSheet()
    }

    /**
     * Called again after each edit; replace swaps the page viewer instead of stacking a second
     * one.
     */
    private fun showSheet() {
        bar.findViewById<TextView>(R.id.tvTitle).text = sheetData.file_name
        tvCategory.text = sheetData.category_name
        val pages = ImageSheetFragment.newInstance(ArrayList(sheetData.file_imgs.map { it.img_url }))
        // The page viewer's close button is hidden; the back arrow in the bar leaves this screen.
        pages.showClose = false
        supportFragmentManager.beginTransaction().replace(R.id.flSheet, pages).commit()
    }

    private fun deleteSheet() {
        val request = SheetDeleteRequestContent(sheetData.id, UserCache.getUserId(), UserCache.getToken(), UserCache.getUserType())
        // Each confirmed delete builds a new LiveData and a new observer.
        viewModel.deleteSheet(request).observe(this, { resource ->
            when (resource.status) {
                Status.SUCCESS -> {
                    ZLLoading.hideDialog()
                    // Only code "0" counts as deleted; any other code shows the server's message
                    // and the screen stays open.
                    if (resource.data?.code == "0") {
                        ToastUtils.s(this, "删除乐谱成功")
                        // No data goes back, so after an edit followed by a delete the caller
                        // receives no sheet.
                        setResult(RESULT_OK)
                        finish()
                    } else {
                        ToastUtils.s(this, resource.data?.msg)
                    }
                }
                Status.ERROR -> {
                    ZLLoading.hideDialog()
                    ToastUtils.s(this, "删除乐谱失败")
                }
                Status.LOADING -> ZLLoading.showDialog(this, "", false)
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // UpdateSheetActivity hands the edited sheet back under request code 8900.
        if (requestCode == 8900 && resultCode == RESULT_OK) {
            (data?.getSerializableExtra("sheet_detail") as PDFDataNew?)?.let {
                // Setting the result here lets the caller get the edited sheet even if the user
                // leaves with back; a missing extra changes nothing.
                sheetData = it
                showSheet()
                setResult(RESULT_OK, Intent().putExtra("sheet_detail", it as Serializable))
            }
        }
    }
}
