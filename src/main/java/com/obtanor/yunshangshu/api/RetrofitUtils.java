/*
 * Builds one Retrofit instance on first use and hands it out. Its OkHttp client reads the stored
 * token at the moment of each request, so a token saved after login applies to later requests
 * without rebuilding anything.
 */
package com.obtanor.yunshangshu.api;

import android.text.TextUtils;

import com.obtanor.yunshangshu.app.App;
import com.obtanor.yunshangshu.utils.Constant;
import com.obtanor.yunshangshu.utils.SharedPreferencesUtils;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit 单例；登录后保存的 token 随每个请求放在 token 头里
 */
public class RetrofitUtils {

    private static RetrofitUtils instance;
    private final Retrofit retrofit;

    private RetrofitUtils() {
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(chain -> {
                    Request request = chain.request();
                    String token = (String) SharedPreferencesUtils.getParam(App.getContext(), "key_system_token", "");
                    // With no stored token, which is empty by default, the request goes out
                    // unchanged and without the header.
                    if (!TextUtils.isEmpty(token)) {
                        // header() replaces any token header the request already had rather than
                        // adding a second one.
                        request = request.newBuilder().header("token", token).build();
                    }
                    return chain.proceed(request);
                })
                .build();
        retrofit = new Retrofit.Builder()
                .baseUrl(Constant.BASE_URL)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    /**
     * Synchronized so that concurrent first calls still create a single instance.
     */
    public static synchronized RetrofitUtils get() {
        if (instance == null) {
            instance = new RetrofitUtils();
        }
        return instance;
    }

    public Retrofit retrofit() {
        return retrofit;
    }
}
