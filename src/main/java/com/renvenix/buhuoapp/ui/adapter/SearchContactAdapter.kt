/*
 * Lists Friend search results and marks whether each person is already a friend. Holders come from
 * adapter_search_contact. On bind, the base adapter's position and entry are stored before
 * bindData shows the name, company and avatar, plus an add label chosen from is_friend. A tap
 * anywhere on the row, whatever the label says, goes to the listener with the bound position and
 * Friend.
 */
package com.renvenix.buhuoapp.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.common.ImageLoadUtils
import cn.apps.quicklibrary.custom.base.RecyclerViewAdapter
import cn.apps.quicklibrary.ui.viewholder.BaseRecyclerViewHolder
import com.renvenix.buhuoapp.R
import com.renvenix.buhuoapp.data.model.grapql.Friend

class SearchContactAdapter(list: List<*>?) : RecyclerViewAdapter(list) {

    private var listener: OnItemClickListener? = null

    fun setListener(listener: OnItemClickListener?) {
        this.listener = listener
    }

    init {
        showEmptyView = true
        showFooterView = false
    }

    override fun onBindDataViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
        val viewHolder = holder as BaseRecyclerViewHolder
        viewHolder.index = position

        // The position and the entry are set before bindData because bindData and onClick read
        // them from the holder.
        viewHolder.data = dataList.get(position)
        viewHolder.bindData()
    }

    override fun onCreateDataViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.adapter_search_contact, parent, false)
        return DataViewHolder(view)
    }

    override fun getDataViewType(position: Int): Int {
        return 0
    }

    inner class DataViewHolder(itemView: View) : BaseRecyclerViewHolder(itemView),
        View.OnClickListener {

        var friend: Friend? = null

        val avatarView: ImageView
        val nameView: TextView
        val companyView: TextView
        val addView: TextView

        init {
            avatarView = itemView.findViewById(R.id.iv_head)
            addView = itemView.findViewById(R.id.tv_add)
            nameView = itemView.findViewById(R.id.tv_name)
            companyView = itemView.findViewById(R.id.tv_content)
            itemView.findViewById<View>(R.id.item_view).setOnClickListener(this)
        }

        override fun bindData() {
            // The safe cast leaves friend null for an entry that is not a Friend, and the fields
            // then show empty.
            friend = data as? Friend

            nameView.text = friend?.fullname
            companyView.text = friend?.company?.brand_name
            // Only is_friend == true selects the added label. false, null or a missing Friend all
            // get the add label.
            if (friend?.is_friend == true){
                addView.text = "已添加"
            } else {
                addView.text = "添加"
            }

            ImageLoadUtils.loadWithPlaceholder (context, friend?.avatar_url, avatarView)
        }

        override fun onClick(v: View) {
            when (v.id) {
                R.id.item_view -> {
                    // is_friend is not checked here, so rows already marked as added report taps
                    // too.
                    listener?.onItemClick(index, friend)
                }
            }
        }
    }

    fun interface OnItemClickListener {
        fun onItemClick(position: Int, friend: Friend?)
    }
}
