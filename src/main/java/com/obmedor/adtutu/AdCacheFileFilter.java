/*
 * Accepts a file only when its whole name matches the digit-and-ad pattern used for the loader's
 * day-stamped cache files; the directory is ignored.
 */
package com.obmedor.adtutu;

import java.io.File;
import java.io.FilenameFilter;

final class AdCacheFileFilter implements FilenameFilter {
    final TutuAdView adView;

    AdCacheFileFilter(TutuAdView owner) {
        adView = owner;
    }

    @Override
    public final boolean accept(File dir, String filename) {
        return filename.matches("\\d*.ad");
    }    
}
