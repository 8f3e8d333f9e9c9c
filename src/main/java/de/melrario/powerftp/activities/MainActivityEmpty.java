/*
 * Activity that only shows the activity_main_empty layout and holds no other logic.
 */
package de.melrario.powerftp.activities;

import android.os.Bundle;

import app.util.BaseActivity;

public class MainActivityEmpty extends BaseActivity {
	
	@Override public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(de.melrario.powerftp.R.layout.activity_main_empty);
	}
}
