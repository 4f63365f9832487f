/*
 * Lets the user pick a province and then one of its cities, and returns the choice to the caller.
 * An AsyncTask reads city.json from the assets off the main thread and parses it with fastjson
 * into Province objects. Its result fills the list with province rows. One adapter serves both
 * stages, switched by isCity. A tap on a province replaces the rows with that province's cities. A
 * tap on a city records it and reveals the toolbar confirm text, which returns province, city and
 * citycode with result code 1001. isCity is never reset, so the list stays in the city stage once
 * it has been entered.
 */
package com.dalnoren.xinyann.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.qqtheme.framework.entity.Province;

import com.alibaba.fastjson.JSON;
import com.dalnoren.xinyann.R;
import com.dalnoren.xinyann.adapter.AddressItemChooseAdapter;
import com.dalnoren.xinyann.data.Global;
import com.dalnoren.xinyann.view.DividerListItemDecoration;
import com.dalnoren.xinyann.view.OptionOfToolBar;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class RegisterAddressActivity extends BaseToolBarActivity implements View.OnClickListener {

    RecyclerView mRecyclerView;
    TextView mTxtComplete;
    /**
     * All three stay empty until a row is tapped; mCityCode always comes from the same row as
     * mCity.
     */
    private String mProvince = "", mCity = "", mCityCode = "";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register_address_choose;
    }

    AddressItemChooseAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initView();
    }

    @Override
    public void toolbarOption(OptionOfToolBar optionOfToolBar) {
        // Builds the confirm text as a right-aligned toolbar view and then hands the options to
        // the base class.
        optionOfToolBar.title = getResources().getString(R.string.city_choose);
        Toolbar.LayoutParams mToolBarParam = new Toolbar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mToolBarParam.gravity = Gravity.RIGHT | Gravity.CENTER;
        mTxtComplete = new TextView(this);
        mTxtComplete.setLayoutParams(mToolBarParam);
        mTxtComplete.setText(getString(R.string.confirm));
        mTxtComplete.setTextSize(14);
        int padding = Global.dipTopx(this, 10);
        int paddingRight = Global.dipTopx(this, 15);
        mTxtComplete.setPadding(padding, padding, paddingRight, padding);
        mTxtComplete.setTextColor(getResources().getColor(R.color.text_color_1));
        mTxtComplete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With province or city still empty, a confirm tap sets no result and the screen
                // stays open.
                if(TextUtils.isEmpty(mProvince)||TextUtils.isEmpty(mCity))
                    return;
                Intent intent=new Intent();
                intent.putExtra("province",mProvince);
                intent.putExtra("city",mCity);
                intent.putExtra("citycode",mCityCode);
                // The result code is the literal 1001, not RESULT_OK, so a caller must compare
                // against 1001 in onActivityResult.
                setResult(1001,intent);
                finish();
            }
        });
        optionOfToolBar.rightView = mTxtComplete;
        super.toolbarOption(optionOfToolBar);

        // Hidden after the base class has received the view; it is made visible only by the first
        // city tap.
        mTxtComplete.setVisibility(View.GONE);
    }

    /**
     * Replaced as a whole by the task's result. In the province stage a row position indexes
     * straight into this list, so the province rows keep this list's order.
     */
    private ArrayList<Province> mProvinceList = new ArrayList<>();

    private boolean isCity = false;//true--展示城市 ，false--展示省份

    private void initView() {
        mRecyclerView = findViewById(R.id.recycler_register_choose_address);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);

        mRecyclerView.setLayoutManager(linearLayoutManager);

        mAdapter = new AddressItemChooseAdapter(this);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addItemDecoration(new DividerListItemDecoration(this, LinearLayoutManager.HORIZONTAL,
                R.drawable.recycleview_divider_3_bg));
        mAdapter.setOnItemClickListener(new AddressItemChooseAdapter.OnItemClick() {
            @Override
            public void onClick(int position, View view) {

                // The handler expects the tapped view's tag to be a Map with title and citycode
                // keys, the same keys used when the rows are built here.
                Map<String, String> map = (Map<String, String>) view.getTag();
                String name = map.get("title");
                String code = map.get("citycode");
                if(isCity){
                    mCity = name;
                    mCityCode = code;
                    mTxtComplete.setVisibility(View.VISIBLE);
                }else{
                    // Province stage: the province name becomes the toolbar title, and position
                    // picks its cities. For example, tapping row 2 lists
                    // mProvinceList.get(2).getCities().
                    mToolbar.setTitle(name);
                    mProvince = name;
                    int size = mProvinceList.get(position).getCities().size();
                    ArrayList<Map<String, String>> tempArray = new ArrayList<>();
                    Map<String, String> tempMap;
                    for (int i = 0; i < size; i++) {
                        tempMap = new HashMap<>();
                        tempMap.put("title", mProvinceList.get(position).getCities().get(i).getAreaName());
                        tempMap.put("citycode", mProvinceList.get(position).getCities().get(i).getAreaId());
                        tempArray.add(tempMap);
                    }
                    // isCity is set only after the city rows are in place, so the next tap is read
                    // as a city.
                    mAdapter.setList(tempArray);
                    isCity = true;
                }
            }
        });
        // Started once from onCreate; until it finishes the adapter has no rows.
        AddressInitTask addressInitTask = new AddressInitTask(RegisterAddressActivity.this);
        addressInitTask.execute();
    }

    /**
     * A non-static inner class, so onPostExecute can write mProvinceList and mAdapter directly;
     * the Activity passed in is used only to reach the assets.
     */
    public class AddressInitTask extends AsyncTask<Void, Void, ArrayList<Province>> {
        private Activity activity;

        public AddressInitTask(Activity activity) {
            this.activity = activity;
        }

        @Override
        protected ArrayList<Province> doInBackground(Void... params) {
            // Any failure while opening or parsing the file is printed, and the still-empty list
            // is returned, which leaves the screen with no rows.
            ArrayList<Province> data = new ArrayList<>();
            try {
                String json = toString(activity.getAssets().open("city.json"), "utf-8");
                data.addAll(JSON.parseArray(json, Province.class));
            } catch (Exception e) {
                e.printStackTrace();
            }

            return data;
        }


        @Override
        protected void onPostExecute(ArrayList<Province> result) {
            super.onPostExecute(result);
            // Runs on the main thread, so the adapter can be updated here. Provinces become
            // title/citycode rows in file order.
            mProvinceList = result;
            int size = mProvinceList.size();

            ArrayList<Map<String, String>> data = new ArrayList<>();
            Map<String, String> map;
            for (int i = 0; i < size; i++) {
                map = new HashMap<>();
                map.put("title", mProvinceList.get(i).getAreaName());
                map.put("citycode", mProvinceList.get(i).getAreaId());
                data.add(map);
            }

            mAdapter.setList(data);
        }

        /**
         * Reads the stream line by line and appends a newline after each line, so the two lines
         * "[" and "]" become "[\n]\n". An IOException is swallowed, and whatever was read so far
         * is returned.
         */
        public String toString(InputStream inputStream, String charset){
            StringBuffer outputStream = new StringBuffer();
            try{
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream,charset));
                String data = "";
                while ((data = reader.readLine()) != null){
                    outputStream.append(data).append("\n");
                }
                reader.close();
                inputStream.close();
            }catch (IOException e){

            }
            return outputStream.toString();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null)
            return;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }
}
