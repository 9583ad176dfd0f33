/*
 * Collects a sign-up for the item named by the str_id extra. It prefills the form from the user's
 * certification record, loads the item's questions and posts everything on save. Loading is
 * chained: only success of the info request starts the question request. One progress dialog stays
 * up until the question request ends or the info request fails. problemList and postProblems grow
 * in lockstep, so index i in each refers to the same question, and ProblemAdapter receives both
 * lists. Saving first checks required questions, then reuses the dialog while submitSignup posts
 * the form.
 */
package com.jalratix.bioonnews.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalratix.bioonnews.R;
import com.jalratix.bioonnews.adapter.ProblemAdapter;
import com.jalratix.bioonnews.bean.PostProblemBean;
import com.jalratix.bioonnews.bean.ProblemBean;
import com.jalratix.bioonnews.bean.UserAuthInfo;
import com.jalratix.bioonnews.helper.ApiUrls;
import com.jalratix.bioonnews.helper.HttpClient;
import com.jalratix.bioonnews.helper.JsonUtils;
import com.jalratix.bioonnews.helper.ToastUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 预约信息显示界面
 */
public class BaoMingInfoActivity extends BaseActivity implements View.OnClickListener {

    private TextView titleView;// 标题
    private TextView timeView;// 时间
    private EditText nameEdit;//姓名
    private EditText unitEdit;//单位
    private EditText emailEdit;//邮箱
    private EditText mobileEdit;//手机号码
    private EditText researchEdit;//研究方向
    private RadioGroup radioGroup;//单选按钮组
    private LinearLayout problemLayout;//问题集合布局
    private RecyclerView recyclerView;
    /**
     * The adapter holds this same list object, so it must be changed in place and never
     * reassigned.
     */
    private List<ProblemBean> problemList;//问题集合
    /**
     * One answer holder per question, created with only its id and kept at the same index as
     * problemList; the whole list is sent as option_data.
     */
    private ArrayList<PostProblemBean> postProblems;//提交问题答案的列表

    private ProblemAdapter problemAdapter;
    private UserAuthInfo userAuthInfo;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before the layout; its message is switched to the submitting text before a save.
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage("正在加载,请稍候...");
        progressDialog.setCanceledOnTouchOutside(false);
        setContentView(R.layout.activity_baoming_info);
        initViews();
        loadUserAuthInfo();
    }

    //初始化页面
    private void initViews() {
        findViewById(R.id.back_baoming).setOnClickListener(this);
        findViewById(R.id.but_save).setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.tv_title);
        // A missing extra yields null, which the TextView shows as empty text.
        titleView.setText(getIntent().getStringExtra("title"));
        timeView = (TextView) findViewById(R.id.tv_time);
        timeView.setText(getIntent().getStringExtra("time"));
        nameEdit = (EditText) findViewById(R.id.et_name);
        unitEdit = (EditText) findViewById(R.id.et_unit);
        mobileEdit = (EditText) findViewById(R.id.et_mobile);
        emailEdit = (EditText) findViewById(R.id.et_email);
        researchEdit = (EditText) findViewById(R.id.et_research);

        radioGroup = (RadioGroup) findViewById(R.id.radio_group);

        problemLayout = (LinearLayout) findViewById(R.id.ll_problem);
        recyclerView = (RecyclerView) findViewById(R.id.recycerView);
        // Nested scrolling is off so the list moves with the surrounding page instead of scrolling
        // on its own.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(self));
        problemList = new ArrayList<>();
        postProblems=new ArrayList<>();
        // The adapter gets the same list instances this class fills later, so notifyDataSetChanged
        // alone refreshes it.
        problemAdapter = new ProblemAdapter(self, problemList,postProblems);
        recyclerView.setAdapter(problemAdapter);
    }

    /**
     * 加载用户认证信息
     */
    private void loadUserAuthInfo() {
        // Deliberately not dismissed on info success; loadProblems dismisses it after the second
        // request.
        progressDialog.show();
        String authRecordUrl = ApiUrls.userInfoUrl;
        HttpClient.getInstance().sendGet(authRecordUrl, null, new HttpClient.StringCallback() {
            @Override
            public void onSuccess2(String result) {
                userAuthInfo = JsonUtils.parseResultObject(result, UserAuthInfo.class);
                // fillUserInfo reads fields without a null check, so it relies on this parse
                // returning an object.
                fillUserInfo();
                // Questions load only after the info succeeds; on an info error the dialog is
                // dismissed and the question list stays empty.
                loadProblems();
            }

            @Override
            public void onError(String reason) {
                progressDialog.dismiss();
                ToastUtils.showSingleToast(activity, reason);
            }
        });
    }

    /**
     * 加载问题
     */
    private void loadProblems() {
        // liveTopicUrl is a format pattern whose placeholder receives the str_id extra.
        String problemsUrl = String.format(ApiUrls.liveTopicUrl, getIntent().getStringExtra("str_id"));
        HttpClient.getInstance().sendGet(problemsUrl, null, new HttpClient.StringCallback() {
            @Override
            public void onSuccess2(String result) {
                progressDialog.dismiss();
                List<ProblemBean> problems = JsonUtils.parseResultList(result, ProblemBean.class);
                // A null or empty list leaves the question section as the layout defines it and
                // adds nothing to either list.
                if (problems != null && problems.size() > 0) {
                    problemLayout.setVisibility(View.VISIBLE);
                    // For example, three questions with ids a, b and c add three PostProblemBean
                    // entries with those ids, so indices 0 to 2 line up with problemList.
                    for (int i = 0; i < problems.size(); i++) {
                        PostProblemBean postProblem = new PostProblemBean();
                        postProblem.id = problems.get(i).id;
                        postProblems.add(postProblem);
                    }
                    problemList.addAll(problems);
                    problemAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(String reason) {
                // A failure here only closes the dialog. The form can still be submitted, and
                // option_data is then the empty JSON array "[]".
                progressDialog.dismiss();
            }
        });
    }

    /**
     * @return 是否购买
     */
    private String getWillBuy() {
        // Any state other than the yes button, including nothing checked, maps to "2".
        boolean checked = radioGroup.getCheckedRadioButtonId() == R.id.dario_btn_yes;
        return checked ? "1" : "2";
    }

    /**
     * 将获取的用户认证信息填充到页面
     */
    private void fillUserInfo() {
        nameEdit.setText(userAuthInfo.truename);
        unitEdit.setText(userAuthInfo.unit);
        emailEdit.setText(userAuthInfo.email);
        mobileEdit.setText(userAuthInfo.mobile);
        researchEdit.setText(userAuthInfo.research_area);
    }

    /**
     * 提交报名信息
     */
    private void submitSignup() {
        String signupUrl = ApiUrls.jalratixAuthUrl;
        Map<String, String> params = new HashMap<String, String>();
        params.put("truename", nameEdit.getText().toString().trim());
        params.put("unit", unitEdit.getText().toString().trim());
        params.put("email", emailEdit.getText().toString().trim());
        // The server key is "phone" although the field is the mobile edit.
        params.put("phone", mobileEdit.getText().toString().trim());
        params.put("research_area", researchEdit.getText().toString().trim());
        params.put("str_id", getIntent().getStringExtra("str_id"));
        params.put("will_buy", getWillBuy());
        params.put("option_data", buildOptionData()); //问题选项json字符串
        HttpClient.getInstance().sendPost(signupUrl, params, new HttpClient.StringCallback() {
            @Override
            public void onSuccess2(String result) {
                // On success the page closes with result 200; on error it stays open with the
                // entries kept, so the user can retry.
                ToastUtils.showSingleToast(activity, "恭喜您，预约成功！");
                progressDialog.dismiss();
                setResult(200);
                finish();
            }

            @Override
            public void onError(String reason) {
                ToastUtils.showSingleToast(activity,reason);
                progressDialog.dismiss();
            }
        });
    }

    /**
     * 问题选项json字符串
     */
    private String buildOptionData() {
        // Gson writes the list as a JSON array with one object per question, in display order.
        Gson gson = new Gson();
        String json = gson.toJson(postProblems);
        return gson.toJson(postProblems);
    }

    /**
     * 必选问题是否已全部回答
     */
    public boolean checkRequiredAnswered() {
        // Walks problemList by index and reads the answer at the same index, so both lists must be
        // the same length and each option list must be non-null. For example, if index 1 has
        // is_must "1" and no option chosen, the toast names question 2 and false is returned; the
        // first such question stops the scan.
        for (int i = 0; i < problemList.size(); i++) {
            if ("1".equals(problemList.get(i).is_must)) {
                if (postProblems.get(i).option.size() == 0) {
                    ToastUtils.showSingleToast(self, "问题" + (i + 1) + "为必答题,请作答后再提交");
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_baoming:
                finish();
                break;
            case R.id.but_save:
                if (checkRequiredAnswered()) {
                    // The message is changed before show() because the same dialog was used for
                    // loading.
                    progressDialog.setMessage("正在提交,请稍候...");
                    progressDialog.show();
                    submitSignup();
                }
                break;
            default:
                break;
        }
    }
}
