/*
 * Persists small app values in SharedPreferences: the account name, third-party login info,
 * free-form settings and drafts, a newest-first search history, and per-ad display counters. All
 * methods are static and open the preferences file on each call, so no state is kept in memory
 * here. Account name, settings, drafts and search history share one file, so clearing account info
 * also clears the others. Writes use apply(), which updates the in-memory preferences at once and
 * writes to disk in the background.
 */
package com.dalnoren.xinyann.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * SharePreference保存数据 工具类
 */

public class SPUtils {

	/**
	 * Name of the file shared by account info, settings, drafts and search history; third-party
	 * info and ad counters use other files.
	 */
	private static final String ACCOUNT_INFO = "account_info";
	public static final String USERNAME = "username";
	public static final String PASSWORD = "password";
	public static final String IS_FIRST_INSTALL = "is_first_install";
	public static final String THIRD_INFO = "third_info";
	public static final String THIRD_TYPE = "third_type";
	public static final String THIRD_OPENID = "openid";
	public static final String DAY_NIGHT_MODEL = "day_night_model";
	public static final String YONGHU_XIEYI_YINSI = "xieyi_yinsi";
	public static final String SEARCH_HISTORYS = "search_history";

	/**
	 * 保存账号信息（密码不落盘，登录状态由 token 保持；旧版存下的密码一并清除）
	 */
	public static void saveAccountInfo(Context context, String username, String password) {
		SharedPreferences preferences = context.getSharedPreferences(ACCOUNT_INFO, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(USERNAME, username);
		// Removing the password on every save means no password entry written earlier under this
		// key survives a later save.
		editor.remove(PASSWORD);

		editor.apply();
	}

	/**
	 * 获取账号密码
	 */
	public static Map<String, String> getAccountInfo(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(ACCOUNT_INFO, Context.MODE_PRIVATE);
		Map<String, String> result = new HashMap<>();
		result.put(USERNAME, preferences.getString(USERNAME, null));
		// After any saveAccountInfo call the password entry reads as null, since that method
		// removes it.
		result.put(PASSWORD, preferences.getString(PASSWORD, null));
		return result;
	}

	/**
	 * 保存第三方账号信息
	 */
	public static void saveThirdInfo(Context context, String loginType, String openid) {
		// Kept in its own file, so clearAccountInfo leaves third-party login info untouched.
		SharedPreferences preferences = context.getSharedPreferences(THIRD_INFO, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(THIRD_TYPE, loginType);
		editor.putString(THIRD_OPENID, openid);

		editor.apply();
	}

	/**
	 * 获取第三方账号信息
	 */
	public static Map<String, String> getThirdInfo(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(THIRD_INFO, Context.MODE_PRIVATE);
		Map<String, String> result = new HashMap<>();
		result.put(THIRD_TYPE, preferences.getString(THIRD_TYPE, null));
		result.put(THIRD_OPENID, preferences.getString(THIRD_OPENID, null));
		return result;
	}

	/**
	 * 删除用户信息 首选项中的数据
	 * */
	public static void clearAccountInfo(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(ACCOUNT_INFO, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		// clear() empties the whole shared file: the account name and any settings, drafts and
		// search history saved by this class are all removed.
		editor.clear();
		editor.apply();
	}

	/**
	 * 保存设置项
	 */
	public static void saveSetting(Context context,String key, String value) {
		// Settings use the same file and key space as drafts and account fields, so passing the
		// key "username" or "search_history" overwrites those values.
		SharedPreferences preferences = context.getSharedPreferences(ACCOUNT_INFO, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(key, value);
		editor.apply();
	}

	/**
	 * 读取设置项
	 */
	public static String getSetting(Context context,String key) {
		SharedPreferences preferences = context.getSharedPreferences(ACCOUNT_INFO, Context.MODE_PRIVATE);
		return preferences.getString(key, null);
	}

	/**
	 * 保存草稿
	 */
	public static void saveCaoGao(Context context,String key, String value) {
		// Identical storage to saveSetting; drafts and settings differ only by the keys callers
		// choose.
		SharedPreferences preferences = context.getSharedPreferences(ACCOUNT_INFO, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(key, value);
		editor.apply();
	}

	/**
	 * 读取草稿
	 */
	public static String getCaoGao(Context context,String key) {
		SharedPreferences preferences = context.getSharedPreferences(ACCOUNT_INFO, Context.MODE_PRIVATE);
		return preferences.getString(key, null);
	}

	/**
	 * 清除草稿
	 */
	public static void clearData(Context context,String key) {
		SharedPreferences preferences = context.getSharedPreferences(ACCOUNT_INFO, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		// Removes any key from the shared file, not only drafts.
		editor.remove(key);
		editor.apply();
	}

	/**
	 * 保存搜索关键字（最多保留10条）
	 *
	 */
	public static void saveSearchKeys(Context context,String key) {
		// getSearchKeys may return a fixed-size list from Arrays.asList, so it is copied into an
		// ArrayList before add and remove.
		List<String> list = getSearchKeys(context);
		List<String> keys;
		if (list == null)
			keys = new ArrayList<>();
		else
			keys = new ArrayList<>(list);
		// Newest key goes first; duplicates are not removed, so searching the same word again adds
		// a second entry.
		keys.add(0, key);
		// Only one entry is dropped, the oldest at the end, which keeps a list of 10 at 10 after
		// each add.
		if (keys.size() > 10) {
			keys.remove(keys.size()-1);
		}

		// Entries are joined with newlines, e.g. ["b","a"] becomes "b\na\n".
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < keys.size(); i++) {
			builder.append(keys.get(i)).append("\n");
		}
		// The loop always leaves a trailing newline, which the next step cuts off, giving "b\na"
		// in the example.
		String result = builder.toString();

		// 判断字符是否为空
		if (!TextUtils.isEmpty(result))
			// 截取结尾字符（结尾添加一个换行符这里进行去除；搜索词本身可含“-”）
			result = result.substring(0, result.length() - 1);

		SharedPreferences preferences = context.getSharedPreferences(ACCOUNT_INFO, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(SEARCH_HISTORYS, result);
		editor.apply();
	}

	/**
	 * 获取之前的search key
	 *
	 */
	public static List<String> getSearchKeys(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(ACCOUNT_INFO, Context.MODE_PRIVATE);
		String json = preferences.getString(SEARCH_HISTORYS, null);
		try {
			// A missing or empty stored value yields an empty, modifiable list.
			if (TextUtils.isEmpty(json))
				return new ArrayList<>();
			// Splitting on the same newline separator that saveSearchKeys writes restores the
			// newest-first order.
			String[] jsonList = json.split("\n");
			return Arrays.asList(jsonList);
		} catch (Exception e) {
			e.printStackTrace();
			return new ArrayList<>();
		}
	}

	/**
	 * 读取广告banner 是否已经展示了三次
	 */
	public static boolean isGGThreeShowed(Context context, String key,String ad_id) { // true 代表已经显示了三次
		// An empty ad id counts as already shown three times, so callers treat it as nothing left
		// to show.
		if (TextUtils.isEmpty(ad_id)) {
			return true;
		}
		try {
			// Both the preferences file and the entry inside it are named by key, giving each ad
			// slot its own counter.
			SharedPreferences preferences = context.getSharedPreferences(key, Context.MODE_PRIVATE);
			String value = preferences.getString(key, null);
			if (TextUtils.isEmpty(value)) {
				return false; // 未存
			}
			Log.e("日志","1111111读取"+value);
			// Stored value has the form "adId,count", e.g. "ad1,2".
			String[] values = value.split(",");
			String ad_last = values[0];

			// A different stored id means this ad has a fresh count, so it has not reached the
			// limit.
			if(!TextUtils.equals(ad_last,ad_id)){
				return false; //已经是最新的广告
			}

			// With stored "ad1,2" and ad_id "ad1", times is 2 and the result is false; one more
			// saveGGShowTimes makes it "ad1,3" and the result true.
			int times = Integer.parseInt(values[1]);
			return times >= 3;// 至少显示过3次
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		// Reached only when the count fails to parse, in which case the ad is treated as already
		// shown.
		return true;
	}

	/**
	 * 保存广告banner 展示次数
	 *
	 */
	public static void saveGGShowTimes(Context context, String key,String ad_id) {
		// An empty ad id writes nothing, matching isGGThreeShowed, which reports it as already
		// shown.
		if (TextUtils.isEmpty(ad_id)) {
			return;
		}
		try{
			SharedPreferences preferences = context.getSharedPreferences(key, Context.MODE_PRIVATE);
			String value = preferences.getString(key, null);
			if (TextUtils.isEmpty(value)) {
				// No stored counter yet: this showing is the first.
				value = ad_id+",1";  // 第一次
			}else{
				String[] values = value.split(",");
				String ad_last = values[0];

			    if(!TextUtils.equals(ad_last,ad_id)){
					// A new ad id replaces the old counter and restarts it at 1.
					value = ad_id+",1";
				}else{
					int times = Integer.parseInt(values[1]);
					// Same ad: "ad1,2" becomes "ad1,3".
					value = ad_id+","+(times + 1);  // 次数 +1
				}
			}

			SharedPreferences.Editor editor = preferences.edit();
			editor.putString(key, value);
			editor.apply();
			Log.e("日志","222222保存"+value);
		}catch (NumberFormatException e){
			e.printStackTrace();
		}
	}
}
