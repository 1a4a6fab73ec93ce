/*
 * Runs AMap location updates for a bound screen and forwards each fix to the listener given at
 * bind time. A client binds and then calls StationWorkingBinder.getService with the order id,
 * destination and a start flag. That call configures and starts a new location client, either for
 * a single fix or, when starting, for repeated fixes with a foreground notification. Unbinding
 * stops and destroys the client and leaves the foreground state. The stored order id and
 * destination later build the notification's tap intent.
 */
package com.zenvivo.yuchaitwo.station;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Binder;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.zenvivo.yuchaitwo.R;
import com.zenvivo.yuchaitwo.application.YCApplication;

public class StationWorkingService extends Service implements AMapLocationListener {

    /**
     * ID passed to startForeground; onUnbind removes this notification with stopForeground(true).
     */
    private static final int StationWorkingServiceNotificationID = 101;

    private OnLocationChangedListener onLocationChangedListener;
    private AMapLocationClient mLocationClient;
    private AMapLocationClientOption mLocationOption;
    private String mOrderGooutOrderID;
    private String mDestAddress;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Each bind returns a new binder, and no location work starts until the caller invokes
        // getService on it.
        return new StationWorkingBinder();
    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        // Fixes are dropped while getService has not yet registered a listener.
        if (onLocationChangedListener != null) {
            onLocationChangedListener.OnLocationChanged(location);
        }
    }

    @Override
    public boolean onUnbind(Intent intent) {
        if (null != mLocationClient) {
            /**
             * 如果AMapLocationClient是在当前Activity实例化的，
             * 在Activity的onDestroy中一定要执行AMapLocationClient的onDestroy
             */
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
        }
        stopForeground(true);
        mLocationClient = null;

        // Returning false means the system will not call onRebind when clients bind again.
        return false;
    }

    /**
     * 前台服务
     */
    private void frontService() {
        Notification.Builder builder = new Notification.Builder(YCApplication.getInstance());
        // Tapping the notification opens the working screen for the order and destination stored
        // by the last getService call. FLAG_UPDATE_CURRENT refreshes the extras of an existing
        // pending intent that uses request code 0.
        Intent nfIntent = StationWorkingActivity.getStartIntent(this, mDestAddress, mOrderGooutOrderID);
        //设置PendingIntent
        builder.setContentIntent(PendingIntent.getActivity(this, 0, nfIntent, PendingIntent.FLAG_UPDATE_CURRENT))
                .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_launcher))  //设置下拉列表里的大图标
                .setContentTitle(getString(R.string.app_name)) //设置下拉列表里的标题
                .setSmallIcon(R.drawable.ic_launcher) //设置状态栏内的小图标
                .setContentText(getString(R.string.continue_location)) //设置上下文内容
                .setWhen(System.currentTimeMillis()); //设置该通知发生的时间

        // The built notification plays the default sound and stays shown while the service runs in
        // the foreground.
        Notification notification = builder.getNotification();
        notification.defaults = Notification.DEFAULT_SOUND; //设置为默认的声音
        startForeground(StationWorkingServiceNotificationID, notification);
    }

    public interface OnLocationChangedListener {
        /**
         * 定位成功后回调函数
         */
        void OnLocationChanged(AMapLocation amapLocation);
    }


    /**
     * getService both returns the service and configures and starts location, so it must be called
     * before any fix is delivered.
     */
    public class StationWorkingBinder extends Binder {
        /**
         * 获取当前Service的实例
         */
        public StationWorkingService getService(String mOrderGooutOrderID,
                                                String mDestAddress,
                                                boolean isStart,
                                                OnLocationChangedListener onLocationChangedListener) {

            StationWorkingService.this.mOrderGooutOrderID = mOrderGooutOrderID;
            StationWorkingService.this.mDestAddress = mDestAddress;
            StationWorkingService.this.onLocationChangedListener = onLocationChangedListener;

            //初始化定位参数
            if (mLocationOption == null) {
                // Created once per service instance and reused, with only the once-location flag
                // changing between calls. Fixes are requested every 1000 ms with a 20000 ms
                // request timeout, and mock locations are refused.
                mLocationOption = new AMapLocationClientOption();
                //设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
                mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
                mLocationOption.setInterval(1000);
                mLocationOption.setWifiActiveScan(false);//设置是否强制刷新WIFI，默认为强制刷新
                mLocationOption.setMockEnable(false);//设置是否允许模拟位置,默认为false，不允许模拟位置
                mLocationOption.setHttpTimeOut(20000);//设置定位请求超时时间，单位是毫秒，默认30000毫秒，建议超时时间不要低于8000毫秒。

            }

            // A start call requests continuous fixes and moves the service to the foreground;
            // otherwise only a single fix is requested.
            if (isStart) {
                mLocationOption.setOnceLocation(false);
                frontService();
            } else {
                mLocationOption.setOnceLocation(true);
            }
            //初始化定位
            mLocationClient = new AMapLocationClient(YCApplication.getInstance());
            //设置定位参数
            mLocationClient.setLocationOption(mLocationOption);
            // 设置定位监听
            mLocationClient.setLocationListener(StationWorkingService.this);

            // Starts the client created just above, which points at this service as its listener;
            // a new client is created on every getService call.
            mLocationClient.startLocation();
            return StationWorkingService.this;
        }
    }
}
