package com.pribenix.base.widge

import android.app.Dialog
import android.content.Context
import android.widget.ProgressBar
import android.widget.TextView
import com.pribenix.base.R

/**
 * A dialog that shows how far a video's compression has come; it stays until hidden.
 */
class ProgressDialog(context: Context) : Dialog(context) {
    private val progressBar: ProgressBar
    private val tvProgress: TextView

    init {
        setContentView(R.layout.dialog_progress)
        setCancelable(false)
        progressBar = findViewById(R.id.progressBar)
        tvProgress = findViewById(R.id.tvProgress)
    }

    /**
     * [progress] is in percent (0 to 100). The encoder reports from its own thread, so the views
     * are updated on the main thread.
     */
    fun setProgress(progress: Int) {
        tvProgress.post {
            progressBar.progress = progress
            tvProgress.text = "$progress%"
        }
    }
}
