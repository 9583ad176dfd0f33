/*
 * Keeps a row of text tabs in step with a ViewPager in both directions. Page changes reach it as
 * the pager's OnPageChangeListener and select and centre a tab, while a tab tap sets the pager's
 * item from the tab's child index. notifyDataSetChanged rebuilds every tab from the adapter, so it
 * needs a pager with an adapter and must be called again when pages change. One outside listener
 * may be set, and every page event is forwarded to it.
 */
package com.jalratix.bioonnews.indicator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.jalratix.bioonnews.R;

/**
 * 可横向滚动的标签栏：每页一个标签，标题取自 adapter 的 getPageTitle，点击标签翻到该页，当前页的标签为选中状态。
 * 标签和分隔线的样式取自主题属性 vpiTabPageIndicatorStyle。
 */
public class TabPageIndicator extends HorizontalScrollView implements PageIndicator {

    private final DividerLinearLayout tabLayout;
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener pageListener;
    private Runnable tabSelector;

    private final OnClickListener tabClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            // Child index equals page index because tabLayout holds only the tabs, added in page
            // order.
            viewPager.setCurrentItem(tabLayout.indexOfChild(view));
        }
    };

    public TabPageIndicator(Context context) {
        this(context, null);
    }

    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // 标签不够宽时撑满整行，由权重平分
        setFillViewport(true);
        tabLayout = new DividerLinearLayout(context, R.attr.vpiTabPageIndicatorStyle);
        addView(tabLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void setViewPager(ViewPager view) {
        // Returning on the same pager avoids adding this listener twice; a previous pager is
        // detached first.
        if (viewPager == view) {
            return;
        }
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
        }
        viewPager = view;
        view.addOnPageChangeListener(this);
        notifyDataSetChanged();
    }

    @Override
    public void setViewPager(ViewPager view, int initialPosition) {
        setViewPager(view);
        setCurrentItem(initialPosition);
    }

    @Override
    public void notifyDataSetChanged() {
        tabLayout.removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            CharSequence title = adapter.getPageTitle(i);
            TextView tab = new TextView(getContext(), null, R.attr.vpiTabPageIndicatorStyle);
            tab.setGravity(Gravity.CENTER);
            tab.setText(title == null ? "" : title);
            tab.setOnClickListener(tabClickListener);
            // adapter 给出标签宽度时用它，否则各标签按权重分配
            LinearLayout.LayoutParams params = adapter instanceof PageWidthProvider
                    ? new LinearLayout.LayoutParams(((PageWidthProvider) adapter).getItemSize(i), ViewGroup.LayoutParams.MATCH_PARENT)
                    : new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
            tabLayout.addView(tab, params);
        }
        // After a rebuild the pager's current page is marked selected, since the new tabs start
        // unselected.
        selectTab(viewPager.getCurrentItem());
        requestLayout();
    }

    @Override
    public void setCurrentItem(int item) {
        viewPager.setCurrentItem(item);
        // Selecting here also covers an item that is already current, for which ViewPager reports
        // no onPageSelected.
        selectTab(item);
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pageListener = listener;
    }

    private void selectTab(int position) {
        for (int i = 0; i < tabLayout.getChildCount(); i++) {
            tabLayout.getChildAt(i).setSelected(i == position);
        }
        // getChildAt returns null for an out-of-range position, e.g. before any tabs exist, so
        // only the selection flags are cleared.
        final View tab = tabLayout.getChildAt(position);
        if (tab == null) {
            return;
        }
        // 等布局完成后把选中的标签滚到中间
        if (tabSelector != null) {
            // Only the latest selection scrolls: a pending scroll is removed before a new one is
            // posted.
            removeCallbacks(tabSelector);
        }
        tabSelector = new Runnable() {
            @Override
            public void run() {
                // Scrolls so the tab is centred. With tab left 400, tab width 100 and view width
                // 360, 400 - 130 = 270, which puts the tab's middle, 450, at 270 + 180. Posting
                // waits for layout, so getLeft and getWidth hold real values.
                smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
                tabSelector = null;
            }
        };
        post(tabSelector);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (pageListener != null) {
            pageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        selectTab(position);
        if (pageListener != null) {
            pageListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (pageListener != null) {
            pageListener.onPageScrollStateChanged(state);
        }
    }
}
