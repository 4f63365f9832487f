/*
 * Shows search results as a flat list of city names, reusing the city-list row layout with its
 * letter header always hidden. setList swaps in a new list and redraws; until it is called the
 * list is empty. Tapping a name reports that city's name and area id to the listener through
 * onCitySelected.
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

import java.util.ArrayList;
import java.util.List;

public class CitySearchListAdapter extends BaseAdapter {
    private Context context;
    private List<ChooseCityBean> mAllCities = new ArrayList<>();

    public CitySearchListAdapter(Context context) {
        this.context = context;
        this.mInflater = LayoutInflater.from(this.context);
    }

    private LayoutInflater mInflater;

    public void setList(List<ChooseCityBean> list) {
        this.mAllCities = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mAllCities.size();
    }

    @Override
    public Object getItem(int position) {
        return mAllCities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        Holder holder = null;
        // Rows are inflated once and their two text views kept in a Holder tag, so recycled rows
        // skip the view lookups.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.a_city_list_item, null);

            holder = new Holder();

            holder.letter = convertView.findViewById(R.id.tv_city_list_item_first_letter);
            holder.name = convertView.findViewById(R.id.tv_city_list_item_name);

            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        holder.name.setText(this.mAllCities.get(position).getName());

        // Hidden on every bind, so search results show no initial headers even in a recycled row.
        holder.letter.setVisibility(View.GONE);

        // A new listener is set on each bind, so a recycled row reports the city at the position
        // it now shows.
        holder.name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCitySelected(mAllCities.get(position).getName(), mAllCities.get(position).getAreaId());
            }
        });


        return convertView;
    }

    class Holder {
        TextView letter;
        TextView name;
    }


    OnCitySelectedListener onCitySelectedListener;

    public void setOnCitySelectedListener(OnCitySelectedListener listener) {
        this.onCitySelectedListener = listener;
    }

    public interface OnCitySelectedListener {
        void selectedCity(String name, String areaId);
    }

    /**
     * 城市选择，通过这个回调至上层
     *
     * @param city name
     */
    public void onCitySelected(String city,String cityId) {
        if (onCitySelectedListener != null) {
            onCitySelectedListener.selectedCity(city,cityId);
        }
    }

}
