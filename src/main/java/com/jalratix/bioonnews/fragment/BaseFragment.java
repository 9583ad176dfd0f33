/*
 * Base class for the app's fragments. It applies the day or night theme saved in shared
 * preferences, then builds the root view once through the subclass's getLayoutId, initView and
 * loadData, and reuses that view on later view creations. It also creates a submit progress
 * dialog, reports page start and end under getPageName, and cancels stored request handles in
 * onDestroy.
 */
package com.jalratix.bioonnews.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.jalratix.bioonnews.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;

/**
 * Frag抽象基类
 */
public abstract class BaseFragment extends Fragment {

    /**
     * Host activity captured in onAttach. onDestroy sets it to null, so code that runs after
     * destroy finds it null.
     */
    protected Activity activity;

    protected View rootView;
    /**
     * True selects the default theme; false selects the night theme.
     */
    protected Boolean dayMode;
    protected Callback.Cancelable requestHandle = null; //当前Fragment请求的句柄

    /**
     * Every non-null handle in this list that is not already cancelled gets cancelled in
     * onDestroy.
     */
    protected List<Callback.Cancelable> requestHandles = new ArrayList<Callback.Cancelable>(); //当前Fragment请求的句柄集合
    //提交数据提示框
    protected ProgressDialog progressDialog;

    //获取布局ID
    protected abstract int getLayoutId();

    //初始化View
    protected abstract void initView(View view);

    //加载数据
    protected abstract void loadData();

    //获取页面名称
    protected abstract String getPageName();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences sp = activity.getSharedPreferences("night", Activity.MODE_PRIVATE);
        // The flag stored under "night" defaults to true, so when no choice has been saved the
        // default theme is applied.
        dayMode = sp.getBoolean("night", true);
        if (dayMode) {
            activity.setTheme(R.style.BrowserThemeDefault);
        } else {
            activity.setTheme(R.style.BrowserThemeNight);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Recreated on every view creation, so subclasses always get a dialog bound to the current
        // activity.
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage("正在提交,请稍候...");
        progressDialog.setCanceledOnTouchOutside(false);

        // The view is inflated and initialised once per fragment instance. Later calls, for
        // example when the fragment returns from the back stack, reuse it without loading data
        // again.
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutId(), null);
            initView(rootView);
            loadData();
        }

        // 缓存的rootView需要判断是否已经被加过parent
        // 如果有parent需要从parent删除
        ViewGroup parent = (ViewGroup) rootView.getParent();
        // A view can have only one parent, so the cached view is detached from its old container
        // before it is returned and attached again.
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (activity != null)
            activity = null;

        //取消网络请求
        if (requestHandle != null) {
            if (!requestHandle.isCancelled())
                requestHandle.cancel();
        }

        //取消列表的网络请求
        for (Callback.Cancelable requestHandle : requestHandles) {
            if (requestHandle != null && !requestHandle.isCancelled()) {
                requestHandle.cancel();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with onPageStart in onResume under the same page name.
        MobclickAgent.onPageEnd(getPageName());
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getPageName());
    }

}
