/*
 * Logs errors at debug level under a tag like "ErrorHandler: Main[3]"; Throwables are logged via
 * toString.
 */
package com.welvador.a24mediaquiz.util;

import android.util.Log;

public class ErrorHandler
{
	public static void handleError(String _tag, int pos, Throwable _error)
	{
		handleError(_tag, pos, _error.toString());
	}

	
	public static void handleError(String _tag, int pos, String _error)
	{
		Log.d("ErrorHandler: " + _tag + "[" + pos + "]", _error);
	}
}
