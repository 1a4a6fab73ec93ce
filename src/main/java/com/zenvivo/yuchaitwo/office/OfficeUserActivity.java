/*
 * Shows the office user's profile page: the stored name, the app version and a logout button.
 * Logging out asks for confirmation, then clears stored preferences, deletes every object in the
 * local Realm database in one transaction and opens the login screen. The navbar back button
 * simply finishes this activity.
 */
package com.zenvivo.yuchaitwo.office;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cazaea.sweetalert.SweetAlertDialog;
import com.zenvivo.yuchaitwo.BaseActivity;
import com.zenvivo.yuchaitwo.LoginActivity;
import com.zenvivo.yuchaitwo.R;
import com.zenvivo.yuchaitwo.application.YCApplication;
import com.zenvivo.yuchaitwo.helper.PreferenceHelper;

import io.realm.Realm;

public class OfficeUserActivity extends BaseActivity{
    /**
     * Set in onCreate and used for the login intent, because inside the dialog listener this
     * refers to the listener, not the activity.
     */
    private Context mContext;

    /**
     * setNavbarTitle and the back button helpers are not declared in this class, so they come from
     * a superclass; back only finishes this activity.
     */
    protected void initNavbar() {
        setNavbarTitle("个人中心");
        setNavbarBackButtonVisible(true);
        getNavbarBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.office_user);

        initNavbar();

        mContext = this;

        TextView nameView = (TextView) findViewById(R.id.station_user_name);
        nameView.setText(PreferenceHelper.getInstance().getName());

        TextView versionView = (TextView) findViewById(R.id.station_user_version);
        versionView.setText(getAppVersion());

        Button logoutButton = (Button) findViewById(R.id.station_logout);
        logoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new SweetAlertDialog(OfficeUserActivity.this, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("确认退出账号吗？")
                        .setCancelText(getString(R.string.common_cancel))
                        .setConfirmText(getString(R.string.common_confirm))
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismiss();

                                // Preferences are cleared before the database wipe and before the
                                // login screen starts.
                                PreferenceHelper.getInstance().clear();

                                Realm realm = YCApplication.getInstance().getRealmInstance();
                                // executeTransaction runs the block on this thread and commits it,
                                // or cancels it if the block throws; deleteAll removes the objects
                                // of every model class in this Realm.
                                realm.executeTransaction(new Realm.Transaction() {
                                    @Override
                                    public void execute(Realm realm) {
                                        realm.deleteAll();
                                    }
                                });

                                Intent intent = LoginActivity.getStartIntent(mContext);
                                // This activity is not finished here; what stays behind the login
                                // screen depends on the flags of the intent LoginActivity builds.
                                startActivity(intent);
                            }
                        })
                        .showCancelButton(true)
                        .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                // Declining only closes the dialog; nothing is cleared.
                                sDialog.cancel();
                            }
                        })
                        .show();
            }
        });
    }
}
