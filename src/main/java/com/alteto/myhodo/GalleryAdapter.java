/*
 * Backs a grid of local images. addAll replaces the list of CustomGallery items, and getView loads
 * each item's file through the shared ImageLoader and draws its selection marker. changeSelection
 * flips an item's selected flag and updates the tapped cell in place, and getSelected collects the
 * items whose flag is set. getView draws the marker only while multiple pick is on, but the flags
 * are kept either way.
 */
package com.alteto.myhodo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * The grid of device images in CustomGalleryActivity; with multiple pick on, a tap marks or
 * unmarks an image and getSelected returns the marked ones.
 */
public class GalleryAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater infalter;
	/**
	 * The adapter owns this list. addAll and clear change it in place, and grid positions index
	 * straight into it.
	 */
	private ArrayList<CustomGallery> data = new ArrayList<CustomGallery>();
	ImageLoader imageLoader;
	private boolean isActionMultiplePick;

	public GalleryAdapter(Context c, ImageLoader imageLoader) {
		infalter = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mContext = c;
		this.imageLoader = imageLoader;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public CustomGallery getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setMultiplePick(boolean isMultiplePick) {
		this.isActionMultiplePick = isMultiplePick;
	}

	/**
	 * Returns a new list in grid order, so a caller can change it without touching the adapter.
	 */
	public ArrayList<CustomGallery> getSelected() {
		ArrayList<CustomGallery> dataT = new ArrayList<CustomGallery>();
		for (CustomGallery item : data)
			if (item.isSeleted)
				dataT.add(item);
		return dataT;
	}

	public void addAll(ArrayList<CustomGallery> files) {
		data.clear();
		data.addAll(files);
		notifyDataSetChanged();
	}

	/**
	 * Updates only the given cell, with no notifyDataSetChanged. v must be a view built by getView
	 * so that its tag is a ViewHolder. Unlike getView, this method shows the marker even when
	 * multiple pick is off.
	 */
	public void changeSelection(View v, int position) {
		CustomGallery item = data.get(position);
		item.isSeleted = !item.isSeleted;
		((ViewHolder) v.getTag()).imgQueueMultiSelected.setSelected(item.isSeleted);
		((ViewHolder) v.getTag()).imgQueueMultiSelected.setVisibility(item.isSeleted ? View.VISIBLE : View.GONE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = infalter.inflate(R.layout.activity_custom_gallery_item, parent, false);
			holder = new ViewHolder();
			holder.imgQueue = (ImageView) convertView.findViewById(R.id.imgQueue);
			holder.imgQueueMultiSelected = (ImageView) convertView.findViewById(R.id.imgQueueMultiSelected);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CustomGallery item = data.get(position);
		holder.imgQueue.setTag(position);
		try {
			imageLoader.displayImage("file://" + item.sdcardPath, holder.imgQueue);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Both the selected state and the visibility are set on every bind, so a recycled cell
		// never keeps the previous item's marker.
		boolean marked = isActionMultiplePick && item.isSeleted;
		holder.imgQueueMultiSelected.setSelected(marked);
		holder.imgQueueMultiSelected.setVisibility(marked ? View.VISIBLE : View.GONE);
		return convertView;
	}

	static class ViewHolder {
		ImageView imgQueue;
		ImageView imgQueueMultiSelected;
	}

	public void clear() {
		data.clear();
		notifyDataSetChanged();
	}
}
