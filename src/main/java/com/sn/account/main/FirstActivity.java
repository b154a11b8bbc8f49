/*
 * Runs a splash screen that chains three background requests before opening MainActivity: a
 * version check, an advertisement fetch, then an automatic login with stored credentials. Each
 * step starts only after the previous one finishes, through mHandler2 and the end of runnable1, so
 * the order is always version, then advert, then login. The threads and handlers share the account
 * fields read in onCreate and one preferences editor, and they write their results back as keys in
 * the "Shared" preferences. Every path that reaches a login outcome starts MainActivity and
 * finishes this activity.
 */
package com.sn.account.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Window;
import android.widget.Toast;

import com.Encryption.MyRSA;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sn.account.R;
import com.sn.account.bean.InternetReturn;
import com.sn.account.bean.UpdateForAndroid;
import com.sn.account.bean.User;
import com.sn.account.utils.InternetRequest;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

@SuppressLint("HandlerLeak")
public class FirstActivity extends Activity{
	
	private Thread mthread,mthread2,mthread3;
	private SharedPreferences share;
	private SharedPreferences.Editor edit; 
	
	/**
	 * Snapshot of the stored account values taken in onCreate. A successful login writes them back
	 * unchanged, so they must be read before onCreate resets any keys.
	 */
	private String users,username,pwd,phone,mail;
	/**
	 * Saved login state from before onCreate zeroes the stored key. It is written back only after
	 * a successful login.
	 */
	private int islogin;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.first);
		
		
		
		share = super.getSharedPreferences("Shared", MODE_PRIVATE);
		edit = share.edit();
		
		users = share.getString("user", "");//会员
		username = share.getString("username", "");//用户
		pwd = share.getString("pwd", "");//密码
		phone = share.getString("phone", "");//电话
		mail = share.getString("mail", "");//邮箱
		islogin=share.getInt("islogin", 0);//登录状态
		
		System.out.println("?? "+users+" "+username+" "+phone+" "+mail);
		
		// Clears the results of a previous run so readers see defaults (advwhat 0, updatewhat -1,
		// islogin 0) until each request stores its own outcome.
		edit.putInt("advwhat", 0);
		edit.putString("advreturns", "");
		edit.putInt("updatewhat", -1);
		edit.putString("updatereturns", "");
		edit.putInt("islogin",0);
		edit.commit(); 
			// Starts the chain with the version check. The later steps are launched from its
			// handler.
			mthread3 = new Thread(runnable2);
			mthread3.start();
		
	}
	
	

	
	private Runnable runnable2 = new Runnable() {
		
		@Override
		public void run() {
			try {
				PackageManager manager = getPackageManager();
				PackageInfo info= manager.getPackageInfo(getPackageName(), 0);
				String versionname=info.versionName;
				int  versioncode=info.versionCode;
				
				ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("VersionName",MyRSA.MyEncode("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC9jJJyNA2/bqgTKVayYiuep2ROvOLTfRJzYQcyYvUa1DQMebpQTlcJf5HOzAvazqovZz5j2lrXrbmrtTwpG4oBS1A1NqLWvmK/Tj3AvnKIqrX2DGMI+34JNZq+zT6O7Z7jxflnw3bZACAoC5YAer4v0QjQfObi8Uh0yotNHjU2KwIDAQAB", versionname)));
				params.add(new BasicNameValuePair("VersionCode", MyRSA.MyEncode("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC9jJJyNA2/bqgTKVayYiuep2ROvOLTfRJzYQcyYvUa1DQMebpQTlcJf5HOzAvazqovZz5j2lrXrbmrtTwpG4oBS1A1NqLWvmK/Tj3AvnKIqrX2DGMI+34JNZq+zT6O7Z7jxflnw3bZACAoC5YAer4v0QjQfObi8Uh0yotNHjU2KwIDAQAB", versioncode+"")));
				InternetReturn ir1=InternetRequest.MyInternet("http://accounting.example/AppAction!UpdateForAndroid.xhtml", params);
				if(!FirstActivity.this.isFinishing()) mHandler2.obtainMessage(ir1.getWhat(), ir1.getReturns()).sendToTarget();   
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	private Runnable runnable1 = new Runnable() {
		
		@Override
		public void run() {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			try {
				InternetReturn ir1=InternetRequest.MyInternet("http://accounting.example/AppAction!getAdvertisement.xhtml", params);
				System.out.println("aaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaa="+ir1.getReturns());
				if(ir1.getWhat()==1){
					edit.putInt("advwhat", ir1.getWhat());//找到了数据
					edit.putString("advreturns", ir1.getReturns());
					edit.commit();
				}else{
					edit.putInt("advwhat", ir1.getWhat());
					edit.commit();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			System.out.println("ASDFGHJK");
				mthread = new Thread(runnable);
				mthread.start();
		}
	};
	
	private Runnable runnable = new Runnable() {
		
		@Override
		public void run() {
			System.out.println("!!"+users);
			try {//延时2秒
				Thread.sleep(2000);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
			
			// An empty value for either field means there is no saved account. phoneisnull is set
			// to 2 and MainActivity opens without any request.
			if("".equals(users) || "".equals(pwd)){//用户名或密码为空
				edit.putInt("phoneisnull",2);// 2为 用户名或密码为空
				edit.commit();
				Intent intent=new Intent();
				intent.setClass(FirstActivity.this , MainActivity.class);
				Log.e("2016-4-28", "2  users和pwd为空");
				startActivity(intent);
				finish();
			}else{
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				//用RSA公钥加密账号与密码
				params.add(new BasicNameValuePair("user", MyRSA.MyEncode("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC9jJJyNA2/bqgTKVayYiuep2ROvOLTfRJzYQcyYvUa1DQMebpQTlcJf5HOzAvazqovZz5j2lrXrbmrtTwpG4oBS1A1NqLWvmK/Tj3AvnKIqrX2DGMI+34JNZq+zT6O7Z7jxflnw3bZACAoC5YAer4v0QjQfObi8Uh0yotNHjU2KwIDAQAB", users)));
				params.add(new BasicNameValuePair("pwd", MyRSA.MyEncode("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC9jJJyNA2/bqgTKVayYiuep2ROvOLTfRJzYQcyYvUa1DQMebpQTlcJf5HOzAvazqovZz5j2lrXrbmrtTwpG4oBS1A1NqLWvmK/Tj3AvnKIqrX2DGMI+34JNZq+zT6O7Z7jxflnw3bZACAoC5YAer4v0QjQfObi8Uh0yotNHjU2KwIDAQAB", pwd)));
				//登录类型
				params.add(new BasicNameValuePair("LoginType", MyRSA.MyEncode("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC9jJJyNA2/bqgTKVayYiuep2ROvOLTfRJzYQcyYvUa1DQMebpQTlcJf5HOzAvazqovZz5j2lrXrbmrtTwpG4oBS1A1NqLWvmK/Tj3AvnKIqrX2DGMI+34JNZq+zT6O7Z7jxflnw3bZACAoC5YAer4v0QjQfObi8Uh0yotNHjU2KwIDAQAB", "1")));
				try {
					// The response code picks the branch in mHandler1. If this call throws,
					// nothing is posted and the activity stays open.
					InternetReturn ir1=InternetRequest.MyInternet("http://accounting.example/AppAction!Login.xhtml", params);
					if(!FirstActivity.this.isFinishing()) mHandler1.obtainMessage(ir1.getWhat(), ir1.getReturns()).sendToTarget();   
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};
	
	@SuppressLint("HandlerLeak")
	private Handler mHandler2 = new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			// Code 0 shows the response text. Code 1 parses the update info into updatewhat and
			// updatereturns. Any other code stores nothing, so updatewhat keeps the -1 set in
			// onCreate.
			switch(msg.what){
				case 0:
					Toast.makeText(getApplicationContext(), msg.obj.toString(), Toast.LENGTH_SHORT).show();
					break;
				case 1:
					Gson gson = new Gson();
					Type listType = new TypeToken<UpdateForAndroid>() {}.getType();
					System.out.println("msg.obj.toString()="+msg.obj.toString());
					UpdateForAndroid ufa = new UpdateForAndroid();
					ufa=gson.fromJson(msg.obj.toString(), listType);
					edit.putInt("updatewhat", ufa.getNeedupdate());
					edit.putString("updatereturns", ufa.getUpdateurl());
					edit.commit();
					break;
			}
			// Runs for every code, so the advert step follows the version check whatever its
			// result.
			mthread2 = new Thread(runnable1);
			mthread2.start();
		};
	};
	
	@SuppressLint("HandlerLeak")
	private Handler mHandler1 = new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			Intent intent=new Intent();
			switch(msg.what){
				case 0x0://无网络         跳转到主界面    2
					// Clears the login state and uses phoneisnull 2, the same value used when no
					// credentials are saved.
					System.out.println("QQQQQQQQQQQQQQQQQQQQQQQQQQQQQQQQQQQ");
					Toast.makeText(getApplicationContext(), msg.obj.toString(), Toast.LENGTH_SHORT).show();
					edit.putInt("islogin",0);
					edit.putInt("phoneisnull",2);
					edit.commit(); 
					intent.setClass(FirstActivity.this , MainActivity.class);//无网络 跳转到主界面
					Log.e("2016-4-28", "2  无连接");
					startActivity(intent);
					finish();
					break;
				case 0x1://连接成功    这个里面包含密码正确与错误   
					Gson gson = new Gson();
					Type listType = new TypeToken<User>() {}.getType();
					User usee = new User();
					usee=gson.fromJson(msg.obj.toString(), listType);
					
					if(usee.getIsLogin()==1){//成功登录
						edit.putString("user", users);
						edit.putString("username", username);
						edit.putString("pwd", pwd);
						edit.putString("phone", phone);
						edit.putString("mail", mail);
						// Restores the value read in onCreate, undoing the reset to 0 made there.
						edit.putInt("islogin",islogin);
						edit.putString("guid", usee.getGuid());
						edit.putString("isDownLoad", "yes");
						edit.putString("isSubjectDownLoad", "yes");
						
						// xx only feeds the log below. It gets the same value as phoneisnull: 1
						// when a phone is stored, 0 when none is.
						int xx = 2;
						if(phone != null && !"".equals(phone)){//电话不为空
							xx = 1;
							edit.putInt("phoneisnull",1);//电话不为空
						}else{
							xx = 0;
							edit.putInt("phoneisnull",0);//电话为空
						}
						edit.commit();
						Log.e("???islogin", islogin+"");
						Log.e("2016-4-28", xx+" 正常登录");
						intent.setClass(FirstActivity.this, MainActivity.class);
						startActivity(intent);
						finish();
					}else{
						// Rejected credentials. Every stored account value is blanked, so the next
						// launch takes the empty-credentials path.
						edit.putString("user", "");
						edit.putString("username", "");
						edit.putString("pwd", "");
						edit.putString("phone", "");
						edit.putString("mail", "");
						edit.putInt("islogin",0);
						edit.putString("guid", "");
						edit.putString("isDownLoad", "yes");
						edit.putString("isSubjectDownLoad", "yes");
						
						edit.putInt("phoneisnull",2);
						edit.commit();
						Log.e("2016-4-28", "2 密码被修改");
						intent.setClass(FirstActivity.this , MainActivity.class);
						startActivity(intent);
						finish();
						// Uses the application context, which stays valid after the finish() call
						// above.
						Toast.makeText(getApplicationContext(), usee.getLoginerrortext(), Toast.LENGTH_SHORT).show();
					}
					break;
				default:
					break;
			}
		};
	};
	
}
