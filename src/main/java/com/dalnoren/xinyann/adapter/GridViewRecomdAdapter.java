/*
 * Feeds a grid of recommended items. Each cell shows the image found at its item's "thumb" key,
 * loaded by GlideUtils with pic_default_icon passed as the default image. setList swaps the
 * backing list and refreshes the grid.
 */
package com.dalnoren.xinyann.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dalnoren.xinyann.R;
import com.dalnoren.xinyann.utils.GlideUtils;

import java.util.ArrayList;
import java.util.Map;

/**
 * 首页推荐课程网格，每项显示 "thumb" 图片
 */
public class GridViewRecomdAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<Map<String, String>> mList = new ArrayList<>();

    public GridViewRecomdAdapter(Context context) {
        mContext = context;
    }

    /**
     * The list is kept by reference. Null is accepted and shows an empty grid, since getCount then
     * reports 0.
     */
    public void setList(ArrayList<Map<String, String>> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled cells are reused and only the image is rebound, so each position still gets its
        // own thumbnail.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.a_gridview_recomd_item, parent, false);
        }
        ImageView image = convertView.findViewById(R.id.image_gridview_recomd_item);
        GlideUtils.into(mContext, mList.get(position).get("thumb"), image, R.mipmap.pic_default_icon);
        return convertView;
    }
}
