/*
 * Shows a numbered list of fixed help texts about points. The texts are chosen by the "type"
 * intent extra (0 to 5), and the heading comes from the "help" extra. onCreate sets the layout
 * from getLayoutId, then loadHelpItems fills helpItems and attaches ProblemAdapter, which reads
 * its rows from that same list. A type outside 0 to 5 leaves the list empty.
 */
package com.jalratix.bioonnews.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jalratix.bioonnews.R;

import java.util.ArrayList;
import java.util.List;

public class ProblemActivity extends BaseActivity {
    /**
     * Filled only in loadHelpItems. ProblemAdapter reads this list directly, so its count and rows
     * follow its current contents.
     */
    private List<String> helpItems = new ArrayList<>();
    private ListView listView;

    protected int getLayoutId() {
        return R.layout.activity_problem_help;
    }

    protected String getTitleText() {
        return "";
    }

    protected void loadHelpItems() {
        String title = getIntent().getStringExtra("help");
        // Defaults to 0 when the extra is missing, which shows the single type-0 text.
        int type = getIntent().getIntExtra("type", 0);
        findViewById(R.id.iv_problem_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.tv_head_help)).setText(title);
        listView = (ListView) findViewById(R.id.lv_problem);
        if (type == 0) {
            helpItems.add("积分是在安装了示例APP之后,在APP上进行了一系列任务和互动给予的奖励,新用户的初始积分为10。");
        } else if (type == 1) {
            helpItems.add("用户能使用积分在示例看视频。");
            helpItems.add("在积分商城里面使用积分兑换商品,更多积分活动即将上线,敬请期待!");
        } else if (type == 2) {
            helpItems.add("积分兑换商品请在有效期内予以使用,具体详见具体兑换商品规则。");
            helpItems.add("违反活动限制或者采取非正常流程获利的用户将无法参加积分兑换活动。");
            helpItems.add("是否能兑换商品,以积分页面实际显示为准。");
        } else if (type == 3) {
            helpItems.add("当你兑换了实体物品后,会显示你填写收件地址,请在兑换的时候认真填写您的地址,地址无效或者填写错误,视为放弃兑换,填完之后我们的工作人员将会将实物在3-5个工作日内寄出，虚拟流量会在24小时内到账，请您耐心等待。");
        } else if (type == 4) {
            helpItems.add("除商品本身不能正常兑换外，商品一经兑换，一律不退还积分，请用户兑换前仔细参照使用规则、使用说明、有效期等重要信息。");
            helpItems.add("若商品已停产，则更换为市场上同等价位的商品。");
            helpItems.add("每人每月限兑换同类商品一次，若发现用户使用每个账号兑换同一商品，则自动取消订单，被扣除的积分不退换。");
            helpItems.add("本积分只限在积分商城使用，不与我们公司其他积分产品通用。");
            helpItems.add("本活动最终解释权归示例所有。");
        } else if (type == 5) {
            helpItems.add("若违反活动限制或采取非正常流程获得的积分,可能会扣除积分,情节严重时积分可能会被清零。");
            helpItems.add("在APP资讯视频上评论时恶意吐槽者( 政治、色情、暴力、迷信等内容)可能会扣除积分,情节严重时积分可能会被清零。");
            helpItems.add("在法律法规许可的范围内,示例有权对活动规则进行解释。");
        }
        ProblemAdapter adapter = new ProblemAdapter();
        listView.setAdapter(adapter);
    }

    /**
     * Reads the outer helpItems directly and uses each row's position as its item id.
     */
    class ProblemAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return helpItems.size();
        }

        @Override
        public Object getItem(int position) {
            return helpItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            ViewHolder holder;
            // A row view is inflated only when no recycled view is offered. The holder is kept in
            // the view's tag so that reuse skips the findViewById lookup.
            if (convertView == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(ProblemActivity.this).inflate(R.layout.item_help_problem, null);
                holder.problemText = (TextView) view.findViewById(R.id.tv_problem);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }
            // Numbers rows from 1: position 0 shows "1." followed by the first text, and position
            // 2 shows "3.".
            holder.problemText.setText((position + 1) + "." + helpItems.get(position));
            return view;
        }

        class ViewHolder {
            TextView problemText;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before loadHelpItems, because it looks up the back button,
        // heading and list by id.
        setContentView(getLayoutId());
        loadHelpItems();
    }
}
