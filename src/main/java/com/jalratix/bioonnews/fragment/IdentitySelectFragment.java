/*
 * Lets the user choose an identity on a separate picker screen and then moves the host activity to
 * the step for that choice. Tapping the row opens SelectAuthActivity with request code 100. A
 * reply with result code 200 puts the chosen title in titleView and stores the position. The next
 * button goes on only once the title text is non-empty.
 */
package com.jalratix.bioonnews.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.jalratix.bioonnews.R;
import com.jalratix.bioonnews.activity.AuthActivity;
import com.jalratix.bioonnews.activity.SelectAuthActivity;
import com.jalratix.bioonnews.helper.ToastUtils;

public class IdentitySelectFragment extends BaseFragment implements View.OnClickListener {

    private TextView titleView;

    /**
     * Step index handed to AuthActivity.showStep; it stays 0 until a picker result arrives, and
     * falls back to 1 when that result carries no "position" extra.
     */
    private int position;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_auth_select;
    }

    @Override
    protected String getPageName() {
        return "身份选择页面";
    }

    @Override
    protected void initView(View view) {
        view.findViewById(R.id.but_next).setOnClickListener(this);
        view.findViewById(R.id.rl_layout).setOnClickListener(this);
        titleView = view.findViewById(R.id.tv_title);
    }

    @Override
    protected void loadData() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only replies to request 100 that come back with result code 200 are applied; any other
        // reply, such as a cancel, leaves the title and position unchanged.
        if (requestCode == 100 && resultCode == 200) {
            titleView.setText(data.getStringExtra("title"));
            position = data.getIntExtra("position", 1);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.but_next:
                // The title text is the check that a choice exists, since the picker result fills
                // it; the host must be an AuthActivity or the cast fails.
                if (!titleView.getText().toString().isEmpty()) {
                    ((AuthActivity)getActivity()).showStep(position);
                } else {
                    ToastUtils.showSingleToast(activity, "请选择您的身份");
                }
                break;
            case R.id.rl_layout:
                Intent intent = new Intent(activity, SelectAuthActivity.class);
                startActivityForResult(intent, 100);
                break;
        }
    }
}
