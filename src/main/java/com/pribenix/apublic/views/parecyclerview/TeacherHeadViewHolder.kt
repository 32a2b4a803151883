/*
 * Holds the views of a teacher header row in a RecyclerView, looked up once when the holder is
 * built so that binding code can reuse them without searching the layout again.
 */
package com.pribenix.apublic.views.parecyclerview

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.pribenix.apublic.R
import com.pribenix.component.tagview.TagView
import com.pribenix.component.videoplayer.ZLVideoPlayer

class TeacherHeadViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /**
     * Each field has a non-null type, so the inflated layout must contain every one of these ids
     * or building the holder throws.
     */
    val tgvTeacher: TagView = itemView.findViewById(R.id.tgvTeacher)
    val tvTeacherIntroduction: TextView = itemView.findViewById(R.id.tvTeacherIntroduction)
    val tvTeacherName: TextView = itemView.findViewById(R.id.tvTeacherName)
    val ivTitleBackground: ImageView = itemView.findViewById(R.id.ivTitleBackground)
    val ivAvatar: ImageView = itemView.findViewById(R.id.ivAvatar)
    /**
     * Three separate image slots, filled independently.
     */
    val img1: ImageView = itemView.findViewById(R.id.img1)
    val img2: ImageView = itemView.findViewById(R.id.img2)
    val img3: ImageView = itemView.findViewById(R.id.img3)
    val ivCourseVideo: ZLVideoPlayer = itemView.findViewById(R.id.ivCourseVideo)

}
