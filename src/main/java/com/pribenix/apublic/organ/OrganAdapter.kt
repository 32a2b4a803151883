/*
 * Binds a list of OrganListBean rows to item_organ_list views for an AdapterView. Each new row
 * view caches its image and text lookups in a ViewHolder kept in the view's tag, so recycled views
 * skip findViewById. Binding loads the row image with Glide, fills name and office info, and sets
 * a click that opens OrganActivity with the row's id.
 */
package com.pribenix.apublic.organ

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.pribenix.apublic.R
import com.pribenix.base.bean.OrganListBean

class OrganAdapter(pcontext:Context, pcourses:List<OrganListBean>): BaseAdapter() {

    var context:Context
    var courses:List<OrganListBean>
    init {
        context = pcontext
        courses = pcourses
    }

    override fun getCount(): Int
    {
        return courses.size
    }

    override fun getItem(p0: Int): Any? {
        // An empty list gives null; otherwise an out-of-range position throws from List.get.
        if (courses.isEmpty()){
            return null
        }
        return courses.get(p0)
    }

    override fun getItemId(p0: Int): Long {

        return 0L
    }

    override fun getView(p0: Int, p1: View?, p2: ViewGroup?): View {
        var pview:View? = null
        var holder:ViewHolder

        // A null convert view means no recycled row exists, so a new one is inflated and its
        // holder is built once.
        if (p1 == null){
            pview = LayoutInflater.from(this.context).inflate(R.layout.item_organ_list, null)
            holder = ViewHolder()
            holder.img = pview!!.findViewById<ImageView>(R.id.iv_course)
            holder.tv1 = pview!!.findViewById<TextView>(R.id.tv_course_name)
            holder.tv2 = pview!!.findViewById<TextView>(R.id.tv_course_detail)
            pview.tag = holder
        } else
        {
            pview = p1
            // Assumes every recycled view was made by the branch above, so its tag is a
            // ViewHolder.
            holder = p1.tag as ViewHolder
        }

        val course = courses.get(p0)
        // Recycled rows get a new Glide load into the same ImageView, which replaces the request
        // left from the row's earlier item.
        holder.img?.let {
            Glide.with(this.context).load(course.img_url).dontAnimate().into(
                it
            )
        }
        holder.tv1?.text = course.name
        holder.tv2?.text = course.office_info

        // The listener is set again on every bind so a recycled view opens the course now shown,
        // not the one it first held.
        pview!!.setOnClickListener {v->

            val intent = Intent( this.context, OrganActivity::class.java)
            intent.putExtra("id", course.id)
            this.context.startActivity(intent)
        }
        return pview!!
    }

    class ViewHolder
    {
        var img: ImageView? = null
        var tv1: TextView? = null
        var tv2: TextView? = null

    }
}
