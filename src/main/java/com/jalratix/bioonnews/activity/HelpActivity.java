/*
 * Help screen for points: a fixed list of six questions, each of which opens ProblemActivity. The
 * intent carries the row position as "type" and a question string as "help". onCreate sets the
 * layout from getLayoutId and then wires everything in initViews. HelpAdapter renders the
 * questions and hides the divider under the last row.
 */
package com.jalratix.bioonnews.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jalratix.bioonnews.R;

import java.util.ArrayList;
import java.util.List;

public class HelpActivity extends BaseActivity {
	private List<String> questionList;

	protected int getLayoutId() {
		return R.layout.activity_jifen_help;
	}
	
	 protected String getPageTitle(){
		 return "我_积分商城_帮助页面";
	 }

	protected void initViews() {
		findViewById(R.id.iv_help_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ListView listView=(ListView) findViewById(R.id.lv_help);

		// Row order here fixes the "type" values 0 to 5 passed on click.
		questionList=new ArrayList<>();
		questionList.add("什么是积分？");
		questionList.add("积分有什么作用？");
		questionList.add("积分使用限制");
		questionList.add("兑换了实体物品，我怎么才能收到？");
		questionList.add("积分兑换规则");
		questionList.add("哪些情况下会扣除积分");


		listView.setAdapter(new HelpAdapter());
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent=new Intent();
				intent.setClass(HelpActivity.this, ProblemActivity.class);
				// "type" is the row position, 0 to 5, so the receiver can tell the questions apart
				// by index.
				intent.putExtra("type",position);
				switch (position) {
				case 0:
					intent.putExtra("help", "什么是积分？");
					startActivity(intent);
					break;
				case 1:
					intent.putExtra("help", "积分有什么作用？");
					startActivity(intent);
					break;
				case 2:
					intent.putExtra("help", "积分使用限制");
					startActivity(intent);
					break;
					case 3:
					intent.putExtra("help", "兑换了实体物品，我们怎么才能收到？");
					startActivity(intent);
					break;
				case 4:
					intent.putExtra("help", "积分兑换规则");
					startActivity(intent);
					break;
				case 5:
					intent.putExtra("help", "哪些情况下会扣除积分？");
					startActivity(intent);
					break;
				}
			}
		});
	}

	
	/**
	 * Reads questionList directly from the enclosing activity, so rows follow that list's order
	 * and size.
	 */
	class HelpAdapter extends BaseAdapter{

		public int getCount() {
			return questionList.size();
		}

		public Object getItem(int position) {
			return questionList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder mviewHolder;
			
			if(convertView==null){
				mviewHolder=new ViewHolder();
				// Rows are recycled through the ViewHolder tag; a new one is inflated only when no
				// view is given.
				convertView=LayoutInflater.from(HelpActivity.this).inflate(R.layout.item_jifen_help, null);
				mviewHolder.tv_problem=(TextView) convertView.findViewById(R.id.tv_problem);
				mviewHolder.view=convertView.findViewById(R.id.view_help);
				convertView.setTag(mviewHolder);
			}else {
				mviewHolder=(ViewHolder) convertView.getTag();
			}
			// Position 5 is the last of the six rows, so its divider is hidden; recycled rows get
			// it shown again for every other position.
			if(position==5){
				mviewHolder.view.setVisibility(View.GONE);
			}else {
				mviewHolder.view.setVisibility(View.VISIBLE);
			}
			mviewHolder.tv_problem.setText(questionList.get(position));
			return convertView;
		}
		
		class ViewHolder{
			TextView tv_problem;
			View view;
		}
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayoutId());
		initViews();
	}
}
