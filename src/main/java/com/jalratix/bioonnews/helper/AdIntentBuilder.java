/*
 * Turns an ad's url, written as a prefix, a colon and a payload, into an Intent for the screen
 * that shows it. The constructor stores the ad and the context, and buildIntent switches on the
 * trimmed prefix. "h5" and "video" pass the payload on as extras, and "series" needs none. "live"
 * and "dy" require LoginPrefs.isLoggedIn and show a login dialog otherwise. Every path that
 * returns no Intent ends in null, so callers must check the result before starting it.
 */
package com.jalratix.bioonnews.helper;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.jalratix.bioonnews.activity.AdActivity;
import com.jalratix.bioonnews.activity.DiaoYanActivity;
import com.jalratix.bioonnews.activity.VideoAndLiveActivity;
import com.jalratix.bioonnews.activity.VideoPlayActivity;
import com.jalratix.bioonnews.bean.AdViewInfo;

// 根据广告内容构建Intent
public class AdIntentBuilder {

    private AdViewInfo adInfo;
    private Context context;

    public AdIntentBuilder(AdViewInfo adInfo, Context context) {
        this.adInfo = adInfo;
        this.context = context;
    }

    public Intent buildIntent() {
        // The limit of 2 splits only at the first colon, so "h5:a:b" gives "h5" and "a:b", and the
        // payload keeps its own colons.
        String[] url = adInfo.getUrl().split(":",2);
        Intent intent=new Intent();
        switch (url[0].trim()) {
            case "h5":
                intent.setClass(context, AdActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("url", url[1]);
                bundle.putString("share_url", adInfo.getShare_url());
                bundle.putString("img", adInfo.getPic());
                bundle.putString("title", adInfo.getTitle());
                // The ad carries only a title, so the title also fills the name and content keys.
                bundle.putString("name", adInfo.getTitle());
                bundle.putString("content", adInfo.getTitle());
                bundle.putInt("flag",0);
                intent.putExtras(bundle);
                return intent;
            case "video":
                    intent.setClass(context, VideoPlayActivity.class);
                    bundle = new Bundle();
                    bundle.putString("str_id", url[1]);
                    intent.putExtras(bundle);
                return intent;
            case "series":
                    intent.putExtra("from", "video");
                    intent.setClass(context, VideoAndLiveActivity.class);
                return intent;
            case "live":
                if(LoginPrefs.isLoggedIn()){
                    intent.putExtra("from", "live");
                    intent.setClass(context, VideoAndLiveActivity.class);
                return intent;
                } else
                    UiUtils.showLoginDialog(context, "此功能需要登录,是否去登录?");
                // A guest gets the dialog and then falls through to the null return.
                break;
            // No break is needed here because this is the last case, and a guest reaches the null
            // return directly.
            case "dy":
                if(LoginPrefs.isLoggedIn()){
                    intent.setClass(context, DiaoYanActivity.class);
                    return intent;
                }else
                    UiUtils.showLoginDialog(context,"此功能需要登录,是否去登录?");
        }
        return null;

    }
}
