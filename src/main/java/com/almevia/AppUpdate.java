/*
 * Runs an in-app update flow. callUpdate either sends the user to a web page or, for the "app" and
 * "apk" types, checks the install permission and asks for confirmation showing the size and
 * network type. It then downloads the package into the app's files directory on a worker thread
 * and launches the system installer. The activity, URL, type, force flag, callback and downloading
 * flag are static fields shared by the singleton, so init must run with an Activity before
 * callUpdate. Dialogs are posted with runOnUiThread, and the force flag decides whether declining
 * ends the process.
 */
package com.almevia;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.StrictMode;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.almevia.adapter.MyCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class AppUpdate {

    /**
     * Set by init and used for every dialog, intent, system service and file path, so any call
     * before init fails on a null activity.
     */
    private static Activity sActivity;

    /**
     * Cleared by init and replaced by showProgressBar whenever no dialog is visible; the download
     * thread and update both dismiss it.
     */
    private ProgressDialog mProgressBar;
    private static final String sDownloadTitle = "下載新版本";
    private static final String sDownloadContent = "請稍候，正在努力下載中...";

    private static final String sDownloadFailTitle = "下載失敗";
    private static final String sDownloadFailContent = "請檢查你的網絡~";

    private static final String sTitle = "發現新版本";
    private static final String sYesText = "確定";
    private static final String sNoText = "取消";
    private static final String sFileName = "/game.apk";
    private static final String sContent = "新版本大小:%s，當前為%s環境，是否更新?";
    private static final String sOpenUrlContent = "點擊確定前往下載更新";

    /**
     * Written by callUpdate and read later by the dialog callbacks and the download thread, so a
     * second callUpdate changes what a pending dialog or download uses.
     */
    private static String sUrl;
    private static String sType;
    private static int sForceUpdate;
    private static MyCallback sCallback;

    private static AppUpdate sInstance;

    private AppUpdate() {
    }

    /**
     * The lock is taken only while sInstance is null, and the second check inside it stops two
     * racing threads from each building an instance.
     */
    public static AppUpdate getInstance() {
        if (null == sInstance) {
            synchronized (AppUpdate.class) {
                if (null == sInstance) {
                    sInstance = new AppUpdate();
                }
            }
        }

        return sInstance;
    }


    /**
     * The permitAll thread policy, applied on API levels above GINGERBREAD, lets getAppSize open a
     * network connection from the thread that calls downLoadApp without a StrictMode penalty. It
     * only affects the thread that calls init.
     */
    public void init(Activity activity) {
        sActivity = activity;
        mProgressBar = null;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy
                    .Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
    }

    /**
     * Any previously downloaded package is deleted first, so an older file cannot be installed by
     * mistake. Types other than "app" and "apk" get a one-button dialog that opens sUrl and
     * finishes the activity. A null type throws at equals.
     */
    public void callUpdate(String url, String type, String md5, int forceUpdate, MyCallback callback) {
        Log.d("AppUpdate", "callUpdate: ");
        delDownloadFile();
        sUrl = url;
        sForceUpdate = forceUpdate;
        sCallback = callback;
        sType = type;
        if (sType.equals("app") || sType.equals("apk")) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                boolean isPermission = sActivity.getPackageManager().canRequestPackageInstalls(); //Android 8.0之后谷歌增加了未知应用权限
                Log.d("AppUpdate", "callUpdate: " + isPermission);
                // On Android 8.0 and above, without the install-unknown-apps permission, this
                // package's settings screen opens with request code 100100100 and the method
                // returns without downloading. Nothing in this class resumes the flow afterwards,
                // so downLoadApp or callUpdate must be called again once the permission is
                // granted.
                if (!isPermission) {
                    Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:" + GetPackageName()));
                    sActivity.startActivityForResult(intent, 100100100);
                    return;
                }
                downLoadApp();
            } else {
                downLoadApp();
            }
        } else {
            showAlert(sTitle, sOpenUrlContent, sYesText,
                    new MyCallback() {
                        @Override
                        public void onCallback(String str) {
                            openUrl(sUrl);
                            sActivity.finish();
                        }
                    });
        }
    }

    private static void openUrl(String url) {
        Intent viewIntent = new Intent(Intent.ACTION_VIEW);
        viewIntent.setData(Uri.parse(url));
        sActivity.startActivity(viewIntent);
    }

    /**
     * getAppSize runs before the dialog is posted, so the calling thread waits for the server's
     * response headers. The message fills sContent with the size and the network label, for
     * example "12.50MB" and "wifi". Declining reports "cancel" to the caller's callback if one was
     * given; confirming starts downloadFile.
     */
    public void downLoadApp() {
        Log.d("AppUpdate", "downLoadApp: ");
        showAlertYesNo(sTitle, String.format(sContent, getAppSize(sUrl), getWifiState(sActivity)), sNoText, sYesText, new MyCallback() {
            @Override
            public void onCallback(String str) {
                if (null != sCallback) {
                    sCallback.onCallback("cancel");
                }
            }
        }, new MyCallback() {
            @Override
            public void onCallback(String str) {
                downloadFile();
            }
        });
    }

    /**
     * Any active network that is not Wi-Fi, such as mobile data or Ethernet, is labelled "4G/5G";
     * with no active network the label is "no".
     */
    private String getWifiState(Activity context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null) {
            return "no";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        } else {
            return "4G/5G";
        }
    }

    /**
     * The result of delete is ignored, so a file that cannot be removed stays at the same path.
     */
    public void delDownloadFile() {
        File file = new File(getFilePath());

        // 确保文件存在才删除
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Reads Content-Length and formats it in binary units to two decimals. For example, 1536 gives
     * "1.50KB" and 5,242,880 gives "5.00MB". A negative length, which includes lengths too large
     * for an int, and any IOException return "unknown". A malformed URL also shows an error
     * dialog.
     */
    private static String getAppSize(String url) {
        String result = null;
        try {
            HttpURLConnection httpUrl = (HttpURLConnection) new URL(url).openConnection();

            int appSize = httpUrl.getContentLength();
            httpUrl.disconnect();

            if (appSize < 0) {
                return "unknown";
            }
            if (appSize < 1024) {
                return appSize + "B";
            }
            final double kb = 1024;
            final double mb = 1024 * kb;
            final double gb = 1024 * mb;
            if (appSize < mb) {
                result = String.format("%.2fKB", appSize / kb);
            } else {
                if (appSize < gb) {
                    result = String.format("%.2fMB", appSize / mb);
                } else {
                    result = String.format("%.2fGB", appSize / gb);
                }
            }
            return result;
        } catch (MalformedURLException e) {
            showAlert("Error", e.getMessage(), "OK", null);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return "unknown";
    }

    /**
     * The dialog cannot be dismissed with back or an outside touch. The positive button shows
     * noText and runs noCallback, while the negative button shows yesText and runs yesCallback.
     * When sForceUpdate is above zero, declining finishes the activity and exits the process, so
     * the app cannot continue without updating. Both callbacks must be non-null.
     */
    private void showAlertYesNo(final String title, final String msg, final String noText, final String yesText, final MyCallback noCallback, final MyCallback yesCallback) {
        sActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(sActivity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                        .setCancelable(false)
                        .setTitle(title)
                        .setMessage(msg)
                        .setPositiveButton(noText, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                noCallback.onCallback(null);
                                if (sForceUpdate > 0) {
                                    sActivity.finish();
                                    System.exit(0);
                                }
                            }
                        })
                        .setNegativeButton(yesText, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                yesCallback.onCallback(null);
                            }
                        })
                        .create()
                        .show();
            }
        });
    }


    /**
     * Also non-cancelable; with a null callback the button only closes the dialog.
     */
    private static void showAlert(final String title, final String msg, final String confirmText, final MyCallback callback) {
        sActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(sActivity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                        .setTitle(title)
                        .setMessage(msg)
                        .setCancelable(false)
                        .setPositiveButton(confirmText, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (callback != null) {
                                    callback.onCallback(null);
                                }
                            }
                        })
                        .create()
                        .show();
            }
        });
    }

    /**
     * A new dialog is built only when none is showing, so calling this again while a download runs
     * does not stack dialogs. It is determinate, and its maximum is set later by the download
     * thread.
     */
    private void showProgressBar() {
        if (null == mProgressBar || !mProgressBar.isShowing()) {
            mProgressBar = new ProgressDialog(sActivity, ProgressDialog.THEME_DEVICE_DEFAULT_LIGHT);
            mProgressBar.setTitle(sDownloadTitle);
            mProgressBar.setMessage(sDownloadContent);
            mProgressBar.setIndeterminate(false);
            mProgressBar.setCancelable(false);
            mProgressBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL); //进度条样式为水平的
            mProgressBar.show();
        }

    }

    private void hideProgressBar() {
        mProgressBar.cancel();
    }

    /**
     * The package path is fixed under the internal files directory, so each download overwrites
     * the last one and update always installs from the same path.
     */
    private String getFilePath() {
        return sActivity.getFilesDir().getAbsolutePath() + sFileName;
    }

    // 是否再下载标记位
    private static boolean isDownloading;

    /**
     * Streams sUrl into getFilePath on a new thread with 60-second connect and read timeouts. Data
     * is copied in 2048-byte chunks, and the progress dialog advances by each chunk's byte count.
     */
    private void downloadFile() {
        Log.d("AppUpdate", "downloadFile: ");
        if (isDownloading) {
            return;
        }

        showProgressBar();

        // 新建子线程，开始下载
        new Thread() {
            public void run() {
                HttpURLConnection urlConn = null;
                isDownloading = true;
                try {
                    URL downloadUrl = new URL(sUrl);
                    urlConn = (HttpURLConnection) downloadUrl.openConnection();
                    urlConn.setRequestMethod("GET");
                    urlConn.setConnectTimeout(60000);
                    urlConn.setReadTimeout(60000); // 设置连接超时和读取超时时间（毫秒）
                    long length = urlConn.getContentLength();

                    InputStream in = urlConn.getInputStream(); // 获取输入流
                    long size = 0;
                    FileOutputStream out = null;
                    if (null != in) {
                        File apk = new File(getFilePath());

                        out = new FileOutputStream(apk);
                        byte[] bytes = new byte[2048];
                        // The maximum is the advertised length in bytes, and the label shows MB to
                        // two decimals; 3,145,728 of 10,485,760 bytes reads "3.00M/10.00M".
                        mProgressBar.setMax((int) length);
                        float totalMb = length * 1.0f / (1024 * 1024);
                        while (true) {
                            int count = in.read(bytes);
                            if (count == -1) {
                                break;
                            }
                            out.write(bytes, 0, count);
                            mProgressBar.incrementProgressBy(count);
                            size += count;
                            float doneMb = size * 1.0f / (1024 * 1024);
                            mProgressBar.setProgressNumberFormat(String.format("%.2fM/%.2fM", doneMb, totalMb));
                        }
                    }
                    out.flush();
                    if (null != out) {
                        out.close();
                    }

                    // Receiving at least the advertised length starts the install. A stream that
                    // ends early, such as 4,000,000 of 10,485,760 bytes, shows the failure dialog.
                    // When the length is unknown (-1), any size passes.
                    if (size >= length) {
                        update();
                    } else {
                        mProgressBar.cancel();
                        showAlert(sDownloadFailTitle, sDownloadFailContent, sYesText, null);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    Log.d("AppUpdate", "run: " + e.getMessage() + "  |||  " + e.getLocalizedMessage());
                    if (urlConn != null) {
                        urlConn.disconnect();
                    }
                    mProgressBar.cancel();
                    showAlert(sDownloadFailTitle, sDownloadFailContent, sYesText, null);
                } finally {
                    Log.d("AppUpdate", "run: finally");
                    if (urlConn != null) {
                        Log.d("AppUpdate", "run: finally1");
                        urlConn.disconnect(); // 断开连接，一定要断开连接，不然将会浪费系统资源
                        Log.d("AppUpdate", "run: finally2");
                    }
                    isDownloading = false;
                }
            }
        }.start();
    }

    /**
     * Runs on the UI thread and opens the installer with the package MIME type, expecting a result
     * under request code 100100111. From Android 7.0 the file is exposed through FileProvider with
     * authority "<package>.fileprovider" and a read grant, which needs a provider declared with
     * that authority; earlier versions pass a plain file URI.
     */
    public void update() {
        Log.d("AppUpdate", "install: ");
        sActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                try {
                    Runtime.getRuntime().exec("chmod 777 " + getFilePath());

                    Log.d("AppUpdate", "install: 1");
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { // android 7.0以上
                        Uri apkUri =
                                FileProvider.getUriForFile(
                                        sActivity,
                                        GetPackageName() + ".fileprovider",
                                        new File(getFilePath()));
                        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
                    } else {
                        intent.setDataAndType(Uri.fromFile(new File(getFilePath())), "application/vnd.android.package-archive");
                    }
                    Log.d("AppUpdate", "install: 2");
                    sActivity.startActivityForResult(intent, 100100111);
                    Log.d("AppUpdate", "install: 3");
                    mProgressBar.cancel();
                    Log.d("AppUpdate", "install: 4");
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("AppUpdate", "run: " + e.getMessage() + "  ||||   " + e.getLocalizedMessage());
                }
            }
        });
    }

    /**
     * Reads the package name through PackageManager and falls back to an empty string when the
     * lookup throws or the name is null or empty.
     */
    private String GetPackageName() {
        PackageInfo pkgInfo;
        String packageName = "";
        try {
            pkgInfo = sActivity.getBaseContext().getPackageManager().getPackageInfo(sActivity.getBaseContext().getPackageName(), 0);
            packageName = pkgInfo.packageName;
            if (packageName == null || packageName.length() <= 0)
                return "";
            return packageName;
        } catch (Exception e) {
        }

        return packageName;
    }
}
