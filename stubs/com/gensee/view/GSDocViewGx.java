// Stand-in for the Gensee SDK GSDocViewGx: the view a live room's shared documents are drawn in (no document service here).
package com.gensee.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class GSDocViewGx extends View {
    public GSDocViewGx(Context context) {
        super(context);
    }

    public GSDocViewGx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Pages would be scaled to fit the view; with no document there is nothing to scale. */
    public void showAdaptView() {
    }
}
