// Stand-in for the Umeng share SDK's UMShareAPI: the entry the app hands activity results to.
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

public class UMShareAPI {

    private static final UMShareAPI INSTANCE = new UMShareAPI();

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    /** Shares finish inside ShareAction.share(); no platform app is ever started for a result, so nothing waits here. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
