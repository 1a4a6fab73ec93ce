// Stand-in for Alibaba Cloud Push's PushServiceFactory (com.alibaba.sdk.android.push.noonesdk):
// sets up the push service for the application and hands it out.
package com.alibaba.sdk.android.push.noonesdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;

import java.util.UUID;

public class PushServiceFactory {

    private static CloudPushService sService;

    /**
     * Sets up the service; call it once, from the Application, before getCloudPushService.
     */
    public static synchronized void init(Context context) {
        Context appContext = context.getApplicationContext();
        sService = new LocalPushService(appContext != null ? appContext : context);
    }

    public static synchronized CloudPushService getCloudPushService() {
        return sService;
    }

    /**
     * The device id is made once, from a random UUID, and kept in the SharedPreferences file
     * "cloud_push_service" (key "device_id"), so it stays the same for this install. register
     * reports success, with the device id as the response.
     */
    private static class LocalPushService implements CloudPushService {
        private static final String PREFS_NAME = "cloud_push_service";
        private static final String KEY_DEVICE_ID = "device_id";

        private final Context mContext;

        LocalPushService(Context context) {
            mContext = context;
        }

        @Override
        public synchronized String getDeviceId() {
            SharedPreferences preferences = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            String deviceId = preferences.getString(KEY_DEVICE_ID, null);
            if (deviceId == null) {
                deviceId = UUID.randomUUID().toString().replace("-", "");
                preferences.edit().putString(KEY_DEVICE_ID, deviceId).commit();
            }
            return deviceId;
        }

        @Override
        public void register(Context context, final CommonCallback callback) {
            final String deviceId = getDeviceId();
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(deviceId);
                }
            });
        }
    }
}
