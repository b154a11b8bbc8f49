/*
 * Hosts the home screen: a three-page pager of subject fragments with matching tabs, a side drawer
 * whose entries open other screens, an optional banner and an update prompt. Every resume reads
 * the login from the "Shared" preferences and decides whether to start a background download of
 * all class exercises. runDown stores that download through ExeDao, clears the download flags and
 * then reports through mHandler on the main thread. mHandler clears downloading, so a later resume
 * can start another download.
 */
package com.sn.account.main;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.Encryption.MyRSA;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sn.account.R;
import com.sn.account.assist.ClassActivity;
import com.sn.account.assist.ClassSelectActivity;
import com.sn.account.assist.ConsultActivity;
import com.sn.account.assist.CustomerServiceActivity;
import com.sn.account.assist.EnrollActivity;
import com.sn.account.assist.ExamingTimeActivity;
import com.sn.account.assist.WebActivity;
import com.sn.account.bean.AllExercise;
import com.sn.account.bean.InternetReturn;
import com.sn.account.dao.ExeDao;
import com.sn.account.db.AdvDao;
import com.sn.account.db.DownLoadDao;
import com.sn.account.db.UserDao;
import com.sn.account.fragment.PagerFragment1;
import com.sn.account.fragment.PagerFragment2;
import com.sn.account.fragment.PagerFragment3;
import com.sn.account.utils.DisplayUtil;
import com.sn.account.utils.InternetRequest;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

@SuppressLint("HandlerLeak")
public class MainActivity extends FragmentActivity implements View.OnClickListener {
	/**
	 * Passed to MyRSA.MyEncode together with the stored guid when the download request is built.
	 */
	private static final String KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC9jJJyNA2/bqgTKVayYiuep2ROvOLTfRJzYQcyYvUa1DQMebpQTlcJf5HOzAvazqovZz5j2lrXrbmrtTwpG4oBS1A1NqLWvmK/Tj3AvnKIqrX2DGMI+34JNZq+zT6O7Z7jxflnw3bZACAoC5YAer4v0QjQfObi8Uh0yotNHjU2KwIDAQAB";
	/**
	 * Subject names indexed like the pager pages and tabIds; they also serve as tab text and as
	 * fragment arguments.
	 */
	private String[] ss = { "财经法规", "会计基础", "会计电算化" };
	private int[] tabIds = { R.id.main_item1_top_tv1, R.id.main_item1_top_tv2, R.id.main_item1_top_tv3 };
	private DrawerLayout dl;
	private ViewPager pager;
	private SharedPreferences share;
	private SharedPreferences.Editor edit;
	/**
	 * downloading keeps a second download thread from starting while one runs; phoneAsked limits
	 * the bind-phone prompt to once per activity instance.
	 */
	private boolean downloading, phoneAsked;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main);
		share = super.getSharedPreferences("Shared", MODE_PRIVATE);
		edit = share.edit();
		dl = (DrawerLayout) findViewById(R.id.dl);
		pager = (ViewPager) findViewById(R.id.scroll_pager);
		// Page height for the fragments: screen height minus 65dp. For example, 1920 px at density
		// 3 gives 1920 − 195 = 1725.
		final int height = getResources().getDisplayMetrics().heightPixels - DisplayUtil.diptopx(this, 65);
		pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public int getCount() {
				return 3;
			}

			@Override
			public Fragment getItem(int position) {
				Fragment f = position == 0 ? new PagerFragment1() : position == 1 ? new PagerFragment2() : new PagerFragment3();
				Bundle bundle = new Bundle();
				// Each fragment gets its subject under a key tied to its position, so page 1 reads
				// "arg1" = "会计基础". All fragments share the height under "arg".
				bundle.putString("arg" + position, ss[position]);
				bundle.putInt("arg", height);
				f.setArguments(bundle);
				return f;
			}
		});
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showTab(position);
			}
		});
		for (int i = 0; i < 3; i++) {
			TextView tv = (TextView) findViewById(tabIds[i]);
			tv.setText(ss[i]);
			// The tag carries the page index, so the same listener works for all three tabs.
			tv.setTag(i);
			tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					pager.setCurrentItem((Integer) v.getTag());
				}
			});
		}
		// ViewPager does not call onPageSelected for the initial page, so the first tab is
		// coloured here.
		showTab(0);
		int[] ids = { R.id.main_login, R.id.main_item4_l1, R.id.main_menu_all_r1, R.id.main_item4_l3, R.id.main_item4_l4, R.id.main_item4_l5, R.id.main_customer_service };
		for (int id : ids) {
			findViewById(id).setOnClickListener(this);
		}
		showAdv();
		checkUpdate();
	}

	@Override
	protected void onResume() {
		super.onResume();
		String user = share.getString("user", "");
		((TextView) findViewById(R.id.main_login)).setText("".equals(user) ? "登录/注册" : user);
		// The stored time and area are joined by '#', which is shown as a space; an empty result
		// keeps the plain label.
		String ta = new UserDao(this).selectTimeAndArea(user);
		((TextView) findViewById(R.id.main_item4_l5)).setText("".equals(ta) ? "考试时间地区" : "考试时间地区 " + ta.replace("#", " "));
		// A download starts only for a logged-in user, only when none is running, and only if
		// either flag is "yes". The flag is set before the thread starts, so a quick second resume
		// is skipped.
		if (!"".equals(user) && !downloading && ("yes".equals(share.getString("isDownLoad", "")) || "yes".equals(share.getString("isSubjectDownLoad", "")))) {
			downloading = true;
			new Thread(runDown).start();
		}
		// phoneisnull defaults to 2, so only a stored 0 brings up the prompt.
		if (!"".equals(user) && !phoneAsked && share.getInt("phoneisnull", 2) == 0) {
			phoneAsked = true;
			new AlertDialog.Builder(this).setMessage("您还没有绑定手机号，是否现在绑定？").setNegativeButton("以后再说", null)
					.setPositiveButton("绑定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							startActivity(personal());
						}
					}).show();
		}
	}

	public void getDl() {
		dl.openDrawer(Gravity.LEFT);
	}

	private void showTab(int position) {
		for (int i = 0; i < 3; i++) {
			((TextView) findViewById(tabIds[i])).setTextColor(i == position ? 0xff1e90ff : 0xff666666);
		}
	}

	/**
	 * Builds the personal-page intent with the current login flag and user name; both the drawer
	 * login entry and the bind-phone dialog use it.
	 */
	private Intent personal() {
		Intent intent = new Intent(this, PersonalActivity.class);
		intent.putExtra("islogin", share.getInt("islogin", 0));
		intent.putExtra("user", share.getString("user", ""));
		return intent;
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		// Customer service and enrolment open without a login, and every other entry sends a
		// logged-out user to LoginActivity. The final else is reached by main_item4_l5.
		if (v.getId() == R.id.main_customer_service) {
			intent = new Intent(this, CustomerServiceActivity.class);
		} else if (v.getId() == R.id.main_menu_all_r1) {
			intent = new Intent(this, EnrollActivity.class);
		} else if ("".equals(share.getString("user", ""))) {
			intent = new Intent(this, LoginActivity.class);
		} else if (v.getId() == R.id.main_login) {
			intent = personal();
		} else if (v.getId() == R.id.main_item4_l1) {
			intent = new Intent(this, ClassActivity.class);
		} else if (v.getId() == R.id.main_item4_l3) {
			intent = new Intent(this, ClassSelectActivity.class);
			// The planning screen opens for the subject on the current pager page.
			intent.putExtra("title", ss[pager.getCurrentItem()]);
			intent.putExtra("type", "guihua");
		} else if (v.getId() == R.id.main_item4_l4) {
			intent = new Intent(this, ConsultActivity.class);
		} else {
			intent = new Intent(this, ExamingTimeActivity.class);
		}
		// The drawer is closed before navigating, so it is shut when the user comes back.
		dl.closeDrawers();
		startActivity(intent);
	}

	private void showAdv() {
		AdvDao advDao = new AdvDao(this);
		// When advwhat is 1, the JSON string array in advreturns replaces the stored banner list;
		// otherwise the URLs already in AdvDao are used.
		if (share.getInt("advwhat", 0) == 1) {
			ArrayList<String> urls = new Gson().fromJson(share.getString("advreturns", ""), new TypeToken<ArrayList<String>>() {}.getType());
			advDao.delete();
			for (String url : urls) {
				advDao.add(url);
			}
		}
		final String[] urls = advDao.select();
		// Only the first stored URL is shown and opened in WebActivity; with none, the banner
		// keeps the visibility set by its layout.
		if (urls.length > 0) {
			TextView adv = (TextView) findViewById(R.id.main_adv);
			adv.setText(urls[0]);
			adv.setVisibility(View.VISIBLE);
			adv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(new Intent(MainActivity.this, WebActivity.class).putExtra("url", urls[0]));
				}
			});
		}
	}

	private void checkUpdate() {
		final String url = share.getString("updatereturns", "");
		DownLoadDao dld = new DownLoadDao(this);
		// Prompts only when updatewhat is 1 and DownLoadDao does not report 1 for this URL. If the
		// table has no row, a row with 0 is added first.
		if (share.getInt("updatewhat", -1) != 1 || dld.select(url) == 1) {
			return;
		}
		if (!dld.hasRow()) {
			dld.add(0, url);
		}
		new AlertDialog.Builder(this).setMessage("发现新版本，是否更新？\n" + url).setNegativeButton("以后再说", null)
				.setPositiveButton("更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					}
				}).show();
	}

	private Runnable runDown = new Runnable() {
		@Override
		public void run() {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("UserGUID", MyRSA.MyEncode(KEY, share.getString("guid", ""))));
			InternetReturn ir = InternetRequest.MyInternet("http://accounting.example/AppAction!DownAllClassTK.xhtml", params);
			// Only a successful request rewrites the ExeDao tables from the three lists and clears
			// both download flags. On failure the flags stay "yes", so a later resume tries again.
			if (ir.getWhat() == 1) {
				AllExercise ae = new Gson().fromJson(ir.getReturns(), AllExercise.class);
				String user = share.getString("user", "");
				ExeDao exeDao = new ExeDao(MainActivity.this);
				exeDao.delete_class();
				exeDao.add_class(user, ae.getList2());
				exeDao.delete_class_pc();
				exeDao.add_class_pc(ae.getList2());
				exeDao.add_zjs(ae.getList1());
				exeDao.add_zd(user, ae.getList3(), 1);
				edit.putString("isDownLoad", "no");
				edit.putString("isSubjectDownLoad", "no");
				edit.commit();
			}
			// The outcome is always posted, success or not, so the handler can reset downloading
			// on the main thread.
			mHandler.obtainMessage(ir.getWhat(), ir.getReturns()).sendToTarget();
		}
	};

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			downloading = false;
			// what 0 carries the error text from InternetRequest, which is shown as a toast;
			// success shows nothing.
			if (msg.what == 0) {
				Toast.makeText(MainActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
			}
		}
	};
}
