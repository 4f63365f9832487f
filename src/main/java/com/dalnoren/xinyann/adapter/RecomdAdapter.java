/*
 * Feeds a checkable grid of recommendations. Each cell's CheckBox shows whether the item's "id" is
 * in mCheckedIds, and toggling it adds or removes that id. The selection lives in the adapter
 * rather than in the views, so it survives view recycling. setList clears it, and getCheckedIds
 * reads it back in list order.
 */
package com.dalnoren.xinyann.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.dalnoren.xinyann.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 推荐页的可勾选网格；每项的 "id" 在勾选时记下
 */
public class RecomdAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<Map<String, Object>> mList = new ArrayList<>();
    /**
     * Keyed by the item's "id" string, so two items sharing an id check and uncheck together.
     */
    private Set<String> mCheckedIds = new HashSet<>();

    public RecomdAdapter(Context context) {
        mContext = context;
    }

    public void setList(ArrayList<Map<String, Object>> list) {
        mList = list;
        // A new list starts with nothing checked, so ids from the old list cannot leak into the
        // new selection.
        mCheckedIds.clear();
        notifyDataSetChanged();
    }

    /**
     * 已勾选项的 id，按列表顺序以逗号分隔，例如 "0,3"；未勾选时为空串
     */
    public String getCheckedIds() {
        ArrayList<String> ids = new ArrayList<>();
        // Walks mList rather than the set to get list order. For ids "5","2","9" with "9" then "2"
        // checked, the result is "2,9".
        for (Map<String, Object> map : mList) {
            // The "id" value must be a String, or this cast throws.
            String id = (String) map.get("id");
            if (mCheckedIds.contains(id)) ids.add(id);
        }
        return TextUtils.join(",", ids);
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
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.a_recomd_item, parent, false);
        }
        // Captured by the listener below, so each listener updates the id of the position it was
        // bound for.
        final String id = (String) mList.get(position).get("id");
        CheckBox checkBox = convertView.findViewById(R.id.cb_recomd_item);
        // 复用的视图先去掉旧监听，再恢复勾选状态
        checkBox.setOnCheckedChangeListener(null);
        // Without detaching first, this setChecked would fire the previous position's listener and
        // change the wrong id.
        checkBox.setChecked(mCheckedIds.contains(id));
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) mCheckedIds.add(id);
                else mCheckedIds.remove(id);
            }
        });
        return convertView;
    }
}
