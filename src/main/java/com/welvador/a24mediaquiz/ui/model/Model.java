/*
 * Base for the UI models: shared ids plus image query parameters computed once at class load; for
 * a 1080-pixel display, videoImageDimensionParams is "&sw=1080&sl=720".
 */
package com.welvador.a24mediaquiz.ui.model;

import com.welvador.a24mediaquiz.R;
import com.welvador.a24mediaquiz.application.Application;

public abstract class Model
{
	public static final String thumbImageDimensionParams = Application.getImageDimensionParams(
		R.dimen.grid_item, R.dimen.grid_item);
	public static final String videoImageDimensionParams = "&sw=" + Application.getDisplayW() +
		"&sl=" + ((Application.getDisplayW()*2)/3);
	
	public int id = 0;
	public int serverId = 0;
	public boolean fetchingBitmap;
}
