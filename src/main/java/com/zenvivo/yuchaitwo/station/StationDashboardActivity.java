/*
 * Builds a home screen of tappable tiles, each of which opens another screen, places a phone call,
 * shows a QR code dialog or resumes saved in-progress work. onCreate starts an asynchronous
 * version check whose answer may offer an update or require one. It then re-binds the push device
 * ID when it differs from the stored one, finds every tile, sizes them with fitPhone and sends
 * their clicks to onClick. fitPhone has to run after the views are found, because it rewrites each
 * tile's layout parameters from the screen width. The phone tile's call path runs through onClick
 * and onRequestPermissionsResult, which are linked by REQUEST_CODE_CALL_PHONE.
 */
package com.zenvivo.yuchaitwo.station;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.cazaea.sweetalert.SweetAlertDialog;
import com.zenvivo.yuchaitwo.BaseActivity;
import com.zenvivo.yuchaitwo.ChatIndexActivity;
import com.zenvivo.yuchaitwo.R;
import com.zenvivo.yuchaitwo.ServiceInfoActivity;
import com.zenvivo.yuchaitwo.SimpleWebActivity;
import com.zenvivo.yuchaitwo.application.YCApplication;
import com.zenvivo.yuchaitwo.helper.PreferenceHelper;
import com.zenvivo.yuchaitwo.helper.RetrofitHelper;
import com.zenvivo.yuchaitwo.helper.SaveRouteHelper;
import com.zenvivo.yuchaitwo.http.RetrofitModel;
import com.zenvivo.yuchaitwo.listener.WeatherButtonListener;
import com.zenvivo.yuchaitwo.model.Version;
import com.zenvivo.yuchaitwo.model.order.SumbitFormModel;
import com.zenvivo.yuchaitwo.troubleReportProcess.TroubleReportProcessListActivity;
import com.zenvivo.yuchaitwo.util.ActivityUtil;
import com.zenvivo.yuchaitwo.util.Utils;
import com.zenvivo.yuchaitwo.util.ViewUtil;
import com.zenvivo.yuchaitwo.view.QrcodeView;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Description: 服务站点主界面
 */

public class StationDashboardActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request code passed to requestPermissions for CALL_PHONE. onRequestPermissionsResult places
     * the call only when the result carries this same code.
     */
    private static final int REQUEST_CODE_CALL_PHONE = 1;
    /**
     * Outer container. fitPhone gives it the gutter padding, but it has no click listener.
     */
    private RelativeLayout layoutAll;
    private RelativeLayout layoutWorkServiceOrder;
    private RelativeLayout layoutCall;
    private RelativeLayout layoutGooutOrderList;
    private RelativeLayout layoutServiceSearch;
    private RelativeLayout layoutCompanyInfo;
    private RelativeLayout layoutServiceForum;
    private RelativeLayout layoutServiceEvaluate;
    private RelativeLayout layoutFaultHandle;
    private RelativeLayout layoutOnlineHelp;
    private RelativeLayout layoutServiceOrder;
    private RelativeLayout layoutCurrentWorking;
    private RelativeLayout layoutWeather;
    private RelativeLayout layoutShareQrCode;
    private RelativeLayout layoutUserCenter;
    /**
     * These two tiles are sized as wide tiles in fitPhone but get no click listener here.
     */
    private RelativeLayout layoutDoubleLeft;
    private RelativeLayout layoutDoubleRight;

    /**
     * Working state loaded by the current-working tile. It is read again on every tap, so each tap
     * acts on what storage holds at that moment.
     */
    private SumbitFormModel workingBean;
    /**
     * Set to this in onCreate, so the anonymous listeners can build intents and check permissions
     * with the activity as context.
     */
    Context mContext;
    /**
     * Kept as a field so that onDestroy can reach the version request while it is still in flight.
     */
    private Call<Version> requestVersion;
    /**
     * Intent for returning here. CLEAR_TOP together with SINGLE_TOP finishes any activities
     * stacked above an existing dashboard and reuses that instance instead of creating a second
     * one.
     */
    public static Intent getStartIntent(Context context) {
        Intent intent = new Intent(context, StationDashboardActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.station_dashborad);

        // onDestroy cancels the version check, so its dialog never comes after the dashboard is
        // gone.
        requestVersion = RetrofitHelper.getInstance(getString(R.string.yccsapi_host)).getService(RetrofitModel.class)
                .getAppVersion(PreferenceHelper.getInstance().getToken(), Utils.getVerName(YCApplication.getInstance()));

        // enqueue runs the request off the main thread. Retrofit on Android delivers onResponse
        // and onFailure back on the main thread, which is what allows these callbacks to show
        // dialogs.
        requestVersion.enqueue(new retrofit2.Callback<Version>() {
            @Override
            public void onResponse(Call<Version> call, Response<Version> response) {
                // 如果返回200状态码，并且实体数据不为空时
                if ((response.code() == 200 || response.code() == 201) && response.body() != null) {
                    final Version version = response.body();
                    // checkNewNewVersion decides from the server's version and minimum version.
                    // NEED_UPDATE gets an optional prompt, FORCE_UPDATE gets a prompt whose cancel
                    // closes the dashboard, and any other result shows nothing.
                    if (Utils.checkNewNewVersion(version.getVersion(), version.getMinimumVersion()) == Utils.NEED_UPDATE) {
                        // Optional update: confirming dismisses the prompt and opens the download
                        // URL through update.
                        SweetAlertDialog sDialog = new SweetAlertDialog(StationDashboardActivity.this, SweetAlertDialog.NORMAL_TYPE)
                                .setTitleText("有新版本！")
                                .setContentText("应用可以更新到新版本 " + version.getVersion() + "!")
                                .setCancelText(getString(R.string.common_return))
                                .setConfirmText(getString(R.string.common_confirm))
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        sweetAlertDialog.dismiss();
                                        update(version.getUrl());
                                    }
                                });
                        sDialog.show();

                    } else if (Utils.checkNewNewVersion(version.getVersion(), version.getMinimumVersion()) == Utils.FORCE_UPDATE) {
                        // Forced update: the text is the same as the optional prompt, but tapping
                        // cancel leaves the dashboard instead of only dismissing the prompt.
                        SweetAlertDialog sDialog = new SweetAlertDialog(StationDashboardActivity.this, SweetAlertDialog.NORMAL_TYPE)
                                .setTitleText("有新版本！")
                                .setContentText("应用可以更新到新版本 " + version.getVersion() + "!")
                                .setCancelText(getString(R.string.common_return))
                                .setConfirmText(getString(R.string.common_confirm))
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        sweetAlertDialog.dismiss();
                                        update(version.getUrl());
                                    }
                                })
                                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        // finish ends only this activity. Unlike update, it leaves
                                        // the process running.
                                        finish();
                                    }
                                });
                        sDialog.show();
                    }

                }
            }

            @Override
            public void onFailure(Call<Version> call, Throwable t) {
                // A failed or cancelled check only writes a log line, so the dashboard stays
                // usable and no prompt appears.
                Log.d("onFailure", "onFailure");
            }
        });

        // Device ID from the cloud push service. It is bound again only when it differs from the
        // installation ID stored in preferences, so an unchanged device skips the bind task.
        String installationId = PushServiceFactory.getCloudPushService().getDeviceId();
        if (!PreferenceHelper.getInstance().getInstallationId().equals(installationId)) {
            ActivityUtil.BindRegistrationIDTask(installationId);
        }

        // Every tile must be found before fitPhone runs, because fitPhone reads and rewrites each
        // one's layout params.
        layoutAll = (RelativeLayout) findViewById(R.id.layout_all);
        layoutWorkServiceOrder = (RelativeLayout) findViewById(R.id.layout_work_service_order);
        layoutCall = (RelativeLayout) findViewById(R.id.layout_call);
        layoutGooutOrderList = (RelativeLayout) findViewById(R.id.layout_goout_order_list);
        layoutServiceSearch = (RelativeLayout) findViewById(R.id.layout_service_search);
        layoutCompanyInfo = (RelativeLayout) findViewById(R.id.layout_company_info);
        layoutServiceForum = (RelativeLayout) findViewById(R.id.layout_service_forum);
        layoutServiceEvaluate = (RelativeLayout) findViewById(R.id.layout_service_evaluate);
        layoutFaultHandle = (RelativeLayout) findViewById(R.id.layout_fault_handle);
        layoutOnlineHelp = (RelativeLayout) findViewById(R.id.layout_online_help);
        layoutServiceOrder = (RelativeLayout) findViewById(R.id.layout_service_order);
        layoutCurrentWorking = (RelativeLayout) findViewById(R.id.layout_current_working);
        layoutWeather = (RelativeLayout) findViewById(R.id.layout_weather);
        layoutShareQrCode = (RelativeLayout) findViewById(R.id.layout_share_qr_code);
        layoutUserCenter = (RelativeLayout) findViewById(R.id.layout_user_center);
        layoutDoubleRight = (RelativeLayout) findViewById(R.id.layout_double_right);
        layoutDoubleLeft = (RelativeLayout) findViewById(R.id.layout_double_left);
        fitPhone();

        // Most tiles share this activity as their listener, and onClick tells them apart by view
        // id.
        layoutWorkServiceOrder.setOnClickListener(this);
        layoutCall.setOnClickListener(this);
        layoutGooutOrderList.setOnClickListener(this);
        layoutServiceSearch.setOnClickListener(this);
        layoutCompanyInfo.setOnClickListener(this);
        layoutServiceForum.setOnClickListener(this);
        layoutServiceEvaluate.setOnClickListener(this);
        layoutFaultHandle.setOnClickListener(this);
        layoutOnlineHelp.setOnClickListener(this);
        layoutServiceOrder.setOnClickListener(this);
        layoutCurrentWorking.setOnClickListener(this);
        // Weather has its own listener, so onClick has no case for this tile.
        layoutWeather.setOnClickListener(new WeatherButtonListener(this));
        layoutShareQrCode.setOnClickListener(this);
        layoutUserCenter.setOnClickListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        requestVersion.cancel();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The length check below covers an empty grantResults, which Android delivers when the
        // permission request is interrupted.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Places the hotline call that was confirmed before the permission was asked for; a
        // refusal places none.
        if (requestCode == REQUEST_CODE_CALL_PHONE && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:95098")));
        }
    }

    // 打开下载地址后结束进程
    private void update(String url) {
        // Whatever URL the server sent is handed to ACTION_VIEW, and the system picks the app that
        // handles it.
        Uri uri = Uri.parse(url);
        Intent it  = new Intent(Intent.ACTION_VIEW, uri);
        // NEW_TASK starts the viewer in its own task, so it stays open after this app's process is
        // killed below.
        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(it);
        // Killing the process ends every activity of this app at once, not only the dashboard.
        // startActivity has already handed the intent to the system, so the viewer still opens.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override
    public void onClick(View v) {
        // Routes taps by view id. A tile that has this listener but no case here falls to default
        // and does nothing.
        switch (v.getId()) {
            case R.id.layout_work_service_order:
                startActivity(new Intent(mContext, StationOrderListActivity.class));
                break;

            case R.id.layout_call:
                // 显示dialog
                SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(this, SweetAlertDialog.NORMAL_TYPE)
                        .setTitleText("是否拨打 95098")
                        .setCancelText(getString(R.string.common_cancel))
                        .setConfirmText(getString(R.string.common_confirm))
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismiss();
                                // ACTION_CALL places the call without opening the dialer and needs
                                // the CALL_PHONE permission. The dialog above is the only
                                // confirmation. Without the permission it is asked for, and
                                // onRequestPermissionsResult places the call once it is granted.
                                if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                                    startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:95098")));
                                } else {
                                    ActivityCompat.requestPermissions(StationDashboardActivity.this,
                                            new String[]{Manifest.permission.CALL_PHONE}, REQUEST_CODE_CALL_PHONE);
                                }
                            }
                        });
                sweetAlertDialog.show();
                break;

            case R.id.layout_goout_order_list:
                startActivity(new Intent(mContext, StationGooutOrderListActivity.class));
                break;

            case R.id.layout_service_search:
                startActivity(new Intent(mContext, ServiceInfoActivity.class));
                break;

            case R.id.layout_company_info:
                // Opens the generic web screen, which takes its page title and address from the
                // "title" and "url" extras.
                Intent intent = new Intent(this, SimpleWebActivity.class);
                intent.putExtra("title", "企业资讯");
                intent.putExtra("url", getString(R.string.news_url));
                startActivity(intent);
                break;

            case R.id.layout_service_forum:
                Intent serviceForumIntent = new Intent(this, SimpleWebActivity.class);
                serviceForumIntent.putExtra("title", "服务论坛");
                // The forum address is the API host plus the token-login path, with the stored
                // token appended as the token query value.
                String url = getString(R.string.yccsapi_host) + "/forum/token-login/?token=" + PreferenceHelper.getInstance().getToken();
                serviceForumIntent.putExtra("url", url);
                startActivity(serviceForumIntent);
                break;

            case R.id.layout_fault_handle:
                startActivity(TroubleReportProcessListActivity.getStartIntent(this));
                break;

            case R.id.layout_online_help:
                // Opens the chat index in its STATION_TYPE mode.
                Intent chatIndexIntent = ChatIndexActivity.getStartIntent(mContext, ChatIndexActivity.STATION_TYPE);
                startActivity(chatIndexIntent);
                break;

            case R.id.layout_service_order:
                Intent stationServiceOrderListIntent = StationServiceOrderListActivity.getStartIntent(this);
                startActivity(stationServiceOrderListIntent);
                break;

            case R.id.layout_current_working:
                // State is read from storage, keyed by the saved working record ID. A null result
                // means there is no saved work, and a toast is shown instead.
                workingBean = SaveRouteHelper.loadWorkingState(PreferenceHelper.getInstance().getWorkingRecordID());
                if (workingBean != null) {
                    // A finished job shows a warning built from the need-upload strings. Confirm
                    // opens StationUserActivity, and cancel only closes the warning.
                    if (workingBean.isFinished()) {
                        new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE)
                                .setCancelText(getString(R.string.common_cancel))
                                .setTitleText(getString(R.string.need_upload_title))
                                .setContentText(getString(R.string.need_upload_text))
                                .setConfirmText(getString(R.string.common_confirm))
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        sweetAlertDialog.dismiss();
                                        startActivity(new Intent(mContext, StationUserActivity.class));
                                    }
                                })
                                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        sweetAlertDialog.dismiss();
                                    }
                                })
                                .show();
                    } else {
                        // Unfinished work resumes in StationWorkingActivity with the saved
                        // destination and goout order ID.
                        Intent startIntent = StationWorkingActivity.getStartIntent(this, workingBean.getDestination(), workingBean.getOrderGooutOrderID());
                        startActivity(startIntent);
                    }
                } else {
                    Toast.makeText(this, getString(R.string.no_working), Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.layout_share_qr_code:
                // Plain Dialog with its title bar removed. requestWindowFeature has to be called
                // before setContentView, or the window rejects the feature.
                final Dialog dialog = new Dialog(this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

                // The QrcodeView is built in code and not kept, so each tap creates a new dialog
                // and a new view.
                QrcodeView qrcodeView = new QrcodeView(this);
                dialog.setContentView(qrcodeView);
                dialog.show();
                break;

            case R.id.layout_user_center:
                startActivity(new Intent(mContext, StationUserActivity.class));
                break;

            default:
                break;
        }
    }

    /**
     * Sizes the tiles for a two-column grid based on the screen width. Example: with a width of
     * 1080 px and dip2px returning 27, boxWidth is (1080 - 81) / 2 = 499, boxHeight is 249 and
     * singlePadding is 13. Each tile becomes square (499 x 499), wide (499 x 249) or small (236 x
     * 249).
     */
    private void fitPhone() {
        WindowManager mWindowManager = getWindowManager();
        DisplayMetrics metrics = new DisplayMetrics();
        mWindowManager.getDefaultDisplay().getMetrics(metrics);
        int windowWidth = metrics.widthPixels;

        // The same padding value serves as the outer padding and as the gap between columns, which
        // is why three of them are subtracted from the width below.
        int padding = ViewUtil.dip2px(this, 9.0f);
        layoutAll.setPadding(padding, padding, padding, padding);

        // Three gutters (left, middle and right) share the row with two columns. Integer division
        // drops any odd pixel.
        int boxWidth = (windowWidth - padding * 3) / 2;
        int boxHeight = boxWidth / 2;

        // Half a gutter, which is taken off the width of each small tile.
        int singlePadding = padding / 2;

        ViewGroup.LayoutParams params;

        // Each block edits the params object the view already has and sets it back, so the view is
        // laid out again at its new size.
        params = layoutWorkServiceOrder.getLayoutParams();
        params.width = boxWidth;
        params.height = boxWidth;
        layoutWorkServiceOrder.setLayoutParams(params);

        params = layoutCall.getLayoutParams();
        params.width = boxWidth;
        params.height = boxHeight;
        layoutCall.setLayoutParams(params);

        params = layoutGooutOrderList.getLayoutParams();
        params.width = boxWidth;
        params.height = boxWidth;
        layoutGooutOrderList.setLayoutParams(params);

        params = layoutServiceSearch.getLayoutParams();
        params.width = boxWidth;
        params.height = boxWidth;
        layoutServiceSearch.setLayoutParams(params);

        params = layoutFaultHandle.getLayoutParams();
        params.width = boxWidth;
        params.height = boxWidth;
        layoutFaultHandle.setLayoutParams(params);

        params = layoutCompanyInfo.getLayoutParams();
        // Small tile. In the example it is 236 wide, so two small tiles plus one full gutter give
        // 236 * 2 + 27 = 499, the width of one column.
        params.width = boxHeight - singlePadding;
        params.height = boxHeight;
        layoutCompanyInfo.setLayoutParams(params);

        params = layoutServiceForum.getLayoutParams();
        params.width = boxWidth;
        params.height = boxHeight;
        layoutServiceForum.setLayoutParams(params);

        params = layoutServiceEvaluate.getLayoutParams();
        params.width = boxWidth;
        params.height = boxHeight;
        layoutServiceEvaluate.setLayoutParams(params);

        params = layoutOnlineHelp.getLayoutParams();
        params.width = boxWidth;
        params.height = boxHeight;
        layoutOnlineHelp.setLayoutParams(params);

        params = layoutServiceOrder.getLayoutParams();
        params.width = boxWidth;
        params.height = boxWidth;
        layoutServiceOrder.setLayoutParams(params);

        params = layoutCurrentWorking.getLayoutParams();
        params.width = boxWidth;
        params.height = boxWidth;
        layoutCurrentWorking.setLayoutParams(params);

        params = layoutUserCenter.getLayoutParams();
        params.width = boxHeight - singlePadding;
        params.height = boxHeight;
        layoutUserCenter.setLayoutParams(params);

        params = layoutWeather.getLayoutParams();
        params.width = boxHeight - singlePadding;
        params.height = boxHeight;
        layoutWeather.setLayoutParams(params);

        params = layoutShareQrCode.getLayoutParams();
        params.width = boxHeight - singlePadding;
        params.height = boxHeight;
        layoutShareQrCode.setLayoutParams(params);

        params = layoutDoubleRight.getLayoutParams();
        params.width = boxWidth;
        params.height = boxHeight;
        layoutDoubleRight.setLayoutParams(params);

        params = layoutDoubleLeft.getLayoutParams();
        params.width = boxWidth;
        params.height = boxHeight;
        layoutDoubleLeft.setLayoutParams(params);
    }

}
