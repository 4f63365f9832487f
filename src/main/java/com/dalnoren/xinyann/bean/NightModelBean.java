package com.dalnoren.xinyann.bean;

import android.arch.lifecycle.MutableLiveData;

/**
 * One static LiveData shared app-wide; it has no value until one is set.
 */
public class NightModelBean {

    public static MutableLiveData< Boolean > isNightModelLiveData=new MutableLiveData<>();

}
