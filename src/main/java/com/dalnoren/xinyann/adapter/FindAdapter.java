/*
 * Feeds a RecyclerView with FindEntity items, taking each row's view type from the entity's type
 * field and handing rows to the registered item providers, here ClassItemProvider.
 * finishInitialize must run after super(data), because it builds the provider delegate and calls
 * registerItemProvider.
 */
package com.dalnoren.xinyann.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.MultipleItemRvAdapter;
import com.dalnoren.xinyann.adapter.provider.ClassItemProvider;
import com.dalnoren.xinyann.bean.FindEntity;

import java.util.List;

public class FindAdapter extends MultipleItemRvAdapter<FindEntity,BaseViewHolder> {

    public FindAdapter(@Nullable List<FindEntity> data) {
        super(data);
        finishInitialize();
    }

    @Override
    protected int getViewType(FindEntity t) {
        return t.type;
    }

    @Override
    public void registerItemProvider() {
        mProviderDelegate.registerProvider(new ClassItemProvider());
    }
}
