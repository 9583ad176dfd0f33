/*
 * Shows one checkbox per option and keeps a caller-owned list of selected options in step with the
 * boxes. Each bind checks the box when its trimmed option is in the selection. The change listener
 * adds or removes the box's trimmed text, which equals the trimmed option because the label only
 * adds a leading space.
 */
package com.jalratix.bioonnews.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.jalratix.bioonnews.R;

import java.util.ArrayList;
import java.util.List;

/***************
 * 选项适配器
 **************************/
class OptionCheckAdapter extends BaseAdapter {
    private final Context context;
    private final List<String> options;
    /**
     * Shared with the caller and changed in place, so the caller reads the selection from its own
     * list.
     */
    private final ArrayList<String> selected;

    public OptionCheckAdapter(Context context, List<String> options, ArrayList<String> selected) {
        this.context = context;
        this.options = options;
        this.selected = selected;
    }

    @Override
    public int getCount() {
        return options.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the option string.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final CheckBoxHolder checkboxHolder;
        if (convertView == null) {
            checkboxHolder = new CheckBoxHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.option_item, null);
            checkboxHolder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
            convertView.setTag(checkboxHolder);
        } else {
            checkboxHolder = (CheckBoxHolder) convertView.getTag();
        }
        // Clearing the listener first stops setChecked on a recycled box from firing the previous
        // option's listener and changing the selection.
        checkboxHolder.checkBox.setOnCheckedChangeListener(null);
        checkboxHolder.checkBox.setChecked(selected.contains(options.get(position).trim()));
        checkboxHolder.checkBox.setText(" " + options.get(position));
        checkboxHolder.checkBox.setTextSize(15);
        checkboxHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // A label such as " A " trims to "A", the same value the contains check above
                    // looks for.
                    selected.add(checkboxHolder.checkBox.getText().toString().trim());
                } else {
                    int c = selected.size();
                    // Removes only the first equal entry and stops, so an entry present twice
                    // needs two unchecks to leave the list.
                    for (int i = 0; i < c; i++) {
                        if (selected.get(i).equals(checkboxHolder.checkBox.getText().toString().trim())) {
                            selected.remove(i);
                            break;
                        }
                    }
                }
            }
        });
        return convertView;
    }

    class CheckBoxHolder {
        public CheckBox checkBox;
    }
}
