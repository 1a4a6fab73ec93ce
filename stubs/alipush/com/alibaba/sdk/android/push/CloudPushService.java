// Stand-in for Alibaba Cloud Push's CloudPushService (com.alibaba.sdk.android.push): this
// install's push device id and its registration.
package com.alibaba.sdk.android.push;

import android.content.Context;

public interface CloudPushService {

    /**
     * The id of this install, the same on every call.
     */
    String getDeviceId();

    /**
     * Registers this install for push; the callback runs on the main thread.
     */
    void register(Context context, CommonCallback callback);
}
