/*
 * Downloads the app update package in the background and hands it to the system installer once it
 * checks out. The constructor picks the target file from a saved package name. doInBackground
 * reuses or downloads that file while a listener pushes progress to the UI thread. onPostExecute
 * closes the progress dialog and checks the package name and signing certificates against the
 * running app before launching the installer.
 */
package com.tordevik.youmiyou.buyer.runnable;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;

import com.tordevik.youmiyou.buyer.YoumiyouApplication;
import com.tordevik.youmiyou.buyer.activity.MainActivity;
import com.tordevik.youmiyou.buyer.cache.AppSharedPreference;
import com.tordevik.youmiyou.buyer.dialog.CustomProgressDialog;
import com.tordevik.youmiyou.buyer.download.DownloadProgressListener;
import com.tordevik.youmiyou.buyer.download.DownloadTask;
import com.tordevik.youmiyou.buyer.model.CheckVersionModel;
import com.tordevik.youmiyou.buyer.util.CheckUtil;
import com.tordevik.youmiyou.buyer.util.CloseMe;
import com.tordevik.youmiyou.buyer.util.FileUtil;
import com.tordevik.youmiyou.buyer.util.SystemUtil;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

/**
 * Downloads the update package named by the version model, shows progress, then opens the
 * installer; MSG_CHECK_VERSION_SUCCESS means a normal update and MSG_CHECK_VERSION_SUCCESS2 a
 * forced one.
 */
public class DnldApkTask extends AsyncTask<Void, Integer, Integer> {
	private AppSharedPreference sharedPreference;
	private String appname;
	private Context mContext;
	private CheckVersionModel versionModel;
	String title;
	private File file;
	String filePath;
	/**
	 * Bytes received so far, written by the download listener; progress is this count divided by
	 * bytesPerPercent.
	 */
	private long hasRead = 0;
	double allLen;
	private int progress = 0;
	private double bytesPerPercent = 0;
	/**
	 * Returned from doInBackground; it stays 0 unless a success code is stored in it.
	 */
	Integer result = 0;
	CustomProgressDialog dialog;

	public DnldApkTask(CheckVersionModel app, Context context) {
		versionModel = app;
		this.mContext = context;
		title = versionModel.getNotes();
		sharedPreference = AppSharedPreference.getInstance();
		appname = sharedPreference.getString("apkname");
		// The file name comes from the saved apkname preference; if that is blank, doInBackground
		// rebuilds the name from the download link.
		filePath = FileUtil.getSdcardDir("down", false) + File.separator + appname;
		file = new File(filePath);
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		// onProgressUpdate runs on the UI thread, so the dialog is created and shown on the first
		// update and only updated afterwards; a reused file never shows it.
		if (dialog == null) {
			dialog = new CustomProgressDialog(mContext, title);
			dialog.show();
		}
		dialog.setProgress(values[0]);
	}

	@Override
	protected Integer doInBackground(Void... params) {

		// When the offered version equals the installed version name, nothing is done and the
		// initial result 0 is returned.
		if (versionModel.getVersion().equals(SystemUtil.getVersionName())) {

		} else {
			if (!CheckUtil.checkNotNull(appname)) {
				// The name is the text after the last slash of the link, so a link ending in
				// /shop.apk is saved as down/shop.apk.
				appname = versionModel.getLink().substring(versionModel.getLink().lastIndexOf("/") + 1);
				filePath = FileUtil.getSdcardDir("down", false) + File.separator + appname;
				file = new File(filePath);
			}
			try {
				// A file already on disk whose size equals the expected nonzero size is reused
				// without downloading, and the forced or normal success code is returned directly.
				if (FileUtil.getFileSizes(file) == versionModel.getSize() && versionModel.getSize() > 0) {
					return versionModel.getForceUpdate() ? HandlerMessage.MSG_CHECK_VERSION_SUCCESS2 : HandlerMessage.MSG_CHECK_VERSION_SUCCESS;
				}
				try {
					allLen = versionModel.getSize();
					// bytesPerPercent is one hundredth of the total size, so a size of 2000 bytes
					// gives 20, and 1000 bytes read gives progress 50.
					bytesPerPercent = allLen / 100.0;

					DownloadTask task = new DownloadTask();
					task.download(versionModel.getLink(), versionModel, YoumiyouApplication.getContext(), new DownloadProgressListener() {

						@Override
						public void onDownloadSize(long size) {
							hasRead = size; // 把下载大小传给hasRead;
							progress = (int) (hasRead / bytesPerPercent);
							// Reaching the full size records the success code instead of
							// publishing a last progress step. result is read after download
							// returns, so it holds a success code only if the listener had seen
							// the full size by then.
							if (size == allLen) {
								if (versionModel.getForceUpdate())
									result = HandlerMessage.MSG_CHECK_VERSION_SUCCESS2;
								else
									result = HandlerMessage.MSG_CHECK_VERSION_SUCCESS;
							} else {
								publishProgress(progress);
							}
						}
					});

				} catch (IOException e) {
					e.printStackTrace();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	@Override
	protected void onPostExecute(Integer result) {
		if (dialog != null) {
			dialog.dismiss();
		}
		// A downloaded file whose package does not match the installed app is deleted and never
		// opened.
		if ((HandlerMessage.MSG_CHECK_VERSION_SUCCESS == result || HandlerMessage.MSG_CHECK_VERSION_SUCCESS2 == result) && !matchesInstalledPackage(file)) {
			file.delete();
			return;
		}
		if (HandlerMessage.MSG_CHECK_VERSION_SUCCESS == result) {
			Intent intent = new Intent();
			// FLAG_ACTIVITY_NEW_TASK lets the installer start from a context that need not be an
			// Activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setAction(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
			mContext.startActivity(intent);
		} else if (HandlerMessage.MSG_CHECK_VERSION_SUCCESS2 == result) {
			Intent intent = new Intent();
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setAction(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
			mContext.startActivity(intent);
			// For a forced update, the installer is launched first and then the process is ended
			// through CloseMe.close and System.exit(0).
			CloseMe.close();
			System.exit(0);
			MainActivity mainActivity = new MainActivity();
			if (!mainActivity.isFinishing()) {
				mainActivity.finish();
			}
		}
	}

	/**
	 * Returns true only when the archive parses, is signed, carries this app's package name, and
	 * has a signature array equal to the installed one element by element in order. A missing
	 * installed package counts as false.
	 */
	private boolean matchesInstalledPackage(File apk) {
		try {
			PackageManager pm = mContext.getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null || !mContext.getPackageName().equals(archive.packageName)) {
				return false;
			}
			PackageInfo installed = pm.getPackageInfo(mContext.getPackageName(), PackageManager.GET_SIGNATURES);
			return installed.signatures != null && Arrays.equals(archive.signatures, installed.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
