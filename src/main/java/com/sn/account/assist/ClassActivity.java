/*
 * Shows two lists: classes the user can join and the user's own classes. It also starts joining or
 * paying for a class. Each network call runs on its own thread from one of four runnables, and
 * each posts its result to a matching Handler on the main thread. The handlers parse JSON with
 * Gson and update the lists, popups and dialogs. Tapping a joinable class first refetches the
 * user's classes so mHandler1 can refuse one already joined. A one-second busy popup then gives
 * way to a confirm dialog: free classes are joined in place and paid ones open PayActivity. The
 * temp and flag fields carry the tapped row between these steps.
 */
package com.sn.account.assist;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.Encryption.MyRSA;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sn.account.R;
import com.sn.account.adapter.ClassAdapter1;
import com.sn.account.adapter.ClassAdapter2;
import com.sn.account.bean.ClassListItemBean;
import com.sn.account.bean.InternetReturn;
import com.sn.account.bean.MyClassListItemBean;
import com.sn.account.utils.InternetRequest;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

@SuppressLint({ "HandlerLeak", "CommitPrefEdits" })
public class ClassActivity extends Activity implements ClassAdapter2.Callback{
	
	// Every request parameter value is passed through MyRSA.MyEncode with this key before it is
	// sent.
	private static final String RSA_PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC9jJJyNA2/bqgTKVayYiuep2ROvOLTfRJzYQcyYvUa1DQMebpQTlcJf5HOzAvazqovZz5j2lrXrbmrtTwpG4oBS1A1NqLWvmK/Tj3AvnKIqrX2DGMI+34JNZq+zT6O7Z7jxflnw3bZACAoC5YAer4v0QjQfObi8Uh0yotNHjU2KwIDAQAB";
	
	// Holds the most recently created activity. It is set in onCreate and never cleared in this
	// class.
	public static ClassActivity instance = null;
	
	// Reassigned for each fetch. Earlier threads are neither joined nor stopped.
	private Thread mThread;
	private View pop = null;
	private PopupWindow popwindow = null;
	private ListView lv1;
	private ListView lv2;
	private ClassAdapter1 mAdapter1;
	private ClassAdapter2 mAdapter2;
	private TextView tv;
	private TextView title;
	// Full class list from the last getClassList response. The spinner filter reads from it.
	private ArrayList<ClassListItemBean> alclib;
	// The list lv1 shows. At first it is the same object as alclib; after that it is a new
	// filtered list for each spinner choice. flag1 indexes into it.
	private ArrayList<ClassListItemBean> alclib2;
	// The user's own classes from the last getMyClass response. click1 indexes into it by the
	// second part of a row tag.
	private ArrayList<MyClassListItemBean> almclib;
	private SharedPreferences share;
	private SharedPreferences.Editor edit;
	 // 0 means a getMyClass result just fills lv2. 1 means the result follows a tap on lv1 and
	 // must be checked against the tapped class. A tap sets 1, and only switching to the my-class
	 // view sets 0 again.
	 private int temp = 0;
	 private Spinner spinner;
	 private LinearLayout spinnerLayout;
	 // Distinct area names, each followed by "#", rebuilt from scratch on every class-list
	 // response, for example "A#B#".
	 private String area = "";
	 private int flag1;
	 // ClassGUID sent by runnable2 and runnable3. It is set by an lv1 tap or by a click1 confirm
	 // before the join thread starts.
	 private String flag3 = "";
	 private String flag4 = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.assist_bm);
		instance = this;
		// Private "Shared" preferences. Each runnable reads guid from them, falling back to an
		// empty string, and a successful runnable3 join writes isDownLoad.
		share = super.getSharedPreferences("Shared", MODE_PRIVATE); 
		edit = share.edit();
		lv1 = (ListView) findViewById(R.id.class_list1);
		lv2 = (ListView) findViewById(R.id.class_list2);
		tv = (TextView) findViewById(R.id.class_title_myclass);
		title = (TextView) findViewById(R.id.class_title_tv);
		spinner = (Spinner)findViewById(R.id.class_spinner);
		spinnerLayout = (LinearLayout) findViewById(R.id.class_spinner_l);
		findViewById(R.id.class_back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The label on tv names the view it switches to, so its text is tested and then swapped
		// with the title. Going to my classes sets temp to 0, so mHandler1 only fills lv2. Going
		// back resets the spinner to its first area and refetches the full list.
		tv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				System.out.println(tv.getText());
				if("我的班级".equals(tv.getText())){
					temp = 0;
					tv.setText("报名班级");
					title.setText("我的班级");
					lv2.setVisibility(View.VISIBLE);
					lv1.setVisibility(View.GONE);
					spinnerLayout.setVisibility(View.GONE);
					mThread = new Thread(runnable1);
					mThread.start();
				}else{
					tv.setText("我的班级");
					title.setText("报名班级");
					lv1.setVisibility(View.VISIBLE);
					lv2.setVisibility(View.GONE);
					spinnerLayout.setVisibility(View.VISIBLE);
					spinner.setSelection(0);
					mThread = new Thread(runnable);
					mThread.start();
				}
				
			}
		});
		
        // The screen opens on the joinable-class list, fetched off the main thread.
        mThread = new Thread(runnable);
        mThread.start();
	}
	
    // Fetches all joinable classes for the stored guid. If an exception occurs it is only printed,
    // so no message reaches mHandler and the list stays as it was.
    private Runnable runnable = new Runnable() { 
        @Override
        public void run()
        {
        	Log.e("????", "报名课程！！！！！！！！！！！！！！！！！！！！！！！！！！！！！！！！！！！！！！！！！！！！！！");
    		List<NameValuePair> params = new ArrayList<NameValuePair>(); 
    		params.add(new BasicNameValuePair("UserGUID", MyRSA.MyEncode(RSA_PUBLIC_KEY,share.getString("guid", ""))));
    		InternetReturn ir;
			try {
				ir = InternetRequest.MyInternet("https://classes.example/AppAction!getClassList.xhtml",params);
				Log.e("??", "断点1");
				// The result is dropped once the activity is finishing, so no handler updates a
				// closing screen.
				if (!ClassActivity.this.isFinishing())
					mHandler.obtainMessage(ir.getWhat(), ir.getReturns()) // 把消息发送到主线程，在handler中处理
							.sendToTarget();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
        }
    };
    
    // Fetches the user's own classes. mHandler1 uses temp to decide whether to list them or to
    // check a tapped class against them.
    private Runnable runnable1 = new Runnable() { 
        @Override
        public void run()
        {
    		List<NameValuePair> params = new ArrayList<NameValuePair>(); 
    		params.add(new BasicNameValuePair("UserGUID", MyRSA.MyEncode(RSA_PUBLIC_KEY,share.getString("guid", ""))));
    		InternetReturn ir;
			try {
				ir = InternetRequest.MyInternet("https://classes.example/AppAction!getMyClass.xhtml",params);
				if (!ClassActivity.this.isFinishing())
					mHandler1.obtainMessage(ir.getWhat(), ir.getReturns()) // 把消息发送到主线程，在handler中处理
							.sendToTarget();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
        }
    };
    
    // Joins flag3 without a TYPE parameter. click1 uses it for a class whose price is empty, and
    // only a toast follows.
    private Runnable runnable2 = new Runnable() { 
        @Override
        public void run()
        {
        	String guid = share.getString("guid", "");
    		List<NameValuePair> params = new ArrayList<NameValuePair>(); 
    		System.out.println(guid+" "+flag3);
    		params.add(new BasicNameValuePair("UserGUID", MyRSA.MyEncode(RSA_PUBLIC_KEY,guid)));
    		params.add(new BasicNameValuePair("ClassGUID", MyRSA.MyEncode(RSA_PUBLIC_KEY,flag3)));
    		InternetReturn ir;
			try {
				ir = InternetRequest.MyInternet("https://classes.example/AppAction!JoinClass.xhtml",params);
				if (!ClassActivity.this.isFinishing())
					mHandler2.obtainMessage(ir.getWhat(), ir.getReturns()) // 把消息发送到主线程，在handler中处理
							.sendToTarget();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
        }
    };
    
    // Joins flag3 with TYPE "WX". On success mHandler3 finishes the activity.
    private Runnable runnable3 = new Runnable() { 
        @Override
        public void run()
        {
        	String guid = share.getString("guid", "");
    		List<NameValuePair> params = new ArrayList<NameValuePair>(); 
    		params.add(new BasicNameValuePair("TYPE", MyRSA.MyEncode(RSA_PUBLIC_KEY,"WX")));
    		params.add(new BasicNameValuePair("UserGUID", MyRSA.MyEncode(RSA_PUBLIC_KEY,guid)));
    		// Joins the class in flag3 (name in flag4), as set by the last tap in either list.
    		params.add(new BasicNameValuePair("ClassGUID", MyRSA.MyEncode(RSA_PUBLIC_KEY,flag3)));
    		Log.e("alllllrf", "guid="+guid+" classguid="+flag3+" classname="+flag4);
    		InternetReturn ir;
			try {
				ir = InternetRequest.MyInternet("https://classes.example/AppAction!JoinClass.xhtml",params);
				// flag3 and flag4 are read again after the request returns, so the payload is the
				// server text, then "#", flag3, "#", flag4.
				if (!ClassActivity.this.isFinishing())
					mHandler3.obtainMessage(ir.getWhat(), ir.getReturns()+"#"+flag3+"#"+flag4) // 把消息发送到主线程，在handler中处理
							.sendToTarget();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
        }
    };
	
	// The Handlers are created in field initializers while the activity is constructed on the main
	// thread, so handleMessage runs there and may touch views. A what of 0 shows the payload as a
	// toast and 1 carries a JSON array; other values are ignored.
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Toast.makeText(getApplicationContext(), msg.obj.toString(), Toast.LENGTH_SHORT).show();;
				break;
			case 1:
		      	System.out.println(msg.obj.toString());
		      	Gson gson = new Gson(); 
		    	Type listType = new TypeToken<ArrayList<ClassListItemBean>>(){}.getType();   
		    	alclib = gson.fromJson(msg.obj.toString(), listType);
		    	// alclib2 starts as the same list object as alclib, so lv1 first shows every
		    	// class, including classes with no area.
		    	alclib2 = alclib;
		    	area = "";
		    	// Example: areas "A", "B", "A", null give "A#" and then "A#B#". The "#" prefix on
		    	// both sides stops "A" from matching inside a longer name such as "BA#".
		    	for(int i=0;i<alclib2.size();i++){
		    		// Adds each area not yet among the joined entries; a class with no area adds
		    		// none, as the filter below keeps no such class.
		    		if(alclib2.get(i).getArea()!=null&&!("#"+area).contains("#"+alclib2.get(i).getArea()+"#"))
		    			area = area+alclib2.get(i).getArea()+"#";
		    	}
		    	ArrayList<String> allcountries = new ArrayList<String>();
		    	// split with limit -1 keeps the trailing empty string, so length-1 is the area
		    	// count. "A#B#" splits to ["A","B",""] and gives two spinner items. An empty area
		    	// string splits to [""] and gives none.
		    	for(int i=0;i<area.split("#",-1).length-1;i++){
		    		allcountries.add(area.split("#",-1)[i]);
		    	}
		    	// 建立数据源
		    	ArrayAdapter<String> aspnCountries = new ArrayAdapter<String>(ClassActivity.this,
						android.R.layout.simple_spinner_item, allcountries);
		    	aspnCountries
						.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		    	// 绑定 Adapter到控件
		    	spinner.setAdapter(aspnCountries);
		    	
		    	Log.e("???", "断点");
		    	mAdapter1 = new ClassAdapter1(ClassActivity.this, alclib2);
				lv1.setAdapter(mAdapter1);
				// lv1's item-click listener is installed only inside this selection callback,
				// after alclib2 has been rebuilt for the chosen area.
				spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

					@Override
					public void onItemSelected(AdapterView<?> arg0,
							View arg1, int arg2, long arg3) {
							Log.e("?????????", "area = "+area);
						// Only the pass where i equals the chosen position does anything. alclib2
						// becomes a new list of the alclib entries whose area equals the chosen
						// name, and both inner branches test against that name. Example: "A#B#"
						// with position 1 keeps only the classes in area "B".
						for(int i=0;i<area.split("#",-1).length-1;i++){
							if(i==arg2){
								alclib2 = new ArrayList<ClassListItemBean>();
					    		String s = area.split("#",-1)[i];
					    		for(int j=0;j<alclib.size();j++){
					    			if(area.split("#",-1)[0].equals(s)){
					    				if(alclib.get(j).getArea()!=null&&alclib.get(j).getArea().equals(area.split("#",-1)[0]))
					    					alclib2.add(alclib.get(j));
					    			}else{
					    				System.out.println("alclib.get(i).getArea() = "+alclib.get(j).getArea());
					    				System.out.println("s = "+s);
					    				if(alclib.get(j).getArea()!=null&&alclib.get(j).getArea().equals(s))
					    					alclib2.add(alclib.get(j));
					    			}
					    		}
					    		System.out.println("alclib2.size() = "+alclib2.size());
								mAdapter1 = new ClassAdapter1(ClassActivity.this, alclib2);
								lv1.setAdapter(mAdapter1);
								lv1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
									@Override
									public void onItemClick(AdapterView<?> parent,
											View view, final int position, long id) {
										// Stores the tapped row and sets temp to 1, then refetches
										// the user's classes so mHandler1 can compare them. The
										// row is read again through flag1 in the handler and in
										// the dialog buttons.
										flag1 = position;
										temp = 1;
										Log.e("??/", "flag = "+flag1);
										flag3 = alclib2.get(flag1).getClassguid();
										flag4 = alclib2.get(flag1).getClassname();
										Log.e("???", flag3+" "+alclib.get(flag1).getPrice());
										Log.e("???", "断点 = "+flag3+" "+alclib2.get(flag1).getClassguid()+" "+alclib2.get(flag1).getClassname());
										Thread mThread = new Thread(runnable1);
								        mThread.start();
										
									}
								});
							}
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
						
					}
				});
				break;
			}
		}
	};
	
	private Handler mHandler1 = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Toast.makeText(getApplicationContext(), msg.obj.toString(), Toast.LENGTH_SHORT).show();;
				break;
			case 1:
		      	Gson gson = new Gson(); 
		    	Type listType = new TypeToken<ArrayList<MyClassListItemBean>>(){}.getType();   
		    	almclib = gson.fromJson(msg.obj.toString(), listType);
		    	for(int i=0;i<almclib.size();i++)
		    		System.out.println("i = "+i+" almclib = "+almclib.get(i).getJfbj());
		    	// With temp 0 the list only fills lv2. The activity is passed as the callback, so
		    	// a row action there calls click1.
		    	if(temp == 0){
			    	mAdapter2 = new ClassAdapter2(ClassActivity.this, almclib,ClassActivity.this);
					lv2.setAdapter(mAdapter2);
		    	}else{
		    		// xxx stays -1 when almclib is empty, becomes 0 at the first class id equal to
		    		// the tapped guid, and is 1 otherwise. Only 0 stops the purchase with the
		    		// already-joined toast.
		    		int xxx = -1;
		    		for(int i=0;i<almclib.size();i++){
		    			if(alclib2.get(flag1).getClassguid().equals(almclib.get(i).getClassid())){
		    				xxx = 0;
		    				break;
		    			}else{
		    				xxx = 1;
		    			}
		    		}
		    		if(xxx == 0)
		    			Toast.makeText(ClassActivity.this, "您已报过该课程！", Toast.LENGTH_SHORT).show();
		    		else{
		    		System.out.println("alclib2.get(flag1).getPrice()="+alclib2.get(flag1).getPrice());
		    		LayoutInflater inflater = LayoutInflater.from(ClassActivity.this);   
			        pop = inflater.inflate(R.layout.popdoing, null);   
			        // A full-screen busy popup is anchored on lv1. The delayed runnable closes it
			        // and clears the field before the dialog shows.
			        popwindow = new PopupWindow(pop);   	        
			        popwindow.setWidth(LayoutParams.MATCH_PARENT);   
			        popwindow.setHeight(LayoutParams.MATCH_PARENT);   
			        popwindow.showAtLocation(lv1, Gravity.CENTER, 0, 0);   
			        Handler handler = new Handler();
					// A price of 0 or less takes the free-join path through runnable3. Any other
					// price, or none, opens PayActivity with the class details.
					if(!"".equals(alclib2.get(flag1).getPrice())&&Float.valueOf(alclib2.get(flag1).getPrice())<=0){
						Runnable updateThread =new Runnable(){
							@Override
							public void run() {
								popwindow.dismiss();   
						        popwindow = null;
								AlertDialog.Builder builder = new AlertDialog.Builder(ClassActivity.this).setMessage("确定购买该免费课程？")
										.setNegativeButton("取消", new DialogInterface.OnClickListener() {
									
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								}).setPositiveButton("确定", new DialogInterface.OnClickListener() {
									
									@Override
									public void onClick(DialogInterface dialog, int which) {
										Thread mThread = new Thread(runnable3);
										mThread.start();
										dialog.dismiss();
									}
								});
								
								// The dialog is not cancelable, so it closes only through its two
								// buttons.
								builder.setCancelable(false);
								builder.show();
							}	
						};
						// The busy popup stays up for one second before the dialog replaces it.
						handler.postDelayed(updateThread,1000);
					}else{
						Runnable updateThread =new Runnable(){
							@Override
							public void run() {
								popwindow.dismiss();   
						        popwindow = null;
								AlertDialog.Builder builder = new AlertDialog.Builder(ClassActivity.this).setMessage("确定购买该课程，并支付？")
										.setNegativeButton("取消", new DialogInterface.OnClickListener() {
									
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								}).setPositiveButton("确定", new DialogInterface.OnClickListener() {
									
									@Override
									public void onClick(DialogInterface dialog, int which) {
										// PayActivity receives price, classguid and classname,
										// read from alclib2 through flag1 when the button is
										// pressed.
										Intent intent = new Intent(ClassActivity.this, PayActivity.class);
										intent.putExtra("price", alclib2.get(flag1).getPrice());
										intent.putExtra("classguid", alclib2.get(flag1).getClassguid());
										intent.putExtra("classname", alclib2.get(flag1).getClassname());
										ClassActivity.this.startActivity(intent);
										dialog.dismiss();
									}
								});
								
								builder.setCancelable(false);
								builder.show();
							}	
						};
						handler.postDelayed(updateThread,1000);
					}
		    		}
		    	}
				break;
			}
		}
	};
	
	// Both outcomes toast the server text. On success any busy popup still showing is also closed.
	private Handler mHandler2 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Log.e("???111", msg.obj.toString());
				Toast.makeText(ClassActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
				break;
			case 1:
				Log.e("???222", msg.obj.toString());
				Toast.makeText(ClassActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
				// The busy popup opened by click1 is already closed by the step before the dialog.
				if(popwindow!=null){
					popwindow.dismiss();   
					popwindow = null;
				}
				break;
			}
		}
	};
	
	// A successful free join marks isDownLoad as "yes", closes any popup and finishes this
	// activity.
	private Handler mHandler3 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Log.e("???111", msg.obj.toString());
				Toast.makeText(ClassActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
				break;
			case 1:
				edit.putString("isDownLoad", "yes");
				// commit writes the preference synchronously, before finish runs.
				edit.commit();
				String s = msg.obj.toString();
				// The three parts are the server text, flag3 and flag4, in the order runnable3
				// joined them.
				Log.e("???222", s.split("#")[0]+" "+s.split("#")[1]+" "+s.split("#")[2]);
				if(popwindow!=null){
					popwindow.dismiss();   
					popwindow = null;
				}
				finish();
				break;
			}
		}
	};

	// ClassAdapter2 calls this for a row in the my-class list. The view tag is read as
	// "first#index": index selects the almclib entry, and the first part only picks a log line.
	// The method shows a busy popup, tests the price, and after one second shows the matching
	// confirm dialog.
	@Override
	public void click1(View v) {
		String s = v.getTag().toString();
		if("0".equals(s.split("#")[0])){
			Log.e("???", "000");
			}
		else{
			Log.e("???", "111");
		}
		pop = LayoutInflater.from(ClassActivity.this).inflate(R.layout.popdoing, null);
		popwindow = new PopupWindow(pop);   	        
        popwindow.setWidth(LayoutParams.MATCH_PARENT);   
        popwindow.setHeight(LayoutParams.MATCH_PARENT);   
        popwindow.showAtLocation(lv1, Gravity.CENTER, 0, 0);
        // fff is final so the delayed dialog and its buttons can use it. It must be a valid index
        // into almclib.
        final int fff = Integer.valueOf(s.split("#")[1]);
        for(int i=0;i<almclib.size();i++)
        	Log.e("???", "name = "+almclib.get(i).getClassname()+" price = "+almclib.get(i).getPrice());
		// The price is parsed before any dialog is shown. A value of 0 or less counts as a free
		// class; an empty price is no number and takes the later branch, which joins at once.
		final float p = "".equals(almclib.get(fff).getPrice()) ? Float.NaN : Float.valueOf(almclib.get(fff).getPrice());
		Log.e("?????", "p = "+p);
	        Handler handler = new Handler();
			// Any comparison with NaN is false, so an empty price goes to the else branch.
			// Example: "0" gives p = 0.0 and the free dialog, while "" gives NaN and the pay
			// dialog.
			if(p<=0){
				Runnable updateThread =new Runnable(){
						@Override
						public void run() {
							popwindow.dismiss();   
					        popwindow = null;
							AlertDialog.Builder builder = new AlertDialog.Builder(ClassActivity.this).setMessage("确定购买该免费课程？")
									.setNegativeButton("取消", new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							}).setPositiveButton("确定", new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// flag3 and flag4 are set only on confirm, just before
									// runnable3 reads them.
									flag3 = almclib.get(fff).getClassid();
									flag4 = almclib.get(fff).getClassname();
									Thread mThread = new Thread(runnable3);
									mThread.start();
									dialog.dismiss();
								}
							});
							
							builder.setCancelable(false);
							builder.show();
						}	
					};
					handler.postDelayed(updateThread,1000);
			}else{
				Runnable updateThread =new Runnable(){
						@Override
						public void run() {
							popwindow.dismiss();   
					        popwindow = null;
							AlertDialog.Builder builder = new AlertDialog.Builder(ClassActivity.this).setMessage("确定购买该课程，并支付？")
									.setNegativeButton("取消", new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							}).setPositiveButton("确定", new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									Intent intent = new Intent(ClassActivity.this, PayActivity.class);
									// With an empty price the intent is not started. The class is
									// joined through runnable2 with flag3 instead.
									if("".equals(almclib.get(fff).getPrice())){
										flag3 = almclib.get(fff).getClassid();
										Thread mThread = new Thread(runnable2);
										mThread.start();
									}else{
									intent.putExtra("price", almclib.get(fff).getPrice());
									intent.putExtra("classguid", almclib.get(fff).getClassid());
									intent.putExtra("classname", almclib.get(fff).getClassname());
									ClassActivity.this.startActivity(intent);
									}
									dialog.dismiss();
								}
							});
							
							builder.setCancelable(false);
							builder.show();
						}	
					};
					handler.postDelayed(updateThread,1000);
			}
	}
}
