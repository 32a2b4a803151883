/*
 * Binds a RecyclerView grid of picture slots, each a string that Glide loads. A non-empty string
 * shows the image and a delete icon; an empty string shows the lyCover placeholder. Clicks on the
 * placeholder and on the delete icon both go to the single ViewBack with the clicked view and
 * position, so the receiver tells the two apart by view. setList replaces the list, updateList
 * appends to it, and both redraw every item.
 */
package com.pribenix.apublic.curriculum

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.pribenix.apublic.R

import java.util.ArrayList

class PictureAdapter constructor(private val context: Context) : RecyclerView.Adapter<PictureAdapter.ViewHolder>(), View.OnClickListener {
    override fun onClick(v: View) {
    }

    private var viewBack: ViewBack? = null
    interface ViewBack {
        fun onClick(view: View, pos: Int)
    }

    fun setViewBack(back: ViewBack) {
        viewBack = back
    }

    var datas: MutableList<String> = ArrayList<String>()
    /**
     * Clears before adding, so a list equal to the old contents is shown once rather than doubled.
     */
    fun setList( list:List<String>) {
        datas?.clear()
        datas.addAll(list)
        notifyDataSetChanged()
    }

    fun updateList(list:List<String>) {
        datas.addAll(list)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int):ViewHolder {
        val itemView= LayoutInflater.from(context).inflate(R.layout.item_grid_image,parent,false)
        return ViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // For example, ["", "a.jpg"] shows a placeholder at position 0 and, at position 1, the
        // image with its delete icon.
        if(datas.get(position).length>0){
            holder.lyCover.visibility=View.GONE
            holder.ivCover.visibility=View.VISIBLE
            holder.ivCoverDelete.visibility=View.VISIBLE
            Glide.with(holder.itemView)
                .load(datas?.get(position))
                .into(holder.ivCover)
        }else{
            holder.lyCover.visibility=View.VISIBLE
            holder.ivCover.visibility=View.GONE
            holder.ivCoverDelete.visibility=View.GONE
        }
        // Listeners are set again on every bind because holders are recycled. The captured
        // position stays current because each list change calls notifyDataSetChanged, which
        // rebinds every holder.
        holder.lyCover.setOnClickListener {viewBack?.onClick(it,position) }
        holder.ivCoverDelete.setOnClickListener {viewBack?.onClick(it,position)  }


    }

    override fun getItemCount(): Int {
        return datas.size
    }

    /**
     * Looks up the three views once per holder, so binding does no findViewById.
     */
    open class ViewHolder constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var lyCover:LinearLayout
        var ivCover:ImageView
        var ivCoverDelete: ImageView

        init {
            lyCover = itemView.findViewById(R.id.lyCover)
            ivCover = itemView.findViewById(R.id.ivCover)
            ivCoverDelete = itemView.findViewById(R.id.ivCoverDelete)


        }
    }


}
