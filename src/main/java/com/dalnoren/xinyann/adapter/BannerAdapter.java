/*
 * Shows one image per URL in a RecyclerView, loading each through GlideUtils with a default icon
 * as placeholder. The list can be given to the constructor or later through setList, which redraws
 * all items. With a null list the adapter reports zero items.
 */
package com.dalnoren.xinyann.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalnoren.xinyann.R;
import com.dalnoren.xinyann.utils.GlideUtils;

import java.util.List;

public class BannerAdapter extends RecyclerView.Adapter<BannerAdapter.MzViewHolder> {

    private List<String> urlList;

    public BannerAdapter(Context context) {
        this.context = context;
    }

    public BannerAdapter(Context context, List<String> list) {
        this.context = context;
        this.urlList = list;
    }

    public void setList(List<String> list) {
        this.urlList = list;
        notifyDataSetChanged();
    }

    private Context context;

    @Override
    public MzViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MzViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.a_item_banner, parent, false));
    }

    @Override
    public void onBindViewHolder(MzViewHolder holder, int position) {
        // Binding does nothing when there are no URLs, so a reused holder keeps whatever image it
        // showed before.
        if (urlList == null || urlList.isEmpty()) {
            return;
        }
        // Maps the adapter position onto the URL list by remainder, so position 5 with 3 URLs
        // loads index 2. While getItemCount returns the list size, the position is already in
        // range.
        position = position % urlList.size();
        String url = urlList.get(position);

        ImageView imageView = holder.imageView;

        GlideUtils.into(context, url, imageView, R.mipmap.pic_default_icon);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

    }

    @Override
    public int getItemCount() {
        if (urlList != null) {
            return urlList.size();
        }
        return 0;
    }

    class MzViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        MzViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.image_banner_item);
        }
    }


}
