/*
 * Loads the list of online experts from the server, fills a spinner with their names and then
 * requests a token for connecting to the IM server. onCreate shows a progress dialog and enqueues
 * the index request. Its callback turns each outcome into a Message and posts it to MsgHandler,
 * which forwards it to handleMessage: arg1 0 carries the parsed JSON in obj, and arg1 1 carries
 * error text. On success the expert ids go into mExpertsIds in the same order as the spinner
 * names, and connectIM starts the token request, whose callback dismisses the dialog. On error the
 * dialog is dismissed and an alert is shown whose confirm button closes the activity.
 */
package com.zenvivo.yuchaitwo;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.Toast;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.cazaea.sweetalert.SweetAlertDialog;
import com.zenvivo.yuchaitwo.helper.RetrofitHelper;
import com.zenvivo.yuchaitwo.http.RetrofitModel;
import com.zenvivo.yuchaitwo.util.DialogUtil;
import com.zenvivo.yuchaitwo.util.SpinnerUtil;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;

import retrofit2.Call;
import retrofit2.Response;

public class ChatIndexActivity extends BaseActivity {

    /**
     * Values for the USER_TYPE extra; connectIM uses OFFICE_TYPE to choose the user id prefix and
     * treats every other value as a station user.
     */
    public static int STATION_TYPE = 0;
    public static int OFFICE_TYPE = 1;
    public static String USER_TYPE = "USER_TYPE";

    /**
     * Read from the intent in onCreate; -1 when the extra is absent.
     */
    private int userType;
    private ACProgressFlower mProgressDialog;
    /**
     * Created while the activity is constructed, so the handler uses the main thread's looper and
     * every posted message is handled there.
     */
    private Handler mHandler = new MsgHandler(this);
    /**
     * Expert ids at the same index as their names in the spinner; filled on a successful index
     * response.
     */
    private int[] mExpertsIds;

    /**
     * Holds the activity weakly, so a queued message does not keep a finished activity reachable;
     * once the activity is collected, messages are dropped.
     */
    static class MsgHandler extends Handler {

        private final WeakReference<ChatIndexActivity> mActivity;

        MsgHandler(ChatIndexActivity activity) {
            mActivity = new WeakReference<ChatIndexActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            ChatIndexActivity activity = mActivity.get();

            if (activity != null) {
                activity.handleMessage(msg);
            }
        }
    }

    /**
     * Builds the intent that passes userType under USER_TYPE; callers pass STATION_TYPE or
     * OFFICE_TYPE.
     */
    public static Intent getStartIntent(Context context, int userType) {
        Intent intent = new Intent(context, ChatIndexActivity.class);
        intent.putExtra(ChatIndexActivity.USER_TYPE, userType);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_index);
        initNavbar();
        userType = getIntent().getIntExtra(USER_TYPE, -1);

        // Stays on screen until an error is handled or the token request in connectIM completes.
        mProgressDialog = DialogUtil.getProgressDialog(ChatIndexActivity.this, "载入中", true);
        mProgressDialog.show();

        Button chatButton = (Button)findViewById(R.id.chat);
        chatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Spinner chatIndexSpinner = (Spinner)findViewById(R.id.chat_index_spinner);
            }
        });

        String host = getString(R.string.yccsapi_host);
        Call<String> orderCall = RetrofitHelper.getInstance(host).getService(RetrofitModel.class).chatIndex();
        orderCall.enqueue(new retrofit2.Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {

                // Only 200 and 201 count as success; any other code, such as 204, is reported as a
                // connection error.
                if (response.code() != 200 && response.code() != 201) {
                    handleRequestError("无法连接服务器");
                    return;
                }

                String jsonStr = response.body();
                if (jsonStr == null) {
                    handleRequestError("请求出错");
                    return;
                }

                try {

                    // A body that is not JSON throws JSONException, and an empty one parses as
                    // null; both end in an error. getIntValue reads a missing error_code as 0, so
                    // a reply without it is handled as success. A value it cannot convert throws
                    // JSONException, which the catch below handles.
                    JSONObject chatIndexJson = JSON.parseObject(jsonStr);
                    if (chatIndexJson != null && chatIndexJson.getIntValue("error_code") == 0) {
                        // arg1 0 marks the success case in handleMessage, which reads the experts
                        // arrays from obj.
                        Message msg = new Message();
                        msg.arg1 = 0;
                        msg.obj = chatIndexJson;
                        mHandler.sendMessage(msg);

                    } else {
                        handleRequestError("请求出错");
                    }
                } catch (JSONException e) {
                    handleRequestError("返回结果异常");
                }


            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                handleRequestError("网络连接失败，请重试");
            }
        });

    }

    private void initNavbar() {
        setNavbarTitle("在线帮助");
        setNavbarBackButtonVisible(true);
        getNavbarBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * The error text is posted rather than shown here, so the dialog is built in handleMessage.
     * handleMessage also calls this itself, which queues a second message instead of recursing.
     */
    private void handleRequestError(String messageContent) {
        Message msg = new Message();
        msg.arg1 = 1;
        msg.obj = messageContent;
        mHandler.sendMessage(msg);
    }

    /**
     * Runs on the main thread via MsgHandler and switches on arg1: 0 for an index response, 1 for
     * an error text.
     */
    private void handleMessage(Message msg) {

        int type = msg.arg1;

        switch (type) {

            case 0:
                // 在线专家请求成功
                JSONArray experts, expertsNames;

                try {
                    experts = ((JSONObject)msg.obj).getJSONArray("experts");
                    expertsNames = ((JSONObject) msg.obj).getJSONArray("experts_names");
                    // A missing key gives null; the error is re-posted as a case 1 message, which
                    // dismisses the dialog and shows the alert.
                    if (experts == null || expertsNames == null) {
                        handleRequestError("返回结果异常");
                        break;
                    }
                } catch (JSONException e) {
                    // A parse failure here only dismisses the dialog and logs; no alert is shown
                    // and the activity stays open.
                    if (mProgressDialog != null) {
                        mProgressDialog.dismiss();
                    }
                    e.printStackTrace();
                    break;
                }

                // The length comes from experts and names are read by the same index, so each id
                // and name pair up by position. For example, experts [5, 8] with names ["A", "B"]
                // yields ids {5, 8} and spinner entries "A", "B".
                int len = experts.size();
                mExpertsIds = new int[len];
                String[] expertsNamesList = new String[len];

                try {
                    for (int i = 0; i < len; ++i) {
                        // getIntValue gives 0 for a null element.
                        mExpertsIds[i] = experts.getIntValue(i);
                        expertsNamesList[i] = expertsNames.getString(i);
                    }
                    // The spinner is filled before the token request, and the progress dialog
                    // remains until that request answers.
                    SpinnerUtil.adapt(ChatIndexActivity.this, R.id.chat_index_spinner, expertsNamesList);
                    connectIM();
                } catch (JSONException e) {
                    if (mProgressDialog != null) {
                        mProgressDialog.dismiss();
                    }
                    e.printStackTrace();
                    break;
                }

                break;

            case 1:
                // Case 1: obj holds the error text used as the title; confirming finishes the
                // activity.
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                }
                new SweetAlertDialog(ChatIndexActivity.this, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText(msg.obj.toString())
                        .setConfirmText(getString(R.string.common_return))
                        .showCancelButton(false)
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                finish();
                            }
                        }).show();
                break;
        }
    }

    /**
     * 请求连接 IM 服务器所需的 Token
     */
    private void connectIM() {
        // Same host as the index request.
        String host = getString(R.string.yccsapi_host);

        // Mode 0 is the private mode; a missing username or name reads as an empty string.
        SharedPreferences sp = getSharedPreferences("USER", 0);

        String userId;
        // The prefix depends on the user type: with username "a1", OFFICE_TYPE gives "crm_o_a1"
        // and any other value, including -1, gives "crm_s_a1".
        if (userType == OFFICE_TYPE) {
            userId = "crm_o_" + sp.getString("username", "");
        } else {
            userId = "crm_s_" + sp.getString("username", "");
        }
        String userName = "";

        try {
            // The name is URL-encoded as UTF-8 before sending; if encoding fails, the empty
            // userName is sent instead.
            userName = URLEncoder.encode(sp.getString("name", ""), "utf-8");
        } catch (UnsupportedEncodingException e) {
            Log.w("RongIM init:", "获取 token 时编码出错");
        }

        Call<String> fetchTokenCall = RetrofitHelper.getInstance(host).getService(RetrofitModel.class).connectIM(userId, userName);

        fetchTokenCall.enqueue(new retrofit2.Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {

                // The dialog is dismissed on every response before the status check, so each
                // outcome ends the loading state.
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                }

                if (response.code() != 200 && response.code() != 201) {
                    Log.e("RongIM init:", "请求出错");
                    Toast.makeText(ChatIndexActivity.this, "请求出错", Toast.LENGTH_SHORT).show();
                    return;
                }

                JSONObject tokenJson = JSON.parseObject(response.body());

                // A null body parses to null and is reported with a toast.
                if (tokenJson == null) {
                    Toast.makeText(ChatIndexActivity.this, "请求出错", Toast.LENGTH_SHORT).show();
                    return;
                }

                tokenJson.getString("token");

            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // A network failure only shows a toast; the activity stays open with the spinner
                // already filled.
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                }

                Toast.makeText(ChatIndexActivity.this, "请求出错", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
