/*
 * Turns a JSON list of video items, passed in as fragment arguments, into a list of chapters:
 * items are grouped by zsdguid, and each group is named through ExeDao. Tapping a chapter row
 * expands or collapses a nested list of its unit titles. Tapping a unit shows a full-screen popup,
 * builds a PlayActivity intent with playback parameters and a saved-progress string, then starts a
 * thread that posts the unit's jyid and the stored guid to the server. mHandler receives the reply
 * on the main thread, and either shows a toast or adds the reply as "jy" and starts the player,
 * dismissing the popup in both cases.
 */
package com.sn.account.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.Encryption.MyRSA;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.letv.simple.utils.LetvParamsUtils;
import com.sn.account.R;
import com.sn.account.adapter.ListViewAdapter;
import com.sn.account.adapter.ListViewItemListViewAdapter;
import com.sn.account.adapter.ListViewItemVideoAdapter;
import com.sn.account.bean.ChapUnitBean_chap;
import com.sn.account.bean.ChapUnitBean_unit;
import com.sn.account.bean.InternetReturn;
import com.sn.account.bean.VideoListItemBean;
import com.sn.account.dao.ExeDao;
import com.sn.account.utils.InternetRequest;
import com.sn.account.utils.MyListViewHight;
import com.sn.account.video.PlayActivity;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class VideoListItemFragment extends Fragment {

    private ListView list;
    /**
     * Display names of the distinct zsdguid groups, in first-seen order; the index is shared with
     * units, bting and als.
     */
    private String[] chaps;
    /**
     * For each chapter, the titles of its items in videoItems order.
     */
    private String[][] units;
    /**
     * Expansion state per chapter row: 0 means collapsed, 1 means expanded.
     */
    private int[]  bting;
    private ArrayList<VideoListItemBean> videoItems;
    private ExeDao exeDao;
    ArrayList<ChapUnitBean_chap> als;
    ArrayList<ChapUnitBean_unit> alu;
    private String user;
    /**
     * Built when a unit is tapped; mHandler case 1 adds "jy" to it later and starts it, so it must
     * be built before the thread is started.
     */
    private Intent intents; 
	/**
	 * All unit titles flattened chapter by chapter, while videoItems keeps JSON order; the unit
	 * click code reads both lists at the same offsets.
	 */
	private ArrayList<String> contentList=new ArrayList<String>();
    /**
     * Titles of the last expanded chapter, indexed by row position in its nested list.
     */
    private ArrayList<String> contentList1=new ArrayList<String>();
    private ArrayList<VideoListItemBean> selectedItems;
    /**
     * Written by getJyid just before the thread starts and read by runnable on that thread.
     */
    private String handoutID;
    /**
     * While non-null, further unit taps are ignored; only mHandler cases 0 and 1 clear it.
     */
    private PopupWindow popwindow = null;
    private View pop = null;
    
    private SharedPreferences share;
	private SharedPreferences.Editor edit;

	/**
	 * Runs on a worker thread. On any exception the error is only printed and no message reaches
	 * mHandler.
	 */
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			List<NameValuePair> params1 = new ArrayList<NameValuePair>();
	        // handoutID and the stored guid are each passed through MyRSA.MyEncode with the same
	        // string before being sent as "jyid" and "UserGUID".
	        params1.add(new BasicNameValuePair("jyid", MyRSA.MyEncode("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC9jJJyNA2/bqgTKVayYiuep2ROvOLTfRJzYQcyYvUa1DQMebpQTlcJf5HOzAvazqovZz5j2lrXrbmrtTwpG4oBS1A1NqLWvmK/Tj3AvnKIqrX2DGMI+34JNZq+zT6O7Z7jxflnw3bZACAoC5YAer4v0QjQfObi8Uh0yotNHjU2KwIDAQAB", handoutID)));
            params1.add(new BasicNameValuePair("UserGUID", MyRSA.MyEncode("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC9jJJyNA2/bqgTKVayYiuep2ROvOLTfRJzYQcyYvUa1DQMebpQTlcJf5HOzAvazqovZz5j2lrXrbmrtTwpG4oBS1A1NqLWvmK/Tj3AvnKIqrX2DGMI+34JNZq+zT6O7Z7jxflnw3bZACAoC5YAer4v0QjQfObi8Uh0yotNHjU2KwIDAQAB",share.getString("guid", ""))));
            try {
				InternetReturn ir1 = InternetRequest.MyInternet("http://notes-server.example/AppAction!getNotes.xhtml", params1);
				//将返回的信息处理后传到主线程
            	mHandler.obtainMessage(ir1.getWhat(),ir1.getReturns()).sendToTarget();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Created on the fragment's thread, so handleMessage runs on the UI thread and can use
	 * getActivity and the popup.
	 */
	private Handler mHandler = new Handler() {
        
		public void handleMessage(Message msg) { 
			
			switch (msg.what) {
			// Failure reply: msg.obj text is shown as a toast and no player is started.
			case 0:
				Toast.makeText(getActivity(), msg.obj.toString(), Toast.LENGTH_SHORT).show();
                if (popwindow != null) { 
                    popwindow.dismiss(); 
                    popwindow = null; 
                } 
				break;
			// Success reply: the returned text is attached to the intent prepared in the unit
			// click.
			case 1:
				System.out.println(msg.obj.toString());
                intents.putExtra("jy", msg.obj.toString());
				getActivity().startActivity(intents);
                if (popwindow != null) { 
                    popwindow.dismiss(); 
                    popwindow = null; 
                } 
				break;
			// Other codes leave the popup open.
			default:
				break;
			}
	 	}
	};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Both "guid" and the saved progress values are kept here.
        share=super.getActivity().getSharedPreferences("Shared", Context.MODE_PRIVATE);
        edit = share.edit();
    	View rootView = inflater.inflate(R.layout.videolist_fragment, container, false);
        list=(ListView) rootView.findViewById(R.id.videolist_list);
        Bundle bundle = getArguments();
        // "arg1" is passed only to the adapter used when a chapter collapses; "arg2" holds the
        // JSON item list.
        user = bundle.getString("arg1", "");
        String json = bundle.getString("arg2", "");
        Gson g=new Gson();
        Type type=new TypeToken<ArrayList<VideoListItemBean>>(){}.getType();
        videoItems = g.fromJson(json, type);
        //积子节点
        exeDao=new ExeDao(getActivity());
        // x counts earlier matches, and a zsdguid is added only when x is 0. For example, A,B,A,C
        // gives alschap [A,B,C].
        ArrayList<String> alschap=new ArrayList<String>();
        int x = 0;
        for (int i=0;i<videoItems.size();i++) {
			String string = videoItems.get(i).getZsdguid();
			if(alschap.size()!=0){
				for(int j=0;j<alschap.size();j++){
					if(string.equals(alschap.get(j))){
						x++;
					}
				}
				if(x==0){
					alschap.add(string);
				}
			}else{
				alschap.add(string);
			}
			x=0;
		}
        
        for(int i=0;i<alschap.size();i++){
        }
        chaps=new String[alschap.size()];
        for(int i=0;i<alschap.size();i++){
        	String string = alschap.get(i);
        	chaps[i] = exeDao.getName(string);
        	System.out.println("chaps["+i+"] = "+chaps[i]);
        }
        units = new String[alschap.size()][];
        // s is rebuilt after every item, so the final assignment holds all matching titles. For
        // example, items A:t1, B:t2, A:t3 give units[0]=[t1,t3] and units[1]=[t2].
        for (int i = 0;i<alschap.size();i++) {
        	ArrayList<String> al = new ArrayList<String>();
        	for(int j=0;j<videoItems.size();j++){
        		String string = alschap.get(i);
            	if(string.equals(videoItems.get(j).getZsdguid())){
            		al.add(videoItems.get(j).getTitle());
            	}
            	String s[] = new String[al.size()];
            	for(int m=0;m<al.size();m++){
            		s[m]=al.get(m);
            	}
            	units[i] = s;
        	}
        	
        }
        
        // For the example above, contentList becomes [t1,t3,t2].
        for(int k=0;k<chaps.length;k++){
        	for(int k2=0;k2<units[k].length;k2++){
        		contentList.add(units[k][k2]);
        	}
        }
        // Each unit pairs its title with exeDao.getGuid(title).
        als = new ArrayList<ChapUnitBean_chap>();
        for(int i=0;i<chaps.length;i++){
        	alu=new ArrayList<ChapUnitBean_unit>();
        	for(int j=0;j<units[i].length;j++){
        		alu.add(new ChapUnitBean_unit(units[i][j],exeDao.getGuid(units[i][j])));
        	}
        	als.add(new ChapUnitBean_chap(chaps[i], alu));
        }
        // With no chapters, the view is returned with no adapter and no click listener.
        if(als.size()!=0){
            ListViewAdapter mAdapter=new ListViewAdapter(getActivity(), als);
            list.setAdapter(mAdapter);
        }else{
        	return rootView;
        }
        //控制展开关闭
        bting=new int[als.size()];
        for(int i=0;i<als.size();i++){
        	bting[i]=0;
        }
        
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				
				// This local list is the nested ListView inside the tapped chapter row, not the
				// field.
				ListView list=(ListView) arg1.findViewById(R.id.item_listview);
				  ImageView iv=(ImageView) arg1.findViewById(R.id.item_iv);
			
                  if(bting[arg2]==0){
        
                  	for(int i=0;i<als.size();i++){
                  		
                	}
                    
                          // Both lists are replaced on each expansion, so unit taps always use the
                          // most recently expanded chapter.
                          selectedItems = new ArrayList<VideoListItemBean>();
                          contentList1 = new ArrayList<String>();
                          int iii=0;
                          // iii is the count of units in earlier chapters. For example, sizes
                          // [2,1] and arg2=1 give iii=2, so items 2..2 are taken.
                          for(int i=0;i<arg2;i++){
                        	  iii=iii+als.get(i).getUnit().size();
                          }
                          for(int i=0;i<als.get(arg2).getUnit().size();i++){
                               selectedItems.add(videoItems.get(iii+i));
                               contentList1.add(contentList.get(iii+i));
                          }
                  	
                  	iv.setBackgroundResource(R.drawable.zj_close);
                  	
                  	final ListViewItemVideoAdapter lvilva=new ListViewItemVideoAdapter(getActivity(), als.get(arg2).getUnit());
                  	list.setAdapter(lvilva);
                  	list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                          
                		@Override
						public void onItemClick(AdapterView<?> arg0, View arg1,
								int arg2, long arg3) {
                			 
                			 /**********************popwindow有关***************************/
                			 if (popwindow == null) {
 								LayoutInflater inflater = LayoutInflater.from(getActivity());
 								pop = inflater.inflate(R.layout.popdoing, null);
 								popwindow = new PopupWindow(pop);
 								popwindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
 								popwindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
 								popwindow.showAtLocation(pop, Gravity.CENTER, 0, 0);
	                			 String vu="";
	                			 String uu="";
	                			 intents=new Intent(getActivity(), PlayActivity.class);
	                			 for(int j=0;j<selectedItems.size();j++){
	                				 // Items are matched by title; if titles repeat, the last
	                				 // match sets uu, vu and the "string" extra.
	                				 if(selectedItems.get(j).getTitle().equals(contentList1.get(arg2))){
	                					 uu=selectedItems.get(j).getVideo_userid();
	                        	         vu=selectedItems.get(j).getVideo_unique();
	                        	         String pcbh = selectedItems.get(j).getPcbh();
	                        	         String videoguid = selectedItems.get(j).getJyid();
	                        	         String classid = selectedItems.get(j).getClassid();
	                        	         String yxduration = selectedItems.get(j).getYxduration();

	                        	         // The key is guid#classid#pcbh#videoguid, and -1 means
	                        	         // nothing is stored. A stored int replaces yxduration in
	                        	         // the string passed to the player.
	                        	         String key = share.getString("guid", "")+"#"+classid+"#"+pcbh+"#"+videoguid;
	                        	         // The result is -1 when no progress was saved under this
	                        	         // key.
	                        	         int xxx = share.getInt(key, -1);
	                					 if(xxx==-1){
	       	                       			intents.putExtra("string", key+"#"+yxduration);        	
	       	                        	 }else{
	       	                       			intents.putExtra("string", key+"#"+xxx);      			
	       	                        	 	// The saved progress is removed once it has been
	       	                        	 	// handed to the player, so it is used only once.
	       	                        	 	edit.remove(key);
	       	                        	 	edit.commit();
	       	                        	 }
	                				 }
	                			}
								// uu and vu stay empty when no title matched.
								Bundle bundle=LetvParamsUtils.setVodParams(uu, vu, "", "YOUR_LETV_P_ID", "", false);
								intents.putExtra("data", bundle);
	                			getJyid(arg2);
 							}
                			   
                      }

						// Looks up the jyid by title in the same way, with the last match winning,
						// stores it in handoutID and only then starts the request thread.
						private void getJyid(int n) {
							String jyid="";
							System.out.println("alv.size() = "+selectedItems.size());
							for(int i=0;i<selectedItems.size();i++){
								System.out.println("alv.get(j).getTitle() = "+selectedItems.get(i).getTitle()+"   s = "+contentList1.get(n));
								if(selectedItems.get(i).getTitle().equals(contentList1.get(n))){
									jyid = selectedItems.get(i).getJyid();
								}
							}
							System.out.println("jyid = "+jyid);
							handoutID = jyid;
							Thread thread = new Thread(runnable);
							thread.start();
						}
                	});
                 	// The nested list's height is recomputed so all of its rows show inside the
                 	// outer row.
                 	MyListViewHight.setListViewHeightBasedOnChildrenSetTlement(list,lvilva);
                  	bting[arg2]=1;

                   
                  }else{
                  	
                  	iv.setBackgroundResource(R.drawable.zj_open);
                  	
                  	// Collapsing swaps in an adapter over an empty unit list, which hides the
                  	// nested rows.
                  	ListViewItemListViewAdapter lvilva=new ListViewItemListViewAdapter(getActivity(), new ArrayList<ChapUnitBean_unit>(),user);
                  	list.setAdapter(lvilva);
                  	MyListViewHight.setListViewHeightBasedOnChildrenSetTlement(list,lvilva);
                  	bting[arg2]=0;
                   }
                  // Scrolls the outer list so the tapped chapter row is kept in view.
                  list.setSelection(arg2);
			}
        	
        });
        
        return rootView;
    }
    
	/**
	 * Does nothing beyond the base class; all setup happens in onCreateView.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
}
