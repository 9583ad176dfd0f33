// Stand-in for the photo selector library's PhotoSelectorActivity: lists the device's images, lets the user tick them and returns the ticked ones under "photos".
package com.photoselector.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jalratix.bioonnews.R;
import com.photoselector.model.PhotoItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PhotoSelectorActivity extends Activity {

    /** image paths shown, newest first */
    private final List<String> paths = new ArrayList<>();
    /** ticked paths, in the order they were ticked */
    private final ArrayList<String> chosen = new ArrayList<>();
    private TextView doneButton;
    private BaseAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photoselector_activity);

        List<PhotoItem> given = (List<PhotoItem>) getIntent().getSerializableExtra("photos");
        if (given != null) {
            for (PhotoItem item : given) {
                chosen.add(item.getPath());
            }
        }
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                paths.add(cursor.getString(0));
            }
            cursor.close();
        }
        // 已选但不在相册里的图片（如刚拍的照片）排在最前，也可取消
        for (int i = chosen.size() - 1; i >= 0; i--) {
            if (!paths.contains(chosen.get(i))) {
                paths.add(0, chosen.get(i));
            }
        }

        GridView grid = findViewById(R.id.photoselector_grid);
        grid.setEmptyView(findViewById(R.id.photoselector_empty));
        adapter = new PhotoAdapter();
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String path = paths.get(position);
                if (!chosen.remove(path)) {
                    chosen.add(path);
                }
                adapter.notifyDataSetChanged();
                showCount();
            }
        });
        findViewById(R.id.photoselector_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        doneButton = findViewById(R.id.photoselector_done);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<PhotoItem> photos = new ArrayList<>();
                for (String path : chosen) {
                    photos.add(new PhotoItem(path, true));
                }
                Bundle bundle = new Bundle();
                bundle.putSerializable("photos", photos);
                setResult(RESULT_OK, new Intent().putExtras(bundle));
                finish();
            }
        });
        showCount();
    }

    private void showCount() {
        doneButton.setText("完成(" + chosen.size() + ")");
    }

    private class PhotoAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return paths.size();
        }

        @Override
        public Object getItem(int position) {
            return paths.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.photoselector_item, parent, false);
            }
            ImageView image = convertView.findViewById(R.id.photoselector_image);
            Glide.with(image).load(new File(paths.get(position))).centerCrop().into(image);
            ((CheckBox) convertView.findViewById(R.id.photoselector_check)).setChecked(chosen.contains(paths.get(position)));
            return convertView;
        }
    }
}
