/*
 * Lets the user pick one of eight fixed identity labels and returns the choice to the caller.
 * Choosing a row sets result code 200 with a 1-based "position" and the "title" text, then
 * finishes. The back image finishes with no result set.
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

public class SelectAuthActivity extends BaseActivity implements View.OnClickListener {

    private ListView listView;

    private List<String> authItems;

    /**
     * The list is created in the constructor, so it exists before onCreate; it stays empty until
     * initViews fills it.
     */
    public SelectAuthActivity() {
        authItems = new ArrayList<String>();
    }

    /**
     * Adds the labels before the adapter is attached, so the first layout pass already sees all
     * eight rows.
     */
    protected void initViews() {
        authItems.add("科研");
        authItems.add("学生");
        authItems.add("企业");
        authItems.add("技师");
        authItems.add("医生");
        authItems.add("药师");
        authItems.add("护士");
        authItems.add("其他");

        findViewById(R.id.img_back).setOnClickListener(this);
        listView = (ListView) findViewById(R.id.listView);
        listView.setAdapter(new AuthAdapter());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                Intent intent = new Intent();
                // The position is sent 1-based: the first label gives 1 and the last, "其他", gives
                // 8.
                intent.putExtra("position", arg2 + 1);
                intent.putExtra("title", authItems.get(arg2));
                // Result code 200 marks a completed choice for the caller.
                setResult(200, intent);
                finish();
            }
        });
    }

    @Override
    public void onClick(View arg0) {
        if (arg0.getId() == R.id.img_back)
            finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_auth);

        initViews();
    }

    private class AuthViewHolder {
        private TextView label;
    }

    class AuthAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return authItems.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position index rather than the label; callers use authItems for the
            // text.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row reuses the holder stored in its tag instead of looking up the label
            // view again.
            AuthViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(self).inflate(R.layout.item_auth_select, null);
                holder = new AuthViewHolder();
                holder.label = (TextView) convertView.findViewById(R.id.tv_title);
                convertView.setTag(holder);
            } else {
                holder = (AuthViewHolder) convertView.getTag();
            }
            holder.label.setText(authItems.get(position));
            return convertView;
        }

    }
}
