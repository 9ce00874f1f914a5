/*
 * Pulls change-log records created since the user's last check from the server on a background
 * thread and passes any it finds to SyncTask. While the fetch runs, a progress dialog is stored on
 * the shared singleton. The new check time is saved before the request starts. The syncing flag
 * changes only through setSyncing and is read through isSyncing.
 */
package com.welvador.a24mediaquiz.sync;

import android.content.Context;
import android.os.AsyncTask;

import com.welvador.a24mediaquiz.R;
import com.welvador.a24mediaquiz.network.requests.NReadQuery;
import com.welvador.a24mediaquiz.network.requests.NRequest;
import com.welvador.a24mediaquiz.persist.DatabaseManager;
import com.welvador.a24mediaquiz.persist.dao.impl.UserDMDAOImpl;
import com.welvador.a24mediaquiz.persist.models.UserDM;
import com.welvador.a24mediaquiz.server.persist.PersistConstants;
import com.welvador.a24mediaquiz.server.persist.models.ServerDM;
import com.welvador.a24mediaquiz.ui.ProgressDialog;

import java.util.List;

public class SyncManager {

	private static SyncManager sInstance = null;
	private boolean syncing;
	/**
	 * Public so other code can reach the dialog that the AsyncTask callbacks create and, when
	 * nothing is found, dismiss.
	 */
	public ProgressDialog progressDialog;

	static {
		sInstance = new SyncManager();
	}

	private SyncManager() {

	}

	public void setSyncing(boolean syncing) {
		this.syncing = syncing;
	}

	public static SyncManager getInstance() {
		return sInstance;
	}

	public static void syncRecords(final Context context) {
		// Seconds since the epoch, the same unit as lastChangeLogCheckDateTime.
		int nowDateTime = (int) (System.currentTimeMillis() / 1000);
		final UserDM user = DatabaseManager.getInstance(true).getUserDM();
		final int lastChangeLogCheckDateTime = user.lastChangeLogCheckDateTime;
		// sync at most once a day (86400 seconds)
		if (nowDateTime - lastChangeLogCheckDateTime > 86400) {
			// Saved before the fetch, so a failed or empty fetch does not cause another attempt
			// until the 86400-second gap passes again.
			user.lastChangeLogCheckDateTime = nowDateTime;
			new UserDMDAOImpl().update(user);
			
				new AsyncTask<Void, Void, List<ServerDM>>() {

					@Override
					protected void onPreExecute() {
						SyncManager.getInstance().progressDialog = new ProgressDialog(
								context,
								R.style.transparent_dialog,
								"Synchronizing. Please Wait...");
						SyncManager.getInstance().progressDialog.show();
					}

					@Override
					protected List<ServerDM> doInBackground(Void... param) {
						// Uses the old check time captured before the update, so only rows created
						// after the previous check are requested.
						String queryString = "SELECT changelogdm.* FROM changelogdm WHERE changelogdm.createdDateTimeStamp > "
								+ String.valueOf(lastChangeLogCheckDateTime);
						NRequest nReq = new NReadQuery(queryString, "createdDateTimeStamp", 0, 0, 1000, PersistConstants.CHANGELOGDM_TYPE);
						NRequest.HandleRequestRet handleRequestRet =  nReq.handleRequest();
						
						// A null response becomes a null list, which onPostExecute treats like an
						// empty result.
						return handleRequestRet!=null?handleRequestRet.readRecords:null;
					}

					@Override
					protected void onPostExecute(List<ServerDM> changeLogRecords) {
						// With records, the dialog stays open and SyncTask takes over. Otherwise
						// it is dismissed and the field is cleared here.
						if (changeLogRecords != null && !changeLogRecords.isEmpty()) {		
							
							new SyncTask(context, changeLogRecords).start();
						} else {
							SyncManager.getInstance().progressDialog.dismiss();
							SyncManager.getInstance().progressDialog = null;
						}
					}

				}.execute();
		}
	}
	
	public static boolean isSyncing(){
		return sInstance.syncing;
	}
}
