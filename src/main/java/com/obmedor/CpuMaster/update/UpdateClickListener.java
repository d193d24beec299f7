/*
 * Positive-button handler of the update dialog: it shows a download toast, then opens this
 * package's store page or, if that cannot start, the url from the fetched VersionInfo; a failure
 * of both is ignored. It relies on ActionLauncher.appContext having been set by checkForUpdate.
 */
package com.obmedor.CpuMaster.update;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.obmedor.CpuMasterFree.R;

final class UpdateClickListener implements DialogInterface.OnClickListener {
	final UpdateHandler handler;
	
	UpdateClickListener(final UpdateHandler handler) {
		this.handler = handler;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		Toast.makeText(ActionLauncher.appContext, ActionLauncher.appContext.getString(R.string.donwload_update), Toast.LENGTH_SHORT).show();
		
		try {
			final String url = "market://details?id=" + ActionLauncher.appContext.getPackageName();
			ActionLauncher.appContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} catch (Exception e) {
			try {
				ActionLauncher.appContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(ActionLauncher.latestVersion.url)));
			} catch (Exception e2) {
				
			}
		}
	}
}
