/*
 * Keeps a list of string maps, shows each row's "title" text, and tracks one selected row through
 * a position-to-boolean map. setList rebuilds the map with every row false, and addList extends it
 * for appended rows. A row click marks only that position true, calls the listener and redraws all
 * rows, and resetData sets every known position back to false. The map and the list must stay the
 * same length, because binding reads the flag for every position it draws.
 */
package com.dalnoren.xinyann.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalnoren.xinyann.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AddressItemChooseAdapter extends RecyclerView.Adapter<AddressItemChooseAdapter.ViewHolder> {

    /**
     * Row data; each map is expected to hold a "title" entry, which binding reads for the row
     * text.
     */
    private ArrayList<Map<String, String>> mList = new ArrayList<>();

    /**
     * 每个位置的选中状态
     */
    private HashMap<Integer, Boolean> mViewSelectMap = new HashMap<>();

    /**
     * Keeps the caller's list object itself, so later addList and clearList calls change that same
     * list; with null the selection map keeps its old entries.
     */
    public void setList(ArrayList<Map<String, String>> mList) {

        this.mList = mList;

        if (mList != null) {
            mViewSelectMap.clear();
            for (int i = 0; i < mList.size(); i++) {
                mViewSelectMap.put(i, false);
            }
        }

        notifyDataSetChanged();
    }

    /**
     * Appended rows start unselected.
     */
    public void addList(ArrayList<Map<String, String>> list) {
        if (mList != null) {
            for (int i = 0; i < list.size(); i++) {
                // New keys start at the current size, so with 3 rows and 2 appended the keys 3 and
                // 4 are added; this must run before addAll grows the list.
                mViewSelectMap.put(mList.size() + i, false);
            }
            mList.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void clearList() {
        if (mList != null) {
            mList.clear();
            notifyDataSetChanged();
        }
    }

    Context mContext;

    public AddressItemChooseAdapter(Context context) {
        mContext = context;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.a_address_item, parent, false));
    }


    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        String name = mList.get(position).get("title").toString();

        holder.mTxtName.setText(name);

        // 判断状态
        if (mViewSelectMap.get(position)) {

            // The tick image and the row's selected state both follow the map flag; INVISIBLE
            // rather than GONE keeps the row the same size in both states.
            holder.mImageSelected.setVisibility(View.VISIBLE);
            holder.view.setSelected(true);
        } else {
            holder.mImageSelected.setVisibility(View.INVISIBLE);
            holder.view.setSelected(false);
        }

        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Clears every other position so only the clicked one is true; clicking row 2 of 4
                // leaves only key 2 set.
                for (int i = 0; i < mList.size(); i++) {
                    if (position == i) {
                        mViewSelectMap.put(i, true);
                    } else {
                        mViewSelectMap.put(i, false);
                    }
                }

                // The listener is told before notifyDataSetChanged redraws the rows.
                onItemClick(position, view);

                notifyDataSetChanged();
            }
        });

        // The row's data map is stored as the view's tag, so code given this view can read which
        // row it shows.
        holder.view.setTag(mList.get(position));
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    private OnItemClick onItemClickListener;

    public void setOnItemClickListener(OnItemClick listener) {
        onItemClickListener = listener;
    }

    public interface OnItemClick {
        void onClick(int position, View view);
    }

    private void onItemClick(int position, View view) {
        if (onItemClickListener != null) {
            onItemClickListener.onClick(position, view);
        }
    }


    /**
     * Caches the row's child views so binding does not search the layout each time; view is the
     * whole row, which carries the click listener, selection state and tag.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView mImageSelected;
        public RelativeLayout mRelativeRoot;
        public TextView mTxtName;
        public TextView mTxtZimu;

        public View view;

        public ViewHolder(View itemView) {

            super(itemView);

            mImageSelected = itemView.findViewById(R.id.image_item_choose_selected);
            mRelativeRoot = itemView.findViewById(R.id.relative_item_choose_root);
            mTxtName = itemView.findViewById(R.id.tv_item_choose_name);
            mTxtZimu = itemView.findViewById(R.id.tv_item_choose_zimu);

            this.view = itemView;

        }

    }

    /**
     * 重置，取消所有选中的
     */
    public void resetData() {
        // Only positions already in the map are cleared; setList and addList give every row one.
        int size = mViewSelectMap.size();
        for (int i = 0; i < size; i++) {
            mViewSelectMap.put(i, false);
        }
        notifyDataSetChanged();
    }
}
