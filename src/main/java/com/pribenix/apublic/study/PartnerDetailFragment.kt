/*
 * Shows one lesson entry from a LessonDetailBean, picked by an index that arrives through the
 * fragment arguments. newInstance packs the bean and index into a Bundle, and init reads them
 * back. init then binds the lesson counts, the clock-in info and the teacher header, and fills a
 * three-column grid with evaluation videos and images. It also wires buttons that open the
 * hand-identify, camera and write-file screens using ids taken from the bean. EventBus
 * registration runs from onCreateView to onDestroyView.
 */
package com.pribenix.apublic.study

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.GridLayoutManager

import com.pribenix.apublic.NewVideoActivity
import com.pribenix.apublic.R
import com.pribenix.base.EventBusMessage
import com.pribenix.base.base.ImageEvaluateAdapter
import com.pribenix.base.file.WriteFileActivity
import com.pribenix.base.fragment.BaseFragment
import com.pribenix.base.http.bean.ImageNineBean
import com.pribenix.base.http.bean.LessonDetailBean
import com.pribenix.base.identify.CameraActivity
import com.pribenix.base.utils.ImageUtils
import com.pribenix.base.utils.UserCache
import com.pribenix.base.utils.ViewBigImageUtils

import kotlinx.android.synthetic.main.fragment_partner_detail.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 伴学详情
 */
class PartnerDetailFragment : BaseFragment(R.layout.fragment_partner_detail) {
    /**
     * Filled from arguments in init. If it stays null, every data-binding block in init is
     * skipped.
     */
    var mData: LessonDetailBean? = null
    private var index = 0
    private lateinit var imageNineAdapter : ImageEvaluateAdapter
    /**
     * Holds all videos first, then all images. imgs keeps only the image urls, in the same order
     * as the image part of this list.
     */
    private var imageData = arrayListOf<ImageNineBean>()
    private var imgs = arrayListOf<String>()

    companion object {
        private const val EXTRA_DATA = "DATA"
        private const val EXTRA_INDEX = "EXTRA_INDEX"
        fun newInstance(data: LessonDetailBean,index:Int): PartnerDetailFragment {
            val fragment = PartnerDetailFragment()
            val bundle = Bundle()
            bundle.putSerializable(EXTRA_DATA, data)
            bundle.putInt(EXTRA_INDEX, index)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun init() {
        arguments?.apply {
            mData = getSerializable(EXTRA_DATA) as LessonDetailBean?
            index = getInt(EXTRA_INDEX)
        }



        recyclerView.layoutManager = GridLayoutManager(requireContext(), 3)
        imageNineAdapter = ImageEvaluateAdapter(R.layout.item_image_evaluate, imageData)
        recyclerView.adapter = imageNineAdapter
        // Only items with an empty video_url, meaning images, open the big-image viewer.
        imageNineAdapter.setOnItemClickListener { _, _, position ->
            if (imageData[position].video_url.isEmpty())
            // The video count (imageData.size - imgs.size) is subtracted because videos come
            // first. Example: with 2 videos and 3 images, tapping position 3 gives 3 - (5 - 3) =
            // image 1.
            ViewBigImageUtils.displayBigImages(requireActivity(),imgs,position - (imageData.size - imgs.size))
        }
        // A position passed back through posBack is looked up in imageData, and that entry's
        // video_url is played.
        imageNineAdapter.setPosListener(object:ImageEvaluateAdapter.PositionListener{
            override fun posBack(position: Int) {
                NewVideoActivity.launch(requireContext(),imageData[position].video_url)
            }

        })
        mData?.apply {
            this.lesson_details?.get(index)?.apply {
                // A non-empty clock_type hides both the face and hand clock-in buttons.
                val isOnline = this.clock_type.isNotEmpty()
                tvFace.visibility = if (isOnline) View.GONE else View.VISIBLE
                tvHand.visibility = if (isOnline) View.GONE else View.VISIBLE
                tvLessonTotal.text = this.lesson_sum
                tvLessonCount.text = this.lesson_no
                tvLessonAlready.text = this.lesson_off
                tvLessonConsume.text = this.lesson_used
                tvLessonResidue.text = this.lesson_on
                tvLessonValid.text = this.expiration_date
                tvEvaluate.text = this.evaluate_content

                tvFaceMethod.text = this.clock_type_name
                tvFaceTime.text = this.clock_time
                // An empty clock_img_url hides the image view rather than loading nothing into it.
                if (this.clock_img_url.isNotEmpty()) {
                    imgClock.visibility = View.VISIBLE
                    ImageUtils.getInstance()!!.displayImage(imgClock, this.clock_img_url)
                } else imgClock.visibility = View.GONE

                // Both lists are cleared before refilling so a repeated init does not append
                // duplicates.
                imageData.clear()
                imgs.clear()
                for (bean in this.evaluate_videos) {
                    imageData.add(ImageNineBean(bean.video_img_url, "", false, bean.video_url))
                }
                for (bean in this.evaluate_imgs){
                    imageData.add(ImageNineBean(bean.img_url, "", false))
                    imgs.add(bean.img_url)
                }
                imageNineAdapter.notifyDataSetChanged()

                // The click handlers read mData and lesson_details[index] again when clicked, not
                // when bound.
                tvHand.setOnClickListener {
                    HandIdentifyActivity.launch(requireContext(), this.user_name, this.user_img_url,
                        mData!!.id,
                        this.user_id,
                        mData!!.lesson_details[index].user_sub_id)
                }
                tvFace.setOnClickListener {
                    CameraActivity.launch(requireContext(),mData!!.id,this.user_id,mData!!.lesson_details[index].user_sub_id)
                }
                tvWrite.setOnClickListener {
                    WriteFileActivity.launch(requireContext(),mData!!.lesson_details[index].user_id,mData!!.id, mData!!.video_time,true)
                }
            }
        }
        // The teacher header uses the first teacher_user entry. clFace is only ever made visible
        // here, when lesson_online is "2" and the user type is "0".
        mData?.apply {
            tvTeacherNameMore.text = this.teacher_user[0].user_name
            ImageUtils.getInstance()!!.displayCircleImage(imgTeacher, this.teacher_user[0].user_img_url)
            if ("2" == this.lesson_online && UserCache.getUserType() == "0") {
                clFace.visibility = View.VISIBLE
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: EventBusMessage<*>) {
        when (event.msgType) {
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Paired with unregister in onDestroyView, so the subscription lasts only as long as this
        // view.
        EventBus.getDefault().register(this)
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }
}
