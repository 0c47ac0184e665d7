/*
 * Shows the text from the "msg" extra, and a tap on the button acts on the "status" extra:
 * "finish" ends the process, "relogin" opens the login screen in a new task and then ends the
 * process, and a missing or empty status closes only this screen.
 */
package com.example.xinqiao.huijianfu;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import base.BaseActivity;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class AlertActivity extends BaseActivity {

	@ViewInject(R.id.button_yes)
	private Button button;
	@ViewInject(R.id.text_msg)
	private TextView textView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alert);
		ViewUtils.inject(this);
		Intent intent = getIntent();
		String msg = intent.getStringExtra("msg");
		textView.setText(msg);
		final String status = intent.getStringExtra("status");
		button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Any other non-empty status, such as "x", matches neither branch, so the tap does
				// nothing and the screen stays open.
				if(status!=null&&!status.isEmpty()){
					if(status.equals("finish")){
						System.exit(0);
					}else if(status.equals("relogin")){
						Intent intent = new Intent(application,LoginActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						application.getApplicationContext().startActivity(intent);
						System.exit(0);
					}
				}else{
					finish();
				}
			}
		});
		
	}
	
}
