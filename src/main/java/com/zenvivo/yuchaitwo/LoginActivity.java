/*
 * Runs the login screen. If a stored session exists, onCreate hands off to jumpToDashboard, which
 * opens the station or office dashboard for the stored user type and finishes this activity.
 * Otherwise the form is shown, and the button posts the username and password to the login
 * endpoint through Retrofit while a progress dialog is up. A reply with HTTP 200 or 201 and
 * error_code 0 is written to the local user-data preferences before jumpToDashboard runs. Other
 * screens return here through getStartIntent, which clears the task so that the login screen is
 * the only activity left.
 */
package com.zenvivo.yuchaitwo;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.alibaba.fastjson.JSONObject;
import com.cazaea.sweetalert.SweetAlertDialog;
import com.zenvivo.yuchaitwo.helper.PreferenceHelper;
import com.zenvivo.yuchaitwo.helper.RetrofitHelper;
import com.zenvivo.yuchaitwo.http.RetrofitModel;
import com.zenvivo.yuchaitwo.model.order.UserInfoModel;
import com.zenvivo.yuchaitwo.office.OfficeDashboardActivity;
import com.zenvivo.yuchaitwo.station.StationDashboardActivity;
import com.zenvivo.yuchaitwo.util.DialogUtil;

import retrofit2.Call;
import retrofit2.Response;

public class LoginActivity extends BaseActivity {
    private EditText mNameEditText;
    private EditText mPasswordEditText;
    private ACProgressFlower mProgressDialog;

    /**
     * NEW_TASK plus CLEAR_TASK empties the current task, so this activity becomes its only entry;
     * pressing back from the login screen then leaves the app instead of returning to the caller.
     */
    public static Intent getStartIntent(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return intent;
    }

    /**
     * Picks the dashboard from the stored user type. For any type other than station or office it
     * returns without finishing, which leaves the login screen in place; onCreate detects this
     * through isFinishing.
     */
    private void jumpToDashboard() {
        Intent intent;
        switch (PreferenceHelper.getInstance().getUserType()) {
            case PreferenceHelper.USER_TYPE_STATION:
                intent = StationDashboardActivity.getStartIntent(this);
                break;
            case PreferenceHelper.USER_TYPE_OFFICE:
                intent = OfficeDashboardActivity.getStartIntent(this);
                break;
            default:
                return;
        }
        startActivity(intent);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        // Finishing removes the login screen from the stack, so back from a dashboard does not
        // land here.
        finish();
    }

    /**
     * Copies every profile field into the user-data preferences under fixed keys; installation_id
     * is stored as "installationId". apply updates the in-memory values at once and writes to disk
     * later, so reads made right after this call already see the new data.
     */
    private void saveUserData(UserInfoModel infoModel) {
        SharedPreferences userData = PreferenceHelper.getInstance().getLocalUserData();
        SharedPreferences.Editor editor = userData.edit();
        editor.putString("phone", infoModel.getPhone());
        editor.putString("org_name", infoModel.getOrg_name());
        editor.putString("org_type", infoModel.getOrg_type());
        editor.putInt("miles_total_real", infoModel.getMiles_total_real());
        editor.putString("installationId", infoModel.getInstallation_id());
        editor.putInt("miles_total", infoModel.getMiles_total());
        editor.putString("org_id", infoModel.getOrg_id());
        editor.putInt("user_id", infoModel.getId());
        editor.putString("username", infoModel.getUsername());
        editor.putInt("miles_current_month", infoModel.getMiles_current_month());
        editor.putString("name", infoModel.getName());
        editor.putString("app_token", infoModel.getApp_token());
        editor.putInt("miles_current_month_real", infoModel.getMiles_current_month_real());
        editor.putInt("user", infoModel.getUser());
        editor.apply();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An existing session with a dashboard skips the form entirely. The layout is inflated
        // only when a login is needed, that is when no dashboard was opened.
        if (PreferenceHelper.getInstance().checkLogin()) {
            jumpToDashboard();
        }
        // True only when jumpToDashboard opened a dashboard and called finish, so the form is
        // skipped in that case.
        if (!isFinishing()) {
            setContentView(R.layout.activity_login);
            Button loginButton = (Button) findViewById(R.id.confirm);
            mNameEditText = (EditText) findViewById(R.id.name);
            mPasswordEditText = (EditText) findViewById(R.id.password);
            loginButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    JSONObject httpParams = new JSONObject();
                    httpParams.put("username",mNameEditText.getText());
                    httpParams.put("password",mPasswordEditText.getText());
                    LoginTask(httpParams);
                }
            });
        }
    }

    /**
     * Each click builds and shows a new progress dialog and stores it in mProgressDialog; both
     * callbacks dismiss whatever that field holds.
     */
    private void LoginTask(JSONObject httpParams) {
        mProgressDialog = DialogUtil.getProgressDialog(this, "登录中", true);
        mProgressDialog.show();

        RetrofitHelper retrofitHelper = RetrofitHelper.getInstance(getString(R.string.yccsapi_host));
        Call<UserInfoModel> requestLogin = retrofitHelper.getService(RetrofitModel.class).requestLogin(retrofitHelper.getPostBody(httpParams));
        requestLogin.enqueue(new retrofit2.Callback<UserInfoModel>() {
            @Override
            public void onResponse(Call<UserInfoModel> call, Response<UserInfoModel> response) {
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                }
                // Only 200 and 201 count as a reply. Any other status shows the server toast, and
                // the body is not read.
                if (response.code() != 200 && response.code() != 201) {
                    Toast.makeText(LoginActivity.this, "无法连接服务器", Toast.LENGTH_SHORT).show();
                } else {
                    UserInfoModel userInfoModel = response.body();
                    // A non-zero error_code is a refused login: an alert shows the server's
                    // error_msg, and nothing is saved.
                    if (userInfoModel.getError_code() != 0) {
                        new SweetAlertDialog(LoginActivity.this, SweetAlertDialog.ERROR_TYPE)
                                .setTitleText("登录失败")
                                .setContentText(userInfoModel.getError_msg())
                                .setConfirmText(getString(R.string.common_return))
                                .show();
                    } else {
                        // Saving comes first so the stored profile is in place before the
                        // dashboard opens.
                        saveUserData(userInfoModel);
                        jumpToDashboard();
                    }
                }
            }

            @Override
            public void onFailure(Call<UserInfoModel> call, Throwable t) {
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                }
                // Reached when the call itself fails, for example when no network is available or
                // the reply cannot be converted.
                Toast.makeText(LoginActivity.this, "无法连接网络", Toast.LENGTH_SHORT).show();
            }
        });
    }

}
