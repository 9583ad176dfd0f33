/*
 * Shows the replies for one feedback topic and lets the user mark the topic as solved. initViews
 * reads the state and topic_id extras, sets the buttons by state, binds an adapter to the problems
 * list and then calls loadProblems, which appends the parsed replies and hides the progress
 * layout. The finish button calls markFinished, which on success sets submitted and disables both
 * buttons, while the other button opens FeedbackActivity for the same topic. Leaving by the back
 * icon or the back key returns result code 200 only when submitted is true, and the list screen
 * uses that code to reload.
 */
package com.jalratix.bioonnews.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.jalratix.bioonnews.R;
import com.jalratix.bioonnews.adapter.ProblemDetailAdapter;
import com.jalratix.bioonnews.bean.ProblemInfo;
import com.jalratix.bioonnews.custom.MyListView2;
import com.jalratix.bioonnews.helper.ApiParser;
import com.jalratix.bioonnews.helper.ApiUrls;
import com.jalratix.bioonnews.helper.HttpClient;
import com.jalratix.bioonnews.helper.JsonUtils;
import com.jalratix.bioonnews.helper.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProblemDetailActivity extends BaseActivity implements View.OnClickListener {
    private MyListView2 listView;
    private ProblemDetailAdapter adapter;
    private Button noFinishButton, finishButton;
    /**
     * Read from the state extra: 2 hides both action buttons, 3 disables them, and any other value
     * leaves them active.
     */
    private int state;
    private String topicId;
    private ProgressDialog progressDialog;
    private List<ProblemInfo> problems;
    private LinearLayout progressLayout;
    /**
     * Set only after the solve request succeeds; it decides whether leaving the screen reports
     * result code 200.
     */
    private boolean submitted = false;

    private void loadProblems() {
        Map<String, String> params = new HashMap<>();
        params.put("topic_id", topicId);
        // The topic id is sent twice, once formatted into the reply-list URL and once as the
        // topic_id parameter.
        HttpClient.getInstance().sendGet(String.format(ApiUrls.replayListUrl, topicId), params, new HttpClient.StringCallback() {
            @Override
            public void onSuccess2(String json) {
                List<ProblemInfo> list = JsonUtils.parseResultList(json, ProblemInfo.class);
                // A null list is treated as a parse failure, while an empty list just leaves the
                // screen blank with no message.
                if (list != null) {
                    problems.addAll(list);
                    adapter.notifyDataSetChanged();
                } else {
                    ToastUtils.showSingleToast(activity, "数据解析异常,请稍后再试!");
                }
                // Hidden on both the success and error paths, so the spinner does not stay up
                // after a response.
                progressLayout.setVisibility(View.GONE);
            }

            @Override
            public void onError(String message) {
                progressLayout.setVisibility(View.GONE);
                ToastUtils.showSingleToast(activity, message);
            }
        });
    }

    private void initViews() {
        // Defaults to 2 when the extra is missing, which hides both buttons below.
        state = getIntent().getIntExtra("state", 2);
        topicId = getIntent().getStringExtra("topic_id");
        progressDialog = new ProgressDialog(ProblemDetailActivity.this);
        progressDialog.setMessage("正在提交,请稍候...");
        progressDialog.setCanceledOnTouchOutside(false);
        progressLayout = findViewById(R.id.progress);
        findViewById(R.id.iv_feed_back).setOnClickListener(this);
        listView = findViewById(R.id.my_listView);
        finishButton = findViewById(R.id.but_finish);
        finishButton.setOnClickListener(this);
        noFinishButton = findViewById(R.id.but_no_finish);
        noFinishButton.setOnClickListener(this);
        if (state == 2) {
            finishButton.setVisibility(View.GONE);
            noFinishButton.setVisibility(View.GONE);
        } else if (state == 3) {
            // State 3 keeps the buttons visible but disabled, the same way markFinished leaves
            // them after a successful submit.
            finishButton.setEnabled(false);
            finishButton.setTextColor(ContextCompat.getColor(this, R.color.white));
            noFinishButton.setEnabled(false);
        }
        // The list and adapter must exist before loadProblems runs, because its callback appends
        // to problems and notifies adapter.
        problems = new ArrayList<>();
        adapter = new ProblemDetailAdapter(problems, activity, isDayMode);
        listView.setAdapter(adapter);
        loadProblems();
    }

    private void markFinished() {
        progressDialog.show();
        // No params here, unlike loadProblems, so the topic id travels only in the formatted URL.
        HttpClient.getInstance().sendGet(String.format(ApiUrls.solveUrl, topicId), null, new HttpClient.StringCallback() {
            @Override
            public void onSuccess2(String json) {
                submitted = true;
                // The toast shows the message parsed from the server reply instead of a fixed
                // text.
                ToastUtils.showSingleToast(self, ApiParser.parseErrorMessage(json));
                progressDialog.dismiss();
                // Disabling both buttons blocks repeat submits and matches the state 3 layout.
                finishButton.setEnabled(false);
                finishButton.setTextColor(ContextCompat.getColor(activity, R.color.white));
                noFinishButton.setEnabled(false);
            }

            @Override
            public void onError(String message) {
                ToastUtils.showSingleToast(self, message);
                // On error the buttons stay enabled and submitted stays false, so the user can try
                // again.
                progressDialog.dismiss();
            }
        });
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.but_no_finish:
                intent.setClass(this, FeedbackActivity.class);
                intent.putExtra("topic_id", topicId);
                startActivity(intent);
                break;
            case R.id.iv_feed_back:
                if (submitted) {
                    // ProblemListActivity starts this screen with request code 100 and reloads its
                    // list when it gets 200 back.
                    setResult(200);
                }
                finish();
                break;
            case R.id.but_finish:
                markFinished();
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_problem_detail);
        initViews();
    }

    @Override
    public boolean onKeyUp(int key, KeyEvent event) {
        // The back key is handled on key-up the same way as the back icon, so both ways out report
        // the same result.
        if (key == KeyEvent.KEYCODE_BACK) {
            if (submitted) {
                setResult(200);
            }
            finish();
            // Returning true keeps the default back handling from running after finish.
            return true;
        }
        return super.onKeyUp(key, event);
    }
}
