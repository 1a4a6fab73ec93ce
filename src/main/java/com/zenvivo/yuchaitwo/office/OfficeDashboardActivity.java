/*
 * Shows the office user's home screen: a grid of tiles, each opening another screen, a web page or
 * a QR code dialog. onCreate first starts an asynchronous version check, then rebinds the push
 * device id if it changed, looks up the tiles, sizes them with fitPhone and routes their clicks to
 * onClick. The pending version request is kept in a field so onDestroy can cancel it. Choosing to
 * update opens the download link and then kills the app's process, so the dashboard never resumes
 * after that choice.
 */
package com.zenvivo.yuchaitwo.office;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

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
import com.zenvivo.yuchaitwo.http.RetrofitModel;
import com.zenvivo.yuchaitwo.model.Version;
import com.zenvivo.yuchaitwo.troubleReportProcess.TroubleReportProcessListActivity;
import com.zenvivo.yuchaitwo.util.ActivityUtil;
import com.zenvivo.yuchaitwo.util.Utils;
import com.zenvivo.yuchaitwo.util.ViewUtil;
import com.zenvivo.yuchaitwo.view.QrcodeView;

import java.net.HttpURLConnection;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OfficeDashboardActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Outer container of the grid; fitPhone only gives it padding, and it gets no click listener.
     */
    private RelativeLayout layoutAll;
    private RelativeLayout layoutDistributeServiceOrder;
    private RelativeLayout layoutGooutOrderCheck;
    private RelativeLayout layoutServiceSearch;
    private RelativeLayout layoutWeather;
    private RelativeLayout layoutCompanyInfo;
    private RelativeLayout layoutServiceForum;
    private RelativeLayout layoutFaultHandleCheck;
    private RelativeLayout layoutOnlineHelp;
    private RelativeLayout layoutUserCenter;
    private RelativeLayout layoutShareQrCode;
    /**
     * The two row containers are sized by fitPhone like the tiles but get no click listener,
     * unlike the ten tiles above them.
     */
    private RelativeLayout layoutDoubleRight;
    private RelativeLayout layoutDoubleLeft;

    /**
     * Same object as this, set in onCreate before any click can arrive; the click handlers use it
     * as the Intent context.
     */
    Context mContext;
    /**
     * Kept only so onDestroy can cancel the version check if it is still pending.
     */
    private Call<Version> requestVersion;

    /**
     * CLEAR_TASK together with NEW_TASK removes every activity already in the target task, so the
     * dashboard becomes the root and pressing back from it leaves the app.
     */
    public static Intent getStartIntent(Context context) {
        Intent intent = new Intent(context, OfficeDashboardActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.office_dashborad);

        mContext = this;


        // The version check runs asynchronously on every creation, so its dialog can appear after
        // the tiles are already shown; onDestroy cancels it, so none appears once the dashboard
        // is gone.
        RetrofitModel service = RetrofitHelper.getInstance(getString(R.string.yccsapi_host)).getService(RetrofitModel.class);
        // The request carries the stored session token and the installed version name, read from
        // the application context.
        requestVersion = service.getAppVersion(
                PreferenceHelper.getInstance().getToken(),
                Utils.getVerName(YCApplication.getInstance())
        );
        requestVersion.enqueue(new Callback<Version>() {
            @Override
            public void onResponse(Call<Version> call, Response<Version> response) {
                // Only status 200 or 201 with a body goes on; any other status or an empty body
                // shows nothing and the dashboard stays usable.
                if (response.code() == HttpURLConnection.HTTP_OK || response.code() == HttpURLConnection.HTTP_CREATED) {
                    if (response.body() != null) {
                        final Version version = response.body();

                        // checkNewNewVersion is called again in the else branch with the same two
                        // arguments; any result other than NEED_UPDATE or FORCE_UPDATE shows no
                        // dialog.
                        if (Utils.checkNewNewVersion(
                                version.getVersion(),
                                version.getMinimumVersion()
                        ) == Utils.NEED_UPDATE) {
                            // Optional update: no cancel listener is set here, while the forced
                            // dialog below differs only by a cancel listener that finishes the
                            // activity.
                            SweetAlertDialog dialog = new SweetAlertDialog(OfficeDashboardActivity.this, SweetAlertDialog.NORMAL_TYPE);
                            dialog.setTitleText("有新版本！")
                                    .setContentText("应用可以更新到新版本 " + version.getVersion() + "!")
                                    .setCancelText(getString(R.string.common_return))
                                    .setConfirmText(getString(R.string.common_confirm))
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            sweetAlertDialog.dismiss();
                                            // update opens the link and then ends the process, so
                                            // no code of the app runs after this call.
                                            update(version.getUrl());
                                        }
                                    }).show();
                        } else if (Utils.checkNewNewVersion(
                                version.getVersion(),
                                version.getMinimumVersion()
                        ) == Utils.FORCE_UPDATE) {
                            SweetAlertDialog dialog = new SweetAlertDialog(OfficeDashboardActivity.this, SweetAlertDialog.NORMAL_TYPE);
                            dialog.setTitleText("有新版本！")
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
                                        public void onClick(SweetAlertDialog sDialog) {
                                            // Declining a forced update closes the dashboard
                                            // instead of leaving it usable.
                                            finish();
                                        }
                                    }).show();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<Version> call, Throwable t) {
                // A failed check is only logged; the dashboard works without it.
                Log.d("onFailure", "onFailure");
            }
        });

        // BindRegistrationIDTask runs only when the push service's device id differs from the one
        // stored in preferences, so it is skipped when the id is unchanged.
        String installationId = PushServiceFactory.getCloudPushService().getDeviceId();
        if (!PreferenceHelper.getInstance().getInstallationId().equals(installationId)) {
            ActivityUtil.BindRegistrationIDTask(installationId);
        }


        // Every id below must exist in office_dashborad, since fitPhone and the listener calls use
        // these fields without null checks.
        this.layoutAll = findViewById(R.id.layout_all);
        this.layoutDistributeServiceOrder = findViewById(R.id.layout_distribute_service_order);
        this.layoutGooutOrderCheck = findViewById(R.id.layout_goout_order_check);
        this.layoutServiceSearch = findViewById(R.id.layout_service_search);
        this.layoutWeather = findViewById(R.id.layout_weather);
        this.layoutCompanyInfo = findViewById(R.id.layout_company_info);
        this.layoutServiceForum = findViewById(R.id.layout_service_forum);
        this.layoutFaultHandleCheck = findViewById(R.id.layout_fault_handle_check);
        this.layoutOnlineHelp = findViewById(R.id.layout_online_help);
        this.layoutUserCenter = findViewById(R.id.layout_user_center);
        this.layoutShareQrCode = findViewById(R.id.layout_share_qr_code);
        this.layoutDoubleRight = findViewById(R.id.layout_double_right);
        this.layoutDoubleLeft = findViewById(R.id.layout_double_left);

        // Must run after the lookups above, because it rewrites each view's existing layout
        // params.
        fitPhone();

        // All ten tiles share this activity as listener; onClick tells them apart by view id.
        layoutDistributeServiceOrder.setOnClickListener(this);
        layoutGooutOrderCheck.setOnClickListener(this);
        layoutServiceSearch.setOnClickListener(this);
        layoutWeather.setOnClickListener(this);
        layoutCompanyInfo.setOnClickListener(this);
        layoutServiceForum.setOnClickListener(this);
        layoutFaultHandleCheck.setOnClickListener(this);
        layoutOnlineHelp.setOnClickListener(this);
        layoutUserCenter.setOnClickListener(this);
        layoutShareQrCode.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // requestVersion is always set in onCreate before this can run.
        requestVersion.cancel();
    }

    private void update(String url) {
        // The URL comes from the version response and is handed to whatever app handles
        // ACTION_VIEW for it.
        Uri uri = Uri.parse(url);
        Intent it = new Intent(Intent.ACTION_VIEW, uri);

        //设置Intent的Flag为FLAG_ACTIVITY_NEW_TASK
        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        startActivity(it);

        // Killing the process right after startActivity ends the app at once, with no further
        // lifecycle callbacks; the viewer started above lives in its own task, so it stays open.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override
    public void onClick(View v) {
        Intent startIntent;
        // Each case opens one screen or dialog; an id without a case falls to default and does
        // nothing.
        switch (v.getId()) {
            case R.id.layout_distribute_service_order:
                startIntent = new Intent(mContext, OfficeOrderListActivity.class);
                startActivity(startIntent);
                break;
            case R.id.layout_goout_order_check:
                startIntent = new Intent(mContext, OfficeGooutOrderListActivity.class);
                startActivity(startIntent);
                break;
            case R.id.layout_service_search:
                startIntent = new Intent(mContext, ServiceInfoActivity.class);
                startActivity(startIntent);
                break;
            case R.id.layout_weather:
                // redirectWeatherActivity is not declared in this class, so it comes from a
                // superclass.
                redirectWeatherActivity(mContext);
                break;
            case R.id.layout_company_info:
                Intent intentSimpleWeb = new Intent(mContext, SimpleWebActivity.class);
                // SimpleWebActivity receives the page title and address through the title and url
                // extras.
                intentSimpleWeb.putExtra("title", "企业资讯");
                intentSimpleWeb.putExtra("url", getString(R.string.news_url));
                startActivity(intentSimpleWeb);
                break;
            case R.id.layout_service_forum:
                Intent serviceForumIntent = new Intent(this, SimpleWebActivity.class);
                serviceForumIntent.putExtra("title", "服务论坛");
                // The forum address appends the stored session token as a query parameter to the
                // token-login path on the API host.
                String url = getString(R.string.yccsapi_host)+"/forum/token-login/?token="+PreferenceHelper.getInstance().getToken();
                serviceForumIntent.putExtra("url", url);
                startActivity(serviceForumIntent);
                break;
            case R.id.layout_fault_handle_check:
                startActivity(TroubleReportProcessListActivity.getStartIntent(this));
                break;
            case R.id.layout_online_help:
                Intent intentChatIndex = ChatIndexActivity.getStartIntent(mContext, ChatIndexActivity.OFFICE_TYPE);
                startActivity(intentChatIndex);
                break;
            case R.id.layout_user_center:
                startIntent = new Intent(mContext, OfficeUserActivity.class);
                startActivity(startIntent);
                break;
            case R.id.layout_share_qr_code:
                // The QR code sits in a plain dialog without a title bar; requestWindowFeature has
                // to come before setContentView, or the window throws.
                Dialog qrcodeDialog = new Dialog(this);
                qrcodeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                qrcodeDialog.setContentView(new QrcodeView(this));
                qrcodeDialog.show();
                break;
            default:
                break;
        }
    }

    // Sizes the dashboard tiles relative to the screen width
    private void fitPhone() {
        WindowManager manager = getWindowManager();
        DisplayMetrics outMetrics = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(outMetrics);
        int windowWidth = outMetrics.widthPixels;
        // The gap between tiles and around the grid: 9 dp converted to pixels for this screen.
        int spacing = ViewUtil.dip2px(this, 9F);

        //container
        this.layoutAll.setPadding(spacing, spacing, spacing, spacing);

        // Two columns of width standard fit with three gaps (left, middle, right). With a 1080 px
        // screen and spacing 27: standard = (1080 - 81) / 2 = 499, halfStandard = 249, halfSpacing
        // = 13, so a half tile is 236 wide and 249 tall, and 236 + 27 + 236 = 499 fills one
        // column; integer division loses at most a pixel or two.
        int standard = (windowWidth - spacing * 3) / 2;
        int halfStandard = standard / 2;
        int halfSpacing = spacing / 2;

        // Full tiles are square, standard by standard.
        ViewGroup.LayoutParams params = this.layoutDistributeServiceOrder.getLayoutParams();
        params.width = standard;
        params.height = standard;
        this.layoutDistributeServiceOrder.setLayoutParams(params);

        params = this.layoutGooutOrderCheck.getLayoutParams();
        params.width = standard;
        params.height = standard;
        this.layoutGooutOrderCheck.setLayoutParams(params);

        params = this.layoutServiceSearch.getLayoutParams();
        params.width = standard;
        params.height = standard;
        this.layoutServiceSearch.setLayoutParams(params);

        params = this.layoutWeather.getLayoutParams();
        // Half tiles are halfStandard - halfSpacing wide, so two of them with one gap between fill
        // exactly one column width.
        params.width = halfStandard - halfSpacing;
        params.height = halfStandard;
        this.layoutWeather.setLayoutParams(params);

        params = this.layoutCompanyInfo.getLayoutParams();
        params.width = halfStandard - halfSpacing;
        params.height = halfStandard;
        this.layoutCompanyInfo.setLayoutParams(params);

        params = this.layoutServiceForum.getLayoutParams();
        params.width = standard;
        params.height = standard;
        this.layoutServiceForum.setLayoutParams(params);

        params = this.layoutFaultHandleCheck.getLayoutParams();
        params.width = standard;
        params.height = standard;
        this.layoutFaultHandleCheck.setLayoutParams(params);

        params = this.layoutOnlineHelp.getLayoutParams();
        params.width = standard;
        params.height = standard;
        this.layoutOnlineHelp.setLayoutParams(params);

        params = this.layoutUserCenter.getLayoutParams();
        params.width = halfStandard - halfSpacing;
        params.height = halfStandard;
        this.layoutUserCenter.setLayoutParams(params);

        params = this.layoutShareQrCode.getLayoutParams();
        params.width = halfStandard - halfSpacing;
        params.height = halfStandard;
        this.layoutShareQrCode.setLayoutParams(params);

        //double right
        params = this.layoutDoubleRight.getLayoutParams();
        // Row containers are one column wide and half a tile tall, the same height as the half
        // tiles.
        params.width = standard;
        params.height = halfStandard;
        this.layoutDoubleRight.setLayoutParams(params);

        //double left
        params = this.layoutDoubleLeft.getLayoutParams();
        params.width = standard;
        params.height = halfStandard;
        this.layoutDoubleLeft.setLayoutParams(params);
    }
}
