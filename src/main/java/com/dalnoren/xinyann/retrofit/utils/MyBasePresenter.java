/*
 * Sends the app's server requests through Retrofit and OkHttp and turns each reply into a
 * BaseDataBean for a BaseListener. A caller gets a new presenter from getInstance or
 * getUploadInstance and may call progressShow and addRequestParams. It then calls postNetData or
 * an upload method, which go through callRequest: it checks the network, enqueues the call and
 * routes the reply through resolveResponse. resolveResponse also toasts the server's message,
 * stores any returned token for the header interceptors and opens the login screen on a body code
 * of 401. uploadFile runs a batch through UploadAttachmentUtils while a dialog shows byte
 * progress.
 */
package com.dalnoren.xinyann.retrofit.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.CookieManager;

import com.dalnoren.xinyann.R;
import com.dalnoren.xinyann.activity.App;
import com.dalnoren.xinyann.activity.LoginActivity;
import com.dalnoren.xinyann.bean.BaseDataBean;
import com.dalnoren.xinyann.bean.EventBus.MessageEvent;
import com.dalnoren.xinyann.data.DataUrl;
import com.dalnoren.xinyann.data.Global;
import com.dalnoren.xinyann.utils.UploadAttachmentUtils;
import com.dalnoren.xinyann.view.MyProgressDialog;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.File;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import me.jessyan.progressmanager.ProgressListener;
import me.jessyan.progressmanager.ProgressManager;
import me.jessyan.progressmanager.body.ProgressInfo;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class MyBasePresenter implements PresenterInterface{

    /**
     * Replaced by every getInstance or getUploadInstance call, so it holds the most recently built
     * presenter rather than one shared presenter.
     */
    private static MyBasePresenter mInstance;
    /**
     * Form fields for postNetData, set by addRequestParams, which always adds device=Android.
     */
    protected HashMap<String, String> mQuestParam;
    MyProgressDialog mProgress;
    ProgressDialog mUploadProgress;
    /**
     * Static, so all presenters share one context: each constructor and factory overwrites it, and
     * the token interceptors read it when a request runs, not when they were built.
     */
    private static Context mContext;
    private Retrofit mRetrofit;
    private APIUrlInterface mRetrointerface;
    private boolean isShowProgress = false;    //是否显示dialog
    private String postUrl;
    /**
     * Results of the current uploadFile batch, in the order their success messages arrive;
     * replaced at the start of each batch.
     */
    ArrayList<UploadAttachmentUtils.ImageAdapterMode> mUplodModelList = new ArrayList<>();
    /**
     * Files of the current batch already uploaded, read by the progress listener to place the
     * current file's bytes within the batch.
     */
    private int mHasUploadedNum;


    // Platform default trust managers, so server certificates are verified
    private static TrustManager[] getDefaultTrustManagers() throws GeneralSecurityException {
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        factory.init((KeyStore) null);
        return factory.getTrustManagers();
    }


    /**
     * Builds a client that checks certificates against the platform's default trust store and
     * allows 60 seconds each for connect, read and write. It chains logging, header and, when a
     * cookie exists at this moment, cookie interceptors.
     */
    public MyBasePresenter(Context context){
        mContext = context;

        OkHttpClient.Builder builder = null;
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            TrustManager[] trustManagers = getDefaultTrustManagers();
            sslContext.init(null, trustManagers, new SecureRandom());
            final SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();
            builder = new OkHttpClient.Builder();
            // OkHttp needs the trust manager alongside the socket factory; the first default
            // manager is used as the X509 one.
            builder.sslSocketFactory(sslSocketFactory, (X509TrustManager) trustManagers[0]);
            builder.readTimeout(60, TimeUnit.SECONDS);
            builder.connectTimeout(60, TimeUnit.SECONDS);
            builder.writeTimeout(60, TimeUnit.SECONDS);

            // Added before the header interceptor, so the request it logs is the one before the
            // user-agent and token headers are set.
            HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
            // Request line and status only: headers carry the token, bodies passwords and tokens.
            interceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);      //打印网络请求拦截器
            builder.addInterceptor(interceptor);

            Interceptor httpHeaderInterceptor = new HttpHeaderInterceptor();    //统一添加请求头
            builder.addInterceptor(httpHeaderInterceptor);

            // Checked once here: a presenter built while no cookie exists never sends one, while
            // the interceptor itself rereads the cookie on each request.
            if(!TextUtils.isEmpty(getCookie())){
                Interceptor addCookieInterceptor = new AddCookieInterceptor();    //本地cookie添加到请求中
                builder.addInterceptor(addCookieInterceptor);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        OkHttpClient okHttpClient = builder.build();

        // The Scalars converter hands the body back as a plain String; Gson parsing happens later
        // in resolveResponse.
        mRetrofit = new Retrofit.Builder()
                .baseUrl(DataUrl.BASE_URL)
                .client(okHttpClient)
                .addConverterFactory(ScalarsConverterFactory.create())
                .build();
        mRetrointerface = mRetrofit.create(APIUrlInterface.class);

    }

    /**
     * Uses the given client as it is, without this class's timeouts, trust setup, logging or
     * cookie interceptor; getUploadInstance passes its client here.
     */
    public MyBasePresenter(Context context, OkHttpClient okHttpClient){
        mContext = context;
        mRetrofit = new Retrofit.Builder()
                .baseUrl(DataUrl.BASE_URL)
                .client(okHttpClient)
                .addConverterFactory(ScalarsConverterFactory.create())
                .build();
        mRetrointerface = mRetrofit.create(APIUrlInterface.class);

    }


    /**
     * Turns a null from CookieManager into an empty string, so callers can test the result with
     * TextUtils.isEmpty.
     */
    private String getCookie() {
        String webCookie = CookieManager.getInstance().getCookie("cookie") ;
        if (webCookie != null) {
            return webCookie ;
        } else {
            return "" ;
        }
    }


    /**
     * Sets headers on every request: the system user agent with ";DalnorenAppAndroid" appended
     * and, when a token is stored, the token and a timestamp.
     */
    private class HttpHeaderInterceptor implements Interceptor {
        @Override public Response intercept(Chain chain) throws IOException {
            Request originalRequest = chain.request();
            // If http.agent is unset, string concatenation gives "null;DalnorenAppAndroid".
            String ua = System.getProperty("http.agent");
            Request.Builder builder = originalRequest.newBuilder()
                    .header("user-agent", ua + ";DalnorenAppAndroid");

            // Read from storage on each request, so a token saved by resolveResponse is sent from
            // the next request on.
            String token = (String)Global.readSerializeData(mContext, "token");
            if (!TextUtils.isEmpty(token)) {
                builder.header("token", token);
                // Whole seconds: 12345678 ms becomes 12345.
                builder.header("timestamp", System.currentTimeMillis()/1000 + "");
            }
            return chain.proceed(builder.build());
        }
    }

    private class AddCookieInterceptor implements Interceptor{

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request.Builder builder = chain.request().newBuilder();
            String cookie = getCookie();
            // addHeader appends, so a Cookie header already on the request is kept and this one is
            // sent as well.
            builder.addHeader("Cookie", cookie);
            Log.e("日志", "添加cookie");
            return chain.proceed(builder.build());
        }
    }



    /**
     * Builds a fresh presenter on every call, with the default client from the one-argument
     * constructor.
     */
    public static MyBasePresenter getInstance(Context context){
        mContext = context;
        mInstance = new MyBasePresenter(context);
        return mInstance;
    }

    /**
     * Builds a presenter whose client adds the same user-agent and token headers and is wrapped by
     * ProgressManager, so upload progress reaches listeners registered by URL. The client keeps
     * OkHttp's default timeouts and trust settings.
     */
    public static MyBasePresenter getUploadInstance(Context context){

        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        builder.addInterceptor(new Interceptor() {
            @Override
            public okhttp3.Response intercept(Chain chain) throws IOException {

                Request originalRequest = chain.request();
                String ua = System.getProperty("http.agent");
                Request.Builder builder = originalRequest.newBuilder()
                        .header("user-agent", ua + ";DalnorenAppAndroid");

               // Uses the static mContext as it stands when the request runs.
               String token = (String)Global.readSerializeData(mContext, "token");
                if(!TextUtils.isEmpty(token)){
                    builder.header("token", token);
                    builder.header("timestamp", System.currentTimeMillis()/1000 + "");
                }

                Request request = builder.build();

                return chain.proceed(request);
            }
        });


        // ProgressManager.with wraps the builder so request and response bodies report byte
        // progress before the client is built.
        OkHttpClient client = ProgressManager.getInstance().with(builder).build();

        mInstance = new MyBasePresenter(context, client);
        return mInstance;
    }


    /**
     * Stores the flag that callRequest reads and creates the dialog only while the network is up;
     * offline, no dialog appears and callRequest reports the error instead. Exceptions from
     * showing the dialog are printed, and the presenter is still returned for chaining.
     */
    @Override
    public MyBasePresenter progressShow(boolean showprogress, String text){
        try {
            isShowProgress = showprogress;
            if(isShowProgress && Global.isNetworkAvailable(mContext)){
                mProgress = MyProgressDialog.show(mContext, text,false, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }


    /**
     * Keeps the caller's map itself, not a copy, and puts device=Android into it, replacing any
     * existing device value; a null map becomes a new map holding only that entry.
     */
    @Override
    public MyBasePresenter addRequestParams(HashMap<String, String> requestParams){
        mQuestParam = requestParams;
        if(mQuestParam == null){
            mQuestParam = new HashMap<String, String>();
        }

        mQuestParam.put("device","Android");

        return this;
    }


    /**
     * When offline, this dismisses any dialog, reports the string resource through onError and
     * never enqueues the call. Otherwise the call runs asynchronously: status 200 goes to
     * onSuccess and any other status to onFailure, each with resolveResponse's bean. A transport
     * failure goes to onError with the throwable's text and also shows as a toast.
     */
    private void callRequest(Call<String> call, final BaseListener listener){
        if (!Global.isNetworkAvailable(mContext)) {
            if(mProgress != null){
                mProgress.dismiss();
            }
            try {
                listener.onError(App.mContext.getResources().getString(R.string.network_is_disconnect));
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
            return;
        }

        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, retrofit2.Response<String> response) {
                if (response.code() == 200) {
                    listener.onSuccess(resolveResponse(response));
                }else{
                    listener.onFailure(resolveResponse(response));
                }
                // Cancelled only after the listener returns, so the dialog stays up while the
                // listener runs.
                try {
                    if(isShowProgress && mProgress !=null){
                        mProgress.cancel();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                t.printStackTrace();

                try {
                    listener.onError(t.toString());
                    Global.showToast(t.toString(), mContext);
                    if(isShowProgress && mProgress !=null){
                        mProgress.cancel();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Sends one file as a multipart part named "file" to api/common/upload, with a fixed uptype
     * field, through callRequest, so the same network check and reply parsing apply.
     */
    public void uploadSingleFile(File file, BaseListener listener){
        String fileType;
        Log.e("日志", "文件类型"+file.getAbsolutePath());
        // Only the path's ending is checked, case-sensitively: "clip.mp4" goes as video/mp4, while
        // "clip.MP4" or "photo.png" go as image/jpeg.
        if(file.getAbsolutePath().endsWith("mp4")){
            fileType = "video/mp4";
        }else{
            fileType = "image/jpeg";
        }
        RequestBody body = RequestBody.create(MediaType.parse(fileType), "8");
        HashMap<String, RequestBody> bodyMap = new HashMap<>();
        bodyMap.put("uptype", body);

        RequestBody fileBody = RequestBody.create(MediaType.parse(fileType), file);
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(), fileBody);

        callRequest(mRetrointerface.uploadFiles(DataUrl.getUrl("api/common/upload"), bodyMap, part), listener);
    }


    /**
     * Runs a batch upload of the given paths through UploadAttachmentUtils and reports each file,
     * the end of the batch or an interruption to the listener. With showProgress, a horizontal
     * dialog with a stop button shows the batch's overall percent.
     */
    public void uploadFile(ArrayList<String> pathlist, boolean showProgress, final IAttachmentUploadListener listener){
        final UploadAttachmentUtils uploadUtils = new UploadAttachmentUtils(mContext);
        // Total bytes of the batch, the divisor for the percentage below.
        long fileAllSize = Global.getAllFileSize(pathlist);
        mHasUploadedNum = 0;    //每次上传先置位0
        mUplodModelList = new ArrayList<>();
        if(showProgress){
            mUploadProgress = new ProgressDialog(mContext, R.style.AlertDialog_Custom);
            mUploadProgress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            mUploadProgress.setTitle("上传中");
            mUploadProgress.setIcon(R.mipmap.ic_launcher);
            mUploadProgress.setMax(100);
            mUploadProgress.setProgress(0);
            mUploadProgress.setButton(DialogInterface.BUTTON_POSITIVE, "中止上传", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // The stop button calls stopUpload on the same UploadAttachmentUtils that runs
                    // this batch.
                    uploadUtils.stopUpload();
                }
            });
            mUploadProgress.setIndeterminate(false);
            mUploadProgress.setCancelable(false);
            mUploadProgress.show();


            // ProgressManager reports progress for requests to this URL made through a client it
            // wrapped, such as the one getUploadInstance builds.
            ProgressManager.getInstance().addRequestListener(DataUrl.getUrl("api/common/upload"), new ProgressListener() {
                @Override
                public void onProgress(ProgressInfo progressInfo) {
                    long currentBytes = progressInfo.getCurrentbytes();
                    int percent = 0;
                    Log.e("日志", "上传进度::"+currentBytes);
                    // Adds what Global.getFrontFileSize gives for the files counted as done to the
                    // current file's bytes, then scales by the batch total. With 300 from it, 200
                    // current bytes and a 1000-byte batch, (300 + 200) * 100 / 1000 = 50. The
                    // multiply is done in long before the int cast.
                    percent = (int) ((Global.getFrontFileSize(pathlist, mHasUploadedNum)+currentBytes)*100/fileAllSize);
                    mUploadProgress.setProgress(percent);
                }
                @Override
                public void onError(long id, Exception e) {
                    Log.e("日志", "上传出错" + e.getMessage());
                }
            });
        }else {
            mUploadProgress = null;
        }

        uploadUtils.setUploadTaskList(pathlist)
                .setUploadListener(new UploadAttachmentUtils.UploadAttachmentListener() {
            @Override
            public void uploadattachment(int returnCode, int pos, UploadAttachmentUtils.ImageAdapterMode mode) {
                if (returnCode == UploadAttachmentUtils.MSG_UPLOAD_COMPLETE) {   //all of attachment upload success
                    try {
                        if (mUploadProgress != null) {
                            mUploadProgress.cancel();
                            mUploadProgress.setProgress(0);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    listener.onAllSuccess(mUplodModelList);
                } else if (returnCode == UploadAttachmentUtils.MSG_UPLOAD_FAILURE) {  //atta upload interrupt
                    try {
                        if (mUploadProgress != null) {
                            mUploadProgress.cancel();
                            mUploadProgress.setProgress(0);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    listener.onInterrupt();
                } else if (returnCode == UploadAttachmentUtils.MSG_UPLOAD_SUCCESS) { //single atta upload success
                    if (mUploadProgress != null) {
                        // Set to pos + 1, so after the file at pos 1 succeeds, two files count as
                        // done for the next progress update; only tracked when a dialog exists,
                        // since only its listener reads it.
                        mHasUploadedNum = pos + 1;
                    }
                    // mUplodModelList is new for each batch, so onAllSuccess reports this batch only.
                    mUplodModelList.add(mode);
                    listener.onSingleSuccess(pos, mode);
                }
            }
        }).run();
    }

    /**
     * Reads the body for 200 or the error body otherwise and parses it with Gson into a
     * BaseDataBean. It then toasts msg or else message, saves a returned token, and on a body code
     * of 401 opens LoginActivity and posts MessageEvent(6). Text that is not valid JSON yields a
     * bean with code 400 and skips those steps, while an empty body parses to null, which is
     * returned as is.
     */
    @Override
    public BaseDataBean resolveResponse(retrofit2.Response<String> response) {
        String jsonString = "";
        int code = response.code();
        // Error bodies are read for every code other than 200, so a 401 or 502 reply is parsed too.
        if(code == 200){
            jsonString = response.body();
        }else{
            ResponseBody body = response.errorBody();
            try {
                // If reading fails, jsonString stays empty and the method ends up returning null.
                jsonString = body.string();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        Gson gson = new Gson();
        BaseDataBean db = null;
        try {
            db  = gson.fromJson(jsonString,BaseDataBean.class);
        }  catch (JsonSyntaxException e){
            e.printStackTrace();
            db = new BaseDataBean();
            db.code = 400;
            return db;
        }

        try {
            // msg wins over message when both are set.
            if(db != null && (!TextUtils.isEmpty(db.msg) || !TextUtils.isEmpty(db.message))){
                Global.showToast(TextUtils.isEmpty(db.msg)?db.message:db.msg, mContext);
            }

            if(db != null && db.response instanceof Map){
                try {
                    Map map = (Map)db.response;
                    // A non-empty top-level token is stored, and only otherwise is userinfo.token
                    // tried. A non-string value throws a ClassCastException that the inner catch
                    // swallows, so the 401 check still runs.
                    String token = (String)map.get("token");
                    if(!TextUtils.isEmpty(token)){
                        Global.serializeData(mContext, token, "token");
                    }else{
                        Map userinfo = (Map)map.get("userinfo");

                        if (userinfo != null) {
                            String mapToken = (String)userinfo.get("token");

                            if (!TextUtils.isEmpty(mapToken)) {
                                Global.serializeData(mContext, mapToken, "token");
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // This is the code field of the parsed body, not the HTTP status, so a 200 reply whose
            // body says 401 also opens the login screen.
            if(db != null && db.code == 401) {
                Intent intent = new Intent(mContext, LoginActivity.class);
                mContext.startActivity(intent);
                EventBus.getDefault().post(new MessageEvent(6));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return db;
    }



    public void postNetData(String url, BaseListener baseListener){
        if(TextUtils.isEmpty(url)){
            return;
        }

        postUrl = url;
        callRequest(mRetrointerface.postNetData(url, mQuestParam), baseListener);
    }



}
