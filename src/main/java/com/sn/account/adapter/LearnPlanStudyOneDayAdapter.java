/*
 * Lists one day's plan items, each either an exercise (ptype 1) or a video, with a button that
 * opens the matching screen. An exercise button starts TestActivity directly. A video button
 * starts a worker thread that fetches notes, and mHandler receives the reply. On success it starts
 * a second thread that fetches video details and opens PlayActivity. The fields cpid, batchCode
 * and jy carry state between these steps, and the next click or notes reply overwrites them.
 */
package com.sn.account.adapter;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.Encryption.MyRSA;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.letv.simple.utils.LetvParamsUtils;
import com.sn.account.R;
import com.sn.account.bean.InternetReturn;
import com.sn.account.bean.NewPlanOneDayItemBean;
import com.sn.account.bean.VideoListItemBean;
import com.sn.account.dao.ExeDao;
import com.sn.account.exercise.TestActivity;
import com.sn.account.utils.InternetRequest;
import com.sn.account.video.PlayActivity;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class LearnPlanStudyOneDayAdapter extends BaseAdapter {
	private Activity activity;
	private ArrayList<NewPlanOneDayItemBean> alnpodib;
	private String classid;
	private SharedPreferences share;
	private SharedPreferences.Editor edit;
	private ExeDao exeDao;

	public LearnPlanStudyOneDayAdapter(Activity activity,
			ArrayList<NewPlanOneDayItemBean> alnpodib, String classid,
			SharedPreferences share) {
		this.activity = activity;
		this.alnpodib = alnpodib;
		this.classid = classid;
		this.share = share;
		edit = share.edit();
		exeDao = new ExeDao(activity);
	}

	@Override
	public int getCount() {
		return alnpodib.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holders = null;
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(
					R.layout.assist_plan_studyoneday_item, null);
			holders = new ViewHolder();
			holders.titleimg = (ImageView) convertView
					.findViewById(R.id.assist_plan_title_img);
			holders.flagimg = (ImageView) convertView
					.findViewById(R.id.assist_plan_item_img);
			holders.classname = (TextView) convertView
					.findViewById(R.id.assist_plan_classname);
			holders.subname = (TextView) convertView
					.findViewById(R.id.assist_plan_cname);
			holders.chapname = (TextView) convertView
					.findViewById(R.id.assist_plan_cpname);
			holders.unitname = (TextView) convertView
					.findViewById(R.id.assist_plan_unitname);
			holders.type = (TextView) convertView
					.findViewById(R.id.assist_plan_type);
			holders.tishu = (TextView) convertView
					.findViewById(R.id.assist_plan_znum);
			holders.tishu1 = (TextView) convertView
					.findViewById(R.id.assist_plan_ynum);
			holders.znum = (TextView) convertView.findViewById(R.id.assist_plan_zts);
			holders.ynum = (TextView) convertView.findViewById(R.id.assist_plan_ydts);
			holders.tv_btn = (TextView) convertView
					.findViewById(R.id.assist_plan_btn);
			convertView.setTag(holders);
		} else {
			holders = (ViewHolder) convertView.getTag();
		}
		// The class name is queried from ExeDao with the same classid on each bind.
		holders.classname.setText(exeDao.selectClassname(classid));
		holders.subname.setText(alnpodib.get(position).getKmname());
		holders.chapname.setText(alnpodib.get(position).getZname());
		holders.unitname.setText(alnpodib.get(position).getJname());
		// Any ptype other than 1, such as 0, is shown and handled as a video.
		if (alnpodib.get(position).getPtype() == 1) {
			holders.type.setText("练习");
			holders.titleimg.setBackgroundResource(R.drawable.plan_jy);
			holders.tishu.setText("总题数:");
			holders.tishu1.setText("已答题数:");
			holders.tv_btn.setText("做练习");
			// The position is stored on the button so the shared listener can tell which item was
			// tapped; a recycled button gets the new position on each bind.
			holders.tv_btn.setTag(position);
		} else {
			holders.type.setText("视频");
			holders.titleimg.setBackgroundResource(R.drawable.plan_video);
			holders.tishu.setText("总时长:");
			holders.tishu1.setText("已学时长:");
			holders.tv_btn.setText("看视频");
			holders.tv_btn.setTag(position);
		}
		holders.tv_btn.setOnClickListener(listener);
		// These are printed as plain numbers; the labels above decide whether they read as
		// question counts or durations.
		holders.znum.setText(alnpodib.get(position).getZnum()+"");
		holders.ynum.setText(alnpodib.get(position).getYnum()+"");
		// The flag image cycles through four backgrounds by position: rows 0, 4 and 8 get
		// plan_item1, and row 5 gets plan_item2.
		switch (position % 4) {
		case 0:
			holders.flagimg.setBackgroundResource(R.drawable.plan_item1);
			break;
		case 1:
			holders.flagimg.setBackgroundResource(R.drawable.plan_item2);
			break;
		case 2:
			holders.flagimg.setBackgroundResource(R.drawable.plan_item3);
			break;
		case 3:
			holders.flagimg.setBackgroundResource(R.drawable.plan_item4);
			break;
		}
		return convertView;
	}

	static class ViewHolder {
		public ImageView flagimg, titleimg;
		public TextView chapname, classname, subname, unitname, type, tishu,
				tishu1,znum,ynum;
		public TextView tv_btn;
	}

	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The tag holds an Integer, so toString and then valueOf recover it; tag 3 gives
			// position 3.
			int position = Integer.valueOf(v.getTag().toString());
			if (alnpodib.get(position).getPtype() == 1) {
				Intent intent = new Intent(activity,TestActivity.class);
				// Opens the exercise screen in "zj" mode for this item's unit, with the subject
				// name as its title.
				intent.putExtra("type", "zj");
				intent.putExtra("title", alnpodib.get(position).getKmname());
				intent.putExtra("classid", classid);
				intent.putExtra("unitid", alnpodib.get(position).getJid());
				activity.startActivity(intent);
			} else {
				// cpid and batchCode go into fields because the worker thread reads them later; a
				// second click before the thread runs replaces them.
				cpid = alnpodib.get(position).getJid();
				batchCode = alnpodib.get(position).getPcbh();
				Thread t = new Thread(runnable);
				t.start();
			}
		}
	};
	/**
	 * State shared by the video chain: cpid holds the item's unit id, jy the notes text from the
	 * first reply, and batchCode the item's batch code.
	 */
	private String cpid = "", jy = "", handoutID = "", batchCode;
	private Runnable runnable = new Runnable() {

		@Override
		public void run() {
			// Sends the unit id and the user GUID, each passed through MyRSA.MyEncode with the
			// same key string. The reply's what code and text are then posted to mHandler for the
			// UI thread.
			List<NameValuePair> params1 = new ArrayList<NameValuePair>();
			params1.add(new BasicNameValuePair("jyid", MyRSA.MyEncode(
					"MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC9jJJyNA2/bqgTKVayYiuep2ROvOLTfRJzYQcyYvUa1DQMebpQTlcJf5HOzAvazqovZz5j2lrXrbmrtTwpG4oBS1A1NqLWvmK/Tj3AvnKIqrX2DGMI+34JNZq+zT6O7Z7jxflnw3bZACAoC5YAer4v0QjQfObi8Uh0yotNHjU2KwIDAQAB",
					cpid)));
			params1.add(new BasicNameValuePair("UserGUID", MyRSA.MyEncode(
					"MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC9jJJyNA2/bqgTKVayYiuep2ROvOLTfRJzYQcyYvUa1DQMebpQTlcJf5HOzAvazqovZz5j2lrXrbmrtTwpG4oBS1A1NqLWvmK/Tj3AvnKIqrX2DGMI+34JNZq+zT6O7Z7jxflnw3bZACAoC5YAer4v0QjQfObi8Uh0yotNHjU2KwIDAQAB",
					share.getString("guid", ""))));
			InternetReturn ir1;
			try {
				ir1 = InternetRequest.MyInternet(
						"http://app.example/AppAction!getNotes.xhtml", params1);
				mHandler.obtainMessage(ir1.getWhat(), ir1.getReturns())
						.sendToTarget();
			} catch (Exception e) {
				// An exception from the request is only printed, so no message reaches mHandler
				// and the user sees nothing.
				e.printStackTrace();
			}

		}
	};
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// what 1 means the notes arrived: the text is kept in jy and the video request starts.
			// what 0 shows the returned text as a toast, and other codes are ignored.
			switch (msg.what) {
			case 1:
				System.out.println(msg.obj.toString());
				jy = msg.obj.toString();
				// The video request starts only after the notes arrive, so jy is already set when
				// run_video builds its intent.
				Thread t = new Thread(run_video);
				t.start();
				break;

			case 0:
				Toast.makeText(activity, msg.obj.toString(), Toast.LENGTH_SHORT)
						.show();
				break;

			default:
				break;
			}
		}
	};

	// 获取视频

	private Runnable run_video = new Runnable() {

		@Override
		public void run() {
			// Uses the same encoding as the notes request and adds the class id; cpid is sent as
			// the video GUID.
			List<NameValuePair> params1 = new ArrayList<NameValuePair>();
			params1.add(new BasicNameValuePair("UserGUID", MyRSA.MyEncode(
					"MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC9jJJyNA2/bqgTKVayYiuep2ROvOLTfRJzYQcyYvUa1DQMebpQTlcJf5HOzAvazqovZz5j2lrXrbmrtTwpG4oBS1A1NqLWvmK/Tj3AvnKIqrX2DGMI+34JNZq+zT6O7Z7jxflnw3bZACAoC5YAer4v0QjQfObi8Uh0yotNHjU2KwIDAQAB",
					share.getString("guid", ""))));
			params1.add(new BasicNameValuePair("VideoGUID", MyRSA.MyEncode(
					"MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC9jJJyNA2/bqgTKVayYiuep2ROvOLTfRJzYQcyYvUa1DQMebpQTlcJf5HOzAvazqovZz5j2lrXrbmrtTwpG4oBS1A1NqLWvmK/Tj3AvnKIqrX2DGMI+34JNZq+zT6O7Z7jxflnw3bZACAoC5YAer4v0QjQfObi8Uh0yotNHjU2KwIDAQAB",
					cpid)));
			params1.add(new BasicNameValuePair("ClassID", MyRSA.MyEncode(
					"MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC9jJJyNA2/bqgTKVayYiuep2ROvOLTfRJzYQcyYvUa1DQMebpQTlcJf5HOzAvazqovZz5j2lrXrbmrtTwpG4oBS1A1NqLWvmK/Tj3AvnKIqrX2DGMI+34JNZq+zT6O7Z7jxflnw3bZACAoC5YAer4v0QjQfObi8Uh0yotNHjU2KwIDAQAB",
					classid)));
			InternetReturn ir1 = InternetRequest.MyInternet(
					"http://app.example/AppAction!PlanToVideo.xhtml", params1);
			// 解析
			Gson parser = new Gson();
			// The response is a single object, not a list, and it is trimmed before Gson parses
			// it. A failed request or a reply that is no video object shows its text, as the
			// notes step does, and opens nothing.
			Type listType = new TypeToken<VideoListItemBean>() {
			}.getType();
			VideoListItemBean vlib = new VideoListItemBean();
			try {
				vlib = parser.fromJson(ir1.getReturns().trim(), listType);
			} catch (Exception e) {
				vlib = null;
			}
			if (vlib == null) {
				// what 0 sends the reply through mHandler's toast branch.
				mHandler.obtainMessage(0, ir1.getReturns()).sendToTarget();
				return;
			}
			Intent mIntent = new Intent();
			mIntent = new Intent(activity, PlayActivity.class);
			Bundle bundle = null;// 乐视TV
			// Playback parameters come from the parsed video user id and unique id, with the
			// remaining arguments fixed.
			bundle = LetvParamsUtils.setVodParams(vlib.getVideo_userid(),
					vlib.getVideo_unique(), "", "151398", "", false);

			mIntent.putExtra("data", bundle);
			// Packs five values into one "#"-separated string in this order: user GUID, class id,
			// batch code, the reply's jyid and yxduration, for example "g#c#b#j#300".
			mIntent.putExtra("string", share.getString("guid", "")+"#"+classid+"#"+batchCode+"#"+vlib.getJyid()+"#"+vlib.getYxduration());
			// jy carries the notes text fetched by the first request.
			mIntent.putExtra("jy", jy);
			activity.startActivity(mIntent);
		}
	};
}
