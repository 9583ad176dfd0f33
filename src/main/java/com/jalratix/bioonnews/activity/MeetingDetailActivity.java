/*
 * Hub screen for one meeting: the meeting id, address, title, header image URL and password arrive
 * through the intent, and each tappable row starts a sub-screen and passes the meeting id along.
 * The route row first needs a saved privacy consent flag and both location permissions, with
 * EasyPermissions handling the request and its callbacks. The guest report row is gated by the
 * password. An empty password opens it directly, and a password remembered for this meeting in the
 * "passworld" preferences also opens it. Otherwise a dialog asks for the password and saves it on
 * success.
 */
package com.jalratix.bioonnews.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.jalratix.bioonnews.R;
import com.jalratix.bioonnews.helper.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class MeetingDetailActivity extends BaseActivity implements View.OnClickListener,EasyPermissions.PermissionCallbacks{
	/**
	 * Shared by the permission request and the AfterPermissionGranted annotation, which lets
	 * EasyPermissions call permissionLocation again once both permissions are granted.
	 */
	private static final int REQUEST_LOCATION = 110;
	private String meetId;
	private String address;
	private String title;
	private String imageUrl;
	/**
	 * An empty string means the guest report is open; any other value must match what the user
	 * types or what was saved for this meeting.
	 */
	private String password;
	/**
	 * Maps each meeting id to the password the user last entered correctly for it.
	 */
	private SharedPreferences passwordPrefs;
	
	private void initViews(){
		findViewById(R.id.date_ll_meetingdetail).setOnClickListener(this);
		findViewById(R.id.dongtai_ll_meetingdetail).setOnClickListener(this);
		findViewById(R.id.hzhb_ll_meetingdetail).setOnClickListener(this);
		findViewById(R.id.hcdt_ll_meetingdetail).setOnClickListener(this);
		findViewById(R.id.lxwm_ll_meetingdetail).setOnClickListener(this);
		findViewById(R.id.back_meetingdetail).setOnClickListener(this);
		findViewById(R.id.jbbg_ll_meetingdetail).setOnClickListener(this);
		((TextView)findViewById(R.id.tv_title)).setText(title);
	}
	
	/**
	 * When both location permissions are granted after a request, EasyPermissions runs this method
	 * again, so the map opens without a second tap.
	 */
	@AfterPermissionGranted(REQUEST_LOCATION)
    private void permissionLocation() {
	    SharedPreferences pre = getSharedPreferences("jalratix", Context.MODE_PRIVATE);
		// Defaults to false, so with no saved consent the method stops before any permission is
		// asked for.
		boolean isAllow = pre.getBoolean("UM_Compliance_new", false);
		if (!isAllow) {
			ToastUtils.showSingleToast(this, "需要同意隐私政策");
			return;
		}
        //定位权限
        String[] perms = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
        // Both coarse and fine location must be held; if either is missing, both are requested.
        if (EasyPermissions.hasPermissions(this.self, perms)) {
        	Intent intent = new Intent();
			intent.setClass(this.self, MapActivity.class);
			intent.putExtra("address", address);
			this.startActivity(intent);
        } else {
            //第二个参数是被拒绝后再次申请该权限的解释
            //第三个参数是请求码
            //第四个参数是要申请的权限
            EasyPermissions.requestPermissions(this, "请求允许定位权限,以保该功能的正常使用!", REQUEST_LOCATION, perms);
        }
        
    }
	
	@Override
	public void onPermissionsDenied(int requestCode, List<String> perms) {
		// Only a "don't ask again" denial leads to the settings dialog; after an ordinary denial
		// nothing happens and the next tap asks again.
		if (EasyPermissions.somePermissionPermanentlyDenied(MeetingDetailActivity.this, perms)) {
			
			//当拒绝了授权后，为提升用户体验，可以以弹窗的方式引导用户到设置中去进行设置  
            new AppSettingsDialog.Builder(this)
                    .setNegativeButton("取消")
                    .setPositiveButton("确定")
                    .setTitle("权限申请")
                    .setRationale("若没有定位权限部分功能将无法使用，请在设置页面中允许该权限!")
                    .build()  
                    .show();
		}
		
	}
	
	/**
	 * Left empty because the granted case is handled by the AfterPermissionGranted method.
	 */
	@Override
	public void onPermissionsGranted(int requestCode, List<String> perms) {
	}
	
	public void showPasswordDialog(){
		
		
		 final Dialog yanzhengdialog = new Dialog(this,R.style.customstyle);
		 View view = LayoutInflater.from(this).inflate(R.layout.yanzheng,null);
		  yanzhengdialog.setContentView(view);
	      // Outside taps do not close the dialog, so it closes only through cancel or a correct
	      // password.
	      yanzhengdialog.setCanceledOnTouchOutside(false);
	      yanzhengdialog.show();
	      
	      WindowManager.LayoutParams lp = yanzhengdialog.getWindow().getAttributes();      
	      // Converts 300 dp to pixels for the current screen, e.g. 600 px at density 2.0; the new
	      // width is applied after show(), once the dialog window exists.
	      lp.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300, this.getResources().getDisplayMetrics());   
	      yanzhengdialog.getWindow().setAttributes(lp);
	      
	      
	      final Button confirmBtn = (Button)view.findViewById(R.id.confirm_btn);
	      Button cancelBtn = (Button)view.findViewById(R.id.cancel_btn);
	      final EditText et_panduan = (EditText)view.findViewById(R.id.et_panduan);
	      
	      confirmBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
				String passwordm = et_panduan.getText().toString();
				   
					// The typed text is compared exactly, including case, against the password
					// from the intent.
					if(password.equals(passwordm)){
						Intent intent = new Intent();
						intent.setClass(self, JiabingBaogaoActivity.class);
						intent.putExtra("meetid", meetId);
						SharedPreferences.Editor editor=passwordPrefs.edit();
						// Saves the password under the meeting id, so later taps pass the check in
						// onClick without the dialog for as long as the meeting keeps that
						// password.
						editor.putString(meetId, password);
						editor.commit();
						startActivity(intent);
						yanzhengdialog.dismiss();
					
					}else{
						// On a wrong entry the field is cleared and the dialog stays open for
						// another try.
						et_panduan.setText("");
					ToastUtils.showSingleToast(getApplicationContext(), "密码错误，请重试");
					}
					
				}
			});
			cancelBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					yanzhengdialog.dismiss();
					
				}
			});
	}
	

	@Override
	public void onClick(View v) {
		// One intent is built per click, and only the branches that start a screen fill it.
		Intent intent = new Intent();
		switch(v.getId()){
		case R.id.back_meetingdetail:
			finish();
			break;
		case R.id.date_ll_meetingdetail:
			intent.putExtra("meetid", meetId);
			intent.putExtra("img", imageUrl);
			intent.setClass(this.self, MeetingDateActivity.class);
			startActivity(intent);
			break;
		case R.id.dongtai_ll_meetingdetail:
			intent.setClass(this.self, MeetingDongtaiActivity.class);
			intent.putExtra("meetid", meetId);
			startActivity(intent);
			break;
		case R.id.hzhb_ll_meetingdetail:
			intent.putExtra("meetid", meetId);
			intent.setClass(this.self, PartnerActivity.class);
			startActivity(intent);
			break;
		case R.id.hcdt_ll_meetingdetail:
			permissionLocation();
			break;
		case R.id.lxwm_ll_meetingdetail:
			intent.setClass(this.self, LianxiActivity.class);
			intent.putExtra("meetid", meetId);
			startActivity(intent);
			break;
		case R.id.jbbg_ll_meetingdetail:
			
			if(password.equals("")){
				intent.setClass(this.self, JiabingBaogaoActivity.class);
				intent.putExtra("meetid", meetId);
				startActivity(intent);
			}else{
			// The saved value is compared with the current password, so a value saved earlier no
			// longer passes once the meeting's password differs.
			String passworld = passwordPrefs.getString(meetId, "");
			if(passworld.equals(password)){
				intent.setClass(this.self, JiabingBaogaoActivity.class);
				intent.putExtra("meetid", meetId);
				startActivity(intent);
			}else {
				showPasswordDialog();
				
			}
			}
			
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Opened before the views are set up, since onClick and the password dialog both read it.
		this.passwordPrefs = getSharedPreferences("passworld", 0);
		setContentView(R.layout.activity_meetingdetail);
		this.meetId = getIntent().getStringExtra("meetid");
		this.address = getIntent().getStringExtra("address");
		this.title = getIntent().getStringExtra("title");
		this.imageUrl = getIntent().getStringExtra("img");
		this.password = getIntent().getStringExtra("pass");
		initViews();
		
	}
	
	@Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

	
	 @Override
	    protected void onResume() {
	        super.onResume();
	        MobclickAgent.onResume(this);
	    }
	 
	 @Override  
	    public void onRequestPermissionsResult(int requestCode,@NonNull String[] permissions, @NonNull int[] grantResults) {  
	        super.onRequestPermissionsResult(requestCode, permissions, grantResults);  
	        // Hands the system result to EasyPermissions, which then calls onPermissionsGranted or
	        // onPermissionsDenied and the annotated method.
	        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults,this);  
	    }
}
