/*
 * Splash screen that reads the installed version and the saved login, then asks a server whether a
 * newer APK exists before moving on. checkUpdate parses the reply, and it may download the APK
 * with a progress dialog, using mHandler to carry progress from the download callbacks to the
 * views. installApk opens the system installer only if the file exists and hasSameSigner accepts
 * it. Every other path schedules task on timer after a delay. task then auto-logs in with the
 * saved password or opens LoginActivity. The fields fileName, apk_path, progress and intent are
 * shared by these callbacks.
 */
package com.bravivio.ykyl;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.bravivio.utils.StringUtils;
import com.bravivio.utils.Tools;

import java.io.File;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * welcome
 */
public class WelcomeActivity extends Activity {
	// APK路径判断常量
	private static final String apk_path_cache = Environment
			.getExternalStorageDirectory() + "/";// for common use
													// folder

	// LOG常量
	private static final String TAG = WelcomeActivity.class.getSimpleName();

	// 网络连接相关
	private String url = null;
	/**
	 * Version-check endpoint, read from the APK_URL string resource in onCreate and sent as a POST
	 * by checkUpdate.
	 */
	private String refreshUrl = null;
	private HttpUtils getHttpUtils;
	private HttpUtils loginHttpUtils;
	private HttpUtils refreshHttpUtils;
	private HttpHandler getHandler;

	private HttpHandler loginHandler;
	private HttpHandler refreshHandler;
	// File 下载相关
	private int progress;// 下载进度
	/**
	 * Message codes the download callback sends to mHandler; the percentage itself travels in the
	 * progress field, not in the message.
	 */
	private static final int LOADING = 1; // 常量
	private static final int LOAD_FINISH = 2;
	private ProgressBar mProgressBar; // 进度条
	private Dialog downDialog; // 下载进度对话框
	private Dialog upgradeDialog; // 升级对话框
	/**
	 * Filled once the version reply arrives: external storage root plus fileName plus ".apk".
	 * installApk rebuilds the same path from apk_path_cache and fileName.
	 */
	private String apk_path = null;
	private String apk_folder = null;
	private String fileName = null; // 文件名
	/**
	 * Stays 0 if the package lookup fails, so then any server edition above 0 triggers the update
	 * prompt.
	 */
	private int versionCode = 0;
	private String versionName = "1.0.1";// 版本名称

	// 登录用到
	private Intent intent = new Intent();
	/**
	 * Created in the login request's onStart and dismissed in both onFailure and onSuccess.
	 */
	private ProgressDialog dialog;

	// 主题相关
	private int progressDialogTheme = AlertDialog.THEME_HOLO_LIGHT;
	private int alertDialogTheme = AlertDialog.THEME_HOLO_LIGHT;

	// shared preferences 存储登录名和密码
	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;
	private String user_name;
	private String password;
	/**
	 * Name of the private preferences file; onCreate reads the keys "user_name" and "password"
	 * from it.
	 */
	private static final String USER_INFORAMTION = "user_information";
	// Timer
	private Timer timer = new Timer();
	/**
	 * The no-argument Handler binds to the looper of the thread that builds the activity, so the
	 * progress bar and dialog are updated on that thread.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() { // 使用Handler 进行线程间数据的共享
		public void handleMessage(Message msg) {

			switch (msg.what) {// 消息处理机制
			case LOADING: /* 加载中状态 */
				Log.e(TAG, "progress = " + progress);
				// Reads the shared field when the message is handled, so it shows the latest
				// percentage rather than the one current at send time.
				mProgressBar.setProgress(progress);
				break;
			case LOAD_FINISH:
				downDialog.dismiss();
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e(TAG, "---------Welcome---------");

		setContentView(R.layout.activity_welcome);

		PackageManager pm = getPackageManager();
		PackageInfo pi;
		try {
			pi = pm.getPackageInfo(getPackageName(), 0);
			versionCode = pi.versionCode;
			versionName = pi.versionName;
			Log.e(TAG, "VersionCode:   " + versionCode + "\nVersionName:   "
					+ versionName);
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}

		// 1、读取保存的用户名和密码
		preferences = getSharedPreferences(USER_INFORAMTION, MODE_PRIVATE);
		editor = preferences.edit();
		// A missing key yields null, and task treats a null or empty password as having no saved
		// login.
		user_name = preferences.getString("user_name", null);
		password = preferences.getString("password", null);

		refreshUrl = getResources().getString(R.string.APK_URL);
		Log.e(TAG, "RefreshUrl======" + refreshUrl);

		// 2、判断网络
		if (Tools.isNetworkConnected(WelcomeActivity.this)) {
			checkUpdate();
		} else {
			// With no connection only this message appears; task is never scheduled, so the screen
			// stays where it is.
			new AlertDialog.Builder(this, alertDialogTheme).setMessage("请先连接网络!")
					.show();
		}

	}

	/**
	 * checkUpdate 获取file url and check update
	 */

	private void checkUpdate() {
		getHttpUtils = new HttpUtils();
		// Kept separately because the update dialog's button later reuses it for the APK download.
		refreshHttpUtils = new HttpUtils();
		getHandler = getHttpUtils.send(HttpRequest.HttpMethod.POST,
				refreshUrl, new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException exception, String msg) {
						Log.e(TAG, "******getUrl*****onFailure***********: "
								+ msg + "code:" + exception.getExceptionCode());
						Toast.makeText(WelcomeActivity.this, msg,
								Toast.LENGTH_LONG).show();
						// A failed version check still moves on to the login step after 2 seconds.
						timer.schedule(task, 2000);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.e(TAG, "===========get zip url success===========");
						Log.e(TAG, "APKUrl json=" + responseInfo.result);

						// APK文件下载URL路径
						Gson mGson = new Gson();// 创建Gson对象
						// Expects a JSON body whose msg object carries the edition number and the
						// APK download URL.
						APKDataBean apkDataBean = mGson.fromJson(responseInfo.result,
								APKDataBean.class);
						APKDataMSG apkMsg = apkDataBean.getMsg();
						Log.e(TAG, "apkMsg.getEdition():   "
								+ apkMsg.getEdition());
						final String apk_download_url = apkMsg.getApkURL();
						// The name cut from the download URL becomes the base of both apk_path and
						// apk_folder.
						fileName = StringUtils.getFileName(apk_download_url); // 使用StringUtils
																				// 截取文件名

						Log.e(TAG, "apk_download_url:   " + apk_download_url);
						Log.e(TAG, "fileName:   " + fileName);

						// 文件储存路径
						apk_path = apk_path_cache + fileName + ".apk";
						apk_folder = apk_path_cache + fileName;

						// 升级判断
						Log.e(TAG, "versionCode" + versionCode);
						Log.e(TAG, "apkMsg.getEdition()   "
								+ apkMsg.getEdition());
						Log.e(TAG, "apkMsg.getEdition()   "
								+ apkMsg.getEdition());
						Log.e(TAG,
								"versionCode < apkMsg.getEdition():   "
										+ (versionCode < apkMsg.getEdition()));
						// Strictly greater only: installed 5 with edition 6 prompts, while edition
						// 5 falls to the else branch and a 5-second delayed login.
						if (versionCode < apkMsg.getEdition()) {
							upgradeDialog = new AlertDialog.Builder(
									WelcomeActivity.this, alertDialogTheme)
									.setTitle("发现新版本应用，是否需要更新?")
									.setPositiveButton("立即更新",
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {

													// The dialog is shown first so that mProgressBar
													// exists before the first LOADING message arrives.
													showDownloadDialog(WelcomeActivity.this);// 下载进度对话框

													refreshHandler = refreshHttpUtils
															.download(
																	apk_download_url,
																	apk_path,
																	new RequestCallBack<File>() {
																		@Override
																		public void onSuccess(
																				ResponseInfo<File> responseInfo) {
																			Log.e(TAG,
																					"----------------APK Download Finish------------");
																			// Closes the progress dialog, and installation
																			// starts right away on the same callback.
																			mHandler.sendEmptyMessage(LOAD_FINISH);
																			installApk();// 安装应用程序
																		}

																		@Override
																		public void onLoading(
																				long total,
																				long current,
																				boolean isUploading) {
																			super.onLoading(
																					total,
																					current,
																					isUploading);
																			Log.e(TAG,
																					"-----"
																							+ "total = "
																							+ total
																							+ "       current = "
																							+ current);
																			// 将long型current转换成Float型current
																			progress = (int) (((float) current / total) * 100);
																			// progress was set just above as the float ratio
																			// times 100, then truncated: 512 of 2048 bytes gives
																			// 0.25 times 100, which is 25.
																			mHandler.sendEmptyMessage(LOADING); // 向Handler发送当前下载的状态
																		}

																		@Override
																		public void onFailure(
																				HttpException exception,
																				String msg) {
																			Log.e(TAG,
																					"***********get apk file failure***********:"
																							+ msg
																							+ "code:"
																							+ exception.getExceptionCode());
																			downDialog
																					.dismiss();
																			Toast.makeText(
																					WelcomeActivity.this,
																					msg,
																					Toast.LENGTH_LONG)
																					.show();
																			// After a failed download the dialog is closed and
																			// login proceeds after 2 seconds, as when the update
																			// is declined.
																			timer.schedule(task, 2000);
																		}
																	});
												}
											})
									.setNegativeButton("以后再说",
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													// Declining the update continues to login after 2
													// seconds.
													timer.schedule(task, 2000);
												}
											}).show();
							// Back and outside taps cannot close the prompt, so one of the two
							// buttons must be chosen, and each leads on.
							upgradeDialog.setCancelable(false);
							upgradeDialog.setCanceledOnTouchOutside(false);

						} else {
							// No newer edition: the splash shows for 5 seconds before the login
							// step.
							timer.schedule(task, 5000);
						}// else
					}

				});

	}

	/**
	 * ------------------------安装应用--------------------------------
	 * installApk
	 */

	private void installApk() {
		Log.e(TAG, "apk_folder: "+apk_path_cache+"   fileName:  "+fileName);
		// Same location the download wrote to, rebuilt from the storage root and fileName.
		File apkfile = new File(apk_path_cache, fileName + ".apk");
		// On a missing file or a signer mismatch the method only logs and returns, and nothing
		// further is scheduled from here.
		if (!apkfile.exists()) {
			Log.e(TAG, "not exit!");
			return;
		} else if (!hasSameSigner(apkfile)) {
			Log.e(TAG, "apk signature mismatch!");
			return;
		} else {
			Intent i = new Intent(Intent.ACTION_VIEW);
			// A file URI with the package-archive MIME type hands the APK to whatever activity
			// handles installs.
			i.setDataAndType(Uri.parse("file://" + apkfile.toString()),
					"application/vnd.android.package-archive");
			startActivity(i);
		}

	}

	/**
	 * Returns true only when the archive parses, declares this app's package name, and carries a
	 * non-empty signature array equal to the installed one.
	 */
	private boolean hasSameSigner(File apkfile) {
		PackageManager pm = getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(
				apkfile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
		if (archive == null || !getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			Signature[] own = pm.getPackageInfo(getPackageName(),
					PackageManager.GET_SIGNATURES).signatures;
			// Arrays.equals compares length and then each Signature with equals in order, so the
			// same certificates in another order would not match.
			return own != null && archive.signatures != null
					&& own.length > 0
					&& Arrays.equals(own, archive.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * ------------------------下载应用对话框--------------------------------
	 * setDownloadDialog
	 * 
	 * @param context
	 */
	private void showDownloadDialog(Context context) {
		// 构造软件下载对话框
		View view = LayoutInflater.from(context).inflate(
				R.layout.download_progress, null); // 下载进度对话框
		// Stored in the field because mHandler sets its progress from outside this method.
		mProgressBar = (ProgressBar) view.findViewById(R.id.download_progress); // 对话框中的进度条
		downDialog = new AlertDialog.Builder(context, alertDialogTheme)
				.setTitle("正在下载，请稍候...").setView(view).show();
		// Back and outside taps cannot close the download dialog; it closes on LOAD_FINISH or in
		// the failure callback.
		downDialog.setCancelable(false);
		downDialog.setCanceledOnTouchOutside(false);
	}// 下载应用对话框

	/**
	 * ------------------------登陆验证--------------------------------
	 * 
	 */

	// 延时登录操作
	public TimerTask task = new TimerTask() {
		@Override
		public void run() {
			// java.util.Timer runs this on its own background thread. An empty or null saved
			// password goes straight to LoginActivity; otherwise the saved credentials are
			// verified first.
			if (StringUtils.isEmpty(password)) { // get null string

				// null ,then normal loading
				intent.setClass(WelcomeActivity.this, LoginActivity.class);
				startActivity(intent);
				finish();
			} else {
				// not null,then login verified first!
				String loginUrl = getResources().getString(R.string.LOGIN_URL);
				// Parameters are appended directly to the LOGIN_URL resource. Only the password
				// passes through Uri.encode; user_name is inserted as stored.
				url = loginUrl + "userName=" + user_name + "&" + "userPassWord="
						+ Uri.encode(password);
				Log.e(TAG, "LoginUrl======" + loginUrl);
				loginHttpUtils = new HttpUtils();
				loginHandler = loginHttpUtils.send(HttpRequest.HttpMethod.GET,
						url, new RequestCallBack<String>() {

							@Override
							public void onStart() {
								super.onStart();
								// The blocking "auto login" dialog is kept in the field so the
								// later callbacks can dismiss it.
								dialog = new ProgressDialog(WelcomeActivity.this,progressDialogTheme);
								dialog.setMessage("自动登录...");
								dialog.show();
								dialog.setCancelable(false);
								dialog.setCanceledOnTouchOutside(false);
							}

							@Override
							public void onFailure(HttpException error,
									String msg) {
								dialog.dismiss();
								Toast.makeText(WelcomeActivity.this, msg,
										Toast.LENGTH_SHORT).show();
								// A failed request closes this screen without opening any other.
								finish();
							}

							@Override
							public void onSuccess(
									ResponseInfo<String> responseInfo) {
								dialog.dismiss();
								String userCode = "";
								Boolean success = null;
								try {
									JSONObject jsonObject = new JSONObject(
											responseInfo.result);
									// The casts expect "success" to be a JSON boolean and "msg" a
									// string. A missing key throws JSONException, which is caught,
									// so no next screen opens before finish.
									success = (Boolean) jsonObject.get("success");
									userCode = (String) jsonObject.get("msg");// token_string
									Log.e(TAG, "success====" + success);
									Log.e(TAG, "UserCode====" + userCode);
									if (success) {

										MainApplication mApplication = (MainApplication) getApplication();
										// The token is stored with its "&token=" prefix, in a form
										// ready to be appended to a query string.
										mApplication
												.setUserCode("&token=" + userCode);
										mApplication
												.setCurrentUser(user_name);
										intent.setClass(WelcomeActivity.this,
												HomeActivity.class);
										startActivity(intent);
									} else {
										// When success is false, msg is shown as the error text
										// and the user is sent to manual login.
										Toast.makeText(WelcomeActivity.this,
												userCode, Toast.LENGTH_LONG)
												.show();
										Intent intent = new Intent();
										intent.setClass(WelcomeActivity.this,
												LoginActivity.class);
										startActivity(intent);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
								// Runs on every outcome of onSuccess, including a JSON parse
								// failure.
								finish();
							}
						});

			}
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Only the login request is cancelled here; it is non-null only once task has sent it.
		if (loginHandler != null) {
			Log.e(TAG, "loginHandler.cancel()");
			loginHandler.cancel();
		}
	}

}
