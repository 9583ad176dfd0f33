/*
 * Tracks one loading dialog in a static field. show first dismisses any visible one, then builds a
 * dialog with a spinner and the message and records the calling activity as its owner.
 * dismissProgress acts only for that owner or when no owner was recorded, and a dialog whose owner
 * is already destroyed is not dismissed.
 */
package com.jalratix.bioonnews.custom;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalratix.bioonnews.R;

/**
 * 模态的“加载中”对话框，每个页面一个。
 */
public class CustomProgress extends Dialog {
    private static CustomProgress progress;

    public CustomProgress(Context context) {
        super(context, R.style.customstyle);
    }

    public static CustomProgress show(Context context, String message, boolean cancelable,
                                      DialogInterface.OnCancelListener cancelListener) {
        dismissShowing();
        progress = new CustomProgress(context);
        if (context instanceof Activity) {
            progress.setOwnerActivity((Activity) context);
        }
        LinearLayout layout = new LinearLayout(context);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setPadding(40, 40, 40, 40);
        layout.addView(new ProgressBar(context));
        TextView text = new TextView(context);
        text.setText(message);
        text.setPadding(30, 0, 0, 0);
        layout.addView(text);
        progress.setContentView(layout);
        progress.setCancelable(cancelable);
        progress.setOnCancelListener(cancelListener);
        progress.show();
        return progress;
    }

    public static void dismissProgress(Activity activity) {
        // A call from a different activity returns with no effect, so one page cannot close a
        // dialog owned by another.
        if (progress != null && progress.getOwnerActivity() != null && progress.getOwnerActivity() != activity) {
            return;
        }
        dismissShowing();
        // Cleared even when nothing was dismissed, so the next call finds no dialog.
        progress = null;
    }

    private static void dismissShowing() {
        if (progress != null && progress.isShowing()
                && (progress.getOwnerActivity() == null || !progress.getOwnerActivity().isDestroyed())) {
            progress.dismiss();
        }
    }
}
