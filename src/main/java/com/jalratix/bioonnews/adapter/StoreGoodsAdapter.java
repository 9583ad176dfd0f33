/*
 * Builds store rows, one per GoodsType, each showing the category name, a "look" link and up to
 * two of its commodities side by side: index 0 on the left, index 1 on the right. getView recycles
 * rows through a StoreViewHolder tag and rebinds both halves every time. The adapter itself is the
 * click listener for both commodity panels; each panel carries its Commodity in its tag, and
 * onClick reads it back to open the detail screen, but only after AppUtils.isAuthenticated passes.
 * The look link carries the first commodity's type in its tag for the category list screen.
 */
package com.jalratix.bioonnews.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalratix.bioonnews.R;
import com.jalratix.bioonnews.activity.CommodityDetialActivity;
import com.jalratix.bioonnews.activity.ShiWuSPActivity;
import com.jalratix.bioonnews.bean.Commodity;
import com.jalratix.bioonnews.bean.GoodsType;
import com.jalratix.bioonnews.helper.AppUtils;
import com.jalratix.bioonnews.helper.UiUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class StoreGoodsAdapter extends BaseAdapter implements View.OnClickListener {

    private Context context;
    private List<GoodsType> goodsTypes;
    /**
     * Shared by every image bind; RGB_565 uses 2 bytes per pixel rather than 4, halving bitmap
     * memory.
     */
    private ImageOptions imageOptions;

    public StoreGoodsAdapter(Context context, List<GoodsType> goodsTypes) {
        this.context = context;
        this.goodsTypes = goodsTypes;
        imageOptions = new ImageOptions.Builder()
                .setConfig(Bitmap.Config.RGB_565)
                .build();
    }

    @Override
    public int getCount() {
        return goodsTypes.size();
    }

    @Override
    public Object getItem(int i) {
        return goodsTypes.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        StoreViewHolder storeViewHolder = null;
        if (view == null) {
            storeViewHolder = new StoreViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_store, null);
            storeViewHolder.imageLeft = (ImageView) view.findViewById(R.id.imageView_left_store);
            storeViewHolder.imageRight = (ImageView) view.findViewById(R.id.imageView_right_store);
            storeViewHolder.lookText = (TextView) view.findViewById(R.id.textView_look_store);
            storeViewHolder.scoreLeft = (TextView) view.findViewById(R.id.tv_score_left);
            storeViewHolder.scoreRight = (TextView) view.findViewById(R.id.tv_score_right);
            storeViewHolder.titleLeft = (TextView) view.findViewById(R.id.tv_title_left);
            storeViewHolder.titleRight = (TextView) view.findViewById(R.id.tv_title_right);
            storeViewHolder.typeText = (TextView) view.findViewById(R.id.textView_type_store);
            storeViewHolder.layoutLeft = (LinearLayout) view.findViewById(R.id.ll_left);
            storeViewHolder.layoutRight = (LinearLayout) view.findViewById(R.id.ll_right);
            storeViewHolder.exchangeLeft = (TextView) view.findViewById(R.id.tv_type_exchange_left);
            storeViewHolder.exchangeRight = (TextView) view.findViewById(R.id.tv_type_exchange_right);
            view.setTag(storeViewHolder);
        } else {
            storeViewHolder = (StoreViewHolder) view.getTag();
        }
        final GoodsType goodsType = goodsTypes.get(position);
        final ArrayList<Commodity> medsci_integral_mall_goods = goodsType.medsci_integral_mall_goods;
        // Example: a type with one commodity shows the left panel and hides the right; an empty
        // list hides the left panel and clears the link, leaving only the category name. A null
        // first entry is treated like a missing one.
        if (medsci_integral_mall_goods.size()>= 1 && medsci_integral_mall_goods.get(0) != null) {
            storeViewHolder.layoutLeft.setVisibility(View.VISIBLE);
            if (goodsType.medsci_integral_mall_goods.get(0).getExchange_type() == 2) {
                storeViewHolder.exchangeLeft.setText("梅花");
            } else {
                storeViewHolder.exchangeLeft.setText("积分");
            }
            storeViewHolder.scoreLeft.setText(medsci_integral_mall_goods.get(0).getIntegral() + "");
            storeViewHolder.titleLeft.setText(medsci_integral_mall_goods.get(0).getTitle());
            // The category type is kept in the tag and read back at click time, so the listener
            // always uses the type bound most recently, even on a recycled row.
            storeViewHolder.lookText.setTag(medsci_integral_mall_goods.get(0).getType());
            // Anonymous listeners need an effectively final local, and storeViewHolder is assigned
            // in two branches, so it is copied here.
            final StoreViewHolder finalStoreViewHolder = storeViewHolder;
            storeViewHolder.lookText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, ShiWuSPActivity.class);
                    intent.putExtra("type", finalStoreViewHolder.lookText.getTag() + "");
                    intent.putExtra("typeTitle", goodsType.name);
                    context.startActivity(intent);
                }
            });
            // The tag is how onClick learns which Commodity was tapped, since one listener serves
            // every panel in every row.
            storeViewHolder.layoutLeft.setTag(medsci_integral_mall_goods.get(0));
            x.image().bind(storeViewHolder.imageLeft, medsci_integral_mall_goods.get(0).getImg_list(), imageOptions);
            storeViewHolder.layoutLeft.setOnClickListener(this);
        } else {
            // GONE removes the left panel from the layout; the link's tag and listener are also
            // cleared so a recycled row cannot open the category it showed before.
            storeViewHolder.layoutLeft.setVisibility(View.GONE);
            storeViewHolder.lookText.setTag(null);
            storeViewHolder.lookText.setOnClickListener(null);
        }
        if (medsci_integral_mall_goods.size() >= 2 && medsci_integral_mall_goods.get(1) != null) {
            storeViewHolder.layoutRight.setVisibility(View.VISIBLE);
            if (goodsType.medsci_integral_mall_goods.get(1).getExchange_type() == 2) {
                storeViewHolder.exchangeRight.setText("梅花");
            } else {
                storeViewHolder.exchangeRight.setText("积分");
            }
            storeViewHolder.scoreRight.setText(medsci_integral_mall_goods.get(1).getIntegral() + "");
            storeViewHolder.titleRight.setText(medsci_integral_mall_goods.get(1).getTitle());
            storeViewHolder.layoutRight.setTag(medsci_integral_mall_goods.get(1));
            x.image().bind(storeViewHolder.imageRight, medsci_integral_mall_goods.get(1).getImg_list(), imageOptions);
            storeViewHolder.layoutRight.setOnClickListener(this);
        } else {
            // INVISIBLE, unlike GONE on the left, keeps the right panel's space in the row while
            // hiding it.
            storeViewHolder.layoutRight.setVisibility(View.INVISIBLE);
        }
        // setFlags replaces every paint flag, anti-aliasing included, so anti-aliasing has to be
        // turned back on after it.
        storeViewHolder.lookText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        storeViewHolder.lookText.getPaint().setAntiAlias(true);// 抗锯齿


        storeViewHolder.typeText.setText(goodsType.name);
        return view;
    }

    @Override
    public void onClick(View view) {
        // Dispatches by view id; clicks from any other id are ignored. Both panels behave the
        // same, differing only in which Commodity the tag holds.
        switch (view.getId()) {
            case R.id.ll_left:
                // Unauthenticated users get a dialog and no navigation; the commodity is only read
                // once the check passes.
                if (!AppUtils.isAuthenticated()) {
                    UiUtils.showAuthDialog(view.getContext(), "对不起，您还未实名认证，无法兑换商品哦!");
                }else{
                    Commodity commodity=(Commodity) view.getTag();
                    Intent intent=new Intent();
                    intent.setClass(context, CommodityDetialActivity.class);
                    // The Commodity travels as an intent extra, so it must be a type putExtra
                    // accepts, such as Serializable or Parcelable.
                    intent.putExtra("commodity",commodity);
                    context.startActivity(intent);
                }
                break;
            case R.id.ll_right:
                if (!AppUtils.isAuthenticated()) {
                    UiUtils.showAuthDialog(view.getContext(), "对不起，您还未实名认证，无法兑换商品哦!");
                }else{
                    Commodity commodity=(Commodity) view.getTag();
                    Intent intent=new Intent();
                    intent.setClass(context, CommodityDetialActivity.class);
                    intent.putExtra("commodity",commodity);
                    context.startActivity(intent);
                }
                break;
        }
    }

    public class StoreViewHolder {
        private ImageView imageLeft;
        private TextView scoreLeft;
        private TextView titleLeft;
        private TextView exchangeLeft;
        private LinearLayout layoutLeft;
        private ImageView imageRight;
        private TextView scoreRight;
        private TextView titleRight;
        private TextView exchangeRight;
        private LinearLayout layoutRight;
        private TextView lookText;
        private TextView typeText;
    }
}
