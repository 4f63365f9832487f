/*
 * Declares the two Retrofit calls the presenters use. One sends a form-encoded POST of a string
 * map and the other a multipart POST of named parts plus one file part. Both post to a per-call
 * URL and return the raw body as a String.
 */
package com.dalnoren.xinyann.retrofit.utils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Url;

public interface APIUrlInterface {
    @FormUrlEncoded
    @POST
    Call<String> postNetData(@Url String url, @FieldMap HashMap<String, String> map);

    @Multipart
    @POST
    Call<String> uploadFiles(@Url String url, @PartMap Map<String, RequestBody> map, @Part MultipartBody.Part body);
}
