/*
 * Builds one subject page of a pager: a square hub that shows the subject title, six small icons
 * set around it, and four buttons, each opening a subject screen, or LoginActivity when no user
 * name is stored. Icon taps go through onTouch, which tells taps from swipes, while the buttons go
 * through onClick. Network calls run on background threads through two Runnables that RSA-encode
 * their parameters, call InternetRequest, and post the result code and body to mHandler on the
 * main thread. runn2 adds 10 to its codes so the handler can tell its replies from those of runn.
 * The overlay that onClick opens for runn2 stays up until the handler or the not-logged-in branch
 * dismisses it.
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
import android.widget.LinearLayout;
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
 * The HandlerLeak lint check is suppressed for the anonymous Handler below, which keeps a
 * reference to this fragment; the handler and both Runnables read title and share, which
 * onCreateView sets.
 */
@SuppressLint("HandlerLeak")
public class PagerFragment1 extends Fragment implements View.OnClickListener,
	View.OnTouchListener
{
    // 请求参数加密用的RSA公钥
    private static final String RSA_PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC9jJJyNA2/bqgTKVayYiuep2ROvOLTfRJzYQcyYvUa1DQMebpQTlcJf5HOzAvazqovZz5j2lrXrbmrtTwpG4oBS1A1NqLWvmK/Tj3AvnKIqrX2DGMI+34JNZq+zT6O7Z7jxflnw3bZACAoC5YAer4v0QjQfObi8Uh0yotNHjU2KwIDAQAB";
    /**
     * Both Runnables append their action path to this base address.
     */
    private static final String SERVER_URL = "http://exam-service.example/";
    
    /**
     * Subject name from the "arg0" argument; onCreateView widens "财经法规" to its full name, and both
     * Runnables map it to a subject code.
     */
    private String              title      = "";
    private int                 sum;
    private RelativeLayout      rel;
    private String              user       = "";
    private SharedPreferences   share;
    /**
     * Pixel height passed as "arg"; setposition subtracts the top and bottom bar heights from it.
     */
    private int                 screenHeight;
    private View                pop        = null;
    /**
     * Loading overlay for the mock-exam request; onClick creates it, and handler cases 10 and 11
     * or the not-logged-in branch dismiss it and set it back to null.
     */
    private PopupWindow         popwindow  = null;
    public Activity             mActivity;
    public DisplayMetrics       dm;
    public LayoutInflater       inflater;
    /**
     * Thread for runn, started by handler case 3.
     */
    private Thread              mThread2;
    /**
     * Index order matches the subject codes 01, 02 and 03.
     */
    private String[]            subjectNames = { "财经法规", "会计基础", "会计电算化" };
    
    /**
     * Fetches the mock-exam list for this subject and the stored user, then posts the reply with
     * 10 added to its code, so a code of 1 arrives as case 11 and 0 as case 10.
     */
    Runnable runn2 = new Runnable() {
	
	@Override
	public void run()
	{
	    String kmbh = "";
	    // The first subject is matched with contains because onCreateView may have widened the
	    // title to "财经法规与会计职业道德", which still contains "财经法规"; a title that matches none of the
	    // three leaves kmbh empty.
	    if (title.contains(subjectNames[0]))
	    {
		kmbh = "01";
	    }
	    else if (title.equals(subjectNames[1]))
	    {
		kmbh = "02";
	    }
	    else if (title.equals(subjectNames[2]))
	    {
		kmbh = "03";
	    }
	    
	    // Every value, the fixed IsData marker included, is encrypted with the same public key
	    // before it is sent.
	    ArrayList<NameValuePair> BasicParams = new ArrayList<NameValuePair>();
	    BasicParams
		    .add(new BasicNameValuePair("UserGUID", MyRSA
		        	.MyEncode(RSA_PUBLIC_KEY,
		        			share.getString("guid", ""))));
	    BasicParams
	    	.add(new BasicNameValuePair("KMBH", MyRSA.MyEncode(RSA_PUBLIC_KEY,
	    			kmbh)));
	    BasicParams.add(new BasicNameValuePair("IsData", MyRSA.MyEncode(
		    RSA_PUBLIC_KEY, "5172gejd6")));
	    
	    String url = SERVER_URL + "AppAction!getMKJLExaminationPaperList.xhtml";
	    
	    try
	    {
		// The request blocks this worker thread; on an exception the stack trace is printed and
		// nothing is posted to the handler.
		InternetReturn ir = InternetRequest.MyInternet(url, BasicParams);
		mHandler.obtainMessage(ir.getWhat() + 10 , ir.getReturns())
		        .sendToTarget();// 发送消息
	    }
	    catch (Exception e)
	    {
		e.printStackTrace();
	    }
	    
	}
    };
    
    /**
     * Fetches the exam paper list for this subject and user, and posts the raw result code, which
     * handler cases 0, 1 and 3 read.
     */
    Runnable runn = new Runnable()
    {
	@Override
	public void run()
	{
	    ArrayList<NameValuePair> BasicParams = new ArrayList<NameValuePair>();
	    String UserGUID = share.getString("guid", "");
	    String kmbh = "";
	    // Same title-to-code mapping as in runn2.
	    if (title.contains(subjectNames[0]))
	    {
		kmbh = "01";
	    }
	    else if (title.equals(subjectNames[1]))
	    {
		kmbh = "02";
	    }
	    else if (title.equals(subjectNames[2]))
	    {
		kmbh = "03";
	    }
	    BasicParams.add(new BasicNameValuePair("UserGUID", MyRSA
		    .MyEncode(RSA_PUBLIC_KEY, UserGUID)));
	    BasicParams.add(new BasicNameValuePair("KMBH", MyRSA.MyEncode(
		    RSA_PUBLIC_KEY, kmbh)));
	    String url = SERVER_URL + "AppAction!getExaminationPaperList.xhtml";
	    try
	    {
		InternetReturn ir = InternetRequest.MyInternet(url, BasicParams);
		mHandler.obtainMessage(ir.getWhat(), ir.getReturns())
		        .sendToTarget();// 发送消息
	    }
	    catch (Exception e)
	    {
		e.printStackTrace();
	    }
	}
    };
    
    /**
     * Needs arguments holding "arg0" and "arg": title feeds the hub label and screenHeight feeds
     * setposition, so both are read before any layout work.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
	    Bundle savedInstanceState)
    {
	share = super.getActivity().getSharedPreferences("Shared",
		Context.MODE_PRIVATE);
	View view = inflater.inflate(R.layout.main_viewpage, container, false);
	Bundle bundle = getArguments();
	title = bundle.getString("arg0");
	screenHeight = bundle.getInt("arg");
	if(title.equals("财经法规")){
		title = "财经法规与会计职业道德";
	}
	
	System.out.println("title = " + title);
	rel = (RelativeLayout) view.findViewById(R.id.main_item_r1_r);
	RelativeLayout btn_error1 = (RelativeLayout) view
	        .findViewById(R.id.main_item_r1_r3);
	RelativeLayout btn_exam1 = (RelativeLayout) view
	        .findViewById(R.id.main_item_r1_r4);
	RelativeLayout btn_callect1 = (RelativeLayout) view
	        .findViewById(R.id.main_item_r1_r1);
	RelativeLayout btn_analysis1 = (RelativeLayout) view
	        .findViewById(R.id.main_item_r1_r2);
	RelativeLayout btn_center1 = (RelativeLayout) view
	        .findViewById(R.id.main_item_r1);
	LinearLayout layout1 = (LinearLayout) view.findViewById(R.id.main_item1);
	
	ImageView main_video = (ImageView) view
	        .findViewById(R.id.main_item_r1_exam1);
	ImageView main_exam = (ImageView) view
	        .findViewById(R.id.main_item_r1_exam2);
	ImageView main_exercise_qh1 = (ImageView) view
	        .findViewById(R.id.main_item_r1_qh);
	ImageView main_exercise_sj1 = (ImageView) view
	        .findViewById(R.id.main_item_r1_sj);
	ImageView main_exercise_sx1 = (ImageView) view
	        .findViewById(R.id.main_item_r1_sx);
	ImageView main_exercise_zj1 = (ImageView) view
	        .findViewById(R.id.main_item_r1_zj);
	TextView tv_center_title1 = (TextView) view
	        .findViewById(R.id.main_item_r1_title);
	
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
	
	// x is the side of the square hub: the smaller of the screen width and the height left after
	// 30dp and 61dp bars. Every icon size and offset below is a fraction of x.
	int x = setposition(DisplayUtil.diptopx(getActivity(), 30), DisplayUtil
	        .diptopx(getActivity(), 61));// dp->px
	RelativeLayout.LayoutParams params_center = new RelativeLayout.LayoutParams(
	        x, x);
	params_center.addRule(RelativeLayout.CENTER_IN_PARENT);
	btn_center1.setLayoutParams(params_center);
	
	// Each icon is x/4 square and is shifted back by x/8, so its centre, not its corner, lands on
	// a circle of radius x/3 around the hub centre (x/2, x/2). For x = 1080, the video icon's top
	// margin is 720 + 180 - 135 = 765, which centres it at y = 900, that is 360 below the centre.
	RelativeLayout.LayoutParams params_video1 = new RelativeLayout.LayoutParams(
	        x / 4, x / 4);
	params_video1.setMargins(0, x * 2 / 3 + x / 6 - x / 8, 0, 0);
	params_video1.addRule(RelativeLayout.CENTER_HORIZONTAL);
	main_video.setLayoutParams(params_video1);
	
	RelativeLayout.LayoutParams params_exam1 = new RelativeLayout.LayoutParams(
	        x / 4, x / 4);
	// Top point of the circle: for x = 1080 the margin is 180 - 135 = 45, which centres the icon
	// at y = 180, 360 above the hub centre.
	params_exam1.setMargins(0, x / 6 - x / 8, 0, 0);
	params_exam1.addRule(RelativeLayout.CENTER_HORIZONTAL);
	main_exam.setLayoutParams(params_exam1);
	
	RelativeLayout.LayoutParams params_qh1 = new RelativeLayout.LayoutParams(
	        x / 4, x / 4);
	// x/6 * 1.732 is about x/3 times cos 30 degrees, the sideways reach of the four side points;
	// x/6 is divided as an integer first. For x = 1080 the left margin is 540 - (int) 446.76 = 94
	// and the top margin is 585, which centres the icon at (229, 720).
	params_qh1.setMargins(
	        x / 2 - (int) (x / 6 * 1.732 + x / 8),
	        x * 2 / 3 - x / 8, 0, 0);
	main_exercise_qh1.setLayoutParams(params_qh1);
	
	RelativeLayout.LayoutParams params_sj1 = new RelativeLayout.LayoutParams(
	        x / 4, x / 4);
	// Mirror of the lower-left icon: for x = 1080 the left margin is 540 + (int) 176.76 = 716,
	// which centres the icon at x = 851.
	params_sj1.setMargins(
	        x / 2 + (int) (x / 6 * 1.732 - x / 8),
	        x * 2 / 3 - x / 8, 0, 0);
	main_exercise_sj1.setLayoutParams(params_sj1);
	
	RelativeLayout.LayoutParams params_sx1 = new RelativeLayout.LayoutParams(
	        x / 4, x / 4);
	// Upper side points: top margin x/3 - x/8, which is 225 for x = 1080, centres these icons 180
	// px above the hub centre.
	params_sx1.setMargins(
	        x / 2 - (int) (x / 6 * 1.732 + x / 8),
	        x / 3 - x / 8, 0, 0);
	main_exercise_sx1.setLayoutParams(params_sx1);
	
	RelativeLayout.LayoutParams params_zj1 = new RelativeLayout.LayoutParams(
	        x / 4, x / 4);
	params_zj1.setMargins(
	        x / 2 + (int) (x / 6 * 1.732 - x / 8),
	        x / 3 - x / 8, 0, 0);
	main_exercise_zj1.setLayoutParams(params_zj1);
	
	RelativeLayout.LayoutParams params_tv1 = new RelativeLayout.LayoutParams(
	        x / 4, x / 4);
	params_tv1.addRule(RelativeLayout.CENTER_IN_PARENT);
	tv_center_title1.setLayoutParams(params_tv1);
	
	// The label is split after two characters onto two lines; a title shorter than two characters
	// would make substring throw.
	String name11 = title.substring(0, 2);
	String name12 = title.substring(2);
	String sign = "\n";
	String name1 = name11 + sign + name12;
	tv_center_title1.setText(name1);
	int i = 0;
	main_video.setTag(i);
	main_exam.setTag(i);
	main_exercise_qh1.setTag(i);
	main_exercise_sj1.setTag(i);
	main_exercise_sx1.setTag(i);
	main_exercise_zj1.setTag(i);
	btn_callect1.setTag(i);
	btn_analysis1.setTag(i);
	btn_error1.setTag(i);
	btn_exam1.setTag(i);
	
	return view;
    }
    
    private Handler mHandler = new Handler() 
    {
	@Override
	public void handleMessage(Message msg) 
	{
	    // A reply that comes after the fragment has left its activity is dropped.
	    if (getActivity() == null)
	    {
		return;
	    }
	    // Codes 0, 1 and 3 come from runn; 10 and 11 come from runn2 after its offset.
	    switch (msg.what) 
	    {
	    case 1:
		// 解析试卷列表并打开试卷列表页面
		Gson gson = new Gson();
		Type listType = new TypeToken<ArrayList<ExaminationPaperListItemBean>>()
		{
		}.getType();
		System.out.println(msg.obj.toString());
		// The body is parsed as a JSON array of paper beans. The three arrays are filled index by
		// index, so entry i of name, id and canstill describes the same paper.
		ArrayList<ExaminationPaperListItemBean> aleplib = gson.fromJson(msg.obj.toString(), listType);
		System.out.println("aleplib.size()=" + aleplib.size());
		String[] name = new String[aleplib.size()];
		String[] id = new String[aleplib.size()];
		String[] canstill = new String[aleplib.size()]; 
		for(int i = 0; i < aleplib.size(); i++)
		{
		    name[i] = aleplib.get(i).getSjname();// 试卷名
		    id[i] = aleplib.get(i).getSjid();// 试卷编号
		    canstill[i] = aleplib.get(i).getCanstill() + "";// 是否可做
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
		// Code 3 starts runn again on a new thread, which repeats the paper-list request.
		mThread2 = new Thread(runn);
		mThread2.start();// 子线程开始
		break;
	    case 0:
		Toast.makeText(getActivity(), "网络中断，无法获取模考信息", Toast.LENGTH_SHORT)
			.show();
		break;
	    case 10:
			Toast.makeText(getActivity(), "网络中断，无法获取模考列表", Toast.LENGTH_SHORT)
				.show();
			// Both mock-exam cases close and clear the overlay that onClick opened before starting
			// runn2.
			popwindow.dismiss();
			popwindow = null;
			break;
	    case 11:
			Intent intent2 = new Intent(getActivity(),
			        ExamLogActivity.class);
			// The reply text is passed on unparsed, as the "mk" extra.
			intent2.putExtra("mk", msg.obj.toString());
			startActivity(intent2);
			popwindow.dismiss();
			popwindow = null;
			break;
	    default:
		break;
	    }
	}
    };
    
    @Override
    public void onClick(View v)
    {
	// The stored user name is read again on every click, so a login finished since the last click
	// takes effect; an empty name opens LoginActivity instead.
	user = share.getString("user", "");
	switch (v.getId())
	{
	case R.id.main_item_r1_r1:// 收藏夹
	    if (!"".equals(user))
	    {
		Intent intent = new Intent(getActivity(), ClassSelectActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("type", "callect");
		startActivity(intent);
	    }
	    else
	    {
		startActivity(new Intent(getActivity(), LoginActivity.class));
	    }
	    break;
	case R.id.main_item_r1_r2:// 学习分析
	    if (!"".equals(user))
	    {
		Intent intent = new Intent(getActivity(), ClassSelectActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("type", "analysis");
		startActivity(intent);
	    }
	    else
	    {
		startActivity(new Intent(getActivity(), LoginActivity.class));
	    }
	    break;
	case R.id.main_item_r1_r3:// 错题本
	    if (!"".equals(user))
	    {
		Intent intent = new Intent(getActivity(), ClassSelectActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("type", "error");
		startActivity(intent);
	    }
	    else
	    {
		startActivity(new Intent(getActivity(), LoginActivity.class));
	    }
	    break;
	case R.id.main_item_r1_r4:// 模考
	    // 从网络上获取模考信息
		pop = LayoutInflater.from(getActivity()).inflate(R.layout.popdoing, null);
		popwindow = new PopupWindow(pop);
		popwindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		popwindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		popwindow.showAtLocation(v, Gravity.CENTER, 0, 0);
	    if (!"".equals(user))//若已登录用户
	    {
		// A new thread is made for each click.
		Thread mThread = new Thread(runn2);
		mThread.start();
	    }
	    else
	    {
			startActivity(new Intent(getActivity(), LoginActivity.class));
			popwindow.dismiss();
			popwindow = null;
	    }
	    break;
	}
    }
    
    /**
     * Returns the smaller of the screen width and the usable height. For example, a screenHeight
     * of 1920 with bars of 90 and 183 px leaves 1647, and a 1080-wide screen gives x = 1080, so
     * the square hub fits both ways.
     */
    private int setposition(int top, int bottom)// 计算背景图的高长
    {
	dm = this.getResources().getDisplayMetrics();
	// 手机屏幕宽度
	int width = dm.widthPixels;
	
	// 主页面高度，动态获取，减去title以及底部各种键值的高度
	int heigth = screenHeight - top - bottom;
	
	int x;
	
	if (heigth < width)
	{
	    x = heigth;
	}
	else
	{
	    x = width;
	}
	
	return x;
    }
    
    /**
     * Touch coordinates shared by all six icons: ACTION_DOWN stores the start point and ACTION_UP
     * compares the end point against it.
     */
    private float x1, y1, x2, y2;
    
    @Override
    public boolean onTouch(View v, MotionEvent event)
    {// 切换一级页面
	switch (event.getAction())
	{
	case MotionEvent.ACTION_DOWN:
	    x1 = event.getX();
	    y1 = event.getY();
	    break;
	
	case MotionEvent.ACTION_UP:
	    x2 = event.getX();
	    y2 = event.getY();
	    System.out.println("x1 = " + x1 + " y1 = " + y1 + " x2 = " + x2
		    + " y2 = " + y2);
	    // A rightward drag of at least 100 px calls getDl on the host activity, which must be a
	    // MainActivity or the cast throws.
	    if (x2 - x1 >= 100)
	    {
		MainActivity ma = (MainActivity) getActivity();
		ma.getDl();
	    }
	    
	    // A swipe needs at least 100 px and a tap at most 10, so one gesture cannot count as both.
	    if (Math.abs(x1 - x2) <= 10 && Math.abs(y1 - y2) <= 10)// 防止触摸屏幕时用力过大，造成触发的一个较小的滑动
	    {
		user = share.getString("user", "");
		switch (v.getId())
		{
		case R.id.main_item_r1_exam1:// 视频
		    if (!"".equals(user))
		    {
			Intent intent = new Intent(getActivity(),
			        VideoListActivity.class);
			intent.putExtra("title", title);
			getActivity().startActivity(intent);
		    }
		    else
		    {
			getActivity().startActivity(new Intent(getActivity(), LoginActivity.class));
		    }
		    break;
		
		case R.id.main_item_r1_exam2:// 模考
		    if (!"".equals(user))
		    {
			Intent intent = new Intent(getActivity(),
			        ClassSelectActivity.class);
			intent.putExtra("title", title);
			intent.putExtra("type", "mk");
			getActivity().startActivity(intent);
		    }
		    else
		    {
			getActivity().startActivity(new Intent(getActivity(), LoginActivity.class));
		    }
		    break;
		
		case R.id.main_item_r1_qh:// 强化
		    if (!"".equals(user))
		    {
			Intent intent = new Intent(getActivity(),
			        ClassSelectActivity.class);
			intent.putExtra("title", title);
			intent.putExtra("type", "qh");
			getActivity().startActivity(intent);
		    }
		    else
		    {
			getActivity().startActivity(
			        new Intent(getActivity(), LoginActivity.class));
		    }
		    break;
		
		case R.id.main_item_r1_sj:// 示卷
		    if (!"".equals(user))
		    {
			Intent intent = new Intent(getActivity(),
			        ClassSelectActivity.class);
			intent.putExtra("title", title);
			intent.putExtra("type", "sj");
			getActivity().startActivity(intent);
		    }
		    else
		    {
			getActivity().startActivity(
			        new Intent(getActivity(), LoginActivity.class));
		    }
		    break;
		
		case R.id.main_item_r1_sx:// 顺序
		    if (!"".equals(user))
		    {
			Intent intent = new Intent(getActivity(),
			        ClassSelectActivity.class);
			intent.putExtra("title", title);
			intent.putExtra("type", "sx");
			getActivity().startActivity(intent);
		    }
		    else
		    {
			getActivity().startActivity(
			        new Intent(getActivity(), LoginActivity.class));
		    }
		    break;
		
		case R.id.main_item_r1_zj:// 章节
		    if (!"".equals(user))
		    {
			Intent intent = new Intent(getActivity(),
			        ClassSelectActivity.class);
			intent.putExtra("title", title);
			intent.putExtra("type", "zj");
			getActivity().startActivity(intent);
		    }
		    else
		    {
			getActivity().startActivity(
			        new Intent(getActivity(), LoginActivity.class));
		    }
		    break;
		
		case R.id.main_item_r1_r:// 中心模块
		    break;
		}
	    }
	    break;
	}
	
	// Returning true consumes the event for the icons; returning false for main_item_r1_r passes
	// it on to the view's own touch handling.
	if (v.getId() == R.id.main_item_r1_r)
	{
	    return false;
	}
	else
	{
	    return true;
	}
    }
    
}
