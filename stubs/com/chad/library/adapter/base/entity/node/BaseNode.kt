// Stand-in for BaseRecyclerViewAdapterHelper 3.x BaseNode: an item of a BaseNodeAdapter, with optional child items.
package com.chad.library.adapter.base.entity.node

abstract class BaseNode {
    open val childNode: MutableList<BaseNode>?
        get() = null
}
