/*
 * Shows a three-page pager where each page holds two checklists of chapter rows, one built from
 * alals/alali and one from alals_v/alali_v, with two tab buttons that switch between them and a
 * select-all row above each. Each row's checked flag lives in alaliflag1 or alaliflag2. The
 * constructor seeds these flags, the item listeners and select-all clicks change them in place,
 * and the list adapters display them. In each alali list a 0 marks a parent chapter and a 1 marks
 * a child of the nearest 0 above it, and toggling keeps parents and children consistent. After
 * each row tap or select-all, the first list's flags are written back through GHDao; the second
 * list's flags stay in memory.
 */
package com.sn.account.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sn.account.R;
import com.sn.account.bean.ViewBean;
import com.sn.account.bean.ViewBean1;
import com.sn.account.db.GHDao;

import java.util.ArrayList;

public class ViewPagerPlanAdapter extends PagerAdapter implements OnClickListener {

	private Activity activity;
	/**
	 * Row names per page, matched index by index with alali, whose 0/1 values mark parent and
	 * child rows.
	 */
	private ArrayList<ArrayList<String>> alals;
	private ArrayList<ArrayList<Integer>> alali;

	private ArrayList<ArrayList<String>> alals_v;
	private ArrayList<ArrayList<Integer>> alali_v;
	/**
	 * Checked flags per page for the first list (1 checked, 0 unchecked), shaped like alali;
	 * passed to the list adapters and returned by getalals1.
	 */
	private ArrayList<ArrayList<Integer>> alaliflag1 = new ArrayList<ArrayList<Integer>>();
	private ArrayList<ArrayList<Integer>> alaliflag2 = new ArrayList<ArrayList<Integer>>();
	private ArrayList<Integer> altemp1 = new ArrayList<Integer>();
	private ArrayList<Integer> altemp2 = new ArrayList<Integer>();

	/**
	 * One digit string per page mirroring the initial flags, e.g. "1011"; select-all rewrites it
	 * and copies its digits back into alaliflag1, so its length must equal the page's row count.
	 */
	private ArrayList<String> alsl = new ArrayList<String>();
	private ArrayList<String> alsv = new ArrayList<String>();

	private View mCurrentView;
	private String user, classid;
	private String[] sub;
	private GHDao gh;

	/**
	 * Walks back from row j to the nearest parent row (alali value 0) and returns that parent's
	 * name; a parent row returns itself. Example: alali [0,1,1], j=2 steps 2→1→0 and returns
	 * alals[i][0]. Each page must start with a parent row, or the walk runs past index 0.
	 */
	private String chap(int i, int j) {
		while (alali.get(i).get(j) != 0) {
			j--;
		}
		return alals.get(i).get(j);
	}

	/**
	 * Writes every row of page i as (class, user, subject, parent chapter, row name, flag), so the
	 * whole page is rewritten on each change.
	 */
	private void save(int i) {
		for (int j = 0; j < alals.get(i).size(); j++) {
			gh.updateState(classid, user, sub[i], chap(i, j), alals.get(i).get(j), alaliflag1.get(i).get(j));
		}
	}

	public ViewPagerPlanAdapter(Activity activity, String user,
			String classid, String[] sub,
			ArrayList<ArrayList<String>> alals,
			ArrayList<ArrayList<Integer>> alali,
			ArrayList<ArrayList<String>> alals_v,
			ArrayList<ArrayList<Integer>> alali_v) {
		this.activity = activity;
		this.alals = alals;
		this.alali = alali;
		this.alals_v = alals_v;
		this.alali_v = alali_v;
		this.user = user;
		this.classid = classid;
		this.sub = sub;
		gh = new GHDao(activity);
		// 初始化是全部章节为选中状态
		for (int i = 0; i < alals.size(); i++) {
			String s = "";
			ArrayList<Integer> aliflag1 = new ArrayList<Integer>();
			// When the database holds nothing for this subject, each row is inserted as checked
			// and flagged 1; otherwise each flag is read from the stored state.
			boolean n = gh.isNull(classid, user, sub[i]);
			for (int j = 0; j < alals.get(i).size(); j++) {
				if (n) {
					gh.add(classid, user, sub[i], chap(i, j), alals.get(i).get(j), 1);
				}
				// Because n comes first in the OR, selectState is not queried for rows that were
				// just inserted.
				int f = n || gh.selectState(classid, user, sub[i], chap(i, j), alals.get(i).get(j)) ? 1 : 0;
				aliflag1.add(f);
				s += f;
			}
			alsl.add(s);
			alaliflag1.add(aliflag1);
		}

		// The second list's flags have no database backing and always start fully checked.
		for (int i = 0; i < alals_v.size(); i++) {
			String s = "";
			ArrayList<Integer> aliflag2 = new ArrayList<Integer>();
			for (int j = 0; j < alals_v.get(i).size(); j++) {
				aliflag2.add(1);
				s += 1;
			}
			alsv.add(s);
			alaliflag2.add(aliflag2);
		}
	}

	@Override
	public int getCount() {
		// Fixed page count; alals, alali, alals_v, alali_v and sub are indexed by page position,
		// so each needs at least three entries.
		return 3;
	}

	@Override
	public void destroyItem(ViewGroup collection, int position, Object object) {
		collection.removeView((View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup collection, int position) {

		// Builds a fresh page on each call; the tags set below carry the page position and views
		// so the shared onClick and item listeners can find the right page's data.
		View view = activity.getLayoutInflater().inflate(
				R.layout.assist_plan_list, null);
		TextView btn1 = (TextView) view.findViewById(R.id.assist_plan_vp_btn1);
		TextView btn2 = (TextView) view.findViewById(R.id.assist_plan_vp_btn2);

		LinearLayout ll1 = (LinearLayout) view
				.findViewById(R.id.assist_plan_allimglll1);
		LinearLayout ll2 = (LinearLayout) view
				.findViewById(R.id.assist_plan_allimglll2);

		ImageView img1 = (ImageView) view
				.findViewById(R.id.assist_plan_all_img1);
		ImageView img2 = (ImageView) view
				.findViewById(R.id.assist_plan_all_img2);

		ListView listview1 = (ListView) view
				.findViewById(R.id.assist_plan_list1);
		ListView listview2 = (ListView) view
				.findViewById(R.id.assist_plan_list2);

		ViewBean viewBean = new ViewBean();
		viewBean.setLv1(listview1);
		viewBean.setLv2(listview2);
		viewBean.setTv1(btn1);
		viewBean.setTv2(btn2);
		viewBean.setPosition(position);

		// Both tab buttons share one ViewBean so either one can change the state of both lists.
		btn1.setTag(viewBean);
		btn2.setTag(viewBean);

		ViewBean1 viewbean1 = new ViewBean1();
		ViewBean1 viewbean2 = new ViewBean1();
		viewbean1.setImg(img1);
		viewbean1.setLv(listview1);
		viewbean1.setPosition(position);

		viewbean2.setImg(img2);
		viewbean2.setLv(listview2);
		viewbean2.setPosition(position);

		ll1.setTag(viewbean1);
		ll2.setTag(viewbean2);

		btn1.setOnClickListener(this);
		btn2.setOnClickListener(this);

		ll1.setOnClickListener(this);
		ll2.setOnClickListener(this);

		// The adapters receive the same flag lists that the listeners edit, not copies made here.
		LearnPlanAdapter mAdapter1 = new LearnPlanAdapter(activity,
				alals.get(position), alali.get(position),
				alaliflag1.get(position));
		LearnPlanAdapter mAdapter2 = new LearnPlanAdapter(activity,
				alals_v.get(position), alali_v.get(position),
				alaliflag2.get(position));

		listview1.setAdapter(mAdapter1);
		listview2.setAdapter(mAdapter2);

		Bean bean1 = new Bean();
		Bean bean2 = new Bean();
		bean1.setPosition(position);
		bean2.setPosition(position);

		bean1.setmAdapter(mAdapter1);
		bean2.setmAdapter(mAdapter2);

		bean1.setImg(img1);
		bean2.setImg(img2);

		// The Bean tag lets the item listeners recover the page position and the select-all icon
		// from the ListView.
		listview1.setTag(bean1);
		listview2.setTag(bean2);

		listview1.setOnItemClickListener(listener1);
		listview2.setOnItemClickListener(listener2);

		collection.addView(view);
		return view;
	}

	/*
	 * 记录当前页
	 */
	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {

		// Remembers the page the pager currently shows so getPrimaryItem can return it.
		mCurrentView = (View) object;
	}

	public View getPrimaryItem() {
		return mCurrentView;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	/**
	 * Handles a tap on row arg2 of the first list, applies the parent/child rule to alaliflag1,
	 * then saves and redraws.
	 */
	public OnItemClickListener listener1 = new OnItemClickListener() {

		@SuppressWarnings("unchecked")
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			// The tapped row's parent is the ListView, whose Bean tag gives the page position.
			ListView lv = (ListView) arg1.getParent();

			/*
			 * 01010101 0 未选中 1选中
			 */
			int position = ((Bean) lv.getTag()).getPosition();
			/* 监听单项选择，对应修改alaliflag1内的选中值 */
			// 具有父子关系item的单项选择

			if (alali.get(position).get(arg2).intValue() == 1) {
				// Checking a child: after setting it, scan back to the parent (its index goes into
				// k) and forward to the next parent or the list end; if no sibling is unchecked,
				// the parent is checked too. Example: alali [0,1,1,0], flags [0,1,0,0], tap row 2:
				// the back scan finds row 1 checked, then the parent at k=0, and the forward scan
				// stops at the parent in row 3, so the flags become [1,1,1,0].
				if (alaliflag1.get(position).get(arg2) == 0) {
					alaliflag1.get(position).set(arg2, 1);
					int i = 0, j = 0, k = 0;
					boolean a = true;
					boolean b = true;
					// 前项
					do {
						i++;
						// Finding an unchecked sibling ends the scan before k is set; a is then
						// false, so k goes unused.
						if (alali.get(position).get(arg2 - i) == 1) {
							if (alaliflag1.get(position).get(arg2 - i) == 0) {
								/* 需要改变值 */
								a = false;
								break;
							}
						} else {
							k = arg2 - i;
							break;
						}
					} while (true);
					// 后项
					do {
						j++;
						if (arg2 + j < alali.get(position).size()
								&& alali.get(position).get(arg2 + j) == 1) {
							if (alaliflag1.get(position).get(arg2 + j) == 0) {
								/* 需要改变值 */
								b = false;
								break;
							}
						} else {
							break;
						}
					} while (true);
					if (a && b) {
						alaliflag1.get(position).set(k, 1);
					}
				} else if (alaliflag1.get(position).get(arg2) == 1) {
					// Unchecking a child also unchecks its parent, found by walking back to the
					// nearest 0 row.
					alaliflag1.get(position).set(arg2, 0);
					// 前项
					int i = 0;
					do {
						i++;
					} while (alali.get(position).get(arg2 - i) != 0);
					alaliflag1.get(position).set(arg2 - i, 0);
				}
			} else if (alali.get(position).get(arg2).intValue() == 0) {
				/* 父项章节 */
				if (alaliflag1.get(position).get(arg2) == 0) {
					// Checking a parent checks each following child up to the next parent or the
					// list end; the branch below unchecks them the same way.
					alaliflag1.get(position).set(arg2, 1);
					// 后项
					int i = 0;
					do {
						i++;
						if (arg2 + i < alali.get(position).size()) {
							if (alali.get(position).get(arg2 + i) == 1) {
								alaliflag1.get(position).set(arg2 + i, 1);
							} else {
								break;
							}
						} else {
							break;
						}
					} while (true);
				} else if (alaliflag1.get(position).get(arg2) == 1) {
					alaliflag1.get(position).set(arg2, 0);
					// 后项
					int i = 0;
					do {
						i++;
						if (arg2 + i < alali.get(position).size()) {
							if (alali.get(position).get(arg2 + i) == 1) {
								alaliflag1.get(position).set(arg2 + i, 0);
							} else {
								break;
							}
						} else {
							break;
						}
					} while (true);
				}
			}

			// Persist the whole page, then pick the select-all icon: select_1 while any row is
			// unchecked, select_2 when all rows are checked.
			save(position);
			if (alaliflag1.get(position).toString().contains("0")) {
				((Bean) lv.getTag()).getImg().setBackgroundResource(R.drawable.select_1);
			} else {
				((Bean) lv.getTag()).getImg().setBackgroundResource(R.drawable.select_2);
			}

			// Setting a new adapter would reset the scroll position, so the list state is saved
			// first and restored afterwards.
			Parcelable p = lv.onSaveInstanceState();
			LearnPlanAdapter lpa1 = ((Bean) lv.getTag()).getmAdapter();
			lpa1 = new LearnPlanAdapter(activity, alals.get(position),
					alali.get(position), alaliflag1.get(position));
			lv.setAdapter(lpa1);
			lv.onRestoreInstanceState(p);
		}
	};

	/**
	 * Both getters return the live flag lists held by this adapter, so callers see later toggles.
	 */
	public ArrayList<ArrayList<Integer>> getalals1() {
		return alaliflag1;
	}

	public ArrayList<ArrayList<Integer>> getalals2() {
		return alaliflag2;
	}

	/**
	 * Same parent/child toggling as listener1, but on alali_v and alaliflag2; no save call
	 * follows, so these flags are not written to the database.
	 */
	public OnItemClickListener listener2 = new OnItemClickListener() {

		@SuppressWarnings("unchecked")
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {

			ListView lv = (ListView) arg1.getParent();
			/*
			 * 01010101 0 未选中 1选中
			 */
			int position = ((Bean) lv.getTag()).getPosition();
			/* 监听单项选择，对应修改alaliflag2内的选中值 */
			// 具有父子关系item的单项选择

			if (alali_v.get(position).get(arg2).intValue() == 1) {
				if (alaliflag2.get(position).get(arg2) == 0) {
					alaliflag2.get(position).set(arg2, 1);
					int i = 0, j = 0, k = 0;
					boolean a = true;
					boolean b = true;
					// 前项
					do {
						i++;
						if (alali_v.get(position).get(arg2 - i) == 1) {
							if (alaliflag2.get(position).get(arg2 - i) == 0) {
								/* 需要改变值 */
								a = false;
								break;
							}
						} else {
							k = arg2 - i;
							break;
						}
					} while (true);
					// 后项
					do {
						j++;
						if (arg2 + j < alali_v.get(position).size()
								&& alali_v.get(position).get(arg2 + j) == 1) {
							if (alaliflag2.get(position).get(arg2 + j) == 0) {
								/* 需要改变值 */
								b = false;
								break;
							}
						} else {
							break;
						}
					} while (true);
					Log.e("2016-4-26", a + " " + b);
					if (a && b) {
						alaliflag2.get(position).set(k, 1);
					}
				} else if (alaliflag2.get(position).get(arg2) == 1) {
					alaliflag2.get(position).set(arg2, 0);
					// 前项
					int i = 0;
					do {
						i++;
					} while (alali_v.get(position).get(arg2 - i) != 0);
					alaliflag2.get(position).set(arg2 - i, 0);
				}
			} else if (alali_v.get(position).get(arg2).intValue() == 0) {
				/* 父项章节 */
				if (alaliflag2.get(position).get(arg2) == 0) {
					alaliflag2.get(position).set(arg2, 1);
					// 后项
					int i = 0;
					do {
						i++;
						if (arg2 + i < alali_v.get(position).size()) {
							if (alali_v.get(position).get(arg2 + i) == 1) {
								alaliflag2.get(position).set(arg2 + i, 1);
							} else {
								break;
							}
						} else {
							break;
						}
					} while (true);
				} else if (alaliflag2.get(position).get(arg2) == 1) {
					alaliflag2.get(position).set(arg2, 0);
					// 后项
					int i = 0;
					do {
						i++;
						if (arg2 + i < alali_v.get(position).size()) {
							if (alali_v.get(position).get(arg2 + i) == 1) {
								alaliflag2.get(position).set(arg2 + i, 0);
							} else {
								break;
							}
						} else {
							break;
						}
					} while (true);
				}
			}

			if (alaliflag2.get(position).toString().contains("0")) {
				((Bean) lv.getTag()).getImg().setBackgroundResource(R.drawable.select_1);
			} else {
				((Bean) lv.getTag()).getImg().setBackgroundResource(R.drawable.select_2);
			}

			Parcelable p = lv.onSaveInstanceState();
			LearnPlanAdapter lpa2 = ((Bean) lv.getTag()).getmAdapter();
			lpa2 = new LearnPlanAdapter(activity, alals_v.get(position),
					alali_v.get(position), alaliflag2.get(position));
			lv.setAdapter(lpa2);
			lv.onRestoreInstanceState(p);
		}
	};

	@Override
	public void onClick(View v) {
		// A tab button shows its own list, hides the other and marks itself green; the select-all
		// rows set a whole page's flags at once.
		switch (v.getId()) {
		case R.id.assist_plan_vp_btn1:
			((ViewBean) v.getTag()).getTv1().setBackgroundColor(Color.GREEN);
			((ViewBean) v.getTag()).getTv2().setBackgroundColor(Color.WHITE);
			((ViewBean) v.getTag()).getLv1().setVisibility(View.VISIBLE);
			((ViewBean) v.getTag()).getLv2().setVisibility(View.GONE);
			break;
		case R.id.assist_plan_vp_btn2:
			((ViewBean) v.getTag()).getTv1().setBackgroundColor(Color.WHITE);
			((ViewBean) v.getTag()).getTv2().setBackgroundColor(Color.GREEN);
			((ViewBean) v.getTag()).getLv1().setVisibility(View.GONE);
			((ViewBean) v.getTag()).getLv2().setVisibility(View.VISIBLE);
			break;

		// 全选
		case R.id.assist_plan_allimglll1:
			int flag1 = ((ViewBean1) v.getTag()).getPosition();
			ImageView img1 = ((ViewBean1) v.getTag()).getImg();
			ListView lv1 = ((ViewBean1) v.getTag()).getLv();
			Log.e("2016-04-26", "tag=" + lv1.getTag());
			Log.e("2016-04-26", "Adapter=" + lv1.getAdapter().toString());

			// Select-all follows the page's flags, which row clicks change too: any unchecked row
			// makes alsl "1111" with select_2, else it becomes "0000" with select_1.
			if (alaliflag1.get(flag1).toString().contains("0")) {
				alsl.set(flag1, alsl.get(flag1).replace("0", "1"));
				img1.setBackgroundResource(R.drawable.select_2);
			} else {
				alsl.set(flag1, alsl.get(flag1).replace("1", "0"));
				img1.setBackgroundResource(R.drawable.select_1);
			}

			// Copies the all-ones or all-zeros string back digit by digit, so every row on the
			// page gets the same flag.
			for (int i = 0; i < alsl.get(flag1).length(); i++) {
				alaliflag1.get(flag1).set(i,
						Integer.parseInt(alsl.get(flag1).substring(i, i + 1)));
			}

			save(flag1);
			((LearnPlanAdapter) lv1.getAdapter()).notifyDataSetChanged();
			break;
		case R.id.assist_plan_allimglll2:
			int flag2 = ((ViewBean1) v.getTag()).getPosition();
			ImageView img2 = ((ViewBean1) v.getTag()).getImg();
			ListView lv2 = ((ViewBean1) v.getTag()).getLv();
			Log.e("2016-04-26", "tag=" + lv2.getTag());
			Log.e("2016-04-26", "Adapter=" + lv2.getAdapter().toString());

			// Same select-all flip for the second list, using alsv, with no database write.
			if (alaliflag2.get(flag2).toString().contains("0")) {
				alsv.set(flag2, alsv.get(flag2).replace("0", "1"));
				img2.setBackgroundResource(R.drawable.select_2);
			} else {
				alsv.set(flag2, alsv.get(flag2).replace("1", "0"));
				img2.setBackgroundResource(R.drawable.select_1);
			}

			for (int i = 0; i < alsv.get(flag2).length(); i++) {
				alaliflag2.get(flag2).set(i,
						Integer.parseInt(alsv.get(flag2).substring(i, i + 1)));
			}

			((LearnPlanAdapter) lv2.getAdapter()).notifyDataSetChanged();
			break;
		default:
			break;
		}
	}

	/**
	 * Tag on each ListView linking it to its page position, its adapter and the select-all icon
	 * the listeners update.
	 */
	class Bean {
		int position;
		LearnPlanAdapter mAdapter;
		ImageView img;

		public int getPosition() {
			return position;
		}

		public void setPosition(int position) {
			this.position = position;
		}

		public LearnPlanAdapter getmAdapter() {
			return mAdapter;
		}

		public void setmAdapter(LearnPlanAdapter mAdapter) {
			this.mAdapter = mAdapter;
		}

		public ImageView getImg() {
			return img;
		}

		public void setImg(ImageView img) {
			this.img = img;
		}
	}
}
