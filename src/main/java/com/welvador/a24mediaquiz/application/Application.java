/*
 * Keeps a static reference to the Android application object, set when the framework constructs
 * it, so static helpers can read display metrics and convert dp to pixels without a Context. It
 * also holds the quiz in play. Each static helper dereferences sInstance, so it needs the
 * application to be constructed first.
 */
package com.welvador.a24mediaquiz.application;

import android.content.Context;
import android.util.DisplayMetrics;

import com.welvador.a24mediaquiz.ui.model.Quiz;

public class Application extends android.app.Application {

	private static Application sInstance = null;
    
	/** Keeps a static reference to the application instance */
	public Application() {
		sInstance = this;
	}
	
	/**
	 * The quiz shared between screens; it is null until setQuiz is called.
	 */
	private Quiz quiz;
	
	public void setQuiz(Quiz _quiz) {
		quiz = _quiz;
	}
	
	public Quiz getQuiz() {
		return quiz;
	}
	
	public static Application getInstance() {
		return sInstance;
	}

	public static int getDisplayH() {
		DisplayMetrics displayMetrics = sInstance.getApplicationContext().getResources().getDisplayMetrics();
		return displayMetrics.heightPixels;
	}

	public static int getDisplayW() {
		DisplayMetrics displayMetrics = sInstance.getApplicationContext().getResources().getDisplayMetrics();
		return displayMetrics.widthPixels;
	}
	
	public static float dpToPx(float _dp) {
		DisplayMetrics displayMetrics = sInstance.getApplicationContext().getResources().getDisplayMetrics();
		// The added 0.5 makes the caller's int cast round to nearest: 11dp at density 1.5 gives
		// 16.5 + 0.5 = 17.
		return _dp * displayMetrics.density + 0.5f;
	}
	
	public static final String getImageDimensionParams(int _THUMB_WIDTH_KEY, int _THUMB_HEIGHT_KEY) {
		Context context = sInstance.getApplicationContext();
		
		String __thumbWidthS = context.getString(_THUMB_WIDTH_KEY); 
		// Takes the integer part before the first '.' or, failing that, before the first 'd', so
		// "120dp" gives 120 and "80.5dp" gives 80. A value with neither character makes substring
		// throw.
		int __dIndex = __thumbWidthS.indexOf('.');
		if(__dIndex == -1) __dIndex = __thumbWidthS.indexOf('d');
		int __thumbWidth = Integer.parseInt(__thumbWidthS.substring(0, __dIndex));
		
		String __thumbHeightS = context.getString(_THUMB_HEIGHT_KEY); 
		__dIndex = __thumbHeightS.indexOf('.');
		if(__dIndex == -1) __dIndex = __thumbHeightS.indexOf('d');
		int __thumbHeight = Integer.parseInt(__thumbHeightS.substring(0, __dIndex));

		return "&sw=" + (int) Application.dpToPx(__thumbWidth) + 
				"&sl=" + (int) Application.dpToPx(__thumbHeight);
	}
}
