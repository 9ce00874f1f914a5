/*
 * Main menu. onCreate gives the three buttons the CarbonBlock font. onStart clears Application's
 * current quiz and starts a record sync each time the menu becomes visible. Focus changes start or
 * stop the menu music, and button clicks open the category or help screens.
 */
package com.welvador.a24mediaquiz.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.welvador.a24mediaquiz.R;
import com.welvador.a24mediaquiz.application.Application;
import com.welvador.a24mediaquiz.sound.Effects;
import com.welvador.a24mediaquiz.sync.SyncManager;

public class MainActivity extends Activity {
	private Button playButton;
	private Button helpButton;
	private Button profileButton;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		Typeface tf = Typeface.createFromAsset(getAssets(), "CarbonBlock.ttf");
		
		playButton = (Button) findViewById(R.id.playButton);
		helpButton = (Button) findViewById(R.id.helpButton);
		profileButton = (Button) findViewById(R.id.profileButton);
		
		playButton.setTypeface(tf);
		helpButton.setTypeface(tf);
		profileButton.setTypeface(tf);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Each return to the menu clears the quiz that GameActivity copies in its onCreate.
		Application.getInstance().setQuiz(null);
		SyncManager.syncRecords(this);
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		
		if (hasFocus) {
			Effects.getInstance().playBgSound("mainmenu.mp3");
		} else {
			Effects.getInstance().stopBgSound("mainmenu.mp3");
		}
	}

	/**
	 * Plays the button sound, then opens CategoryActivity for play or HowToPlayActivity for help,
	 * leaving the menu on the back stack.
	 */
	public void handleButton(View v) {
		switch (v.getId()) {
			case R.id.playButton:
				Effects.getInstance().playFx("button.mp3");
				startActivity(new Intent(this, CategoryActivity.class));
				break;
			case R.id.helpButton:
				Effects.getInstance().playFx("button.mp3");
				startActivity(new Intent(this, HowToPlayActivity.class));
				break;
		}
	}
}
