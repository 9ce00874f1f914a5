/*
 * Applies a server change log to the local quiz database on a background thread, then clears the
 * sync flag and dismisses the progress dialog on the UI thread. run sorts the ChangeLogDM records
 * by operation, merges them into one set, and walks that set to overwrite or delete local
 * categories and quizzes while collecting four sets of affected local IDs. Later passes use those
 * sets: the category and quiz passes fill display-order gaps under each affected parent from the
 * server, the question pass rebuilds a quiz's questions, and the last pass refreshes single
 * questions. Server and local IDs are matched through each local record's ServerID column.
 */
package com.welvador.a24mediaquiz.sync;

import android.app.Activity;
import android.content.Context;
import android.os.HandlerThread;

import com.welvador.a24mediaquiz.network.requests.NRead;
import com.welvador.a24mediaquiz.network.requests.NReadFK;
import com.welvador.a24mediaquiz.network.requests.NRequest;
import com.welvador.a24mediaquiz.persist.dao.CategoryDMDAO;
import com.welvador.a24mediaquiz.persist.dao.QuizDMDAO;
import com.welvador.a24mediaquiz.persist.dao.QuizQuestionDMDAO;
import com.welvador.a24mediaquiz.persist.dao.impl.CategoryDMDAOImpl;
import com.welvador.a24mediaquiz.persist.dao.impl.QuizDMDAOImpl;
import com.welvador.a24mediaquiz.persist.dao.impl.QuizQuestionDMDAOImpl;
import com.welvador.a24mediaquiz.persist.models.CategoryDM;
import com.welvador.a24mediaquiz.persist.models.ModelDM;
import com.welvador.a24mediaquiz.persist.models.QuizDM;
import com.welvador.a24mediaquiz.persist.models.QuizQuestionDM;
import com.welvador.a24mediaquiz.server.persist.PersistConstants;
import com.welvador.a24mediaquiz.server.persist.models.ChangeLogDM;
import com.welvador.a24mediaquiz.server.persist.models.ServerDM;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Runs its work once, on its own background-priority thread, when start() is called; the
 * constructor already marks SyncManager as syncing, before the thread starts.
 */
public class SyncTask extends HandlerThread
{
	/**
	 * Each entry is cast to ChangeLogDM in run, so any other ServerDM subtype here throws
	 * ClassCastException.
	 */
	private List<ServerDM> mChangeLogRecords;
	/**
	 * Must be an Activity, since onPostExecute casts it to reach runOnUiThread.
	 */
	private Context mContext;
	/**
	 * Static, so every SyncTask shares it; each constructor call reassigns it to the same
	 * SyncManager singleton.
	 */
	private static SyncManager sSyncManager;
	
	SyncTask(Context context, List<ServerDM> changeLogRecords)
	{
		super("SyncTask", android.os.Process.THREAD_PRIORITY_BACKGROUND);
		this.mContext = context;
		this.mChangeLogRecords = changeLogRecords;
		// Setting the flag here means it is true from construction until onPostExecute's UI-thread
		// runnable clears it.
		sSyncManager = SyncManager.getInstance();
		sSyncManager.setSyncing(true);
	}

	/**
	 * Replaces HandlerThread's run, so the whole sync runs straight through on this thread and
	 * ends with onPostExecute.
	 */
	public void run()
	{
		// Instantiate persist layer level objects
		CategoryDMDAO categoryDMDAO = new CategoryDMDAOImpl();
		QuizDMDAO quizDMDAO = new QuizDMDAOImpl();
		QuizQuestionDMDAO quizQuestionDMDAO = new QuizQuestionDMDAOImpl();
		
		// Split change log by create, update, delete operations
		List<ChangeLogDM> updatedRecords = new ArrayList<ChangeLogDM>();
		List<ChangeLogDM> deletedRecords = new ArrayList<ChangeLogDM>();
		List<ChangeLogDM> createdRecords = new ArrayList<ChangeLogDM>();
		
		// Any opType other than create, update or delete matches no case and is dropped.
		for (ServerDM serverDM: mChangeLogRecords)
		{
			ChangeLogDM changeLogDM = (ChangeLogDM)serverDM;
			
			switch (changeLogDM.opType)
			{
			case ChangeLogDM.OP_TYPE_CREATE:
				createdRecords.add(changeLogDM);
				break;
			case ChangeLogDM.OP_TYPE_UPDATE:
				updatedRecords.add(changeLogDM);
				break;
			case ChangeLogDM.OP_TYPE_DELETE:
				deletedRecords.add(changeLogDM);
				break;					
			}
		}
		
		// Combine change log records, ensuring that duplicates are removed
		Set<ChangeLogDM> uniqueServerDMChangeLog = new HashSet<ChangeLogDM>();		
		// Duplicates are judged by ChangeLogDM's equals and hashCode; HashSet iteration order is
		// unspecified, so the addAll order does not set the order in which records are processed.
		uniqueServerDMChangeLog.addAll(deletedRecords);
		uniqueServerDMChangeLog.addAll(createdRecords);
		uniqueServerDMChangeLog.addAll(updatedRecords);
		
		// Margin the change set of deleted, created, and updated change log columns
		Set<Integer> catsWithUpdatedSubCats = new HashSet<Integer>();
		Set<Integer> catsWithUpdatedQuizzes = new HashSet<Integer>();
		Set<Integer> quizzesWithUpdatedQuestions = new HashSet<Integer>();
		Set<Integer> questionsWithUpdatedChoices = new HashSet<Integer>();
		
		// Make required syncronization structural changes	
		for (ChangeLogDM changeLogDM: uniqueServerDMChangeLog)
		{
			// Category and quiz create entries match no branch here; new categories and quizzes
			// only arrive through the display-order gap filling below.
			switch (changeLogDM.modelType)
			{
			case PersistConstants.CATEGORYDM_TYPE:
				if (changeLogDM.opType == ChangeLogDM.OP_TYPE_UPDATE)
				{
					// Looks up the local copy by the server ID; updates for records not stored
					// locally are skipped, as are those whose server read returns null or nothing.
					List<ModelDM> localCategories = categoryDMDAO.readField("ServerID", changeLogDM.serverId);
					if (!localCategories.isEmpty())
					{
						ServerDM serverDM = this.getServerRecord(changeLogDM.serverId, changeLogDM.modelType);
						if (serverDM != null)
						{
							CategoryDM localCategoryDM = (CategoryDM)localCategories.get(0);
							com.welvador.a24mediaquiz.server.persist.models.CategoryDM serverCategoryDM = 
								(com.welvador.a24mediaquiz.server.persist.models.CategoryDM)serverDM;
							
							// Overwrite local category with server
							localCategoryDM.categoryThumbnailImageUrl = serverCategoryDM.categoryThumbnailImageUrl;
							localCategoryDM.categoryName = serverCategoryDM.categoryName;
							localCategoryDM.categoryDescription = serverCategoryDM.categoryDescription;
							localCategoryDM.displayOrder = serverCategoryDM.displayOrder;
							
							categoryDMDAO.update(localCategoryDM);
							// Only name, description, thumbnail and display order are copied, so
							// parentId is still the local parent; its children are rechecked
							// because the new display order may open or fill a gap there.
							catsWithUpdatedSubCats.add(localCategoryDM.parentId); // in case it was moved into new parent
						}
					}
				}
				else if (changeLogDM.opType == ChangeLogDM.OP_TYPE_DELETE)
				{
					List<ModelDM> localCategories = categoryDMDAO.readField("ServerID", changeLogDM.serverId);
					if (!localCategories.isEmpty())
					{
						// Deletes the category, its child categories and their quizzes and
						// questions through the recursive helper.
						this.deleteLocalCategory(categoryDMDAO, localCategories.get(0));
						// The in-memory record still holds parentId after its row is deleted, so
						// the parent can be queued for the order check.
						catsWithUpdatedSubCats.add(((CategoryDM)localCategories.get(0)).parentId);
					}
				}
				break;
			case PersistConstants.QUIZDM_TYPE:
				if (changeLogDM.opType == ChangeLogDM.OP_TYPE_UPDATE)
				{
					List<ModelDM> localQuizzes = quizDMDAO.readField("ServerID", changeLogDM.serverId);
					if (!localQuizzes.isEmpty())
					{
						ServerDM serverDM = this.getServerRecord(changeLogDM.serverId, changeLogDM.modelType);
						if (serverDM != null)
						{
							QuizDM localQuizDM = (QuizDM)localQuizzes.get(0);
							com.welvador.a24mediaquiz.server.persist.models.QuizDM serverQuizDM = 
								(com.welvador.a24mediaquiz.server.persist.models.QuizDM)serverDM;
							
							// Overwrite local quiz with server
							localQuizDM.quizDescription = serverQuizDM.quizDescription;
							localQuizDM.quizLength = serverQuizDM.quizLength;
							localQuizDM.quizTime = serverQuizDM.quizTime;
							localQuizDM.quizScore = serverQuizDM.quizScore;
							localQuizDM.videoImageUrl = serverQuizDM.videoImageUrl;
							localQuizDM.videoUrl =  serverQuizDM.videoUrl;							
							localQuizDM.displayOrder = serverQuizDM.displayOrder;
														
							quizDMDAO.update(localQuizDM);
							// categoryId is not copied from the server, so this queues the quiz's
							// current local category for the order check.
							catsWithUpdatedQuizzes.add(localQuizDM.categoryId); // in case was moved to a different category
						}
					}					
				}
				else if (changeLogDM.opType == ChangeLogDM.OP_TYPE_DELETE)
				{
					List<ModelDM> localQuizzes = quizDMDAO.readField("ServerID", changeLogDM.serverId);
					if (!localQuizzes.isEmpty())
					{
						this.deleteLocalQuiz(quizDMDAO, localQuizzes.get(0));
						// Read from the in-memory record, which still holds categoryId after the
						// delete.
						catsWithUpdatedQuizzes.add(((QuizDM)localQuizzes.get(0)).categoryId);
					}
				}
				break;
			case PersistConstants.QUIZQUESTIONDM_TYPE:
				// Any op type only marks the owning quiz; its questions are all rebuilt in the
				// question pass. A created question is not stored yet, so its quiz is found from
				// the server record.
				List<ModelDM> localQuizQuestions = quizQuestionDMDAO.readField("ServerID", changeLogDM.serverId);
				if (!localQuizQuestions.isEmpty())
				{
					QuizQuestionDM quizQuestionDM = (QuizQuestionDM)localQuizQuestions.get(0);
					// quizId on a local question is already a local quiz ID, so it can be queued
					// directly.
					quizzesWithUpdatedQuestions.add(quizQuestionDM.quizId);
				}
				else if (changeLogDM.opType == ChangeLogDM.OP_TYPE_CREATE)
				{
					ServerDM serverDM = this.getServerRecord(changeLogDM.serverId, changeLogDM.modelType);
					if (serverDM != null)
					{
						// The server question's quizId is a server ID, so it is converted to the
						// local quiz ID through the quiz ServerID column.
						List<ModelDM> localQuizzes = quizDMDAO.readField("ServerID",
								((com.welvador.a24mediaquiz.server.persist.models.QuizQuestionDM)serverDM).quizId);
						if (!localQuizzes.isEmpty())
							quizzesWithUpdatedQuestions.add(localQuizzes.get(0).id);
					}
				}
				break;
			case PersistConstants.QUIZQUESTIONCHOICEDM_TYPE:
				// The change log's server ID is matched against local questions' ServerID, and the
				// matching local question ID is queued for a choices refresh.
				List<ModelDM> localQuizQuestionModels = quizQuestionDMDAO.readField("ServerID", changeLogDM.serverId);
				if (!localQuizQuestionModels.isEmpty())
				{
					QuizQuestionDM quizQuestionDM = (QuizQuestionDM)localQuizQuestionModels.get(0);
					questionsWithUpdatedChoices.add(quizQuestionDM.id);
				}
				break;
			}
		}
		
		// Validate client changes with server state
		///// Category validations /////
		for (int parentCatID: catsWithUpdatedSubCats)
		{
			// Top-level categories use a parent ID of zero or less; they skip the parent lookup
			// and query the server with parent 0.
			int parentServerID = 0;
			if (parentCatID > 0)
			{
				List<ModelDM> parentCats = categoryDMDAO.readField("ID", parentCatID);
				// A parent no longer stored locally, for example one deleted earlier in this run,
				// is skipped.
				if (parentCats.isEmpty())
					continue;
				parentServerID = parentCats.get(0).serverId;
			}
			
			// Calculate act local display orders
			List<ModelDM> localRecords = categoryDMDAO.readForeignKey("parentId", parentCatID, "displayOrder", " ASC");
			Iterator<ModelDM> iter = localRecords.iterator();
			
			// Removes children whose display order exceeds the current list size; the size is read
			// on each step, so it shrinks after every removal.
			while (iter.hasNext())
			{
				CategoryDM categoryDM = (CategoryDM)iter.next();
				if (categoryDM.displayOrder > localRecords.size())
				{
					this.deleteLocalCategory(categoryDMDAO, categoryDM);
					iter.remove();
				}
			}
		
			List<Integer> localRecordsDisplayOrders = new ArrayList<Integer>();
			for (ModelDM modelDM: localRecords)
			{
				CategoryDM categoryDM = (CategoryDM)modelDM;
				localRecordsDisplayOrders.add(categoryDM.displayOrder);
			}

			// Calculate actual server display order
			for(int i = 0; i < localRecords.size(); i++)
			{
				if (!localRecordsDisplayOrders.contains(i + 1))
				{
					// Get server category with this display order
					List<String> fieldNames = new ArrayList<String>();
					List<Object> fieldVals = new ArrayList<Object>();
					fieldNames.add("parentId"); fieldVals.add(parentServerID);
					fieldNames.add("displayOrder"); fieldVals.add(i + 1);
					// Only the first returned record is used; a null result or an empty read
					// leaves the gap unfilled.
					NReadFK catReadFKReq = new NReadFK(fieldNames, fieldVals, "displayOrder", 0, 0, 1, PersistConstants.CATEGORYDM_TYPE);
					NRequest.HandleRequestRet handleRequestRet = catReadFKReq.handleRequest();
					
					// Create category from server if was moved from another category
					if (handleRequestRet != null)
					{
						if (!handleRequestRet.readRecords.isEmpty())
						{
							com.welvador.a24mediaquiz.server.persist.models.CategoryDM serverCategoryDM = 
									(com.welvador.a24mediaquiz.server.persist.models.CategoryDM)handleRequestRet.readRecords.get(0);
							
							CategoryDM categoryDM = new CategoryDM(serverCategoryDM);
							// The copy built from the server record carries the server parent ID,
							// which would not match local IDs.
							categoryDM.parentId = parentCatID; // overwrites server parent ID with act local ID
							categoryDMDAO.create(categoryDM);
						}
					}
				}
			}
		}
		
		///// Quiz validations /////
		for (int categoryID: catsWithUpdatedQuizzes)
		{
			List<ModelDM> parentCats = categoryDMDAO.readField("ID", categoryID);
			// Categories missing locally, such as ones deleted earlier in this run, are skipped.
			if (parentCats.isEmpty())
				continue;
			
			// The server query filters by the category's server ID, while local rows use the local
			// ID.
			int categoryServerID = parentCats.get(0).serverId;

			
			// Calculate act local display orders
			List<ModelDM> localRecords = quizDMDAO.readForeignKey("categoryId", categoryID, "displayOrder", " ASC");
			Iterator<ModelDM> iter = localRecords.iterator();
			
			while (iter.hasNext())
			{
				QuizDM quizDM = (QuizDM)iter.next();
				// As in the category pass, the bound is the list size at each step, so it shrinks
				// as quizzes are removed.
				if (quizDM.displayOrder > localRecords.size())
				{
					this.deleteLocalQuiz(quizDMDAO, quizDM);
					iter.remove();
				}
			}
		
			List<Integer> localRecordsDisplayOrders = new ArrayList<Integer>();
			for (ModelDM modelDM: localRecords)
			{
				QuizDM quizDM = (QuizDM)modelDM;
				localRecordsDisplayOrders.add(quizDM.displayOrder);
			}
			
			// Calculate actual server display order
			for(int i = 0; i < localRecords.size(); i++)
			{
				if (!localRecordsDisplayOrders.contains(i + 1))
				{
					// Get server quiz with this display order
					List<String> fieldNames = new ArrayList<String>();
					List<Object> fieldVals = new ArrayList<Object>();
					fieldNames.add("categoryId"); fieldVals.add(categoryServerID);
					fieldNames.add("displayOrder"); fieldVals.add(i + 1);
					NReadFK quizReadFKReq = new NReadFK(fieldNames, fieldVals, "displayOrder", 0, 0, 1, PersistConstants.QUIZDM_TYPE);
					NRequest.HandleRequestRet handleRequestRet = quizReadFKReq.handleRequest();
					
					// Create quiz from server if was moved from another category
					if (handleRequestRet != null)
					{
						if (!handleRequestRet.readRecords.isEmpty())
						{
							com.welvador.a24mediaquiz.server.persist.models.QuizDM serverQuizDM = 
									(com.welvador.a24mediaquiz.server.persist.models.QuizDM)handleRequestRet.readRecords.get(0);
							
							QuizDM quizDM = new QuizDM(serverQuizDM);
							quizDM.categoryId = categoryID; // overwrites server parent ID with act local ID
							quizDMDAO.create(quizDM);
						}
					}
				}
			}
		}

		//// QuizQuestion validations
		for (int parentQuizID: quizzesWithUpdatedQuestions)
		{
			// Quizzes deleted earlier in this run are skipped, so their questions are not fetched
			// again.
			List<ModelDM> localQuizzes = quizDMDAO.readField("ID", parentQuizID);
			if (localQuizzes.isEmpty())
				continue;
			
			QuizDM quizDM = (QuizDM)localQuizzes.get(0);
			int serverQuizID = quizDM.serverId;
			
			// Delete all quiz questions and re-insert from server
			List<ModelDM> localQuizQuestions = quizQuestionDMDAO.readField("quizId", parentQuizID);
			for (ModelDM quizQuestionDM: localQuizQuestions)
			{
				quizQuestionDMDAO.delete(quizQuestionDM.id);
			}

			// Create all quiz questions from server
			List<String> fieldNames = new ArrayList<String>();
			List<Object> fieldVals = new ArrayList<Object>();
			fieldNames.add("quizId"); fieldVals.add(serverQuizID);
			// The local quiz's quizLength is passed as the count argument, with results ordered by
			// displayOrder.
			NReadFK quizQuestionsReadFKReq = new NReadFK(fieldNames, fieldVals, "displayOrder", 0, 0, quizDM.quizLength, PersistConstants.QUIZQUESTIONDM_TYPE);
			NRequest.HandleRequestRet handleRequestRet = quizQuestionsReadFKReq.handleRequest();

			if (handleRequestRet != null)
			{
				if (!handleRequestRet.readRecords.isEmpty())
				{
					for (ServerDM serverDM: handleRequestRet.readRecords)
					{
						com.welvador.a24mediaquiz.server.persist.models.QuizQuestionDM serverQuizQuestionDM = 
								(com.welvador.a24mediaquiz.server.persist.models.QuizQuestionDM)serverDM;
						
						QuizQuestionDM quizQuestionDM = new QuizQuestionDM(serverQuizQuestionDM);
						// Questions are stored under the local quiz ID; the server quiz ID would
						// not match local rows.
						quizQuestionDM.quizId = parentQuizID; // overwrites server parent ID with act local ID
						quizQuestionDMDAO.create(quizQuestionDM);
					}
				}
			}
		}
		
		//// Question_choices validations
		for (int questionID: questionsWithUpdatedChoices)
		{
			// Questions deleted or rebuilt earlier in this run may no longer have this local ID;
			// those are skipped.
			List<ModelDM> localQuestionModels = quizQuestionDMDAO.readField("ID", questionID);
			if (localQuestionModels.isEmpty())
				continue;
			
			QuizQuestionDM quizQuestionDM = (QuizQuestionDM)localQuestionModels.get(0);
			int serverQuestionID = quizQuestionDM.serverId;
			
			// Get new modified question from server
			ServerDM serverDM = getServerRecord(serverQuestionID, PersistConstants.QUIZQUESTIONDM_TYPE);
			if (serverDM != null)
			{
				com.welvador.a24mediaquiz.server.persist.models.QuizQuestionDM serverQuizQuestionDM = 
						(com.welvador.a24mediaquiz.server.persist.models.QuizQuestionDM) serverDM;
				
				quizQuestionDM.question = serverQuizQuestionDM.question;
				quizQuestionDM.score = serverQuizQuestionDM.score;
				quizQuestionDM.answer = serverQuizQuestionDM.answer;
				quizQuestionDM.displayOrder = serverQuizQuestionDM.displayOrder;
				StringBuilder sb = new StringBuilder("");
				// Joins the server choices list into one string with "__,__" between items.
				// Example: choices a, b, c give "a__,__b__,__c"; an empty list gives "".
				for (int i = 0; i < serverQuizQuestionDM.choices.size(); i++)
				{
					sb.append((i > 0 ? "__,__" : "") + serverQuizQuestionDM.choices.get(i));
				}
				quizQuestionDM.choices = sb.toString();
				
				quizQuestionDMDAO.update(quizQuestionDM);
			}
		}
		
		// Called with null because nothing is returned; the UI work is posted to the Activity's UI
		// thread.
		onPostExecute(null);
	}
	
	/**
	 * Expects SyncManager's progressDialog to be set, since it is dismissed without a null check
	 * and then cleared.
	 */
	protected void onPostExecute(Void result)
	{
		((Activity)mContext).runOnUiThread(new Runnable()
		{
			public void run()
			{
				sSyncManager.setSyncing(false);
				SyncManager.getInstance().progressDialog.dismiss();
				SyncManager.getInstance().progressDialog = null;
			}
		});
	}


	/**
	 * Reads one server record by ID and model type, returning the first read record, or null when
	 * the request returns null or nothing.
	 */
	private ServerDM getServerRecord(int serverModelID, int modelType)
	{
		NRead readReq = new NRead(serverModelID, modelType);
		NRequest.HandleRequestRet handleRequestRet = readReq.handleRequest();
		
		if (handleRequestRet != null)
		{
			if (!handleRequestRet.readRecords.isEmpty())
			{
				return handleRequestRet.readRecords.get(0);
			}
		}
		return null;
	}
	
	/**
	 * Deletes the category row first, then recurses into child categories found by parentId; when
	 * there are children the method returns early, so the quiz lookup only runs for categories
	 * with no child categories.
	 */
	private void deleteLocalCategory(CategoryDMDAO categoryDMDAO, ModelDM categoryDM)
	{
		// Delete category locally
		categoryDMDAO.delete(categoryDM.id);
		
		// Delete all child categories
		List<ModelDM> childCategories = categoryDMDAO.readField("parentId", categoryDM.id);
		if (!childCategories.isEmpty())
		{
			for (ModelDM childCategoryDM: childCategories)
			{
				this.deleteLocalCategory(categoryDMDAO, childCategoryDM);
			}
			return;
		}
		
		// If no child categories then either quizzes are in this category or it is an empty category
		QuizDMDAO quizDMDAO = new QuizDMDAOImpl();
		// Quizzes are found by the deleted category's local ID, and each is removed with its
		// questions.
		List<ModelDM> childQuizzes = quizDMDAO.readField("categoryId", categoryDM.id);
		
		if (!childQuizzes.isEmpty())
		{						
			for (ModelDM quizDM: childQuizzes)
			{
				this.deleteLocalQuiz(quizDMDAO, quizDM);
			}
		}	
	}
	
	/**
	 * Deletes the quiz row, then every local question whose quizId is this quiz's local ID.
	 */
	private void deleteLocalQuiz(QuizDMDAO quizDMDAO, ModelDM quizDM)
	{
		// Delete quiz locally
		quizDMDAO.delete(quizDM.id);
		
		QuizQuestionDMDAO quizQuestionDMDAO = new QuizQuestionDMDAOImpl();
		List<ModelDM> quizQuestions = quizQuestionDMDAO.readField("quizId", quizDM.id);
		
		for (ModelDM questionDM: quizQuestions)
		{
			quizQuestionDMDAO.delete(questionDM.id);
		}
	}
	
}
