/*
 * Lists incoming friend requests as RequestItem rows, showing each request's sender, remark and
 * status. The base adapter creates holders from adapter_new_friends. On bind it stores the
 * position and the entry on the holder before bindData reads them. bindData maps the status to the
 * label, enabled state and background of the status view. Only "pending" leaves that view enabled,
 * so only pending rows pass a tap on to the listener with the bound position and RequestItem.
 */
package com.renvenix.buhuoapp.ui.adapter

import android.text.TextUtils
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
import com.renvenix.buhuoapp.data.model.grapql.RequestItem

class NewFriendsAdapter(list: List<*>?) : RecyclerViewAdapter(list) {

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

        // The position and the entry are stored before bindData because bindData and onClick read
        // them from the holder.
        viewHolder.data = dataList.get(position)
        viewHolder.bindData()
    }

    override fun onCreateDataViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.adapter_new_friends, parent, false)
        return DataViewHolder(view)
    }

    override fun getDataViewType(position: Int): Int {
        return 0
    }

    inner class DataViewHolder(itemView: View) : BaseRecyclerViewHolder(itemView),
        View.OnClickListener {

        var requestItem: RequestItem? = null

        val nameView: TextView
        val companyView: TextView
        val remarkView: TextView
        val statusView: TextView
        val avatarView: ImageView

        init {
            nameView = itemView.findViewById(R.id.tv_name)
            remarkView = itemView.findViewById(R.id.tv_content)
            avatarView = itemView.findViewById(R.id.iv_head)
            statusView = itemView.findViewById(R.id.tv_status)
            companyView = itemView.findViewById(R.id.tv_company_name)
            statusView.setOnClickListener(this)
        }

        override fun bindData() {
            // This is a plain cast, so every entry in the list must be a RequestItem or binding
            // throws ClassCastException.
            val item = data as RequestItem
            requestItem = item
            // Every field is set on each bind, including the empty cases, because a recycled
            // holder would otherwise keep the text of the row it showed last.
            nameView.text = item.sender?.fullname ?: ""
            companyView.text = item.sender?.company?.brand_name ?: ""
            // isEmpty treats null and "" alike, and both clear the remark.
            if (TextUtils.isEmpty(item.remark)) {
                remarkView.text = "";
            } else {
                remarkView.text = item.remark.toString()
            }

            ImageLoadUtils.loadWithPlaceholderFallback (context, item.sender?.avatar_url, avatarView)
            // Statuses are matched exactly and case-sensitively. Any value other than "pending" or
            // "accepted", null included, falls into the last branch.
            when (item.status) {
                "pending" -> {
                    statusView.text = "验证"
                    // The view is enabled only in this branch, so a click on the status view
                    // reaches onClick only for pending requests.
                    statusView.isEnabled = true
                    statusView.background =
                        context.resources.getDrawable(R.drawable.bg_commit_input)
                }
                "accepted" -> {
                    statusView.text = "已添加"
                    statusView.isEnabled = false
                    // The background is cleared explicitly for holders that last showed a pending
                    // row with the input background.
                    statusView.background = null
                }
                else -> {
                    statusView.text = "已拒绝"
                    statusView.isEnabled = false
                    statusView.background = null
                }
            }
        }

        override fun onClick(v: View) {
            when (v.id) {
                R.id.tv_status -> {
                    listener?.onItemClick(index, requestItem)
                }
            }
        }
    }

    fun interface OnItemClickListener {
        fun onItemClick(position: Int, requestItem: RequestItem?)
    }
}
