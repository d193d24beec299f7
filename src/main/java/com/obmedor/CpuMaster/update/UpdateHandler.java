/*
 * Reports the outcome of UpdateThread: code 0 shows a confirm dialog titled with the new version
 * whose positive button goes to UpdateClickListener, and code 1 shows an up-to-date toast. Nothing
 * happens while no context is stored.
 */
package com.obmedor.CpuMaster.update;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.obmedor.CpuMasterFree.R;

final class UpdateHandler extends Handler {
	@Override
	public final void handleMessage(final Message msg) {
		if (ActionLauncher.appContext != null) {
			switch (msg.what) {
			case 0:
				// For version "2.1" the title is the prompt text followed by " v2.1".
				final String title = ActionLauncher.appContext.getString(R.string.prompt_new) + " v" + ActionLauncher.latestVersion.version;
				new AlertDialog.Builder(ActionLauncher.appContext).setIcon(R.drawable.icon).setTitle(title).setMessage(R.string.prompt_download).setNegativeButton(R.string.cancel, null).setPositiveButton(R.string.confirm, new UpdateClickListener(this)).show();
				break;
			case 1:
				Toast.makeText(ActionLauncher.appContext, ActionLauncher.appContext.getString(R.string.update_uptodate), Toast.LENGTH_SHORT).show();
				break;
			}
		}
	}
}
