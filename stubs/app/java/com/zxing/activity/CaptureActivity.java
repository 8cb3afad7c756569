// Stand-in for the camera QR scanner (a device that can't be had here): a text field holds what
// the camera would read, and the button returns it as the extra "result" with result code 300.
package com.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class CaptureActivity extends Activity implements View.OnClickListener {
	EditText codeET;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		codeET = new EditText(this);
		codeET.setHint("二维码内容");
		Button scanBtn = new Button(this);
		scanBtn.setText("扫描");
		scanBtn.setOnClickListener(this);
		layout.addView(codeET);
		layout.addView(scanBtn);
		setContentView(layout);
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		intent.putExtra("result", codeET.getText().toString());
		setResult(300, intent);
		finish();
	}
}
