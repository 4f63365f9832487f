/*
 * Common base for the app's screens. Each instance adds itself to a shared static list on create
 * and removes itself on destroy, so the list holds the activities currently alive. Subclasses opt
 * into a white, dark-font status bar by overriding isNeedInitStatusBar. They get slide transitions
 * through the boolean overloads of startActivity and finish.
 */
package com.dalnoren.xinyann.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.dalnoren.xinyann.R;
import com.gyf.barlibrary.ImmersionBar;

import java.util.ArrayList;
import java.util.List;

public class BaseActivity extends AppCompatActivity {

    //存活的activity
    public static List<Activity> CONTEXTLIST = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (CONTEXTLIST == null) {
            CONTEXTLIST = new ArrayList<>();
        }
        CONTEXTLIST.add(this);

        if (isNeedInitStatusBar()) {
            ImmersionBar.with(this).reset().statusBarColor(R.color.white)
                    .statusBarDarkFont(true)
                    .fitsSystemWindows(true)
                    .init();
        }
    }

    /**
     * 是否由基类设置状态栏
     */
    protected boolean isNeedInitStatusBar() {
        return false;
    }

    /**
     * The transition override must follow startActivity so it applies to this launch: the new
     * screen slides in from the right while this one stays.
     */
    public void startActivity(Intent intent, boolean isAnim) {
        startActivity(intent);
        if (isAnim) {
            overridePendingTransition(R.anim.slide_in_right, R.anim.activity_stay);
        }
    }

    /**
     * Same order rule as above: this screen slides out to the right over the one beneath.
     */
    public void finish(boolean isAnim) {
        finish();
        if (isAnim) {
            overridePendingTransition(R.anim.activity_stay, R.anim.slide_out_right);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (CONTEXTLIST != null) {
            CONTEXTLIST.remove(this);
        }
    }
}
