/*
 * Holds shared static state and helpers used across the app: screen size, the logged-in user map,
 * H5 page addresses, city and location data, toasts, dp conversion, serialized private files, URL
 * parsing, request headers and file sizes. Login state is USERINFOMAP in memory, backed by the
 * "userinfo" file. saveUserInfo writes both, clearAllData clears the map and deletes "userinfo"
 * and "token", and isLogin checks the map alone. Nothing here synchronizes access to the static
 * fields.
 */
package com.dalnoren.xinyann.data;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.dalnoren.xinyann.activity.LoginActivity;
import com.dalnoren.xinyann.bean.ChooseCityBean;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 全局数据与常用方法
 */
public class Global {

    //屏幕宽高（像素）
    public static int screenWidth;
    public static int screenHeight;

    //用户信息，为null表示未登录
    public static Map<String, Object> USERINFOMAP;
    //手机信息
    public static String IMEI;
    public static String MODEL;

    //h5页面地址（api/index/h5url）
    public static Map<String, String> H5Map;

    //夜间模式
    public static boolean isNightModel = false;

    //热门城市（title、code）与全部城市
    public static List<Map<String, String>> mHotCitiesList;
    public static List<ChooseCityBean> mAllCitiesList;

    //当前定位
    public static double mLocationLat;
    public static double mLocationLng;
    public static String mLocationCity;
    public static String mLocationCityAdcode;

    //首页所选位置
    public static double mHomeLat;
    public static double mHomeLng;
    public static String mHomeCity;
    public static String mHomeCityCode;

    /**
     * Values come from the app's display metrics, so screenHeight can be less than the physical
     * panel height.
     */
    public static void getScreenWH(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
    }

    /**
     * Rounds to the nearest pixel. At density 2.75, 10dp gives 27.5 + 0.5 = 28.0, so 28. At
     * density 2.0, 10dp gives 20.5, so 20.
     */
    public static int dipTopx(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public static void showToast(String msg, Context context) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Null when the H5 map has not been loaded yet or lacks the key.
     */
    public static String getH5Url(String key) {
        return H5Map == null ? null : H5Map.get(key);
    }

    /**
     * 保存用户信息（内存与本地）
     */
    public static void saveUserInfo(Context context, Map<String, Object> userInfo) {
        // Memory is set before the write, so the user counts as logged in even if saving fails;
        // that failure is only printed.
        USERINFOMAP = userInfo;
        serializeData(context, userInfo, "userinfo");
    }

    /**
     * 序列化保存到应用私有文件
     */
    public static void serializeData(Context context, Object data, String name) {
        // MODE_PRIVATE replaces any earlier file of that name. A non-Serializable object makes
        // writeObject throw, and the exception is only printed, so callers get no signal of
        // failure.
        try (ObjectOutputStream out = new ObjectOutputStream(context.openFileOutput(name, Context.MODE_PRIVATE))) {
            out.writeObject(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 读取序列化数据，没有时返回null
     */
    public static Object readSerializeData(Context context, String name) {
        try (ObjectInputStream in = new ObjectInputStream(context.openFileInput(name))) {
            // Callers must cast the result. A missing file is the normal "nothing saved" case and
            // returns null quietly. Corrupt data or a class mismatch is printed and also returns
            // null.
            return in.readObject();
        } catch (FileNotFoundException e) {
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 已登录返回true，未登录打开登录页
     */
    public static boolean isLogin(Context context) {
        // Only the in-memory map counts. A saved "userinfo" file does not make this true until it
        // is loaded back into USERINFOMAP.
        if (USERINFOMAP != null) {
            return true;
        }
        // Opening the login screen is a side effect, so callers can simply stop when this returns
        // false.
        context.startActivity(new Intent(context, LoginActivity.class));
        return false;
    }

    /**
     * 清除登录信息
     */
    public static void clearAllData(Context context) {
        USERINFOMAP = null;
        context.deleteFile("userinfo");
        context.deleteFile("token");
    }

    /**
     * 解析url参数：取?后的部分，没有?时取最后一个/后的部分（如 http://dalnoren-app/page=payonline&payurl=...）
     */
    public static HashMap<String, String> parseCustomUrl(String url) {
        // Null or empty input gives null, not an empty map.
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        int index = url.indexOf('?');
        // "a/b?x=1&y=2" gives "x=1&y=2". The example above has no '?', so the text after its last
        // '/' is used. Values are not URL-decoded.
        String query = index >= 0 ? url.substring(index + 1) : url.substring(url.lastIndexOf('/') + 1);
        HashMap<String, String> map = new HashMap<>();
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            // Pairs without '=' or with an empty key ("=v") are skipped. Only the first '='
            // splits, so "a=b=c" gives key "a" and value "b=c". A repeated key keeps its last
            // value.
            if (eq > 0) {
                map.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return map;
    }

    /**
     * webview请求头：token与时间戳（秒）
     */
    public static Map<String, String> getTokenTimeStampHeader(Context context) {
        HashMap<String, String> header = new HashMap<>();
        // The "token" file is expected to hold a String, or this cast throws.
        String token = (String) readSerializeData(context, "token");
        // Without a stored token the map stays empty, so no timestamp is sent either.
        if (!TextUtils.isEmpty(token)) {
            header.put("token", token);
            // Milliseconds become whole seconds, e.g. 12345678 ms gives "12345".
            header.put("timestamp", System.currentTimeMillis() / 1000 + "");
        }
        return header;
    }

    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // An empty string rather than null when the package cannot be found.
            return "";
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when no network is active; the check below covers that.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * 文件总大小（字节）
     */
    public static long getAllFileSize(ArrayList<String> pathList) {
        return getFrontFileSize(pathList, pathList.size());
    }

    /**
     * 前n个文件的大小（字节）
     */
    public static long getFrontFileSize(ArrayList<String> pathList, int n) {
        long size = 0;
        // Bounded by both n and the list size, so an n larger than the list is fine. File.length
        // gives 0 for a missing file, so it adds nothing.
        for (int i = 0; i < n && i < pathList.size(); i++) {
            size += new File(pathList.get(i)).length();
        }
        return size;
    }

    /**
     * 应用文件目录
     */
    public static String getPath(Context context) {
        File dir = context.getExternalFilesDir(null);
        // Falls back to the internal files directory when getExternalFilesDir returns null, e.g.
        // when external storage is unavailable.
        return (dir != null ? dir : context.getFilesDir()).getAbsolutePath();
    }
}
