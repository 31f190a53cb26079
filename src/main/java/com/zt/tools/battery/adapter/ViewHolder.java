/*
 * Holds one grid cell's text and image views, stored as the cell's tag.
 */
package com.zt.tools.battery.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class ViewHolder {
	public TextView text;
	public ImageView image;

	ViewHolder(SliderAdapter sliderAdapter) {
	}
}
