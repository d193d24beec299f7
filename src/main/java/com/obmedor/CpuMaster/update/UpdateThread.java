/*
 * Builds the update XML address from the last segment of the package name, fetches it, compares
 * the result with ActionLauncher.currentVersion and sends 0 (newer) or 1 (not newer or fetch
 * failed) to ActionLauncher.updateHandler, then clears updateThread so another check can start.
 */
package com.obmedor.CpuMaster.update;

final class UpdateThread extends Thread {
	@Override
	public final void run() {
		try {
			final StringBuilder urlBuilder = new StringBuilder("https://update.vendor.example/newversion/update_");
			String packageName = "";
			
			if (ActionLauncher.appContext != null) {
				packageName = ActionLauncher.appContext.getPackageName();
				final int index = packageName.lastIndexOf(".");

				// Keeps only the text after the last dot, e.g. a.b.c gives c; a name without a dot
				// is used whole.
				if (index > 0) {
					packageName = packageName.substring(index + 1);
				}
			}
			
			urlBuilder.append(packageName);
			urlBuilder.append(".xml");
			
			ActionLauncher.latestVersion = new UpdateFetcher(urlBuilder.toString()).fetch();

			if ((ActionLauncher.latestVersion != null) && (ActionLauncher.latestVersion.isNewerThan(ActionLauncher.currentVersion))) {
				ActionLauncher.updateHandler.sendEmptyMessage(0);
			} else {
				ActionLauncher.updateHandler.sendEmptyMessage(1);
			}
		} catch (Exception e) {
			
		}

		// Outside the try so the flag is cleared even when the check throws.
		ActionLauncher.updateThread = null;
	}
}
