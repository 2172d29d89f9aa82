/*
 * Lists FriendItem entries in a RecyclerView and reports which one the user tapped. The base
 * RecyclerViewAdapter gets holders from onCreateDataViewHolder, which inflates adapter_contact.
 * onBindDataViewHolder then stores the position and the list entry on the holder and calls
 * bindData, which shows the friend's name, company and avatar. A tap on the row passes the bound
 * position and the FriendItem to the listener set through setListener.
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
import com.renvenix.buhuoapp.data.model.grapql.FriendItem

class ContactAdapter(list: List<*>?) : RecyclerViewAdapter(list) {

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
        // index and data must be set before bindData, because bindData reads data and the click
        // handler later reports index.
        viewHolder.index = position

        viewHolder.data = dataList.get(position)
        viewHolder.bindData()
    }

    override fun onCreateDataViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.adapter_contact, parent, false)
        return DataViewHolder(view)
    }

    override fun getDataViewType(position: Int): Int {
        // Every row uses the same single view type and layout.
        return 0
    }

    inner class DataViewHolder(itemView: View) : BaseRecyclerViewHolder(itemView),
        View.OnClickListener {

        var friendItem: FriendItem? = null

        val avatarView: ImageView
        val nameView: TextView
        val companyView: TextView

        init {
            avatarView = itemView.findViewById(R.id.iv_head)
            nameView = itemView.findViewById(R.id.tv_name)
            companyView = itemView.findViewById(R.id.tv_content)
            itemView.findViewById<View>(R.id.item_view).setOnClickListener(this)
        }

        override fun bindData() {
            // The safe cast leaves friendItem null for an entry that is not a FriendItem, so that
            // row shows empty fields instead of throwing.
            friendItem = data as? FriendItem

            nameView.text = friendItem?.friend?.fullname
            companyView.text = friendItem?.friend?.company?.brand_name
            ImageLoadUtils.loadWithPlaceholder(context, friendItem?.friend?.avatar_url, avatarView)
        }

        override fun onClick(v: View) {
            when (v.id) {
                R.id.item_view -> {
                    // Holders are recycled, so this reports the position and item from the most
                    // recent bind.
                    listener?.onItemClick(index, friendItem)
                }
            }
        }
    }

    fun interface OnItemClickListener {
        fun onItemClick(position: Int, friendItem: FriendItem?)
    }
}
