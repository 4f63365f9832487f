/*
 * Shows category rows, each an image and a name taken from a map, and keeps one selected row by
 * its layout position. A row click stores that position, redraws every row so only it shows as
 * selected, and then passes the position to the listener. The first row is selected until the user
 * picks another.
 */
package com.dalnoren.xinyann.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalnoren.xinyann.R;
import com.dalnoren.xinyann.utils.GlideUtils;

import java.util.ArrayList;
import java.util.Map;

public class CategoryOneAdapter extends BaseQuickAdapter<Map<String, Object>, CategoryOneAdapter.MyViewHolder> {

    public CategoryOneAdapter() {
        // Starts with an empty list; rows are supplied later through the base adapter's data
        // methods.
        super(R.layout.a_category_one, new ArrayList<Map<String, Object>>());
    }

    public int getSelectedPosition() {
        return mSelectedPosition;
    }

    private int mSelectedPosition = 0;

    @Override
    protected void convert(final MyViewHolder holder, Map<String, Object> map) {

        // The map must hold "image" and "name" as strings; any other type under those keys fails
        // the cast.
        String image = (String) map.get("image");
        String name = (String) map.get("name");

        GlideUtils.into(mContext, image, holder.mImage, R.mipmap.pic_default_icon);
        holder.mTxt.setText(name);

        // Each rebind compares its row with the stored position, which is how the old selection is
        // cleared after a refresh.
        if (mSelectedPosition == holder.getLayoutPosition()) {
            holder.mRelativeRoot.setSelected(true);
        } else {
            holder.mRelativeRoot.setSelected(false);
        }

        holder.mRelativeRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The clicked row is set selected here; the refresh rebinds the previously
                // selected row so it loses its look.
                holder.mRelativeRoot.setSelected(true);
                mSelectedPosition = holder.getLayoutPosition();
                notifyDataSetChanged();

                // 向上传递
                if (onItemSelectedListener != null) {
                    onItemSelectedListener.onItemSelected(holder.getLayoutPosition());
                }
            }
        });
    }

    class MyViewHolder extends BaseViewHolder {

        public MyViewHolder(View itemView) {
            super(itemView);
            // ButterKnife fills the @BindView fields below by looking up each id in the row view.
            ButterKnife.bind(this, itemView);
        }

        @BindView(R.id.relative_category_one_root)
        RelativeLayout mRelativeRoot;

        @BindView(R.id.image_txt_icon)
        ImageView mImage;
        @BindView(R.id.tv_image_txt)
        TextView mTxt;
    }

    private OnItemSelectedListener onItemSelectedListener;

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.onItemSelectedListener = listener;
    }

    public interface OnItemSelectedListener {
        void onItemSelected(int position);
    }
}
