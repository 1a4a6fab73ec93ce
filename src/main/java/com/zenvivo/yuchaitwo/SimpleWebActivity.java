/*
 * Shows the page named by the "url" extra in a JavaScript-enabled WebView, with the "title" extra
 * as the navbar title. Every link the page follows goes through shouldOverrideUrlLoading. Links
 * starting with "tel:" open the dialer. Links with navMode=app and a non-empty coordinate start a
 * one-shot AMap location fix, and onLocationChanged then passes the current position and
 * mDestLatLng to amapNavigate. Any other link is loaded in the same WebView with an extra request
 * header. A progress dialog covers each load or fix and is dismissed when a page finishes or a
 * location arrives.
 */
package com.zenvivo.yuchaitwo;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.navi.model.NaviLatLng;
import com.zenvivo.yuchaitwo.util.DialogUtil;
import com.zenvivo.yuchaitwo.util.StringUtil;

import java.util.HashMap;

public class SimpleWebActivity extends BaseActivity implements AMapLocationListener {

    private static final String TAG = "SimpleWebActivity";

    protected WebView mWebView;

    //声明AMapLocationClient类对象
    protected AMapLocationClient mLocationClient = null;
    //声明AMapLocationClientOption对象
    protected AMapLocationClientOption mLocationOption = null;
    /**
     * Replaced by a new dialog for each navigation link; both onPageFinished and onLocationChanged
     * dismiss whichever dialog is current.
     */
    protected ACProgressFlower mProgressDialog;
    /**
     * Written in the link handler before the fix starts and read in onLocationChanged, so it
     * always holds the destination of the latest navigation link.
     */
    protected NaviLatLng mDestLatLng;

    protected void initNavbar() {
        setNavbarTitle(getIntent().getStringExtra("title"));
        setNavbarBackButtonVisible(true);
        getNavbarBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The "can_go_back" extra defaults to true; when false, back always closes the screen
        // instead of stepping back through web history.
        boolean canBack = getIntent().getBooleanExtra("can_go_back", true);
        if (canBack && mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.simple_web);

        initNavbar();

        // Shown before the first load and dismissed in onPageFinished.
        mProgressDialog = DialogUtil.getProgressDialog(this, "载入中", true);
        mProgressDialog.show();

        mWebView = (WebView) findViewById(R.id.webview);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true at the end means the WebView never loads a link on its own; each
                // branch below decides what happens to it.
                Log.d(TAG, "URL: " + url);
                if (url.startsWith("tel:")) {
                    // ACTION_DIAL only fills in the number in the dialer and does not place the
                    // call.
                    startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(url)));
                } else {
                    // E.g. "...?navMode=app&coordinate=113.3,23.1" gives navMode "app" and
                    // coordinate "113.3,23.1", which takes the location branch.
                    String navMode = Uri.parse(url).getQueryParameter("navMode");
                    String coordinate = Uri.parse(url).getQueryParameter("coordinate");
                    // navMode must equal "app" exactly and coordinate must be non-empty; a missing
                    // parameter yields null and falls through to a normal page load.
                    if (navMode != null && navMode.equals("app") && !StringUtil.IsEmptyOrNullString(coordinate)) {
                        mProgressDialog = DialogUtil.getProgressDialog(SimpleWebActivity.this, "定位中", true);
                        mProgressDialog.show();
                        mDestLatLng = parseLatLngFromString(coordinate);
                        // The client and its options are built only on the first navigation link
                        // and kept until onDestroy; every link starts a new one-shot fix.
                        if (null == mLocationClient) {
                            mLocationOption = new AMapLocationClientOption();
                            //设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
                            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
                            //设置是否允许模拟位置
                            mLocationOption.setMockEnable(false);
                            //设置联网超时时间
                            mLocationOption.setHttpTimeOut(30000);
                            //设置是否只定位一次,默认为false
                            mLocationOption.setOnceLocation(true);
                            //初始化定位
                            mLocationClient = new AMapLocationClient(getApplicationContext());
                            //给定位客户端对象设置定位参数
                            mLocationClient.setLocationOption(mLocationOption);
                            //设置定位回调监听
                            mLocationClient.setLocationListener(SimpleWebActivity.this);
                        }
                        //启动定位
                        mLocationClient.startLocation();
                    } else {
                        // Only links followed from within the page carry the "CloudistFlag: app"
                        // header; the first load in onCreate is sent without it.
                        HashMap<String, String> extraHeaders = new HashMap<String, String>();
                        extraHeaders.put("CloudistFlag", "app");
                        view.loadUrl(url, extraHeaders);
                    }
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Guards against the case where no dialog has been created.
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                }
            }
        });
        // Pinch zoom stays available while the on-screen zoom buttons are hidden.
        mWebView.getSettings().setSupportZoom(true);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setBuiltInZoomControls(true);
        mWebView.getSettings().setDisplayZoomControls(false);

        String url = getIntent().getStringExtra("url");
        // The first page is loaded without the extra header used for in-page links.
        mWebView.loadUrl(url);
    }

    // "经度,纬度"
    protected NaviLatLng parseLatLngFromString(String coordinate) {
        // The split must give at least two parts, so "113.3,23.1" becomes latitude 23.1 and
        // longitude 113.3; fewer parts throws ArrayIndexOutOfBoundsException and a non-numeric
        // part throws NumberFormatException.
        String[] coord = coordinate.split(",");
        return new NaviLatLng(Double.valueOf(coord[1]), Double.valueOf(coord[0]));
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Dismissed whether or not the fix succeeded.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
        // AMap reports success as error code 0; on any other code the user only sees the dialog
        // close and no navigation starts.
        if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
            NaviLatLng srcLatLng = new NaviLatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
            amapNavigate(this, srcLatLng, mDestLatLng);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops any fix still pending and releases the client; clearing the field means a later
        // navigation link would build a new one.
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
        }
        mLocationClient = null;
    }


}
