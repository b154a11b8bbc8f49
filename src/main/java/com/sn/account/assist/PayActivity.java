/*
 * Runs a course-purchase screen where the user picks a payment method and taps pay, which shows a
 * full-screen busy popup and starts a worker thread for the chosen method. The worker posts
 * encoded user and class identifiers to the JoinClass endpoint and hands the reply to mHandler1 on
 * the main thread. mHandler1 either shows the server text or launches the WeChat, Alipay or
 * UnionPay client with the returned order data. Alipay's own result comes back through mHandler,
 * which closes this screen and ClassActivity.instance on success. The option field, the popup, and
 * the preferences editor are shared between the click listeners and both handlers.
 */
package com.sn.account.assist;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Encryption.MyRSA;
import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sn.account.R;
import com.sn.account.bean.InternetReturn;
import com.sn.account.bean.WXBean;
import com.sn.account.utils.InternetRequest;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

@SuppressLint({ "HandlerLeak", "CommitPrefEdits" })
public class PayActivity extends Activity {

	// Message codes for mHandler only; they overlap numerically with mHandler1's codes but go to a
	// different handler.
	private static final int SDK_CHECK_FLAG = 2;
	private static final int SDK_PAY_FLAG = 1;

	private ImageView payOptionIcon1, payOptionIcon2, payOptionIcon3;
	private TextView priceText, payButton;
	private RelativeLayout payOptionLayout1, payOptionLayout2, payOptionLayout3;
	// Stays 0 until a row is tapped; 1, 2 and 3 match the three option rows, and the pay button
	// reads it to pick a flow.
	private int selectedPayOption = 0;

	private View pop = null;
	// Created on each pay tap and cleared by whichever path ends the busy state, so null means no
	// overlay is showing.
	private PopupWindow popwindow = null;

	private String classguid, classname;
	// The editor is taken once in onCreate and reused by mHandler1, which commits through it.
	private Editor edit;
	private SharedPreferences share;
	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.assist_pay);

		// The worker runnables read the "guid" entry from this store, and mHandler1 writes
		// "isDownLoad" to it; a missing guid becomes an empty string.
		share = super.getSharedPreferences("Shared", Activity.MODE_PRIVATE);
		edit = share.edit();
		api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");

		classguid = this.getIntent().getStringExtra("classguid");
		classname = this.getIntent().getStringExtra("classname");
		priceText = (TextView) findViewById(R.id.assist_pay_price);
		payButton = (TextView) findViewById(R.id.assist_pay_tv2);
		System.out.println(this.getIntent().getStringExtra("price"));

		// The price extra is shown with the 元 suffix only when it is present and non-empty;
		// otherwise the placeholder text is shown.
		if (!"".equals(this.getIntent().getStringExtra("price"))
				&& this.getIntent().getStringExtra("price") != null) {
			priceText.setText(this.getIntent().getStringExtra("price") + "元");
		} else {
			priceText.setText("???元");
		}

		payOptionLayout1 = (RelativeLayout) findViewById(R.id.assist_pay_r1);
		payOptionLayout2 = (RelativeLayout) findViewById(R.id.assist_pay_r2);
		payOptionLayout3 = (RelativeLayout) findViewById(R.id.assist_pay_r3);

		payOptionIcon1 = (ImageView) findViewById(R.id.assist_pay_iv1);
		payOptionIcon2 = (ImageView) findViewById(R.id.assist_pay_iv2);
		payOptionIcon3 = (ImageView) findViewById(R.id.assist_pay_iv3);

		payOptionLayout1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// pay1 marks the tapped row as chosen and pay2 marks the others, so exactly one
				// icon looks selected after any tap.
				payOptionIcon1.setBackgroundResource(R.drawable.pay1);
				payOptionIcon2.setBackgroundResource(R.drawable.pay2);
				payOptionIcon3.setBackgroundResource(R.drawable.pay2);
				selectedPayOption = 1;

			}
		});
		payOptionLayout2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				payOptionIcon1.setBackgroundResource(R.drawable.pay2);
				payOptionIcon2.setBackgroundResource(R.drawable.pay1);
				payOptionIcon3.setBackgroundResource(R.drawable.pay2);
				selectedPayOption = 2;

			}
		});
		payOptionLayout3.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				payOptionIcon1.setBackgroundResource(R.drawable.pay2);
				payOptionIcon2.setBackgroundResource(R.drawable.pay2);
				payOptionIcon3.setBackgroundResource(R.drawable.pay1);
				selectedPayOption = 3;
			}
		});

		findViewById(R.id.assist_pay_back).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						// The confirmation dialog appears one second after the back tap, posted
						// through a Handler on the main thread.
						Handler handler = new Handler();
						Runnable updateThread = new Runnable() {
							public void run() {
								AlertDialog.Builder builder = new AlertDialog.Builder(PayActivity.this)
										.setMessage("确定不购买课程，并返回课程列表")
										.setNegativeButton("取消",
												new DialogInterface.OnClickListener() {

													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
														dialog.dismiss();
													}
												})
										.setPositiveButton("确定",
												new DialogInterface.OnClickListener() {

													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
														PayActivity.this
																.finish();
														dialog.dismiss();
													}
												});
								// Without cancel, only the two buttons can close the dialog;
								// confirming finishes this activity.
								builder.setCancelable(false);
								builder.show();
							}
						};
						handler.postDelayed(updateThread, 1000);
					}
				});

		payButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				LayoutInflater inflater = LayoutInflater.from(PayActivity.this);
				// The inflated popdoing layout fills the screen and stays up while the request
				// runs.
				pop = inflater.inflate(R.layout.popdoing, null);
				popwindow = new PopupWindow(pop);
				popwindow.setWidth(LayoutParams.MATCH_PARENT);
				popwindow.setHeight(LayoutParams.MATCH_PARENT);
				popwindow.showAtLocation(v, Gravity.CENTER, 0, 0);
				// Row 1 starts the Alipay worker (runnable3) and row 2 the WeChat worker
				// (runnable2); row 3 and no choice just toast and remove the overlay at once.
				if (selectedPayOption == 1) {
					Thread mThread = new Thread(runnable3);
					mThread.start();
				} else if (selectedPayOption == 2) {
					Thread mThread = new Thread(runnable2);
					mThread.start();
				} else if (selectedPayOption == 3) {
					Toast.makeText(PayActivity.this, "暂未开放", Toast.LENGTH_SHORT)
							.show();
					if (popwindow != null) {
						popwindow.dismiss();
						popwindow = null;
					}
				} else {
					Toast.makeText(PayActivity.this, "请选择支付方式",
							Toast.LENGTH_SHORT).show();
					if (popwindow != null) {
						popwindow.dismiss();
						popwindow = null;
					}
				}
			}
		});

	}

	// 微信
	private Runnable runnable2 = new Runnable() {

		@Override
		public void run() {
			// Runs off the main thread because InternetRequest.MyInternet does network I/O; the
			// result is only handed to mHandler1.
			String guid = share.getString("guid", "");
			System.out.println("guid=" + guid + " classguid=" + classguid);
			List<NameValuePair> params1 = new ArrayList<NameValuePair>();
			// Each field value goes through MyRSA.MyEncode with the same key string; "WX" is the
			// TYPE sent for this flow.
			params1.add(new BasicNameValuePair("TYPE", ((MyRSA
					.MyEncode("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC9jJJyNA2/bqgTKVayYiuep2ROvOLTfRJzYQcyYvUa1DQMebpQTlcJf5HOzAvazqovZz5j2lrXrbmrtTwpG4oBS1A1NqLWvmK/Tj3AvnKIqrX2DGMI+34JNZq+zT6O7Z7jxflnw3bZACAoC5YAer4v0QjQfObi8Uh0yotNHjU2KwIDAQAB", "WX")))));
			params1.add(new BasicNameValuePair("UserGUID", ((MyRSA
					.MyEncode("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC9jJJyNA2/bqgTKVayYiuep2ROvOLTfRJzYQcyYvUa1DQMebpQTlcJf5HOzAvazqovZz5j2lrXrbmrtTwpG4oBS1A1NqLWvmK/Tj3AvnKIqrX2DGMI+34JNZq+zT6O7Z7jxflnw3bZACAoC5YAer4v0QjQfObi8Uh0yotNHjU2KwIDAQAB", guid)))));
			params1.add(new BasicNameValuePair("ClassGUID", ((MyRSA
					.MyEncode("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC9jJJyNA2/bqgTKVayYiuep2ROvOLTfRJzYQcyYvUa1DQMebpQTlcJf5HOzAvazqovZz5j2lrXrbmrtTwpG4oBS1A1NqLWvmK/Tj3AvnKIqrX2DGMI+34JNZq+zT6O7Z7jxflnw3bZACAoC5YAer4v0QjQfObi8Uh0yotNHjU2KwIDAQAB", classguid)))));

			try {
				InternetReturn ir1 = InternetRequest.MyInternet(
						"http://accounting.example/AppAction!JoinClass.xhtml", params1);
				// Skips posting when the activity is already finishing, so mHandler1 never starts
				// a payment for a closed screen.
				if (!isFinishing()) {
					mHandler1.obtainMessage(
							ir1.getWhat(),
							ir1.getReturns() + "#" + classguid + "#"
									+ classname).sendToTarget();
				}
				System.out.println(ir1.getWhat() + " " + ir1.getReturns());
			} catch (Exception e) {

				// A failed request is only printed, so no message reaches mHandler1 and the
				// overlay is not removed here.
				e.printStackTrace();
			}
		}
	};

	// 支付宝
	private Runnable runnable3 = new Runnable() {

		@Override
		public void run() {
			String guid = share.getString("guid", "");
			System.out.println("guid=" + guid + " classguid=" + classguid);
			List<NameValuePair> params1 = new ArrayList<NameValuePair>();
			// "ALI" is the TYPE sent for this flow; the other two fields match the WeChat worker.
			params1.add(new BasicNameValuePair("TYPE", ((MyRSA
					.MyEncode("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC9jJJyNA2/bqgTKVayYiuep2ROvOLTfRJzYQcyYvUa1DQMebpQTlcJf5HOzAvazqovZz5j2lrXrbmrtTwpG4oBS1A1NqLWvmK/Tj3AvnKIqrX2DGMI+34JNZq+zT6O7Z7jxflnw3bZACAoC5YAer4v0QjQfObi8Uh0yotNHjU2KwIDAQAB", "ALI")))));
			params1.add(new BasicNameValuePair("UserGUID", ((MyRSA
					.MyEncode("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC9jJJyNA2/bqgTKVayYiuep2ROvOLTfRJzYQcyYvUa1DQMebpQTlcJf5HOzAvazqovZz5j2lrXrbmrtTwpG4oBS1A1NqLWvmK/Tj3AvnKIqrX2DGMI+34JNZq+zT6O7Z7jxflnw3bZACAoC5YAer4v0QjQfObi8Uh0yotNHjU2KwIDAQAB", guid)))));
			params1.add(new BasicNameValuePair("ClassGUID", ((MyRSA
					.MyEncode("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC9jJJyNA2/bqgTKVayYiuep2ROvOLTfRJzYQcyYvUa1DQMebpQTlcJf5HOzAvazqovZz5j2lrXrbmrtTwpG4oBS1A1NqLWvmK/Tj3AvnKIqrX2DGMI+34JNZq+zT6O7Z7jxflnw3bZACAoC5YAer4v0QjQfObi8Uh0yotNHjU2KwIDAQAB", classguid)))));

			try {
				InternetReturn ir1 = InternetRequest.MyInternet(
						"http://accounting.example/AppAction!JoinClass.xhtml", params1);
				Log.e("20160426--------yyyyyy", ir1.getReturns());
				if (!isFinishing()) {
					// The +2 shifts the server's code into mHandler1's Alipay range, so a
					// getWhat() of 1 arrives as case 3 and 0 as case 2.
					mHandler1.obtainMessage(
							ir1.getWhat() + 2,
							ir1.getReturns() + "#" + classguid + "#"
									+ classname).sendToTarget();
				}
				System.out.println(ir1.getWhat() + " " + ir1.getReturns());
			} catch (Exception e) {

				e.printStackTrace();
			}
		}
	};

	// 银联
	private Runnable runnable4 = new Runnable() {

		@Override
		public void run() {
			String guid = share.getString("guid", "");
			System.out.println("guid=" + guid + " classguid=" + classguid);
			List<NameValuePair> params1 = new ArrayList<NameValuePair>();
			// "YL" is the TYPE sent for this flow.
			params1.add(new BasicNameValuePair("TYPE", ((MyRSA
					.MyEncode("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC9jJJyNA2/bqgTKVayYiuep2ROvOLTfRJzYQcyYvUa1DQMebpQTlcJf5HOzAvazqovZz5j2lrXrbmrtTwpG4oBS1A1NqLWvmK/Tj3AvnKIqrX2DGMI+34JNZq+zT6O7Z7jxflnw3bZACAoC5YAer4v0QjQfObi8Uh0yotNHjU2KwIDAQAB", "YL")))));
			params1.add(new BasicNameValuePair("UserGUID", ((MyRSA
					.MyEncode("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC9jJJyNA2/bqgTKVayYiuep2ROvOLTfRJzYQcyYvUa1DQMebpQTlcJf5HOzAvazqovZz5j2lrXrbmrtTwpG4oBS1A1NqLWvmK/Tj3AvnKIqrX2DGMI+34JNZq+zT6O7Z7jxflnw3bZACAoC5YAer4v0QjQfObi8Uh0yotNHjU2KwIDAQAB", guid)))));
			params1.add(new BasicNameValuePair("ClassGUID", ((MyRSA
					.MyEncode("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC9jJJyNA2/bqgTKVayYiuep2ROvOLTfRJzYQcyYvUa1DQMebpQTlcJf5HOzAvazqovZz5j2lrXrbmrtTwpG4oBS1A1NqLWvmK/Tj3AvnKIqrX2DGMI+34JNZq+zT6O7Z7jxflnw3bZACAoC5YAer4v0QjQfObi8Uh0yotNHjU2KwIDAQAB", classguid)))));

			try {
				InternetReturn ir1 = InternetRequest.MyInternet(
						"http://accounting.example/AppAction!JoinClass.xhtml", params1);
				if (!isFinishing()) {
					mHandler1.obtainMessage(
							ir1.getWhat() + 4,
							ir1.getReturns() + "#" + classguid + "#"
									+ classname).sendToTarget();
				}
				System.out.println(ir1.getWhat() + " " + ir1.getReturns());
			} catch (Exception e) {

				e.printStackTrace();
			}
		}
	};

	// Dispatches on offset codes from the workers: 0/1 are WeChat, 2/3 Alipay, 4/5 UnionPay; even
	// codes toast the server text and odd codes start the matching payment client.
	Handler mHandler1 = new Handler() {

		public void handleMessage(Message msg) {

			switch (msg.what) {

			case 0:
				Toast.makeText(PayActivity.this, msg.obj.toString(),
						Toast.LENGTH_SHORT).show();
				break;
			case 1:
				// The "isDownLoad" flag is committed before the WeChat request is sent.
				edit.putString("isDownLoad", "yes");
				edit.commit();

				// For "ok,{json}#g#n" the first split keeps "ok,{json}" and the two-way comma
				// split keeps "{json}", so commas inside the JSON stay intact.
				String ss = msg.obj.toString().split("#")[0];
				Gson gson = new Gson();
				Type listType = new TypeToken<WXBean>() {
				}.getType();
				WXBean bean = gson.fromJson(ss.split(",", 2)[1], listType);
				PayReq req = new PayReq();
				req.appId = bean.getAppid();
				req.partnerId = bean.getPartnerid();
				req.prepayId = bean.getPrepayid();
				req.nonceStr = bean.getNoncestr();
				req.timeStamp = bean.getTimestamp();
				// packageValue is a fixed literal rather than a value from the server reply; every
				// other signed field comes from WXBean.
				req.packageValue = "Sign=WXPay";
				req.sign = bean.getSign();
				req.extData = "app data";
				// sendReq only hands the request to the WeChat client; no payment result is
				// handled in this class.
				api.sendReq(req);
				if (popwindow != null) {
					popwindow.dismiss();
					popwindow = null;
				}
				// Closes both the course screen and this one right after handing off to WeChat,
				// without waiting for a payment result.
				ClassActivity.instance.finish();
				PayActivity.this.finish();
				break;
			case 2:
				Toast.makeText(PayActivity.this, msg.obj.toString(),
						Toast.LENGTH_SHORT).show();
				break;
			case 3:
				Log.e("2016-04-26???444",msg.obj.toString());
				// For "ok,a=1&b=2#g#n" this yields "a=1&b=2": the text after the first comma up to
				// the next comma, cut at the first '#'.
				String payinfo=msg.obj.toString().split(",")[1].split("#")[0];
				Log.e("2016-04-26----","payinfo="+payinfo);
				final String payInfo = payinfo;
				// 必须异步调用
				Runnable payRunnable = new Runnable() {

						@Override
						public void run() {
							// 构造PayTask 对象
							PayTask alipay = new PayTask(PayActivity.this);
							// 调用支付接口，获取支付结果
							String result = alipay.pay(payInfo, true);

							// The result string is passed back through mHandler so that the toasts
							// and finish calls run on the main thread.
							Message msg = new Message();
							msg.what = SDK_PAY_FLAG;
							msg.obj = result;
							mHandler.sendMessage(msg);
						}
					};
				Thread payThread = new Thread(payRunnable);
				payThread.start();
				// The overlay is removed as soon as the pay thread starts, not when the result
				// arrives.
				if (popwindow != null) {
					popwindow.dismiss();
					popwindow = null;
				}
				break;
			case 4:

				Toast.makeText(PayActivity.this, msg.obj.toString(),
						Toast.LENGTH_SHORT).show();
				break;
			case 5:
				String serverMode = "01";
				// startPay is called with an empty transaction string and null context objects,
				// with serverMode as its last argument.
				UPPayAssistEx.startPay(PayActivity.this, null, null,
						"", serverMode);
				break;
			default:
				break;
			}
		}
	};

	// Receives only messages built by the Alipay pay thread in mHandler1's case 3.
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				// PayResult parses the raw string from PayTask.pay, and its status code decides
				// which of the three toasts is shown.
				PayResult payResult = new PayResult((String) msg.obj);

				String resultStatus = payResult.getResultStatus();

				// 判断resultStatus 为“9000”则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					Toast.makeText(PayActivity.this, "支付成功", Toast.LENGTH_SHORT)
							.show();
					// Only status 9000 closes ClassActivity.instance and this activity; for any
					// other status the user stays on the pay screen.
					ClassActivity.instance.finish();
					PayActivity.this.finish();
				} else {
					// 判断resultStatus 为非“9000”则代表可能支付失败
					// “8000”代表支付结果还在等待确认
					if (TextUtils.equals(resultStatus, "8000")) {
						Toast.makeText(PayActivity.this, "支付结果确认中",
								Toast.LENGTH_SHORT).show();
					} else {
						// 其他值就判断为支付失败
						Toast.makeText(PayActivity.this, "支付失败", Toast.LENGTH_SHORT)
								.show();
					}

				}

				break;
			}
			case SDK_CHECK_FLAG:
				// Shows msg.obj as text after the label; a null obj appears as "null" through
				// string concatenation.
				Toast.makeText(PayActivity.this, "检查结果为：" + msg.obj,
						Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};
}
