/*
 * Shows one UserInfoCollectBean passed as the serializable extra "bean", copying its name, value
 * and desc into three text views, with a back view that finishes.
 */
package com.jalratix.bioonnews.activity

import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.jalratix.bioonnews.R
import com.jalratix.bioonnews.bean.UserInfoCollectBean

/**
 * 一项已收集个人信息的详情：名称、内容和用途说明，来自 extra "bean"。
 */
class UserInfoCollectDetailActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_info_collect_detail)
        // The cast throws if the extra is missing or of another type, so callers must supply it.
        val bean = intent.getSerializableExtra("bean") as UserInfoCollectBean
        findViewById<TextView>(R.id.name_tv)!!.text = bean.name
        findViewById<TextView>(R.id.value_tv)!!.text = bean.value
        findViewById<TextView>(R.id.desc_tv)!!.text = bean.desc
        findViewById<View>(R.id.back_iv)!!.setOnClickListener { finish() }
    }
}
