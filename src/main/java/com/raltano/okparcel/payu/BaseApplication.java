/*
 * Application subclass that holds one Environment value for the whole process, set to SANDBOX in
 * onCreate and read through getEnvironment.
 */
package com.raltano.okparcel.payu;

import android.app.Application;

public class BaseApplication extends Application {
    Environment environment;

    public Environment getEnvironment() {
        return environment;
    }

    public void setEnvironment(Environment environment) {
        this.environment = environment;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        setEnvironment(Environment.SANDBOX);
    }
}
