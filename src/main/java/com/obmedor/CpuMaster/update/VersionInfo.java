/*
 * Holds the version and download url read from the update XML and decides whether that version is
 * newer than a given dotted version string.
 */
package com.obmedor.CpuMaster.update;

import java.util.ArrayList;
import java.util.List;

public final class VersionInfo {
	/**
	 * Defaults that remain when the XML lacks a version or url child.
	 */
	public String version = "1.0";
	public String url = "";

	VersionInfo() {

	}

	/**
	 * Copies the varargs into a mutable list; used for the split version parts.
	 */
	private static List<Object> toList(final Object... parts) {
		List<Object> list = new ArrayList<Object>();
		
		for (final Object part : parts) {
			list.add(part);
		}

		return list;
	}

	// compares the dotted version numbers part by part, missing parts count as 0
	final boolean isNewerThan(final String currentVersion) {
		// "1.10" against "1.9" compares 1 with 1, then 10 with 9 and returns true; "2.0" against
		// "2" compares 2 with 2, then 0 with the missing 0, and returns false. Equal versions and
		// any non-numeric part also give false.
		try {
			final List<Object> latestParts = toList(version.replace(".", " ").split(" "));
			final List<Object> currentParts = toList(currentVersion.replace(".", " ").split(" "));

			final int currentLength = currentParts.size();
			final int latestLength = latestParts.size();
			final int maxLength = Math.max(latestLength, currentLength);
			
			for (int i = 0; i < maxLength; i++) {
				int currentPart = 0;

				if (currentLength > i) {
					currentPart = Integer.valueOf((String) currentParts.get(i));
				}

				int latestPart = 0;

				if (latestLength > i) {
					latestPart = Integer.valueOf((String) latestParts.get(i));
				}

				if (latestPart > currentPart) {
					return true;
				}

				if (latestPart < currentPart) {
					return false;
				}
			}
		} catch (Exception e) {
			
		}

		return false;
	}
}
