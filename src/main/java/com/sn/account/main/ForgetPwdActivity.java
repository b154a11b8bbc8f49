/*
 * A password-reset screen: it reads a user name, new password, phone and email from its fields,
 * checks them locally, then posts them to a server on a background thread. Each value is passed
 * through MyRSA.MyEncode with the same key string before it is sent. The reply comes back to the
 * main thread through mHandler, which shows the server text and may close the screen. A
 * full-screen overlay built from popdoing is held in popwindow while work runs, and every exit
 * path dismisses it.
 */
package com.sn.account.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.Encryption.MyRSA;
import com.sn.account.R;
import com.sn.account.bean.InternetReturn;
import com.sn.account.utils.InternetRequest;
import com.sn.account.utils.RegularUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

@SuppressLint("HandlerLeak")
public class ForgetPwdActivity extends Activity {

	private EditText ed_user;
	private EditText ed_pwd;
	private EditText ed_phone;
	private EditText ed_mail;

	// 数据

	private String user;
	private String pwd;
	private String phone;
	private String mail;

	// 网络请求
	private Thread mthread;

	// popupwindow
	private View pop = null;
	/**
	 * The single busy overlay shared by both buttons, setUpdate, mHandler and the back key; null
	 * means none is showing, so each path dismisses it and then nulls it.
	 */
	private PopupWindow popwindow = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main_forget);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// This runs on every resume, so the views and listeners are bound again and the passed-in
		// name is put back into the field each time.
		user = this.getIntent().getStringExtra("user");
		init();
		click();
	}

	// 初始化控件
	private void init() {
		ed_user = (EditText) findViewById(R.id.main_forget_edit_user);
		ed_pwd = (EditText) findViewById(R.id.main_forget_tv_pwd);
		ed_phone = (EditText) findViewById(R.id.main_forget_tv_phone);
		ed_mail = (EditText) findViewById(R.id.main_forget_tv_mail);

		// This test only rules out the empty string, so a missing extra leaves user null and still
		// reaches setText.
		if (!"".equals(user)) {
			ed_user.setText(user);
		}
	}

	// 点击事件
	private void click() {
		// 返回
		findViewById(R.id.main_forget_back).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						LayoutInflater inflater = LayoutInflater
								.from(ForgetPwdActivity.this);
						pop = inflater.inflate(R.layout.popdoing, null);
						popwindow = new PopupWindow(pop);
						popwindow.setWidth(LayoutParams.MATCH_PARENT);
						popwindow.setHeight(LayoutParams.MATCH_PARENT);
						// The overlay is shown and then dismissed right after finish(), within
						// this same click.
						popwindow.showAtLocation(v, Gravity.CENTER, 0, 0);
						finish();
						if (popwindow != null) {
							popwindow.dismiss();
							popwindow = null;
						}

					}
				});
		// 提交
		findViewById(R.id.main_forget_submit).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						LayoutInflater inflater = LayoutInflater
								.from(ForgetPwdActivity.this);
						pop = inflater.inflate(R.layout.popdoing, null);
						popwindow = new PopupWindow(pop);
						popwindow.setWidth(LayoutParams.MATCH_PARENT);
						popwindow.setHeight(LayoutParams.MATCH_PARENT);
						// The overlay goes up before validation, so setUpdate must dismiss it on
						// every path that does not start the request.
						popwindow.showAtLocation(v, Gravity.CENTER, 0, 0);
						setUpdate();
					}
				});
	}

	// 密码修改提交
	private void setUpdate() {
		// These fields are read again later by runnable on its own thread, so they must be set
		// before mthread starts.
		user = ed_user.getText().toString();
		pwd = ed_pwd.getText().toString();
		phone = ed_phone.getText().toString();
		mail = ed_mail.getText().toString();

		// Both name and password are required, and at least one of phone or email must be given.
		// For example, a phone of "" with any email skips the phone format check, and a password
		// "abc12" fails the six-character minimum first.
		if (!"".equals(user) && !"".equals(pwd)) {
			if (!"".equals(phone) || !"".equals(mail)) {

				if (pwd.length() < 6) {
					Toast.makeText(getApplicationContext(), "密码长度要大于等于6位",
							Toast.LENGTH_SHORT).show();
				} else if (pwd.length() > 15) {
					Toast.makeText(getApplicationContext(), "密码长度要小于等于15位",
							Toast.LENGTH_SHORT).show();
				} else if (!RegularUtil.isPwd(ed_pwd.getText().toString())) {
					Toast.makeText(getApplicationContext(),
							"密码只包含字母或数字，长度为6~15", Toast.LENGTH_SHORT).show();
				} else if (!"".equals(phone) && !RegularUtil.isMobileNO(phone)) {
					Toast.makeText(getApplicationContext(), "手机号码格式不正确",
							Toast.LENGTH_SHORT).show();
				} else if (!"".equals(mail) && !RegularUtil.isEmail(mail)) {
					Toast.makeText(getApplicationContext(), "邮箱格式不正确",
							Toast.LENGTH_SHORT).show();
				} else {
					mthread = new Thread(runnable);
					mthread.start();
					// This is the only branch that keeps the overlay; mHandler removes it when the
					// reply arrives.
					return;
				}
				// This is reached after any failed format check, once its toast has been shown.
				if (popwindow != null) {
					popwindow.dismiss();
					popwindow = null;
				}

			} else {
				Toast.makeText(getBaseContext(), "手机号或邮箱不能同时为空",
						Toast.LENGTH_SHORT).show();
				if (popwindow != null) {
					popwindow.dismiss();
					popwindow = null;
				}
			}
		} else {
			Toast.makeText(getApplicationContext(), "用户名和新密码不能为空",
					Toast.LENGTH_SHORT).show();
			if (popwindow != null) {
				popwindow.dismiss();
				popwindow = null;
			}
		}
	}

	// 请求数据
	private Runnable runnable = new Runnable() {

		@Override
		public void run() {
			// All four values are sent, including an empty phone or email.
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			System.out.println(user + " " + phone + " " + mail);
			params.add(new BasicNameValuePair("user", MyRSA.MyEncode(
					"MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC9jJJyNA2/bqgTKVayYiuep2ROvOLTfRJzYQcyYvUa1DQMebpQTlcJf5HOzAvazqovZz5j2lrXrbmrtTwpG4oBS1A1NqLWvmK/Tj3AvnKIqrX2DGMI+34JNZq+zT6O7Z7jxflnw3bZACAoC5YAer4v0QjQfObi8Uh0yotNHjU2KwIDAQAB",
					user)));
			params.add(new BasicNameValuePair("newpwd", MyRSA.MyEncode(
					"MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC9jJJyNA2/bqgTKVayYiuep2ROvOLTfRJzYQcyYvUa1DQMebpQTlcJf5HOzAvazqovZz5j2lrXrbmrtTwpG4oBS1A1NqLWvmK/Tj3AvnKIqrX2DGMI+34JNZq+zT6O7Z7jxflnw3bZACAoC5YAer4v0QjQfObi8Uh0yotNHjU2KwIDAQAB",
					pwd)));
			params.add(new BasicNameValuePair("phone", MyRSA.MyEncode(
					"MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC9jJJyNA2/bqgTKVayYiuep2ROvOLTfRJzYQcyYvUa1DQMebpQTlcJf5HOzAvazqovZz5j2lrXrbmrtTwpG4oBS1A1NqLWvmK/Tj3AvnKIqrX2DGMI+34JNZq+zT6O7Z7jxflnw3bZACAoC5YAer4v0QjQfObi8Uh0yotNHjU2KwIDAQAB",
					phone)));
			params.add(new BasicNameValuePair("email", MyRSA.MyEncode(
					"MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC9jJJyNA2/bqgTKVayYiuep2ROvOLTfRJzYQcyYvUa1DQMebpQTlcJf5HOzAvazqovZz5j2lrXrbmrtTwpG4oBS1A1NqLWvmK/Tj3AvnKIqrX2DGMI+34JNZq+zT6O7Z7jxflnw3bZACAoC5YAer4v0QjQfObi8Uh0yotNHjU2KwIDAQAB",
					mail)));

			try {
				// This is a blocking call. getWhat becomes msg.what and getReturns becomes
				// msg.obj; if it throws, nothing reaches mHandler.
				InternetReturn in = InternetRequest.MyInternet(
						"http://api.example/AppAction!ForgetPassWord.xhtml", params);
				// The reply is not posted if the screen is already closing.
				if (!isFinishing()) {
					mHandler.obtainMessage(in.getWhat(), in.getReturns())
							.sendToTarget();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	// 处理请求
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Code 0 shows msg.obj as text and leaves the screen open for another try. Code 1
			// expects "status,text", so the text after the first comma is shown whatever the
			// status, and then the screen closes. For example, "1,ok" shows "ok".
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
				String str = msg.obj.toString();
				System.out.println(str);
				// msg.obj must contain a comma, because index 1 of the split is read in both
				// branches.
				if ("1".equals(str.split(",")[0])) {
					Toast.makeText(getApplicationContext(), str.split(",")[1],
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(getApplicationContext(), str.split(",")[1],
							Toast.LENGTH_SHORT).show();
				}
				finish();
				if (popwindow != null) {
					popwindow.dismiss();
					popwindow = null;
				}
				break;
			// Any other code only removes the overlay and leaves the screen open.
			default:
				if (popwindow != null) {
					popwindow.dismiss();
					popwindow = null;
				}
				break;
			}
		};
	};

	// 用户退出问题
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back-key event counts, since repeats are ignored. It is consumed by
		// returning true, and the screen closes the same way as the back button. Other keys keep
		// their default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			pop = LayoutInflater.from(this).inflate(R.layout.popdoing, null);
			popwindow = new PopupWindow(pop);
			popwindow.setWidth(LayoutParams.MATCH_PARENT);
			popwindow.setHeight(LayoutParams.MATCH_PARENT);
			popwindow.showAtLocation(ed_user, Gravity.CENTER, 0, 0);
			finish();
			if (popwindow != null) {
				popwindow.dismiss();
				popwindow = null;
			}
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

}
