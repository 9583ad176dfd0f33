/*
 * Shows one mall item, passed in the intent as a serialized Commodity, and lets the user exchange
 * it. Unless the flag extra is "no", loadExchangeInfo fetches the user's balances and delivery
 * details, fills the form and styles the exchange button. onClick checks that fetched CompleteInfo
 * before calling exchange. Items with exchange_type 2 are paid from the getPlum balance and all
 * others from the getIntegral balance, with commodity.getIntegral as the price in both cases. The
 * insufficient-balance case and both exchange results end in showDialog, whose confirm button
 * closes the activity.
 */
package com.jalratix.bioonnews.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalratix.bioonnews.R;
import com.jalratix.bioonnews.bean.Commodity;
import com.jalratix.bioonnews.bean.CompleteInfo;
import com.jalratix.bioonnews.custom.WidthImageView;
import com.jalratix.bioonnews.helper.ApiParser;
import com.jalratix.bioonnews.helper.ApiUrls;
import com.jalratix.bioonnews.helper.HttpClient;
import com.jalratix.bioonnews.helper.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class CommodityDetialActivity extends BaseActivity implements View.OnClickListener {

    private TextView exchangeButton;
    private ImageOptions imageOptions;
    private LinearLayout contentLayout;
    private EditText addressEdit, nameEdit, phoneEdit, postcodeEdit;
    /**
     * Read once from the commodity extra in initViews. Its exchange type selects the balance and
     * the label, and its integral is the price.
     */
    private Commodity commodity;
    private ProgressDialog exchangeDialog;
    /**
     * Null until loadExchangeInfo succeeds, and stays null when flag is "no"; in that case tapping
     * exchange does nothing.
     */
    private CompleteInfo completeInfo;

    // 对话框
    private void showDialog(String str1, String str2, int t) {
        // str1 goes to the tv_remind view and str2 to tv_content. When t is 1, tv_remind is hidden
        // so only the message shows; any other value shows both. Confirm dismisses the dialog and
        // finishes the activity, so every caller leaves this screen once the user acknowledges.
        final Dialog dialog;
        dialog = new Dialog(this, R.style.customstyle);
        LayoutInflater inflater = LayoutInflater.from(this);
        View v11 = inflater.inflate(R.layout.dialog_remind, null);
        dialog.setContentView(v11);
        dialog.show();
        Button btn_queding = (Button) v11.findViewById(R.id.btn_confirm);
        TextView tvr = (TextView) v11.findViewById(R.id.tv_remind);
        tvr.setText(str1);
        if (t == 1) {
            tvr.setVisibility(View.GONE);
        } else {
            tvr.setVisibility(View.VISIBLE);
        }
        TextView tvc = (TextView) v11.findViewById(R.id.tv_content);
        tvc.setText(str2);
        btn_queding.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 兑换
            case R.id.tv_exchange:

                // Taps are ignored until loadExchangeInfo has filled completeInfo.
                if (null != completeInfo) {
                    if (commodity.getExchange_type() == 2) {
                        // The balance must strictly exceed the price: with a getPlum balance of
                        // 100 and a price of 100, the insufficient dialog appears.
                        if (completeInfo.getPlum() > commodity.getIntegral()) {
                            // Only address and postcode are required; the name and phone fields
                            // are shown but are not sent by exchange.
                            if (addressEdit.getText().toString().trim().isEmpty()
                                    || postcodeEdit.getText().toString().trim().isEmpty()) {
                                ToastUtils.showToast(this, "请填写收货人信息");
                            } else {
                                exchangeDialog.show();
                                exchange(commodity.getId(), postcodeEdit.getText().toString().trim(),
                                        addressEdit.getText().toString().trim());
                            }
                        } else {
                            if (commodity.getExchange_type() == 2) {
                                showDialog("对不起", "对不起，您的梅花不足！", 1);
                            } else {
                                showDialog("对不起", "对不起，您的积分不足！", 1);
                            }
                        }
                    } else {
                        // Types other than 2 use the getIntegral balance, with the same strict
                        // comparison and the same form checks.
                        if (completeInfo.getIntegral() > commodity.getIntegral()) {
                            if (addressEdit.getText().toString().trim().isEmpty()
                                    || postcodeEdit.getText().toString().trim().isEmpty()) {
                                ToastUtils.showToast(this, "请填写收货人信息");
                            } else {
                                exchangeDialog.show();
                                exchange(commodity.getId(), postcodeEdit.getText().toString().trim(),
                                        addressEdit.getText().toString().trim());
                            }
                        } else {
                            if (commodity.getExchange_type() == 2) {
                                showDialog("对不起", "对不起，您的梅花不足！", 1);
                            } else {
                                showDialog("对不起", "对不起，您的积分不足！", 1);
                            }
                        }
                    }
                }

                break;
            case R.id.iv_back_rank:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        initViews();
    }

    protected int getLayoutId() {
        return R.layout.activity_commoditydetial;
    }

    protected void initViews() {

        // This Umeng event is logged each time the screen is created.
        MobclickAgent.onEvent(this, "store_detail");
        // RGB_565 uses two bytes per pixel instead of the four of ARGB_8888. The same drawable is
        // shown while loading and on failure.
        imageOptions = new ImageOptions.Builder()
                .setConfig(Bitmap.Config.RGB_565)
                .setLoadingDrawableId(R.drawable.zanwu)
                .setFailureDrawableId(R.drawable.zanwu)
                .build();

        Intent intent = getIntent();
        // The extra must be present, because commodity is dereferenced below without a null check.
        commodity = (Commodity) intent.getSerializableExtra("commodity");
        String flag = intent.getStringExtra("flag");

        // 兑换进度
        exchangeDialog = new ProgressDialog(this);
        exchangeDialog.setMessage("正在兑换中...");
        WidthImageView widthImageView = (WidthImageView) findViewById(R.id.widthImageView_commodity);
        // Binds the detail image URL through the xUtils image loader with the options above.
        x.image().bind(widthImageView, commodity.getImg_detial(), imageOptions);

        exchangeButton = (TextView) findViewById(R.id.tv_exchange);

        findViewById(R.id.iv_back_rank).setOnClickListener(this);

        TextView nameText = (TextView) findViewById(R.id.textView_name_commodity);
        TextView integralText = (TextView) findViewById(R.id.textView_jifen_commodity);
        TextView contentText = (TextView) findViewById(R.id.textView_content_commodity);
        TextView tTypeView = (TextView) findViewById(R.id.textView_type);

        if (commodity.getExchange_type() == 2) {
            tTypeView.setText("梅花");
        } else {
            tTypeView.setText("积分");
        }

        contentText.setText(commodity.getDescription());
        integralText.setText(commodity.getIntegral() + "");
        nameText.setText(commodity.getTitle());

        contentLayout = (LinearLayout) findViewById(R.id.ll_layout);
        addressEdit = (EditText) findViewById(R.id.et_address);
        nameEdit = (EditText) findViewById(R.id.et_name);
        phoneEdit = (EditText) findViewById(R.id.et_phone);
        postcodeEdit = (EditText) findViewById(R.id.et_postcode);

        exchangeButton.setOnClickListener(this);

        // A flag of "no" hides the form and the button and skips loading, so completeInfo stays
        // null. Any other value, including a missing extra, loads the user info.
        if ("no".equals(flag)) {
            contentLayout.setVisibility(View.GONE);
            exchangeButton.setVisibility(View.GONE);
        } else {
            loadExchangeInfo();
        }


    }

    /**
     * 获取收货人信息
     */
    public void loadExchangeInfo() {

        HttpClient.getInstance().sendGet(ApiUrls.userAddressUrl, null, new HttpClient.StringCallback() {
            @Override
            public void onSuccess2(String result) {
                // A null parse result leaves the button style and the form as laid out.
                completeInfo = ApiParser.parseCompleteInfo(result);
                if (completeInfo != null) {
                    // Uses the same strict comparison as onClick, but only restyles the button
                    // (white on the selected color, or grey on the unselected color) and does not
                    // disable it, so onClick repeats the check.
                    if (commodity.getExchange_type() == 2) {
                        if (completeInfo.getPlum() > commodity.getIntegral()) {
                            exchangeButton.setTextColor(Color.parseColor("#ffffff"));
                            exchangeButton.setBackgroundColor(getResources().getColor(R.color.xuanzhong));
                        } else {
                            exchangeButton.setTextColor(Color.parseColor("#999999"));
                            exchangeButton.setBackgroundColor(getResources().getColor(R.color.noxuanzhong));
                        }
                    } else {
                        if (completeInfo.getIntegral() > commodity.getIntegral()) {
                            exchangeButton.setTextColor(Color.parseColor("#ffffff"));
                            exchangeButton.setBackgroundColor(getResources().getColor(R.color.xuanzhong));
                        } else {
                            exchangeButton.setTextColor(Color.parseColor("#999999"));
                            exchangeButton.setBackgroundColor(getResources().getColor(R.color.noxuanzhong));
                        }
                    }

                    // Prefills the form with the stored delivery details. Whatever address and
                    // postcode are in the fields at tap time are what exchange sends.
                    addressEdit.setText(completeInfo.getExpress_address());
                    nameEdit.setText(completeInfo.getTruename());
                    phoneEdit.setText(completeInfo.getMobile());
                    postcodeEdit.setText(completeInfo.getPostcode());
                }
            }

            @Override
            public void onError(String errorMsg) {
                ToastUtils.showToast(CommodityDetialActivity.this, errorMsg);
            }
        });
    }

    /**
     * 兑换
     *
     * @param productId:商品id
     * @param postCode:邮政编码
     * @param expAdress:快递地址
     */
    public void exchange(String productId, String postCode, String expAdress) {
        // Only the product id, postcode and address are posted.
        Map<String, String> params = new HashMap<>();
        params.put("product_id", productId);
        params.put("postcode", postCode);
        params.put("express_address", expAdress);
        HttpClient.getInstance().sendPost(ApiUrls.mallExchangeUrl, params, new HttpClient.StringCallback() {
            @Override
            public void onSuccess2(String result) {
                // Both outcomes dismiss the progress dialog first. Success shows the title row (t
                // = 2) and failure hides it (t = 1), and either dialog closes the activity on
                // confirm.
                exchangeDialog.dismiss();
                showDialog("兑换成功！", "请耐心等待工作人员与您电话沟通，确保奖品顺利发放到您手中。", 2);
            }

            @Override
            public void onError(String errorMsg) {
                exchangeDialog.dismiss();
                showDialog("兑换失败！", errorMsg, 1);
            }
        });
    }

    protected String getTitleText() {
        return "积分商城商品详情";
    }
}
