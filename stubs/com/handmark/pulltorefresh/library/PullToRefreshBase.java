// Stand-in for Android-PullToRefresh's PullToRefreshBase: a vertical layout whose content view can be pulled at its start or end to refresh.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode { PULL_FROM_START, PULL_FROM_END, BOTH, DISABLED }

    public enum State { RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnLastItemVisibleListener {
        void onLastItemVisible();
    }

    public interface OnPullEventListener<V extends View> {
        void onPullEvent(PullToRefreshBase<V> refreshView, State state, Mode direction);
    }

    /** 拉动距离按一半计算，拉过 REFRESH_DP 松手即刷新 */
    private static final float FRICTION = 2f;
    private static final int REFRESH_DP = 60;

    private final T refreshableView;
    private final LoadingLayout header;
    private final LoadingLayout footer;
    private final int touchSlop;
    private final int refreshDistance;
    private Mode mode = Mode.PULL_FROM_START;
    private State state = State.RESET;
    /** PULL_FROM_START or PULL_FROM_END while a pull or a refresh is under way, else null */
    private Mode direction;
    private float downY;
    private OnRefreshListener<T> onRefreshListener;
    private OnRefreshListener2<T> onRefreshListener2;
    private OnPullEventListener<T> onPullEventListener;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        refreshDistance = (int) (REFRESH_DP * getResources().getDisplayMetrics().density);
        header = new LoadingLayout(context, "下拉刷新", "松开刷新", "正在刷新…");
        footer = new LoadingLayout(context, "上拉加载更多", "松开加载更多", "正在加载…");
        refreshableView = createRefreshableView(context, attrs);
        // the layout's attributes (and so its id) went to the inner view too; the id belongs to this view only
        refreshableView.setId(View.NO_ID);
        super.addView(header, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        super.addView(refreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        super.addView(footer, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    protected abstract boolean isReadyForPullStart();

    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return refreshableView;
    }

    /** Children declared inside this view in a layout go into the refreshable view. */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        ((ViewGroup) refreshableView).addView(child, index, params);
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        onRefreshListener = listener;
        onRefreshListener2 = null;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        onRefreshListener2 = listener;
        onRefreshListener = null;
    }

    public void setOnPullEventListener(OnPullEventListener<T> listener) {
        onPullEventListener = listener;
    }

    public ILoadingLayout getLoadingLayoutProxy() {
        return label -> {
            header.setLastUpdatedLabel(label);
            footer.setLastUpdatedLabel(label);
        };
    }

    private boolean isRefreshing() {
        return state == State.REFRESHING;
    }

    /** Shows the refreshing state and calls the listener as a pull from the start (from the end in PULL_FROM_END) would. */
    public void setRefreshing() {
        if (isRefreshing()) {
            return;
        }
        direction = mode == Mode.PULL_FROM_END ? Mode.PULL_FROM_END : Mode.PULL_FROM_START;
        setState(State.REFRESHING);
        callRefreshListener();
    }

    public void onRefreshComplete() {
        // Here the header and footer drop to zero height at once, where the library scrolls them
        // back smoothly. The library acts only while refreshing, but here a pull still under way
        // is cut short too.
        setState(State.RESET);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mode == Mode.DISABLED || isRefreshing()) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            direction = null;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            return startPull(ev.getY());
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mode == Mode.DISABLED || isRefreshing()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                direction = null;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (direction != null || startPull(ev.getY())) {
                    float dy = ev.getY() - downY;
                    int distance = (int) Math.max(0, (direction == Mode.PULL_FROM_START ? dy : -dy) / FRICTION);
                    loadingLayout().setHeight(distance);
                    setState(distance >= refreshDistance ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (state == State.RELEASE_TO_REFRESH) {
                    setState(State.REFRESHING);
                    callRefreshListener();
                } else {
                    setState(State.RESET);
                }
                return true;
        }
        return false;
    }

    /** A drag past the touch slop starts a pull when the mode allows that end and the content is at it. */
    private boolean startPull(float y) {
        float dy = y - downY;
        if (dy > touchSlop && mode != Mode.PULL_FROM_END && isReadyForPullStart()) {
            direction = Mode.PULL_FROM_START;
        } else if (dy < -touchSlop && (mode == Mode.PULL_FROM_END || mode == Mode.BOTH) && isReadyForPullEnd()) {
            direction = Mode.PULL_FROM_END;
        }
        return direction != null;
    }

    private LoadingLayout loadingLayout() {
        return direction == Mode.PULL_FROM_END ? footer : header;
    }

    private void setState(State newState) {
        if (state == newState) {
            return;
        }
        state = newState;
        if (newState == State.RESET) {
            header.setHeight(0);
            footer.setHeight(0);
        } else {
            loadingLayout().show(newState);
        }
        if (onPullEventListener != null) {
            onPullEventListener.onPullEvent(this, newState, direction == null ? mode : direction);
        }
    }

    private void callRefreshListener() {
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh(this);
        } else if (onRefreshListener2 != null) {
            if (direction == Mode.PULL_FROM_END) {
                onRefreshListener2.onPullUpToRefresh(this);
            } else {
                onRefreshListener2.onPullDownToRefresh(this);
            }
        }
    }

    /** The header or footer shown while pulling: the state text and, once set, the last-updated label. */
    private static class LoadingLayout extends LinearLayout implements ILoadingLayout {
        private final TextView stateText;
        private final TextView labelText;
        private final String pullText, releaseText, refreshingText;

        LoadingLayout(Context context, String pullText, String releaseText, String refreshingText) {
            super(context);
            this.pullText = pullText;
            this.releaseText = releaseText;
            this.refreshingText = refreshingText;
            setOrientation(VERTICAL);
            setGravity(Gravity.CENTER);
            stateText = new TextView(context);
            labelText = new TextView(context);
            labelText.setTextSize(12);
            labelText.setVisibility(GONE);
            addView(stateText);
            addView(labelText);
        }

        void show(State state) {
            stateText.setText(state == State.REFRESHING ? refreshingText
                    : state == State.RELEASE_TO_REFRESH ? releaseText : pullText);
            if (state == State.REFRESHING) {
                setHeight(LayoutParams.WRAP_CONTENT);
            }
        }

        void setHeight(int height) {
            ViewGroup.LayoutParams lp = getLayoutParams();
            lp.height = height;
            setLayoutParams(lp);
        }

        @Override
        public void setLastUpdatedLabel(CharSequence label) {
            labelText.setText(label);
            // Here the label line is shown even for a null or empty label; the library hides that
            // line when the label is empty.
            labelText.setVisibility(VISIBLE);
        }
    }
}
