package com.example.appbets;

import android.os.Handler;
import android.os.Looper;

import bet.Category;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The one Retrofit of the app. The server's address is the system property "appbets.base_url",
 * read at each call, so a run can point the app at another server.
 */
public class RetrofitClient {
    public static final String BASE_URL_PROPERTY = "appbets.base_url";
    private static final String DEFAULT_BASE_URL = "https://server.example:8443/futebol1/futebol1/";
    private static Retrofit retrofit;

    public static String getBaseUrl() {
        return System.getProperty(BASE_URL_PROPERTY, DEFAULT_BASE_URL);
    }

    public static synchronized Retrofit getRetrofitInstance() {
        if (retrofit == null || !retrofit.baseUrl().toString().equals(getBaseUrl())) {
            // The day lists send "matches" as an array or as a single object.
            Gson gson = new GsonBuilder()
                    .registerTypeAdapter(Category.class, new Category.CategoryDeserializer())
                    .create();
            Handler mainHandler = new Handler(Looper.getMainLooper());
            retrofit = new Retrofit.Builder()
                    .baseUrl(getBaseUrl())
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    // The callbacks touch views, so they run on the main thread.
                    .callbackExecutor(mainHandler::post)
                    .build();
        }
        return retrofit;
    }
}
