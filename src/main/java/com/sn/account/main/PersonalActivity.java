/*
 * Shows the signed-in account's stored profile and lets the user change the nickname, change the
 * password, bind a phone or email, or log off. Displayed values come from the "Shared"
 * preferences. Each edit is validated on the UI thread and copied into a field. A Runnable on a
 * new thread then RSA-encodes every parameter with MyRSA and posts them to a server action through
 * InternetRequest. Results return as Messages to the matching Handler (runnable1 to mHandler1,
 * runnable2 to mHandler2, runnable3 to mHandler3), which toasts, writes accepted values back to
 * preferences and dismisses the busy overlay.
 */
package com.sn.account.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.Encryption.MyRSA;
import com.sn.account.R;
import com.sn.account.bean.InternetReturn;
import com.sn.account.utils.InternetRequest;
import com.sn.account.utils.MyHiddenUtil;
import com.sn.account.utils.RegularUtil;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * The suppressed lint checks cover the anonymous Handler subclasses below, which hold a reference
 * to this activity, and the preference editor that is kept in a field and committed later.
 */
@SuppressLint({ "CommitPrefEdits", "HandlerLeak" })
public class PersonalActivity extends Activity {

	// 账号显示、四项数据显示TextView
	private TextView tv_user, tv_username, tv_phone, tv_mail;
	// 修改用户名EditText
	private EditText ed_username_change;
	// 修改电话显示EditText
	private EditText ed_phone_change;
	// 修改邮箱显示EditText
	private EditText ed_mail_change;
	// 修改用户名、电话、邮箱布局LinearLayout
	private LinearLayout change_username, change_phone, change_mail;
	// 修改用户名、电话、邮箱选中按钮TextView
	private TextView tv_change_username, tv_change_phone, tv_change_mail;

	// 修改密码显示布局LinearLayout
	private LinearLayout l_ed_pwd_old;

	// 修改密码旧密码EditText
	private EditText ed_pwd_old;
	// 修改密码新密码EditText
	private EditText ed_pwd_new;
	// 修改密码重新输入EditText
	private EditText ed_pwd_renew;

	// 绑定手机邮箱显示布局LinearLayout
	private LinearLayout l_ed_pone_mail;
	// 修改密码、绑定手机、邮箱LinearLayout
	private LinearLayout l_change2;
	// 修改密码按钮Button
	private Button btn;

	// Opened in onCreate; the keys used in this class are user, username, pwd, phone, mail and
	// guid.
	private SharedPreferences share;
	// One editor is reused by every write path, and each of those paths ends in commit().
	private SharedPreferences.Editor edit;

	IUiListener loginListener;

	private Thread mThread;

	// These values pass from a click handler to its worker thread and then to its Handler. phone
	// and mail start as null until a bind path assigns them.
	private String user, nickname = "", pwd, oldpwd = "", newpwd = "",
			bpwd = "", phone, bphone = "", mail, bmail = "";

	private int qqflag = 0;
	// 处理中遮罩弹出框
	private View pop = null;
	// Full-screen busy overlay; every exit path dismisses it and sets it to null, and the null
	// checks cover paths that never created one.
	private PopupWindow popwindow = null;

	// Static, and replaced on every onCreate; in this class it is only used to log out.
	private static Tencent mTencent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because Android rejects window features requested after
		// the content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main_pensonal);
		share = super.getSharedPreferences("Shared", Context.MODE_PRIVATE);
		edit = share.edit();

		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
		qqflag = this.getIntent().getIntExtra("islogin", 0);

		// init must run before click, because the listeners registered in click use the views that
		// init looks up.
		init();

		String flag = this.getIntent().getStringExtra("user");
		System.out.println("flag：" + flag);

		click();
	}

	private void init() {
		// 账号显示、四项数据显示TextView
		tv_user = (TextView) findViewById(R.id.personal1_tv_user);
		tv_username = (TextView) findViewById(R.id.personal1_tv_username);
		tv_phone = (TextView) findViewById(R.id.personal1_tv_phone);
		tv_mail = (TextView) findViewById(R.id.personal1_tv_mail);
		// 修改用户名显示EditText
		ed_username_change = (EditText) findViewById(R.id.personal1_ed_username);
		// 修改电话显示EditText
		ed_phone_change = (EditText) findViewById(R.id.personal1_ed_phone);
		// 修改邮箱显示EditText
		ed_mail_change = (EditText) findViewById(R.id.personal1_ed_mail);
		// 修改用户名、电话、邮箱布局LinearLayout
		change_username = (LinearLayout) findViewById(R.id.personal1_ed_ll_username);
		change_phone = (LinearLayout) findViewById(R.id.personal1_ed_ll_phone);
		change_mail = (LinearLayout) findViewById(R.id.personal1_ed_ll_mail);
		// 修改用户名、电话、邮箱选中按钮TextView
		tv_change_username = (TextView) findViewById(R.id.personal1_ed_change_username);
		tv_change_phone = (TextView) findViewById(R.id.personal1_ed_change_phone);
		tv_change_mail = (TextView) findViewById(R.id.personal1_ed_change_mail);

		// 修改密码显示布局LinearLayout
		l_ed_pwd_old = (LinearLayout) findViewById(R.id.personal1_pwd_old_l);

		// 修改密码旧密码EditText
		ed_pwd_old = (EditText) findViewById(R.id.personal1_pwd_old);
		// 修改密码新密码EditText
		ed_pwd_new = (EditText) findViewById(R.id.personal1_pwd_new);
		// 修改密码重新输入EditText
		ed_pwd_renew = (EditText) findViewById(R.id.personal1_pwd_renew);

		// 修改密码、绑定手机、邮箱LinearLayout
		l_change2 = (LinearLayout) findViewById(R.id.personal_change);
		// 修改密码按钮Button
		btn = (Button) findViewById(R.id.personal_change_btn);

		// Values missing from preferences show as empty text. Phone and mail pass through
		// MyHiddenUtil before display, while the raw strings stay in preferences.
		tv_user.setText(share.getString("user", ""));
		tv_username.setText(share.getString("username", ""));
		tv_phone.setText(MyHiddenUtil.getP(share.getString("phone", "")));
		tv_mail.setText(MyHiddenUtil.getPEmail(share.getString("mail", "")));
	}

	private void click() {
		// 点击back销毁界面
		findViewById(R.id.personal_back).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The overlay is shown, the activity is finished and the overlay is
						// dismissed all within this one click.
						popWindow();
						PersonalActivity.this.finish();
						// 销毁显示框
						if (popwindow != null) {
							popwindow.dismiss();
							popwindow = null;
						}
					}
				});

		// 点击注销返回登录界面
		findViewById(R.id.personal_logoff).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Steps run in this order: clear the HTTP client, start LoginActivity, log
						// out of the Tencent session, overwrite the six stored keys with "" and
						// commit, then finish. Later reads of these keys therefore get empty
						// strings rather than missing values.
						popWindow();
						// 断开连接
						InternetRequest.CleanHttpClient();
						Intent intent = new Intent(PersonalActivity.this,
								LoginActivity.class);
						startActivity(intent);
						// 删除登录信息
						mTencent.logout(PersonalActivity.this);
						edit.putString("user", "");
						edit.putString("username", "");
						edit.putString("pwd", "");
						edit.putString("phone", "");
						edit.putString("mail", "");
						edit.putString("guid", "");
						edit.commit();
						PersonalActivity.this.finish();
						// 销毁显示框
						if (popwindow != null) {
							popwindow.dismiss();
							popwindow = null;
						}
					}
				});

		// 修改用户名时显示修改用户名布局
		tv_username.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Swaps the label for its edit row. The current nickname is used only as a hint,
				// so the field's text stays empty until the user types, and that is what the empty
				// check later tests.
				v.setVisibility(View.GONE);
				change_username.setVisibility(View.VISIBLE);
				ed_username_change.setHint(tv_username.getText().toString());
				ed_username_change.setFocusable(true);
				ed_username_change.setFocusableInTouchMode(true);
				ed_username_change.requestFocus();

			}
		});

		// 修改电话时显示修改电话显示布局
		tv_phone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				v.setVisibility(View.GONE);
				change_phone.setVisibility(View.VISIBLE);
				ed_phone_change.setHint("请输入手机号码");
				ed_phone_change.setFocusable(true);
				ed_phone_change.setFocusableInTouchMode(true);
				ed_phone_change.requestFocus();

			}
		});

		// 修改邮箱时显示修改邮箱显示布局
		tv_mail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				v.setVisibility(View.GONE);
				change_mail.setVisibility(View.VISIBLE);
				ed_mail_change.setHint("请输入邮箱");
				ed_mail_change.setFocusable(true);
				ed_mail_change.setFocusableInTouchMode(true);
				ed_mail_change.requestFocus();

			}
		});

		// 修改用户名点击选中后处理
		tv_change_username.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The edit row closes before validation, so after a rejection the user must tap
				// the label again to retry.
				change_username.setVisibility(View.GONE);
				tv_username.setVisibility(View.VISIBLE);
				// 判断输入是否为空，请求修改昵称
				if ("".equals(ed_username_change.getText().toString())) {
					Toast.makeText(PersonalActivity.this, "新昵称不能为空！",
							Toast.LENGTH_SHORT).show();
					// 销毁显示框
					if (popwindow != null) {
						popwindow.dismiss();
						popwindow = null;
					}
				} else {
					nickname = ed_username_change.getText().toString();
					if (!RegularUtil.isUsername(nickname)) {
						Toast.makeText(PersonalActivity.this, "昵称中包含非法字符,昵称长度1~30",
								Toast.LENGTH_SHORT).show();
						// 销毁显示框
						if (popwindow != null) {
							popwindow.dismiss();
							popwindow = null;
						}
					} else {
						// Starts the request with the nickname field already set. No overlay is
						// opened on this path.
						mThread = new Thread(runnable1);
						mThread.start();
					}
				}
			}
		});

		// 修改电话点击选中后处理
		tv_change_phone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				change_phone.setVisibility(View.GONE);
				tv_phone.setVisibility(View.VISIBLE);

				// 判断输入是否为空，请求修改手机
				if ("".equals(ed_phone_change.getText().toString())) {
					Toast.makeText(PersonalActivity.this, "电话号码不能为空！",
							Toast.LENGTH_SHORT).show();
					// 销毁显示框
					if (popwindow != null) {
						popwindow.dismiss();
						popwindow = null;
					}
				} else {
					// Setting mail to "" makes runnable3 send only the phone, and makes mHandler3
					// store only the phone on success.
					phone = ed_phone_change.getText().toString();
					mail = "";
					if (!RegularUtil.isMobileNO(phone)) {
						Toast.makeText(PersonalActivity.this, "请输入正确的电话号码",
								Toast.LENGTH_SHORT).show();
						// 销毁显示框
						if (popwindow != null) {
							popwindow.dismiss();
							popwindow = null;
						}
					} else {
						// 清除editText付值数字
						ed_phone_change.setText("");
						mThread = new Thread(runnable3);
						mThread.start();
					}
				}
			}
		});

		// 修改邮箱点击选中后处理
		tv_change_mail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				change_mail.setVisibility(View.GONE);
				tv_mail.setVisibility(View.VISIBLE);

				// 判断输入是否为空，请求修改邮箱
				if ("".equals(ed_mail_change.getText().toString())) {
					Toast.makeText(PersonalActivity.this, "邮箱不能为空！",
							Toast.LENGTH_SHORT).show();
					// 销毁显示框
					if (popwindow != null) {
						popwindow.dismiss();
						popwindow = null;
					}
				} else {
					// Mirrors the phone path: clearing phone makes runnable3 send only the email,
					// and makes mHandler3 store only the mail.
					phone = "";
					mail = ed_mail_change.getText().toString();
					if (!RegularUtil.isEmail(mail)) {
						Toast.makeText(PersonalActivity.this, "请输入正确的邮箱",
								Toast.LENGTH_SHORT).show();
						// 销毁显示框
						if (popwindow != null) {
							popwindow.dismiss();
							popwindow = null;
						}
					} else {
						// 清除editText付值数字
						ed_mail_change.setText("");
						mThread = new Thread(runnable3);
						mThread.start();
					}
				}
			}
		});

		// 点击按钮提交修改密码
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popWindow();
				// Checks run in order: any empty field, then length, then match. For example, an
				// old password "abc123" (6 characters) passes the length check, while "abc12" (5)
				// is rejected.
				if ("".equals(ed_pwd_new.getText().toString())
						|| "".equals(ed_pwd_old.getText().toString())
						|| "".equals(ed_pwd_renew.getText().toString())) {
					Toast.makeText(PersonalActivity.this, "旧密码，新密码不能为空！",
							Toast.LENGTH_SHORT).show();
					// 销毁显示框
					if (popwindow != null) {
						popwindow.dismiss();
						popwindow = null;
					}
				} else if (ed_pwd_new.getText().toString().length() < 6
						|| ed_pwd_old.getText().toString().length() < 6) {
					Toast.makeText(PersonalActivity.this, "密码长度要大于6位",
							Toast.LENGTH_SHORT).show();
					// 销毁显示框
					if (popwindow != null) {
						popwindow.dismiss();
						popwindow = null;
					}
				} else if (ed_pwd_renew.getText().toString()
						.equals(ed_pwd_new.getText().toString())) {
					// Values are copied into fields before the thread starts, so the worker reads
					// strings instead of touching views off the UI thread.
					oldpwd = ed_pwd_old.getText().toString();
					newpwd = ed_pwd_new.getText().toString();
					mThread = new Thread(runnable2);
					mThread.start();
				} else {
					Toast.makeText(PersonalActivity.this, "重新输入密码不一致",
							Toast.LENGTH_SHORT).show();
					// 清除付值密码
					ed_pwd_new.setText("");
					ed_pwd_renew.setText("");
					// 销毁显示框
					if (popwindow != null) {
						popwindow.dismiss();
						popwindow = null;
					}
				}
			}
		});
	}

	// Each call inflates a new overlay and overwrites popwindow. It is anchored on ed_pwd_new, so
	// it requires init to have run first.
	private void popWindow() {
		pop = LayoutInflater.from(this).inflate(R.layout.popdoing, null);
		popwindow = new PopupWindow(pop);
		popwindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		popwindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		popwindow.showAtLocation(ed_pwd_new, Gravity.CENTER, 0, 0);
	}

	// 监听返回键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event is handled here, and returning true skips the default
		// handling. Repeats from a held key fall through to super.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			// 禁止点击屏幕
			pop = LayoutInflater.from(this).inflate(R.layout.popdoing, null);
			popwindow = new PopupWindow(pop);
			popwindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			popwindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
			popwindow.showAtLocation(btn, Gravity.CENTER, 0, 0);
			this.finish();
			// 销毁显示框
			if (popwindow != null) {
				popwindow.dismiss();
				popwindow = null;
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	// 修改昵称请求
	private Runnable runnable1 = new Runnable() {
		@Override
		public void run() {
			// Each parameter is encoded by MyRSA.MyEncode with the same key string. The guid is
			// read from preferences at run time and is "" if it was never stored.
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("newnickname", MyRSA.MyEncode(
					"MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC9jJJyNA2/bqgTKVayYiuep2ROvOLTfRJzYQcyYvUa1DQMebpQTlcJf5HOzAvazqovZz5j2lrXrbmrtTwpG4oBS1A1NqLWvmK/Tj3AvnKIqrX2DGMI+34JNZq+zT6O7Z7jxflnw3bZACAoC5YAer4v0QjQfObi8Uh0yotNHjU2KwIDAQAB",
					nickname)));
			params.add(new BasicNameValuePair("UserGUID", MyRSA.MyEncode(
					"MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC9jJJyNA2/bqgTKVayYiuep2ROvOLTfRJzYQcyYvUa1DQMebpQTlcJf5HOzAvazqovZz5j2lrXrbmrtTwpG4oBS1A1NqLWvmK/Tj3AvnKIqrX2DGMI+34JNZq+zT6O7Z7jxflnw3bZACAoC5YAer4v0QjQfObi8Uh0yotNHjU2KwIDAQAB",
					share.getString("guid", ""))));
			try {
				InternetReturn result = InternetRequest.MyInternet(
						"http://account.example/AppAction!ModifyNickname.xhtml", params);
				// The result is posted only while the activity is not finishing. getWhat selects
				// the handler case and getReturns becomes msg.obj. A thrown exception is only
				// printed, so no message reaches the handler.
				if (!PersonalActivity.this.isFinishing()) {
					mHandler1.obtainMessage(result.getWhat(),
							result.getReturns()).sendToTarget();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	// 修改密码请求
	private Runnable runnable2 = new Runnable() {
		@Override
		public void run() {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// user is re-read from preferences when the thread runs, not when the button is
			// clicked.
			user = share.getString("user", "");
			params.add(new BasicNameValuePair("user", MyRSA.MyEncode(
					"MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC9jJJyNA2/bqgTKVayYiuep2ROvOLTfRJzYQcyYvUa1DQMebpQTlcJf5HOzAvazqovZz5j2lrXrbmrtTwpG4oBS1A1NqLWvmK/Tj3AvnKIqrX2DGMI+34JNZq+zT6O7Z7jxflnw3bZACAoC5YAer4v0QjQfObi8Uh0yotNHjU2KwIDAQAB",
					user)));
			params.add(new BasicNameValuePair("pwd", MyRSA.MyEncode(
					"MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC9jJJyNA2/bqgTKVayYiuep2ROvOLTfRJzYQcyYvUa1DQMebpQTlcJf5HOzAvazqovZz5j2lrXrbmrtTwpG4oBS1A1NqLWvmK/Tj3AvnKIqrX2DGMI+34JNZq+zT6O7Z7jxflnw3bZACAoC5YAer4v0QjQfObi8Uh0yotNHjU2KwIDAQAB",
					oldpwd)));
			params.add(new BasicNameValuePair("newpwd", MyRSA.MyEncode(
					"MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC9jJJyNA2/bqgTKVayYiuep2ROvOLTfRJzYQcyYvUa1DQMebpQTlcJf5HOzAvazqovZz5j2lrXrbmrtTwpG4oBS1A1NqLWvmK/Tj3AvnKIqrX2DGMI+34JNZq+zT6O7Z7jxflnw3bZACAoC5YAer4v0QjQfObi8Uh0yotNHjU2KwIDAQAB",
					newpwd)));
			try {
				InternetReturn result = InternetRequest.MyInternet(
						"http://account.example/AppAction!ModifyPassword.xhtml", params);
				if (!PersonalActivity.this.isFinishing()) {
					mHandler2.obtainMessage(result.getWhat(),
							result.getReturns()).sendToTarget();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	// 绑定手机邮箱
	private Runnable runnable3 = new Runnable() {
		@Override
		public void run() {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// The two bind click paths each set the other field to "", so exactly one of these two
			// branches adds its parameter.
			if (("").equals(phone)) {
				// 传入的参数需要作公钥加密
				params.add(new BasicNameValuePair("email", MyRSA.MyEncode(
						"MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC9jJJyNA2/bqgTKVayYiuep2ROvOLTfRJzYQcyYvUa1DQMebpQTlcJf5HOzAvazqovZz5j2lrXrbmrtTwpG4oBS1A1NqLWvmK/Tj3AvnKIqrX2DGMI+34JNZq+zT6O7Z7jxflnw3bZACAoC5YAer4v0QjQfObi8Uh0yotNHjU2KwIDAQAB",
						mail)));
				Log.e("2016-4-27", "mail = " + mail);
			}
			if (("").equals(mail)) {
				params.add(new BasicNameValuePair("phone", MyRSA.MyEncode(
						"MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC9jJJyNA2/bqgTKVayYiuep2ROvOLTfRJzYQcyYvUa1DQMebpQTlcJf5HOzAvazqovZz5j2lrXrbmrtTwpG4oBS1A1NqLWvmK/Tj3AvnKIqrX2DGMI+34JNZq+zT6O7Z7jxflnw3bZACAoC5YAer4v0QjQfObi8Uh0yotNHjU2KwIDAQAB",
						phone)));
				Log.e("2016-4-27", "phone = " + phone);
			}
			// UserGUID is always sent, whichever contact value is being bound.
			params.add(new BasicNameValuePair("UserGUID", MyRSA.MyEncode(
					"MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC9jJJyNA2/bqgTKVayYiuep2ROvOLTfRJzYQcyYvUa1DQMebpQTlcJf5HOzAvazqovZz5j2lrXrbmrtTwpG4oBS1A1NqLWvmK/Tj3AvnKIqrX2DGMI+34JNZq+zT6O7Z7jxflnw3bZACAoC5YAer4v0QjQfObi8Uh0yotNHjU2KwIDAQAB",
					share.getString("guid", ""))));
			Log.e("2016-4-27", mail + " " + phone);
			try {
				InternetReturn result = InternetRequest.MyInternet(
						"http://account.example/AppAction!ModifyBinding.xhtml", params);
				// The same posting rule as the other requests applies: skipped while finishing,
				// and exceptions are only printed.
				if (!PersonalActivity.this.isFinishing()) {
					mHandler3.obtainMessage(result.getWhat(),
							result.getReturns()).sendToTarget();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	// 修改昵称反馈
	private Handler mHandler1 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// what 0 carries display text in obj. what 1 carries "code,text". Any other what value
			// only dismisses the overlay.
			switch (msg.what) {
			case 0:
				Toast.makeText(getApplicationContext(), msg.obj.toString(),
						Toast.LENGTH_SHORT).show();
				// 销毁显示框
				if (popwindow != null) {
					popwindow.dismiss();
					popwindow = null;
				}
				break;
			case 1:
				System.out.println(msg.obj.toString());
				// For example, an obj of "1,done" passes the check, toasts "done", then stores the
				// nickname under username and shows it. Any other code shows the fixed failure
				// toast, and nothing is stored.
				if ("1".equals(msg.obj.toString().split(",")[0])) {
					Toast.makeText(getApplicationContext(),
							msg.obj.toString().split(",")[1],
							Toast.LENGTH_SHORT).show();
					System.out
							.println("nicknamenicknamenicknamenicknamenicknamenicknamenickname");
					edit.putString("username", nickname);
					edit.commit();
					tv_username.setText(nickname);
				} else {
					Toast.makeText(getApplicationContext(), "修改昵称失败",
							Toast.LENGTH_SHORT).show();
				}
				// 销毁显示框
				if (popwindow != null) {
					popwindow.dismiss();
					popwindow = null;
				}
				break;
			default:
				// 销毁显示框
				if (popwindow != null) {
					popwindow.dismiss();
					popwindow = null;
				}
				break;
			}
		}
	};

	// 修改密码反馈
	private Handler mHandler2 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Toast.makeText(getApplicationContext(), msg.obj.toString(),
						Toast.LENGTH_SHORT).show();
				// 销毁显示框
				if (popwindow != null) {
					popwindow.dismiss();
					popwindow = null;
				}
				break;
			case 1:
				// Uses the same "code,text" format; code "1" is success.
				if ("1".equals(msg.obj.toString().split(",")[0])) {
					Toast.makeText(getApplicationContext(),
							msg.obj.toString().split(",")[1],
							Toast.LENGTH_SHORT).show();
					System.out
							.println("pwdpwdpwdpwdpwdpwdpwdpwdpwdpwdpwd");
					// 更新密码
					edit.putString("pwd", newpwd);
					edit.commit();
					PersonalActivity.this.finish();
				} else {
					Toast.makeText(getApplicationContext(), "修改密码失败",
							Toast.LENGTH_SHORT).show();
				}
				// 销毁显示框
				if (popwindow != null) {
					popwindow.dismiss();
					popwindow = null;
				}
				break;
			default:
				// 销毁显示框
				if (popwindow != null) {
					popwindow.dismiss();
					popwindow = null;
				}
				break;
			}
		}
	};

	// 绑定手机邮箱反馈
	private Handler mHandler3 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Toast.makeText(getApplicationContext(), msg.obj.toString(),
						Toast.LENGTH_SHORT).show();
				// 销毁显示框
				if (popwindow != null) {
					popwindow.dismiss();
					popwindow = null;
				}
				break;
			case 1:
				System.out.println(msg.obj.toString());
				// Uses the same "code,text" format; code "1" is success.
				if ("1".equals(msg.obj.toString().split(",")[0])) {
					Toast.makeText(getApplicationContext(),
							msg.obj.toString().split(",")[1],
							Toast.LENGTH_SHORT).show();

					// 绑定手机或邮箱
					if (!"".equals(phone)) {
						edit.putString("phone", phone);
					}
					if (!("").equals(mail)) {
						edit.putString("mail", mail);
					}
					edit.commit();
					PersonalActivity.this.finish();
				} else {
					Toast.makeText(getApplicationContext(), "修改失败",
							Toast.LENGTH_SHORT).show();
				}
				// 销毁显示框
				if (popwindow != null) {
					popwindow.dismiss();
					if (popwindow != null) {
						popwindow = null;
					}
				}
				break;
			default:
				// 销毁显示框
				if (popwindow != null) {
					popwindow.dismiss();
					popwindow = null;
				}
				break;
			}
		}
	};

}
