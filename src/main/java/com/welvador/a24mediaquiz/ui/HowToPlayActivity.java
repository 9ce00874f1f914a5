/*
 * Shows the how-to-play screen, with the title in the CarbonBlock font and the instructions in a
 * second font, both loaded from the app's assets.
 */
package com.welvador.a24mediaquiz.ui;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.TextView;

import com.welvador.a24mediaquiz.R;

public class HowToPlayActivity extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_how_to_play);
		
		Typeface tf = Typeface.createFromAsset(getAssets(), "CarbonBlock.ttf");
		TextView titleView = (TextView) findViewById(R.id.titleView);
		titleView.setTypeface(tf);
		
		TextView instructionsView = (TextView) findViewById(R.id.instructionsView);
		instructionsView.setTypeface(Typeface.createFromAsset(getAssets(), "Typo_Comica_demo.otf"));
	}
}
