/*
 * Shows complaint reasons as checkboxes and keeps the caller's selected list in step with what is
 * checked. Binding marks a row checked when selected contains its text, prefixes "已反馈 " and shows
 * the cancel link. Checking adds the text to selected and unchecking removes it. The cancel link
 * just unchecks the box, which runs the same listener.
 */
package com.jalratix.bioonnews.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.jalratix.bioonnews.R;

import java.util.List;

public class ComplainAdapter extends BaseAdapter {
    private List<String> items;
    private List<String> selected;
    private Context context;
    private final boolean defaultTheme;

    public ComplainAdapter(List<String> items, Context context, List<String> selected, boolean defaultTheme) {
        this.items = items;
        this.selected = selected;
        this.context = context;
        this.defaultTheme = defaultTheme;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ComplainHolder holder;
        // The theme is set only before inflating a new row, so recycled rows keep their original
        // style.
        if (convertView == null) {
            if (defaultTheme)
                context.setTheme(R.style.BrowserThemeDefault);
            else
                context.setTheme(R.style.BrowserThemeNight);

            holder = new ComplainHolder();

            convertView = LayoutInflater.from(context).inflate(R.layout.item_complain, null);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
            holder.cancel = (TextView) convertView.findViewById(R.id.tv_cancel);
            convertView.setTag(holder);
        } else {
            holder = (ComplainHolder) convertView.getTag();
        }

        final String str = items.get(position);
        // The old listener is removed before setChecked restores state, otherwise restoring a
        // recycled row would fire the previous row's listener and edit selected for the wrong
        // text.
        holder.checkBox.setOnCheckedChangeListener(null);
        boolean isSelected = selected.contains(str);
        holder.checkBox.setChecked(isSelected);
        holder.checkBox.setText(isSelected ? "已反馈 " + str : str);
        holder.cancel.setVisibility(isSelected ? View.VISIBLE : View.GONE);
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                int size;
                // Only the first equal entry is removed; the loop stops right after the removal,
                // so the shifting indices are never read.
                if (!isChecked) {
                    holder.checkBox.setText(str);
                    holder.cancel.setVisibility(View.GONE);
                    size = selected.size();
                    for (int i = 0; i < size; i++) {
                        if (str.equals(selected.get(i))) {
                            selected.remove(i);
                            break;
                        }
                    }
                } else {
                    holder.checkBox.setText("已反馈 " + str);
                    holder.cancel.setVisibility(View.VISIBLE);
                    selected.add(str);
                }
            }
        });
        holder.cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unchecking goes through the checkbox listener, so text, cancel visibility and
                // selected are all updated in one place.
                holder.checkBox.setChecked(false);
            }
        });
        return convertView;
    }

    class ComplainHolder {
        public CheckBox checkBox;
        public TextView cancel;
    }
}
