/*
 * Shows a city picker: a list that starts with a location row and a hot-cities row and then holds
 * every city, an alphabet side bar that jumps within it, and a search box that swaps it for
 * matching cities. onCreate wires the search box, builds the hot-city rows and adds a floating
 * letter bubble to the window. It then loads cities either from the shared Global cache or by
 * parsing the city.json asset in a background task, and only after that load does setupView attach
 * the adapters and start location. One Handler hides the bubble after it is shown by scrolling or
 * by touching a letter. Picking a city in either list returns its name and code with result code
 * 233 and finishes.
 */
package com.dalnoren.xinyann.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.qqtheme.framework.entity.Province;

import com.alibaba.fastjson.JSON;
import com.amap.api.location.AMapLocation;
import com.dalnoren.xinyann.R;
import com.dalnoren.xinyann.adapter.CityListAdapter;
import com.dalnoren.xinyann.adapter.CitySearchListAdapter;
import com.dalnoren.xinyann.bean.ChooseCityBean;
import com.dalnoren.xinyann.data.Global;
import com.dalnoren.xinyann.utils.LocationUtil;
import com.dalnoren.xinyann.utils.PingYinUtil;
import com.dalnoren.xinyann.view.LetterListView;
import com.dalnoren.xinyann.view.MyProgressDialog;
import com.dalnoren.xinyann.view.OptionOfToolBar;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * The activity is its own click, scroll and letter-touch listener; setupView registers the scroll
 * and letter listeners only once the data is loaded.
 */
public class CitiesChooseActivity extends BaseToolBarActivity implements View.OnClickListener,
        AbsListView.OnScrollListener, LetterListView.OnTouchingLetterChangedListener {

    private ListView mListView;
    private ListView mListViewSearch;
    private LetterListView mLetterListView;
    private ImageView mImageDelSearch;
    private RelativeLayout mRelativeAllCities;
    private EditText mEditSearch;
    private TextView mTxtSearchHint;

    /**
     * Floating TextView added straight to the WindowManager rather than the layout; it shows the
     * current letter or a header row's name.
     */
    private TextView mLetterOverlay;
    /**
     * A Runnable rather than a thread; posted on handler to hide the bubble.
     */
    private OverlayThread mOverlayThread;
    /**
     * Set in initOverlay; onScroll touches the bubble only while this is true.
     */
    private boolean isOverlayReady;
    private Handler handler;

    private CityListAdapter mCityListAdapter;
    private CitySearchListAdapter mSearchAdapter;

    /**
     * Rows behind the main list: the location row at index 0, the hot row at index 1, then every
     * city in mCitiesData order; onScroll indexes this with firstVisibleItem, so it must match the
     * adapter's rows.
     */
    private List<ChooseCityBean> mAllCities = new ArrayList<>();
    private List<ChooseCityBean> mHotCities = new ArrayList<>();
    /**
     * Search scans this list rather than mAllCities, so the two header rows can never match a
     * query.
     */
    private List<ChooseCityBean> mCitiesData; // 所有城市列表
    /**
     * Never written here; it is handed to CityListAdapter and read in onTouchingLetterChanged, so
     * a letter jumps only when the map holds a position for it.
     */
    private Map<String, Integer> mLetterIndex = new HashMap<>();
    /**
     * Reused across searches: cleared at the start of each search and handed to the search
     * adapter.
     */
    private List<ChooseCityBean> mSearchList = new ArrayList<>();
    /**
     * 列表是否由手势滚动，用于决定滚动时是否显示字母浮层。
     */
    private boolean isScroll;

    private MyProgressDialog myProgressDialog;
    /**
     * Latest search text; searchCities reads it instead of taking a parameter.
     */
    private String mSearchContent = "";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_cities_choose;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mListView = findViewById(R.id.listview_cities_choose);
        mListViewSearch = findViewById(R.id.listview_cities_choose_search);
        mLetterListView = findViewById(R.id.letter_container);
        mEditSearch = findViewById(R.id.edit_cities_choose_search);
        mImageDelSearch = findViewById(R.id.image_cities_choose_del);
        mTxtSearchHint = findViewById(R.id.tv_cities_choose_hint);
        mRelativeAllCities = findViewById(R.id.relative_cities_choose_all);

        // Empty text restores the hint and the full list; any other text hides the hint, shows the
        // clear icon and re-filters from scratch on every keystroke.
        mEditSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                mSearchContent = charSequence.toString();
                if (TextUtils.isEmpty(mSearchContent)) {
                    mTxtSearchHint.setVisibility(View.VISIBLE);
                    mImageDelSearch.setVisibility(View.GONE);

                    mRelativeAllCities.setVisibility(View.VISIBLE);
                    mListViewSearch.setVisibility(View.GONE);
                } else {
                    mTxtSearchHint.setVisibility(View.GONE);
                    mImageDelSearch.setVisibility(View.VISIBLE);
                    searchCities();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {}
        });
        mImageDelSearch.setOnClickListener(this);

        // Created on the main thread, so the posted hide Runnables run on the UI thread.
        handler = new Handler();
        // Hot cities are built before initCity because, on a cache hit, initCity calls setupView
        // at once, and that hands mHotCities to the adapter.
        initHotCity();
        initOverlay();
        initCity();
    }

    @Override
    public void toolbarOption(OptionOfToolBar optionOfToolBar) {
        optionOfToolBar.title = getResources().getString(R.string.city_choose);
        super.toolbarOption(optionOfToolBar);
    }

    /**
     * Turns each map in Global.mHotCitiesList into a bean from its "title" and "code" entries,
     * with "1" as the third argument, the same value the hot header row uses; a null list leaves
     * mHotCities empty.
     */
    public void initHotCity() {
        if (Global.mHotCitiesList == null) {
            return;
        }
        for (int i = 0; i < Global.mHotCitiesList.size(); i++) {
            ChooseCityBean hots = new ChooseCityBean(Global.mHotCitiesList.get(i).get("title"),
                    Global.mHotCitiesList.get(i).get("code"),
                    "1");
            mHotCities.add(hots);
        }
    }

    /**
     * The bubble is 65 dp square, translucent, and neither focusable nor touchable, so touches
     * pass through to the list; it starts invisible and, being attached to the window, must be
     * removed in onDestroy.
     */
    private void initOverlay() {
        mOverlayThread = new OverlayThread();
        isOverlayReady = true;

        mLetterOverlay = (TextView) LayoutInflater.from(this).inflate(R.layout.view_letter_overlay, null);
        mLetterOverlay.setVisibility(View.INVISIBLE);
        int w = Global.dipTopx(this, 65), h = Global.dipTopx(this, 65);
        WindowManager.LayoutParams param = new WindowManager.LayoutParams(w, h,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSLUCENT);
        WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        windowManager.addView(mLetterOverlay, param);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The bubble is not part of the layout, so it leaves the window only when removed here.
        ((WindowManager) getSystemService(WINDOW_SERVICE)).removeView(mLetterOverlay);
    }

    private void initCity() {
        // The two header rows go in first so they take positions 0 and 1, which onScroll relies on
        // when it checks firstVisibleItem >= 2.
        ChooseCityBean city = new ChooseCityBean("定位", "0", "0");
        mAllCities.add(city);
        ChooseCityBean hot = new ChooseCityBean("热门", "1", "1");
        mAllCities.add(hot);

        // On a cache miss a progress dialog covers the parse, and the task's onPostExecute fills
        // the cache and calls setupView; on a hit the cached list is reused and the view is set up
        // at once.
        if (Global.mAllCitiesList == null) {
            myProgressDialog = MyProgressDialog.show(this, getResources().getString(R.string.loading), false, true);
            new AddressInitTask(this).execute();
        } else {
            mCitiesData = Global.mAllCitiesList;
            mAllCities.addAll(mCitiesData);
            setupView();
        }
    }

    /**
     * Runs once mAllCities is complete; both selection listeners return "city" and "citycode"
     * extras with result code 233 and close the picker.
     */
    private void setupView() {
        mListView.setOnScrollListener(this);
        mLetterListView.setOnTouchingLetterChangedListener(this);

        mCityListAdapter = new CityListAdapter(this, mAllCities, mHotCities, mLetterIndex);
        mListView.setAdapter(mCityListAdapter);

        mSearchAdapter = new CitySearchListAdapter(this);
        mListViewSearch.setAdapter(mSearchAdapter);

        mCityListAdapter.setOnCitySelectedListener(new CityListAdapter.OnCitySelectedListener() {
            @Override
            public void selectedCity(String city, String code) {
                Intent intent = new Intent();
                intent.putExtra("city", city);
                intent.putExtra("citycode", code);
                setResult(233, intent);
                finish();
            }
        });

        mSearchAdapter.setOnCitySelectedListener(new CitySearchListAdapter.OnCitySelectedListener() {
            @Override
            public void selectedCity(String city, String code) {
                Intent intent = new Intent();
                intent.putExtra("city", city);
                intent.putExtra("citycode", code);
                setResult(233, intent);
                finish();
            }
        });

        // Location starts last because its callback writes into mCityListAdapter, which exists
        // only from this point.
        startLocation();
    }

    /**
     * ListView的滚动监听函数
     *
     * @param view
     * @param scrollState
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Touch scrolling and flinging set the flag and going idle never clears it; only a letter
        // touch resets it.
        if (scrollState == SCROLL_STATE_TOUCH_SCROLL
                || scrollState == SCROLL_STATE_FLING) {
            isScroll = true;
        }
    }

    /**
     * 滚动数据改变
     *
     * @param view
     * @param firstVisibleItem
     * @param visibleItemCount
     * @param totalItemCount
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        if (!isScroll) {
            return;
        }
        if (isOverlayReady) {
            // Rows 0 and 1 show their header name; from row 2 the first character of
            // PingYinUtil.converterToFirstSpell applied to the row's pinyin is shown, upper-cased.
            String text = mAllCities.get(firstVisibleItem).getName();
            String cityBigLetter = mAllCities.get(firstVisibleItem).getPinyin();

            if (firstVisibleItem >= 2) {
                text = PingYinUtil.converterToFirstSpell(cityBigLetter).substring(0, 1).toUpperCase();
            }

            // Letters get a larger size than header names: "B" matches the letters-only pattern
            // and is set to 40, while "热门" fails it and gets 20.
            Pattern pattern = Pattern.compile("^[A-Za-z]+$");
            if (pattern.matcher(text).matches()) {
                mLetterOverlay.setTextSize(40);
            } else {
                mLetterOverlay.setTextSize(20);
            }
            mLetterOverlay.setText(text);
            mLetterOverlay.setVisibility(View.VISIBLE);

            // Removing first leaves a single pending hide, so the bubble vanishes 1000 ms after
            // the last update, not the first.
            handler.removeCallbacks(mOverlayThread);
            handler.postDelayed(mOverlayThread, 1000);
        }
    }

    /**
     * Hides with GONE, although initOverlay starts the bubble as INVISIBLE; either way it is not
     * drawn.
     */
    private class OverlayThread implements Runnable {
        public void run() {
            mLetterOverlay.setVisibility(View.GONE);
        }
    }

    /**
     * Clearing isScroll makes the onScroll fired by setSelection return early, so the bubble keeps
     * the touched letter; a letter with no index entry does nothing at all.
     */
    @Override
    public void onTouchingLetterChanged(final String s) {
        isScroll = false;
        if (mLetterIndex.get(s) != null) {
            int position = mLetterIndex.get(s);
            mListView.setSelection(position);
            Pattern pattern = Pattern.compile("^[A-Za-z]+$");
            if (pattern.matcher(s).matches()) {
                mLetterOverlay.setTextSize(40);
            } else {
                mLetterOverlay.setTextSize(20);
            }
            mLetterOverlay.setText(s);
            mLetterOverlay.setVisibility(View.VISIBLE);
            handler.removeCallbacks(mOverlayThread);
            handler.postDelayed(mOverlayThread, 1000);
        }
    }

    private void startLocation() {
        // 开始定位
        LocationUtil locationUtil = new LocationUtil(this);
        locationUtil.initLocationAndStart(true, 1000,
                false, null).setAMapLocationChanged(new LocationUtil.AMapLocationChanged() {
            @Override
            public void aMapLocation(AMapLocation location) {
                // A null result leaves the Global fields and the adapter unchanged.
                if (location != null) {
                    Global.mLocationLat = location.getLatitude();
                    Global.mLocationLng = location.getLongitude();
                    Global.mLocationCity = location.getCity();
                    Global.mLocationCityAdcode = location.getAdCode();
                    Log.e("定位结果", " lat:" + Global.mLocationLat + "  lng;"
                            + Global.mLocationLng + "  城市：" + location.getCity()
                            + "  getAdCode = " + location.getAdCode()
                            + "    getCityCode = " + location.getCityCode());
                    // A name ending in "市" loses that last character, so "杭州市" becomes "杭州" before
                    // the adapter gets it along with the adcode.
                    if (location.getCity().endsWith("市")) {
                        mCityListAdapter.setmCurrLocationCity(location.getCity().substring(0, location.getCity().length() - 1),
                                location.getAdCode());
                    } else {
                        mCityListAdapter.setmCurrLocationCity(location.getCity(), location.getAdCode());
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Only the clear icon is handled; setting empty text also fires the text watcher, which
        // makes the same view changes.
        switch (view.getId()) {
            case R.id.image_cities_choose_del:
                mEditSearch.setText("");
                mRelativeAllCities.setVisibility(View.VISIBLE);
                mListViewSearch.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Keeps each city whose name or pinyin contains the query using case-sensitive
     * String.contains; zero matches still replace the full list with an empty search list.
     */
    public void searchCities() {
        mSearchList.clear();
        int size = mCitiesData.size();
        for (int i = 0; i < size; i++) {
            if (mCitiesData.get(i).getName().contains(mSearchContent)
                    || mCitiesData.get(i).getPinyin().contains(mSearchContent)) {
                mSearchList.add(mCitiesData.get(i));
            }
        }
        mRelativeAllCities.setVisibility(View.GONE);
        mListViewSearch.setVisibility(View.VISIBLE);
        mSearchAdapter.setList(mSearchList);
    }

    /**
     * Reads and parses the asset on a background thread, then builds the beans and the views on
     * the UI thread in onPostExecute.
     */
    public class AddressInitTask extends AsyncTask<Void, Void, ArrayList<Province>> {
        private Activity activity;

        public AddressInitTask(Activity context) {
            this.activity = context;
        }

        @Override
        protected ArrayList<Province> doInBackground(Void... params) {
            ArrayList<Province> list = new ArrayList<>();
            try {
                String json = toString(activity.getAssets().open("city.json"), "utf-8");
                list.addAll(JSON.parseArray(json, Province.class));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return list;
        }

        @Override
        protected void onPostExecute(ArrayList<Province> result) {
            super.onPostExecute(result);
            int size = result.size();
            mCitiesData = new ArrayList<>();
            for (int i = 0; i < size; i++) {
                int citiesSize = result.get(i).getCities().size();
                for (int j = 0; j < citiesSize; j++) {
                    ChooseCityBean bean = new ChooseCityBean(result.get(i).getCities().get(j).getAreaName(),
                            result.get(i).getCities().get(j).getAreaId(),
                            PingYinUtil.getPingYin(result.get(i).getCities().get(j).getAreaName()));
                    mCitiesData.add(bean);
                }
            }
            // Collections.sort is stable, so cities sharing a first pinyin letter keep their order
            // from the file.
            Collections.sort(mCitiesData, comparator);
            Global.mAllCitiesList = mCitiesData;
            mAllCities.addAll(mCitiesData);
            setupView();
            myProgressDialog.dismiss();
        }

        /**
         * Compares only the first pinyin character, so "beijing" and "baoding" count as equal and
         * stay in their original order.
         */
        Comparator comparator = new Comparator<ChooseCityBean>() {
            public int compare(ChooseCityBean first, ChooseCityBean second) {
                String str1 = first.getPinyin().substring(0, 1);
                String str2 = second.getPinyin().substring(0, 1);

                int result = str1.compareTo(str2);
                if (result == 0) {
                    return str1.compareTo(str2);
                } else {
                    return result;
                }
            }
        };

        /**
         * Reads the whole stream in the given charset and appends "\n" after every line, the last
         * included; an IOException ends reading and returns the text gathered so far.
         */
        public String toString(InputStream is, String charsetName) {
            StringBuffer sb = new StringBuffer();
            try {
                BufferedReader reader = new BufferedReader(new InputStreamReader(is, charsetName));
                String line;
                while ((line = reader.readLine()) != null) {
                    sb.append(line).append("\n");
                }
                reader.close();
                is.close();
            } catch (IOException e) {
            }
            return sb.toString();
        }
    }
}
