/*
 * Holds a Context behind one client object. It initialises with an app key, reads install and
 * wake-up data through callback objects, and saves key/long pairs. It also answers whether the app
 * is on its first launch or was opened from outside the launcher. Callback classes reach the
 * private JSON parser through parseAppData. Both wake-up paths, from an intent and from saved
 * data, end in the private three-argument a, which calls b.a(context).c() before passing the uri
 * and source to f.a().
 */
package com.fm.openinstall;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.fm.openinstall.a.b;
import com.fm.openinstall.a.f;
import com.fm.openinstall.b.a;
import com.fm.openinstall.d.d;
import com.fm.openinstall.f.e;
import com.fm.openinstall.listener.AppInstallListener;
import com.fm.openinstall.listener.AppWakeUpListener;
import com.fm.openinstall.listener.GetUpdateApkListener;
import com.fm.openinstall.model.AppData;

import java.io.File;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class a_2 {
	private Context context;

	public a_2(Context context, String appkey) {
		this.context = context;

		f.a().a(appkey, context);
	}

	// 供回调类调用私有的解析方法
	static AppData parseAppData(a_2 client, String jsonString) throws JSONException {
		return client.a(jsonString);
	}

	// 把 json string 转为 appdata
	private AppData a(String jsonString) throws JSONException {
		if (TextUtils.isEmpty(jsonString))
			return null;

		AppData appData = new AppData();
		JSONObject json = new JSONObject(jsonString);
		if (json.has("c")) {
			appData.setChannel(json.optString("c"));
		}

		if (json.has("d") && !json.isNull("d")) {
			appData.setData(json.optString("d"));
		}
		return appData;
	}

	// 初始化
	public void a() {
		f.a().a(new e_2(this));
	}

	// 解析 intent 携带的唤醒数据
	public void a(Intent launchIntent, final AppWakeUpListener listener) {
		Uri uri = launchIntent.getData();
		if (com.fm.openinstall.f.b.a)
			com.fm.openinstall.f.b.a("decodeWakeUp");
		a(uri, null, listener);
	}

	// 解析拉起的 uri
	public void a(Uri uri) {
		// A null uri is passed on as a null string instead of failing.
		String uriString = uri == null ? null : uri.toString();
		f.a().a(uriString, new d_2(this));
	}

	// 获取安装数据，timeout 为超时时间
	public void a(final AppInstallListener listener, long timeout) {
		f.a().a(new c_2(this, listener), timeout);
	}

	// 解析已保存的唤醒数据
	public void a(AppWakeUpListener listener) {
		if (com.fm.openinstall.f.b.a)
			com.fm.openinstall.f.b.a("decodeWakeUpYYB");
		// Passes a null uri with the value from b.a(context).b() as the source. This is the
		// reverse of the intent path, which passes a uri and a null source.
		a(null, b.a(context).b(), listener);
	}

	// 获取 apk，结果通过 listener 返回
	public void a(final GetUpdateApkListener listener) {
		// A null listener returns early and is logged only when the logging flag is on.
		if (listener == null) {
			if (com.fm.openinstall.f.b.a)
				com.fm.openinstall.f.b.c("GetUpdateApkListener 为空");
			return;
		}

		String sourceDir = context.getApplicationInfo().sourceDir;
		String autoDir = context.getFilesDir() + File.separator + context.getPackageName() + ".apk";
		// The work runs on a separate thread. It is given the installed package path and a target
		// named after the package under the files directory, e.g. files/com.example.apk.
		d thread = new d(sourceDir, autoDir, listener);
		thread.start();
	}

	// 保存自定义效果点
	public void a(String key, long value) {
		if (com.fm.openinstall.f.b.a)
			com.fm.openinstall.f.b.a("save effectPoint : (%s, %d)", key, value);
		com.fm.openinstall.e.f.a(context).a(key, value);
	}

	// 是否是openinstall的intent
	public boolean a(Intent launchIntent) {
		if (launchIntent == null)
			return false;
		Uri uri = launchIntent.getData();
		// Returns true only when the data uri has a host that e.a accepts. A null intent or an
		// intent with no data gives false.
		return uri != null && e.a(uri.getHost());
	}

	// app是否是第一次启动
	public boolean b() {
		// FM_first defaults to true when it was never written, so a fresh install counts as a
		// first launch until c() stores false.
		return com.fm.openinstall.f.d.b(context, "FM_first", true);
	}

	// 判断是否由 intent 拉起，而不是从桌面图标启动
	public boolean b(Intent newIntent) {
		if (newIntent == null)
			return false;
		Bundle extras = newIntent.getExtras();
		if (extras != null) {
			// The checks run in order. A true openinstall_intent extra means not opened by an
			// intent. A matching value under f.a.a means opened by one. A MAIN plus LAUNCHER
			// intent means a launcher tap. Anything else falls back to b.a(context).a().
			if (extras.getBoolean("openinstall_intent", false)) {
				return false;
			}

			String key = extras.getString(com.fm.openinstall.f.a.a);
			// The match ignores case, so either accepted value counts in any letter case.
			if (key != null && (com.fm.openinstall.f.a.b.equalsIgnoreCase(key)
					|| com.fm.openinstall.f.a.c.equalsIgnoreCase(key))) {
				return true;
			}
		}

		// 非点击桌面图标拉起
		String action = newIntent.getAction();
		Set<String> categories = newIntent.getCategories();
		if (action != null && categories != null) {
			if (action.equals(Intent.ACTION_MAIN)
					&& categories.contains(Intent.CATEGORY_LAUNCHER)) {
				return false;
			}
		}

		return b.a(context).a();
	}

	// 设置为非第一次启动
	public void c() {
		com.fm.openinstall.f.d.a(context, "FM_first", false);
	}

	// 执行唤醒，并通过 listener 反馈结果
	private void a(Uri uri, a from, final AppWakeUpListener listener) {
		// Runs before the request is handed on, for both the intent path and the saved-data path.
		b.a(context).c();
		f.a().a(uri, from, new b_2(this, listener, uri));
	}
}
