/*
 * Holds one quiz category for the UI, built either field by field or from its persisted CategoryDM
 * row; parentId links a subcategory to its parent, and the bitmap is filled in separately.
 */
package com.welvador.a24mediaquiz.ui.model;

import android.graphics.Bitmap;

import com.welvador.a24mediaquiz.persist.models.CategoryDM;

public class Category extends Model
{
	public int      parentId            = 0;
	public String   categoryImageUrl    = "";
	public String   categoryName        = "";
	public String   categoryDescription = "";
	public int      displayOrder        = 0;
	
	/**
	 * No constructor sets this, so it stays null until a bitmap is assigned.
	 */
	public Bitmap categoryBitmap;
	
	
	public Category(int id, int serverId, int parentId, String categoryThumbnailImageUrl, String categoryName, String categoryDescription, int displayOrder)
	{
		this.id = id;
		this.serverId = serverId;
		this.parentId = parentId;
		// The thumbnail URL argument is stored as categoryImageUrl.
		this.categoryImageUrl = categoryThumbnailImageUrl;
		this.categoryName = categoryName;
		this.categoryDescription = categoryDescription;
		this.displayOrder = displayOrder;
	}
	
	
	public Category(CategoryDM categoryDM)
	{
		this.id = categoryDM.id;
		this.serverId = categoryDM.serverId;
		this.parentId = categoryDM.parentId;
		this.categoryImageUrl = categoryDM.categoryThumbnailImageUrl;
		this.categoryName = categoryDM.categoryName;
		this.categoryDescription = categoryDM.categoryDescription;
		this.displayOrder = categoryDM.displayOrder;
	}
	
	
	/**
	 * Leaves the strings empty and the ints zero.
	 */
	public Category()
	{
	}
}
