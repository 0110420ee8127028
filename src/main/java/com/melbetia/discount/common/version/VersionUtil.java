/*
 * Checks the server for a newer Android build and downloads it. getVersion posts to the update
 * endpoint, and checkCanDownload compares the returned version with the installed one. If the
 * server's is higher, showUpdateDialog opens a DownloadDialog whose commit requests storage
 * permission and downloads into that same dialog. It then verifies the APK's package and
 * signatures before handing the file to ApkTool. showDownLoadDialog is a second path for any URL:
 * it reports progress in a status-bar notification kept in static fields and opens the installer
 * directly. Both paths get their target from getUpdateFile, which empties the download folder
 * first.
 */
package com.melbetia.discount.common.version;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.widget.RemoteViews;

import com.melbetia.discount.R;
import com.melbetia.discount.SApplication;
import com.melbetia.discount.common.network.HttpBuilder;
import com.melbetia.discount.common.network.exception.ApiException;
import com.melbetia.discount.common.network.rxjava.BaseObserver;
import com.melbetia.discount.common.permission.Permission;
import com.melbetia.discount.common.permission.PermissionRequest;
import com.melbetia.discount.common.util.ToastUtils;

import java.io.File;
import java.util.Arrays;

public class VersionUtil {
    /**
     * Notification state shared by startNotification, progressNotification and finishNotification.
     * All three use id 1, so they track one notification at a time.
     */
    private static RemoteViews contentView;
    private static Notification downLoadNotification;
    private static NotificationManager downLoadNotificationManager;
    /**
     * Last percentage pushed to the notification, used to throttle redraws. startNotification
     * resets it to 0.
     */
    private static float lastPercent = 0;

    public static void getVersion(Context ctx) {
        // On success, the whole response goes to checkCanDownload. Any failure shows a toast and
        // then runs BaseObserver's default handling.
        new HttpBuilder("/api/verUpdate").ObpostFull(Version.class).subscribe(new BaseObserver<Version>() {
            @Override
            public void onSuccess(Version response) {
                checkCanDownload(response, ctx);
            }

            @Override
            public void onFailure(ApiException e) {
                ToastUtils.showToast("当前已是最新版");
                super.onFailure(e);
            }
        });
    }

    /**
     * Returns the installed versionName, or an empty string if the package lookup fails. An empty
     * string makes parseInt throw inside isLowServer, and checkCanDownload catches that.
     */
    public static String getVersionName(Context context) {
        String versionName = "";
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * Returns true when the server version is higher, comparing dot-separated segments as integers
     * from the left. Example: 1.2.9 against 1.2.10 finds 9 < 10 at the third segment, so it
     * returns true. Only the shared length is compared, so 1.2 against 1.2.1 returns false. A
     * non-numeric segment throws NumberFormatException.
     */
    private static boolean isLowServer(String mVersion, String sVersion) {
        if (mVersion.equals(sVersion)) {
            return false;
        } else {
            String[] mVersionArray = mVersion.split("\\.");
            String[] sVersionArray = sVersion.split("\\.");
            int length = mVersionArray.length < sVersionArray.length ? mVersionArray.length : sVersionArray.length;
            for (int i = 0; i < length; i++) {
                if (Integer.parseInt(mVersionArray[i]) < Integer.parseInt(sVersionArray[i])) {
                    return true;
                }
                if (Integer.parseInt(mVersionArray[i]) > Integer.parseInt(sVersionArray[i])) {
                    return false;
                }
            }
            return false;
        }
    }


    /**
     * A null response or null data does nothing. Any exception from the version lookup or
     * comparison, such as a null or non-numeric version, is printed, and no dialog appears.
     */
    private static void checkCanDownload(Version response, final Context ctx) {
        if (response == null || response.getData() == null) {
        } else {
            try {
                Version.DataBean versionData = response.getData();
                String versionName = getVersionName(ctx);
                if (isLowServer(versionName, response.getData().getAnver())) {
                    showUpdateDialog(ctx, versionData);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds a non-forced dialog with the progress bar hidden. Commit does not dismiss it, because
     * checkPermission reuses the same dialog to show download progress.
     */
    private static void showUpdateDialog(final Context context, final Version.DataBean versionData) {
        DownloadDialog dialog = new DownloadDialog(context);
        dialog.setOnMessageDialogListener(() -> {
            checkPermission(context, versionData, dialog);
        });
        dialog.setForceupdate(false);
        dialog.setProgressBarVisible(false);
        String message = String.format("监测到版本更新(%s)," + "是否要下载并安装更新内容?", versionData.getAnver());
        dialog.setMessageContent(message);
        dialog.show();
    }

    /**
     * Skips the version check: it requests storage permission, then downloads the given URL with
     * progress shown in a notification instead of a dialog.
     */
    public static void showDownLoadDialog(Context context, String downloadURL) {
        checkPermissionOther(context, downloadURL);
    }


    /**
     * The context must be an Activity because of the cast. On grant, the dialog switches to
     * download mode: progress at 0, commit hidden, cancel shown with new text, and then the
     * download starts. A denial only shows a toast and leaves the dialog unchanged.
     */
    private static void checkPermission(final Context context, final Version.DataBean versionData, final DownloadDialog downloadDialog) {
        new PermissionRequest((Activity) context, new PermissionRequest.PermissionCallback() {
            @Override
            public void onSuccessful() {
                downloadDialog.setProgressBarVisible(true);
                downloadDialog.setProgress(0);
                downloadDialog.setCommitVisible(false);
                downloadDialog.setCancelVisible(true);
                downloadDialog.setCancelText("关闭窗口");
                doDownLoad(versionData, context, downloadDialog);
            }

            @Override
            public void onFailure() {
                ToastUtils.showToast("请打开存储权限才能下载！");
            }
        }).request(Permission.STORAGE);
    }

    /**
     * Same permission flow, but the notification is started before the download so the progress
     * callbacks have views to update.
     */
    private static void checkPermissionOther(final Context context, final String downloadURL) {
        new PermissionRequest((Activity) context, new PermissionRequest.PermissionCallback() {
            @Override
            public void onSuccessful() {
                startNotification();
                doDownLoadOther(downloadURL, context);
            }

            @Override
            public void onFailure() {
                ToastUtils.showToast("请打开存储权限才能下载！");
            }
        }).request(Permission.STORAGE);
    }

    /**
     * The target file comes from getUpdateFile, which clears the folder first. Progress is written
     * only while the dialog is showing, so closing it stops the updates but not the download.
     * Example: progress 512 of total 2048 gives 0.25, which is set as 25.
     */
    private static void doDownLoad(Version.DataBean versionData, final Context context, DownloadDialog downloadDialog) {
        final File file = getUpdateFile(versionData.getAnver(), context);
        new DownloadUtil.Builder(versionData.getAnurl())
                .Progress((progress, total, done) -> {
                    if (downloadDialog != null && downloadDialog.isShowing()) {
                        double f = (float) progress / total;
                        downloadDialog.setProgress((int) (f * 100));
                    }
                })
                .Success(apkFile -> {
                    downloadDialog.dismiss();
                    // The APK is installed only if its package name and signatures match the
                    // running app. Otherwise the file is deleted and the failure toast is shown.
                    if (!isSignedAsCurrentApp(context, file.getAbsolutePath())) {
                        file.delete();
                        ToastUtils.showToast(SApplication.appContext, "更新文件下载失败!");
                        return;
                    }
                    ApkTool.openAPKFile(context, file.getAbsolutePath());
                })
                .Failed(values -> {
                    downloadDialog.dismiss();
                    ToastUtils.showToast(SApplication.appContext, "更新文件下载失败!");
                })
                .File(file)
                .download();
    }


    private static void doDownLoadOther(String downloadURL, Context context) {

        // The current time in milliseconds fills the version part of the file name, so each
        // download gets a new name.
        final File file = getUpdateFile("" + System.currentTimeMillis(), context);
        new DownloadUtil.Builder(downloadURL)
                .Progress((progress, total, done) -> {
                    // The percentage is computed on every callback, but progressNotification
                    // redraws only after a rise of at least 2. Exceptions from the notification
                    // are swallowed so they cannot interrupt the download.
                    double f = (float) progress / total;
                    int i = (int) (f * 100);
                    try {
                        progressNotification(i);
                    } catch (Exception e) {
                    }
                })
                .Success(apkFile -> {
                    finishNotification();
                    // Opens the package installer through a FileProvider content URI with read
                    // permission granted. NEW_TASK allows starting from a context that is not an
                    // Activity.
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.setDataAndType(FileProvider.getUriForFile(context, ApkTool.AUTHORITY, file), "application/vnd.android.package-archive");
                    context.startActivity(intent);
                })
                .Failed(values -> {
                    finishNotification();
                    ToastUtils.showToast(SApplication.appContext, "更新文件下载失败!");
                })
                .File(file)
                .download();

    }

    /**
     * Returns true only when the archive parses, has signatures, declares this app's package name,
     * and has a signature array equal element by element to the installed one. A failed lookup of
     * the installed package returns false.
     */
    private static boolean isSignedAsCurrentApp(Context context, String apkPath) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
            PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || installed.signatures == null) {
                return false;
            }
            if (!context.getPackageName().equals(archive.packageName)) {
                return false;
            }
            return Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Uses external storage when it is mounted, otherwise the app's internal files directory. It
     * deletes every file already in the chosen downloads folder and returns updates-<version>.apk
     * inside it, so version 2.1.0 gives updates-2.1.0.apk. listFiles returns null when the folder
     * does not exist yet, hence the null checks.
     */
    private static File getUpdateFile(String version, Context context) {
        File file;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            file = new File(Environment.getExternalStorageDirectory(), "gp/downloads/");
            file.mkdirs();
            File[] files = file.listFiles();
            if (files != null) {
                for (File f : files)
                    f.delete();
            }
            file = new File(file, "updates-" + version + ".apk");
        } else {
            file = new File(context.getFilesDir(), "downloads");
            File[] files = file.listFiles();
            if (files != null) {
                for (File f : files)
                    f.delete();
            }
            file.mkdirs();
            file = new File(file, "updates-" + version + ".apk");
        }
        return file;
    }


    /**
     * Posts an ongoing notification with id 1 and a custom RemoteViews layout at 0%, and resets
     * lastPercent so throttling starts over. The content intent wraps an empty Intent.
     */
    private static void startNotification() {
        downLoadNotificationManager = (NotificationManager) SApplication.appContext.getSystemService(Context.NOTIFICATION_SERVICE);
        downLoadNotification = new Notification();
        downLoadNotification.icon = R.drawable.icon;
        downLoadNotification.tickerText = "正在下载";
        downLoadNotification.flags |= Notification.FLAG_ONGOING_EVENT;
        downLoadNotification.flags |= Notification.FLAG_AUTO_CANCEL;
        // 指定个性化视图
        contentView = new RemoteViews(SApplication.appContext.getPackageName(), R.layout.layout_notification_file_download);
        contentView.setTextViewText(R.id.tv_notification_title, "下载: ");
        contentView.setTextViewText(R.id.tv_notification_percent, "0% ");
        contentView.setImageViewResource(R.id.iv_notification_icon, R.drawable.icon);

        contentView.setProgressBar(R.id.pb_notification_progress, 100, 0, false);

        downLoadNotification.contentView = contentView;
        PendingIntent downLoadPendingIntent = PendingIntent.getActivity(SApplication.appContext, 0,
                new Intent(), PendingIntent.FLAG_IMMUTABLE);
        downLoadNotification.contentIntent = downLoadPendingIntent;

        downLoadNotificationManager.notify(1, downLoadNotification);

        lastPercent = 0;
    }

    private static void progressNotification(int percent) {
        // Example: with lastPercent at 10, a value of 11 is skipped, while 12 redraws and becomes
        // the new baseline. The contentView check makes calls after finishNotification do nothing.
        if (percent - lastPercent >= 2 && contentView != null) {
            contentView.setTextViewText(R.id.tv_notification_percent, percent + "% ");
            contentView.setProgressBar(R.id.pb_notification_progress, 100, percent, false);
            downLoadNotificationManager.notify(1, downLoadNotification);
            lastPercent = percent;
        }
    }

    /**
     * The completed texts are set on the views, but notification 1 is cancelled straight away.
     * Clearing the static fields then makes later progress and finish calls do nothing.
     */
    private static void finishNotification() {
        if (contentView != null) {
            contentView.setTextViewText(R.id.tv_notification_title, " 下载完成!");
            contentView.setTextViewText(R.id.tv_notification_percent, "100% ");
            contentView.setProgressBar(R.id.pb_notification_progress, 100, 100, false);
            downLoadNotificationManager.cancel(1);
            contentView = null;
            downLoadNotificationManager = null;
            downLoadNotification = null;
        }
    }

}
