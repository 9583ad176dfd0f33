// Stand-in for BaseRecyclerViewAdapterHelper 3.x OnItemClickListener: told which row of an adapter was tapped.
package com.chad.library.adapter.base.listener

import android.view.View
import com.chad.library.adapter.base.BaseNodeAdapter

fun interface OnItemClickListener {
    fun onItemClick(adapter: BaseNodeAdapter, view: View, position: Int)
}
