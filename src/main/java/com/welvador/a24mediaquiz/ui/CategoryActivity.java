/*
 * Shows one level of a category tree as a scrolling list of either subcategories or quizzes, first
 * from local storage and then paged from the server five items at a time. onStart fills the
 * adapter from stored rows and calls fetchItems, and the scroll listener calls fetchItems again
 * when the user reaches the end of the list. fetchItems starts a FetchItemsAsync only when no
 * fetch is running, paging has not ended and the last row is visible. The task uses the count of
 * stored rows as the server offset, saves what it receives and appends it to the adapter. Tapping
 * a category opens another CategoryActivity for it, while tapping a quiz stores it in Application
 * and opens QuizActivity.
 */
package com.welvador.a24mediaquiz.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.welvador.a24mediaquiz.R;
import com.welvador.a24mediaquiz.application.Application;
import com.welvador.a24mediaquiz.network.requests.NReadFK;
import com.welvador.a24mediaquiz.network.requests.NRequest;
import com.welvador.a24mediaquiz.persist.dao.CategoryDMDAO;
import com.welvador.a24mediaquiz.persist.dao.QuizDMDAO;
import com.welvador.a24mediaquiz.persist.dao.impl.CategoryDMDAOImpl;
import com.welvador.a24mediaquiz.persist.dao.impl.QuizDMDAOImpl;
import com.welvador.a24mediaquiz.persist.models.CategoryDM;
import com.welvador.a24mediaquiz.persist.models.ModelDM;
import com.welvador.a24mediaquiz.persist.models.QuizDM;
import com.welvador.a24mediaquiz.server.persist.PersistConstants;
import com.welvador.a24mediaquiz.server.persist.models.ServerDM;
import com.welvador.a24mediaquiz.sound.Effects;
import com.welvador.a24mediaquiz.ui.model.Category;
import com.welvador.a24mediaquiz.ui.model.Model;
import com.welvador.a24mediaquiz.ui.model.Quiz;

import java.util.ArrayList;
import java.util.List;

public class CategoryActivity extends Activity {

		// current category ID
	public static final String PARENT_ID = "PARENT_ID";
	/**
	 * Server-side id of the current category, used only as the filter value in server requests,
	 * while parentId is used for local database queries.
	 */
	public static final String PARENT_SERVER_ID = "PARENT_SERVER_ID";
	public static final String PARENT_NAME = "PARENT_NAME";
	
		// title view displays current category name
	private TextView titleView;
		// displays a list of categories/quizes as items
	private ListView listView;
		// displays statically (loaded, loading, etc. sign)
	private DotsProgressBar progressBar;
		// STATES AND SWITCHES
	private boolean fetching;
	/**
	 * Set once a fetch returns an empty page and never cleared, so this instance makes no further
	 * fetches after that.
	 */
	private boolean isAllLoaded = false;
		// model adapter
	private ModelAdapter modelAdapter;
	
		// current category ID
	private int parentId;
	private int parentServerId;
	/**
	 * May be null when the extra is absent, in which case the title is left as the layout sets it.
	 */
	private String parentName;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		
		setContentView(R.layout.activity_category);
		
			// get current category id from extra
		parentId = getIntent().getIntExtra(PARENT_ID, 0);
		// Both ids default to 0 when the starting intent does not carry them.
		parentServerId = getIntent().getIntExtra(PARENT_SERVER_ID, 0);
		parentName = getIntent().getStringExtra(PARENT_NAME);
		
		titleView = (TextView)findViewById(R.id.titleView);
		listView = (ListView)findViewById(R.id.listView);
		progressBar = (DotsProgressBar)findViewById(R.id.dotsProgressBar);
		
		// The adapter starts empty; onStart relies on that emptiness to decide whether to load
		// rows.
		modelAdapter = new ModelAdapter(this, R.layout.category_list_item, new ArrayList<Model>());
		
		Typeface tf = Typeface.createFromAsset(getAssets(), "CarbonBlock.ttf");
		titleView.setTypeface(tf);
				
		listView.setAdapter(modelAdapter);
		listView.setDrawSelectorOnTop(true);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) 
			{
				Effects.getInstance().playFx("button.mp3");
				
				Model model = (Model)parent.getItemAtPosition(position);
				
				// A Category opens a nested CategoryActivity for that category; any other item is
				// cast to Quiz.
				if( model instanceof Category ) {
					Category category = (Category)model;
					
					Intent intent = new Intent(CategoryActivity.this, CategoryActivity.class);
					intent.putExtra(CategoryActivity.PARENT_ID, category.id);
					intent.putExtra(CategoryActivity.PARENT_SERVER_ID, category.serverId);
					intent.putExtra(CategoryActivity.PARENT_NAME, category.categoryName);
					startActivity(intent);
				}
				else 
				{
					
					Intent intent = new Intent(CategoryActivity.this, QuizActivity.class);
					
						// store selected quiz in application instance
					Application.getInstance().setQuiz((Quiz)model);
					
					startActivity(intent);
				}
			}
		});
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			// Set only by a user drag or fling while no fetch runs, and consumed by the next
			// onScroll, so scroll callbacks from layout alone never trigger a load.
			private boolean scrollTouched = false;
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
				if (!fetching) {
					if (AbsListView.OnScrollListener.SCROLL_STATE_FLING == scrollState) {
						scrollTouched = true;
					} else if (SCROLL_STATE_TOUCH_SCROLL == scrollState) {
						scrollTouched = true;
					}
				}
			}
			
			@Override
			public void onScroll(AbsListView absListView, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				
				if ( scrollTouched ) {
					
	                // Example: first visible 10, 6 visible and 17 in total gives 16 >= 16, so a
	                // load is requested one row before the true end.
	                boolean loadMore = firstVisibleItem + visibleItemCount >=
	                                   totalItemCount - 1;
	                
	                if (loadMore) {
	                    fetchItems();
	                }
		                
	               // Cleared whether or not a load started, so each user scroll gesture asks at
	               // most once.
	               scrollTouched = false;
				}
			}
		});
		if (parentName != null) {
			titleView.setText(parentName.toUpperCase());
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		
			// we reset currently selected quiz
		Application.getInstance().setQuiz(null);

		// Loading only when empty keeps rows from being added twice when the user returns from a
		// child screen.
		if ( modelAdapter.isEmpty() ) {

			CategoryDMDAO categoryDMDAO = new CategoryDMDAOImpl();
			// Categories are read first; only if this parent has none are its quizzes read, so a
			// parent is treated as holding one kind of item.
			List<ModelDM> localRecords = categoryDMDAO.readForeignKey("parentId", parentId, "displayOrder", " ASC");
			
			if ( localRecords.isEmpty() ) {
	
				QuizDMDAO quizDMDAO = new QuizDMDAOImpl();
				localRecords = quizDMDAO.readForeignKey("categoryId", parentId, "displayOrder", " ASC");
			}
			
			if ( !localRecords.isEmpty() )	{

				// The first record's type decides how every record is converted.
				if ( localRecords.get(0) instanceof QuizDM ) {
					for (ModelDM record : localRecords) {
						modelAdapter.add(getQuizItem(record));
					}
				} else if ( localRecords.get(0) instanceof CategoryDM ) {
					for (ModelDM record : localRecords) {
						modelAdapter.add(getCategoryItem(record));
					}
				}
				
				modelAdapter.notifyDataSetChanged();
				
				// Asks the server for items after the stored ones; fetchItems still checks that
				// the last row is visible.
				fetchItems();

			} else {

				fetchItems();
			}
		}
	}
	
	private void fetchItems() {
		
		// Before the first layout no row is visible yet (-1), so stored rows are followed at once
		// by a fetch of any after them.
		int lastVisibleItem = listView.getLastVisiblePosition();
		// Example: with 5 rows and row 4 last visible a fetch may start; with row 2 last visible
		// it does not.
		boolean loadMore = lastVisibleItem == listView.getCount() - 1
				|| lastVisibleItem == AdapterView.INVALID_POSITION;
		
		if ( !fetching && !isAllLoaded && loadMore ) {
			new FetchItemsAsync().execute();
		}
	}
	
	/**
	 * Runs one page fetch: counts stored rows and picks the item type on the background thread,
	 * then calls the server, stores each result and returns the items for the UI thread to append.
	 */
	private  class FetchItemsAsync extends AsyncTask<Void, Void, List<Model>> {
		
		CategoryDMDAO categoryDMDAO = new CategoryDMDAOImpl();
		QuizDMDAO quizDMDAO = new QuizDMDAOImpl();
		
		@Override
		protected void onPreExecute() {
			
			// Runs on the UI thread before the background work; setting fetching here makes
			// fetchItems refuse overlapping fetches.
			progressBar.setVisibility( View.VISIBLE);
			fetching = true;
		}
		
		@Override
		protected List<Model> doInBackground(Void... params) {
			
				// results to be typed into model adapter
			List<Model> result = new ArrayList<Model>();
			
				// type of model being obtained
			int serverModelType = PersistConstants.NONE;
			
				// :: LOCAL

				// retrieve number of records stored for current parent category
			List<ModelDM> localRecords = categoryDMDAO.readForeignKey("parentId", parentId);
			
				// check whether it's a quiz category (not for categories)
			if ( localRecords.isEmpty() ) {
				// Only reached when no stored subcategories exist for this parent.
				localRecords = quizDMDAO.readForeignKey("categoryId", parentId);
				
								// quiz
				if ( !localRecords.isEmpty() ) {
					// NONE means nothing is stored yet; fetchListings branches on these
					// types.
					serverModelType = PersistConstants.QUIZDM_TYPE;
				}
					// we belong to the list of categories
			} else {
				serverModelType = PersistConstants.CATEGORYDM_TYPE;
			}

			// The server offset is the number of rows stored locally; for example, 10 stored rows
			// ask the server for items from index 10.
			int startIndex = localRecords.size();
			
				// request server for items
			NRequest.HandleRequestRet handleRequestRet = fetchListings(startIndex, parentId, serverModelType);

			// Null means the request failed; the result is then null, isAllLoaded stays false, and
			// a later scroll can retry.
			if ( handleRequestRet != null ) {

				List<ServerDM> records = handleRequestRet.readRecords;
				
					// determine whether categories or quizes are retrieved
				int readModelType = PersistConstants.NONE;
				
				if ( !records.isEmpty()) {
					// The type of the first returned record decides how the whole page is
					// converted.
					readModelType = records.get(0).getType();
				}
					// categories
				if ( readModelType == PersistConstants.CATEGORYDM_TYPE) {
					
					for (ServerDM serverDM : records) {

						CategoryDM categoryDM = new CategoryDM((com.welvador.a24mediaquiz.server.persist.models.CategoryDM)serverDM);
						// The parent link is set to the local id so later local readForeignKey
						// queries for this parent find the stored row.
						categoryDM.parentId = parentId;
						
							// create local item
						categoryDMDAO.create(categoryDM);
							// display item
						result.add(getCategoryItem(categoryDM));
					}
					
					// quizes
				} else if ( readModelType == PersistConstants.QUIZDM_TYPE ) {

					for (ServerDM serverDM : records) {
						
						QuizDM quizDM = new QuizDM((com.welvador.a24mediaquiz.server.persist.models.QuizDM)serverDM);
						quizDM.categoryId = parentId;

							// create local item
						quizDMDAO.create(quizDM);
							// display item
						result.add(getQuizItem(quizDM));						
					}
				}

			} else {
				result = null;
			}

			return result;
		}
		
		@Override
		protected void onPostExecute(List<Model> result) {
			
			progressBar.setVisibility(View.GONE);
			// Cleared on the UI thread after the background work, so fetchItems can start the next
			// page.
			fetching = false;
			
			if ( result != null ) {

				if ( !result.isEmpty() ) {

					for (Model model : result) {
						modelAdapter.add( model);
					}

					modelAdapter.notifyDataSetChanged();
					
				} else {
					// An empty page from a successful request marks the list as fully loaded.
					isAllLoaded = true;
				}
			}
		}
	}

	/**
	 * Chooses which server listing to request; with NONE, nothing is stored yet, so categories are
	 * tried and quizzes are asked for only if the category request succeeded with no records.
	 */
	private NRequest.HandleRequestRet fetchListings(int startIndex, int currentId, int serverModelType) {
		
		NRequest.HandleRequestRet handleRequestRet = null;
		
				// SERVER
				// unknown type: try categories first, then quizes
			if ( serverModelType == PersistConstants.NONE ) {
				
				handleRequestRet = fetchCategoryListings(startIndex);

				if ( handleRequestRet != null && handleRequestRet.readRecords.isEmpty() ) {
					handleRequestRet = fetchQuizItemListings(startIndex);
				}
					// categories
			} else if ( serverModelType == PersistConstants.CATEGORYDM_TYPE ) {
				handleRequestRet = fetchCategoryListings(startIndex);
					// quizes
			} else if ( serverModelType == PersistConstants.QUIZDM_TYPE) {
				handleRequestRet = fetchQuizItemListings(startIndex);
			}
			
		return handleRequestRet;
	}
	
	/**
	 * Requests up to 5 quizzes of this category by its server id from startIndex, ordered by
	 * displayOrder.
	 */
	public NRequest.HandleRequestRet fetchQuizItemListings(int startIndex) {
		
		List<String> filterFields = new ArrayList<String>();
		filterFields.add("categoryId");
		
		List<Object> filterFieldsValues = new ArrayList<Object>();
		filterFieldsValues.add(parentServerId);
		
		// initialize read request
		NRequest request = new NReadFK(filterFields, filterFieldsValues, "displayOrder", 0, startIndex, 5,
			PersistConstants.QUIZDM_TYPE);
		
		// Called from doInBackground, so the request runs off the UI thread.
		return request.handleRequest();
	}
	
		// fetch list of listings
	public NRequest.HandleRequestRet fetchCategoryListings(int startIndex) {
		
		List<String> filterFields = new ArrayList<String>();
		filterFields.add("parentId");
		
		List<Object> filterFieldsValues = new ArrayList<Object>();
		filterFieldsValues.add(parentServerId);
		
		// initialize read request
		NRequest request = new NReadFK(filterFields, filterFieldsValues, "displayOrder", 0, startIndex, 5,
				PersistConstants.CATEGORYDM_TYPE);
		
		return request.handleRequest();
	}
	
	private Category getCategoryItem(ModelDM modelDM) {
		
		// The cast throws ClassCastException if the record is not a CategoryDM, so callers pass
		// only category records.
		CategoryDM categoryDM = (CategoryDM)modelDM;
		Category category = new Category(categoryDM);
		
		return category;
	}
	
	private Quiz getQuizItem(ModelDM modelDM) {
		
		// Callers pass only quiz records; any other ModelDM fails this cast.
		QuizDM quizDM = (QuizDM)modelDM;
		Quiz quiz = new Quiz(quizDM);

		return quiz;
	}
}
