/*
 * Plays a video through LetvSimplePlayBoard, shows accompanying HTML text beside it, and counts
 * the seconds the player is actually playing. onCreate reads the intent: a '#'-separated record
 * whose first four fields identify the viewing and whose fifth seeds the seconds counter, plus the
 * HTML text and the player's Bundle. onResume starts a thread that adds one to the counter per
 * playing second until a shared flag is cleared. onPause clears that flag and uploads the total
 * with each field RSA-encoded, and onDestroy stores the total in SharedPreferences. In landscape
 * the text moves into a popup with a label that toggles it.
 */
package com.sn.account.video;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.Encryption.MyRSA;
import com.letv.simple.utils.LetvSimplePlayBoard;
import com.letv.skin.v4.V4PlaySkin;
import com.sn.account.R;
import com.sn.account.utils.InternetRequest;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class PlayActivity extends Activity implements android.view.View.OnClickListener
{
	/**
	 * Created in onCreate; every lifecycle callback is forwarded to it only when it is non-null.
	 */
	private LetvSimplePlayBoard playBoard;
	private V4PlaySkin skin;
	public final static String DATA = "data";// 传递参数的key
	private Bundle bundle; 
	private WebView web; 
	private WebView web1;
	/**
	 * The '#'-separated intent record: fields 0 to 3 are sent as identifiers and field 4 gives the
	 * starting seconds.
	 */
	private String string = "";
	private SharedPreferences share;
	private SharedPreferences.Editor edit;
	/**
	 * Watched seconds, seeded from field 4, raised by run_time and read by run_sendtime and
	 * onDestroy.
	 */
	private int time = 0;
	/**
	 * Loop condition of run_time: set true on resume, cleared on pause and on the back key.
	 */
	private boolean flag = true;
	private String jy = "";
	private TextView tvv;
	
	private View pop = null;
	private PopupWindow popwindow = null;
	private String s = "";

	float x1 = -1;
	float y1 = -1;
	float x2 = -1;
	float y2 = -1;


	/**
	 * Toggle state for web1: 0 means the next label click shows it, 1 means it hides it.
	 */
	int xxx = 0;
	
	

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_play);
		share = super.getSharedPreferences("Shared", Activity.MODE_PRIVATE);
		edit = share.edit();
		skin = (V4PlaySkin) this.findViewById(R.id.videobody);
		web = (WebView) this.findViewById(R.id.video_text);
		
		// Must run before playBoard.init, which receives the bundle it fills, and after web is
		// found, because it loads the text into web.
		loadDataFromIntent();
		// 精简视频播放,此类是整个播放器的入口
		playBoard = new LetvSimplePlayBoard();
		playBoard.init(this, bundle, skin);
		int currentOrientation=getResources().getConfiguration().orientation;  
		if(currentOrientation==Configuration.ORIENTATION_LANDSCAPE){;
		}else{  ;
			currentOrientation=getResources().getConfiguration().orientation;
		} 
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void loadDataFromIntent()
	{
		Intent intent = getIntent();
		if (null == intent)
		{
			// Without an intent, string, jy and bundle keep their initial values.
			return;
		}
		string = intent.getStringExtra("string");
		bundle = intent.getBundleExtra(DATA);
		jy = intent.getStringExtra("jy");
		// The HTML follows the first comma; a text without one is all HTML.
		web.loadDataWithBaseURL("http://www.service.example/", jy.substring(jy.indexOf(",") + 1), "text/html", "UTF-8", null);
		web.getSettings().setDefaultFontSize(15);
		// A missing bundle only shows a toast; init still receives null.
		if (null == bundle)
		{
			Toast.makeText(PlayActivity.this, "no data", Toast.LENGTH_LONG).show();
		}
		// split with limit -1 keeps a trailing empty field, so "u#c#p#v#" has an empty field 4 and
		// sets 0, as "u#c#p#v#null" does, while "u#c#p#v#120" gives 120.
		if ("".equals(string.split("#", -1)[4])
				|| string.split("#")[4] == null
						|| "null".equals(string.split("#")[4])) 
		{
					time = 0;
		}else 
		{
					// Any other non-numeric field 4 throws NumberFormatException here.
					time = Integer.valueOf(string.split("#")[4]);
		} 
	}

	@Override
	protected void onResume()
	{
		
		super.onResume();
		if (playBoard != null)
		{
			playBoard.onResume();
			// The flag is set before the thread starts, so the new loop runs; each resume starts a
			// new thread.
			flag = true;
			Thread th = new Thread(run_time);
			th.start();
		}
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		if (playBoard != null)
		{
			playBoard.onPause();
			// The running loop sees the cleared flag after its current sleep and ends; the upload
			// runs on its own thread.
			flag = false;
			Thread th = new Thread(run_sendtime);
			th.start();
		}
	}


	// 上传已观看时长
	private Runnable run_sendtime = new Runnable()
	{
		@Override
		public void run()
		{
			String userguid = string.split("#")[0];
			String classid = string.split("#")[1];
			String pcbh = string.split("#")[2];
			String videoguid = string.split("#")[3];
			String time1 = time +"";
			List<NameValuePair> updatesource = new ArrayList<NameValuePair>();
			// Each value is encoded with MyRSA.MyEncode under the same public key before it is
			// added as a form pair.
			updatesource
					.add(new BasicNameValuePair("UserGUID", MyRSA
							.MyEncode(
									"MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC9jJJyNA2/bqgTKVayYiuep2ROvOLTfRJzYQcyYvUa1DQMebpQTlcJf5HOzAvazqovZz5j2lrXrbmrtTwpG4oBS1A1NqLWvmK/Tj3AvnKIqrX2DGMI+34JNZq+zT6O7Z7jxflnw3bZACAoC5YAer4v0QjQfObi8Uh0yotNHjU2KwIDAQAB",
									userguid)));
			updatesource
					.add(new BasicNameValuePair("ClassID", MyRSA
							.MyEncode(
									"MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC9jJJyNA2/bqgTKVayYiuep2ROvOLTfRJzYQcyYvUa1DQMebpQTlcJf5HOzAvazqovZz5j2lrXrbmrtTwpG4oBS1A1NqLWvmK/Tj3AvnKIqrX2DGMI+34JNZq+zT6O7Z7jxflnw3bZACAoC5YAer4v0QjQfObi8Uh0yotNHjU2KwIDAQAB",
									classid)));
			updatesource.add(new BasicNameValuePair("PCBH", MyRSA
					.MyEncode(
							"MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC9jJJyNA2/bqgTKVayYiuep2ROvOLTfRJzYQcyYvUa1DQMebpQTlcJf5HOzAvazqovZz5j2lrXrbmrtTwpG4oBS1A1NqLWvmK/Tj3AvnKIqrX2DGMI+34JNZq+zT6O7Z7jxflnw3bZACAoC5YAer4v0QjQfObi8Uh0yotNHjU2KwIDAQAB",
							pcbh)));
			updatesource.add(new BasicNameValuePair("VideoGUID", MyRSA
					.MyEncode(
							"MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC9jJJyNA2/bqgTKVayYiuep2ROvOLTfRJzYQcyYvUa1DQMebpQTlcJf5HOzAvazqovZz5j2lrXrbmrtTwpG4oBS1A1NqLWvmK/Tj3AvnKIqrX2DGMI+34JNZq+zT6O7Z7jxflnw3bZACAoC5YAer4v0QjQfObi8Uh0yotNHjU2KwIDAQAB",
							videoguid)));
			// The total includes the seeded start, so a record seeded with 120 and played for 30
			// seconds sends 150.
			updatesource
					.add(new BasicNameValuePair("YXDURATION", MyRSA
							.MyEncode(
									"MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC9jJJyNA2/bqgTKVayYiuep2ROvOLTfRJzYQcyYvUa1DQMebpQTlcJf5HOzAvazqovZz5j2lrXrbmrtTwpG4oBS1A1NqLWvmK/Tj3AvnKIqrX2DGMI+34JNZq+zT6O7Z7jxflnw3bZACAoC5YAer4v0QjQfObi8Uh0yotNHjU2KwIDAQAB",
									time + "")));
			try
			{
				// A failed request is only printed; the seconds are not resent.
				InternetRequest
						.MyInternet(
								"http://service.example/AppAction!UpdateYXTime.xhtml",
								updatesource);

			} catch (Exception e)
			{
				e.printStackTrace();
			}

		}
	};

	// 播放中每秒累计一次观看时长
	private Runnable run_time = new Runnable()
	{
		@Override
		public void run()
		{
			while (flag)
			{
				try
				{
					Thread.sleep(1000);
				} catch (Exception e)
				{
					e.printStackTrace();
				}
				// Checked again after the sleep so a pause during that second does not add to the
				// count.
				if (!flag)
				{
					continue;
				}
				// Only playing seconds count, so paused time is left out.
				if (playBoard.getPlayer().isPlaying())
				{
					time = time + 1;
				}
				// On completion the thread ends even if flag is still true; a later resume starts
				// a new one.
				if (playBoard.getPlayer().isComplete())
				{
					break;
				}
			}
		}
	};

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		if (playBoard != null)
		{
			// The watched seconds are stored under guid#classid#pcbh#videoguid, the key the list reads.
			edit.putInt(string.substring(0, string.lastIndexOf("#")), time).commit();
			playBoard.onDestroy();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		if (playBoard != null)
		{
			playBoard.onConfigurationChanged(newConfig);
		}
		// Each switch to landscape inflates and shows a new popup; a switch to portrait dismisses
		// it.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE )
		{
			pop = LayoutInflater.from(PlayActivity.this).inflate(R.layout.videopop, null);   
			TextView tv = ((TextView) pop.findViewById(R.id.video_jy));
			tv.setVisibility(View.VISIBLE);
			popwindow = new PopupWindow(pop);   
			popwindow.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);   
			popwindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);   
			popwindow.showAtLocation(pop, Gravity.RIGHT, 0, 0); 
			tv.setOnClickListener(PlayActivity.this);
			// Hides the portrait text so the HTML appears only in the popup while in landscape.
			web.setVisibility(View.GONE);

	        web1 = ((WebView) pop.findViewById(R.id.video_pop_web));
	        
	        
	        int heightmm = this.getWindowManager().getDefaultDisplay().getHeight();
        	// Two thirds of the display height, so on a 1080-pixel-high display the web view is
        	// 720 high.
        	LayoutParams param = new LayoutParams(LayoutParams.WRAP_CONTENT, heightmm*2/3);
        	param.addRule(RelativeLayout.RIGHT_OF, R.id.video_jy);
        	web1.setLayoutParams(param);
	        web1.loadDataWithBaseURL("about:blank", jy.substring(jy.indexOf(",") + 1), "text/html", "UTF-8", null);
	        web1.getSettings().setDefaultFontSize(10);
	        // Alpha 0x55 makes the white background partly transparent so the video stays visible
	        // behind the text.
	        web1.setBackgroundColor( 0x55ffffff); //背景色
		}
		else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
		{
			// Portrait can arrive without an earlier landscape popup; clearing the field lets the
			// next landscape build a new one.
			if (popwindow !=null)
			{
				popwindow.dismiss();
				popwindow = null;
			}
			web.setVisibility(View.VISIBLE);
		}
	}

	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean res = false;
		// Only the first back press, not key repeats, stops counting and finishes; onPause then
		// uploads the total and onDestroy stores it.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0)
		{
			flag=false;
			finish();
			res = true;
		}
		else
		{
			res = super.onKeyDown(keyCode, event);
		}
		return res;
	}
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.video_jy:
			tvv = (TextView) v;
			// web1's first visibility comes from the layout; the first click shows it and the next
			// one hides it.
			if (xxx==0)
			{
				xxx = 1;
				web1.setVisibility(View.VISIBLE);
			}else
			{
				xxx = 0;
				web1.setVisibility(View.GONE);
			}
			break;
		}
	}
	
}
