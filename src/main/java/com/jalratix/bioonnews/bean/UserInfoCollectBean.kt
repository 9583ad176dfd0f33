package com.jalratix.bioonnews.bean

import com.chad.library.adapter.base.entity.node.BaseNode
import java.io.Serializable

/**
 * 已收集个人信息列表的一行：type 0 为分组标题，1 为信息项（名称、值、用途说明）。
 */
class UserInfoCollectBean(val name: String, val type: Int, val value: String, val desc: String) : BaseNode(), Serializable
