/*
 * Shows the videos of one subject, chosen by the "title" intent extra, as swipeable pages with one
 * radio-button tab per class name. onCreate starts a background thread. The thread shows a loading
 * popup through mHandler, posts the subject id and the stored user guid to the server, each passed
 * through MyRSA.MyEncode, and forwards the reply's what code and payload to mHandler. On the main
 * thread the handler parses the JSON list and keeps the items whose parent, looked up through
 * ExeDao, has the title's name. It then builds the tab bar and the pager, which setListener keeps
 * in step with each other.
 */
package com.sn.account.video;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.Encryption.MyRSA;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.myview.SyncHorizontalScrollView;
import com.sn.account.R;
import com.sn.account.bean.InternetReturn;
import com.sn.account.bean.VideoListItemBean;
import com.sn.account.dao.ExeDao;
import com.sn.account.fragment.VideoListItemFragment;
import com.sn.account.utils.InternetRequest;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * The lint warning is suppressed for the anonymous Handler subclass below, which holds a reference
 * to this activity.
 */
@SuppressLint("HandlerLeak")
public class VideoListActivity extends FragmentActivity {
	/**
	 * Prefix for fragment argument keys; getItem appends 1 and 2, so the pages read "arg1" for the
	 * user and "arg2" for the item JSON.
	 */
	public final static String ARGUMENTS_NAME = "arg";
	private SyncHorizontalScrollView mHsv;
	private RadioGroup rg_nav_content;
	private ImageView iv_nav_left, iv_nav_right;
	private LayoutInflater mInflater;
	/**
	 * Pixel width shared by every tab button and the indicator, computed in init before any button
	 * is inflated.
	 */
	private int indicatorWidth;
	private ImageView iv_nav_indicator;
	private ViewPager mViewPager;
	private RelativeLayout rl_nav;
	/**
	 * Whole parsed reply, before it is filtered down to the current subject.
	 */
	private ArrayList<VideoListItemBean> alv;
	private TabFragmentPagerAdapter mAdapter;
	/**
	 * Preferences file "Shared", read for "guid" (sent with the request) and "user" (passed to
	 * every page).
	 */
	private SharedPreferences share;
	private View pop = null;
	/**
	 * Set back to null on every dismiss, so later dismiss checks skip a popup that is already
	 * gone.
	 */
	private PopupWindow popwindow = null;
	/**
	 * Subject name used twice: to look up the subid sent to the server and to filter the returned
	 * items.
	 */
	private String title;
	/**
	 * Left edge of the last checked tab, used as the start of the next indicator animation.
	 */
	private int currentIndicatorLeft = 0;
	
	private ExeDao exeDao=new ExeDao(this);
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, or the window feature request is rejected.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.videolist);
		share=super.getSharedPreferences("Shared", MODE_PRIVATE);
		title=this.getIntent().getStringExtra("title");
		// Views are bound before the thread starts, because the handler uses rl_nav and the pager
		// later.
		findViewById();
		Thread mThread=new Thread(runnable);
		mThread.start();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void findViewById() {
		rl_nav = (RelativeLayout) findViewById(R.id.rl_nav);
		mHsv = (SyncHorizontalScrollView) findViewById(R.id.mHsv);
		rg_nav_content = (RadioGroup) findViewById(R.id.rg_nav_content);
		iv_nav_indicator = (ImageView) findViewById(R.id.iv_nav_indicator);
		iv_nav_left = (ImageView) findViewById(R.id.iv_nav_left);
		iv_nav_right = (ImageView) findViewById(R.id.iv_nav_right);
		mViewPager = (ViewPager) findViewById(R.id.mViewPager);
		findViewById(R.id.video_back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Gives up to three tabs an equal share of the screen width, and more tabs a third each so the
	 * bar scrolls; at 1080 px, 2 chapters get 540 px and 5 get 360 px. It is only called once
	 * chapList has at least one entry, so the divisor is never zero.
	 */
	private void init(ArrayList<String> chapList,ArrayList<VideoListItemBean> videoItems) {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		if (chapList.size() <= 3) {
			indicatorWidth = dm.widthPixels / chapList.size();
		} else {
			indicatorWidth = dm.widthPixels / 3;
		}
		LayoutParams cursor_Params = iv_nav_indicator.getLayoutParams();
		cursor_Params.width = indicatorWidth;
		iv_nav_indicator.setLayoutParams(cursor_Params);
		mHsv.setSomeParam(rl_nav, iv_nav_left, iv_nav_right, this,
				dm.widthPixels);

		mInflater=(LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		
		initNavigationHSV(chapList);

		mAdapter = new TabFragmentPagerAdapter(getSupportFragmentManager(),
				chapList,videoItems);
		// The reply can arrive after the activity is destroyed, and the adapter is then not
		// attached.
		if(!isDestroyed()){
		mViewPager.setAdapter(mAdapter);
		}
	}

	/**
	 * Each button's id equals its index, which lets onCheckedChanged use checkId both as a child
	 * index and as a page number. Button 0 is checked here before setListener runs, so the first
	 * check does not start an animation.
	 */
	private void initNavigationHSV(ArrayList<String> chapList) {
		rg_nav_content.removeAllViews();
		for (int i = 0; i < chapList.size(); i++) {
			RadioButton rb = (RadioButton) mInflater.inflate(
					R.layout.nav_radiogroup_item, null);
			rb.setId(i);
			rb.setText(chapList.get(i));
			rb.setLayoutParams(new LayoutParams(indicatorWidth,
					LayoutParams.MATCH_PARENT));
			rg_nav_content.addView(rb);
		}
		((RadioButton) rg_nav_content.getChildAt(0)).setChecked(true);
	}

	/**
	 * Swiping calls performClick on the matching button, which fires onCheckedChanged and then
	 * setCurrentItem for the page already shown. Tapping checks a button, moves the pager, and
	 * onPageSelected then clicks the button that is already checked, so the loop stops there.
	 */
	private void setListener() {
		mViewPager.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int arg0) {
				// Skips pages that have no matching button.
				if (rg_nav_content != null
						&& rg_nav_content.getChildCount() > arg0) {
					((RadioButton) rg_nav_content.getChildAt(arg0))
							.performClick();
				}
			}
		});

		rg_nav_content
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkId) {

						if (rg_nav_content.getChildAt(checkId) != null) {

							// Slides the indicator from the previous tab's left edge to the new
							// tab's left edge; fillAfter keeps it at the end point, because the
							// view's layout position never changes.
							TranslateAnimation animation = new TranslateAnimation(
									currentIndicatorLeft,
									((RadioButton) rg_nav_content
											.getChildAt(checkId)).getLeft(),
									0f, 0f);
							animation.setInterpolator(new LinearInterpolator());
							animation.setDuration(100);
							animation.setFillAfter(true);

							iv_nav_indicator.startAnimation(animation);
							mViewPager.setCurrentItem(checkId);
							currentIndicatorLeft = ((RadioButton) rg_nav_content
									.getChildAt(checkId)).getLeft();
							// From the third tab on, the bar scrolls so that one tab stays visible
							// to the left of the chosen one. With 360 px tabs and checkId 3, the
							// target is 1080 - 360 = 720. For tabs 0 and 1 the target is 0 minus
							// the second tab's left edge.
							mHsv.smoothScrollTo(
									((checkId > 1) ? ((RadioButton) rg_nav_content
											.getChildAt(checkId)).getLeft()
											: 0)
											- ((RadioButton) rg_nav_content
													.getChildAt(1)).getLeft(),
									0);
						}
					}
				});
	}
	
	/**
	 * Waits half a second, creates the loading popup, and asks the main thread to show it with
	 * message 2 before the request starts.
	 */
	private Runnable runnable=new Runnable() {

	@Override
	public void run() {
		try {
			Thread.sleep(500);
		} catch (Exception e) {
			e.printStackTrace();
		}
		LayoutInflater inflater = LayoutInflater.from(VideoListActivity.this);
		pop = inflater.inflate(R.layout.popdoing, null);
		popwindow=new PopupWindow(pop);
		popwindow.setWidth(LayoutParams.MATCH_PARENT);
		popwindow.setHeight(LayoutParams.MATCH_PARENT);
		try 
		{
			// No message is posted once the activity is finishing, so the handler does not touch a
			// closing window.
			if(VideoListActivity.this.isFinishing()==false)
			{
				mHandler.obtainMessage(2).sendToTarget();
			}
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		// The subject's guid comes from the local database by title name.
		String subid=exeDao.getGuid(title);
		String url="http://account.example/AppAction!getVideoList.xhtml";
		List<NameValuePair> params=new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("subid",MyRSA.MyEncode("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC9jJJyNA2/bqgTKVayYiuep2ROvOLTfRJzYQcyYvUa1DQMebpQTlcJf5HOzAvazqovZz5j2lrXrbmrtTwpG4oBS1A1NqLWvmK/Tj3AvnKIqrX2DGMI+34JNZq+zT6O7Z7jxflnw3bZACAoC5YAer4v0QjQfObi8Uh0yotNHjU2KwIDAQAB", subid)));
		// Both values use the same key string; a missing guid is sent as an encoded empty string.
		params.add(new BasicNameValuePair("UserGUID",MyRSA.MyEncode("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC9jJJyNA2/bqgTKVayYiuep2ROvOLTfRJzYQcyYvUa1DQMebpQTlcJf5HOzAvazqovZz5j2lrXrbmrtTwpG4oBS1A1NqLWvmK/Tj3AvnKIqrX2DGMI+34JNZq+zT6O7Z7jxflnw3bZACAoC5YAer4v0QjQfObi8Uh0yotNHjU2KwIDAQAB", share.getString("guid", ""))));
		try 
		{
			// The returned what code picks the handler case, and the payload becomes msg.obj. If
			// an exception occurs it is only printed, and the loading popup stays up.
			InternetReturn ir=InternetRequest.MyInternet(url, params);
			if(VideoListActivity.this.isFinishing()==false)
			{
				mHandler.obtainMessage(ir.getWhat(), ir.getReturns()).sendToTarget();
			}
		} 
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
};
/**
 * Posts message 3, which dismisses the loading popup, unless the activity is finishing.
 */
Runnable run_handle=new Runnable() {
	@Override
	public void run() {
		try 
		{
			if(VideoListActivity.this.isFinishing()==false)
			{
			mHandler.obtainMessage(3, "").sendToTarget();
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
	}
};
	// 0: dismiss loading popup and toast message, 1: video list JSON, 2: show loading popup, 3: dismiss loading popup
	private Handler mHandler=new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what) 
			{
			case 0:
				if(popwindow!=null)
				{
					popwindow.dismiss();
					popwindow=null;
				}
				// Case 0 shows the payload text of a what-0 reply as the toast.
				Toast.makeText(getApplicationContext(), msg.obj.toString(), Toast.LENGTH_SHORT).show();
				break;
			case 1:
				System.out.println("??????????????????????="+msg.obj.toString());
				// This branch handles both an empty server reply and the "[]" that is posted again
				// below when no item matches the subject.
				if(msg.obj.toString()==null||"[]".equals(msg.obj.toString())||"".equals(msg.obj.toString()))
				{
					if(popwindow!=null)
					{
						popwindow.dismiss();
						popwindow=null;
					}
					Handler handler=new Handler();
					Runnable updateThread=new Runnable() {
						@Override
						public void run() {
							Builder builder = new AlertDialog.Builder(VideoListActivity.this)
							.setMessage("暂无数据")
							.setNegativeButton("关闭",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog,
												int which) {
											dialog.dismiss();
											finish();
										}
									});
							builder.setCancelable(false);
							builder.show();
						}
					};
					// The dialog appears after one second; it cannot be cancelled, and its only
					// button also finishes the activity.
					handler.postDelayed(updateThread, 1000);
					break;
				}
				Gson gson=new Gson();
				Type listType = new TypeToken<ArrayList<VideoListItemBean>>(){}.getType();
				alv=new ArrayList<VideoListItemBean>();
				// Replaces the list allocated on the line above with Gson's result.
				alv=gson.fromJson(msg.obj.toString(), listType);
				String s="";
				ArrayList<String> classnames = new ArrayList<String>();
				ArrayList<VideoListItemBean> selectedItems=new ArrayList<VideoListItemBean>();
				// Class names are kept in first-seen order without duplicates, so matching items
				// with classes A, B, A give the tabs A and B.
				for(int i=0;i<alv.size();i++)
				{
					String sub=exeDao.getName(exeDao.getParentId(alv.get(i).getZsdguid()));
					if(title.equals(sub))
					{
						selectedItems.add(alv.get(i));
						if(!classnames.contains(alv.get(i).getClassname()))
						{
							s+=alv.get(i).getClassname();
							classnames.add(alv.get(i).getClassname());
						}
					}
				} 
				// No video of this subject is shown as an empty reply.
				if(classnames.isEmpty())
				{
					mHandler.obtainMessage(1, "[]").sendToTarget();
					break;
				}
				if(popwindow!=null)
				{
					popwindow.dismiss();
					popwindow=null;
				}
				// init runs before setListener, so the initial check of tab 0 reaches no listener.
				init(classnames,selectedItems);
				setListener();
				break;
			case 2:
				// The popup is centred over the navigation bar.
				popwindow.showAtLocation(rl_nav, Gravity.CENTER, 0, 0);
				break;
			case 3:
				if(popwindow!=null)
				{
					popwindow.dismiss();
					popwindow=null;
				}
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Builds one page per class name, giving each new VideoListItemFragment only the items of its
	 * class, serialized as JSON.
	 */
	public class TabFragmentPagerAdapter extends FragmentPagerAdapter {
		private ArrayList<String> classnames;
		private ArrayList<VideoListItemBean> videoItems;
		public TabFragmentPagerAdapter(FragmentManager fm, 
				ArrayList<String> classnames,
				ArrayList<VideoListItemBean> videoItems) {
			super(fm);
			this.classnames=classnames;
			this.videoItems=videoItems;
		}
		@Override
		public Fragment getItem(int position) {
			Fragment ft = new VideoListItemFragment();
			Bundle args = new Bundle();
			ArrayList<VideoListItemBean> alv=new ArrayList<VideoListItemBean>();
			// Scans all selected items for every page that is created, matching on the class name
			// at this position.
			for(int i=0;i<videoItems.size();i++)
			{
				if(classnames.get(position).equals(videoItems.get(i).getClassname()))
				{
					alv.add(videoItems.get(i));
				}
			}
			Gson gson=new Gson();
			args.putString(ARGUMENTS_NAME+1, share.getString("user", ""));
			args.putString(ARGUMENTS_NAME+2,gson.toJson(alv));
			ft.setArguments(args);
			return ft;
		}
		@Override
		public int getCount() {
			// The page count equals the number of tabs, so page indexes and button ids line up.
			return classnames.size();
		}
	}
}
