/*
 * Shows a teacher page as a list in which TeacherDetails entries become a header card and all
 * other entries become category rows bound as CategoryBean. getItemViewType picks the row type
 * from the element's class. onCreateViewHolder inflates the matching layout, and onBindViewHolder
 * fills it. The header shows a video or top image, a round avatar, tags, an introduction and up to
 * three thumbnails. The adapter keeps the most recently created category holder so callers can
 * reach its current child list and destroy it.
 */
package com.pribenix.apublic.views.parecyclerview

import android.app.Activity
import android.graphics.Color
import android.os.Build
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.dueeeke.videocontroller.StandardVideoController
import com.pribenix.apublic.R
import com.pribenix.apublic.api.category.TeacherDetails
import com.pribenix.apublic.api.category.TeacherTag
import com.pribenix.base.utils.ImageUtils
import com.pribenix.base.utils.ViewBigImageUtils
import com.pribenix.component.tagview.ResolutionUtil
import com.pribenix.component.tagview.Tag
import com.pribenix.component.tagview.TagView

/**
 * RecyclerView多条目适配器
 */
class MultiTypeAdapter(
        val context: Activity,
        private val dataSet: ArrayList<Any>,
        val teacherId: String,
        activityClass: Class<*>?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * TYPE_TEXT marks the teacher header row and TYPE_CATEGORY marks every other row.
     */
    companion object {
        private const val TYPE_TEXT = 0
        private const val TYPE_CATEGORY = 1
    }

    private val openActivityClass: Class<*>? = activityClass

    /**
     * Only the last created category holder is kept, so if several are created, earlier ones are
     * not reached by getCurrentChildRecyclerView or destroy.
     */
    private var mCategoryViewHolder: SimpleCategoryViewHolder? = null
    /**
     * Any element that is not TeacherDetails maps to TYPE_CATEGORY, and onBindViewHolder then
     * casts it to CategoryBean.
     */
    override fun getItemViewType(position: Int): Int {
        return if (dataSet[position] is TeacherDetails) {
            TYPE_TEXT
        } else {
            TYPE_CATEGORY
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == TYPE_TEXT) {
            TeacherHeadViewHolder(LayoutInflater.from(viewGroup.context)
                    .inflate(R.layout.item_teacher_detail_head, viewGroup, false))
        } else {
            val simpleCategoryViewHolder = SimpleCategoryViewHolder(
                    LayoutInflater.from(viewGroup.context).inflate(R.layout.item_teacher_detail_body, viewGroup, false), openActivityClass)
            mCategoryViewHolder = simpleCategoryViewHolder
            simpleCategoryViewHolder
        }
    }

    override fun getItemCount(): Int {
        return dataSet.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, pos: Int) {
        if (holder is TeacherHeadViewHolder) {
            val teacherDetails = dataSet[pos] as TeacherDetails
            val teacherTopImg = teacherDetails.teacher_top_img
            val teacherTopVideo = teacherDetails.teacher_top_video
            val teacherHeadImg = teacherDetails.teacher_head_img
            // Video takes precedence, so when teacher_top_video is non-empty the top image is
            // hidden and never loaded.
            if (!TextUtils.isEmpty(teacherTopVideo)) {
                holder.ivTitleBackground.visibility = View.GONE
                holder.ivCourseVideo.visibility = View.VISIBLE
                holder.ivCourseVideo.setUrl(teacherTopVideo)
                val controller = StandardVideoController(context)
                controller.addDefaultControlComponent(teacherDetails.teacher_name, false)
                holder.ivCourseVideo.setVideoController(controller) //设置控制器
            } else {
                // 隐藏视频布局
                holder.ivCourseVideo.visibility = View.GONE
                // When both video and image are empty, the background keeps whatever visibility
                // the layout or an earlier bind gave it.
                if (!TextUtils.isEmpty(teacherTopImg)) {
                    holder.ivTitleBackground.visibility = View.VISIBLE
                    Glide.with(context).load(teacherTopImg).into(holder.ivTitleBackground)
                }
            }
            if (!TextUtils.isEmpty(teacherHeadImg)) {
                Glide.with(context)
                        .load(teacherHeadImg)
                        .apply(RequestOptions.bitmapTransform(
                                CircleCrop()))
                        .into(holder.ivAvatar)
                // The enlarge-on-click listener is attached only when an avatar URL exists.
                holder.ivAvatar.setOnClickListener {
                    ViewBigImageUtils.displayBigImages(context,
                            teacherHeadImg)
                }
            }
            holder.tvTeacherName.text = teacherDetails.teacher_name
            val teacherTag = teacherDetails.teacher_tags
            displayTags(holder.tgvTeacher, teacherTag)
            holder.tvTeacherIntroduction.text = teacherDetails.teacher_info
            // Caps thumbnails at three, so five images show three, while two images show img1 and
            // img2 and leave img3 invisible.
            val imgLength = if (teacherDetails.teacher_imgs.size > 3) 3 else teacherDetails.teacher_imgs.size
            val imgList = arrayListOf<ImageView>(holder.img1, holder.img2, holder.img3)
            // All three slots are hidden first because a reused holder may still show images from
            // an earlier bind.
            for (v in imgList) {
                v.visibility = View.INVISIBLE
            }
            for (i in 0 until imgLength) {
                ImageUtils.getInstance()!!.displayImage(
                        imgList[i], teacherDetails.teacher_imgs[i].img_url, R.mipmap.ui_default)
                imgList[i].visibility = View.VISIBLE
                // Each listener captures its own index i, so tapping a thumbnail enlarges that
                // same image.
                imgList[i].setOnClickListener {
                    ViewBigImageUtils.displayBigImages(context,
                            teacherDetails.teacher_imgs[i].img_url)
                }
            }
        } else if (holder is SimpleCategoryViewHolder) {
            holder.bindData(dataSet[pos] as CategoryBean, teacherId)
        }
    }

    /**
     * Returns null until a category row has been created.
     */
    fun getCurrentChildRecyclerView(): ChildRecyclerView? {
        return mCategoryViewHolder?.getCurrentChildRecyclerView()
    }

    fun destroy() {
        mCategoryViewHolder?.destroy()
    }

    /**
     * 展示标签数据
     * @param tgvTeacher
     * @param tags
     */
    private fun displayTags(tgvTeacher: TagView, tags: List<TeacherTag>) {
        // An empty list returns early without touching tags already on the TagView.
        if (tags.isEmpty()) return
        val tagsList = ArrayList<Tag>()
        var i = 0
        while (i < tags.size) {
            val tag = Tag(tags[i].tag_name)
            tag.key = tags[i].id
            tag.tagTextSize = 12f
            // The resource colour chosen here is overwritten further down by the alternating
            // colour.
            if (Build.VERSION.SDK_INT >= 23) {
                tag.tagTextColor = context.resources.getColor(
                        R.color.black_4a, null)
            } else {
                tag.tagTextColor = context.resources.getColor(
                        R.color.black_4a)
            }
            // Backgrounds alternate by index, so tags 0, 1 and 2 get the 587fff, ff881c and 587fff
            // borders.
            tag.background = context.getDrawable(
                    if (i % 2 == 0) R.drawable.border_587fff_10 else R.drawable.border_ff881c_10)
            // Text colour is set to the same alternating value so it matches the border.
            tag.tagTextColor = Color.parseColor(if (i % 2 == 0) "#587FFF" else "#FF881C")
            tagsList.add(tag)
            i++
        }
        // The tag area spans the screen width minus 32 dp, so a 1080 px screen at density 3 gives
        // 1080 − 96 = 984 px.
        tgvTeacher.tagWidth = ResolutionUtil.getScreenWidth(context) - ResolutionUtil.dpToPx(context, 32f)
        tgvTeacher.addTags(tagsList, false)
    }
}
