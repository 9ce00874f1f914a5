package com.welvador.a24mediaquiz.cache.models;

/**
 * Cache entry pairing an item with its listing type. It expires 12 hours after construction, which
 * CacheManager checks on read.
 */
public class ModelCM {
    public static final int LISTING_TYPE_CATEGORIES = 1;
    public static final int LISTING_TYPE_QUIZZES = 2;
    public static final int LISTING_TYPE_QUIZ_QUESTIONS = 3;

    public long ExpireDateTimeStamp;
    public int listingType;
    public Object cachedItem;
    public int serverStopIndex;
    
    public ModelCM(int _listingType) {
        // 43,200,000 ms still fits in an int before being widened to long.
        this.ExpireDateTimeStamp = System.currentTimeMillis() + (1000 * 60 * 60 * 12); // 12 hours
        this.cachedItem = null;
        this.listingType = _listingType;
    }
}
