/*
 * Shows a grid of picked photos, each with a close button. The button deletes that photo from the
 * list the caller passed in and redraws the grid. Rows are reused through a holder in the view
 * tag.
 */
package com.jalratix.bioonnews.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.jalratix.bioonnews.R;
import com.photoselector.model.PhotoItem;

import org.xutils.x;

import java.util.List;

/********
 * 编辑病例图片适配器
 ****************************/
public class PhotoGridAdapter extends BaseAdapter {
    private Context context;
    private List<PhotoItem> photos;

    public PhotoGridAdapter(Context context, List<PhotoItem> photos) {
        this.context = context;
        this.photos = photos;
    }

    @Override
    public int getCount() {
        return photos.size();
    }

    @Override
    public Object getItem(int position) {
        return photos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_problem_img, null);
            viewHolder = new ViewHolder();
            viewHolder.photoView = convertView.findViewById(R.id.photo_item_bianjibingli);
            viewHolder.closeView = convertView.findViewById(R.id.close_item_bianjibingli);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Hands the item's path to the xUtils image loader for this row's image view.
        x.image().bind(viewHolder.photoView, photos.get(position).getPath());
        // A new listener is set on every bind, so a recycled row's close button removes the
        // position it shows now, not the one it showed before.
        viewHolder.closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes from the caller's own list, so the caller sees the deletion.
                photos.remove(position);
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    private class ViewHolder {
        private ImageView photoView;
        private ImageView closeView;
    }
}
