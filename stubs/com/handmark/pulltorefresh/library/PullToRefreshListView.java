// Stand-in for Android-PullToRefresh's PullToRefreshListView: a real ListView that can be pulled to refresh.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshAdapterViewBase<ListView> {

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView listView = new ListView(context, attrs);
        // the pull header's row at the top of the list, not clickable: item positions count it as 1
        listView.addHeaderView(new FrameLayout(context), null, false);
        return listView;
    }
}
