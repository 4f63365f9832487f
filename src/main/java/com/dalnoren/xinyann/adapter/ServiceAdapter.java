/*
 * Multi-type RecyclerView adapter for ServiceEntity rows. getViewType returns each entity's type
 * value, and the library routes the row to the registered provider for that view type.
 * finishInitialize must run in the constructor after super; in this library it builds the provider
 * delegate and calls registerItemProvider before the adapter is used.
 */
package com.dalnoren.xinyann.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.MultipleItemRvAdapter;
import com.dalnoren.xinyann.adapter.provider.ServiceItemOneProvider;
import com.dalnoren.xinyann.adapter.provider.ServiceItemThreeProvider;
import com.dalnoren.xinyann.adapter.provider.ServiceItemTwoProvider;
import com.dalnoren.xinyann.bean.ServiceEntity;

import java.util.List;

/**
 * Multi-type service list where each entity's type field picks its row provider.
 */
public class ServiceAdapter extends MultipleItemRvAdapter<ServiceEntity, BaseViewHolder> {

    public ServiceAdapter(@Nullable List<ServiceEntity> data) {
        super(data);
        finishInitialize();
    }

    @Override
    protected int getViewType(ServiceEntity t) {
        // Must equal the view type of one of the three registered providers for the row to be
        // drawn.
        return t.type;
    }

    @Override
    public void registerItemProvider() {
        mProviderDelegate.registerProvider(new ServiceItemOneProvider());
        mProviderDelegate.registerProvider(new ServiceItemTwoProvider());
        mProviderDelegate.registerProvider(new ServiceItemThreeProvider());
    }
}
