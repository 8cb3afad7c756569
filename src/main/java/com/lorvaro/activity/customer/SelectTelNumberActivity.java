package com.lorvaro.activity.customer;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.lorvaro.activity.R;
import com.lorvaro.activity.base.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Contact picker: lists the phone's contacts that have a number of at least 11 digits. A tap
 * returns the contact's "userName" and "phoneNum" with result code 2; back closes with nothing.
 */
public class SelectTelNumberActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	TextView titleTV;
	ListView contactList;
	ArrayList<HashMap<String, String>> data;

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_contact);
		titleTV = (TextView) findViewById(R.id.title);
		titleTV.setText("选择联系人");
		findViewById(R.id.back).setOnClickListener(this);
		data = new ArrayList<HashMap<String, String>>();
		Cursor cursor = getContentResolver().query(Phone.CONTENT_URI,
				new String[] { Phone.DISPLAY_NAME, Phone.NUMBER }, null, null, Phone.DISPLAY_NAME);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				// Only the digits count: a number with fewer than 11 isn't listed (the report
				// screen splits 11), and of a longer number the last 11 (no country code)
				String number = cursor.getString(1).replaceAll("\\D", "");
				if (number.length() < 11) {
					continue;
				}
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("userName", cursor.getString(0));
				map.put("phoneNum", number.substring(number.length() - 11));
				data.add(map);
			}
			cursor.close();
		}
		contactList = (ListView) findViewById(R.id.acbuwa_list);
		contactList.setAdapter(new SimpleAdapter(this, data, R.layout.contact_list_item,
				new String[] { "userName", "phoneNum" }, new int[] { R.id.name, R.id.number }));
		contactList.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		Intent intent = new Intent();
		intent.putExtra("userName", data.get(pos).get("userName"));
		intent.putExtra("phoneNum", data.get(pos).get("phoneNum"));
		setResult(2, intent);
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		}
	}
}
