/*
 * Lists a title's chapters as expandable rows, loaded from ExeDao.select_chapunit, with each
 * section name extended by its question count. Tapping a chapter toggles an inner list of its
 * sections, tracked per chapter in bting. Tapping a section opens TestActivity with type "zj", the
 * title, the classid and the section's unitid.
 */
package com.sn.account.exercise;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sn.account.R;
import com.sn.account.adapter.ListViewAdapter;
import com.sn.account.adapter.ListViewItemListViewAdapter;
import com.sn.account.bean.ChapUnitBean_chap;
import com.sn.account.bean.ChapUnitBean_unit;
import com.sn.account.dao.ExeDao;
import com.sn.account.utils.MyListViewHight;

import java.util.ArrayList;

public class ChapUnitActivity extends Activity {
	private ListView lv;
	private ArrayList<ChapUnitBean_chap> als;
	private int[] bting;
	private String title, classid, user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main_chapunit);
		title = getIntent().getStringExtra("title");
		classid = getIntent().getStringExtra("classid");
		user = getSharedPreferences("Shared", MODE_PRIVATE).getString("user", "");
		((TextView) findViewById(R.id.main_chapunit_title_all)).setText(title);
		findViewById(R.id.main_chapunit_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		lv = (ListView) findViewById(R.id.main_chapunit_list);
		ExeDao exeDao = new ExeDao(this);
		als = exeDao.select_chapunit(title);
		for (ChapUnitBean_chap chap : als) {
			for (int i = 0; i < chap.getUnit().size(); i++) {
				ChapUnitBean_unit unit = chap.getUnit().get(i);
				// Counts by the size of the returned list, so each section costs one full query.
				int count = exeDao.select_tm(classid, "zj", title, unit.getUnitid(), null).size();
				// Replaced rather than edited, since ChapUnitBean_unit has no setters; a section
				// "X" with 12 questions becomes "X（共12题）".
				chap.getUnit().set(i, new ChapUnitBean_unit(unit.getUnit() + "（共" + count + "题）", unit.getUnitid()));
			}
		}
		if (als.size() == 0) {
			Toast.makeText(this, "无数据", Toast.LENGTH_SHORT).show();
		}
		// One flag per chapter, 0 collapsed and 1 expanded, sized after loading so its indexes
		// match the adapter's positions.
		bting = new int[als.size()];
		lv.setAdapter(new ListViewAdapter(this, als));
		lv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ListView list = (ListView) view.findViewById(R.id.item_listview);
				ImageView iv = (ImageView) view.findViewById(R.id.item_iv);
				// A collapsed chapter gets its sections, while an expanded one gets an empty list,
				// which collapses it.
				final ArrayList<ChapUnitBean_unit> units = bting[position] == 0 ? als.get(position).getUnit() : new ArrayList<ChapUnitBean_unit>();
				iv.setBackgroundResource(bting[position] == 0 ? R.drawable.zj_close : R.drawable.zj_open);
				ListViewItemListViewAdapter adapter = new ListViewItemListViewAdapter(ChapUnitActivity.this, units, user, classid);
				list.setAdapter(adapter);
				list.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						Intent intent = new Intent(ChapUnitActivity.this, TestActivity.class);
						intent.putExtra("type", "zj");
						intent.putExtra("title", title);
						intent.putExtra("classid", classid);
						// position here is the section's index in units, not the chapter position
						// it shadows.
						intent.putExtra("unitid", units.get(position).getUnitid());
						startActivity(intent);
					}
				});
				MyListViewHight.setListViewHeightBasedOnChildrenSetTlement(list, adapter);
				// Flips the flag after the inner list is rebuilt, so the checks above see the
				// state from before this tap.
				bting[position] = 1 - bting[position];
				lv.setSelection(position);
			}
		});
	}
}
