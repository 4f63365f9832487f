/*
 * Backs a city picker list with three row kinds: row 0 shows the located city, row 1 holds a grid
 * of hot cities, and each later row is one city with a letter header where its initial changes.
 * The constructor fills the caller's letter map with the first row of each initial so an index bar
 * can jump to it. All three row kinds report a pick through onCitySelected to one listener.
 * Entries 0 and 1 of the full list are counted as rows but not drawn as cities, and getAlpha maps
 * pinyin "0" and "1" to the location and hot labels.
 */
package com.dalnoren.xinyann.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.dalnoren.xinyann.R;
import com.dalnoren.xinyann.bean.ChooseCityBean;
import com.dalnoren.xinyann.data.Global;

import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class CityListAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater mInflater;
    private List<ChooseCityBean> mAllCities;
    private List<ChooseCityBean> mHotCities;
    /**
     * Letter-to-first-position index shared with the caller; setup writes into it, so its contents
     * change on construction.
     */
    private Map<String, Integer> mLetterIndex;

    OnCitySelectedListener onCitySelectedListener;

    public CityListAdapter(Context context  , List<ChooseCityBean> allCitys, List<ChooseCityBean> hotCitys, Map<String, Integer> letterIndex) {
        this.context = context;
        this.mAllCities = allCitys;
        this.mHotCities = hotCitys;
        this.mLetterIndex = letterIndex;

        this.mInflater = LayoutInflater.from(this.context);

        setup();
    }

    private String[] firstLetterArray;

    private void setup() {
        // Walks the list once, comparing each initial with the one before it; a change records the
        // first position of the new group. With pinyins "0", "1", "anshan", "anqing", "beijing"
        // the map gets 定位→0, 热门→1, A→2, B→4. An initial that appears again later overwrites its
        // earlier position.
        firstLetterArray = new String[mAllCities.size()];

        for (int i = 0; i < mAllCities.size(); i++) {
            String alpha = getAlpha(mAllCities.get(i).getPinyin());
            String tmp;
            if (i - 1 >= 0) {
                tmp = getAlpha(mAllCities.get(i - 1).getPinyin());
            } else {
                // A single space never equals a getAlpha result, so position 0 always starts a
                // group.
                tmp = " ";
            }
            if (!tmp.equals(alpha)) {
                String letter = getAlpha(mAllCities.get(i).getPinyin());
                mLetterIndex.put(letter, i);
                firstLetterArray[i] = letter;
            }
        }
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
    public int getItemViewType(int position) {
        // Positions 0 and 1 get their own types and all later positions share type 2, so only city
        // rows are recycled into each other.
        if (position >= 2) {
            return 2;
        }
        return position;
    }

    /**
     * Must equal the number of distinct values getItemViewType returns: 0, 1 and 2.
     */
    private final int VIEW_TYPE = 3;
    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE;
    }


    /**
     * 位置0为当前定位城市，位置1为热门城市，其余为城市列表
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        switch (type) {
            case 0:
                //curr_location
                convertView = mInflater.inflate(R.layout.a_city_curr_location_item, null);

                // The current-location TextView is kept so setmCurrLocationCity can update it
                // later; a city located before row 0 is drawn is set from mCurrLocationCity below.
                mTxtCurrLocationCity = convertView.findViewById(R.id.tv_curr_location_item_currcity);
                // Tapping the location row before any city is known shows a toast and reports
                // nothing; otherwise it reports the stored name and area id.
                mTxtCurrLocationCity.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (TextUtils.isEmpty(mCurrLocationCity)) {
                            Global.showToast("定位失败", context);
                            return;
                        }

                        onCitySelected(mCurrLocationCity, mCurrLocationCityCode);
                    }
                });

                if (!TextUtils.isEmpty(mCurrLocationCity)) {
                    mTxtCurrLocationCity.setText(mCurrLocationCity);
                }

                break;
            case 1:
                //热门城市
                convertView = mInflater.inflate(R.layout.a_hot_cities_item, null);


                GridView hotCitiesGrid = convertView.findViewById(R.id.gridview_hot_cities_item);

                // The grid's adapter is given the same mHotCities list, so a grid position picks
                // the matching hot city.
                hotCitiesGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        onCitySelected(mHotCities.get(position).getName(), mHotCities.get(position).getAreaId());
                    }
                });
                hotCitiesGrid.setAdapter(new HotCityAdapter(context, mHotCities));
                break;
            default:
                Holder holder = null;
                if (convertView == null) {
                    convertView = mInflater.inflate(R.layout.a_city_list_item, null);

                    holder = new Holder();

                    holder.letter = convertView.findViewById(R.id.tv_city_list_item_first_letter);
                    holder.name = convertView.findViewById(R.id.tv_city_list_item_name);

                    convertView.setTag(holder);
                } else {
                    holder = (Holder) convertView.getTag();
                }
                if (position >= 1) {

                    holder.name.setText(this.mAllCities.get(position).getName());

                    // With the sample list from setup, position 2 compares A with 热门 from the
                    // entry before it and shows A, while position 3 compares A with A and hides
                    // the header.
                    String currentLetter = getAlpha(mAllCities.get(position).getPinyin());
                    String previousLetter = position - 1 >= 0 ? getAlpha(mAllCities.get(position - 1)
                            .getPinyin()) : " ";

                    // 首字母与上一项不同时显示字母标题
                    if (!previousLetter.equals(currentLetter)) {
                        holder.letter.setVisibility(View.VISIBLE);
                        holder.letter.setText(currentLetter);
                    } else {
                        holder.letter.setVisibility(View.GONE);
                    }

                    // A new listener is set on each bind, so a recycled row reports the city at
                    // the position it now shows.
                    holder.name.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onCitySelected(mAllCities.get(position).getName(), mAllCities.get(position).getAreaId());
                        }
                    });
                }
                break;
        }
        return convertView;
    }

    /**
     * "0" 定位，"1" 热门
     * 字母开头返回大写首字母，其他 #
     */
    private String getAlpha(String str) {

        // Only the first non-space character is tested, so " beijing" gives "B" and "3d" gives
        // "#". The "0" and "1" checks use the untrimmed string, so " 0" gives "#".
        if (null == str) {
            return "#";
        }

        //去除空格
        if (str.trim().length() == 0) {
            return "#";
        }

        //只取开头
        char c = str.trim().substring(0, 1).charAt(0);

        Pattern pattern = Pattern.compile("^[A-Za-z]+$");

        if (pattern.matcher(c + "").matches()) {
            return (c + "").toUpperCase();
        } else if (str.equals("0")) {
            return "定位";
        } else if (str.equals("1")) {
            return "热门";
        } else {
            return "#";
        }
    }

    private String mCurrLocationCity = "";
    private String mCurrLocationCityCode = "";

    private TextView mTxtCurrLocationCity;

    /**
     * Stores the name and area id reported when row 0 is tapped, and shows the name at once if
     * that row's text view already exists.
     */
    public void setmCurrLocationCity(String mCurrLocationCity,String areaId) {
        this.mCurrLocationCity = mCurrLocationCity;
        if (mTxtCurrLocationCity != null) mTxtCurrLocationCity.setText(mCurrLocationCity);
        this.mCurrLocationCityCode = areaId;
    }

    class Holder {
        TextView letter;
        TextView name;
    }

    public void setOnCitySelectedListener(OnCitySelectedListener listener) {
        this.onCitySelectedListener = listener;
    }

    public interface OnCitySelectedListener {
        void selectedCity(String name, String areaId);
    }

    /**
     * 城市选择，不管是热门城市，还是其他城市，都通过这个回调至上层
     *
     * @param city name
     */
    public void onCitySelected(String city,String areaId) {
        if (onCitySelectedListener != null) {
            onCitySelectedListener.selectedCity(city, areaId);
        }
    }

}
