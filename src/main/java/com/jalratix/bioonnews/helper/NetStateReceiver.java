/*
 * Watches connectivity broadcasts and shows one reminder dialog while neither mobile data nor
 * Wi-Fi is connected, closing it once either returns. onReceive queries both network types and, on
 * total loss, builds the dialog only if networkDialog is null. The dialog's button opens system
 * settings. Its dismiss listener clears networkDialog, so the next loss can show a fresh dialog.
 */
package com.jalratix.bioonnews.helper;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.jalratix.bioonnews.R;

public class NetStateReceiver extends BroadcastReceiver {


    private ConnectivityManager connectivityManager;
    private NetworkInfo mobileInfo;
    private NetworkInfo wifiInfo;
    /**
     * Null means no dialog from this receiver is open. The field is set in showNetworkDialog and
     * cleared only by the dismiss listener.
     */
    private Dialog networkDialog;



    // 网络状态发生变化时执行
    @Override
    public void onReceive(Context context, Intent intent) {
        connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
         mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
         wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // 设备不支持某种网络类型时返回null
        boolean mobileConnected = mobileInfo != null && mobileInfo.isConnected();
        // A device lacking one network type still counts as connected when the other type is up.
        boolean wifiConnected = wifiInfo != null && wifiInfo.isConnected();

        // Only the combined state matters: losing Wi-Fi while mobile stays up leaves everything
        // unchanged.
        if (!mobileConnected&&!wifiConnected) {
            if (networkDialog == null){
                showNetworkDialog(context,"网络错误","当前网络不可用",1);
            }
            // 网络异常
        }else if (mobileConnected||wifiConnected){
            // 网络正常
            if (networkDialog!=null&&networkDialog.isShowing()){
                networkDialog.dismiss();
            }
        }

    }


    private void showNetworkDialog(final Context context, String message, String content,int flag){
        networkDialog = new Dialog(context, R.style.customstyle);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_remind, null);
        // The background follows the day or night mode at the moment the dialog is built; a later
        // mode switch does not restyle an open dialog.
        if (AppUtils.isDayMode()){
            view.setBackgroundResource(R.drawable.dialog_color_white);
        }else {
            view.setBackgroundResource(R.drawable.dialog_color_night);
        }

        networkDialog.setContentView(view);
        networkDialog.show();
        // The width is applied to the window attributes after show(). 300 dp is converted by
        // screen density, for example to 600 px at density 2.0.
        WindowManager.LayoutParams lp = networkDialog.getWindow().getAttributes();
        lp.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300, context.getResources().getDisplayMetrics());
        networkDialog.getWindow().setAttributes(lp);

        Button confirm= (Button) view.findViewById(R.id.btn_confirm);
        confirm.setText("去设置");
        TextView tvMessage= (TextView) view.findViewById(R.id.tv_remind);
        tvMessage.setText(message);
        // flag 1 hides the title line. onReceive always passes 1, so only the content text is
        // visible.
        if (flag ==1){
            tvMessage.setVisibility(View.GONE);
        }else {
            tvMessage.setVisibility(View.VISIBLE);
        }
        TextView tvContent= (TextView) view.findViewById(R.id.tv_content);
        tvContent.setText(content);

        // 确定按钮
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(Settings.ACTION_SETTINGS));
                // Dismissing after launching settings triggers the dismiss listener, which resets
                // networkDialog to null.
                networkDialog.dismiss();
            }
        });
        networkDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                    networkDialog = null;
            }
        });
    }

}
