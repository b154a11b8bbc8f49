/*
 * Builds one ViewPager page per question in epb.getAltb() for reviewing a finished paper: the
 * question text, the user's answer from sss, the correct answer and the explanation.
 * instantiateItem creates each page, adds it to the container and returns it as its own key;
 * isViewFromObject compares that key by identity, and destroyItem removes the page. sss and pfstr
 * are read by page position, so both must be at least as long as the question list.
 */
package com.sn.account.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sn.account.R;
import com.sn.account.bean.ExaminationPaperBean;
import com.sn.account.bean.TminfoBean;

public class ViewPagerAnalysisAdapter extends PagerAdapter {

	private ExaminationPaperBean epb;
	private Activity activity;
	/**
	 * User's answer per question; for types 4 and 5 it holds several parts joined by "♂". A pfstr
	 * value of 1 gives that question's page a green background.
	 */
	private String[] sss;
	private int[] pfstr;
	
	public ViewPagerAnalysisAdapter(Activity activity,
			ExaminationPaperBean epb,String[] sss,int[] pfstr) {
		this.activity = activity;
		this.epb = epb;
		this.sss=sss;
		this.pfstr=pfstr;
	}

	@Override
	public int getCount() {
		return epb.getAltb().size();
	}

	@Override
	public void destroyItem(ViewGroup collection, int position, Object object) {
		collection.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// 判断是否由对象生成界面,如果是则返回true;否则返回false
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		View view = activity.getLayoutInflater().inflate(R.layout.analysis_viewpager, null);
				
		TextView questionstate = (TextView) view.findViewById(R.id.analysis_question_state);
		questionstate.setText("【"+epb.getAltb().get(position).getTxname()+"】");
		
		WebView wvcontext = (WebView) view.findViewById(R.id.analysis_context);
		// The question HTML is passed as a string with about:blank as the base URL, not loaded
		// from an address.
		wvcontext.loadDataWithBaseURL("about:blank",epb.getAltb().get(position).getTxt(), "text/html", "UTF-8", null);
		wvcontext.getSettings().setDefaultFontSize(15);
		
		LinearLayout layout = (LinearLayout) view.findViewById(R.id.analysis_layout);		
		
		TextView tv_mine = (TextView) view.findViewById(R.id.analysis_mine);
		TextView tv_right = (TextView) view.findViewById(R.id.analysis_right);
		// Only the iteration where i equals position does anything, so this loop handles the
		// current question alone.
		for(int i =0;i<epb.getAltb().size();i++){
			if(i == position){
				// txid picks how answers show: 1 and 2 show the stored strings, with "未做答" (not
				// answered) for an empty answer; 3 maps "1" to yes (是) and anything else to no
				// (否); 4 and 5 list numbered parts. Any other number leaves both answer fields as
				// the layout had them, and a non-numeric txid throws NumberFormatException.
				switch (Integer.valueOf(epb.getAltb().get(i).getTxid())) {
				case 1:
					if("".equals(sss[i])){
						tv_mine.setText("未做答");
					}else{
						tv_mine.setText(sss[i]);
					}
					tv_right.setText(epb.getAltb().get(position).getBd());
					break;
				case 2:
					if("".equals(sss[i])){
						tv_mine.setText("未做答");
					}else{
						tv_mine.setText(sss[i]);
					}
					tv_right.setText(epb.getAltb().get(position).getBd());
					break;
				case 3:
					if("".equals(sss[i])){
						tv_mine.setText("未做答");
					}else if("1".equals(sss[i])){
						tv_mine.setText("是");
					}else{
						tv_mine.setText("否");
					}
					if("1".equals(epb.getAltb().get(position).getBd())){
						tv_right.setText("是");
					}else{
						tv_right.setText("否");
					}
					break;
				case 4:
					String s2="";
					// Splitting with limit -1 keeps empty parts, so "x♂♂y" gives "(1) x", "(2) "
					// and "(3) y" separated by blank lines. "♂♂♂♂" splits into five empty parts
					// and is shown as unanswered.
					for(int  j =0;j<sss[i].split("♂", -1).length;j++){
						if(j==0){
							s2 = "("+(j+1)+") "+sss[i].split("♂", -1)[j];
						}else{
							s2 += "\n\n"+"("+(j+1)+") "+sss[i].split("♂", -1)[j];
						}
					}
					if("♂♂♂♂".equals(sss[i])){
						tv_mine.setText("未做答");
					}else{
						tv_mine.setText(""+s2);
					}
					String right4="";
					// The correct answer is split the same way but indexed by the user's part
					// count, so getBd must have at least that many parts.
					for(int  j =0;j<sss[i].split("♂", -1).length;j++){
						if(j==0){
							right4 = "("+(j+1)+") "+epb.getAltb().get(position).getBd().split("♂", -1)[j];
						}else{
							right4 += "\n\n"+"("+(j+1)+") "+epb.getAltb().get(position).getBd().split("♂", -1)[j];
						}
					}
					tv_right.setText(right4);	
					break;
				case 5:
					// Shown the same way as type 4.
					String s4="";
					for(int  j =0;j<sss[i].split("♂", -1).length;j++){
						if(j==0){
							s4 = "("+(j+1)+") "+sss[i].split("♂", -1)[j];
						}else{
							s4 += "\n\n"+"("+(j+1)+") "+sss[i].split("♂", -1)[j];
						}
					}
					if("♂♂♂♂".equals(sss[i])){
						tv_mine.setText("未做答");
					}else{
						tv_mine.setText(""+s4);
					}
					String right="";
					for(int  j =0;j<sss[i].split("♂", -1).length;j++){
						if(j==0){
							right = "("+(j+1)+") "+epb.getAltb().get(position).getBd().split("♂", -1)[j];
						}else{
							right += "\n\n"+"("+(j+1)+") "+epb.getAltb().get(position).getBd().split("♂", -1)[j];
						}
					}
					tv_right.setText(right);
					
					break;
				default:
					break;
				}
			}
		}
			
		
		// The green and red colors have alpha 0x33. The page is green when pfstr marks the
		// question, red when it was answered ("" and "♂♂♂♂" count as unanswered) without that
		// mark, and opaque gray otherwise.
		if(pfstr[position]==1){
			layout.setBackgroundColor(0x3300ff00);
		}else if(!"".equals(sss[position]) && !"♂♂♂♂".equals(sss[position])){
			System.out.println("??");
			layout.setBackgroundColor(0x33ff0000);
		}else{
			System.out.println("!!");
			layout.setBackgroundColor(0xffd6d6d6);
		}
		
		
		
		WebView wvanalysis = (WebView) view.findViewById(R.id.analysis_web);
		// The explanation HTML loads the same way as the question text, at the same font size.
		wvanalysis.loadDataWithBaseURL("about:blank",epb.getAltb().get(position).getJxtxt(), "text/html", "UTF-8", null);
		wvanalysis.getSettings().setDefaultFontSize(15);
		
		container.addView(view);
		return view;
	}
	
}
