// Stand-in for the Gensee SDK MyTextViewEx: the TextView that shows a chat message.
package com.gensee.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class MyTextViewEx extends TextView {
    public MyTextViewEx(Context context) {
        super(context);
    }

    public MyTextViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
