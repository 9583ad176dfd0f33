/*
 * Opens the screen for a tapped home-grid function and records an analytics event for it.
 * openFunction matches the function's string id: five ids lead to dedicated activities, and every
 * other id opens data.url in AdActivity along with the function's share details. For the five,
 * flag 0 logs the home event and any other flag logs the home_more variant; the web branch ignores
 * flag. In every branch, an is_login of null or "0" opens the screen at once. Any other value
 * requires LoginPrefs.isLoggedIn, and a guest sees a login dialog instead of navigating.
 */
package com.jalratix.bioonnews.helper;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.jalratix.bioonnews.activity.AdActivity;
import com.jalratix.bioonnews.activity.DiaoYanActivity;
import com.jalratix.bioonnews.activity.MeettingActivity;
import com.jalratix.bioonnews.activity.NewsActivity;
import com.jalratix.bioonnews.activity.VideoAndLiveActivity;
import com.jalratix.bioonnews.bean.FunctionInfo;
import com.umeng.analytics.MobclickAgent;

//  主页功能模块的点击事件
public class HomeFunctionNavigator {


    /**
     * flag only changes which event name the five fixed branches report.
     */
    public static void openFunction(Context context, FunctionInfo data,int flag) {

        Intent intent = new Intent();

        // Ids are compared as exact strings, so " 47" or "047" does not match and falls through to
        // the web branch.
        if (data.id.equals("47")) {
            // 新闻
            if (flag==0){
                MobclickAgent.onEvent(context, "home_news");
            }else {
                MobclickAgent.onEvent(context, "home_more_news");
            }
            // Testing null first keeps functions whose login field is absent open to guests; only
            // a value other than "0" gates them.
            if (data.is_login == null || data.is_login.equals("0")) {
                intent.setClass(context, NewsActivity.class);
                context.startActivity(intent);
            } else {
                if (LoginPrefs.isLoggedIn()) {
                    intent.setClass(context, NewsActivity.class);
                    context.startActivity(intent);
                } else {
                    UiUtils.showLoginDialog(context, "登录享受会员福利,请先登录!");
                }
            }
        } else if (data.id.equals("48")) {
            // 视频
            if (flag==0){
                MobclickAgent.onEvent(context, "home_video");
            }else {
                MobclickAgent.onEvent(context, "home_more_video");
            }
            if (data.is_login == null || data.is_login.equals("0")) {
                // The "from" extra distinguishes this entry from id 51, which opens the same
                // VideoAndLiveActivity with "live".
                intent.putExtra("from", "video");
                intent.setClass(context, VideoAndLiveActivity.class);
                context.startActivity(intent);
            } else {
                if (LoginPrefs.isLoggedIn()) {
                    intent.putExtra("from", "video");
                    intent.setClass(context, VideoAndLiveActivity.class);
                    context.startActivity(intent);
                } else {
                    UiUtils.showLoginDialog(context, "登录享受会员福利,请先登录!");
                }
            }

        } else if (data.id.equals("35")) {
            // 会议
            if (flag==0){
                MobclickAgent.onEvent(context, "home_meetting");
            }else {
                MobclickAgent.onEvent(context, "home_more_meetting");
            }
            if (data.is_login == null || data.is_login.equals("0")) {
                intent.setClass(context, MeettingActivity.class);
                context.startActivity(intent);
            } else {
                if (LoginPrefs.isLoggedIn()) {
                    intent.setClass(context, MeettingActivity.class);
                    context.startActivity(intent);
                } else {
                    UiUtils.showLoginDialog(context, "登录享受会员福利,请先登录!");
                }
            }
        } else if (data.id.equals("51")) {
            // 直播
            if (flag==0){
                MobclickAgent.onEvent(context, "home_zhibo");
            }else {
                MobclickAgent.onEvent(context, "home_more_zhibo");
            }
            if (data.is_login == null || data.is_login.equals("0")) {
                intent.putExtra("from", "live");
                intent.setClass(context, VideoAndLiveActivity.class);
                context.startActivity(intent);
            } else {
                if (LoginPrefs.isLoggedIn()) {
                    intent.putExtra("from", "live");
                    intent.setClass(context, VideoAndLiveActivity.class);
                    context.startActivity(intent);
                } else {
                    UiUtils.showLoginDialog(context, "登录享受会员福利,请先登录!");
                }
            }

        } else if (data.id.equals("60")) {
            // 调研
            if (flag==0){
                MobclickAgent.onEvent(context, "home_diaoyan");
            }else {
                MobclickAgent.onEvent(context, "home_more_diaoyan");
            }
            if (data.is_login == null || data.is_login.equals("0")) {
                intent.setClass(context, DiaoYanActivity.class);
                context.startActivity(intent);

            } else {
                if (LoginPrefs.isLoggedIn()) {
                    intent.setClass(context, DiaoYanActivity.class);
                    context.startActivity(intent);
                } else {
                    UiUtils.showLoginDialog(context, "登录享受会员福利,请先登录!");
                }
            }

        } else {
            // umeng_id is logged for every remaining id. Ids 36 to 46, except 39, also log a
            // second, fixed event, so those taps are counted under two event names.
            MobclickAgent.onEvent(context, data.umeng_id);
            if (data.id.equals("36")){
                MobclickAgent.onEvent(context, "home_zhuanlan");
            }else if (data.id.equals("37")){
                MobclickAgent.onEvent(context, "home_shiyong");
            }else if (data.id.equals("38")){
                MobclickAgent.onEvent(context, "home_huodong");
            }else if (data.id.equals("40")){
                MobclickAgent.onEvent(context, "home_online");
            }else if (data.id.equals("41")){
                MobclickAgent.onEvent(context, "home_peixun");
            }else if (data.id.equals("42")){
                MobclickAgent.onEvent(context, "home_qikan");
            }else if (data.id.equals("43")){
                MobclickAgent.onEvent(context, "home_keyan");
            }else if (data.id.equals("44")){
                MobclickAgent.onEvent(context, "home_jibing");
            }else if (data.id.equals("45")){
                MobclickAgent.onEvent(context, "home_daoshi");
            }else if (data.id.equals("46")){
                MobclickAgent.onEvent(context, "home_qiye");
            }
            if (data.is_login == null || data.is_login.equals("0")) {
                intent.setClass(context, AdActivity.class);
                Bundle bundle = new Bundle();
                // url is the page to load, and the share fields are copied from data. content
                // stays empty, isShare carries isCanShare, and flag 0 matches what AdIntentBuilder
                // sends for h5 ads.
                bundle.putString("url", data.url);
                bundle.putString("share_url", data.share_url);
                bundle.putString("img", data.share_img);
                bundle.putString("title", data.share_title);
                bundle.putString("name", data.name);
                bundle.putString("content","");
                bundle.putInt("isShare", data.isCanShare);
                bundle.putInt("flag",0);
                intent.putExtras(bundle);
                context.startActivity(intent);
            } else {
                if (LoginPrefs.isLoggedIn()) {
                    // This is the same set of extras as the guest path, so a key added to one
                    // bundle must also be added to the other.
                    intent.setClass(context, AdActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("url", data.url);
                    bundle.putString("share_url", data.share_url);
                    bundle.putString("img", data.share_img);
                    bundle.putString("title", data.share_title);
                    bundle.putString("content","");
                    bundle.putString("name", data.name);
                    bundle.putInt("isShare", data.isCanShare);
                    bundle.putInt("flag",0);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                } else {
                    UiUtils.showLoginDialog(context, "登录享受会员福利,请先登录!");
                }
            }
        }
    }
}
