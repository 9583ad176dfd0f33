/*
 * Shows a questionnaire in a RecyclerView and records the chosen options. Each question at index i
 * is matched to answers.get(i), whose option list holds the chosen option texts, so answers needs
 * at least as many entries as problems. Questions whose multiselect is "true" use a nested list
 * backed by OptionCheckAdapter, which gets that same answer list. All others get a RadioGroup that
 * is rebuilt on every bind, with its listeners editing the answer list directly.
 */
package com.jalratix.bioonnews.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.jalratix.bioonnews.R;
import com.jalratix.bioonnews.bean.PostProblemBean;
import com.jalratix.bioonnews.bean.ProblemBean;
import com.jalratix.bioonnews.custom.MyListView2;
import com.jalratix.bioonnews.helper.UiUtils;

import java.util.ArrayList;
import java.util.List;

public class ProblemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<ProblemBean> problems;
    private ArrayList<PostProblemBean> answers;

    private final int singleItemType = 1;
    private final int multiItemType = 2;

    public ProblemAdapter(Context context, List<ProblemBean> list, ArrayList<PostProblemBean> answersList) {
        this.context=context;
        problems=list;
        answers=answersList;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the exact string "true" selects the multi-choice layout; any other value, including
        // "TRUE", gives single choice.
        if (problems.get(position).multiselect.equals("true"))
            return multiItemType;
        else
            return singleItemType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType==multiItemType){
            View view= LayoutInflater.from(context).inflate(R.layout.multiple_item,parent,false);
            MultiChoiceViewHolder multiChoiceViewHolder=new MultiChoiceViewHolder(view);
            return multiChoiceViewHolder;
        }else{
            View view= LayoutInflater.from(context).inflate(R.layout.sing_item,parent,false);
            SingleChoiceViewHolder singleChoiceViewHolder=new SingleChoiceViewHolder(view);
            return singleChoiceViewHolder;
        }
    }

    @Override
    public int getItemCount() {
        return problems.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Dispatches by holder class, which onCreateViewHolder chose from getItemViewType for the
        // same position.
        if (viewHolder instanceof MultiChoiceViewHolder)
            bindMultiItem((MultiChoiceViewHolder) viewHolder,position);
        else
            bindSingleItem((SingleChoiceViewHolder) viewHolder,position);
    }

    private void bindSingleItem(SingleChoiceViewHolder viewHolder, final int position) {
        // Numbering starts at 1: position 0 shows "1." before the title.
        viewHolder.titleView.setText(position+1+"."+problems.get(position).title);
        if ("1".equals(problems.get(position).is_must)){
            viewHolder.mustView.setVisibility(View.VISIBLE);
        }else{
            viewHolder.mustView.setVisibility(View.GONE);
        }

        // Clears buttons left by the previous question, since holders are recycled and would
        // otherwise collect options from several questions.
        viewHolder.radioGroup.removeAllViews();
        for (int i=0;i<problems.get(position).option.size();i++){
            final RadioButton radioButton=new RadioButton(context);
            // The leading space is only for spacing. Both the comparison and the stored answer use
            // the trimmed text, so answers hold the bare option string.
            radioButton.setText(" "+problems.get(position).option.get(i));
            radioButton.setTextSize(15);
            radioButton.setTextColor(ContextCompat.getColor(context, R.color.mine));
            // The saved check state is restored before the listener is attached, so it does not
            // add a duplicate answer.
            radioButton.setChecked(answers.get(position).option.contains(radioButton.getText().toString().trim()));
            radioButton.setOnCheckedChangeListener(new android.widget.CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    // When a new button is picked in the group, the old one fires with false and
                    // its text is removed, then the new text is added. The list ends up holding
                    // one answer. Only the first match is removed, and the break stops the loop
                    // from running on after the list has shrunk.
                    if (!b) {
                        int ns = answers.get(position).option.size();
                        for (int j = 0; j < ns; j++) {
                            if (answers.get(position).option.get(j).equals(radioButton.getText().toString().trim())) {
                                answers.get(position).option.remove(j);
                                break;
                            }
                        }
                    }else{
                        answers.get(position).option.add(radioButton.getText().toString().trim());
                    }
                }
            });
            radioButton.setButtonDrawable(R.drawable.select_single_check);
            radioButton.setPadding(0,UiUtils.dpToPx(context,5),0,UiUtils.dpToPx(context,5));
            viewHolder.radioGroup.addView(radioButton);
        }
    }

    private void bindMultiItem(MultiChoiceViewHolder viewHolder, final int position) {
        viewHolder.titleView.setText(position+1+"."+problems.get(position).title);
        if ("1".equals(problems.get(position).is_must)){
            viewHolder.mustView.setVisibility(View.VISIBLE);
        }else{
            viewHolder.mustView.setVisibility(View.GONE);
        }

        // A new option adapter is built on every bind with this question's options and its answer
        // list, so it reads the current answers.
        OptionCheckAdapter optionAdapter=new OptionCheckAdapter(context,problems.get(position).option,answers.get(position).option);
        viewHolder.optionList.setAdapter(optionAdapter);
    }

    private class SingleChoiceViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        TextView mustView;
        RadioGroup radioGroup;

        public SingleChoiceViewHolder(View itemView) {
            super(itemView);

            titleView=(TextView)itemView.findViewById(R.id.tv_title);
            mustView=(TextView)itemView.findViewById(R.id.tv_is_must);
            radioGroup=(RadioGroup)itemView.findViewById(R.id.radio_group);
        }
    }

    private class MultiChoiceViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        TextView mustView;
        MyListView2 optionList;

        public MultiChoiceViewHolder(View itemView) {
            super(itemView);

            titleView=(TextView)itemView.findViewById(R.id.tv_title);
            mustView=(TextView)itemView.findViewById(R.id.tv_is_must);
            optionList=(MyListView2) itemView.findViewById(R.id.listView);
        }
    }
}
