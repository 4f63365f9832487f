/*
 * Item provider for FindEntity rows of TYPE_ONE, inflating its own layout; binding and tap
 * handling do nothing.
 */
package com.dalnoren.xinyann.adapter.provider;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.dalnoren.xinyann.R;
import com.dalnoren.xinyann.bean.FindEntity;

public class ClassItemProvider extends BaseItemProvider<FindEntity, BaseViewHolder> {
    @Override
    public int viewType() {
        // Rows whose type equals this value are drawn by this provider.
        return FindEntity.TYPE_ONE;
    }

    @Override
    public int layout() {
        return R.layout.a_class_item;
    }

    @Override
    public void convert(BaseViewHolder helper, FindEntity item, int position) {

    }

    @Override
    public void onClick(BaseViewHolder helper, FindEntity data, int position) {

    }

    @Override
    public boolean onLongClick(BaseViewHolder helper, FindEntity data, int position) {
        // Always returns true, reporting the long press as handled.
        return true;
    }
}
