/*
 * Application subclass whose onCreate only calls the superclass implementation.
 */
package com.example.appbets;

import android.app.Application;

public class MyApp extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
    }
}
