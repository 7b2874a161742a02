/*
 * Shows a bean's sticker URLs as fixed-size image cells in an AdapterView, each showing a
 * placeholder first and then the image loaded asynchronously by ImageLoader.
 */
package com.melbera.storeplugin.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.melbera.storeplugin.R;
import com.melbera.storeplugin.util.ImageLoader;
import com.store.module.StoreOnlineBean;

import java.util.List;

public class StickerAdapter extends ArrayAdapter {

	private List<String> urls;
	private Activity context;
	private boolean initialized;
	private StoreOnlineBean bean;
	private int itemWidth;
	private int itemHeight;

	@Override
	public Object getItem(int position) {
		// Returns the URL string, or null past the end of the list.
		return getUrl(position);
	}

	public StickerAdapter(Activity context, StoreOnlineBean bean, int itemWidth,
			int itemHeight) {
		super(context, 0, bean.getStickerUrls());
		
		this.context = context;
		urls = bean.getStickerUrls();
		this.bean = bean;
		initialized = false;
		this.itemWidth = itemWidth;
		this.itemHeight = itemHeight;
	}

	@Override
	public int getCount() {
		// A bean without sticker URLs gives an empty adapter.
		return urls != null ? urls.size() : 0;
	}

	public String getUrl(int position) {
		if (position < urls.size()) {
			return urls.get(position);
		}
		return null;
	}

	@Override
	public boolean isEmpty() {
		return urls == null || urls.size() == 0;
	}

	@Override
	public boolean isEnabled(int position) {
		return super.isEnabled(position);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// Size is set only on new cells; recycled ones keep theirs.
		if (view == null) {
			view = new ImageView(context);
			((ImageView) view).setScaleType(ImageView.ScaleType.FIT_CENTER);
			view.setLayoutParams(new AbsListView.LayoutParams(itemWidth, itemHeight));
		}
		
		String url = urls.get(position);
		
		ImageView imageView = (ImageView) view;
		// Resetting to the placeholder on every bind keeps a recycled cell from showing its
		// previous sticker while the new one loads.
		imageView.setImageResource(R.drawable.default_image);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		String rootUrl = bean.getRootUrl();
		// Drops the root URL and its separator, as PreviewPagerAdapter does.
		int beginIndex = rootUrl == null ? 0 : rootUrl.length() + 1;
		String thumbnail = url.substring(beginIndex);
		ImageLoader.with(context).load(thumbnail).into(imageView);
		
		return view;
	}
	
	public void reset() {
	}
}
