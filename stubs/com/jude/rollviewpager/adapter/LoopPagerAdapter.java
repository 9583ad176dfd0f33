// Stand-in for RollViewPager's LoopPagerAdapter: repeats the real pages over a large virtual count so the banner loops both ways.
package com.jude.rollviewpager.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.jude.rollviewpager.RollPagerView;

public abstract class LoopPagerAdapter extends PagerAdapter {

    /** Rounds of the real pages; the pager starts in the middle round */
    private static final int LOOPS = 1000;

    private final RollPagerView rollPagerView;

    public LoopPagerAdapter(RollPagerView viewPager) {
        this.rollPagerView = viewPager;
    }

    public abstract View getView(ViewGroup container, int position);

    public abstract int getRealCount();

    @Override
    public int getCount() {
        return getRealCount() > 1 ? getRealCount() * LOOPS : getRealCount();
    }

    /** Pages are rebuilt from the data after each change. */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = getView(container, position % getRealCount());
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /** After a change the pager is moved to the first page of the middle round, if it is still in the first round. */
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        int real = getRealCount();
        ViewPager pager = rollPagerView.getViewPager();
        if (real > 1 && pager.getCurrentItem() < real) {
            pager.setCurrentItem(real * (LOOPS / 2), false);
        }
    }
}
