/*
 * Supplies the pages of a looping RollPagerView banner: the library asks getRealCount for the
 * number of ads and getView for each page, which is a new full-size ImageView whose picture xUtils
 * loads from that ad's pic URL.
 */
package com.jalratix.bioonnews.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jalratix.bioonnews.bean.AdViewInfo;
import com.jude.rollviewpager.RollPagerView;
import com.jude.rollviewpager.adapter.LoopPagerAdapter;

import org.xutils.x;

import java.util.List;

public class AdPagerAdapter extends LoopPagerAdapter {

    private List<AdViewInfo> ads;

    public AdPagerAdapter(RollPagerView viewPager, List<AdViewInfo> ads) {
        super(viewPager);
        this.ads = ads;
    }

    @Override
    public View getView(ViewGroup container, final int position) {
        ImageView view = new ImageView(container.getContext());
        x.image().bind(view, ads.get(position).getPic());
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }

    @Override
    public int getRealCount() {
        // Size of the list passed to the constructor; with zero ads there are no pages.
        return ads.size();
    }

}
