// Stand-in for the AMap search SDK (7.9.0): AMap's place search can't be had. This one searches the
// small place list amap_places.json (class path) for the keyword (in name or address; empty = all)
// within the query's city (name or city code), pages it (page numbers from 0, as the app counts them) and
// answers onPoiSearched(result, 1000) on the main thread.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

public class PoiSearch {
	private static JSONArray places;
	private final Query query;
	private OnPoiSearchListener listener;

	public interface OnPoiSearchListener {
		void onPoiSearched(PoiResult result, int rCode);

		void onPoiItemSearched(PoiItem item, int rCode);
	}

	public static class Query {
		private final String keyword, city;
		private int pageNum = 0, pageSize = 20;

		/**
		 * `type` is ignored, so no category filter applies, unlike AMap, where it limits results
		 * to POI types.
		 */
		public Query(String keyword, String type, String city) {
			this.keyword = keyword == null ? "" : keyword;
			this.city = city == null ? "" : city;
		}

		public void setPageNum(int pageNum) {
			this.pageNum = pageNum;
		}

		public void setPageSize(int pageSize) {
			this.pageSize = pageSize;
		}

		/** 地点表总在所给城市内搜索 */
		public void setCityLimit(boolean limit) {
		}
	}

	public PoiSearch(Context context, Query query) {
		this.query = query;
	}

	public void setOnPoiSearchListener(OnPoiSearchListener listener) {
		this.listener = listener;
	}

	public void searchPOIAsyn() {
		// The search runs at once on the calling thread and only the callback is posted, whereas
		// AMap searches off the caller's thread.
		final PoiResult result = new PoiResult(query, search());
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onPoiSearched(result, 1000);
			}
		});
	}

	private ArrayList<PoiItem> search() {
		ArrayList<PoiItem> found = new ArrayList<PoiItem>();
		JSONArray all = places();
		for (int i = 0; i < all.length(); i++) {
			JSONObject o = all.optJSONObject(i);
			String name = o.optString("name"), address = o.optString("address");
			boolean inCity = query.city.isEmpty() || query.city.equals(o.optString("city"))
					|| query.city.equals(o.optString("citycode"));
			if (inCity && (name.contains(query.keyword) || address.contains(query.keyword))) {
				found.add(new PoiItem(new LatLonPoint(o.optDouble("latitude"), o.optDouble("longitude")), name,
						address, o.optString("city")));
			}
		}
		int from = query.pageNum * query.pageSize;
		return new ArrayList<PoiItem>(found.subList(Math.min(from, found.size()),
				Math.min(from + query.pageSize, found.size())));
	}

	private static synchronized JSONArray places() {
		if (places == null) {
			try {
				InputStream in = PoiSearch.class.getClassLoader().getResourceAsStream("amap_places.json");
				places = new JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8));
				in.close();
			} catch (IOException | JSONException e) {
				throw new IllegalStateException("amap_places.json", e);
			}
		}
		return places;
	}
}
