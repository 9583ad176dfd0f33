// Stand-in for Android-PullToRefresh's ILoadingLayout: the pull header/footer as the app sees it.
package com.handmark.pulltorefresh.library;

public interface ILoadingLayout {
    /** Shows the label (e.g. the last refresh time) in a small line under the pull text. */
    void setLastUpdatedLabel(CharSequence label);
}
