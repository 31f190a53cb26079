/*
 * Grid adapter over a list of Option items. Each cell shows the option's name and the image
 * resource from getValue, with the text blue when checked and gray otherwise. Inflated cells keep
 * a ViewHolder in their tag, so recycled views skip findViewById.
 */
package com.zt.tools.battery.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zt.tools.battery.R;
import com.zt.tools.battery.model.Option;

import java.util.ArrayList;

public class SliderAdapter extends BaseAdapter {

	private Context context;

	/**
	 * Every element is cast to Option in getView.
	 */
	private ArrayList items;

	public SliderAdapter(Context context, ArrayList items) {
		this.context = context;
		this.items = items;
	}

	public int getCount() {
		return this.items.size();
	}

	public Object getItem(int position) {
		return this.items.get(position);
	}

	public long getItemId(int position) {
		// Positions double as ids, so ids shift when the list changes.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater
					.from(this.context);
			convertView = inflater.inflate(
					R.layout.grid_slider_content, null);
			holder = new ViewHolder(this);

			holder.text = ((TextView) convertView
					.findViewById(R.id.slider_ItemText));
			holder.image = ((ImageView) convertView
					.findViewById(R.id.slider_ItemImage));

			convertView.setTag(holder);
		}
		// Covers both a newly inflated view and a recycled one, since both carry a holder in the
		// tag.
		holder = (ViewHolder) convertView.getTag();

		holder.text.setText(((Option)this.items.get(position)).getName());

		// Color is set on both branches because a recycled view keeps the previous row's color.
		if (!((Option)this.items.get(position)).isChecked()) {
			holder.text.setTextColor(this.context.getResources().getColor(
					R.color.gray_color));
		} else {
			holder.text.setTextColor(this.context.getResources().getColor(
					R.color.blue_color));
		}

		holder.image.setImageResource(((Option)this.items.get(position))
				.getValue());
		return convertView;
	}
}
