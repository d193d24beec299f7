package com.obmedor.CpuMaster.update;

import java.util.ArrayList;
import java.util.List;

public final class VersionInfo {
	public String version = "1.0";
	public String url = "";

	VersionInfo() {

	}

	private static List<Object> toList(final Object... obj) {
		List<Object> objects = new ArrayList<Object>();
		
		for (final Object o : obj) {
			objects.add(o);
		}

		return objects;
	}

	// compares the dotted version numbers part by part, missing parts count as 0
	final boolean isNewerThan(final String currentVersion) {
		try {
			final List<Object> vals1 = toList(version.replace(".", " ").split(" "));
			final List<Object> vals2 = toList(currentVersion.replace(".", " ").split(" "));

			final int length2 = vals2.size();
			final int length1 = vals1.size();
			final int maxLength = Math.max(length1, length2);
			
			for (int i = 0; i < maxLength; i++) {
				int val1 = 0;

				if (length2 > i) {
					val1 = Integer.valueOf((String) vals2.get(i));
				}

				int val2 = 0;

				if (length1 > i) {
					val2 = Integer.valueOf((String) vals1.get(i));
				}

				if (val2 > val1) {
					return true;
				}

				if (val2 < val1) {
					return false;
				}
			}
		} catch (Exception e) {
			
		}

		return false;
	}
}
