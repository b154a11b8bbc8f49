/*
 * Builds one ViewPager page per exam question. Each page shows the question HTML in a WebView and
 * lays out answer controls chosen by the question's type code, writing the answers into the shared
 * array sss with one slot per question. Choice and true/false images update sss as soon as they
 * are tapped, and type 4 hands its slot to ExamAdapter1. Type 5 builds numbered parts, either a
 * plain edit field or debit/credit rows, and stores them only when the page's save TextView is
 * clicked; that click serialises every part back into one ♂-joined string. Debit/credit rows carry
 * add and delete buttons, a 借/贷 radio group whose tag holds the direction, and a subject TextView
 * that opens a popup picker walking ExeDao's subject tree across up to four levels.
 */
package com.sn.account.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.sn.account.R;
import com.sn.account.bean.ExaminationPaperBean;
import com.sn.account.bean.JSFXBean;
import com.sn.account.bean.SubView;
import com.sn.account.bean.TminfoBean;
import com.sn.account.dao.ExeDao;
import com.sn.account.utils.MyListViewHight;
import com.sn.account.utils.RegularUtil;

import java.util.ArrayList;

public class ViewPagerExamAdapter extends PagerAdapter {
	private Activity activity;
	private ExaminationPaperBean epb;
	/**
	 * One answer per question, indexed like epb.getAltb(). The constructor keeps the caller's
	 * array reference, so every write here is visible to the caller and to getSSS. Formats by
	 * type: "A".."D", a comma list such as "A,C", "1"/"0", or ♂-joined parts.
	 */
	private String[] sss;
	/**
	 * Option image ids; index 0–3 stands for options A–D, and for true/false index 0 is "1" and
	 * index 1 is "0".
	 */
	private int[] id = { R.id.exam_item_img1, R.id.exam_item_img2,
			R.id.exam_item_img3, R.id.exam_item_img4 };
	/**
	 * Selected drawable for each option index, paired with id by position.
	 */
	private int[] src2 = { R.drawable.btn_radio_select_a,
			R.drawable.btn_radio_select_b, R.drawable.btn_radio_select_c,
			R.drawable.btn_radio_select_d };
	/**
	 * Unselected drawable for each option index; handlers swap between src1 and src2 at the same
	 * index.
	 */
	private int[] src1 = { R.drawable.btn_radio_nomal_a,
			R.drawable.btn_radio_nomal_b, R.drawable.btn_radio_nomal_c,
			R.drawable.btn_radio_nomal_d };
	/**
	 * Comma-joined path of subject names picked so far in the popup, e.g. "X,Y"; it is reset to ""
	 * once a leaf subject is written back.
	 */
	private String temp = "";
	/**
	 * Popup state shared by every OCLL instance: each opening overwrites pop, popwindow, exeDao,
	 * lv1 and mAdapter, and the item and back listeners read whatever values are current.
	 */
	private View pop;
	private PopupWindow popwindow;
	private ExeDao exeDao;
	private ListView lv1;
	private KMAdapter mAdapter;

	public ViewPagerExamAdapter(Activity activity,
			ExaminationPaperBean epb, String[] sss) {
		super();
		this.activity = activity;
		this.epb = epb;
		new ArrayList<JSFXBean>();
		this.sss = sss;
	}

	@Override
	public int getCount() {
		// One page per question in the paper's question list.
		return epb.getAltb().size();
	}

	@Override
	public void destroyItem(ViewGroup collection, int i, Object view) {
		// The object passed in is the page view returned by instantiateItem, so it can be removed
		// directly.
		collection.removeView((View) view);
	}

	@Override
	public boolean isViewFromObject(View view, Object obj) {
		// Pages are identified by their own root view, matching what instantiateItem returns.
		return view == obj;
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = activity.getLayoutInflater().inflate(
				R.layout.exam_viewpager, null);
		TextView questionstate = (TextView) view
				.findViewById(R.id.exam_question_state);
		LinearLayout layout123 = (LinearLayout) view
				.findViewById(R.id.exam_item_l2_123);
		LinearLayout layout4 = (LinearLayout) view
				.findViewById(R.id.exam_item_l2_4);
		LinearLayout layout5 = (LinearLayout) view
				.findViewById(R.id.exam_item_l2_5);
		questionstate.setText("【" + epb.getAltb().get(position).getTxname()
				+ "】");
		WebView wvcontext = (WebView) view.findViewById(R.id.exam_context);
		// Returning true consumes the long press, so the WebView does nothing on a long press.
		wvcontext.setOnLongClickListener(new OnLongClickListener() {
			public boolean onLongClick(View v) {
				return true;
			}
		});

		TextView shi = (TextView) view.findViewById(R.id.exam_item_shi);
		TextView fou = (TextView) view.findViewById(R.id.exam_item_fou);
		WebSettings webSettings = wvcontext.getSettings();
		// JavaScript is enabled before the load below so that the appended script actually runs.
		webSettings.setJavaScriptEnabled(true);

		// Sets every table in the question HTML to full width and automatic height; it is appended
		// after the question text so the tables already exist when it runs.
		String s = "<script type=\"text/javascript\">var tables = document.getElementsByTagName('table');"
				+ "for(var i = 0; i<tables.length; i++){tables[i].style.width = '100%';tables[i].style.height = 'auto';"
				+ "}</script>";
		wvcontext.loadDataWithBaseURL("about:blank", epb.getAltb().get(
				position)
				.getTxt() + " " + s, "text/html", "UTF-8", null);
		webSettings.setDefaultFontSize(15);
		// 选择题选项图标初始化
		ImageView[] iv = new ImageView[4];
		// iv[m] pairs with id[m], so iv index 0–3 means option A–D.
		for (int m = 0; m < iv.length; m++) {
			iv[m] = (ImageView) view.findViewById(id[m]);
		}
		// Only the pass where i equals position does anything, so each branch runs once and i and
		// position name the same question.
		for (int i = 0; i < epb.getAltb().size(); i++) {
			if (i == position) {
				switch (Integer.valueOf(epb.getAltb().get(position)
						.getTxid())) {
				// Single choice: only the stored letter is switched to its selected image; the
				// other images keep the layout's default.
				case 1:
					layout123.setVisibility(View.VISIBLE);
					// 设置答案
					if (sss[i] != null && !"".equals(sss[i])) {
						if ("A".equals(sss[i]))
							iv[0].setImageResource(src2[0]);
						else if ("B".equals(sss[i]))
							iv[1].setImageResource(src2[1]);
						else if ("C".equals(sss[i]))
							iv[2].setImageResource(src2[2]);
						else if ("D".equals(sss[i]))
							iv[3].setImageResource(src2[3]);
					}

					for (int j = 0; j < iv.length; j++) {
						// The tag encodes type#option#question, e.g. "1#2#5" for option C of
						// question 5; the handler splits it on "#" to recover both indices.
						iv[j].setTag("1#" + j + "#" + i);
						iv[j].setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								int j = Integer.valueOf(v.getTag().toString()
										.split("#")[1]);
								int k = Integer.valueOf(v.getTag().toString()
										.split("#")[2]);
								// The sibling images are found through the tapped view's parent,
								// so all four option images must share one parent layout.
								LinearLayout view = (LinearLayout) v
										.getParent();
								ImageView[] iv = new ImageView[4];
								for (int l = 0; l < iv.length; l++) {
									iv[l] = (ImageView) view
											.findViewById(id[l]);

								}
								// Each choice sets one image to selected and resets the other
								// three, so exactly one option shows as picked.
								switch (j) {
								case 0:
									sss[k] = "A";
									iv[0].setImageResource(src2[0]);
									iv[1].setImageResource(src1[1]);
									iv[2].setImageResource(src1[2]);
									iv[3].setImageResource(src1[3]);
									break;
								case 1:
									sss[k] = "B";
									iv[0].setImageResource(src1[0]);
									iv[1].setImageResource(src2[1]);
									iv[2].setImageResource(src1[2]);
									iv[3].setImageResource(src1[3]);
									break;
								case 2:
									sss[k] = "C";
									iv[0].setImageResource(src1[0]);
									iv[1].setImageResource(src1[1]);
									iv[2].setImageResource(src2[2]);
									iv[3].setImageResource(src1[3]);
									break;
								case 3:
									sss[k] = "D";
									iv[0].setImageResource(src1[0]);
									iv[1].setImageResource(src1[1]);
									iv[2].setImageResource(src1[2]);
									iv[3].setImageResource(src2[3]);
									break;
								}
							}
						});

					}
					break;
				// Multiple choice: the answer is a set of letters.
				case 2:
					layout123.setVisibility(View.VISIBLE);
					// 设置答案
					if (sss[i] != null && !"".equals(sss[i])) {
						// contains is used instead of equality because a stored answer such as
						// "A,C" must highlight both A and C.
						if (sss[i].contains("A"))
							iv[0].setImageResource(src2[0]);
						if (sss[i].contains("B"))
							iv[1].setImageResource(src2[1]);
						if (sss[i].contains("C"))
							iv[2].setImageResource(src2[2]);
						if (sss[i].contains("D"))
							iv[3].setImageResource(src2[3]);
					}
					for (int j = 0; j < iv.length; j++) {
						iv[j].setTag("2#" + j + "#" + i);
						iv[j].setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								int j = Integer.valueOf(v.getTag().toString()
										.split("#")[1]);
								int k = Integer.valueOf(v.getTag().toString()
										.split("#")[2]);
								// Each tap toggles one letter: it is removed if present, otherwise
								// appended, and only the tapped image changes.
								switch (j) {
								case 0:
									if (sss[k].contains("A")) {
										sss[k] = sss[k].replace("A", "");
										((ImageView) v)
												.setImageResource(src1[0]);
									} else {
										sss[k] = sss[k] + "A";
										((ImageView) v)
												.setImageResource(src2[0]);
									}
									System.out.println(sss[k]);
									break;
								case 1:
									if (sss[k].contains("B")) {
										sss[k] = sss[k].replace("B", "");
										((ImageView) v)
												.setImageResource(src1[1]);
									} else {
										sss[k] = sss[k] + "B";
										((ImageView) v)
												.setImageResource(src2[1]);
									}
									System.out.println(sss[k]);
									break;
								case 2:
									if (sss[k].contains("C")) {
										sss[k] = sss[k].replace("C", "");
										((ImageView) v)
												.setImageResource(src1[2]);
									} else {
										sss[k] = sss[k] + "C";
										((ImageView) v)
												.setImageResource(src2[2]);
									}
									System.out.println(sss[k]);
									break;
								case 3:
									if (sss[k].contains("D")) {
										((ImageView) v)
												.setImageResource(src1[3]);
										sss[k] = sss[k].replace("D", "");
									} else {
										sss[k] = sss[k] + "D";
										((ImageView) v)
												.setImageResource(src2[3]);
									}
									System.out.println(sss[k]);
									break;
								}
								// Normalise the answer to a sorted, comma-separated list
								String s = "";
								// Example: stored "A,C", tapping B gives "A,CB"; scanning A to D
								// yields "ABC", and the loop below turns it into "A,B,C".
								if (sss[k].contains("A"))
									s = s + "A";
								if (sss[k].contains("B"))
									s = s + "B";
								if (sss[k].contains("C"))
									s = s + "C";
								if (sss[k].contains("D"))
									s = s + "D";
								String ss = "";
								for (int l = 0; l < s.length(); l++) {
									if (l == s.length() - 1)
										ss += s.substring(l, l + 1);
									else
										ss += s.substring(l, l + 1) + ",";
								}
								sss[k] = ss;
								System.out.println("ssssssssssssssssssssssssss             "+ss);
							}
						});

					}
					break;
				// True/false uses only the first two images: the first stores "1", the second
				// stores "0".
				case 3:
					layout123.setVisibility(View.VISIBLE);
					shi.setVisibility(View.VISIBLE);
					fou.setVisibility(View.VISIBLE);

					// 设置答案
					if (sss[i] != null && !"".equals((sss[i]))) {
						if ("1".equals(sss[i]))
							iv[0].setImageResource(src2[0]);
						else if ("0".equals(sss[i]))
							iv[1].setImageResource(src2[1]);
					}

					// Only the first two images get listeners; the other two are hidden below.
					for (int j = 0; j < 2; j++) {
						iv[j].setTag("1#" + j + "#" + i);
						iv[j].setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								int j = Integer.valueOf(v.getTag().toString()
										.split("#")[1]);

								int k = Integer.valueOf(v.getTag().toString()
										.split("#")[2]);
								LinearLayout view = (LinearLayout) v
										.getParent();
								ImageView[] iv = new ImageView[4];
								for (int l = 0; l < iv.length; l++) {
									iv[l] = (ImageView) view
											.findViewById(id[l]);

								}
								// Picking one side clears the other, so the answer is always a
								// single "1" or "0".
								switch (j) {
								case 0:
									sss[k] = "1";
									iv[0].setImageResource(src2[0]);
									iv[1].setImageResource(src1[1]);
									break;
								case 1:
									sss[k] = "0";
									iv[0].setImageResource(src1[0]);
									iv[1].setImageResource(src2[1]);
									break;
								}
							}
						});

					}
					iv[2].setVisibility(View.GONE);
					iv[3].setVisibility(View.GONE);
					break;
				// The adapter is given the current answer and position, and its getString result
				// replaces the stored answer before the list is bound.
				case 4:
					layout5.setVisibility(View.VISIBLE);
					ListView lv = (ListView) view.findViewById(R.id.exam_option);
					ExamAdapter1 mAdapter1 = new ExamAdapter1(this, activity,
							sss[position], position);
					sss[position] = mAdapter1.getString();

					lv.setAdapter(mAdapter1);
					MyListViewHight
							.setListViewHeightBasedOnChildrenSetTlement(lv,
									mAdapter1);
					break;
				// Multi-part question: bd holds one template segment per part, and the stored
				// answer holds one segment per part in the same order.
				case 5:
					layout4.setVisibility(View.VISIBLE);
					JSFXBean jb = new JSFXBean();
					jb.setPosition(position);
					LinearLayout layout = (LinearLayout) view
							.findViewById(R.id.exam_cal);
					System.out.println(epb.getAltb().get(position).getBd());
					// The -1 limit keeps empty trailing segments, so a part left blank still gets
					// its own row; bd needs at least as many segments as the answer.
					String[] bd = epb.getAltb().get(position).getBd()
							.split("♂", -1);
					// sss[position] must be non-null here, since it is split directly.
					String[] string = sss[position].split("♂", -1);

					TextView textView = (TextView) view
							.findViewById(R.id.exam_image1);
					for (int j = 0; j < string.length; j++) {
						System.out.println("bd[j]=" + bd[j]);
						boolean isjiedai = false;
						int n1 = bd[j].indexOf(("借"));
						int n2 = bd[j].indexOf(("贷"));
						// A part counts as a debit/credit part when its bd text contains 借 or 贷.
						// The save listener uses the same test, so the two checks must stay in step
						// or rows will be read with the wrong layout ids.
						if (n1 >= 0 || n2 >= 0) {
							isjiedai = true;
						}
						if (isjiedai) {
							View v = activity.getLayoutInflater().inflate(
									R.layout.jisuanfenxitipartjiedai, null);
							TextView tv = (TextView) v
									.findViewById(R.id.jisuanfenxitipartjiedai_tv);
							LinearLayout layoutadd = (LinearLayout) v
									.findViewById(R.id.jisuanfenxitipartjiedai_layout);
							// Parts are labelled from 1, e.g. "(1)", "(2)".
							tv.setText("(" + (j + 1) + ")");
							// An empty part still gets one blank row, with its direction tag set
							// to "" until a radio button is chosen.
							if (string[j].length() == 0) {
								View vv = activity
										.getLayoutInflater()
										.inflate(
												R.layout.item_jisuanfenxitijiedai,
												null);
								RadioGroup group = (RadioGroup) vv
										.findViewById(R.id.item_jisuanfenxitijiedai_radiogroup);
								TextView tvv = (TextView) vv
										.findViewById(R.id.item_jisuanfenxitijiedai_tv);
								ImageView add = (ImageView) vv
										.findViewById(R.id.item_jisuanfenxitijiedai_addimg);
								ImageView del = (ImageView) vv
										.findViewById(R.id.item_jisuanfenxitijiedai_delimg);
								// SubView pairs the row with its container so the delete handler
								// can remove exactly this row.
								SubView sv1 = new SubView();
								sv1.setParentlayout(layoutadd);
								sv1.setNeedremoveview(vv);
								add.setTag(layoutadd);
								del.setTag(sv1);
								group.setOnCheckedChangeListener(new RadioCheckedListener());
								group.setTag("");
								add.setOnClickListener(new OCLSubAdd());
								del.setOnClickListener(new OCLSubDel());
								tvv.setOnClickListener(new OCLL());
								layoutadd.addView(vv);
							} else {
								String[] jiedaixiang = null;
								// Entries within one part are separated by ";".
								if (string[j].contains(";")) {
									jiedaixiang = string[j].split(";", -1);
								} else {
									jiedaixiang = new String[1];
									jiedaixiang[0] = string[j];
								}
								for (int k = 0; k < jiedaixiang.length; k++) {
									View vv = activity
											.getLayoutInflater()
											.inflate(
													R.layout.item_jisuanfenxitijiedai,
													null);
									RadioGroup group = (RadioGroup) vv
											.findViewById(R.id.item_jisuanfenxitijiedai_radiogroup);
									TextView tvv = (TextView) vv
											.findViewById(R.id.item_jisuanfenxitijiedai_tv);
									EditText et = (EditText) vv
											.findViewById(R.id.item_jisuanfenxitijiedai_edit);
									ImageView add = (ImageView) vv
											.findViewById(R.id.item_jisuanfenxitijiedai_addimg);
									ImageView del = (ImageView) vv
											.findViewById(R.id.item_jisuanfenxitijiedai_delimg);
									// Each entry has the form "[借][subject]amount"; split on "]"
									// this gives "[借", "[subject", "amount", and removing "[" from
									// the first piece yields the direction.
									if ("借".equals(jiedaixiang[k].split("]")[0]
											.replace("[", ""))) {
										RadioButton rbtn = (RadioButton) group
												.getChildAt(0);
										rbtn.setChecked(true);
									} else if ("贷"
											.equals(jiedaixiang[k].split("]")[0]
													.replace("[", ""))) {
										RadioButton rbtn = (RadioButton) group
												.getChildAt(1);
										rbtn.setChecked(true);
									}
									System.out.println("jiedaixiang[" + k
											+ "]=" + jiedaixiang[k]);
									tvv.setText(jiedaixiang[k].split("]", -1)[1]
											.replace("[", ""));
									et.setText(jiedaixiang[k].split("]", -1)[2]);
									// The tag, not the radio state, is what the save listener
									// reads, so it is preloaded with the stored direction.
									group.setTag(jiedaixiang[k].split("]")[0].replace("[", ""));
									group.setOnCheckedChangeListener(new RadioCheckedListener());
									tvv.setOnClickListener(new OCLL());

									SubView sv1 = new SubView();
									sv1.setParentlayout(layoutadd);
									sv1.setNeedremoveview(vv);
									add.setTag(layoutadd);
									del.setTag(sv1);
									add.setOnClickListener(new OCLSubAdd());
									del.setOnClickListener(new OCLSubDel());
									layoutadd.addView(vv);
								}
							}
							// Parts are added in order, so the save listener can find part j with
							// getChildAt(j).
							layout.addView(v);
							layout.setFocusable(true);
							layout.setFocusableInTouchMode(true);
						} else {
							// Plain part: a single edit field prefilled with the stored text.
							View v = activity.getLayoutInflater().inflate(
									R.layout.jisuanfenxitipartedit, null);
							TextView tv = (TextView) v
									.findViewById(R.id.jisuanfenxitipartedit_tv);
							EditText et = (EditText) v
									.findViewById(R.id.jisuanfenxitipartedit_edit);
							tv.setText("(" + (j + 1) + ")");
							et.setText(string[j]);
							layout.addView(v);
							layout.setFocusable(true);
							layout.setFocusableInTouchMode(true);
						}
					}
					// The bean carries the parts layout and question index to the save listener
					// through the save TextView's tag.
					jb.setLayout(layout);
					textView.setTag(jb);
					textView.setOnClickListener(listener);
					break;
				}
			}
		}

		container.addView(view);

		return view;
	}

	/**
	 * Saves a type-5 page by reading every part back out of its layout and joining them into one
	 * answer string.
	 */
	private OnClickListener listener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			JSFXBean jsfxBean = (JSFXBean) v.getTag();
			// 取得填空布局
			LinearLayout layout = jsfxBean.getLayout();
			// 最终的结果字符串
			String ss = "";
			String oness = "";
			int position = jsfxBean.getPosition();
			String[] bd = epb.getAltb().get(position).getBd()
					.split("♂", -1);
			// x marks debit/credit parts and y plain parts; the loop reads exactly five parts, so
			// bd must split into at least five segments and the layout must hold five children.
			int[] x = new int[5];
			int[] y = new int[5];
			// 遍历借贷项布局，解析内容
			for (int j = 0; j < 5; j++) {
				oness = "";
				boolean isjiedai = false;
				// This uses the same 借/贷 test as instantiateItem, so each child is read with the
				// layout ids it was built with.
				int n1 = bd[j].indexOf(("借"));
				int n2 = bd[j].indexOf(("贷"));
				if (n1 >= 0 || n2 >= 0) {
					isjiedai = true;
				}
				LinearLayout layoutrealeok = (LinearLayout) layout.getChildAt(j);
				if (isjiedai) {
					// 是借贷
					x[j] = 1;
					// 单个的借贷 有很多【项目，金额】
					LinearLayout layoutreale = (LinearLayout) layoutrealeok
							.findViewById(R.id.jisuanfenxitipartjiedai_layout);
					for (int i = 0; i < layoutreale.getChildCount(); i++) {
						LinearLayout itemlayout = (LinearLayout) layoutreale
								.getChildAt(i);
						RadioGroup group = (RadioGroup) itemlayout
								.findViewById(R.id.item_jisuanfenxitijiedai_radiogroup);
						TextView tv = (TextView) itemlayout
								.findViewById(R.id.item_jisuanfenxitijiedai_tv);
						EditText et = (EditText) itemlayout
								.findViewById(R.id.item_jisuanfenxitijiedai_edit);
						// The subject text may be a picker path such as "X,Y"; only the last name
						// is saved, here "Y".
						String s = tv.getText().toString();
						String s1;
						if (s.contains(",")) {
							s1 = s.split(",")[s.split(",").length - 1];
						} else {
							s1 = s;
						}
						// Entries are rebuilt as "[direction][subject]amount" joined by ";", the
						// same format instantiateItem parses.
						if (i == 0) {
							oness = "[" + group.getTag().toString() + "]"
									+ "[" + s1 + "]"
									+ et.getText().toString();
						} else
							oness = oness + ";" + "["
									+ group.getTag().toString() + "]" + "["
									+ s1 + "]" + et.getText().toString();
					}
				} else {
					// 非借贷
					y[j] = 1;
					EditText et = (EditText) layoutrealeok
							.findViewById(R.id.jisuanfenxitipartedit_edit);
					oness = et.getText().toString();
				}

				System.out.println("oness = " + oness);
				// Parts are joined with ♂ in order, matching the split in instantiateItem.
				if (j == 0)
					ss = oness;
				else
					ss = ss + "♂" + oness;
			}

			// Amount fields of debit/credit parts and whole plain parts are checked with
			// RegularUtil.isNum; a failing value shows a toast with the value and the part index.
			for (int i = 0; i < ss.split("♂").length; i++) {
				if (x[i] == 1) {
					if (ss.split("♂")[i].contains(";")) {
						for (int k = 0; k < ss.split("♂")[i].split(";").length; k++) {
							if (!RegularUtil.isNum(ss.split("♂")[i]
									.split(";")[k].split("]", -1)[2])) {
								Toast.makeText(
										activity,
										ss.split("♂")[i]
												.split(";")[k]
												.split("]",
														-1)[2]
												+ "输入框中只能输入数字" + i,
										Toast.LENGTH_SHORT).show();
								// Stops checking further entries of this part after the first bad
								// amount.
								break;
							}
						}
					} else {
						if (!RegularUtil.isNum(ss.split("♂")[i].split("]",
								-1)[2])) {
							Toast.makeText(
									activity,
									ss.split("♂")[i].split("]", -1)[2]
											+ "输入框中只能输入数字" + i,
									Toast.LENGTH_SHORT).show();
							break;
						}
					}
				}
				if (y[i] == 1) {
					if (!RegularUtil.isNum(ss.split("♂")[i])) {
						Toast.makeText(activity, ss.split("♂")[i] + "输入框中只能输入数字"
								+ i, Toast.LENGTH_SHORT).show();
					}
				}
			}
			String s = "";
			for (int i = 0; i < x.length; i++) {
				s = s + x[i] + y[i];
			}
			if (s.contains("1"))
				System.out.println("！！！");
			// Validation only shows toasts; the answer is stored whichever way the checks went.
			setSS(ss, position);

		}
	};

	/**
	 * Replaces the stored answer for question i.
	 */
	public void setSS(String s, int i) {
		this.sss[i] = s;
	}

	/**
	 * Returns the same array the constructor received, with all answers entered so far.
	 */
	public String[] getSSS() {
		return sss;
	}

	/**
	 * Records the chosen direction in the group's tag as 借 for the first button and 贷 for the
	 * second.
	 */
	private class RadioCheckedListener implements OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			if (group.getChildAt(0).getId() == checkedId) {
				RadioButton rbtn = (RadioButton) group.getChildAt(0);
				rbtn.setChecked(true);
				group.setTag("借");
			} else if (group.getChildAt(1).getId() == checkedId) {
				RadioButton rbtn = (RadioButton) group.getChildAt(1);
				rbtn.setChecked(true);
				group.setTag("贷");
			}
			// Shows the direction now held in the tag.
			Toast.makeText(activity, group.getTag().toString(),
					Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Opens a full-screen subject picker for a debit/credit row's subject TextView and writes the
	 * chosen path back into it.
	 */
	private class OCLL implements OnClickListener {

		@Override
		public void onClick(View v) {
			pop = activity.getLayoutInflater()
					.inflate(R.layout.popview, null);
			popwindow = new PopupWindow(pop);
			// 弹出选择科目窗口
			exeDao = new ExeDao(activity);
			exeDao.selectKm1();
			TextView tv = (TextView) pop.findViewById(R.id.pop_title);
			// The clicked subject TextView rides on the title's tag so the item listener can reach
			// it later.
			tv.setTag(v);
			pop.findViewById(R.id.pop_close).setOnClickListener(
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							if (popwindow != null) {
								popwindow.dismiss();
								popwindow = null;
							}
						}
					});
			// The top-level list is built from ExeDao.getOneText("") and its length.
			mAdapter = new KMAdapter(
					activity, exeDao.getOneText(""),
					String.valueOf(exeDao.getOneText("").length),
					1);
			lv1 = (ListView) pop.findViewById(R.id.pop_list1);
			lv1.setVisibility(View.VISIBLE);
			// The list's tag holds "level#parentName"; "1#?" marks the top level, which has no
			// parent.
			lv1.setTag("1#?");
			lv1.setAdapter(mAdapter);
			mAdapter.notifyDataSetChanged();
			lv1.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					TextView tv = (TextView) arg1.findViewById(R.id.pop_item_km);
					String kname = tv.getText().toString();
					// Looks up the tapped subject's code and then its child names; a null result
					// means it has no children.
					String[] strings = exeDao.selectPname(exeDao
							.selectKbh(kname));
					if (strings == null) {
						// Adds the leaf name to the path: when temp is empty it becomes the name
						// alone, otherwise ",name" is appended, e.g. "X" plus "Y" gives "X,Y".
						if (temp.contains(",")) {
							temp = temp + "," + kname;
						} else {
							if ("".equals(temp))
								temp = kname;
							else
								temp = temp + "," + kname;
						}
						// The row's grandparent must be the popup view that contains pop_title for
						// this lookup to work.
						TextView tva = (TextView) ((View) arg1.getParent()
								.getParent())
								.findViewById(R.id.pop_title);
						TextView tvo = (TextView) tva
								.getTag();
						tvo.setText(temp);
						// temp is cleared after each write so the next opening starts with an
						// empty path.
						temp = "";
						if (popwindow != null) {
							popwindow.dismiss();
							popwindow = null;
						}
					} else {
						// The tapped subject has children, so the list moves one level down to
						// show them.
						mAdapter = new KMAdapter(
								activity,
								strings,
								String.valueOf(strings.length),
								2);
						// Level 1 to 2 starts the path with kname, 2 to 3 keeps the first name and
						// adds kname, 3 to 4 keeps the first two; e.g. "X" then "Y" gives tag
						// "3#Y" and temp "X,Y".
						if (Integer.valueOf(lv1.getTag()
								.toString().split("#")[0]) == 1) {
							lv1.setTag("2#"
									+ kname);
							temp = kname;
						} else if (Integer.valueOf(lv1.getTag()
								.toString().split("#")[0]) == 2) {
							lv1.setTag("3#"
									+ kname);
							temp = temp.split(",")[0] + "," + kname;
						} else if (Integer.valueOf(lv1.getTag()
								.toString().split("#")[0]) == 3) {
							lv1.setTag("4#"
									+ kname);
							temp = temp.split(",")[0] + ","
									+ temp.split(",")[1] + "," + kname;
						}
						lv1.setAdapter(mAdapter);
						mAdapter.notifyDataSetChanged();
					}

				}
			});
			// Goes up one level, rebuilding the previous list from ExeDao.selectPid for the
			// current parent's code and level.
			pop.findViewById(R.id.pop_back).setOnClickListener(
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							// At the top level, back closes the popup.
							if (Integer.valueOf(lv1.getTag().toString()
									.split("#")[0]) == 1) {
								if (popwindow != null) {
									popwindow.dismiss();
									popwindow = null;
								}
							} else if (Integer.valueOf(lv1.getTag().toString()
									.split("#")[0]) == 2) {
								String parentname = lv1.getTag().toString()
										.split("#")[1];
								String parentid = exeDao
										.selectKbh(parentname);
								System.out.println(parentname + " " + parentid);
								ArrayList<String> als = exeDao.selectPid(
										parentid, 2);
								String[] parentids = new String[als.size()];
								for (int i = 0; i < parentids.length; i++) {
									parentids[i] = als.get(i);
									System.out.println(parentids[i]);
								}

								// Returning to level 1 restores the "1#?" tag.
								lv1.setTag("1#?");
								mAdapter = new KMAdapter(
										activity,
										parentids,
										String.valueOf(parentids.length),
										1);

								lv1.setAdapter(mAdapter);
								mAdapter.notifyDataSetChanged();
							} else if (Integer.valueOf(lv1.getTag().toString()
									.split("#")[0]) == 3) {
								String parentname = lv1.getTag().toString()
										.split("#")[1];
								String parentid = exeDao
										.selectKbh(parentname);
								System.out.println(parentname + " " + parentid);
								ArrayList<String> als = exeDao.selectPid(
										parentid, 3);
								String[] parentids = new String[als.size()];
								for (int i = 0; i < parentids.length; i++) {
									parentids[i] = als.get(i);
									System.out.println(parentids[i]);
								}

								// Going back to level 2 restores its parent from the first name in
								// the path.
								lv1.setTag("2#" + temp.split(",")[0]);
								mAdapter = new KMAdapter(
										activity,
										parentids,
										String.valueOf(parentids.length),
										1);

								lv1.setAdapter(mAdapter);
								mAdapter.notifyDataSetChanged();
							} else if (Integer.valueOf(lv1.getTag().toString()
									.split("#")[0]) == 4) {
								System.out.println(lv1.getTag().toString());
								String parentname = lv1.getTag().toString()
										.split("#")[1];
								String parentid = exeDao
										.selectKbh(parentname);
								System.out.println(parentname + " " + parentid);
								ArrayList<String> als = exeDao.selectPid(
										parentid, 4);
								String[] parentids = new String[als.size()];
								for (int i = 0; i < parentids.length; i++) {
									parentids[i] = als.get(i);
									System.out.println(parentids[i]);
								}

								// Going back to level 3 restores its parent from the second name
								// in the path.
								lv1.setTag("3#" + temp.split(",")[1]);
								mAdapter = new KMAdapter(
										activity,
										parentids,
										String.valueOf(parentids.length),
										1);

								lv1.setAdapter(mAdapter);
								mAdapter.notifyDataSetChanged();
							}
						}
					});
			// The popup is made focusable and fills the screen, centred over the clicked view.
			popwindow.setFocusable(true);
			popwindow.setWidth(LayoutParams.MATCH_PARENT);
			popwindow.setHeight(LayoutParams.MATCH_PARENT);
			popwindow
					.showAtLocation(v, Gravity.CENTER, 0, 0);
		}
	}

	/**
	 * Appends a blank debit/credit row to the container carried in the add button's tag.
	 */
	private class OCLSubAdd implements OnClickListener {

		@Override
		public void onClick(View v) {
			View vv = activity.getLayoutInflater().inflate(
					R.layout.item_jisuanfenxitijiedai, null);
			LinearLayout layout = (LinearLayout) v.getTag();
			// 单次只能加10行借贷分录
			if (layout.getChildCount() <= 9) {
				RadioGroup group = (RadioGroup) vv
						.findViewById(R.id.item_jisuanfenxitijiedai_radiogroup);
				TextView tvv = (TextView) vv
						.findViewById(R.id.item_jisuanfenxitijiedai_tv);
				ImageView add = (ImageView) vv
						.findViewById(R.id.item_jisuanfenxitijiedai_addimg);
				ImageView del = (ImageView) vv
						.findViewById(R.id.item_jisuanfenxitijiedai_delimg);
				group.setOnCheckedChangeListener(new RadioCheckedListener());
				// A new row starts with an empty direction tag, so it saves as "[]" until a radio
				// button is chosen.
				group.setTag("");
				tvv.setOnClickListener(new OCLL());
				SubView sv = new SubView();
				sv.setParentlayout(layout);
				sv.setNeedremoveview(vv);
				add.setTag(layout);
				del.setTag(sv);
				add.setOnClickListener(new OCLSubAdd());
				del.setOnClickListener(new OCLSubDel());
				layout.addView(vv);
			} else {
				Toast.makeText(activity, "不可以超过10行！",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Removes the row held in the SubView tag from its container.
	 */
	private class OCLSubDel implements OnClickListener {
		@Override
		public void onClick(View v) {
			SubView sv = (SubView) v.getTag();
			LinearLayout layoutaaLayout = sv.getParentlayout();
			View vieww = sv.getNeedremoveview();
			// At least one row always remains, so the save listener always finds an entry to read.
			if (layoutaaLayout.getChildCount() > 1) {
				layoutaaLayout.removeView(vieww);
			} else {
				Toast.makeText(activity, "只剩一行，不可删除",
						Toast.LENGTH_SHORT).show();
			}
		}
	}
}
