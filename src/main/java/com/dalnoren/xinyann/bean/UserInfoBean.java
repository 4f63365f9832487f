package com.dalnoren.xinyann.bean;

/**
 * Empty class with no fields or methods.
 */
public class UserInfoBean {

}
