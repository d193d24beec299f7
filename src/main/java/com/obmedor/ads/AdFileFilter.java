/*
 * Accepts names made of digits, any one character and "ad", which covers the daily yyyyMMdd.ad
 * caches.
 */
package com.obmedor.ads;

import java.io.File;
import java.io.FilenameFilter;

class AdFileFilter implements FilenameFilter {
	final AdView view;
	AdFileFilter(final AdView view) {
		this.view = view;
	}

	@Override
	public boolean accept(final File dir, final String name) {
		return name.matches("\\d*.ad");
	}
}
