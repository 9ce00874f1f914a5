/*
 * Lazily created singleton holding two in-memory maps: UI entries wrapped in ModelCM, which carry
 * an expiry time, and bitmaps, which never expire. UI keys are usually built from an entry type
 * plus a category ID. Expiry is checked only when an entry is read.
 */
package com.welvador.a24mediaquiz.cache;

import android.graphics.Bitmap;

import com.welvador.a24mediaquiz.cache.models.ModelCM;

import java.util.HashMap;
import java.util.Map;

public class CacheManager {
    
    private static CacheManager cacheManager = null;
    public static String CATEGORY_LISTINGS = "category_listings";
    public static String QUIZ_QUESTIONS = "quiz_questions";
    public static String SEARCH_ITEMS = "search_items";
    
    private Map<String, ModelCM> uiCacheMap;
    private Map<String, Bitmap> imgCacheMap;
    
    private CacheManager() {
    	uiCacheMap = new HashMap<String, ModelCM>();
    	imgCacheMap = new HashMap<String, Bitmap>();
    }
     
    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized CacheManager getInstance(){
    	if(cacheManager == null){
    		cacheManager = new CacheManager();
    	}
    	
    	return cacheManager;
    }  
    
    /**
     * Joins the parts with no separator, so "quiz_questions" and 7 give "quiz_questions7". A null
     * type becomes "null".
     */
    public String buildCacheKey(String _cacheEntryType, int _categoryID) {    	
    	return new StringBuilder(String.valueOf(_cacheEntryType)).append(
    			String.valueOf(_categoryID)).toString();
    }
    
    /**********************************************************************
     * 
     * 		CACHE IMAGE METHODS
     * 
     **********************************************************************/
    
    /** Map put - Image cache **/
    public void cacheImgPut(String key, Bitmap bitmap) {
    	imgCacheMap.put(key, bitmap);
    }
    
    /** Map get - Image cache **/
    public Bitmap cacheImgGet(String key) {
    	return imgCacheMap.get(key);
    }
    
	/**********************************************************************
	 * 
	 * 		UI CACHE METHODS
	 * 
	 **********************************************************************/
    
    public void cachePut(String _key, ModelCM _value) {
    	uiCacheMap.put(_key, _value);
    }
    
    /**
     * Only the table name and category ID form the key, so entries that differ only in the third
     * argument overwrite each other.
     */
    public void cachePut(String _tableName, int _categoryID, int _fixedCatID, ModelCM _value) {
    	uiCacheMap.put(buildCacheKey(_tableName, _categoryID), _value);
    }
    
    public ModelCM cacheGet(String _key) {
    	ModelCM __modelCM = null;
    	
    	__modelCM = uiCacheMap.get(_key);

        /** Check expiration **/
    	if(__modelCM != null && System.currentTimeMillis() > __modelCM.ExpireDateTimeStamp) {
    		uiCacheMap.remove(_key);
    		__modelCM = null;    	
        }
    	
    	return __modelCM;
    }
    
    public ModelCM cacheGet(String _tableName, int _categoryID) {
    	ModelCM __modelCM = null;
    	
    	String _key = buildCacheKey(_tableName, _categoryID);
    	__modelCM = uiCacheMap.get(_key);

        if(__modelCM != null && System.currentTimeMillis() > __modelCM.ExpireDateTimeStamp) {
        	uiCacheMap.remove(_key);
        	__modelCM = null;    	
        }
    		
    	return __modelCM;
    }
    
    /**
     * Returns the removed entry without checking its expiry.
     */
    public ModelCM cacheRemove(String _key) {
    	return uiCacheMap.remove(_key);
    }
}
