package com.welvador.a24mediaquiz.util;

import android.util.Log;

public class Logger
{
	private static final String TAG = "A24MediaQuiz";

	public static void logToConsole(String _message)
	{
		// Debug level, under one tag for the whole app.
		Log.d(TAG, _message);
	}
}
