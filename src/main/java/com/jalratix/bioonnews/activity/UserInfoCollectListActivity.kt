/*
 * Shows the signed-in user's collected personal information as a list of rows. Two GET requests
 * run one after the other. The member-info response supplies a header row plus avatar and name
 * rows, and only then is the auth-info request sent, which adds six more rows. The shared `list`
 * is then handed to `InfoAdapter`, which chooses `HeaderProvider` or `ItemProvider` for each row
 * by the bean's type. Tapping a type-1 row opens `UserInfoCollectDetailActivity` with that bean.
 */
package com.jalratix.bioonnews.activity

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.jalratix.bioonnews.R
import com.jalratix.bioonnews.bean.PersonalInfo
import com.jalratix.bioonnews.bean.UserAuthInfo
import com.jalratix.bioonnews.bean.UserInfoCollectBean
import com.jalratix.bioonnews.helper.ApiUrls
import com.jalratix.bioonnews.helper.HttpClient
import com.jalratix.bioonnews.helper.JsonUtils
import com.jalratix.bioonnews.helper.ApiParser
import com.chad.library.adapter.base.BaseNodeAdapter
import com.chad.library.adapter.base.provider.BaseNodeProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class UserInfoCollectListActivity : BaseActivity() {

    private val mBackIv by lazy { findViewById<ImageView>(R.id.back_iv) }
    private val mListRv by lazy { findViewById<RecyclerView>(R.id.list_rv) }
    private var info: PersonalInfo? = null
    /**
     * Filled only inside the request callbacks and passed whole to the adapter, so it stays empty
     * if the first request fails.
     */
    var list = ArrayList<UserInfoCollectBean>()
    /**
     * Created in onCreate before any request is sent, so the `!!` uses in the callbacks find it
     * set.
     */
    private var adapter: InfoAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_account_collectuserinfolist)

        mListRv.layoutManager = LinearLayoutManager(this)
        adapter = InfoAdapter()
        mListRv.adapter = adapter

        // The providers are registered before any data arrives, so every row type 0 or 1 has a
        // layout by the time setList is called.
        adapter?.addNodeProvider(HeaderProvider())
        adapter?.addNodeProvider(ItemProvider())

        HttpClient.getInstance().sendGet(ApiUrls.memberInfoUrl, null, object : HttpClient.StringCallback {
            override fun onSuccess2(result: String) {
                info = ApiParser.parsePersonal(result)
                // If parsing yields null, no rows are built, the second request is never sent and
                // the list stays blank without a message.
                info?.let { info ->
                    list.clear()
                    // Type 0 marks the section header: it carries only a title, with empty value
                    // and description, and tapping it does nothing.
                    list.add(UserInfoCollectBean("用户基本信息", 0, "", ""))
                    // Prefixing "" converts the field to a String, so a null avatar or nickname
                    // becomes the literal text "null".
                    list.add(UserInfoCollectBean("头像", 1, "" + info.avatar, "用于完成注册使用"))
                    list.add(UserInfoCollectBean("名字", 1, "" + info.nickname, "用于完成注册使用"))

                    // The remaining rows come from the account's auth details
                    HttpClient.getInstance().sendGet(ApiUrls.userInfoUrl, null, object : HttpClient.StringCallback {
                        override fun onSuccess2(result: String) {
                            val authInfo = JsonUtils.parseResultObject(result, UserAuthInfo::class.java)
                            // If the response does not parse into a UserAuthInfo, only the rows built so far are shown.
                            if (authInfo == null) {
                                adapter!!.setList(list)
                                return
                            }
                            list.add(UserInfoCollectBean("手机号", 1, "" + authInfo.mobile, "用于完成注册使用"))
                            list.add(UserInfoCollectBean("邮箱", 1, "" + authInfo.email, "用户自行完善设置"))
                            list.add(UserInfoCollectBean("单位", 1, "" + authInfo.unit, "用户自行完善设置"))
                            list.add(UserInfoCollectBean("研究方向", 1, "" + authInfo.research_area, "用户自行完善设置"))
                            list.add(UserInfoCollectBean("专业背景", 1, "" + authInfo.major, "用户自行完善设置"))
                            list.add(UserInfoCollectBean("职称", 1, "" + authInfo.position, "用户自行完善设置"))
                            // The adapter gets the list only after the second request returns,
                            // with header, avatar and name first.
                            adapter!!.setList(list)
                        }

                        override fun onError(result: String) {
                            // When the auth request fails, the header, avatar and name rows are
                            // still shown, followed by the error toast.
                            adapter!!.setList(list)
                            Toast.makeText(this@UserInfoCollectListActivity, result, Toast.LENGTH_SHORT).show()
                        }
                    })
                }
            }

            override fun onError(result: String) {
                // A failure here only shows the toast; the adapter never receives a list.
                Toast.makeText(this@UserInfoCollectListActivity, result, Toast.LENGTH_SHORT).show()
            }
        })

        mBackIv.setOnClickListener {
            finish()
        }

        // `position` indexes the adapter's current data, which is the list passed to setList.
        adapter?.setOnItemClickListener { adapter, view, position ->
            val bean = adapter.data[position] as UserInfoCollectBean
            if (bean.type == 1) {
                val intent = Intent(this, UserInfoCollectDetailActivity::class.java)
                // The whole bean is passed under the key "bean" for the detail screen to read.
                intent.putExtra("bean", bean)
                startActivity(intent)
            }
        }
    }

    inner class InfoAdapter : BaseNodeAdapter() {
        // The bean's type selects the provider: 0 for the header row, 1 for an info row
        override fun getItemType(data: List<com.chad.library.adapter.base.entity.node.BaseNode>, position: Int): Int {
            // Every node is cast to UserInfoCollectBean, so any other node type would throw here.
            val dataBean = data[position] as UserInfoCollectBean
            return dataBean.type
        }
    }

    inner class HeaderProvider : BaseNodeProvider() {
        /**
         * Must equal the type 0 that getItemType returns for the header row.
         */
        override val itemViewType: Int = 0

        override val layoutId: Int get() {
            return R.layout.item_account_infolist1
        }

        override fun convert(
            helper: BaseViewHolder,
            item: com.chad.library.adapter.base.entity.node.BaseNode
        ) {
            val data = item as UserInfoCollectBean
            // Only the title is bound; the header row's empty value and description are not used.
            helper.setText(R.id.title_tv, data.name)

        }

    }

    inner class ItemProvider : BaseNodeProvider() {
        /**
         * Must equal the type 1 that getItemType returns for info rows.
         */
        override val itemViewType: Int = 1

        override val layoutId: Int get() {
            return R.layout.item_account_infolist2
        }

        override fun convert(
            helper: BaseViewHolder,
            item: com.chad.library.adapter.base.entity.node.BaseNode
        ) {
            val data = item as UserInfoCollectBean
            // Only the row's name is bound here; its value and description are not displayed by
            // this provider.
            helper.setText(R.id.title_tv, data.name)

        }

    }
}
