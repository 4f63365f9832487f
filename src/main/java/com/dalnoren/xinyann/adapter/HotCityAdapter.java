/*
 * Feeds a grid of hot cities from a list supplied at construction. Each cell is the inflated
 * a_hot_city_grid_item view, used directly as a TextView that shows the city name.
 */
package com.dalnoren.xinyann.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalnoren.xinyann.R;
import com.dalnoren.xinyann.bean.ChooseCityBean;

import java.util.List;

/**
 * 热门城市网格，每格显示一个城市名；点击由网格的 OnItemClickListener 处理
 */
public class HotCityAdapter extends BaseAdapter {
    private Context mContext;
    private List<ChooseCityBean> mCities;

    /**
     * The list is kept by reference, so later changes appear after notifyDataSetChanged. A null
     * list makes getCount throw.
     */
    public HotCityAdapter(Context context, List<ChooseCityBean> cities) {
        this.mContext = context;
        this.mCities = cities;
    }

    @Override
    public int getCount() {
        return mCities.size();
    }

    @Override
    public Object getItem(int position) {
        return mCities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The item layout's root must be a TextView, or the cast below throws.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.a_hot_city_grid_item, parent, false);
        }
        ((TextView) convertView).setText(mCities.get(position).getName());
        return convertView;
    }
}
