/*
 * Item provider for ServiceEntity rows of TYPE_THREE: it picks the row layout and, on each bind,
 * sets a click handler that does nothing on the row's root view. Its row-level tap handler is
 * empty, and it reports long presses as handled.
 */
package com.dalnoren.xinyann.adapter.provider;

import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.dalnoren.xinyann.R;
import com.dalnoren.xinyann.bean.ServiceEntity;

public class ServiceItemThreeProvider extends BaseItemProvider<ServiceEntity, BaseViewHolder> {
    @Override
    public int viewType() {
        // The multi-type adapter routes rows whose type equals this value here.
        return ServiceEntity.TYPE_THREE;
    }

    @Override
    public int layout() {
        return R.layout.a_service_three_item;
    }

    @Override
    public void convert(BaseViewHolder helper, ServiceEntity item, int position) {
        // Setting any listener makes the root view clickable; the handler body is empty.
        helper.getView(R.id.relative_service_three_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    @Override
    public void onClick(BaseViewHolder helper, ServiceEntity data, int position) {

    }

    @Override
    public boolean onLongClick(BaseViewHolder helper, ServiceEntity data, int position) {
        // Returning true marks the long press as handled.
        return true;
    }
}
