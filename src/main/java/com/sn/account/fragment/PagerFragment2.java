/*
 * Builds one pager page for an exam subject. It reads the subject title and the available height
 * from the fragment arguments, sizes a square panel to fit the screen, and places six icons on a
 * hexagon around a centred title. Taps on the four buttons and the icons check the stored user
 * name, then open either the login screen or the matching activity with the title and a type
 * string. The mock-exam button shows a full-screen popup and runs runn2 on a worker thread;
 * replies from runn2 and runn come back through mHandler, which opens the next screen and closes
 * the popup. title, share and popwindow are shared across these paths, so onCreateView must run
 * before any click or reply.
 */
package com.sn.account.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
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

@SuppressLint("HandlerLeak") public class PagerFragment2 extends Fragment  implements View.OnClickListener, View.OnTouchListener{
	/**
	 * Height in pixels from the "arg" argument; setposition subtracts the top and bottom margins
	 * from it to find the room left for the panel.
	 */
	private int hhh;
	private int sum;
	private RelativeLayout rel;
	/**
	 * Subject name from "arg1". After onCreateView the short 财经法规 becomes the full name, and that
	 * full name is what the intents and the runnables see.
	 */
	private String title ="";
	/**
	 * Preferences file "Shared", loaded in onCreateView. "user" decides the logged-in state and
	 * "guid" is sent to the server.
	 */
	private SharedPreferences share;
	private String user = "";
	private Thread mThread2;
	public Activity mActivity;
	public LayoutInflater inflater;
	public DisplayMetrics dm;
	private View pop = null;
	/**
	 * Set by the mock-exam button. It is dismissed and cleared by mHandler cases 10 and 11, or at
	 * once when no user is stored.
	 */
	private PopupWindow popwindow = null;
	/**
	 * Indexes 0, 1 and 2 map to subject codes 01, 02 and 03 in both runnables.
	 */
	private String[] ss = {"财经法规","会计基础","会计电算化"};
	/**
	 * Fetches the mock-exam paper list on a worker thread and posts the reply with 10 added to its
	 * what, so mHandler can tell it from runn's reply: a what of 0 arrives as 10 and a what of 1
	 * as 11.
	 */
	Runnable runn2 =new Runnable() {
		public void run() {
			String classnumber = "";
			// Index 0 uses contains, not equals, because onCreateView replaces 财经法规 with the
			// longer 财经法规与会计职业道德. Any other title leaves the code empty.
			if (title.contains(ss[0])) {
				classnumber = "01";
			}else if(title.equals(ss[1])){
				classnumber = "02";
			}else if(title.equals(ss[2])){
				classnumber = "03";
			}	
			ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
			// Each value passes through MyRSA.MyEncode with the same key string before it is sent;
			// an empty guid is still sent.
			params.add(new BasicNameValuePair("UserGUID", MyRSA.MyEncode("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC9jJJyNA2/bqgTKVayYiuep2ROvOLTfRJzYQcyYvUa1DQMebpQTlcJf5HOzAvazqovZz5j2lrXrbmrtTwpG4oBS1A1NqLWvmK/Tj3AvnKIqrX2DGMI+34JNZq+zT6O7Z7jxflnw3bZACAoC5YAer4v0QjQfObi8Uh0yotNHjU2KwIDAQAB", share.getString("guid", ""))));
			//一级分类 财经法规(与会计职业道德)=01,会计基础=02,会计电算化=03
			params.add(new BasicNameValuePair("KMBH", MyRSA.MyEncode("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC9jJJyNA2/bqgTKVayYiuep2ROvOLTfRJzYQcyYvUa1DQMebpQTlcJf5HOzAvazqovZz5j2lrXrbmrtTwpG4oBS1A1NqLWvmK/Tj3AvnKIqrX2DGMI+34JNZq+zT6O7Z7jxflnw3bZACAoC5YAer4v0QjQfObi8Uh0yotNHjU2KwIDAQAB", classnumber)));
			// Only this request adds the IsData field; runn sends just UserGUID and KMBH.
			params.add(new BasicNameValuePair("IsData", MyRSA.MyEncode("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC9jJJyNA2/bqgTKVayYiuep2ROvOLTfRJzYQcyYvUa1DQMebpQTlcJf5HOzAvazqovZz5j2lrXrbmrtTwpG4oBS1A1NqLWvmK/Tj3AvnKIqrX2DGMI+34JNZq+zT6O7Z7jxflnw3bZACAoC5YAer4v0QjQfObi8Uh0yotNHjU2KwIDAQAB", "ISDATA_KEY_PLACEHOLDER")));
			try {
				InternetReturn ir = InternetRequest.MyInternet("http://app.example/AppAction!getMKJLExaminationPaperList.xhtml",params);
				mHandler.obtainMessage(ir.getWhat()+10, ir.getReturns()).sendToTarget();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	/**
	 * Same subject-code mapping and request shape as runn2, but for the paper-list endpoint. It
	 * posts the reply's what unchanged, so 0 and 1 land in mHandler cases 0 and 1. It is started
	 * only from mHandler case 3.
	 */
	Runnable runn =new Runnable() {
		public void run() {
			ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
			String userguid = share.getString("guid", "");
			String classnumber = "";
			if (title.contains(ss[0])) {
				classnumber = "01";
			}else if(title.equals(ss[1])){
				classnumber = "02";
			}else if(title.equals(ss[2])){
				classnumber = "03";
			}		
			params.add(new BasicNameValuePair("UserGUID", MyRSA.MyEncode("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC9jJJyNA2/bqgTKVayYiuep2ROvOLTfRJzYQcyYvUa1DQMebpQTlcJf5HOzAvazqovZz5j2lrXrbmrtTwpG4oBS1A1NqLWvmK/Tj3AvnKIqrX2DGMI+34JNZq+zT6O7Z7jxflnw3bZACAoC5YAer4v0QjQfObi8Uh0yotNHjU2KwIDAQAB", userguid)));
			//一级分类 财经法规(与会计职业道德)=01,会计基础=02,会计电算化=03
			params.add(new BasicNameValuePair("KMBH", MyRSA.MyEncode("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC9jJJyNA2/bqgTKVayYiuep2ROvOLTfRJzYQcyYvUa1DQMebpQTlcJf5HOzAvazqovZz5j2lrXrbmrtTwpG4oBS1A1NqLWvmK/Tj3AvnKIqrX2DGMI+34JNZq+zT6O7Z7jxflnw3bZACAoC5YAer4v0QjQfObi8Uh0yotNHjU2KwIDAQAB", classnumber)));
			try {
				InternetReturn ir = InternetRequest.MyInternet("http://app.example/AppAction!getExaminationPaperList.xhtml",params);
				mHandler.obtainMessage(ir.getWhat(), ir.getReturns()).sendToTarget();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {	
		// Preferences are loaded first because both touch and click listeners and both runnables
		// read from share.
		share = super.getActivity().getSharedPreferences("Shared", Context.MODE_PRIVATE);    

		LayoutInflater mInflater = inflater;
		View view =mInflater.inflate(R.layout.main_viewpage, container,false);
		Bundle bundle = getArguments();
		// The arguments must carry "arg1" and "arg", and title needs at least two characters for
		// the substring split below.
		title = bundle.getString("arg1");
		hhh = bundle.getInt("arg");		
		rel = (RelativeLayout) view.findViewById(R.id.main_item_r1_r);
		RelativeLayout btn_callect1,btn_analysis1,btn_error1,btn_exam1;
		ImageView main_video, main_exam, main_exercise_qh1, 
		main_exercise_sj1, main_exercise_sx1, main_exercise_zj1;
		RelativeLayout layout;
		TextView tv_center_title1;
		btn_callect1 = (RelativeLayout) view.findViewById(R.id.main_item_r1_r1);
		btn_analysis1 = (RelativeLayout) view.findViewById(R.id.main_item_r1_r2);
		btn_error1 = (RelativeLayout) view.findViewById(R.id.main_item_r1_r3);
		btn_exam1 = (RelativeLayout) view.findViewById(R.id.main_item_r1_r4);
		layout = (RelativeLayout) view.findViewById(R.id.main_item_r1);
		main_video = (ImageView) view.findViewById(R.id.main_item_r1_exam1);
		main_exam = (ImageView) view.findViewById(R.id.main_item_r1_exam2);
		main_exercise_qh1 = (ImageView) view.findViewById(R.id.main_item_r1_qh);
		main_exercise_sj1 = (ImageView) view.findViewById(R.id.main_item_r1_sj);
		main_exercise_sx1 = (ImageView) view.findViewById(R.id.main_item_r1_sx);
		main_exercise_zj1 = (ImageView) view.findViewById(R.id.main_item_r1_zj);
		tv_center_title1 = (TextView) view.findViewById(R.id.main_item_r1_title);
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
		// x is the side of the square panel: the smaller of the screen width and the given height
		// minus 30dp and 61dp converted to pixels. For example, width 1080, hhh 1600 and margins
		// of 90 and 183 pixels give a height of 1327, so x is 1080.
		int x = setposition(DisplayUtil.diptopx(getActivity(), 30),DisplayUtil.diptopx(getActivity(), 61));

		RelativeLayout.LayoutParams back = new RelativeLayout.LayoutParams(x, x);
		back.addRule(RelativeLayout.CENTER_IN_PARENT); 
		layout.setLayoutParams(back);

		// Each icon is an x/4 square. The margins put the six icon centres on a hexagon of radius
		// x/3 around the panel centre (x/2, x/2), with 1.732 approximating the square root of 3.
		// This icon's centre is x*5/6 from the top.
		RelativeLayout.LayoutParams video1 = new RelativeLayout.LayoutParams(x/4, x/4);
		video1.setMargins(0, (x*2/3)+x/6-x/8, 0, 0);
		video1.addRule(RelativeLayout.CENTER_HORIZONTAL); 
		main_video.setLayoutParams(video1);

		RelativeLayout.LayoutParams exam1 = new RelativeLayout.LayoutParams(x/4, x/4);
		// The top edge is at x/6-x/8, so the centre is at x/6, which is x/3 above the middle. For
		// x = 1080 the margin is 180-135 = 45.
		exam1.setMargins(0, x/6-x/8, 0, 0);
		exam1.addRule(RelativeLayout.CENTER_HORIZONTAL); 
		main_exam.setLayoutParams(exam1);

		RelativeLayout.LayoutParams qh1 = new RelativeLayout.LayoutParams(x/4, x/4);
		// The centre sits x/6*1.732 left of the middle and 2x/3 down. For x = 1080, x/6 is 180 by
		// integer division and 180*1.732 = 311.76, so the cast gives 446, the left margin is
		// 540-446 = 94 and the centre is at 229.
		qh1.setMargins(x/2-(int)(x/6*1.732+x/8), x*2/3-x/8, 0, 0);
		main_exercise_qh1.setLayoutParams(qh1);

		RelativeLayout.LayoutParams sj1 = new RelativeLayout.LayoutParams(x/4, x/4);
		// Mirror of the icon above; here the cast truncates after x/8 is subtracted. For x = 1080
		// the left margin is 540+176 = 716, with the centre at 851.
		sj1.setMargins(x/2+(int)(x/6*1.732-x/8), x*2/3-x/8, 0, 0);
		main_exercise_sj1.setLayoutParams(sj1);

		RelativeLayout.LayoutParams sx1 = new RelativeLayout.LayoutParams(x/4, x/4);
		// The upper pair reuses the same horizontal offsets, with centres x/3 down.
		sx1.setMargins(x/2-(int)(x/6*1.732+x/8), x/3-x/8, 0, 0);
		main_exercise_sx1.setLayoutParams(sx1);

		RelativeLayout.LayoutParams zj1 = new RelativeLayout.LayoutParams(x/4, x/4);
		zj1.setMargins(x/2+(int)(x/6*1.732-x/8), x/3-x/8, 0, 0);
		main_exercise_zj1.setLayoutParams(zj1);

		RelativeLayout.LayoutParams text = new RelativeLayout.LayoutParams(x/4, x/4);
		text.addRule(RelativeLayout.CENTER_IN_PARENT); 
		tv_center_title1.setLayoutParams(text);
		// The first two characters go on one line and the rest on the next, so 会计基础 shows as 会计
		// over 基础.
		String s = title.substring(0, 2) + "\n" + title.substring(2);
		tv_center_title1.setText(s);
		// The renaming comes after the label is set, so the label keeps the short form while
		// intents and requests get the full name.
		if (title.equals("财经法规")) {
			title = "财经法规与会计职业道德";
		}
		System.out.println("title = "+title);	

		int j =0;
		main_video.setTag(j);
		main_exam.setTag(j);
		main_exercise_qh1.setTag(j);
		main_exercise_sj1.setTag(j);
		main_exercise_sx1.setTag(j);
		main_exercise_zj1.setTag(j);		
		btn_callect1.setTag(j);
		btn_analysis1.setTag(j);
		btn_error1.setTag(j);
		btn_exam1.setTag(j);
		return view;
	}
	/**
	 * Reads "user" on every click, so a login done elsewhere takes effect at once. With an empty
	 * user the first three buttons go to LoginActivity; otherwise they go to ClassSelectActivity
	 * with the title and a type of callect, analysis or error.
	 */
	public void onClick(View v) {
		user = share.getString("user", "");
		switch (v.getId()) {
		case R.id.main_item_r1_r1:
			if ("".equals(user)) {
				//未登陆跳转
				startActivity(new Intent(getActivity(),LoginActivity.class));
			}else{
				Intent intent = new Intent(getActivity(), ClassSelectActivity.class);
				intent.putExtra("title", title);
				intent.putExtra("type", "callect");
				startActivity(intent);
			}

			break;
		case R.id.main_item_r1_r2:
			if ("".equals(user)) {
				startActivity(new Intent(getActivity(),LoginActivity.class));
			}else{
				//已登陆
				//先进行二级分类选择后才能跳转
				Intent intent = new Intent(getActivity(), ClassSelectActivity.class);
				intent.putExtra("title", title);
				intent.putExtra("type", "analysis");
				startActivity(intent);
			}
			break;
		case R.id.main_item_r1_r3:
			if ("".equals(user)) {
				startActivity(new Intent(getActivity(),LoginActivity.class));
			}else{
				Intent intent = new Intent(getActivity(), ClassSelectActivity.class);
				intent.putExtra("title", title);
				intent.putExtra("type", "error");
				startActivity(intent);
			}
			break;	
		case R.id.main_item_r1_r4:
			//实例化pop
			pop = LayoutInflater.from(getActivity()).inflate(R.layout.popdoing, null);
			//创建弹出窗口
			popwindow = new PopupWindow(pop);
			// The popup fills the screen and is shown before the login check. When no user is
			// stored it is dismissed straight away; otherwise it stays until mHandler case 10 or
			// 11 closes it.
			popwindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			popwindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
			//在指定位置显示界面
			popwindow.showAtLocation(v,Gravity.CENTER, 0, 0);
			if ("".equals(user)){
				startActivity(new Intent(getActivity(),LoginActivity.class));	
				popwindow.dismiss();
				popwindow = null;
			}else{
				//已登陆
				//联网获取模考信息
				Thread mThread = new Thread(runn2);
				mThread.start();
			}
			break;	

		default:
			break;

		}
	}
	/**
	 * Stores the display metrics in dm and returns the smaller of the screen width and the height
	 * left after the top and bottom margins.
	 */
	private int setposition(int top,int bottom ){
		dm = getResources().getDisplayMetrics();
		int width = dm.widthPixels;
		int height = hhh-top-bottom;
		int x;
		if (height<width) {
			x=height;
		}else{
			x=width;
		}
		return x;
	}
	/**
	 * Coordinates saved at ACTION_DOWN and ACTION_UP, kept between the two events of one gesture.
	 */
	private float x1 = 0;
	private float x2 = 0;
	private float y1 = 0;
	private float y2 = 0;
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) { 
		case MotionEvent.ACTION_DOWN: 
			x1 = event.getX(); 
			y1 = event.getY(); 
			break;
		case MotionEvent.ACTION_UP: 
			x2 = event.getX(); 
			y2 = event.getY(); 
			System.out.println("x1 = "+x1+" y1 = "+y1+" x2 = "+x2+" y2 = "+y2);
			// A tap that drifts slightly right triggers both branches. With x1 = 100 and x2 = 101,
			// x2 > x1 holds and the difference of 1 is within 2, so getDl runs and a screen opens.
			if(x2 > x1){
				//往右滑动展开drawerlayout
				MainActivity activity = (MainActivity) getActivity();
				activity.getDl();
			}	
			if ( Math.abs(x1-x2) <= 2 && Math.abs(y1-y2) <= 2 ) {
				user = share.getString("user", "");
				switch (v.getId()) {
				case R.id.main_item_r1_exam1:

					if ("".equals(user)) {
						//未登陆跳转
						getActivity().startActivity(new Intent(getActivity(),LoginActivity.class));
					}else{
						//已登陆
						Intent intent = new Intent(getActivity(), VideoListActivity.class);
						intent.putExtra("title", title);
						getActivity().startActivity(intent);
					}
					break;
				// Types mk, qh, sj, sx and zj all go to ClassSelectActivity; only the video icon
				// opens its list directly.
				case R.id.main_item_r1_exam2:
					if ("".equals(user)) {
						//未登陆跳转
						getActivity().startActivity(new Intent(getActivity(),LoginActivity.class));
					}else{
						//已登陆
						//先进行二级分类选择后才能跳转
						Intent intent = new Intent(getActivity(), ClassSelectActivity.class);
						intent.putExtra("title", title);
						intent.putExtra("type", "mk");
						getActivity().startActivity(intent);
					}
					break;
				case R.id.main_item_r1_qh:
					if ("".equals(user)) {
						//未登陆跳转
						getActivity().startActivity(new Intent(getActivity(),LoginActivity.class));
					}else{
						//已登陆
						//先进行二级分类选择后才能跳转
						Intent intent = new Intent(getActivity(), ClassSelectActivity.class);
						intent.putExtra("title", title);
						intent.putExtra("type", "qh");
						getActivity().startActivity(intent);
					}
					break;
				case R.id.main_item_r1_sj:
					if ("".equals(user)) {
						//未登陆跳转
						getActivity().startActivity(new Intent(getActivity(),LoginActivity.class));
					}else{
						//已登陆
						//先进行二级分类选择后才能跳转
						Intent intent = new Intent(getActivity(), ClassSelectActivity.class);
						intent.putExtra("title", title);
						intent.putExtra("type", "sj");
						getActivity().startActivity(intent);
					}
					break;
				case R.id.main_item_r1_sx:
					if ("".equals(user)) {
						//未登陆跳转
						getActivity().startActivity(new Intent(getActivity(),LoginActivity.class));
					}else{
						//已登陆
						//先进行二级分类选择后才能跳转
						Intent intent = new Intent(getActivity(), ClassSelectActivity.class);
						intent.putExtra("title", title);
						intent.putExtra("type", "sx");
						getActivity().startActivity(intent);
					}
					break;
				case R.id.main_item_r1_zj:
					if ("".equals(user)) {
						//未登陆跳转
						getActivity().startActivity(new Intent(getActivity(),LoginActivity.class));
					}else{
						//已登陆
						//先进行二级分类选择后才能跳转
						Intent intent = new Intent(getActivity(), ClassSelectActivity.class);
						intent.putExtra("title", title);
						intent.putExtra("type", "zj");
						getActivity().startActivity(intent);
					}
					break;				
				default:
					break;

				}
			}
			break;
		}
		// Returning true consumes the event, so an icon keeps receiving its gesture after
		// ACTION_DOWN and its UP reaches this method. Only main_item_r1_r lets events pass on.
		if(v.getId() == R.id.main_item_r1_r){
			return false;
		}else{
			return true;
		}
	}
	/**
	 * Receives replies from both runnables on the looper of the thread that created the fragment,
	 * so toasts and startActivity run there. The what picks the case: 0 and 1 come from runn, 10
	 * and 11 from runn2, and 3 starts runn.
	 */
	private Handler mHandler =new Handler(){
		public void handleMessage(android.os.Message msg) {
			// A reply that comes after the fragment has left its activity is dropped.
			if (getActivity() == null) {
				return;
			}
			switch (msg.what) {
			case 0:
				//获取试题失败

				Toast.makeText(getActivity(), "网络中断，无法获取模考信息", Toast.LENGTH_SHORT).show();
				break;
			case 1:
				//获取模拟考试列表成功
				Gson gson = new Gson();
				Type listType = new TypeToken<ArrayList<ExaminationPaperListItemBean>>() {}.getType();
				System.out.println(msg.obj.toString());
				ArrayList<ExaminationPaperListItemBean> aleplib = gson.fromJson(msg.obj.toString(), listType);
				System.out.println("aleplib.size()="+aleplib.size());
				String[] name = new String[aleplib.size()];
				String[] id = new String[aleplib.size()];
				String[] canstill = new String[aleplib.size()];
				for (int i = 0; i < aleplib.size(); i++) {
					name[i] = aleplib.get(i).getSjname();
					id[i] = aleplib.get(i).getSjid();
					// canstill is turned into a string by concatenation with "".
					canstill[i] = aleplib.get(i).getCanstill()+"";
				}
				Intent intent = new Intent(getActivity(), ExamListActivity.class);
				intent.putExtra("title", title);
				intent.putExtra("name", name);
				intent.putExtra("id", id);
				intent.putExtra("canstill", canstill);
				intent.putExtra("type", "mk");
				getActivity().startActivity(intent);	
				break;
			case 3:
				//在线考试
				mThread2 = new Thread(runn);
				mThread2.start();
				break;
			case 10:
				// popwindow was set by the mock-exam click that started runn2, so it is dismissed
				// and cleared here.
				Toast.makeText(getActivity(), "网络中断，无法获取模考列表", Toast.LENGTH_SHORT).show();
				popwindow.dismiss();
				popwindow = null;
				break;
			case 11:	
				//跳转考试记录
				Intent intentl = new Intent(getActivity(),ExamLogActivity.class);
				// The raw reply string is passed on unparsed under the key mk.
				intentl.putExtra("mk", msg.obj.toString());
				System.out.println("mk"+msg.obj.toString());
				startActivity(intentl);
				popwindow.dismiss();
				popwindow = null;
				break;			
			default:
				break;
			}
		};
	};


}
