/*
 * Checks a remote endpoint for a newer app version, offers an update dialog, downloads the APK to
 * external storage behind a progress dialog, and opens the installer only when the downloaded
 * package's name and signatures match the installed app. update() starts CheckAndUpdateTask. Its
 * onPostExecute compares versions and, on confirm, starts DownloadAPKTask. That task reads
 * mDownloadURL and mDownloadFileName set by the check and hands mDownloadFilePath to installAPK.
 * The same check response may carry a login lifetime; a login stored longer ago than that prompts
 * the user to log out. The Context is cast to Activity, so it must be one.
 */
package com.zenvivo.yuchaitwo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import com.cazaea.sweetalert.SweetAlertDialog;
import com.zenvivo.yuchaitwo.http.JSONRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class APKUpdateManager {
  private static final String TAG = "APKUpdateManager";

  /**
   * Must be an Activity: onPostExecute casts it for isFinishing, getSharedPreferences and
   * startActivity.
   */
  private Context mContext;
  private Dialog  mDownloadDialog;
  private ProgressBar mProgressBar;
  /**
   * Set on the UI thread by the check task before the download task starts, then read by the
   * download's background thread.
   */
  private String mDownloadURL;    // 新版本下载路径
  private String mDownloadFileName;   // 文件名
  private String mDownloadFilePath;   // 文件路径
  /**
   * Reset to false in DownloadAPKTask.onPreExecute and checked after every buffer write; once
   * true, the loop stops and the task reports false, so nothing is installed.
   */
  private boolean mCancelUpdate;  // 是否取消更新

  public APKUpdateManager(Context context) {
    mContext = context;
  }

  /**
   * @brief 启动检测更新任务
   */
  public void update() {
    Log.d(TAG, "嗅探新版本");
    CheckAndUpdateTask task = new CheckAndUpdateTask();
    task.execute();
  }

  /**
   * @brief 安装APK
   * @param apkPath apk文件路径
   */
  private void installAPK(String apkPath) {
    File apkfile = new File(apkPath);
    // A missing file or a package that fails the signature check leaves the method without
    // launching anything or telling the user.
    if (apkfile.exists() && isSignedLikeCurrentApp(apkfile)) {
      Intent i = new Intent(Intent.ACTION_VIEW);
      i.setDataAndType(Uri.parse("file://" + apkfile.toString()), "application/vnd.android.package-archive");
      mContext.startActivity(i);
    }
  }

  /**
   * @brief 校验APK的包名与签名是否与当前应用一致
   * @param apkFile apk文件
   * @return 一致返回true
   */
  private boolean isSignedLikeCurrentApp(File apkFile) {
    PackageManager pm = mContext.getPackageManager();
    // Reads the signatures stored in the downloaded archive; a null result or no signatures counts
    // as a mismatch.
    PackageInfo archive = pm.getPackageArchiveInfo(apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
    if (archive == null || archive.signatures == null || archive.signatures.length == 0) {
      return false;
    }
    try {
      PackageInfo installed = pm.getPackageInfo(mContext.getPackageName(), PackageManager.GET_SIGNATURES);
      // Both the package name and the whole signature array must match; Arrays.equals compares
      // element by element in order.
      return mContext.getPackageName().equals(archive.packageName)
          && Arrays.equals(installed.signatures, archive.signatures);
    } catch (PackageManager.NameNotFoundException e) {
      return false;
    }
  }

  /**
   * @brief 比较版本大小。若参数版本比当前版本大，则需要更新
   * @param version1
   * @param version2
   * @return 小于0不用更新，大于0需要更新
   */
  private int compareVersion(String version1, String version2) {
    // Compares dot-separated numeric parts left to right and pads the shorter version with zeros.
    // For "1.2.10" vs "1.2.9", the third parts give 10 > 9, so it returns 1. If either argument is
    // null it returns 0, meaning no update. Every part must be a decimal integer for
    // Integer.parseInt.
    int ret = 0;
    if (version1 != null && version2 != null) {
      String[] thisParts = version1.split("\\.");
      String[] thatParts = version2.split("\\.");
      int length = Math.max(thisParts.length, thatParts.length);
      for (int i = 0; i < length; i++) {
        int thisPart = i < thisParts.length ?
            Integer.parseInt(thisParts[i]) : 0;
        int thatPart = i < thatParts.length ?
            Integer.parseInt(thatParts[i]) : 0;
        if (thisPart < thatPart)
          return -1;
        if (thisPart > thatPart)
          return 1;
      }
      // Reached only when all padded parts are equal. For "1.2.0" vs "1.2", it gives 3 - 2 = 1, so
      // the longer string counts as newer.
      ret = thisParts.length - thatParts.length;
    }
    return ret;
  }

  /**
   * @brief 获取当前版本
   * @return 版本号
   * @throws android.content.pm.PackageManager.NameNotFoundException
   */
  private String getCurrentVersion() throws PackageManager.NameNotFoundException {
    PackageManager manager = mContext.getPackageManager();
    PackageInfo info = manager.getPackageInfo(mContext.getPackageName(), 0);
    return info.versionName;
  }

  /**
   * @brief 利用下载链接获取文件名
   * @param url URL
   * @return 文件名
   */
  private String parseFileNameFromURL(String url) {
    String[] parts = url.split("/");
    return parts[parts.length - 1];
  }

  /**
   * @brief 检测版本并且更新
   */
  private class CheckAndUpdateTask extends AsyncTask<Void, Void, WebTaskResponse> {
    @Override
    protected WebTaskResponse doInBackground(Void... params) {
      String url = mContext.getString(R.string.check_update_url);
      WebTaskResponse response = new WebTaskResponse();
      // Assumed successful and cleared by any of the three caught exceptions; content stays null
      // whenever ok is false.
      response.ok = true;

      try {
        JSONObject result = JSONRequest.get(url);
        response.content = result;
      } catch (JSONException | IOException | JSONRequest.HttpException e) {
        response.ok = false;
      }
      return response;
    }

    @Override
    protected void onPostExecute(WebTaskResponse response) {
      // A failed request shows nothing, and the login-expiry check below is skipped as well.
      if(response.ok) {
        Log.d(TAG, "response: " + response.content);

        // compare version
        try {
          // A missing "version" or "url" key throws JSONException to the catch at the end, which
          // also skips the login-expiry check.
          String newVersion = response.content.getString("version");
          mDownloadURL = response.content.getString("url");
          mDownloadFileName = parseFileNameFromURL(mDownloadURL);
          // Prompts only when the server version is strictly newer and the activity is not
          // finishing, because showing a dialog on a finishing activity is not allowed.
          if (compareVersion(newVersion, getCurrentVersion()) > 0 && !((Activity)mContext).isFinishing()) {

            SweetAlertDialog dialog = new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE)
                .setTitleText("检测到新版本：" + newVersion)
                .setContentText("请更新后继续使用")
                .setConfirmText("开始更新")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                  @Override
                  public void onClick(SweetAlertDialog sweetAlertDialog) {
                    sweetAlertDialog.dismiss();
                    new DownloadAPKTask().execute();
                  }
                });
            // Back press cannot dismiss the dialog, so the confirm button is the way out and it
            // starts the download.
            dialog.setCancelable(false);
            dialog.show();
          }
          String outTimeLong = "";
          // Default lifetime of two days in milliseconds: 1000*60*60*24*2 = 172,800,000, which
          // fits in int before widening to long.
          long yxq = 1000*60*60*24*2;
          if(response.content.has("outTimeLong")) {
            outTimeLong = response.content.getString("outTimeLong");
          }
          // An absent or empty "outTimeLong" keeps the default. A non-numeric value is logged and
          // also keeps the default. The value is in milliseconds, since it is compared with a
          // currentTimeMillis difference.
          if (outTimeLong == null || "".equals(outTimeLong) ) {
            //无返回值说明没有设置自定义的令牌有效期
            //则使用默认令牌有效时间
          }else{
            try {
              yxq = Long.parseLong(outTimeLong);
            } catch (NumberFormatException e) {
              Log.w(TAG, e.getMessage());
            }
          }
          SharedPreferences sharedPreferences = ((Activity) mContext).getSharedPreferences("USER",0);
          long loginTimeLong = sharedPreferences.getLong("loginTimeLong",0);
          long currTImeLong = System.currentTimeMillis();
          // A stored value of 0 means no login time was recorded, so expiry is not checked.
          if(loginTimeLong != 0) {
            // With login saved at T and the default lifetime, the prompt appears on the first
            // check at or after T + 172,800,000 ms.
            if (currTImeLong - loginTimeLong >= yxq) {
              SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(mContext,SweetAlertDialog.NORMAL_TYPE);
              sweetAlertDialog.setTitleText("提示").setContentText("登录超时，请重新登录！").setConfirmText("退出");
              sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                  sweetAlertDialog.dismiss();
                  SharedPreferences sharedPreferences = ((Activity) mContext).getSharedPreferences("USER",0);
                  SharedPreferences.Editor edt = sharedPreferences.edit();
                  // Wipes every entry in the "USER" preferences, not only the login time, before
                  // sending the user to LoginActivity.
                  edt.clear();
                  edt.apply();
                  Intent intent = new Intent(mContext,LoginActivity.class);
                  // NEW_TASK together with CLEAR_TASK drops the existing back stack, so the user
                  // cannot return to the logged-out screens.
                  intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                  ((Activity) mContext).startActivity(intent);
                }
              }).show();
            }
          }
        } catch (JSONException | PackageManager.NameNotFoundException e) {
          Log.w(TAG, e.getMessage());
        }
      }
    }
  }

  /**
   * @brief 下载更新
   */
  private class DownloadAPKTask extends AsyncTask<Void, Integer, Boolean> {
    @Override
    protected void onPreExecute() {
      mCancelUpdate = false;

      AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
      builder.setTitle("正在下载新版本");

      // 下载dialog
      final LayoutInflater inflater = LayoutInflater.from(mContext);
      View v = inflater.inflate(R.layout.download_progress_bar, null);
      mProgressBar = (ProgressBar) v.findViewById(R.id.update_progress);
      builder.setView(v);
      mDownloadDialog = builder.create();
      // The dialog stays up until onPostExecute dismisses it, whether the download succeeds or
      // fails.
      mDownloadDialog.setCancelable(false);
      mDownloadDialog.show();
    }

    @Override
    protected Boolean doInBackground(Void... params) {
      FileOutputStream fos = null;
      HttpURLConnection conn = null;
      try {
        // Without mounted external storage the try body is skipped and the task returns false
        // without downloading.
        if (Environment.getExternalStorageState().equals
            (Environment.MEDIA_MOUNTED)) {
          String sdpath = Environment.getExternalStorageDirectory() + "/";
          String savePath = sdpath + "Download/APK";
          File file = new File(savePath);
          if (!file.exists()) {
            // mkdir creates only the last directory, so the Download directory under the storage
            // root must already exist.
            file.mkdir();
          }

          // download
          mDownloadFilePath= savePath + "/" + mDownloadFileName;
          URL url = new URL(mDownloadURL);
          conn = (HttpURLConnection)url.openConnection();
          conn.connect();
          // Total size used for the percentage; getContentLength returns -1 when the server sends
          // no length.
          int length = conn.getContentLength();
          InputStream is = conn.getInputStream();
          File apkFile = new File(mDownloadFilePath);
          fos = new FileOutputStream(apkFile);
          int count = 0;
          byte buf[] = new byte[8*1024];
          do {
            int numread = is.read(buf);
            count += numread;
            // Percentage done: 8,192 of 16,384 bytes gives 50.
            int progress = (int) (((float) count / length) * 100);

            publishProgress(progress);
            // read returns -1 at end of stream; 100 is published before leaving the loop, so the
            // bar ends full.
            if (numread <= 0) {
              publishProgress(100);
              break;
            }
            fos.write(buf, 0, numread);
          } while (!mCancelUpdate);

          fos.close();
          is.close();
          // True only when the loop ended at end of stream rather than through mCancelUpdate.
          return !mCancelUpdate;
        }
      } catch (IOException e) {
        e.printStackTrace();
        if (fos != null) {
          try {
            fos.close();
          } catch (IOException pEx) {
            pEx.printStackTrace();
          }
        }
        // Disconnecting also closes the network stream.
        if (conn != null) {
          conn.disconnect();
        }
      }
      return false;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
      super.onProgressUpdate(values);
      // Runs on the UI thread, so it is safe to touch the ProgressBar created in onPreExecute.
      mProgressBar.setProgress(values[0]);
    }

    @Override
    protected void onPostExecute(Boolean result) {
      mDownloadDialog.dismiss();
      if(result) {
        // The installer opens only after a complete download, and installAPK may still refuse it.
        installAPK(mDownloadFilePath);
      }
    }
  }

  /// 一次网络请求的相应
  private class WebTaskResponse {
    public boolean  ok; /// 成功与否
    public JSONObject content;  /// 内容
  }
}
