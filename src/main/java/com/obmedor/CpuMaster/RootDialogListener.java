/*
 * Dialog button listener that opens RootActivity from the CpuMaster activity; the which argument
 * is not inspected, so any button it is attached to does the same.
 */
package com.obmedor.CpuMaster;

import android.content.DialogInterface;
import android.content.Intent;

final class RootDialogListener implements android.content.DialogInterface.OnClickListener {
	RootDialogListener(final CpuMaster master) {
		this.master = master;
	}

	final CpuMaster master;
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		master.startActivity(new Intent(master.getApplicationContext(),
				RootActivity.class));
	}
}
