/*
 * Initializes the Facebook SDK with the application context when the application object is
 * created.
 */
package com.rallelio.jshow;

import android.app.Application;

import com.facebook.FacebookSdk;

public class MyApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();

        FacebookSdk.sdkInitialize(getApplicationContext());
    }
}
