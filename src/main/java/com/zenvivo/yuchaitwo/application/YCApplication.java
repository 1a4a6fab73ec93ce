package com.zenvivo.yuchaitwo.application;

import android.app.Application;
import android.util.Log;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;

import io.realm.Realm;
import io.realm.RealmConfiguration;

/**
 * The app's Application. Its instance serves as the Context of helpers, and it holds the one open
 * Realm of the process. Umeng analytics needs no set-up here: BaseActivity reports to it.
 */
public class YCApplication extends Application {

    private static final String TAG = "YCApplication";

    private static YCApplication sInstance;

    private Realm mRealm;

    public static YCApplication getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        // Set first: PreferenceHelper and Constant.Path read the instance while initialising.
        sInstance = this;
        super.onCreate();

        Realm.init(this);
        Realm.setDefaultConfiguration(new RealmConfiguration.Builder().build());

        initCloudChannel();
    }

    /**
     * The Realm of this process. It stays open, so objects it returned stay valid.
     */
    public Realm getRealmInstance() {
        if (mRealm == null) {
            mRealm = Realm.getDefaultInstance();
        }
        return mRealm;
    }

    /**
     * Registers the device with Alibaba Cloud push; the dashboards bind its device id at login.
     */
    private void initCloudChannel() {
        PushServiceFactory.init(this);
        CloudPushService pushService = PushServiceFactory.getCloudPushService();
        pushService.register(this, new CommonCallback() {
            @Override
            public void onSuccess(String response) {
                Log.d(TAG, "init cloudchannel success");
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                Log.d(TAG, "init cloudchannel failed -- errorcode:" + errorCode + " -- errorMessage:" + errorMessage);
            }
        });
    }
}
