/*
 * Runs a login screen with two routes: account and password, or a QQ sign-in through the Tencent
 * SDK that can lead into a registration dialog. Each network call runs as a Runnable on a plain
 * Thread. Its InternetReturn goes by message what to a matching Handler on the main thread:
 * runnable to mHandler1, runnable4 to mHandler4, runnable1 to mHandler and runnable2 to mHandler3.
 * On success, both routes write the user's profile into the "Shared" preferences through one
 * shared editor and then start runnable2, whose handler replaces the stored KM list and finishes
 * the activity. The full-screen popwindow overlay covers the wait; pop and popwindow are shared by
 * every path, so only one overlay is tracked at a time.
 */
package com.sn.account.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.Encryption.MyRSA;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.myview.CustomDialog;
import com.sn.account.R;
import com.sn.account.bean.InternetReturn;
import com.sn.account.bean.KMBean;
import com.sn.account.bean.User;
import com.sn.account.dao.ExeDao;
import com.sn.account.utils.InternetRequest;
import com.sn.account.utils.RegularUtil;
import com.sn.account.utils.Utils;
import com.tencent.connect.common.Constants;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * HandlerLeak covers the anonymous Handler fields below, which hold a reference to the activity;
 * CommitPrefEdits covers the editor kept in a field and committed from several handlers.
 */
@SuppressLint({ "HandlerLeak", "CommitPrefEdits" })
public class LoginActivity extends Activity {
	// Registration form view, inflated again on every onResume; mHandler4 looks up its fields and
	// passes it to the registration dialog.
	View dialogView;
	// Values copied from the registration form once it passes validation; runnable1 reads them on
	// its worker thread, so they must be set before that thread starts.
	String dialog_user, dialog_username, dialog_pwd, dialog_phone, dialog_mail;
	// QQ openid taken from the login response in doComplete; both runnable4 and runnable1 send it.
	private String open;
	EditText pop_ed_user, pop_ed_username, pop_ed_pwds, pop_ed_repwds,
			pop_ed_phone, pop_ed_mail;
	// Clickable rows of the two sex options in the registration form.
	LinearLayout ll1, ll2;
	// Radio images inside ll1 and ll2; their backgrounds are swapped to show which option is
	// chosen.
	ImageView check1, check2;
	// Overlay view and window shown while work is pending; every path sets popwindow back to null
	// after dismissing, so a later null check never dismisses the same window twice.
	private View pop = null;
	private PopupWindow popwindow = null;
	// Sex option sent with the registration: 1 by default or after tapping ll1, 2 after tapping
	// ll2; it keeps its last value across dialog openings within one activity.
	private int sex = 1;
	/*qq登录 */
	private Button login_qq;

	// Static so the static initOpenidAndToken can reach it; a new instance replaces it in every
	// onCreate.
	private static Tencent mTencent;
	private Button register;
	private Button login;
	private TextView forgetPwd;
	private EditText ed_user;
	private EditText ed_pwd;
	private String userguid;
	// Preferences file "Shared", private to the app; edit is the single editor that every success
	// handler writes through and commits.
	private SharedPreferences share;
	private SharedPreferences.Editor edit;

	// Sets up the untitled layout, the Tencent instance and the preferences editor; views and
	// listeners are wired later, in onResume.
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature has to be requested before setContentView, or the window rejects
		// it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.login);
		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
		share = super.getSharedPreferences("Shared", MODE_PRIVATE);
		edit = share.edit();
	}

	// Inflates a new registration view and rebinds every view and listener on each resume, so
	// coming back from ForgetPwdActivity or RegisterActivity gives fresh bindings and an empty
	// registration form.
	protected void onResume() {
		super.onResume();
		dialogView = LayoutInflater.from(this).inflate(R.layout.qq_reg, null);
		init();
	}

	// Looks up the screen's views and attaches a click listener to each; because onResume calls
	// it, it can run many times over one activity.
	private void init() {
		//qq登录
		login_qq = (Button) findViewById(R.id.login_qq);
		register = (Button) findViewById(R.id.login_register);
		login = (Button) findViewById(R.id.login);
		forgetPwd = (TextView) findViewById(R.id.login_forgetpwd);

		ed_user = (EditText) findViewById(R.id.login_user);
		ed_pwd = (EditText) findViewById(R.id.login_pwd);

		// The back control finishes the activity; the overlay is shown and dismissed within the
		// same click.
		findViewById(R.id.login_back).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						LayoutInflater inflater = LayoutInflater
								.from(LoginActivity.this);
						pop = inflater.inflate(R.layout.popdoing, null);
						popwindow = new PopupWindow(pop);
						popwindow.setWidth(LayoutParams.MATCH_PARENT);
						popwindow.setHeight(LayoutParams.MATCH_PARENT);
						popwindow.showAtLocation(v, Gravity.CENTER, 0, 0);
						finish();
						if (popwindow != null) {
							popwindow.dismiss();
							popwindow = null;
						}
					}
				});
		forgetPwd.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				LayoutInflater inflater = LayoutInflater
						.from(LoginActivity.this);
				pop = inflater.inflate(R.layout.popdoing, null);
				popwindow = new PopupWindow(pop);
				popwindow.setWidth(LayoutParams.MATCH_PARENT);
				popwindow.setHeight(LayoutParams.MATCH_PARENT);
				popwindow.showAtLocation(v, Gravity.CENTER, 0, 0);
				// key is passed on unchanged, so an empty field opens ForgetPwdActivity with an
				// empty "user" extra.
				String key = ed_user.getText().toString();

				// A non-empty user name must be 6 to 16 characters before the reset screen opens:
				// "abc" (3) or a 17-character name shows a toast and stays here, while "abcdef"
				// (6) is forwarded. An empty name skips these checks.
				if (!"".equals(ed_user.getText().toString())) {
					if (ed_user.getText().toString().length() < 6) {
						Toast.makeText(getApplicationContext(),
								"用户名长度要大于等于6位", Toast.LENGTH_SHORT).show();
					} else if (ed_user.getText().toString().length() > 16) {
						Toast.makeText(getApplicationContext(),
								"用户名长度要小于等于16位", Toast.LENGTH_SHORT).show();
					} else {
						Intent intent = new Intent(getApplicationContext(),
								ForgetPwdActivity.class);
						intent.putExtra("user", key);
						startActivity(intent);
					}
				} else {
					Intent intent = new Intent(getApplicationContext(),
							ForgetPwdActivity.class);
					intent.putExtra("user", key);
					startActivity(intent);
				}
				// Dismissed whether or not the next screen was started, since nothing else waits
				// on this overlay.
				if (popwindow != null) {
					popwindow.dismiss();
					popwindow = null;
				}
			}
		});
		// Opens RegisterActivity; the overlay lasts only for this click.
		register.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				LayoutInflater inflater = LayoutInflater
						.from(LoginActivity.this);
				pop = inflater.inflate(R.layout.popdoing, null);
				popwindow = new PopupWindow(pop);
				popwindow.setWidth(LayoutParams.MATCH_PARENT);
				popwindow.setHeight(LayoutParams.MATCH_PARENT);
				popwindow.showAtLocation(v, Gravity.CENTER, 0, 0);
				Intent intent = new Intent();
				intent.setClass(LoginActivity.this, RegisterActivity.class);
				startActivity(intent);
				if (popwindow != null) {
					popwindow.dismiss();
					popwindow = null;
				}
			}
		});

		login.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Only emptiness and a password of at least 6 characters are checked here; the
				// user name length is not checked on this path. With "abc12" as password (5
				// characters), a toast is shown and nothing is sent.
				if ("".equals(ed_user.getText().toString())
						|| "".equals(ed_pwd.getText().toString())) {
					Toast.makeText(LoginActivity.this, "账号或密码不能为空", Toast.LENGTH_SHORT).show();
				} else if (ed_pwd.getText().length() < 6) {
					Toast.makeText(LoginActivity.this, "密码长度小于6位", Toast.LENGTH_SHORT).show();
				} else {

					// The overlay stays up until mHandler1 dismisses it on failure or mHandler3
					// dismisses it after the KM download.
					LayoutInflater inflater = LayoutInflater
							.from(LoginActivity.this);
					pop = inflater.inflate(R.layout.popdoing, null);
					popwindow = new PopupWindow(pop);
					popwindow.setWidth(LayoutParams.MATCH_PARENT);
					popwindow.setHeight(LayoutParams.MATCH_PARENT);
					popwindow.showAtLocation(v, Gravity.CENTER, 0, 0);

					// runnable reads both EditText fields from its worker thread after it starts.
					mthread = new Thread(runnable);
					mthread.start();
				}
			}
		});
		// QQ sign-in starts in onClickLogin; its result comes back through onActivityResult.
		login_qq.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onClickLogin();
			} 
		}); 
	}
 
	// Forwards the QQ login screen's result to the SDK together with loginListener, which is how
	// its onComplete gets called. When the request is REQUEST_API and the result is REQUEST_LOGIN,
	// the data also goes to handleResultData for both listeners.
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		Tencent.onActivityResultData(requestCode, resultCode, data, loginListener);

		if (requestCode == Constants.REQUEST_API) {

			if (resultCode == Constants.REQUEST_LOGIN) {

				Tencent.handleResultData(data, loginListener);
			    Tencent.handleResultData(data, getNicknameListener);
			}
		}
	}

	// Starts a QQ login only when the SDK has no valid session; a new loginListener is built each
	// time, so onActivityResult forwards to the current one. With a valid session nothing is
	// requested and only the overlay is cleared.
	private void onClickLogin() {

		if (!mTencent.isSessionValid()) {
			loginListener = new IUiListener() {

				@Override
				public void onComplete(Object response) {

					JSONObject obj = (JSONObject) response;

					if (null != obj) {
						@SuppressWarnings("unused")
						int len = obj.length();
					}
					doComplete((JSONObject) response);

				}

				// Stores the openid for runnable4 and runnable1, loads the token into mTencent,
				// then asks the server for an account tied to that openid. If "openid" is missing,
				// the exception is printed, open keeps its previous value and the request still
				// goes out.
				protected void doComplete(JSONObject values) {

					try {
						open = values.getString("openid");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					initOpenidAndToken(values);
					Thread mThread=new Thread(runnable4);
					mThread.start();
					
				}

				// Errors and cancellations are ignored, so the login screen stays as it is.
				@Override
				public void onError(UiError error) {

				}

				@Override
				public void onCancel() {

				}
			};

			// The "all" scope is passed to the SDK login; the overlay is dismissed right after the
			// login starts, not when it ends.
			mTencent.login(this, "all", loginListener);
			if (popwindow != null) {
				popwindow.dismiss();
				popwindow = null;
			}
		} else {
			if (popwindow != null) {
				popwindow.dismiss();
				popwindow = null;
			}
		}
	}
	//登录
	IUiListener loginListener;

	IUiListener getNicknameListener;

	// Copies the access token, expiry and openid from the login JSON into the static mTencent, but
	// only when all three are non-empty. A missing key throws JSONException inside the try, which
	// is swallowed, leaving the session unchanged.
	public static void initOpenidAndToken(
			JSONObject jsonObject) {

		try {

			String token = jsonObject
					.getString(Constants.PARAM_ACCESS_TOKEN);
			String expires = jsonObject
					.getString(Constants.PARAM_EXPIRES_IN);

			String openId = jsonObject.getString(Constants.PARAM_OPEN_ID);

			if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires) && !TextUtils.isEmpty(openId)) {

				mTencent.setAccessToken(token, expires);
				mTencent.setOpenId(openId);
			}
		} catch (Exception e) {

		}
	}

	// Handles of the latest worker threads; each start replaces the previous reference without
	// waiting for it.
	private Thread mthread;
	private Thread mThread3;
	// Password login request: reads both fields, encodes each value with MyRSA.MyEncode and the
	// embedded key text, and posts them to the Login action with LoginType "1". The result's what
	// and returns go to mHandler1; a thrown exception is only printed.
	Runnable runnable = new Runnable() {

		@Override
		public void run() {

			String user = ed_user.getText().toString();
			String pwd = ed_pwd.getText().toString();
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("user", MyRSA.MyEncode(
					"MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC9jJJyNA2/bqgTKVayYiuep2ROvOLTfRJzYQcyYvUa1DQMebpQTlcJf5HOzAvazqovZz5j2lrXrbmrtTwpG4oBS1A1NqLWvmK/Tj3AvnKIqrX2DGMI+34JNZq+zT6O7Z7jxflnw3bZACAoC5YAer4v0QjQfObi8Uh0yotNHjU2KwIDAQAB", user)));
			params.add(new BasicNameValuePair("pwd", MyRSA.MyEncode(
					"MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC9jJJyNA2/bqgTKVayYiuep2ROvOLTfRJzYQcyYvUa1DQMebpQTlcJf5HOzAvazqovZz5j2lrXrbmrtTwpG4oBS1A1NqLWvmK/Tj3AvnKIqrX2DGMI+34JNZq+zT6O7Z7jxflnw3bZACAoC5YAer4v0QjQfObi8Uh0yotNHjU2KwIDAQAB", pwd)));
			params.add(new BasicNameValuePair("LoginType", MyRSA.MyEncode(
					"MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC9jJJyNA2/bqgTKVayYiuep2ROvOLTfRJzYQcyYvUa1DQMebpQTlcJf5HOzAvazqovZz5j2lrXrbmrtTwpG4oBS1A1NqLWvmK/Tj3AvnKIqrX2DGMI+34JNZq+zT6O7Z7jxflnw3bZACAoC5YAer4v0QjQfObi8Uh0yotNHjU2KwIDAQAB", "1")));
			InternetReturn ir;
			try {
				ir = InternetRequest.MyInternet("http://accounts.example/AppAction!Login.xhtml",
						params);
				// Nothing is posted while the activity is finishing, so the handlers never act on
				// a closing screen.
				if (!isFinishing()) {
					mHandler1.obtainMessage(ir.getWhat(), ir.getReturns())
							.sendToTarget();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	};
	// Created on the main thread along with the activity, so messages from runnable are handled
	// there. what 0 carries an error text; what 1 carries the user JSON.
	private Handler mHandler1 = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				Toast.makeText(getApplicationContext(), msg.obj.toString(), Toast.LENGTH_SHORT)
						.show();
				if (popwindow != null) {
					popwindow.dismiss();
					popwindow = null;
				}
				break;
			case 1:
				Gson gson = new Gson();
				Type listType = new TypeToken<User>() {
				}.getType();
				User enittyUser = new User();
				// getIsLogin() == 1 is the only value treated as success; any other shows
				// getLoginerrortext() and clears the overlay.
				enittyUser = gson.fromJson(msg.obj.toString(), listType);
				if (enittyUser.getIsLogin() == 1) {
					edit.putString("user", enittyUser.getUser());
					edit.putString("username", enittyUser.getUsername());
					// The stored password is the one typed on this screen, not a value from the
					// server.
					edit.putString("pwd", ed_pwd.getText().toString());
					edit.putString("phone", enittyUser.getPhone());
					edit.putString("mail", enittyUser.getMail());
					// islogin 1 marks the password route; the QQ routes write 2.
					edit.putInt("islogin", 1);
					userguid = enittyUser.getGuid();
					edit.putString("guid", enittyUser.getGuid());

					// isDownLoad becomes "yes" on every successful login path.
					edit.putString("isDownLoad", "yes");

					//判断手机号是否为空
					if (!"".equals(enittyUser.getPhone())
							&& enittyUser.getPhone() != null) {
						edit.putInt("phoneisnull", 1);
					} else {
						edit.putInt("phoneisnull", 0);
					}
					// Committed before runnable2 starts, so the profile is saved even if the KM
					// download fails.
					edit.commit();
					
					// Next comes the KM download; mHandler3 finishes the activity when it answers.
					mThread3 = new Thread(runnable2);
					mThread3.start();
				} else {
					Toast.makeText(getApplicationContext(),
							enittyUser.getLoginerrortext(), Toast.LENGTH_SHORT).show();
					if (popwindow != null) {
						popwindow.dismiss();
						popwindow = null;
					}
				}
				break;

			default:
				break;
			}

		};
	};
	
	// QQ registration request: sends the dialog_* form values, sex as a decimal string ("1" or
	// "2"), LoginType "1" and the openid, each encoded like the login request. The reply goes to
	// mHandler.
	Runnable runnable1 = new Runnable() {

		@Override
		public void run() {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("user", MyRSA.MyEncode(
					"MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC9jJJyNA2/bqgTKVayYiuep2ROvOLTfRJzYQcyYvUa1DQMebpQTlcJf5HOzAvazqovZz5j2lrXrbmrtTwpG4oBS1A1NqLWvmK/Tj3AvnKIqrX2DGMI+34JNZq+zT6O7Z7jxflnw3bZACAoC5YAer4v0QjQfObi8Uh0yotNHjU2KwIDAQAB", dialog_user)));
			params.add(new BasicNameValuePair("username", MyRSA.MyEncode(
					"MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC9jJJyNA2/bqgTKVayYiuep2ROvOLTfRJzYQcyYvUa1DQMebpQTlcJf5HOzAvazqovZz5j2lrXrbmrtTwpG4oBS1A1NqLWvmK/Tj3AvnKIqrX2DGMI+34JNZq+zT6O7Z7jxflnw3bZACAoC5YAer4v0QjQfObi8Uh0yotNHjU2KwIDAQAB", dialog_username)));
			params.add(new BasicNameValuePair("Sex", MyRSA.MyEncode(
					"MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC9jJJyNA2/bqgTKVayYiuep2ROvOLTfRJzYQcyYvUa1DQMebpQTlcJf5HOzAvazqovZz5j2lrXrbmrtTwpG4oBS1A1NqLWvmK/Tj3AvnKIqrX2DGMI+34JNZq+zT6O7Z7jxflnw3bZACAoC5YAer4v0QjQfObi8Uh0yotNHjU2KwIDAQAB", sex + "")));
			params.add(new BasicNameValuePair("pwd", MyRSA.MyEncode(
					"MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC9jJJyNA2/bqgTKVayYiuep2ROvOLTfRJzYQcyYvUa1DQMebpQTlcJf5HOzAvazqovZz5j2lrXrbmrtTwpG4oBS1A1NqLWvmK/Tj3AvnKIqrX2DGMI+34JNZq+zT6O7Z7jxflnw3bZACAoC5YAer4v0QjQfObi8Uh0yotNHjU2KwIDAQAB", dialog_pwd)));
			params.add(new BasicNameValuePair("phone", MyRSA.MyEncode(
					"MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC9jJJyNA2/bqgTKVayYiuep2ROvOLTfRJzYQcyYvUa1DQMebpQTlcJf5HOzAvazqovZz5j2lrXrbmrtTwpG4oBS1A1NqLWvmK/Tj3AvnKIqrX2DGMI+34JNZq+zT6O7Z7jxflnw3bZACAoC5YAer4v0QjQfObi8Uh0yotNHjU2KwIDAQAB", dialog_phone)));
			params.add(new BasicNameValuePair("mail", MyRSA.MyEncode(
					"MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC9jJJyNA2/bqgTKVayYiuep2ROvOLTfRJzYQcyYvUa1DQMebpQTlcJf5HOzAvazqovZz5j2lrXrbmrtTwpG4oBS1A1NqLWvmK/Tj3AvnKIqrX2DGMI+34JNZq+zT6O7Z7jxflnw3bZACAoC5YAer4v0QjQfObi8Uh0yotNHjU2KwIDAQAB", dialog_mail)));
			params.add(new BasicNameValuePair("LoginType", MyRSA.MyEncode(
					"MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC9jJJyNA2/bqgTKVayYiuep2ROvOLTfRJzYQcyYvUa1DQMebpQTlcJf5HOzAvazqovZz5j2lrXrbmrtTwpG4oBS1A1NqLWvmK/Tj3AvnKIqrX2DGMI+34JNZq+zT6O7Z7jxflnw3bZACAoC5YAer4v0QjQfObi8Uh0yotNHjU2KwIDAQAB", "1")));
			params.add(new BasicNameValuePair("openid", MyRSA.MyEncode(
					"MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC9jJJyNA2/bqgTKVayYiuep2ROvOLTfRJzYQcyYvUa1DQMebpQTlcJf5HOzAvazqovZz5j2lrXrbmrtTwpG4oBS1A1NqLWvmK/Tj3AvnKIqrX2DGMI+34JNZq+zT6O7Z7jxflnw3bZACAoC5YAer4v0QjQfObi8Uh0yotNHjU2KwIDAQAB", open)));

			InternetReturn ir;
			try {
				ir = InternetRequest.MyInternet(
						"http://accounts.example/AppAction!ThreeRegister.xhtml", params);
				if (!isFinishing()) {
					mHandler.obtainMessage(ir.getWhat(), ir.getReturns())
							.sendToTarget();
				}
			} catch (Exception e) {

				e.printStackTrace();
			}
		}

	};

	// Handles the registration reply. For what 1 the text is split at the first comma only:
	// "1,{json}" gives result "1" and the JSON, and the limit of 2 keeps commas inside the JSON
	// intact. A result other than "1" is shown as a message and the QQ session is logged out.
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				Toast.makeText(getApplicationContext(), msg.obj.toString(), Toast.LENGTH_SHORT)
						.show();
				break;
			case 1:
				String s = msg.obj.toString();
				String result = s.split(",", 2)[0];
				if ("1".equals(result)) {
					// The overlay appears only once registration succeeded; mHandler3 dismisses it
					// after the download, or this handler does when the user is rejected.
					LayoutInflater inflater = LayoutInflater
							.from(LoginActivity.this);
					pop = inflater.inflate(R.layout.popdoing, null);
					popwindow = new PopupWindow(pop);
					popwindow.setWidth(LayoutParams.MATCH_PARENT);
					popwindow.setHeight(LayoutParams.MATCH_PARENT);
					popwindow.showAtLocation(forgetPwd, Gravity.CENTER, 0, 0);
					String enity = s.split(",", 2)[1];
					Gson gson = new Gson();
					Type listType = new TypeToken<User>() {
					}.getType();
					User enittyUser = new User();
					enittyUser = gson.fromJson(enity, listType);
					if (enittyUser.getIsLogin() == 1) {
						edit.putString("user", enittyUser.getUser());
						edit.putString("username", enittyUser.getUsername());
						// Unlike the password route, the stored password comes from the server's
						// User.
						edit.putString("pwd", enittyUser.getPwd());
						edit.putString("phone", enittyUser.getPhone());
						edit.putString("mail", enittyUser.getMail());
						// islogin 2 marks a QQ login.
						edit.putInt("islogin", 2);
						edit.putString("guid", enittyUser.getGuid());
						edit.commit();
					} else {
						Toast.makeText(getApplicationContext(),
								enittyUser.getLoginerrortext(), Toast.LENGTH_SHORT).show();
						mTencent.logout(LoginActivity.this);
						if (popwindow != null) {
							popwindow.dismiss();
							popwindow = null;
						}
						// Leaves the switch before isDownLoad is written or the download starts.
						break;
					}
					edit.putString("isDownLoad", "yes");
					edit.commit();
					mThread3 = new Thread(runnable2);
					mThread3.start();
				} else {
					Utils.toastMessage(LoginActivity.this, result);
					mTencent.logout(LoginActivity.this);
				}
				break;
			// what 2 only clears the overlay.
			case 2:
				if (popwindow != null) {
					popwindow.dismiss();
					popwindow = null;
				}
				break;
			default:
				break;
			}

		};
	};
	// Fetches the KM list with no parameters and passes the reply to mHandler3.
	Runnable runnable2 = new Runnable() {

		@Override
		public void run() {
			List<NameValuePair> params2 = new ArrayList<NameValuePair>();
			InternetReturn ir2;
			try {
				ir2 = InternetRequest.MyInternet("http://accounts.example/AppAction!getKM.xhtml",
						params2);
				if (!isFinishing()) {
					mHandler3.obtainMessage(ir2.getWhat(), ir2.getReturns())
							.sendToTarget();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	};

	// Last step of every successful login. For what 1 the reply is a JSON array of KMBean;
	// deleteKm empties the local table and addKm refills it, so the stored list always matches the
	// latest reply. Whatever the value of what, the activity then finishes and the overlay is
	// dismissed.
	private Handler mHandler3 = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				Toast.makeText(getApplicationContext(), msg.obj.toString(), Toast.LENGTH_SHORT)
						.show();
				break;
			case 1:
				System.out.println(msg.obj.toString());
				Gson gson = new Gson();
				Type listType = new TypeToken<ArrayList<KMBean>>() {
				}.getType();
				ArrayList<KMBean> alkb = gson.fromJson(msg.obj.toString(),
						listType);
				ExeDao exeDao = new ExeDao(LoginActivity.this);
				exeDao.deleteKm();
				exeDao.addKm(alkb);
				break;

			default:
				break;
			}
			finish();
			if (popwindow != null) {
				popwindow.dismiss();
				popwindow = null;
			}
		};
	};
/*开放平台*/
	private Runnable runnable4 = new Runnable() {

		// Asks the ThreeLogin action whether the QQ openid already has an account; only the openid
		// is sent, encoded like the other values. The reply goes to mHandler4.
		@Override
		public void run() {
			List<NameValuePair> params2 = new ArrayList<NameValuePair>();
			
			params2.add(new BasicNameValuePair("openid", MyRSA
					.MyEncode("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC9jJJyNA2/bqgTKVayYiuep2ROvOLTfRJzYQcyYvUa1DQMebpQTlcJf5HOzAvazqovZz5j2lrXrbmrtTwpG4oBS1A1NqLWvmK/Tj3AvnKIqrX2DGMI+34JNZq+zT6O7Z7jxflnw3bZACAoC5YAer4v0QjQfObi8Uh0yotNHjU2KwIDAQAB", open)));
			InternetReturn ir2;
			try {
				ir2 = InternetRequest.MyInternet("http://accounts.example/AppAction!ThreeLogin.xhtml", params2);
				if (!isFinishing()) {
					mHandler4.obtainMessage(ir2.getWhat(), ir2.getReturns())
								.sendToTarget();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	};
	
	// Handles the ThreeLogin reply. For what 1, a returns text of "0" opens the registration
	// dialog; any other text is read as user JSON and saved as a QQ login.
	private Handler mHandler4 = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:  
				if (popwindow != null) {
					popwindow.dismiss();
					popwindow = null;
				}
				Toast.makeText(getApplicationContext(), msg.obj.toString(), Toast.LENGTH_SHORT).show();
				break;
			case 1:
				// Form views are looked up on the dialogView from the latest onResume, and their
				// listeners are attached again each time this runs.
				ll1 = (LinearLayout) dialogView.findViewById(R.id.layout_check1);
				ll2 = (LinearLayout) dialogView.findViewById(R.id.layout_check2);
				check1 = (ImageView) dialogView.findViewById(R.id.check1);
				check2 = (ImageView) dialogView.findViewById(R.id.check2);
				ll1.setOnClickListener(new View.OnClickListener() {
					
					@Override

					public void onClick(View v) {
						sex = 1;
						check1.setBackgroundResource(R.drawable.radio_checked);
						check2.setBackgroundResource(R.drawable.radio_check);
					}
				});
				ll2.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						sex = 2;
						check1.setBackgroundResource(R.drawable.radio_check);
						check2.setBackgroundResource(R.drawable.radio_checked);
					}
				});
				
				pop_ed_user = (EditText) dialogView.findViewById(R.id.reg_user);
				// Each hint is replaced through setHint with the same text at a smaller size.
				setHint(pop_ed_user, pop_ed_user.getHint().toString());
				pop_ed_username = (EditText) dialogView.findViewById(R.id.reg_username);
				setHint(pop_ed_username,pop_ed_username.getHint().toString());
				//密码
				pop_ed_pwds = (EditText) dialogView.findViewById(R.id.reg_pwd);
				setHint(pop_ed_pwds,pop_ed_pwds.getHint().toString());
				pop_ed_repwds = (EditText) dialogView.findViewById(R.id.reg_repwd);
				setHint(pop_ed_repwds,pop_ed_repwds.getHint().toString());
				pop_ed_phone = (EditText) dialogView.findViewById(R.id.reg_phone);
				setHint(pop_ed_phone,pop_ed_phone.getHint().toString());
				pop_ed_mail = (EditText) dialogView.findViewById(R.id.reg_mail);
				setHint(pop_ed_mail,pop_ed_mail.getHint().toString());
				if("0".equals(msg.obj.toString())){
					CustomDialog longinDialog = new CustomDialog.Builder(
							LoginActivity.this).setTitle("注册")
							.setContentView(dialogView)
							.setNegativeButton("取消",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog,
												int which) {
											
											
											// Sets the reflected mShowing field on the dialog's
											// superclass to true, then dismisses and logs out of
											// QQ; if the reflection throws, the exception is
											// ignored and only the logout runs.
											try {
												Field field = dialog.getClass()
														.getSuperclass()
														.getDeclaredField(
																"mShowing");
												field.setAccessible(true);
												field.set(dialog, true);
												dialog.dismiss();
											} catch (Exception e) {

											}
											mTencent.logout(LoginActivity.this);
										}
									})
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog,
												int which) {
											// The reflected mShowing flag is set false before
											// validation; only the success branch sets it back to
											// true before dismissing, and every failing check
											// leaves it false.
											try {
												Field field = dialog.getClass()
														.getSuperclass()
														.getDeclaredField(
																"mShowing");
												field.setAccessible(true);
												field.set(dialog, false);
											} catch (Exception e) {

											}
											// Checks run in order and stop at the first failure:
											// empty nickname, user or password; password of 6 to
											// 15 characters; user of 4 to 20; nickname of at most
											// 60; then the RegularUtil patterns and a required
											// phone. A 5-character password, for example, stops at
											// the second length check before any pattern is
											// tested.
											if("".equals(pop_ed_username.getText().toString()) || pop_ed_username.getText().toString() == null){
												Toast.makeText(LoginActivity.this, "昵称不能为空！", Toast.LENGTH_SHORT).show();
											}else if("".equals(pop_ed_user.getText().toString()) || pop_ed_user.getText().toString() == null){
												Toast.makeText(LoginActivity.this, "用户名不能为空！", Toast.LENGTH_SHORT).show();
											}else if("".equals(pop_ed_pwds.getText().toString()) || pop_ed_pwds.getText().toString() == null){
												Toast.makeText(LoginActivity.this, "密码不能为空！", Toast.LENGTH_SHORT).show();
											}else if(pop_ed_pwds.length() > 15 ){
												Toast.makeText(LoginActivity.this,
														"密码长度要小于等于15位", Toast.LENGTH_SHORT)
														.show();
											}else if(pop_ed_pwds.length() <6 ){
												Toast.makeText(LoginActivity.this,
														"密码长度要大于等于6位", Toast.LENGTH_SHORT)
														.show();
											}else if(pop_ed_user.length() >20 ){
												Toast.makeText(LoginActivity.this,
														"用户名长度要小于等于20位", Toast.LENGTH_SHORT)
														.show();
											}else if(pop_ed_user.length() <4 ){
												Toast.makeText(LoginActivity.this,
														"用户名长度要大于等于4位", Toast.LENGTH_SHORT)
														.show();
											}else if(pop_ed_username.length() > 60){
												Toast.makeText(LoginActivity.this,
														"姓名长度长度要小于等于60位", Toast.LENGTH_SHORT)
														.show();
											}else if(!RegularUtil.isUser(pop_ed_user.getText().toString())){
												Toast.makeText(LoginActivity.this,"用户名长度为4~20,只包含数字字母或下划线", Toast.LENGTH_SHORT)
									               .show();
											}else if(!RegularUtil.isPwd(pop_ed_pwds.getText().toString())){
												Toast.makeText(LoginActivity.this,"密码只包含字母或数字，长度为6~15", Toast.LENGTH_SHORT)
									               .show();
											}else if("".equals(pop_ed_phone.getText().toString())){
												Toast.makeText(LoginActivity.this,"手机号码不能为空", Toast.LENGTH_SHORT)
									               .show(); 
											}else{
												
												// Mail is optional: when left empty it stays "", and
												// a value failing isEmail becomes the marker
												// "error". Phone is already required above, so
												// isMobileNO always checks it.
												String mailType = "";
												String phoneType = "";
												
												if (!"".equals(pop_ed_mail.getText().toString())) {

													if (RegularUtil.isEmail(pop_ed_mail
															.getText().toString())) {

														mailType = pop_ed_mail.getText().toString();
													} else {
														mailType = "error";
														Toast.makeText(LoginActivity.this,
																"邮箱格式不正确", Toast.LENGTH_SHORT)
																.show();
													}
												}
												if (!"".equals(pop_ed_phone
															.getText().toString())) {
														if (RegularUtil.isMobileNO(pop_ed_phone.getText().toString())) {
															phoneType = pop_ed_phone
																	.getText().toString();
														} else {
															phoneType = "error";
															Toast.makeText(
																	LoginActivity.this,
																	"手机号码格式不正确", Toast.LENGTH_SHORT)
																	.show();
														}
												}
												
												// Nothing is sent if either marker is "error"; the
												// toasts above have already named the bad field.
												if (!"error".equals(mailType)
														&& !"error".equals(phoneType)) {
													dialog_user = pop_ed_user.getText().toString();
													dialog_username = pop_ed_username.getText().toString();
													dialog_pwd = pop_ed_pwds.getText()
															.toString();
													dialog_phone = pop_ed_phone.getText().toString();
													dialog_mail = pop_ed_mail.getText()
															.toString();
													// Both password fields must match exactly; on a
													// mismatch the dialog stays open and the overlay is
													// cleared.
													if (pop_ed_repwds.getText().toString().equals(pop_ed_pwds.getText().toString())) {
														try {
															Field field = dialog
																	.getClass()
																	.getSuperclass()
																	.getDeclaredField(
																			"mShowing");
															field.setAccessible(true);
															field.set(dialog, true);
															dialog.dismiss();
														} catch (Exception e) {

														}
														// runnable1 starts only after dialog_* have been
														// filled from the form.
														dialog.dismiss();
														mthread = new Thread(runnable1);
														mthread.start();
													} else {
														
														Toast.makeText(
																LoginActivity.this,
																"密码不一致！！", Toast.LENGTH_SHORT).show();
														if (popwindow != null) {
															popwindow.dismiss();
															popwindow = null;
														}
													}
												}
											}
										}

									}).create();

					longinDialog.show();
				}else{
					// Existing account: parse the User and require getIsLogin() == 1.
					Gson gsons = new Gson();
					Type listTypes = new TypeToken<User>(){}.getType();
					User user = new User();
					user = gsons.fromJson(msg.obj.toString(), listTypes);
					if (user.getIsLogin() == 1) {
						edit.putString("user", user.getUser());
						edit.putString("username", user.getUsername());
						// No password is stored on this route; islogin 2 marks the QQ login.
						edit.putString("pwd", "");
						edit.putString("phone", user.getPhone());
						edit.putString("mail", user.getMail());
						edit.putInt("islogin", 2);
						edit.putString("guid", user.getGuid());
						if (!"".equals(user.getPhone())&& user.getPhone() != null) {
							edit.putInt("phoneisnull", 1);
						} else {
							edit.putInt("phoneisnull", 0);
						}
						edit.commit();
					} else {
						Toast.makeText(getApplicationContext(),
								user.getLoginerrortext(), Toast.LENGTH_SHORT).show();
						mTencent.logout(LoginActivity.this);
						// break skips saving isDownLoad and starting the download when the server
						// rejects the login.
						break;
					}
					edit.putString("isDownLoad", "yes");
					edit.commit();
					// Any old overlay is dismissed before the new one is shown, since popwindow
					// can hold only one.
					if (popwindow != null) {
						popwindow.dismiss();
						popwindow = null;
					}
					
					//loading四方体
					LayoutInflater inflater = LayoutInflater.from(LoginActivity.this);
					pop = inflater.inflate(R.layout.popdoing, null);
					popwindow = new PopupWindow(pop);
					popwindow.setWidth(LayoutParams.MATCH_PARENT);
					popwindow.setHeight(LayoutParams.MATCH_PARENT);
					popwindow.showAtLocation(forgetPwd, Gravity.CENTER, 0, 0);
					mThread3 = new Thread(runnable2);
					mThread3.start();
					
				}
				
				
				break;

			default:
				break;
			}

		};
	};
	
	// The first, non-repeated back press finishes the activity and returns true to consume the
	// event; repeats from a held key and all other keys get default handling.
	@Override
	  public boolean onKeyDown(int keyCode, KeyEvent event) {
	    if (keyCode == KeyEvent.KEYCODE_BACK
	        && event.getRepeatCount() == 0) {
	    	LayoutInflater inflater = LayoutInflater
					.from(this);
			pop = inflater.inflate(R.layout.popdoing, null);
			popwindow = new PopupWindow(pop);
			popwindow.setWidth(LayoutParams.MATCH_PARENT);
			popwindow.setHeight(LayoutParams.MATCH_PARENT);
			popwindow.showAtLocation(forgetPwd, Gravity.CENTER, 0, 0);
			finish();
			if (popwindow != null) {
				popwindow.dismiss();
				popwindow = null;
			}
	      return true;
	    }
	    return super.onKeyDown(keyCode, event);
	  }
	//设置提示文字的字体大小
		public void setHint(EditText editText,String hint){
			// Wraps the whole hint in a 10 dp AbsoluteSizeSpan (dip flag true), so the hint draws
			// at 10 dp while typed text keeps the field's size. For a 4-character hint the span
			// covers 0 to 4, exclusive at both ends.
			SpannableString ss   =   new SpannableString(hint);
			 AbsoluteSizeSpan ass   =   new AbsoluteSizeSpan(10,true);
			 ss.setSpan(ass,0,ss.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); 
			editText.setHint(new SpannedString(ss));
		}
}
