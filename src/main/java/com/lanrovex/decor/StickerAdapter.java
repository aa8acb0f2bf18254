package com.lanrovex.decor;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.libwork.libcommon.CommonUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class StickerAdapter extends BaseAdapter {

    private Context context;
    /**
     * Both start at 0, so cells are zero-sized until setItemDimensions is called.
     */
    private int itemWidth = 0;
    private int itemPadding = 0;
    private ArrayList<String> stickerPaths;

    public StickerAdapter(Context context) {
        this.context = context;
        loadStickers();
    }

    private void loadStickers() {

        if (stickerPaths == null) {
            stickerPaths = new ArrayList<String>();
        }
        stickerPaths.clear();

        // Null or empty JSON leaves no stickers, and a parse error keeps the entries read before
        // it.
        String jsonString = CommonUtils.getStickersJson(context);

        if (jsonString != null && jsonString.length() > 0) {
            try {
                JSONObject topObj = new JSONObject(jsonString);
                JSONArray stickersJSONArray = topObj.getJSONArray("stickers");
                for (int i = 0; i < stickersJSONArray.length(); i++) {
                    JSONObject stickerObj = stickersJSONArray.getJSONObject(i);
                    String stickerPath = stickerObj.getString("sticker_file");
                    stickerPath = "apps/stickers/" + stickerPath;
                    stickerPaths.add(stickerPath);
                }
            } catch (Exception e) {
                return;
            }
        }
    }

    @Override
    public int getCount() {
        return stickerPaths.size();
    }

    @Override
    public Object getItem(int position) {
        return stickerPaths.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;

        if (convertView == null) {
            ImageView imageView = new ImageView(context);
            imageView.setLayoutParams(new AbsListView.LayoutParams(itemWidth, itemWidth));
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setPadding(itemPadding, itemPadding, itemPadding, itemPadding);
            view = imageView;
        } else {
            // Recycled views get size, scale type and padding again, because the dimensions may
            // have changed since the view was created.
            view = convertView;
            ((ImageView) view).setLayoutParams(new AbsListView.LayoutParams(itemWidth, itemWidth));
            ((ImageView) view).setScaleType(ImageView.ScaleType.FIT_CENTER);
            ((ImageView) view).setPadding(itemPadding, itemPadding, itemPadding, itemPadding);
        }

        ImageLoader.getInstance().displayImage("assets://" + stickerPaths.get(position), (ImageView) view);
        return view;
    }

    /**
     * w sets both the width and height of each cell, and p is the padding on all four sides. For
     * example, 120 and 8 leave a 104-pixel image area.
     */
    public void setItemDimensions(int w, int p) {
        this.itemWidth = w;
        this.itemPadding = p;
        notifyDataSetChanged();
    }
}
