// Stand-in for BaseRecyclerViewAdapterHelper 3.x BaseNodeProvider: the layout and binding of one item type of a BaseNodeAdapter.
package com.chad.library.adapter.base.provider

import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.viewholder.BaseViewHolder

abstract class BaseNodeProvider {
    abstract val itemViewType: Int
    abstract val layoutId: Int

    abstract fun convert(helper: BaseViewHolder, item: BaseNode)
}
