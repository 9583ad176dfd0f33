/*
 * Runs an identity-verification flow in a pager. Page 0 is identity selection and pages 1 to 8 are
 * per-identity forms. showStep moves the pager and switches the step indicator views and the title
 * between the selection step and the form step. It is public, so code outside this class can call
 * it. Back, from the icon or the key, goes from any form to page 0 and closes the screen only from
 * page 0.
 */
package com.jalratix.bioonnews.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.jalratix.bioonnews.R;
import com.jalratix.bioonnews.adapter.FragmentListPagerAdapter;
import com.jalratix.bioonnews.custom.NoScrollViewPager;
import com.jalratix.bioonnews.fragment.AuthDoctorFragment;
import com.jalratix.bioonnews.fragment.AuthEnterpriseFragment;
import com.jalratix.bioonnews.fragment.AuthMedicineFragment;
import com.jalratix.bioonnews.fragment.AuthTechnicianFragment;
import com.jalratix.bioonnews.fragment.IdentitySelectFragment;
import com.jalratix.bioonnews.fragment.NurseAuthFragment;
import com.jalratix.bioonnews.fragment.OtherAuthFragment;
import com.jalratix.bioonnews.fragment.ResearchAuthFragment;
import com.jalratix.bioonnews.fragment.StudentAuthFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 认证Activity
 */
public class AuthActivity extends BaseActivity implements View.OnClickListener {

    private NoScrollViewPager viewPager;
    private TextView titleText;
    /**
     * Step indicator views: the "1" pair stays enabled, while the "2" pair and view1 are enabled
     * only on form pages.
     */
    private TextView select1Text, select2Text, shape1Text, shape2Text, view1Text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auth);

        // initViews must run first, because initFragments sets the adapter on the viewPager that
        // initViews looks up.
        initViews();
        initFragments();
    }

    protected void initViews() {
        this.findViewById(R.id.img_back).setOnClickListener(this);
        viewPager = (NoScrollViewPager) this.findViewById(R.id.viewpager);
        titleText = (TextView) this.findViewById(R.id.tv_title);
        select1Text = (TextView) this.findViewById(R.id.tv_select1);
        select2Text = (TextView) this.findViewById(R.id.tv_select2);
        shape1Text = (TextView) this.findViewById(R.id.tv_shape_1);
        shape2Text = (TextView) this.findViewById(R.id.tv_shape_2);
        view1Text = (TextView) this.findViewById(R.id.tv_view1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                // The same rule as onKeyUp, so the icon and the hardware key behave alike.
                if (viewPager.getCurrentItem() != 0) {
                    showStep(0);
                } else {
                    finish();
                }
                break;
            default:
        }
    }

    /**
     * The order in which fragments are added fixes the page indices used by showStep. 0 is
     * identity select, 1 research, 2 student, 3 enterprise, 4 technician, 5 doctor, 6 medicine, 7
     * nurse and 8 other.
     */
    protected void initFragments() {
        List<Fragment> fragments = new ArrayList<>();
        IdentitySelectFragment identitySelectFragment = new IdentitySelectFragment();
        ResearchAuthFragment researchAuthFragment = new ResearchAuthFragment();
        StudentAuthFragment studentAuthFragment = new StudentAuthFragment();
        AuthEnterpriseFragment authEnterpriseFragment = new AuthEnterpriseFragment();
        AuthTechnicianFragment authTechnicianFragment = new AuthTechnicianFragment();
        AuthDoctorFragment authDoctorFragment = new AuthDoctorFragment();
        AuthMedicineFragment authMedicineFragment = new AuthMedicineFragment();
        NurseAuthFragment nurseAuthFragment = new NurseAuthFragment();
        OtherAuthFragment otherAuthFragment = new OtherAuthFragment();

        fragments.add(identitySelectFragment);
        fragments.add(researchAuthFragment);
        fragments.add(studentAuthFragment);
        fragments.add(authEnterpriseFragment);
        fragments.add(authTechnicianFragment);
        fragments.add(authDoctorFragment);
        fragments.add(authMedicineFragment);
        fragments.add(nurseAuthFragment);
        fragments.add(otherAuthFragment);

        FragmentListPagerAdapter adapter = new FragmentListPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
    }

    /**
     * The pager moves first, then the indicators follow. A step outside 0 to 8 moves the pager but
     * leaves the title and indicators as they were.
     */
    public void showStep(int step) {
        viewPager.setCurrentItem(step);
        switch (step) {
            case 0:
                // Step 0 turns off the second step's indicators, so only the first step shows as
                // reached.
                select2Text.setEnabled(false);
                shape2Text.setEnabled(false);
                view1Text.setEnabled(false);
                select1Text.setEnabled(true);
                shape1Text.setEnabled(true);
                titleText.setText("选择身份");
                break;
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
                // Any form page enables every indicator and sets the title to the form step.
                select1Text.setEnabled(true);
                shape1Text.setEnabled(true);
                select2Text.setEnabled(true);
                shape2Text.setEnabled(true);
                view1Text.setEnabled(true);
                titleText.setText("完善个人资料");
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back is handled on key up and consumed by returning true, so a form page returns to
        // selection instead of closing the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (viewPager.getCurrentItem() != 0) {
                showStep(0);
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }
}
