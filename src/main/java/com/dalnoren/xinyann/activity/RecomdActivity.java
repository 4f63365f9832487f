/*
 * Shows a grid of recommendations. The adapter is filled with nine maps that each carry only an
 * "id" string from "0" to "8". Both buttons open MainActivity and finish this screen, and the
 * finish button also logs the adapter's checked ids.
 */
package com.dalnoren.xinyann.activity;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.dalnoren.xinyann.R;
import com.dalnoren.xinyann.adapter.RecomdAdapter;
import com.dalnoren.xinyann.databinding.RecomdBinding;
import com.gyf.barlibrary.ImmersionBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 用户推荐页面
 */
public class RecomdActivity extends BaseActivity {

    private RecomdBinding mRecomdBinding;
    private RecomdAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmersionBar.with(this).reset().statusBarDarkFont(true)
                .fitsSystemWindows(true)
                .statusBarColor(R.color.white)
                .init();
        mRecomdBinding=DataBindingUtil.setContentView(RecomdActivity.this, R.layout.activity_recomd);
        mAdapter=new RecomdAdapter(this);
        mRecomdBinding.gridviewRecomd.setAdapter(mAdapter);
        ArrayList<Map<String,Object>> list=new ArrayList<>();
        // Each entry gets the loop index as its id, so the ids are "0" through "8".
        for(int i=0;i<9;i++){
            Map<String,Object> map=new HashMap<>();
            map.put("id",""+i);
            list.add(map);
        }
        mAdapter.setList(list);
    }
    public void onClick(View v) {
        switch (v.getId()){
            // "Go" and "finish" lead to the same place; only "finish" logs the selection.
            case R.id.tv_recomd_go :
                startActivity(new Intent(RecomdActivity.this,MainActivity.class));
                finish(true);
                break;
            case R.id.tv_recomd_finish :
                startActivity(new Intent(RecomdActivity.this,MainActivity.class));
                finish(true);
                Log.e("日志","ids"+mAdapter.getCheckedIds());
                break;
        }
    }
}
