/*
 * Base for the app's activities. It reports resume and pause to Umeng analytics and offers helpers
 * for top-bar views, which it finds by fixed ids, so subclass layouts must contain those ids. It
 * also fills plate-number autocompletion from preferences, converts dp to px, and starts the
 * weather page and GPS navigation with their intent extras. On token expiry it clears stored user
 * data and Realm and starts login. A static helper checks whether a service class is running.
 */
package com.zenvivo.yuchaitwo;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.navi.model.NaviLatLng;
import com.umeng.analytics.MobclickAgent;
import com.zenvivo.yuchaitwo.application.YCApplication;
import com.zenvivo.yuchaitwo.helper.PreferenceHelper;

import io.realm.Realm;

import java.util.List;

public class BaseActivity extends AppCompatActivity {
  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Sets the analytics scenario in onCreate, before the onResume and onPause reports below.
    MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
  }

  @Override
  protected void onResume() {
    super.onResume();
    MobclickAgent.onResume(this);
  }

  @Override
  protected void onPause() {
    super.onPause();
    MobclickAgent.onPause(this);
  }

  protected String getAppVersion() {
    // Returned unchanged if the package lookup fails.
    String version = "-";
    try {
      PackageManager pm =getPackageManager();
      PackageInfo packageInfo = pm.getPackageInfo(getPackageName(), 0);
      version = packageInfo.versionName;
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }
    return version;
  }

  /**
   * @brief 设定Top bar上Home Button的可见性
   * @param isVisible
   */
  protected void setNavbarHomeButtonVisible(boolean isVisible) {
    // Uses the same view as the back button but swaps in the home drawable. A later
    // setNavbarBackButtonVisible(true) shows it without restoring the original background.
    ImageButton backButton = (ImageButton)findViewById(R.id.navbar_back_button);

    if (isVisible) {
      backButton.setBackgroundResource(R.drawable.btn_navbar_home);
      backButton.setVisibility(View.VISIBLE);
    }
    else {
      // GONE also frees the button's space in the layout, unlike INVISIBLE.
      backButton.setVisibility(View.GONE);
    }
  }

  /**
   * @brief 设定Top Bar上的Back Button的可见性
   * @param isVisible true: 可见 false: 不可见
   */
  protected void setNavbarBackButtonVisible(boolean isVisible) {
    ImageButton backButton = (ImageButton)findViewById(R.id.navbar_back_button);

    if (isVisible) {
      backButton.setVisibility(View.VISIBLE);
    }
    else {
      backButton.setVisibility(View.GONE);
    }
  }

  /**
   * @brief 设定Top Bar上的Add Button的可见性
   * @param isVisible true: 可见 false: 不可见
   */
  protected void setNavbarAddButtonVisible(boolean isVisible) {
    ImageButton addButton = (ImageButton)findViewById(R.id.navbar_add_button);

    if (isVisible) {
      addButton.setVisibility(View.VISIBLE);
    }
    else {
      addButton.setVisibility(View.GONE);
    }
  }

  /**
   * @brief 设定Top Bar上的Search Button的可见性
   * @param isVisible true: 可见 false: 不可见
   */
  protected void setNavbarSearchuttonVisible(boolean isVisible) {
    ImageButton searchButton = (ImageButton)findViewById(R.id.navbar_search_button);

    if (isVisible) {
      searchButton.setVisibility(View.VISIBLE);
    }
    else {
      searchButton.setVisibility(View.GONE);
    }
  }

  /**
   * @brief 设定Top Bar上Title的内容
   * @param title
   */
  protected void setNavbarTitle(CharSequence title) {
    TextView titleTextView = (TextView)findViewById(R.id.navbar_title);
    titleTextView.setText(title);
  }

  protected void setNavbarRightText(String text){
    TextView textView = (TextView) findViewById(R.id.navbar_right_text);
    // Made visible on every call, so a hidden right-hand text reappears once text is set.
    textView.setVisibility(View.VISIBLE);
    textView.setText(text);
  }

  /**
   * @brief 设定显示下拉菜单按钮
   */
  protected void setPullDownButtonVisible() {
    View imageButton = findViewById(R.id.image_pull_down);
    imageButton.setVisibility(View.VISIBLE);
  }

  /**
   * @brief 获取下拉布局栏
   * @return
   */
  protected RelativeLayout getPullDownLayout() {
    return (RelativeLayout)findViewById(R.id.layout_pull_down);
  }

  /**
   * @brief 获取Top Bar上的Search Button
   */
  protected ImageButton getNavbarSearchButton() {
    return (ImageButton)findViewById(R.id.navbar_search_button);
  }

  /**
   * @brief 获取Top Bar上的Back Button
   */
  protected ImageButton getNavbarBackButton() {
    return (ImageButton) findViewById(R.id.navbar_back_button);
  }


  /**
   * @brief 获取 Top Bar上的 Add Button
   */
  protected ImageButton getNavbarAddButton() {
    return (ImageButton) findViewById(R.id.navbar_add_button);
  }

  protected TextView getNavbarRightText(){
    return (TextView) findViewById(R.id.navbar_right_text);
  }

  /**
   * @brief 设定适当的车牌号到 TextView
   * @param textView
   */
  protected void setPlateNumbersToAutoCompleteTextView(AutoCompleteTextView textView) {
    // First pass counts non-empty entries so the result array can be sized exactly; the second
    // copies them in order. For {"A1", "", "B2"} the result is {"A1", "B2"}.
    String[] plateNumbers = PreferenceHelper.getInstance().getPlateNumbers();
    int count = 0;
    for (String plateNumber : plateNumbers) {
      if (plateNumber.length() > 0) {
        count++;
      }
    }

    String[] resultPlateNumbers = new String[count];
    int index = 0;
    for (String plateNumber : plateNumbers) {
      if (plateNumber.length() > 0) {
        resultPlateNumbers[index] = plateNumber;
        index++;
      }
    }

    ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.default_spinner_item, resultPlateNumbers);
    textView.setAdapter(adapter);
  }

  /**
   * @brief DP转换成PX
   * @param dp
   * @return 相应的pixel值
   */
  protected int dpToPx(int dp) {
    DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
    // The cast truncates: 10 dp at density 1.5 gives 15 px, and 3 dp gives 4.5, stored as 4.
    return (int)(dp * displayMetrics.density);
  }

  /**
   * @brief 跳转到天气预报页面
   * @param context 上下文
   */
  protected void redirectWeatherActivity(Context context) {
    Intent intent = new Intent(context, SimpleWebActivity.class);
    // These extras set the title and URL that SimpleWebActivity shows; "can_go_back" is false.
    intent.putExtra("title", "天气预报");
    intent.putExtra("url", context.getString(R.string.weather_url));
    intent.putExtra("can_go_back", false);
    context.startActivity(intent);
  }

  /**
   * @brief 调用高德导航
   * @param context
   * @param source
   * @param destination
   */
  protected void amapNavigate(Context context, NaviLatLng source, NaviLatLng destination) {
    // A null endpoint is logged and navigation is not started.
    if (source == null) {
      Log.w("amapNavigate", "source is null");
      return;
    }

    if (destination == null) {
      Log.w("amapNavigate", "destination is null");
      return;
    }

    // 跳转到GPS Navigation
    Intent intent = new Intent(context, GPSNavigationActivity.class);
    // Coordinates are sent as float, which keeps about seven significant digits, so the receiver
    // must read them as floats.
    intent.putExtra("src_lat", (float)source.getLatitude());
    intent.putExtra("src_lng", (float)source.getLongitude());
    intent.putExtra("dst_lat", (float)destination.getLatitude());
    intent.putExtra("dst_lng", (float)destination.getLongitude());
    // Started from this activity, not from the context argument, which is used only to build the
    // intent.
    startActivity(intent);
  }

  public void invalidToken(Context mContext) {
    Toast.makeText(mContext, "Token过期", Toast.LENGTH_SHORT).show();
    //清除本地保存的用户数据
    PreferenceHelper.getInstance().clear();
    // Deletes every object in the app's Realm inside one transaction, so the stored data is
    // cleared in one step before login is shown.
    YCApplication.getInstance().getRealmInstance().executeTransaction(new Realm.Transaction() {
      @Override
      public void execute(Realm realm) {
        realm.deleteAll();
      }
    });
    Intent intent = LoginActivity.getStartIntent(mContext);
    // This activity is not finished, so it stays on the back stack under the login screen.
    startActivity(intent);
  }

  /**
   * 判断服务是否开启
   */
  public static boolean isServiceRunning(Context mContext, String className) {
    ActivityManager myManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
    // Asks for all running services and matches the fully qualified class name exactly; a null or
    // empty list returns false.
    List<ActivityManager.RunningServiceInfo> runningService = myManager.getRunningServices(Integer.MAX_VALUE);
    if(null == runningService || runningService.isEmpty()){
      return false;
    }
    for(ActivityManager.RunningServiceInfo service: runningService){
      if (service.service.getClassName().equals(className)) {
        return true;
      }
    }
    return false;
  }
}
