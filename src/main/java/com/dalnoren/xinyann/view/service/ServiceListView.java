/*
 * Builds a vertical list of service entries inside a RelativeLayout by inflating a refresh
 * container and a RecyclerView, then filling the adapter during construction. The constructor that
 * takes a layout type uses it to choose which ServiceEntity type each of the twelve sample rows
 * gets. The XML constructors leave that type at 0.
 */
package com.dalnoren.xinyann.view.service;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.dalnoren.xinyann.R;
import com.dalnoren.xinyann.adapter.ServiceAdapter;
import com.dalnoren.xinyann.bean.ServiceEntity;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.ArrayList;

public class ServiceListView extends RelativeLayout {
    private Context mContext;
    private View mView;
    private RecyclerView mRecyclerView;
    private ServiceAdapter mAdapter;
    private RefreshLayout mRefreshLayout;

    /**
     * Selects the row type: 1 gives TYPE_TWO, 2 gives TYPE_THREE, and any other value gives
     * TYPE_ONE, including the default 0 left by the XML constructors.
     */
    private int mLayoutType;

    public ServiceListView(Context context, int layoutType) {
        super(context);
        mContext = context;
        // Must be assigned before initView, because initView reads it while building the rows.
        mLayoutType = layoutType;
        initView();
    }

    public ServiceListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    public ServiceListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        initView();
    }


    private void initView() {
        // Inflating with this as the root attaches the layout's views to this RelativeLayout, so
        // the lookups below search this view's own children.
        mView = LayoutInflater.from(mContext).inflate(R.layout.view_service_list, this);
        mRecyclerView = mView.findViewById(R.id.recyclerview_service_list);
        mRefreshLayout = mView.findViewById(R.id.refresh_service_list);

        // Pull-to-refresh is turned off; the list is filled only once, here.
        mRefreshLayout.setEnableRefresh(false);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        // The adapter starts with an empty list, and the rows arrive through setNewData below.
        mAdapter = new ServiceAdapter(new ArrayList<ServiceEntity>());
        mRecyclerView.setAdapter(mAdapter);

        //模拟加载数据
        ArrayList<ServiceEntity> serviceList = new ArrayList<>();
        // For example, mLayoutType 2 yields twelve TYPE_THREE entries.
        for (int i = 0; i < 12; i++) {
            int type = ServiceEntity.TYPE_ONE;
            if(mLayoutType == 1) type = ServiceEntity.TYPE_TWO;
            else if(mLayoutType == 2) type = ServiceEntity.TYPE_THREE;

            ServiceEntity service = new ServiceEntity(type);
            serviceList.add(service);
        }
        mAdapter.setNewData(serviceList);
    }

}
