/*
 * Shows the signed-in station user's profile and mileage totals, and drives two actions: logging
 * out and uploading the finished outing route. Upload runs as a chain of callbacks. The button
 * handler loads the saved working record and its points, then asks AmapClient for the theoretical
 * driving distance. On success it hands the same points to LBSTraceClient for route correction.
 * This activity, as the TraceListener, then opens the finish dialog in uploadData with either the
 * corrected distance or -1 when correction fails. The fields point, pointList, mOrderGooutOrderID
 * and mTheoryMileage carry state between these steps, so the click handler must set them before
 * the trace callbacks run.
 */
package com.zenvivo.yuchaitwo.station;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.alibaba.fastjson.JSON;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;
import com.amap.api.trace.LBSTraceClient;
import com.amap.api.trace.TraceListener;
import com.amap.api.trace.TraceLocation;
import com.cazaea.sweetalert.SweetAlertDialog;
import com.zenvivo.yuchaitwo.BaseActivity;
import com.zenvivo.yuchaitwo.LoginActivity;
import com.zenvivo.yuchaitwo.R;
import com.zenvivo.yuchaitwo.application.YCApplication;
import com.zenvivo.yuchaitwo.client.AmapClient;
import com.zenvivo.yuchaitwo.helper.PreferenceHelper;
import com.zenvivo.yuchaitwo.helper.SaveRouteHelper;
import com.zenvivo.yuchaitwo.model.order.LocationPoint;
import com.zenvivo.yuchaitwo.model.order.SumbitFormModel;
import com.zenvivo.yuchaitwo.station.model.UploadHelper;
import com.zenvivo.yuchaitwo.util.DialogUtil;
import com.zenvivo.yuchaitwo.util.MapUtil;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements TraceListener so that the trace correction started in the upload flow reports back to
 * onFinished, onRequestFailed and onTraceProcessing in this class.
 */
public class StationUserActivity extends BaseActivity implements TraceListener {
    private Context mContext;
    private LBSTraceClient mTraceClient;
    private List<LatLng> mCorrectTraceList;
    private AmapClient amapClient;
    /**
     * Theoretical driving distance from the AmapClient route query. It is stored in the success
     * callback so the later trace callbacks can pass it to uploadData, and it keeps its previous
     * value until a query succeeds.
     */
    private float mTheoryMileage;
    /**
     * Points parsed from the record's JSON; uploadData uses them to measure the uncorrected
     * point-to-point route length.
     */
    private List<LocationPoint> pointList;
    /**
     * Order ID of the finished record, sent with the upload and used to delete the local route
     * after a successful upload.
     */
    private String mOrderGooutOrderID;
    private RelativeLayout upLoadButton;
    private ACProgressFlower mProgressDialog;//上传要用到的dialog
    /**
     * Raw JSON of the record's points, passed unchanged to uploadData as the route string to
     * upload.
     */
    private String point;

    protected void initNavbar() {
        setNavbarTitle("个人中心");
        setNavbarBackButtonVisible(true);
        getNavbarBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.station_user);

        initNavbar();

        mContext = this;

        // Every profile value below is read from this local user store, with an empty-string or 0
        // default when a key is absent.
        SharedPreferences global = PreferenceHelper.getInstance().getLocalUserData();

        // 用户名
        TextView nameView = (TextView) findViewById(R.id.station_user_name);
        nameView.setText(global.getString("name", ""));

        // 本月外出
        TextView milesCurrentMonthView = (TextView) findViewById(R.id.miles_current_month);
        milesCurrentMonthView.setText(global.getInt("miles_current_month", 0) + " m");

        // 本月调令
        TextView milesCurrentMonthRealView = (TextView) findViewById(R.id.miles_current_month_real);
        milesCurrentMonthRealView.setText(global.getInt("miles_current_month_real", 0) + " m");

        // 归档外出
        TextView milesTotalView = (TextView) findViewById(R.id.miles_total);
        milesTotalView.setText(global.getInt("miles_total", 0) + " m");

        // 归档调令
        TextView milesTotalRealView = (TextView) findViewById(R.id.miles_total_real);
        milesTotalRealView.setText(global.getInt("miles_total_real", 0) + " m");

        // 常用车牌
        RelativeLayout plateNumbersView = (RelativeLayout) findViewById(R.id.station_user_plate_numbers);
        plateNumbersView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(StationUserActivity.this, StationUserPlateNumbersSettingActivity.class);
                startActivity(intent);
            }
        });

        // 当前版本
        TextView versionView = (TextView) findViewById(R.id.station_user_version);
        versionView.setText(getAppVersion());
        //初始化mTraceClient
        if (mTraceClient == null) {
            mTraceClient = new LBSTraceClient(YCApplication.getInstance());
        }
        //上传记录将要用到的上传按钮
        upLoadButton = (RelativeLayout) findViewById(R.id.upload_route);

        // 退出
        Button logoutButton = (Button) findViewById(R.id.station_logout);
        logoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SweetAlertDialog alertDialog = new SweetAlertDialog(StationUserActivity.this, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("确认退出账号吗？")
                        .setContentText("退出账号将清空当前未完成的外出轨迹")
                        .setCancelText(getString(R.string.common_cancel))
                        .setConfirmText(getString(R.string.common_confirm))
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismiss();

                                // Logout wipes both the preference data and every Realm object,
                                // which is why the dialog warns that any unfinished outing track
                                // will be lost.
                                PreferenceHelper.getInstance().clear();
                                YCApplication.getInstance().getRealmInstance().executeTransaction(new Realm.Transaction() {
                                    @Override
                                    public void execute(Realm realm) {
                                        realm.deleteAll();
                                    }
                                });

                                Intent intent = LoginActivity.getStartIntent(mContext);
                                startActivity(intent);
                            }
                        });
                alertDialog.showCancelButton(true);
                alertDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.cancel();
                    }
                });
                alertDialog.show();
            }
        });
        //上传记录相关
        upLoadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The record ID held in preferences selects which saved working state to upload. A
                // missing state, an unfinished one, or one without points only shows the same
                // no-data warning.
                SumbitFormModel formModel = SaveRouteHelper.loadWorkingState(PreferenceHelper.getInstance().getWorkingRecordID());
                if (formModel == null) {
                    DialogUtil.warn(StationUserActivity.this, getString(R.string.no_upload_data));
                } else if (formModel.isFinished()) {
                    //判断是否已经结束
                    mOrderGooutOrderID = formModel.getOrderGooutOrderID();
                    point = formModel.getLocationPoint();
                    // The saved points are stored as a JSON array string and converted twice: to
                    // LocationPoint beans for the raw mileage and to TraceLocation objects for
                    // correction.
                    pointList = JSON.parseArray(point, LocationPoint.class);
                    final ArrayList<TraceLocation> traceList = MapUtil.parseTraceLocationListFromBean(pointList);
                    // A record without points has no route to measure or upload.
                    if (traceList.isEmpty()) {
                        DialogUtil.warn(StationUserActivity.this, getString(R.string.no_upload_data));
                        return;
                    }
                    // Each click builds a new client whose success callback starts the trace
                    // correction, so correction only runs after the theory-mileage request
                    // succeeds.
                    amapClient = new AmapClient(new AmapClient.onFinishListener() {
                        //这里只对查询理论里程的数据做了操作
                        @Override
                        public void getTheoryMileageSuccess(DrivePath drivePath) {
                            mTheoryMileage = drivePath.getDistance();
                            // Line ID 0 identifies the single trace; the result comes back to
                            // onFinished or onRequestFailed in this activity.
                            mTraceClient.queryProcessedTrace(0, traceList,
                                    LBSTraceClient.TYPE_AMAP, StationUserActivity.this);
                        }

                        @Override
                        public void requestFail(String title, String errorMessage) {
                            if (mProgressDialog != null) {
                                mProgressDialog.dismiss();
                            }
                            // A null errorMessage shows only the title; otherwise both are joined
                            // as "title:message".
                            if (errorMessage == null) {
                                Toast.makeText(StationUserActivity.this, title, Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(StationUserActivity.this, title + ":" + errorMessage, Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                    //开始对上传进行dialog设置的相关部分
                    mProgressDialog = DialogUtil.getProgressDialog(mContext, getString(R.string.tracing), true);
                    mProgressDialog.show();
                    //查询理论里程
                    amapClient.requestTheoryMileage(MapUtil.parseLatLngList(traceList),
                            new LatLonPoint(traceList.get(0).getLatitude(), traceList.get(0).getLongitude()), null);

                } else {
                    DialogUtil.warn(StationUserActivity.this, getString(R.string.no_upload_data));
                }
            }
        });

    }

    //计算轨迹点距离
    private int getRouteMileage(List<LatLng> routeList) {
        float totalMileage = 0;
        for (int i = 0; i + 1 < routeList.size(); i++) {
            totalMileage = AMapUtils.calculateLineDistance(routeList.get(i), routeList.get(i + 1)) + totalMileage;
        }
        return (int) totalMileage;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Opens the finish dialog that shows the computed and theoretical mileage and collects the
     * declared mileage; the upload itself only starts when its submit button is pressed.
     * correctRouteMileage is the distance from trace correction, or -1 when the user chose to
     * continue after correction failed.
     */
    private void uploadData(float theoryMileage, String routeMileagePoint, float correctRouteMileage) {
        //上传数据方法

        //结束工作dialog相关的操作
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_finish_working);
        //工作里程
        TextView workingMileageView = (TextView) dialog.findViewById(R.id.working_mileage);
        // SaveRouteHelper.getMiles derives the mileage to show from the raw point-to-point length,
        // the corrected length and the theory length. The same value is later sent as the working
        // mileage.
        final float showMiles = SaveRouteHelper.getMiles(getRouteMileage(MapUtil.getLatLngListFromLocationPoint(pointList)),
                correctRouteMileage, theoryMileage);
        // Values are kept in metres and displayed in kilometres, so 12345 is shown as "12.345".
        workingMileageView.setText(String.valueOf(showMiles / 1000f));
        //理论行驶距离
        TextView theoryMileageView = (TextView) dialog.findViewById(R.id.theory_mileage);
        theoryMileageView.setText(String.valueOf(theoryMileage / 1000f));
        //申报里程
        final EditText allegeMileage = (EditText) dialog.findViewById(R.id.allege_mileage);
        //取消
        Button cancelButton = (Button) dialog.findViewById(R.id.finish_working_cancel_button);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        //完成
        Button finishButton = (Button) dialog.findViewById(R.id.finish_working_submit_button);
        finishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The input dialog closes before the upload begins; progress and the result are
                // shown by separate dialogs.
                dialog.dismiss();

                // -1 marks a declared mileage that could not be read. An empty or non-numeric
                // field raises NumberFormatException and leaves this value in place.
                float mileage = -1.0f;
                try {
                    mileage = Float.parseFloat(allegeMileage.getText().toString());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                //开始正式上传
                UploadHelper uploadHelper = new UploadHelper(mContext, PreferenceHelper.getInstance().getToken(), mOrderGooutOrderID, routeMileagePoint,
                        showMiles, theoryMileage, mileage, PreferenceHelper.getInstance().getWorkingRecordID(), new UploadHelper.onFinishListener() {
                    @Override
                    public void uploadSuccess() {
                        if (mProgressDialog != null) {
                            mProgressDialog.dismiss();
                        }
                        SweetAlertDialog alertDialog = new SweetAlertDialog(StationUserActivity.this, SweetAlertDialog.SUCCESS_TYPE)
                                .setTitleText(getString(R.string.upload_data_success))
                                .setConfirmText(getString(R.string.common_confirm))
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        sDialog.dismiss();
                                    }
                                });
                        alertDialog.show();
                        // Local route data for this order is removed only after the server accepts
                        // the upload. A failed upload therefore leaves the record in place for the
                        // upload button to load again.
                        SaveRouteHelper.deleteData(mOrderGooutOrderID);//删除本地保存的轨迹点数据
                    }

                    @Override
                    public void requestFail(String title, String errorMessage) {
                        if (mProgressDialog != null) {
                            mProgressDialog.dismiss();
                        }
                        if (errorMessage == null) {
                            Toast.makeText(StationUserActivity.this, title, Toast.LENGTH_SHORT).show();
                        } else if ("Token过期".equals(errorMessage)) {
                            invalidToken(StationUserActivity.this);
                        } else {
                            Toast.makeText(StationUserActivity.this, title + ":" + errorMessage, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                //开始上传
                mProgressDialog = DialogUtil.getProgressDialog(mContext, getString(R.string.uploading), true);
                mProgressDialog.show();

                uploadHelper.updateGooutOrder();
            }
        });
        dialog.show();
    }


@Override
public void onRequestFailed(int lineID, String errorInfo) {
    if (mProgressDialog != null) {
        mProgressDialog.dismiss();
    }
    SweetAlertDialog alertDialog = new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE)
            .setTitleText("纠偏失败")
            .setContentText("是否继续上传")
            .setConfirmText(getString(R.string.common_confirm))
            .setCancelText(getString(R.string.common_cancel))
            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    sweetAlertDialog.dismiss();
                    uploadData(mTheoryMileage, point, -1);
                }
            });
    alertDialog.show();
}

@Override
public void onTraceProcessing(int lineID, int index, List<LatLng> segments) {

}

@Override
public void onFinished(int lineID, List<LatLng> linepoints, int distance, int waitingtime) {
    if (mProgressDialog != null) {
        mProgressDialog.dismiss();
    }
    Toast.makeText(mContext, "纠偏成功", Toast.LENGTH_SHORT).show();
    uploadData(mTheoryMileage, point, distance);
}
}
