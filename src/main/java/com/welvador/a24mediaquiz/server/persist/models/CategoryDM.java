/*
 * Server-side category model that moves data between its fields and a string-keyed map. fromMap
 * reads the ServerDM base entries first and then parses the numeric entries from strings. toMap
 * starts from the base map (id, timestamp, type) and adds the category entries as boxed values.
 * copy overwrites this object with another category's base fields and category fields.
 */
package com.welvador.a24mediaquiz.server.persist.models;

import com.welvador.a24mediaquiz.server.persist.PersistConstants;

import java.util.Map;

public class CategoryDM extends ServerDM {
    public static final String PARENT_ID = "parentId";
    public static final String CATEGORY_THUMB_NAIL_IMAGE_URL = "categoryThumbnailImageUrl";
    public static final String CATEGORY_NAME = "categoryName";
    public static final String CATEGORY_DESCRIPTION = "categoryDescription";
    public static final String DISPLAY_ORDER = "displayOrder";

    public int parentId = 0;
    public String categoryThumbnailImageUrl = "";
    public String categoryName = "";
    public String categoryDescription = "";
    public int displayOrder = 0;

    @Override
    public void copy(ServerDM _rhs) {
        super.copy(_rhs);
        // The cast throws ClassCastException if _rhs is any other ServerDM subclass, so copy works
        // only between two categories.
        CategoryDM __rhs = (CategoryDM) _rhs;
        parentId = __rhs.parentId;
        categoryThumbnailImageUrl = __rhs.categoryThumbnailImageUrl;
        categoryName = __rhs.categoryName;
        categoryDescription = __rhs.categoryDescription;
        displayOrder = __rhs.displayOrder;
    }

    @Override
    public int getType() {
        return PersistConstants.CATEGORYDM_TYPE;
    }

    @Override
    public void fromMap(Map<String, Object> _initMap) {
        super.fromMap(_initMap);
        // Numeric entries must be decimal strings. A missing key gives null, and Integer.valueOf
        // rejects null or non-numeric text with NumberFormatException.
        parentId = Integer.valueOf((String) _initMap.get(PARENT_ID));
        categoryThumbnailImageUrl = (String) _initMap.get(CATEGORY_THUMB_NAIL_IMAGE_URL);
        categoryName = (String) _initMap.get(CATEGORY_NAME);
        categoryDescription = (String) _initMap.get(CATEGORY_DESCRIPTION);
        displayOrder = Integer.valueOf((String) _initMap.get(DISPLAY_ORDER));
    }

    @Override
    public Map<String, Object> toMap() {
        Map<String, Object> __map = super.toMap();
        // The ints go in as autoboxed Integers and the Strings as they are, added to the id,
        // createdDateTimeStamp and type entries that the base has already put in the map.
        __map.put(PARENT_ID, parentId);
        __map.put(CATEGORY_THUMB_NAIL_IMAGE_URL, categoryThumbnailImageUrl);
        __map.put(CATEGORY_NAME, categoryName);
        __map.put(CATEGORY_DESCRIPTION, categoryDescription);
        __map.put(DISPLAY_ORDER, displayOrder);
        return __map;
    }
}
