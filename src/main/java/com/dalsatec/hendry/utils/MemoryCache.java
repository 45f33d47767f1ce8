/*
 * In-memory bitmap cache keyed by string id. Each bitmap is held through a SoftReference, so the
 * garbage collector may reclaim it under memory pressure. Removing one entry or all entries also
 * recycles the bitmap.
 */
package com.dalsatec.hendry.utils;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * 图片缓存类 
 */
public class MemoryCache {

	/**
	 * WeakHashMap holds its keys weakly, so an entry can disappear once nothing else references
	 * its key string. The map is also wrapped as synchronized, on top of the synchronized methods.
	 */
	private Map<String, SoftReference<Bitmap>> cache = Collections
			.synchronizedMap(new WeakHashMap<String, SoftReference<Bitmap>>());

	/**
	 * Returns null on a miss and also when the soft reference has already been cleared.
	 */
	public synchronized Bitmap get(String id) {
		Bitmap bitmap = null;
		if (cache.containsKey(id)) {
			SoftReference<Bitmap> ref = cache.get(id);
			if (ref != null) {
				bitmap = ref.get();
			}
		}
		return bitmap;
	}

	public synchronized void put(String id, Bitmap bitmap) {
		cache.put(id, new SoftReference<Bitmap>(bitmap));
	}

	public synchronized void clear() {
		Iterator<Map.Entry<String, SoftReference<Bitmap>>> i = cache.entrySet()
				.iterator();
		while (i.hasNext()) {
			Map.Entry<String, SoftReference<Bitmap>> en = i.next();
			SoftReference<Bitmap> softReference = en.getValue();
			clearSoftReference(softReference);
		}
		cache.clear();
	}

	/**
	 * Recycles the bitmap before removing the entry, so no view may still be drawing it.
	 */
	public synchronized void clear(String url) {
		clearSoftReference(cache.get(url));
		cache.remove(url);
	}

	/**
	 * Public and not synchronized. It recycles the referenced bitmap if it still exists and has
	 * not been recycled, then clears the reference.
	 */
	public void clearSoftReference(SoftReference<Bitmap> softReference) {
		if (softReference != null) {
			clear(softReference.get());
			softReference.clear();
		}
	}

	private void clear(Bitmap bitmap) {
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}
}
