package com.pribenix.apublic.message

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.pribenix.apublic.R
import com.pribenix.apublic.api.MessageData

class MessageAdapter(
    private val context: Context,
    val listener: OnItemClick
) : RecyclerView.Adapter<MessageAdapter.MessageViewHolder>() {
    interface OnItemClick{
        fun onClick(pos: Int)
    }

    var datas: MutableList<MessageData> = mutableListOf()

    /**
     * Replaces every row, as on a first load or refresh, then redraws the whole list.
     */
    fun setList(list: List<MessageData>){
        datas.clear()
        datas.addAll(list)
        notifyDataSetChanged()
    }

    /**
     * Appends after the existing rows without clearing them, so adding the same page twice shows
     * duplicates.
     */
    fun updateList(list: List<MessageData>){
        datas.addAll(list)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MessageViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_message, parent, false)
        return MessageViewHolder(view)
    }

    override fun onBindViewHolder(holder: MessageViewHolder, position: Int) {
        holder.tvTitle.text = datas[position].push_type_name
        holder.tvTime.text = datas[position].push_time
        holder.tvContent.text = datas[position].push_content
        //设置已查、未读颜色
        if("1"==(datas[position].is_read)){
            holder.ivBell.setImageResource(R.drawable.ic_message_bell_read)
            holder.tvTitle.setTextColor(Color.parseColor("#999999"))
            holder.tvTime.setTextColor(Color.parseColor("#999999"))
            holder.tvContent.setTextColor(Color.parseColor("#999999"))
        }else{
            holder.ivBell.setImageResource(R.drawable.ic_message_bell)
            holder.tvTitle.setTextColor(Color.parseColor("#333333"))
            holder.tvTime.setTextColor(Color.parseColor("#333333"))
            holder.tvContent.setTextColor(Color.parseColor("#333333"))
        }

        // Reports the position this row was bound at.
        holder.cardView.setOnClickListener {
            listener.onClick(position)
        }
    }

    override fun getItemCount(): Int {
        return datas.size
    }

    inner class MessageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Each view is looked up once per holder on first access, then kept across rebinds.
         */
        val ivBell: ImageView by lazy { itemView.findViewById(R.id.ivBell) }
        val tvTitle: TextView by lazy { itemView.findViewById(R.id.tvTitle) }
        val tvTime: TextView by lazy { itemView.findViewById(R.id.tvSubTitle) }
        val tvContent: TextView by lazy { itemView.findViewById(R.id.tvContent) }
        val cardView: CardView by lazy { itemView.findViewById(R.id.root) }
    }
}
