/*
 * Shows the practice sections of one subject and opens TestActivity for the tapped row. The title
 * and classid extras label the header and go to StrengthenListAdapter together with the user
 * stored in the "Shared" preferences. They are passed on unchanged to every test, while the row
 * position decides the state extra.
 */
package com.sn.account.exercise;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.sn.account.R;
import com.sn.account.adapter.StrengthenListAdapter;

public class StrengthenActivity extends Activity {
	private String title, classid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main_strengthen);
		title = getIntent().getStringExtra("title");
		classid = getIntent().getStringExtra("classid");
		((TextView) findViewById(R.id.main_strengthen_title_all)).setText(title);
		findViewById(R.id.main_strengthen_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ListView lv = (ListView) findViewById(R.id.main_strengthen_list);
		lv.setAdapter(new StrengthenListAdapter(this, title, getSharedPreferences("Shared", MODE_PRIVATE).getString("user", ""), classid));
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(StrengthenActivity.this, TestActivity.class);
				intent.putExtra("type", "qh");
				intent.putExtra("title", title);
				intent.putExtra("classid", classid);
				// state is position + 1, except that row 3 under "会计基础" maps to 5 instead of 4;
				// row 3 under any other title still gives 4.
				intent.putExtra("state", position == 3 && "会计基础".equals(title) ? 5 : position + 1);
				startActivity(intent);
			}
		});
	}
}
