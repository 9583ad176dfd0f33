// Stand-in for BaseRecyclerViewAdapterHelper 3.x BaseNodeAdapter: a RecyclerView adapter over nodes (children flattened in), one provider per item type.
package com.chad.library.adapter.base

import android.util.SparseArray
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.provider.BaseNodeProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder

abstract class BaseNodeAdapter : RecyclerView.Adapter<BaseViewHolder>() {
    val data: MutableList<BaseNode> = ArrayList()
    private val providers = SparseArray<BaseNodeProvider>()
    private var onItemClickListener: OnItemClickListener? = null

    /** The item type of data[position], matching a provider's itemViewType. */
    abstract fun getItemType(data: List<BaseNode>, position: Int): Int

    fun addNodeProvider(provider: BaseNodeProvider) {
        providers.put(provider.itemViewType, provider)
    }

    /** Replaces the rows with these nodes, each followed by its child nodes. */
    fun setList(list: Collection<BaseNode>?) {
        val nodes = flatten(list ?: emptyList())
        data.clear()
        data.addAll(nodes)
        notifyDataSetChanged()
    }

    fun setOnItemClickListener(listener: OnItemClickListener?) {
        onItemClickListener = listener
    }

    override fun getItemCount(): Int = data.size

    override fun getItemViewType(position: Int): Int = getItemType(data, position)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(providers.get(viewType).layoutId, parent, false)
        val holder = BaseViewHolder(view)
        view.setOnClickListener { v ->
            val position = holder.adapterPosition
            if (position != RecyclerView.NO_POSITION) {
                onItemClickListener?.onItemClick(this, v, position)
            }
        }
        return holder
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        providers.get(holder.itemViewType).convert(holder, data[position])
    }

    /**
     * All children are flattened in at every depth, unlike the library, which leaves out the
     * children of a collapsed BaseExpandNode.
     */
    private fun flatten(nodes: Collection<BaseNode>): List<BaseNode> =
        nodes.flatMap { listOf(it) + flatten(it.childNode ?: emptyList()) }
}
