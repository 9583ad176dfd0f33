/*
 * Runs an effectively endless ViewPager of ad images. Each page inflates an ImageView and adds it
 * to the container. If the list has ads, the image of the ad at that position, wrapped around the
 * list, loads through the shared HttpClient; otherwise a placeholder background is shown. The
 * pager removes each page view when it destroys the page.
 */
package com.jalratix.bioonnews.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.jalratix.bioonnews.R;
import com.jalratix.bioonnews.bean.AdViewInfo;
import com.jalratix.bioonnews.helper.HttpClient;

import java.util.List;

public class AdPagerAdapter2 extends PagerAdapter {
    private final Context context;
    private List<AdViewInfo> ads=null;

	public AdPagerAdapter2(List<AdViewInfo> ads, Context context)
    {
        this.context = context;
        this.ads = ads;
    }

    @Override
    public int getCount()
    {
    	// The count is Integer.MAX_VALUE so paging never reaches an end; instantiateItem wraps
    	// each position back onto the ad list.
    	return Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1)
    {
        return arg0 == arg1;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position)
    {
    	ImageView iv = (ImageView) View.inflate(this.context, R.layout.viewpager_item, null);
        container.addView(iv);
        if(ads.size()!=0){
	        // With 3 ads, position 7 maps to 7 % 3 = 1, the second ad; the size check above keeps
	        // the modulo from dividing by zero.
	        String pic = ads.get(position%ads.size()).getPic();
	        
	        HttpClient client = HttpClient.getInstance();
			client.displayImage(iv, pic, R.drawable.zanwu);
	        
        } else {
        	iv.setBackgroundResource(R.drawable.zanwu);
        }
        
        return iv;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object)
    {

        container.removeView((View) object);
    }

}
