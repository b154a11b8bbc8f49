/*
 * Shows the message thread for one consultation question and lets the user add to it. onCreate
 * reads qaguid, question and state from the Intent, wires the views, then starts run_msg on a
 * background thread, which posts the server's first page to mHandler. Its case 1 parses the JSON
 * into alcd, and initGetResources turns that into Consult rows in list and binds the adapter.
 * Pull-to-refresh fetches further pages, using list.size() as the offset, and appends them. A send
 * checks the text into send, run_sendMsg posts it, and mHandler1 puts the sent message in front of
 * list and rebuilds the adapter.
 */
package com.sn.account.assist;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.Encryption.MyRSA;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.myview.MyListView;
import com.sn.account.R;
import com.sn.account.adapter.ChatMsgViewAdapter;
import com.sn.account.bean.Consult;
import com.sn.account.bean.ConsultListDetailItemBean;
import com.sn.account.bean.InternetReturn;
import com.sn.account.utils.InternetRequest;
import com.sn.account.utils.RegularUtil;
import com.sn.account.utils.RemoveEmojiUtils;
import com.sn.account.utils.SysoutTimeUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

@SuppressLint("HandlerLeak")
public class ConsultActivity_chat extends Activity implements View.OnClickListener {
	private TextView back;
	private SharedPreferences share;
	private String user, pwd, mytime;
	private ImageView mBtnSend2;
	private MyListView mListView;
	private Gson gson = new Gson();
	private ChatMsgViewAdapter mAdapter;
	private String qaguid;
	/**
	 * Rows bound to the chat adapter. A refresh appends to this object, while a successful send
	 * replaces it with a new list that begins with the sent message.
	 */
	private ArrayList<Consult> list = new ArrayList<Consult>();
	/**
	 * Holds the last page parsed from the server; every load overwrites it before its items are
	 * copied into list.
	 */
	private ArrayList<ConsultListDetailItemBean> alcd = new ArrayList<ConsultListDetailItemBean>();
	private EditText mEditTextContent;
	private Thread mthread;
	/**
	 * s carries the refresh response from doInBackground to onPostExecute; send holds the checked
	 * text that run_sendMsg posts.
	 */
	private String s = "", send = "";
	private String question;
	private int state;
	private TextView tv_question;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.assist_consult_chat);
		share = super.getSharedPreferences("Shared", MODE_PRIVATE);
		Intent intent = getIntent();
		qaguid = getIntent().getStringExtra("qaguid");
		question = intent.getStringExtra("question");
		// state falls back to 100 when the Intent has no such extra.
		state = intent.getIntExtra("state", 100);
		System.out.println("qaguid = " + qaguid + " question = " + question
				+ " state = " + state);
		initView();
		// The first page is fetched off the main thread, so the list is only bound once run_msg's
		// reply reaches mHandler.
		mthread = new Thread(run_msg);
		mthread.start();
	}

	public void initView() {
		tv_question = (TextView) findViewById(R.id.assist_consult_chat_question);
		mListView = (MyListView) findViewById(R.id.assist_consult_chat_listview);
		mBtnSend2 = (ImageView) findViewById(R.id.assist_consult_chat2);
		back = (TextView) findViewById(R.id.assist_consult_chat_back);
		back.setOnClickListener(this);
		mBtnSend2.setOnClickListener(this);
		mEditTextContent = (EditText) findViewById(R.id.assist_consult_chat_et);
		tv_question.setText("提问:" + question);
	}

	/**
	 * Called from mHandler case 1 on the main thread after alcd is parsed. Each item becomes a
	 * Consult tagged with the stored user, then the adapter is created and the refresh listener
	 * set. An empty alcd still gets an empty adapter and the listener.
	 */
	private void initGetResources() {
		if (alcd.size() != 0) {
			System.out.println("alcd.size() = " + alcd.size());
			for (int i = 0; i < alcd.size(); i++) {
				Consult consult = new Consult();
				consult.setUser(share.getString("user", ""));
				consult.setUsername(alcd.get(i).getName());
				consult.setMsgguid(alcd.get(i).getMessageguid());
				consult.setMsg(alcd.get(i).getMessage());
				consult.setMsgtime(alcd.get(i).getMessagetime());
				consult.setMsgman(alcd.get(i).getMessageman());
				consult.setMsgraty(alcd.get(i).getRaty());
				list.add(consult);
			}
		}
		System.out.println("gson1=" + gson.toJson(list));
		mAdapter = new ChatMsgViewAdapter(ConsultActivity_chat.this, list,
				qaguid, share.getString("guid", ""));
		mListView.setAdapter(mAdapter);
		// Selecting position getCount() scrolls to the end of the list.
		mListView.setSelection(mAdapter.getCount());

		mListView.setonRefreshListener(new MyListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// load older messages, starting after the ones already shown
				new AsyncTask<Void, Void, Void>() {

					@Override
					protected Void doInBackground(Void... params) {
						try {
							// Delays the request by one second on the worker thread; an
							// interruption is only printed and the request still goes out.
							Thread.sleep(1000);
						} catch (Exception e) {
							e.printStackTrace();
						}
						// The next page's offset is the number of rows already loaded, e.g. 20
						// rows on screen sends IndexNum 20; the first load in run_msg sends 0.
						int indexnum = list.size();
						System.out.println(" list.size() = " + indexnum);
						System.out.println("参数： qaguid = " + qaguid + " guid = "
								+ share.getString("guid", ""));
						List<NameValuePair> params1 = new ArrayList<NameValuePair>();
						// Every parameter goes through MyRSA.MyEncode with the same constant
						// string before it is sent.
						params1.add(new BasicNameValuePair("qaguid", MyRSA
								.MyEncode("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC9jJJyNA2/bqgTKVayYiuep2ROvOLTfRJzYQcyYvUa1DQMebpQTlcJf5HOzAvazqovZz5j2lrXrbmrtTwpG4oBS1A1NqLWvmK/Tj3AvnKIqrX2DGMI+34JNZq+zT6O7Z7jxflnw3bZACAoC5YAer4v0QjQfObi8Uh0yotNHjU2KwIDAQAB", qaguid)));
						params1.add(new BasicNameValuePair("IndexNum", MyRSA
								.MyEncode("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC9jJJyNA2/bqgTKVayYiuep2ROvOLTfRJzYQcyYvUa1DQMebpQTlcJf5HOzAvazqovZz5j2lrXrbmrtTwpG4oBS1A1NqLWvmK/Tj3AvnKIqrX2DGMI+34JNZq+zT6O7Z7jxflnw3bZACAoC5YAer4v0QjQfObi8Uh0yotNHjU2KwIDAQAB", indexnum + "")));
						params1.add(new BasicNameValuePair("UserGUID", MyRSA
								.MyEncode("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC9jJJyNA2/bqgTKVayYiuep2ROvOLTfRJzYQcyYvUa1DQMebpQTlcJf5HOzAvazqovZz5j2lrXrbmrtTwpG4oBS1A1NqLWvmK/Tj3AvnKIqrX2DGMI+34JNZq+zT6O7Z7jxflnw3bZACAoC5YAer4v0QjQfObi8Uh0yotNHjU2KwIDAQAB", share.getString("guid",
										""))));
						InternetReturn ir = InternetRequest.MyInternet(
								"http://app-service.example/AppAction!ConsultListDetail.xhtml",
								params1);
						System.out.println("lllllll" + ir.getReturns());
						s = ir.getReturns();
						// A failure's text is shown as the first load shows it, not parsed.
						if (ir.getWhat() == 0) {
							mHandler.obtainMessage(0, s).sendToTarget();
							// Clearing s makes onPostExecute skip parsing, so after a failure only
							// the adapter notification and onRefreshComplete run.
							s = "";
						}
						return null;
					}

					@Override
					protected void onPostExecute(Void result) {
						// onPostExecute runs on the main thread, so list is only appended there
						// and never from the worker.
						Type listType = new TypeToken<ArrayList<ConsultListDetailItemBean>>() {
						}.getType();
						// An empty response leaves list unchanged but still notifies the adapter
						// and ends the refresh.
						if (s.length() != 0) {
							alcd = gson.fromJson(s, listType);
							if (alcd.size() != 0) {
								System.out.println("alcd.size() = "
										+ alcd.size());
								for (int i = 0; i < alcd.size(); i++) {
									Consult consult = new Consult();
									consult.setUser(share
											.getString("user", ""));
									consult.setUsername(alcd.get(i).getName());
									consult.setMsgguid(alcd.get(i)
											.getMessageguid());
									consult.setMsg(alcd.get(i).getMessage());
									consult.setMsgtime(alcd.get(i)
											.getMessagetime());
									consult.setMsgman(alcd.get(i)
											.getMessageman());
									consult.setMsgraty(alcd.get(i).getRaty());
									list.add(consult);
								}
							}
						}
						// The adapter was built over this same list object, so notifying it is
						// enough to show the appended rows.
						mAdapter.notifyDataSetChanged();
						mListView.onRefreshComplete();
					}

				}.execute((Void) null);

			}
		});

	}

	/**
	 * Fetches the first page (IndexNum 0) for this qaguid and the stored user guid. The result's
	 * what code and text go to mHandler unless the activity is finishing. An exception is only
	 * printed, leaving the list unbound.
	 */
	Runnable run_msg = new Runnable() {

		@Override
		public void run() {
			System.out.println("参数： qaguid = " + qaguid + " guid = "
					+ share.getString("guid", ""));
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("qaguid", MyRSA.MyEncode(
					"MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC9jJJyNA2/bqgTKVayYiuep2ROvOLTfRJzYQcyYvUa1DQMebpQTlcJf5HOzAvazqovZz5j2lrXrbmrtTwpG4oBS1A1NqLWvmK/Tj3AvnKIqrX2DGMI+34JNZq+zT6O7Z7jxflnw3bZACAoC5YAer4v0QjQfObi8Uh0yotNHjU2KwIDAQAB", qaguid)));
			params.add(new BasicNameValuePair("IndexNum", MyRSA.MyEncode(
					"MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC9jJJyNA2/bqgTKVayYiuep2ROvOLTfRJzYQcyYvUa1DQMebpQTlcJf5HOzAvazqovZz5j2lrXrbmrtTwpG4oBS1A1NqLWvmK/Tj3AvnKIqrX2DGMI+34JNZq+zT6O7Z7jxflnw3bZACAoC5YAer4v0QjQfObi8Uh0yotNHjU2KwIDAQAB", "0")));
			params.add(new BasicNameValuePair("UserGUID", MyRSA.MyEncode(
					"MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC9jJJyNA2/bqgTKVayYiuep2ROvOLTfRJzYQcyYvUa1DQMebpQTlcJf5HOzAvazqovZz5j2lrXrbmrtTwpG4oBS1A1NqLWvmK/Tj3AvnKIqrX2DGMI+34JNZq+zT6O7Z7jxflnw3bZACAoC5YAer4v0QjQfObi8Uh0yotNHjU2KwIDAQAB", share.getString("guid", ""))));
			try {
				InternetReturn ir = InternetRequest.MyInternet(
						"http://app-service.example/AppAction!ConsultListDetail.xhtml", params);
				System.out.println("lllllll" + ir.getReturns());
				if (!isFinishing()) {
					mHandler.obtainMessage(ir.getWhat(), ir.getReturns())
							.sendToTarget();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Runs on the main thread: what 0 toasts the returned text, and what 1 parses it as a JSON
	 * array of ConsultListDetailItemBean; other codes are ignored.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				Toast.makeText(getApplicationContext(),
						msg.obj.toString(), Toast.LENGTH_SHORT).show();
				break;
			case 1:
				Type listType = new TypeToken<ArrayList<ConsultListDetailItemBean>>() {
				}.getType();
				// An empty body skips initGetResources, so no adapter or refresh listener is set
				// up.
				if (msg.obj.toString().length() != 0) {
					alcd = gson.fromJson(msg.obj.toString(), listType);
					initGetResources();
				}

				break;
			}
		};
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.assist_consult_chat_back:
			System.out.println("back");
			finish();
			break;
		case R.id.assist_consult_chat2:
			// The argument of send is only written to the log.
			send(2);
			break;
		}
	}

	/**
	 * Posts the text in send, together with qaguid and the user guid, to the add endpoint and
	 * forwards the reply to mHandler1. send must already be filled in by send(int) before this
	 * thread starts.
	 */
	Runnable run_sendMsg = new Runnable() {

		@Override
		public void run() {
			mytime = SysoutTimeUtil.getDate();
			System.out.println("QQQQQQ " + user + " " + pwd + " "
					+ mEditTextContent.getText().toString() + " " + qaguid
					+ " " + mytime);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("content", MyRSA.MyEncode(
					"MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC9jJJyNA2/bqgTKVayYiuep2ROvOLTfRJzYQcyYvUa1DQMebpQTlcJf5HOzAvazqovZz5j2lrXrbmrtTwpG4oBS1A1NqLWvmK/Tj3AvnKIqrX2DGMI+34JNZq+zT6O7Z7jxflnw3bZACAoC5YAer4v0QjQfObi8Uh0yotNHjU2KwIDAQAB", send)));
			params.add(new BasicNameValuePair("qaguid", MyRSA.MyEncode(
					"MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC9jJJyNA2/bqgTKVayYiuep2ROvOLTfRJzYQcyYvUa1DQMebpQTlcJf5HOzAvazqovZz5j2lrXrbmrtTwpG4oBS1A1NqLWvmK/Tj3AvnKIqrX2DGMI+34JNZq+zT6O7Z7jxflnw3bZACAoC5YAer4v0QjQfObi8Uh0yotNHjU2KwIDAQAB", qaguid)));
			params.add(new BasicNameValuePair("UserGUID", MyRSA.MyEncode(
					"MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC9jJJyNA2/bqgTKVayYiuep2ROvOLTfRJzYQcyYvUa1DQMebpQTlcJf5HOzAvazqovZz5j2lrXrbmrtTwpG4oBS1A1NqLWvmK/Tj3AvnKIqrX2DGMI+34JNZq+zT6O7Z7jxflnw3bZACAoC5YAer4v0QjQfObi8Uh0yotNHjU2KwIDAQAB", share.getString("guid", ""))));
			System.out.println("msg = " + send + " qaguid = " + qaguid
					+ " guid = " + share.getString("guid", ""));
			try {
				InternetReturn ir = InternetRequest.MyInternet(
						"http://app-service.example/AppAction!ConsultListDetailAdd.xhtml", params);
				if (!isFinishing()) {
					mHandler1.obtainMessage(ir.getWhat(), ir.getReturns())
							.sendToTarget();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Handles the add reply on the main thread: what 0 toasts the text, and what 1 checks the
	 * status code before the first comma.
	 */
	private Handler mHandler1 = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				Toast.makeText(getApplicationContext(),
						msg.obj.toString(), Toast.LENGTH_SHORT).show();
				break;
			case 1:
				System.out.println(msg.obj.toString());
				// reply is "code,message"; code "1" means the message was stored
				if ("1".equals(msg.obj.toString().split(",")[0])) {
					Consult consult = new Consult();
					consult.setUser(share.getString("user", ""));
					consult.setUsername(share.getString("username", ""));
					consult.setMsgguid("");
					consult.setMsg(mEditTextContent.getText()
							.toString());
					consult.setMsgtime(SysoutTimeUtil.getDate());
					// A locally added row is given msgman 3 and raty 0.
					consult.setMsgman(3);
					consult.setMsgraty(0);

					// the new message goes in front of the existing ones
					ArrayList<Consult> list1 = list;
					// Builds a fresh list instead of inserting into the old one, e.g. [A, B]
					// becomes [new, A, B]. Because of this a new adapter is created below rather
					// than notifying the old one.
					list = new ArrayList<Consult>();
					list.add(consult);
					for (int i = 0; i < list1.size(); i++) {
						list.add(list1.get(i));
					}

					System.out.println("gson2=" + gson.toJson(list));
					mEditTextContent.setText("");
					// Clearing both the input field and send keeps the same text from being posted
					// again.
					send = "";
					mAdapter = new ChatMsgViewAdapter(
							ConsultActivity_chat.this, list, qaguid,
							share.getString("guid", ""));
					mListView.setAdapter(mAdapter);
					mListView.setSelection(mAdapter.getCount());
				} else {
					// Any other code shows the text after the first comma, e.g. "0,error text"
					// toasts "error text".
					Toast.makeText(getApplicationContext(),
							msg.obj.toString().split(",")[1],
							Toast.LENGTH_SHORT).show();
				}
				break;
			}
		};
	};

	/**
	 * Checks the input before starting run_sendMsg: RemoveEmojiUtils.getState must accept it,
	 * non-BMP characters are then stripped, and RegularUtil.isMsg must accept the result. Each
	 * rejection shows a toast, and all but the empty-content case also clear the input.
	 */
	private void send(int x) {
		String contString = mEditTextContent.getText().toString();
		boolean flag = RemoveEmojiUtils.getState(contString);
		System.out.println("??" + flag);
		if (flag) {
			contString = RemoveEmojiUtils.removeNonBmpUnicode(contString,
					ConsultActivity_chat.this);
			System.out.println("contString = " + contString);
			send = contString;
			if (RegularUtil.isMsg(send)) {
				// Length is tested on the stripped text, so input that becomes empty after removal
				// gets the empty-content toast, provided isMsg accepted it.
				if (contString.length() > 0) {

					System.out.println(share.getString("user", "") + x
							+ contString + SysoutTimeUtil.getDate());
					mthread = new Thread(run_sendMsg);
					mthread.start();
				} else {
					Toast.makeText(ConsultActivity_chat.this, "发送内容不能为空",
							Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(ConsultActivity_chat.this, "包含非法字符",
						Toast.LENGTH_SHORT).show();
				mEditTextContent.setText("");
			}
		} else {
			Toast.makeText(ConsultActivity_chat.this, "不支持emoji表情",
					Toast.LENGTH_SHORT).show();
			mEditTextContent.setText("");
		}
	}
}
