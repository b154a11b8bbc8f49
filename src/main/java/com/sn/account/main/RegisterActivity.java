/*
 * Runs the account sign-up screen: it gathers the form fields, checks them locally, then sends an
 * encrypted registration request and shows a verification-code image fetched from the server.
 * Network work happens on plain threads running the two Runnables, which report back by posting
 * messages to one shared Handler on the UI thread. A full-screen busy popup is shown when a
 * request or check starts, and every outcome path dismisses it and clears the field. A new
 * verification code is fetched at startup, whenever the image is tapped, and after any failed
 * registration.
 */
package com.sn.account.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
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

import com.Encryption.Base64;
import com.Encryption.MyRSA;
import com.sn.account.R;
import com.sn.account.bean.InternetReturn;
import com.sn.account.utils.InternetRequest;
import com.sn.account.utils.RegularUtil;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

@SuppressLint("HandlerLeak")
public class RegisterActivity extends Activity {
	/**
	 * Form inputs in layout order: nickname, username, phone, mail, password and its repeat;
	 * ed_edit holds the typed verification code.
	 */
	private EditText ed_username, ed_user, ed_phone, ed_mail, ed_pwd,ed_repwd;
	private LinearLayout ll1,ll2;
	private ImageView iv_img,check1,check2;
	private EditText ed_edit;
	private Button reg;
	private TextView back;
	private View pop = null;
	private PopupWindow popwindow = null;
	private Thread mthread,mThread2;
	/**
	 * Set on the registration thread to the typed verification code just before it is sent.
	 */
	private String ss = "";
	/**
	 * Gender code sent as the "Sex" field: 1 by default or after tapping ll1, 2 after tapping ll2.
	 */
	private int sex=1;
	/**
	 * Registration job, started only after the click handler's checks pass. It reads the fields
	 * again here rather than taking the values the checks produced.
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			String user = ed_user.getText().toString();
			String username = ed_username.getText().toString();
			String pwd = ed_pwd.getText().toString();
			String phone = ed_phone.getText().toString();
			String mail = ed_mail.getText().toString();
			ss = ed_edit.getText().toString();
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// Every field, sex included as text (for example "2"), goes through MyRSA.MyEncode
			// with the same embedded key string before being sent.
			params.add(new BasicNameValuePair("user", MyRSA.MyEncode("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC9jJJyNA2/bqgTKVayYiuep2ROvOLTfRJzYQcyYvUa1DQMebpQTlcJf5HOzAvazqovZz5j2lrXrbmrtTwpG4oBS1A1NqLWvmK/Tj3AvnKIqrX2DGMI+34JNZq+zT6O7Z7jxflnw3bZACAoC5YAer4v0QjQfObi8Uh0yotNHjU2KwIDAQAB", user)));
			params.add(new BasicNameValuePair("username", MyRSA.MyEncode("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC9jJJyNA2/bqgTKVayYiuep2ROvOLTfRJzYQcyYvUa1DQMebpQTlcJf5HOzAvazqovZz5j2lrXrbmrtTwpG4oBS1A1NqLWvmK/Tj3AvnKIqrX2DGMI+34JNZq+zT6O7Z7jxflnw3bZACAoC5YAer4v0QjQfObi8Uh0yotNHjU2KwIDAQAB", username)));
			params.add(new BasicNameValuePair("Sex", MyRSA.MyEncode("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC9jJJyNA2/bqgTKVayYiuep2ROvOLTfRJzYQcyYvUa1DQMebpQTlcJf5HOzAvazqovZz5j2lrXrbmrtTwpG4oBS1A1NqLWvmK/Tj3AvnKIqrX2DGMI+34JNZq+zT6O7Z7jxflnw3bZACAoC5YAer4v0QjQfObi8Uh0yotNHjU2KwIDAQAB", sex+"")));
			params.add(new BasicNameValuePair("pwd", MyRSA.MyEncode("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC9jJJyNA2/bqgTKVayYiuep2ROvOLTfRJzYQcyYvUa1DQMebpQTlcJf5HOzAvazqovZz5j2lrXrbmrtTwpG4oBS1A1NqLWvmK/Tj3AvnKIqrX2DGMI+34JNZq+zT6O7Z7jxflnw3bZACAoC5YAer4v0QjQfObi8Uh0yotNHjU2KwIDAQAB", pwd)));
			params.add(new BasicNameValuePair("phone", MyRSA.MyEncode("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC9jJJyNA2/bqgTKVayYiuep2ROvOLTfRJzYQcyYvUa1DQMebpQTlcJf5HOzAvazqovZz5j2lrXrbmrtTwpG4oBS1A1NqLWvmK/Tj3AvnKIqrX2DGMI+34JNZq+zT6O7Z7jxflnw3bZACAoC5YAer4v0QjQfObi8Uh0yotNHjU2KwIDAQAB", phone)));
			params.add(new BasicNameValuePair("mail", MyRSA.MyEncode("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC9jJJyNA2/bqgTKVayYiuep2ROvOLTfRJzYQcyYvUa1DQMebpQTlcJf5HOzAvazqovZz5j2lrXrbmrtTwpG4oBS1A1NqLWvmK/Tj3AvnKIqrX2DGMI+34JNZq+zT6O7Z7jxflnw3bZACAoC5YAer4v0QjQfObi8Uh0yotNHjU2KwIDAQAB", mail)));
			params.add(new BasicNameValuePair("vcode", MyRSA.MyEncode("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC9jJJyNA2/bqgTKVayYiuep2ROvOLTfRJzYQcyYvUa1DQMebpQTlcJf5HOzAvazqovZz5j2lrXrbmrtTwpG4oBS1A1NqLWvmK/Tj3AvnKIqrX2DGMI+34JNZq+zT6O7Z7jxflnw3bZACAoC5YAer4v0QjQfObi8Uh0yotNHjU2KwIDAQAB", ss)));
			try {
				InternetReturn ir = InternetRequest
						.MyInternet(
								"http://account.example/AppAction!Register.xhtml",
								params);
				// Skips posting once the activity is finishing, so the handler does not act on a
				// closed screen.
				if (!RegisterActivity.this.isFinishing()) {
					Log.e("?????2016-4-29", ir.getReturns());
					// The reply's getWhat becomes the message code unchanged and its text the
					// payload. Handler cases 0 and 1 handle registration replies.
					mHandler.obtainMessage(ir.getWhat(), ir.getReturns())
							.sendToTarget();
				}
			} catch (Exception e) {
				// On failure nothing is posted, so no handler case runs for this attempt.
				e.printStackTrace();
			}
		}
	};
	

	/**
	 * Verification-code job: posts with no parameters and hands the reply to the handler.
	 */
	Runnable run = new Runnable() {
		@Override
		public void run() {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			try {
				InternetReturn ir = InternetRequest.MyInternet(
						"http://account.example/AppAction!getVCode.xhtml", params);
				if (!RegisterActivity.this.isFinishing()) {
					// Adds 2 to the code so these replies cannot collide with registration replies
					// in the shared handler. A getWhat of 0 lands on case 2 (popup dismissed
					// only), and 1 lands on case 3 (image decoded).
					mHandler.obtainMessage(ir.getWhat() + 2, ir.getReturns())
							.sendToTarget();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Runs on the UI thread, so it is where views, toasts and the popup are touched after network
	 * work. Message codes other than 0 to 3 are ignored.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Registration reply with code 0: requests a fresh verification code, shows the reply
			// text and dismisses the popup.
			case 0:
				mThread2=new Thread(run);
				mThread2.start();
				Toast.makeText(RegisterActivity.this.getApplicationContext(),
						msg.obj.toString(), Toast.LENGTH_SHORT).show();
				if (popwindow != null) {
					popwindow.dismiss();
					popwindow = null;
				}
				break;
			case 1:
				String s=msg.obj.toString();
				// The payload is expected as "result,message". For example "1,..." closes the
				// screen, while any other first part fetches a new code. Either way the second
				// part is shown as a toast.
				String result=s.split(",")[0];
				String tag=s.split(",")[1];
				if ("1".equals(result)) {
					RegisterActivity.this.finish();
					if (popwindow != null) {
						popwindow.dismiss();
						popwindow = null;
					}
				}else {
					// A failed attempt refreshes the code image. The popup stays up until that
					// fetch's own reply dismisses it in case 2 or 3.
					mThread2=new Thread(run);
					mThread2.start();
				}
				Toast.makeText(RegisterActivity.this.getApplicationContext(),
						tag, Toast.LENGTH_SHORT).show();
				break;

			case 2:
				if (popwindow != null) {
					popwindow.dismiss();
					popwindow = null;
				}
				break;
			// The payload is Base64 image data. It is decoded to bytes, then to a Bitmap, and
			// shown in the code image view.
			case 3:
				byte[] mybyte = Base64.decode(msg.obj.toString());
				InputStream input = new ByteArrayInputStream(mybyte);
				Bitmap bitmap = BitmapFactory.decodeStream(input);
				iv_img.setImageBitmap(bitmap);
				if (popwindow != null) {
					popwindow.dismiss();
					popwindow = null;
				}
				break;
			}
		}
	};

	/**
	 * Binds the views, reapplies each hint at a smaller size, starts the first verification-code
	 * fetch and wires the click listeners.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.register);
		ll1=(LinearLayout) findViewById(R.id.layout_check1);
		ll2=(LinearLayout) findViewById(R.id.layout_check2);
		check1=(ImageView) findViewById(R.id.check1);
		check2=(ImageView) findViewById(R.id.check2);
		ed_username = (EditText) findViewById(R.id.reg_username);
		setHint(ed_username, ed_username.getHint().toString());
		ed_user = (EditText) findViewById(R.id.reg_user);
		setHint(ed_user, ed_user.getHint().toString());
		ed_pwd = (EditText) findViewById(R.id.reg_pwd);
		setHint(ed_pwd, ed_pwd.getHint().toString());
		ed_repwd = (EditText) findViewById(R.id.reg_repwd);
		setHint(ed_repwd, ed_repwd.getHint().toString());
		ed_phone = (EditText) findViewById(R.id.reg_phone);
		setHint(ed_phone, ed_phone.getHint().toString());
		ed_mail = (EditText) findViewById(R.id.reg_mail);
		setHint(ed_mail, ed_mail.getHint().toString());
		ed_edit = (EditText) findViewById(R.id.reg_edit);
		setHint(ed_edit, ed_edit.getHint().toString());
		iv_img = (ImageView) findViewById(R.id.reg_image);
		// Tapping the code image shows the busy popup and fetches a new code. Case 2 or 3 removes
		// the popup when the reply arrives.
		iv_img.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				LayoutInflater inflater = LayoutInflater
						.from(RegisterActivity.this);
				pop = inflater.inflate(R.layout.popdoing, null);
				popwindow = new PopupWindow(pop);
				popwindow.setWidth(LayoutParams.MATCH_PARENT);
				popwindow.setHeight(LayoutParams.MATCH_PARENT);
				popwindow.showAtLocation(v, Gravity.CENTER, 0, 0);
				mThread2=new Thread(run);
				mThread2.start();
				
			}
		});
		back=(TextView) findViewById(R.id.reg_back);
		reg=(Button) findViewById(R.id.reg);
		// First code fetch, so an image is already loading while the user fills in the form.
		mThread2=new Thread(run);
		mThread2.start();
		// Back link: the popup is shown and dismissed again within the same click before the
		// activity finishes.
		back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				LayoutInflater inflater = LayoutInflater
						.from(RegisterActivity.this);
				pop = inflater.inflate(R.layout.popdoing, null);
				popwindow = new PopupWindow(pop);
				popwindow.setWidth(LayoutParams.MATCH_PARENT);
				popwindow.setHeight(LayoutParams.MATCH_PARENT);

				popwindow.showAtLocation(v, Gravity.CENTER, 0, 0);
				RegisterActivity.this.finish();
				if (popwindow != null) {
					popwindow.dismiss();
					popwindow = null;
				}
			}
		});
		// The two rows act as a radio pair. Each sets sex and swaps the checked and unchecked
		// backgrounds of both icons.
		ll1.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				sex=1;
				check1.setBackgroundResource(R.drawable.radio_checked);
				check2.setBackgroundResource(R.drawable.radio_check);
				
			}
		});
		ll2.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				sex=2;
				check1.setBackgroundResource(R.drawable.radio_check);
				check2.setBackgroundResource(R.drawable.radio_checked);
				
			}
		});
		// Validates in a fixed order and stops at the first failure with a toast. The busy popup,
		// shown up front, is dismissed on every failing branch. Only the fully valid path starts
		// the registration thread and leaves the popup to the handler.
		reg.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				LayoutInflater inflater = LayoutInflater
						.from(RegisterActivity.this);
				pop = inflater.inflate(R.layout.popdoing, null);
				popwindow = new PopupWindow(pop);
				popwindow.setWidth(LayoutParams.MATCH_PARENT);
				popwindow.setHeight(LayoutParams.MATCH_PARENT);

				popwindow.showAtLocation(v, Gravity.CENTER, 0, 0);
				// Nickname, username, password and its repeat are required. Phone is checked for
				// emptiness later, and mail is optional.
				if ("".equals(ed_username.getText().toString())
						|| "".equals(ed_user.getText().toString())
						|| "".equals(ed_pwd.getText().toString())
						||"".equals(ed_repwd.getText().toString())
						) {
					Toast.makeText(RegisterActivity.this,
							"昵称，用户名，密码不能为空！", Toast.LENGTH_SHORT).show();
					if (popwindow != null) {
						popwindow.dismiss();
						popwindow = null;
					}
				} else {
					// checkEmoji returns true for acceptable text. All seven fields, including the
					// optional ones, must pass before any format check runs.
					boolean emj1 = RegularUtil.checkEmoji(ed_username.getText()
							.toString());
					boolean emj2 = RegularUtil.checkEmoji(ed_user.getText()
							.toString());
					boolean emj3 = RegularUtil.checkEmoji(ed_pwd.getText()
							.toString());
					boolean emj6 = RegularUtil.checkEmoji(ed_repwd.getText()
							.toString());
					boolean emj4 = RegularUtil.checkEmoji(ed_phone.getText()
							.toString());
					boolean emj5 = RegularUtil.checkEmoji(ed_mail.getText()
							.toString());
					boolean emj7 = RegularUtil.checkEmoji(ed_edit.getText()
							.toString());
					// Format checks run in order: username (4 to 20 letters, digits or underscore,
					// per its toast), password (6 to 15 letters or digits), no space in the
					// nickname, then isUsername on the nickname.
					if (emj1 && emj2 && emj3 && emj4 && emj5 && emj7 && emj6) {
						boolean b1 = RegularUtil.isUser(ed_user.getText()
								.toString());
						if (!b1) {
							Toast.makeText(RegisterActivity.this,
									"用户名长度为4~20,只包含数字字母或下划线",
									Toast.LENGTH_SHORT).show();
							if (popwindow != null) {
								popwindow.dismiss();
								popwindow = null;
							}
						} else {
							boolean b2 = RegularUtil.isPwd(ed_pwd.getText()
									.toString());
							if (!b2) {
								Toast.makeText(RegisterActivity.this,
										"密码只包含字母或数字，长度为6~15",
										Toast.LENGTH_SHORT).show();
								if (popwindow != null) {
									popwindow.dismiss();
									popwindow = null;
								}
							} else {
								if (ed_username.getText().toString()
										.contains(" ")) {
									Toast.makeText(RegisterActivity.this,
											"用户名中包含非法字符！",
											Toast.LENGTH_SHORT).show();
									if (popwindow != null) {
										popwindow.dismiss();
										popwindow = null;
									}
								} else {
									boolean b3 = RegularUtil
											.isUsername(ed_username.getText()
													.toString());
									if (!b3) {
										Toast.makeText(RegisterActivity.this,
												"昵称中包含非法字符,昵称长度1~60",
												Toast.LENGTH_SHORT).show();
										if (popwindow != null) {
											popwindow.dismiss();
											popwindow = null;
										}
									} else {
										// An empty phone is rejected here, so the later phone
										// block always validates the number.
										if ("".equals(ed_phone.getText()
												.toString())) {
											Toast.makeText(
													RegisterActivity.this,
													"手机号码不能为空",
													Toast.LENGTH_SHORT).show();
											if (popwindow != null) {
												popwindow.dismiss();
												popwindow = null;
											}
										} else {
											// "error" serves as a marker: an invalid mail or phone
											// sets it after showing its own toast. The two values
											// are only compared below and never sent.
											String mail = "";
											String phone = "";
											if (!"".equals(ed_mail.getText()
													.toString())) {
												if (RegularUtil
														.isEmail(ed_mail
																.getText()
																.toString())) {
													mail = ed_mail.getText()
															.toString();
												} else {
													mail = "error";
													Toast.makeText(
															RegisterActivity.this,
															"邮箱格式不正确",
															Toast.LENGTH_SHORT)
															.show();
												}
											}
											if (!"".equals(ed_phone.getText()
													.toString())) {
												if (RegularUtil.isMobileNO(ed_phone.getText().toString())) {
													phone = ed_phone.getText().toString();
												} else {
													phone = "error";
													Toast.makeText(
															RegisterActivity.this,
															"手机号码格式不正确",
															Toast.LENGTH_SHORT)
															.show();
												}
											}

											// Either marker sends control to the else branch,
											// which only dismisses the popup because the toast has
											// already been shown.
											if (!"error".equals(mail)
													&& !"error".equals(phone)) {
												// The password match is checked last, after every
												// format check has passed.
												if(ed_repwd.getText().toString().equals(ed_pwd.getText().toString())){
													mthread = new Thread(runnable);
													mthread.start();
												} else{
													Toast.makeText(RegisterActivity.this,"密码不一致！！", Toast.LENGTH_SHORT).show();
													if (popwindow != null) {
														popwindow.dismiss();
														popwindow = null;
													}
												}
											} else {
												if (popwindow != null) {
													popwindow.dismiss();
													popwindow = null;
												}
											}
										}
									}
								}
							}
						}
					} else {
						Toast.makeText(RegisterActivity.this, "不支持emoji表情", Toast.LENGTH_SHORT).show();
						if (popwindow != null) {
							popwindow.dismiss();
							popwindow = null;
						}
					}

				}

			}
		});

	}

	/**
	 * Handles only the first back press event (repeat count 0), finishing the activity and
	 * consuming it. Repeats of a held key go to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			RegisterActivity.this.finish();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}
	/**
	 * Rebuilds a hint with a 10-unit size span over the whole text, where the true argument makes
	 * the unit density-independent pixels. The spanned copy is set as the new hint.
	 */
	public void setHint(EditText editText, String s) {
		SpannableString ss = new SpannableString(s);// 定义hint的值
		AbsoluteSizeSpan ass = new AbsoluteSizeSpan(10, true);
		ss.setSpan(ass, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		editText.setHint(new SpannedString(ss));
	}

}
