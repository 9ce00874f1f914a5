/*
 * Reads an InputStream fully into a byte array and logs how long it took.
 */
package com.welvador.a24mediaquiz.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class IOUtils
{
	private static final String TAG = "ImageUtils";
	
	public static byte[] getBytesFromStream(InputStream _inputStream)
	{
		byte[] byteArray = null;
	    long startTime = System.currentTimeMillis();
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

		try
		{
			byte[] buffer = new byte[8192];
		    int t = 0;
		    
		    // Copies in 8192-byte chunks until read returns -1; the input stream is left open for
		    // the caller.
		    while ((t = _inputStream.read(buffer)) > -1)
		    	byteArrayOutputStream.write(buffer, 0, t);
		    
		    byteArray = byteArrayOutputStream.toByteArray();
		    
		    System.gc();
		}
		catch(IOException e)
		{
			// On an IOException the result stays null, so callers must handle a null return.
			e.printStackTrace();
		}
		finally
		{
			try
			{
				byteArrayOutputStream.close();
			}
			catch(IOException e)
			{
				e.printStackTrace();
			}
		}

		Logger.logToConsole("Stream to Bytes duration: " + (System.currentTimeMillis() - startTime));
		
		return byteArray;
	}
}
