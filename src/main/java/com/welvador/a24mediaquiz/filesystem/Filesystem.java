package com.welvador.a24mediaquiz.filesystem;

import android.os.Environment;
import android.util.Log;

import com.welvador.a24mediaquiz.application.Application;
import com.welvador.a24mediaquiz.util.ErrorHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Holds static state only. Every handle resolves under the app's external files dir, and writes
 * and deletes happen only while mode is READ_AND_WRITE.
 */
public class Filesystem
{
	// External storage mode
	public enum Mode
	{
		READ_ONLY,
		READ_AND_WRITE,
		REMOVED
	};
	
	// Various directories that exist on external storage
	public static enum Directory { A24_QUIZ_DIR, CATEGORY_DIR, VIDEO_DIR };
	
	// Logging
	private static final String TAG = Filesystem.class.getName();
	
	// Pre-defined directory names
	private static final String A24_QUIZ_DIR = "A24Quiz", CATEGORY_DIR = "Category", VIDEO_DIR = "Video";
	
	// Various directory handles on external storage
	private static File a24QuizDir, categoryDir, videoDir;

	// Current mode of operation for external storage
	private static Mode mode;
	
	// Reading writing support for external storage
	private static boolean externalStorageAvailable, externalStorageWriteable;
	
	// Create file-system structure at startup
	//
	// files system structure is as follows
	// /A24Quiz
	// 		/Category
	// 		/Video
	private static void createA24QuizDirectory()
	{
		// Create root directory
		File rootDir = Application.getInstance().getApplicationContext().getExternalFilesDir(null);
		a24QuizDir = new File(rootDir, A24_QUIZ_DIR);
		a24QuizDir.mkdir();
		
		// Create category directory
		categoryDir = new File(a24QuizDir, CATEGORY_DIR);
		categoryDir.mkdir();
		// Create video directory
		videoDir = new File(a24QuizDir, VIDEO_DIR);
		videoDir.mkdir();
		
		Log.w("INFO", "File system successfully created");
	}
	
	private static void fetchA24QuizDirectory()
	{
		// Fetch root directory
		File rootDir = Application.getInstance().getApplicationContext().getExternalFilesDir(null);
		a24QuizDir = new File(rootDir, A24_QUIZ_DIR);
		
		// Fetch category directory
		categoryDir = new File(a24QuizDir, CATEGORY_DIR);
		// Fetch video directory
		videoDir = new File(a24QuizDir, VIDEO_DIR);
		
		// Re-create directories, they have got deleted somehow
		createIfNotExist(a24QuizDir);
		createIfNotExist(categoryDir);
		createIfNotExist(videoDir); 
		
		Log.w("INFO", "File system successfully fetched");
	}
	
	private static void createIfNotExist(File dir)
	{
		// Needs mode set first. Outside READ_AND_WRITE a missing directory stays missing, so
		// handles can point at paths that do not exist.
		if((!dir.exists()) && mode.equals(Mode.READ_AND_WRITE)) 
			dir.mkdir();
	}
	
	// This is the only way to fetch application handles to a file
	// during an operation. 
	public static File getFileHandle(String relativeFilePath, Directory dir)
	{
		// Check whether filesystem is initialized if not then do initialize the filesystem.
		if(a24QuizDir == null || categoryDir == null || videoDir == null)
			initializeFilesystem();

		// If initialization leaves categoryDir or videoDir null (storage removed, or read-only
		// with no app dir), every call re-runs initialization. The handle then resolves from
		// relativeFilePath alone.
		File file = null;
		if(dir.equals(Directory.A24_QUIZ_DIR)){
			file = new File(a24QuizDir, relativeFilePath);
		}else if(dir.equals(Directory.CATEGORY_DIR)){
			file = new File(categoryDir, relativeFilePath);
		}else if(dir.equals(Directory.VIDEO_DIR)){
			file = new File(videoDir, relativeFilePath);
		}
		
		if(file != null)
			Log.w("INFO","form handle = " + file.getAbsolutePath());
		
		return file;
	}
	
	private static Mode assessExternalStorage()
	{
		Mode mode = null;
		String state = Environment.getExternalStorageState();
	    
		if(Environment.MEDIA_MOUNTED.equals(state)) {
	    	// We can both read and write in the external storage
	        externalStorageWriteable = externalStorageAvailable = true;
	    } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
	    	externalStorageAvailable = true;
	        externalStorageWriteable = false;
	    } else {
	        // We can neither read nor write in the external storage
	    	externalStorageWriteable = externalStorageAvailable = false;
	    }
		
		// Each combination of the two flags is covered, so mode is never null here.
		if(externalStorageAvailable && externalStorageWriteable)
			mode = Mode.READ_AND_WRITE;
		else if(externalStorageAvailable && !externalStorageWriteable)
			mode = Mode.READ_ONLY;
		else if(!externalStorageAvailable)
			mode = Mode.REMOVED;
		
		return mode;
	}
	
	private static boolean appDirExists()
	{
		// Fetch root directory
		File rootDir = Application.getInstance().getApplicationContext().getExternalFilesDir(null);
		// Also assigns the shared a24QuizDir handle as a side effect, even when the directory is
		// absent.
		a24QuizDir = new File(rootDir, A24_QUIZ_DIR);
		// Check whether the application root directory has been created
		return a24QuizDir.exists();
	}
	
	public static void initializeFilesystem()
	{
		mode = assessExternalStorage();
		
		if(appDirExists()){
			// Fetch the directory handles
			if(mode.equals(Mode.READ_AND_WRITE) || mode.equals(Mode.READ_ONLY))
				fetchA24QuizDirectory();
		}else if(!appDirExists() && mode.equals(Mode.READ_AND_WRITE)){
			// Reached only when the app dir is missing and storage is writable. In read-only or
			// removed mode nothing is created.
			createA24QuizDirectory();
		}
	}

	// Save bytes to a file
	public static boolean writeToFile(File file, byte[] buf)
	{
		boolean status = false;
		// Returns false without touching the file unless mode is READ_AND_WRITE, including before
		// initializeFilesystem has run.
		if(mode == Mode.READ_AND_WRITE){
			// Save the files to external storage
			FileOutputStream fos = null;
			try
			{
				// Replaces any existing content of the file.
				fos = new FileOutputStream(file);
				fos.write(buf, 0, buf.length);
				fos.flush();
				status = true;
			}
			catch(IOException e)
			{
				ErrorHandler.handleError(TAG, 1, e);
			}
			finally
			{
				// Runs after a failed write too. Error code 1 marks a write failure and 2 a close
				// failure.
				if(fos != null)
					try
					{
						fos.close();
					}
					catch(IOException e)
					{
						ErrorHandler.handleError(TAG, 2, e);
					}
			}
		}
		return status;
	}
	
	public static boolean deleteFile(File file)
	{
		boolean status = false;
		// Deletes only an existing regular file. Directories and null give false.
		if((mode == Mode.READ_AND_WRITE) && (file != null) && (file.exists()) && (!file.isDirectory())){
			status = file.delete();
		}
		return status;
	}
	
}
