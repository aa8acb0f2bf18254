/*
 * Builds a RecyclerView of background thumbnails from an asset list described in JSON. The
 * constructor reads the "backgrounds" array through CommonUtils.getBackgroundsJson and turns each
 * "bg_file" entry into a path under apps/backgrounds/. onCreateViewHolder inflates one
 * background_item per row. onBindViewHolder fetches a bitmap for that row's path, and a tap on the
 * image hands that same bitmap to the BackgroundSelectListener.
 */
package com.lanrovex.decor;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.libwork.libcommon.CommonUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nmalab.new_year_sms.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class BackgroundAdapter extends RecyclerView.Adapter<BackgroundAdapter.BackgroundHolder> {

    private Context context;
    /**
     * Static, so every adapter instance reads the same list, and each new adapter clears and
     * refills it.
     */
    private static ArrayList<String> backgroundPaths;
    private BackgroundSelectListener listener;
    public BackgroundAdapter(Context context, BackgroundSelectListener listener) {
        this.context = context;
        this.listener = listener;
        backgroundPaths = new ArrayList<String>();
        loadBackgrounds();
    }


    /**
     * Null or empty JSON leaves the list empty, so the adapter shows zero items. If parsing fails
     * partway, entries already added stay, so a bad third entry still leaves the first two
     * visible.
     */
    private void loadBackgrounds(){

        if( backgroundPaths == null ) {
            backgroundPaths = new ArrayList<String>();
        }
        backgroundPaths.clear();

        String jsonString = CommonUtils.getBackgroundsJson(context);

        if( jsonString != null && jsonString.length() > 0 ) {
            try {
                JSONObject topObj = new JSONObject(jsonString);
                JSONArray backgroundsJSONArray = topObj.getJSONArray("backgrounds");
                for (int i = 0; i < backgroundsJSONArray.length(); i++) {
                    JSONObject backgroundObj = backgroundsJSONArray.getJSONObject(i);
                    String backgroundPath = backgroundObj.getString("bg_file");
                    backgroundPath = "apps/backgrounds/" + backgroundPath;
                    backgroundPaths.add(backgroundPath);
                }
            }catch (Exception e){
                return;
            }
        }
    }


    @Override
    public void onBindViewHolder(final BackgroundHolder holder, int position) {
        // loads the bundled background image synchronously
        final Bitmap bitmap = ImageLoader.getInstance().loadImageSync("assets://" + backgroundPaths.get(position));
        holder.imageView.setImageBitmap(bitmap);

        // The handler passes on the bitmap fetched during binding rather than loading it again;
        // with a null listener a tap does nothing.
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if( listener != null ) {
                    listener.onSelected(bitmap);
                }
            }
        });


    }

    @Override
    public BackgroundHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.background_item, parent, false);
        return new BackgroundHolder(view);
    }

    @Override
    public int getItemCount() {
        return backgroundPaths.size();
    }

    public class BackgroundHolder extends RecyclerView.ViewHolder{
        ImageView imageView;
        public BackgroundHolder(View itemView) {
            super(itemView);
            // The id must exist in background_item, because binding uses imageView without a null
            // check.
            imageView = itemView.findViewById(R.id.recyclerItem);
        }
    }
}
