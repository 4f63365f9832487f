/*
 * Displays a vertical, non-refreshable list of FindAdapter rows inside a RelativeLayout. Every
 * constructor inflates the same layout into this view through initView, which sets up the
 * RecyclerView and immediately fills it with twelve rows built from empty maps.
 */
package com.dalnoren.xinyann.view.xuanke;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.dalnoren.xinyann.R;
import com.dalnoren.xinyann.adapter.FindAdapter;
import com.dalnoren.xinyann.bean.FindEntity;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ClassListView extends RelativeLayout{
    private Context mContext ;
    private RecyclerView mRecyclerView ;
    private FindAdapter mAdapter ;
    private RefreshLayout mRefreshLayout ;
    private View mView ;
    private int mLayoutType ;
    /**
     * Only this constructor sets mLayoutType; the two XML constructors leave it at 0.
     */
    public ClassListView(Context context ,int layoutType) {
        super(context);
        this.mContext = context ;
        mLayoutType = layoutType ;
        initView();
    }

    public ClassListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context ;
        initView();
    }

    public ClassListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context ;
        initView();
    }

    /**
     * 初始化布局
     */
    private void initView(){
        // Passing this as the root attaches the inflated layout to this view and returns the root,
        // so mView is this view itself.
        mView = LayoutInflater.from(mContext).inflate(R.layout.view_class_list,this);
        mRecyclerView = mView.findViewById(R.id.recyclerview_class_list);
        mRefreshLayout = mView.findViewById(R.id.refresh_class_list) ;
        // Pull-to-refresh is turned off.
        mRefreshLayout.setEnableRefresh(false);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL,false));
        // Starts with an empty list so the adapter exists before requestData replaces its data.
        mAdapter = new FindAdapter(new ArrayList<FindEntity>());
        mRecyclerView.setAdapter(mAdapter);
        //填充模拟数据
        requestData();
    }

    /**
     * 填充模拟数据
     */
    private void requestData(){
        List<FindEntity> list = new ArrayList<FindEntity>() ;
        // Twelve FindEntity.TYPE_ONE rows, each with its own empty map, replace the adapter
        // contents through setNewData.
        for(int i = 0 ; i <12 ;i ++){
            HashMap<String ,Object> map = new HashMap<String ,Object>();
            list.add(new FindEntity(FindEntity.TYPE_ONE,map));
        }
        mAdapter.setNewData(list);

    }
}
