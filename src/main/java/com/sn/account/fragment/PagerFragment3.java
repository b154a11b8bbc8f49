/*
 * Shows one subject's menu page inside a pager: a square area sized to the screen holds six round
 * icons on a ring around a two-line title, plus four buttons below it. Every tap first re-reads
 * the stored "user"; an empty value opens LoginActivity, otherwise a screen opens with the title
 * and a "type" extra. The exam button instead covers the screen with a popup and runs runn2 on a
 * worker thread, whose reply reaches mHandler on the main thread. mHandler opens the next screen
 * or shows a toast, closes the popup, and starts runn when it gets message 3.
 */
package com.sn.account.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Encryption.MyRSA;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sn.account.R;
import com.sn.account.assist.ClassSelectActivity;
import com.sn.account.assist.ExamLogActivity;
import com.sn.account.bean.ExaminationPaperListItemBean;
import com.sn.account.bean.InternetReturn;
import com.sn.account.exam.ExamListActivity;
import com.sn.account.main.LoginActivity;
import com.sn.account.main.MainActivity;
import com.sn.account.utils.DisplayUtil;
import com.sn.account.utils.InternetRequest;
import com.sn.account.video.VideoListActivity;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Silences the lint warning raised by the anonymous Handler subclass assigned to mHandler.
 */
@SuppressLint("HandlerLeak")
public class PagerFragment3 extends Fragment implements View.OnClickListener,View.OnTouchListener {
	public Activity mActivity;
	public LayoutInflater inflater;
	public DisplayMetrics dm;
	/**
	 * Pointer positions saved in onTouch on ACTION_DOWN and ACTION_UP, used to tell a tap from a
	 * swipe.
	 */
	private float downX,downY,upX,upY;
	/**
	 * Pager height in pixels from the "arg" argument; setposition takes the two margins off it to
	 * size the menu square.
	 */
	private int containerHeight;
	/**
	 * title is the subject name from "arg2"; it is shown split over two lines, sent as the "title"
	 * extra, and matched against categories in runn2. user is refreshed from share on every tap.
	 */
	private String title = "",user="";
	private SharedPreferences share;
	private RelativeLayout rootLayout;
	private int sum;
	private Thread mThread2;
	/**
	 * The popup is created only by the exam button. It is cleared again on the login redirect or
	 * by messages 10 and 11.
	 */
	private View pop = null;
	private PopupWindow popwindow = null;
	/**
	 * The position in this array picks the subject code runn2 sends: index 0 gives "01", 1 gives
	 * "02", 2 gives "03".
	 */
	private String categories[] = { "财经法规", "会计基础", "会计电算化"};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// This file holds "user", read for the login check, and "guid", sent as
		// UserGUID.
		share = super.getActivity().getSharedPreferences("Shared", Context.MODE_PRIVATE);
		// attachToRoot is false because the pager adds the returned view to its container itself.
		View view = inflater.inflate(R.layout.main_viewpage, container, false);
		// The fragment needs an arguments bundle with the title under "arg2" and the height under
		// "arg"; a missing "arg" reads as 0.
		Bundle bundle = getArguments();
		title = bundle.getString("arg2");
		containerHeight = bundle.getInt("arg");
		System.out.println("title = "+title);
		rootLayout = (RelativeLayout)view.findViewById(R.id.main_item_r1_r);
		RelativeLayout btn_callect1 = (RelativeLayout) view.findViewById(R.id.main_item_r1_r1);
		RelativeLayout btn_analysis1 = (RelativeLayout) view.findViewById(R.id.main_item_r1_r2);
		RelativeLayout btn_error1 = (RelativeLayout) view.findViewById(R.id.main_item_r1_r3);
		RelativeLayout btn_exam1 = (RelativeLayout) view.findViewById(R.id.main_item_r1_r4);
		RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.main_item_r1);
		ImageView main_video = (ImageView)view.findViewById(R.id.main_item_r1_exam1);
		ImageView main_exam = (ImageView)view.findViewById(R.id.main_item_r1_exam2);
		ImageView main_exercise_qh1 = (ImageView) view.findViewById(R.id.main_item_r1_qh);
		ImageView main_exercise_sj1 = (ImageView) view.findViewById(R.id.main_item_r1_sj);
		ImageView main_exercise_sx1 = (ImageView) view.findViewById(R.id.main_item_r1_sx);
		ImageView main_exercise_zj1 = (ImageView) view.findViewById(R.id.main_item_r1_zj);
		TextView tv_center_title1 = (TextView) view.findViewById(R.id.main_item_r1_title);
		btn_callect1.setOnClickListener(this);
		btn_analysis1.setOnClickListener(this);
		btn_error1.setOnClickListener(this);
		btn_exam1.setOnClickListener(this);
		main_video.setOnTouchListener(this);
		main_exam.setOnTouchListener(this);
		main_exercise_qh1.setOnTouchListener(this);
		main_exercise_sj1.setOnTouchListener(this);
		main_exercise_sx1.setOnTouchListener(this);
		main_exercise_zj1.setOnTouchListener(this);
		// r is the side of the menu square: the smaller of the screen width and the pager height
		// minus 30dp and 61dp. For example, at density 3 with width 1080 and height 1500, y =
		// 1500-90-183 = 1227, so r = 1080.
		int r = setposition(DisplayUtil.diptopx(getActivity(), 30), DisplayUtil.diptopx(getActivity(), 61));
		RelativeLayout.LayoutParams param_ly = new RelativeLayout.LayoutParams(r, r);
		param_ly.addRule(RelativeLayout.CENTER_IN_PARENT);
		layout.setLayoutParams(param_ly);
		// Every icon is an r/4 square, so adding r/8 to a margin gives its centre. The centre of
		// the video icon sits at 2r/3+r/6 = 5r/6 from the top, r/3 below the middle. The exam
		// icon's centre sits at r/6, r/3 above the middle.
		RelativeLayout.LayoutParams param_video = new RelativeLayout.LayoutParams(r/4, r/4);
		param_video.setMargins(0, 2*r/3+r/6-r/8, 0, 0);
		param_video.addRule(RelativeLayout.CENTER_HORIZONTAL);
		main_video.setLayoutParams(param_video);
		RelativeLayout.LayoutParams param_exam = new RelativeLayout.LayoutParams(r/4, r/4);
		param_exam.setMargins(0, r/6-r/8, 0, 0);
		param_exam.addRule(RelativeLayout.CENTER_HORIZONTAL);
		main_exam.setLayoutParams(param_exam);
		// The four side icons sit at horizontal offset 1.732*r/6 (about √3/2·r/3) and vertical
		// offset r/6 from the middle. With the two icons above, this puts all six centres on a
		// circle of radius r/3, 60 degrees apart. With r = 1080, qh gets left
		// 540-(int)(311.76+135) = 94 and top 720-135 = 585.
		RelativeLayout.LayoutParams param_qh = new RelativeLayout.LayoutParams(r/4, r/4);
		param_qh.setMargins(r/2-(int)(1.732*(r/6)+r/8), 2*r/3-r/8, 0, 0);
		main_exercise_qh1.setLayoutParams(param_qh);
		RelativeLayout.LayoutParams param_sj = new RelativeLayout.LayoutParams(r/4, r/4);
		param_sj.setMargins(r/2+(int)(1.732*(r/6)-r/8), 2*r/3-r/8, 0, 0);
		main_exercise_sj1.setLayoutParams(param_sj);	
		RelativeLayout.LayoutParams param_sx = new RelativeLayout.LayoutParams(r/4, r/4);
		param_sx.setMargins(r/2-(int)(1.732*(r/6)+r/8), r/3-r/8, 0, 0);
		main_exercise_sx1.setLayoutParams(param_sx);

		RelativeLayout.LayoutParams param_zj = new RelativeLayout.LayoutParams(r/4, r/4);
		param_zj.setMargins(r/2+(int)(1.732*(r/6)-r/8), r/3-r/8, 0, 0);
		main_exercise_zj1.setLayoutParams(param_zj);
		// The title box is an r/4 square in the centre of the ring.
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(r/4, r/4);
		param.addRule(RelativeLayout.CENTER_IN_PARENT);
		tv_center_title1.setLayoutParams(param);
		// The title must have at least two characters; "会计基础" becomes "会计" over "基础".
		String t = title.substring(0, 2)+"\n"+title.substring(2);
		tv_center_title1.setText(t);
		int k = 0;
		main_video.setTag(k);
		main_exam.setTag(k);
		main_exercise_qh1.setTag(k);
		main_exercise_sj1.setTag(k);
		main_exercise_sx1.setTag(k);
		main_exercise_zj1.setTag(k);
		btn_callect1.setTag(k);
		btn_analysis1.setTag(k);
		btn_error1.setTag(k);
		btn_exam1.setTag(k);
		return view;
	}

	@Override
	public void onClick(View v) {
		// user is read again on each click, so a login made after this view was built takes
		// effect.
		user = share.getString("user", "");
		// The three left buttons differ only in the "type" they pass to ClassSelectActivity:
		// callect, analysis or error.
		switch (v.getId()) {
		case R.id.main_item_r1_r1:
			if ("".equals(user)) {
				startActivity(new Intent(getActivity(), LoginActivity.class));
			} else {
				Intent intent = new Intent(getActivity(), ClassSelectActivity.class);
				intent.putExtra("title", title);
				intent.putExtra("type", "callect");
				startActivity(intent);
			};
			break;
		case R.id.main_item_r1_r2:
			if ("".equals(user)) {
				startActivity(new Intent(getActivity(), LoginActivity.class));
			} else {
				Intent intent = new Intent(getActivity(), ClassSelectActivity.class);
				intent.putExtra("title", title);
				intent.putExtra("type", "analysis");
				startActivity(intent);
			}
			;
			break;
		case R.id.main_item_r1_r3:
			if ("".equals(user)) {
				startActivity(new Intent(getActivity(), LoginActivity.class));
			} else {
				Intent intent = new Intent(getActivity(), ClassSelectActivity.class);
				intent.putExtra("title", title);
				intent.putExtra("type", "error");
				startActivity(intent);
			}
			;
			break;
		case R.id.main_item_r1_r4:
			// The full-screen popup goes up before the login check so it covers the screen while
			// the request runs. If the user is not logged in, it is taken down straight away.
			pop = LayoutInflater.from(getActivity()).inflate(R.layout.popdoing, null);
			popwindow = new PopupWindow(pop);
			popwindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			popwindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
			popwindow.showAtLocation(v, Gravity.CENTER, 0, 0);
			if ("".equals(user)) {
				startActivity(new Intent(getActivity(), LoginActivity.class));
				popwindow.dismiss();
				popwindow = null;
			} else {
				// The request runs off the main thread because Android forbids network I/O there.
				// The reply comes back only through mHandler.
				Thread mThread = new Thread(runn2);
				mThread.start();
			}
			;
			break;
		}
	}

	/**
	 * Sends the user's guid, a subject code and a fixed IsData value, each passed through
	 * MyRSA.MyEncode with the same key string. A title that matches no category leaves the code
	 * empty. The reply code gets 10 added, so 0 becomes 10 and 1 becomes 11, which lets mHandler
	 * tell this reply from runn's.
	 */
	Runnable runn2 = new Runnable() {
		public void run() {
			String t="";
			if (title.equals(categories[0])){
				t="01";
			}else if (title.equals(categories[1])){
				t="02";
			}else if (title.equals(categories[2])){
				t="03";
			};
			ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("UserGUID",MyRSA.MyEncode("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC9jJJyNA2/bqgTKVayYiuep2ROvOLTfRJzYQcyYvUa1DQMebpQTlcJf5HOzAvazqovZz5j2lrXrbmrtTwpG4oBS1A1NqLWvmK/Tj3AvnKIqrX2DGMI+34JNZq+zT6O7Z7jxflnw3bZACAoC5YAer4v0QjQfObi8Uh0yotNHjU2KwIDAQAB", share.getString("guid", ""))));
			params.add(new BasicNameValuePair("KMBH",MyRSA.MyEncode("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC9jJJyNA2/bqgTKVayYiuep2ROvOLTfRJzYQcyYvUa1DQMebpQTlcJf5HOzAvazqovZz5j2lrXrbmrtTwpG4oBS1A1NqLWvmK/Tj3AvnKIqrX2DGMI+34JNZq+zT6O7Z7jxflnw3bZACAoC5YAer4v0QjQfObi8Uh0yotNHjU2KwIDAQAB", t)));
			params.add(new BasicNameValuePair("IsData",MyRSA.MyEncode("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC9jJJyNA2/bqgTKVayYiuep2ROvOLTfRJzYQcyYvUa1DQMebpQTlcJf5HOzAvazqovZz5j2lrXrbmrtTwpG4oBS1A1NqLWvmK/Tj3AvnKIqrX2DGMI+34JNZq+zT6O7Z7jxflnw3bZACAoC5YAer4v0QjQfObi8Uh0yotNHjU2KwIDAQAB", "YOUR_ISDATA_KEY")));
			try {
				InternetReturn ir=InternetRequest.MyInternet("http://api.example/AppAction!getMKJLExaminationPaperList.xhtml",params);
				// If the request throws, only the stack trace is printed and no message is posted.
				mHandler.obtainMessage(ir.getWhat()+10,ir.getReturns()).sendToTarget();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Fetches the paper list with a fixed subject code of "02" and no IsData field, and posts the
	 * reply code unchanged. It is started only by message 3.
	 */
	Runnable runn = new Runnable() {
		public void run() {
			ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
			String userguid = share.getString("guid", "");
			params.add(new BasicNameValuePair("UserGUID",MyRSA.MyEncode("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC9jJJyNA2/bqgTKVayYiuep2ROvOLTfRJzYQcyYvUa1DQMebpQTlcJf5HOzAvazqovZz5j2lrXrbmrtTwpG4oBS1A1NqLWvmK/Tj3AvnKIqrX2DGMI+34JNZq+zT6O7Z7jxflnw3bZACAoC5YAer4v0QjQfObi8Uh0yotNHjU2KwIDAQAB", userguid)));
			params.add(new BasicNameValuePair("KMBH",MyRSA.MyEncode("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC9jJJyNA2/bqgTKVayYiuep2ROvOLTfRJzYQcyYvUa1DQMebpQTlcJf5HOzAvazqovZz5j2lrXrbmrtTwpG4oBS1A1NqLWvmK/Tj3AvnKIqrX2DGMI+34JNZq+zT6O7Z7jxflnw3bZACAoC5YAer4v0QjQfObi8Uh0yotNHjU2KwIDAQAB", "02")));
			try {
				InternetReturn ir=InternetRequest.MyInternet("http://api.example/AppAction!getExaminationPaperList.xhtml",params);
				mHandler.obtainMessage(ir.getWhat(),ir.getReturns()).sendToTarget();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * The handler binds to the looper of the thread that builds the fragment, so handleMessage
	 * runs on the UI thread even though both runnables post from worker threads.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// A reply that comes after the fragment has left its activity is dropped.
			if (getActivity() == null) {
				return;
			}
			switch (msg.what) {
			// Code 0 is a network failure reported by runn.
			case 0:
				Toast.makeText(getActivity(), "网络中断，无法获取模考信息", Toast.LENGTH_SHORT).show();
				break;
			// msg.obj is a JSON array of paper items. A TypeToken is needed because generic list
			// types are erased at runtime. The three arrays share indexes, so item i's name, id
			// and canstill flag all sit at i; a reply with two papers gives three arrays of length
			// 2.
			case 1:
				Gson gson = new Gson();
				Type listType = new TypeToken<ArrayList<ExaminationPaperListItemBean>>() {}.getType();
				System.out.println(msg.obj.toString());
				ArrayList<ExaminationPaperListItemBean> aleplib = gson
						.fromJson(msg.obj.toString(), listType);
				System.out.println("aleplib.size()=" + aleplib.size());
				String[] name = new String[aleplib.size()];
				String[] id = new String[aleplib.size()];
				String[] canstill = new String[aleplib.size()];
				for (int i = 0; i < aleplib.size(); i++) {
					name[i] = aleplib.get(i).getSjname();
					id[i] = aleplib.get(i).getSjid();
					canstill[i] = aleplib.get(i).getCanstill()+"";
				}
				Intent intent = new Intent(getActivity(),ExamListActivity.class);
				intent.putExtra("title", title);
				intent.putExtra("name", name);
				intent.putExtra("id", id);
				intent.putExtra("canstill", canstill);
				intent.putExtra("type", "mk");
				getActivity().startActivity(intent);
				break;
			// Code 3 fetches the paper list through runn on a new thread.
			case 3:
				mThread2 = new Thread(runn);
				mThread2.start();
				break;
			// Code 10 is runn2 failing (its raw code 0 plus 10); the popup from the exam button is
			// closed here.
			case 10:
				Toast.makeText(getActivity(), "网络中断，无法获取模考列表", Toast.LENGTH_SHORT).show();
				popwindow.dismiss();
				popwindow = null;
				break;
			// Code 11 is runn2 succeeding; its raw reply text is passed on under "mk", and then
			// the popup is closed.
			case 11:
				Intent i = new Intent(getActivity(), ExamLogActivity.class);
				i.putExtra("mk", msg.obj.toString());
				startActivity(i);
				popwindow.dismiss();
				popwindow = null;
				break;
			}
		};
	};
	
	/**
	 * Also stores the display metrics in dm. It returns min(screen width, containerHeight - top -
	 * bottom).
	 */
	private int setposition(int top,int bottom){
		dm = getResources().getDisplayMetrics();
		int x = dm.widthPixels;
		int y = containerHeight-top-bottom;
		int r = y<x?y:x;
		return r;
	}

	/**
	 * Decides on ACTION_UP, using the position saved on ACTION_DOWN. Any move to the right calls
	 * getDl on the host, which must be a MainActivity. Moves of at most 30 pixels on both axes
	 * count as a tap and run the same login check as onClick.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()){
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			downY = event.getY();
			break;
		case MotionEvent.ACTION_UP:
			upX = event.getX();
			upY = event.getY();
			System.out.println("x1 = "+downX+" y1 = "+downY+" x2 = "+upX+" y2 = "+upY);
			// Both branches can fire on one gesture: down at (100,200) and up at (120,215) calls
			// getDl and also counts as a tap, since dx = 20 and dy = 15.
			if (upX > downX){
				MainActivity activity = (MainActivity) getActivity();
				activity.getDl();
			}
			if (Math.abs(downX-upX)<=30 && Math.abs(downY-upY)<=30) {
				user = share.getString("user", "");
				switch (v.getId()){
				case R.id.main_item_r1_exam1:
					if ("".equals(user)) {
						getActivity().startActivity(new Intent(getActivity(),LoginActivity.class));
					} else {
						Intent intent = new Intent(getActivity(), VideoListActivity.class);
						intent.putExtra("title", title);
						getActivity().startActivity(intent);
					}
					;
					break;
				case R.id.main_item_r1_exam2:
					if ("".equals(user)) {
						getActivity().startActivity(new Intent(getActivity(),LoginActivity.class));
					} else {
						Intent intent = new Intent(getActivity(), ClassSelectActivity.class);
						intent.putExtra("title", title);
						intent.putExtra("type", "mk");
						getActivity().startActivity(intent);
					}
					;
					break;
				case R.id.main_item_r1_qh:
					if ("".equals(user)) {
						getActivity().startActivity(new Intent(getActivity(),LoginActivity.class));
					} else {
						Intent intent = new Intent(getActivity(), ClassSelectActivity.class);
						intent.putExtra("title", title);
						intent.putExtra("type", "qh");
						getActivity().startActivity(intent);
					}
					;
					break;
				case R.id.main_item_r1_sj:
					if ("".equals(user)) {
						getActivity().startActivity(new Intent(getActivity(),LoginActivity.class));
					} else {
						Intent intent = new Intent(getActivity(), ClassSelectActivity.class);
						intent.putExtra("title", title);
						intent.putExtra("type", "sj");
						getActivity().startActivity(intent);
					}
					;
					break;
				case R.id.main_item_r1_sx:
					if ("".equals(user)) {
						getActivity().startActivity(new Intent(getActivity(),LoginActivity.class));
					} else {
						Intent intent = new Intent(getActivity(), ClassSelectActivity.class);
						intent.putExtra("title", title);
						intent.putExtra("type", "sx");
						getActivity().startActivity(intent);
					}
					;
					break;
				case R.id.main_item_r1_zj:
					if ("".equals(user)) {
						getActivity().startActivity(new Intent(getActivity(),LoginActivity.class));
					} else {
						Intent intent = new Intent(getActivity(), ClassSelectActivity.class);
						intent.putExtra("title", title);
						intent.putExtra("type", "zj");
						getActivity().startActivity(intent);
					}
					;
					break;
				};
			};
			break;
		};
		// Returning true for the icons consumes ACTION_DOWN, so the matching ACTION_UP is
		// delivered to this method. The view with id main_item_r1_r returns false and leaves its
		// events unhandled.
		return v.getId()==R.id.main_item_r1_r?false:true;
	}
}
