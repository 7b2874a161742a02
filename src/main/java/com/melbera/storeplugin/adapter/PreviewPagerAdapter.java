/*
 * Supplies pages to a ViewPager in one of two modes: a fixed list of prebuilt views, or a list of
 * BeanItems, where each StoreBeanItem page is inflated and draws its preview in a RenderingView
 * from a top image and a bottom image loaded asynchronously. The prebuilt views win wherever views
 * is non-null. Top-image results go to loadedPositions and the listener. getItemPosition uses
 * pendingPositions and a countdown of invalidations to tell the pager which pages to move or
 * recreate.
 */
package com.melbera.storeplugin.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.melbera.storeplugin.R;
import com.melbera.storeplugin.bean.BeanItem;
import com.melbera.storeplugin.bean.StoreBeanItem;
import com.melbera.storeplugin.util.ImageLoader;
import com.melbera.storeplugin.view.RenderingView;
import com.store.module.StoreOnlineBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PreviewPagerAdapter extends PagerAdapter {

	private static final String TAG = PreviewPagerAdapter.class.getName();

	private Activity activity;
	private ArrayList<BeanItem> items;
	private OnPreviewLoadedListener listener;
	private SparseBooleanArray loadedPositions = new SparseBooleanArray();
	/**
	 * Filled in instantiateItem and cleared per position in destroyItem, so getImageView returns
	 * null for pages the pager does not hold.
	 */
	private SparseArray<ImageView> imageViews = new SparseArray<>();
	/**
	 * Maps a page's BeanItem, which is its view tag, to a new position; getItemPosition removes
	 * each entry when it answers with it.
	 */
	private Map<BeanItem, Integer> pendingPositions = new HashMap<>();

	/**
	 * Number of upcoming getItemPosition calls that answer POSITION_NONE and so force the pager to
	 * recreate those pages.
	 */
	private int pendingInvalidations;
	private ArrayList<View> views;

	/**
	 * Pages that are ready-made views, one per position.
	 */
	public PreviewPagerAdapter(ArrayList<View> views) {
		this.views = views;
	}

	public PreviewPagerAdapter(Activity activity, ArrayList<BeanItem> items) {
		this.activity = activity;
		this.items = items;
		pendingInvalidations = 0;
	}

	public void setListener(OnPreviewLoadedListener listener) {
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return views != null ? views.size() : items.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		if (views != null) {
			container.addView(views.get(position));
			return views.get(position);
		}
		BeanItem item = items.get(position);
		// Stays null for items that are not StoreBeanItems, so such pages add nothing and use null
		// as their key.
		View view = null;
		if (item instanceof StoreBeanItem) {
			StoreOnlineBean bean = ((StoreBeanItem) item).getBean();
			view = LayoutInflater.from(activity).inflate(R.layout.item_category_detail_image, null);
			RenderingView imageView = (RenderingView) view.findViewById(R.id.iv_filter_preview);
			imageViews.put(position, imageView);
			String preview = bean.getPreview();
			String rootUrl = bean.getRootUrl();
			if (!TextUtils.isEmpty(preview)) {
				// Preview holds one or two URLs joined by '#': the first feeds the top image and
				// the second the bottom; a single URL feeds both.
				String[] urls = preview.split("#");
				if (urls.length > 1) {
					int beginIndex = rootUrl == null ? 0 : rootUrl.length() + 1;
					String topUrl = urls[0].substring(beginIndex);
					String bottomUrl = urls[1].substring(beginIndex);

					loadTopImage(topUrl, imageView, position, 0);
					loadBottomImage(bottomUrl, imageView, 0);
				} else if (urls.length == 1) {
					int beginIndex = rootUrl == null ? 0 : rootUrl.length() + 1;
					String url = urls[0].substring(beginIndex);
					loadTopImage(url, imageView, position, 0);
					loadBottomImage(url, imageView, 0);
				}
			}
		}
		if (view != null) {
			container.addView(view);
			// The tag lets getItemPosition find this page's item in pendingPositions.
			view.setTag(item);
		}
		return view;
	}

	/**
	 * The callback runs when the load ends, possibly after the page was destroyed; the captured
	 * position marks and reports the right page.
	 */
	private void loadTopImage(String url, final RenderingView view, final int position, int defaultDrawableId) {
		if (view != null) {
			ImageLoader.with(activity).load(url).into(new ImageLoader.BitmapCallback() {
				
				@Override
				public void onSuccess(Bitmap bitmap) {
					view.setTopImage(bitmap);
					// Only a successful top image marks the position loaded; a failed one
					// notifies the listener with false.
					if (!loadedPositions.get(position, false)) {
						loadedPositions.put(position, true);
					}
					if (listener != null) {
						listener.onLoaded(position, true);
					}
				}

				@Override
				public void onError() {
					if (listener != null) {
						listener.onLoaded(position, false);
					}
				}
			});
		}
	}

	/**
	 * Bottom-image results are neither recorded nor reported, and a failed load leaves the bottom
	 * half unset.
	 */
	private void loadBottomImage(String url, final RenderingView view, int defaultDrawableId) {
		if (view != null) {
			ImageLoader.with(activity).load(url).into(new ImageLoader.BitmapCallback() {
				@Override
				public void onSuccess(Bitmap bitmap) {
					view.setBottomImage(bitmap);
				}
				
				@Override
				public void onError() {
				}
			});
		}
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
		imageViews.remove(position);
	}

	@Override
	public int getItemPosition(Object object) {
		// With pending moves, a page whose item has an entry gets that position and every other
		// page gets the base POSITION_UNCHANGED. Otherwise each pending invalidation turns one
		// call into POSITION_NONE: with two pending, the first two pages asked are recreated and
		// the third is kept.
		int position = POSITION_NONE;
		if (pendingPositions.size() > 0) {
			View view = (View) object;
			position = super.getItemPosition(object);
			Object obj = view.getTag();
			if (obj instanceof BeanItem) {
				BeanItem item = (BeanItem) obj;
				Integer pendingPosition = pendingPositions.remove(item);
				if (pendingPosition != null) {
					position = pendingPosition;
				}
			}
		} else if (pendingInvalidations > 0) {
			pendingInvalidations--;
			position = POSITION_NONE;
		} else {
			position = super.getItemPosition(object);
		}
		return position;
	}

	public boolean isLoaded(int position) {
		return loadedPositions.get(position, false);
	}

	public ImageView getImageView(int position) {
		return imageViews.get(position);
	}

	public interface OnPreviewLoadedListener {
		void onLoaded(int position, boolean success);
	}
}
