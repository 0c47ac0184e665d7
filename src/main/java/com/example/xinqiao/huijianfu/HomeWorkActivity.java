/*
 * Shows the activity_home_work layout and has no behaviour of its own.
 */
package com.example.xinqiao.huijianfu;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class HomeWorkActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_work);
    }
}
