/*
 * Orders File objects newest first by last-modified time, for sorting the adapter's video list.
 */
package com.quaririo.floatview;

import java.io.File;
import java.util.Comparator;
import java.util.Date;

final class FileDateComparator implements Comparator {

	final VideoListAdapter adapter;

	FileDateComparator(VideoListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final int compare(Object f1, Object f2) {
		Date f1Date = new Date(((File)f1).lastModified());
		Date f2Date = new Date(((File)f2).lastModified());
		// Arguments are swapped, so times 200 and 100 put 200 first.
		return f2Date.compareTo(f1Date);
	}

}
