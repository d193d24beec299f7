package com.obmedor.CpuMaster;

import android.content.Context;

import com.obmedor.CpuMasterFree.R;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Disables the kernel's perflock by loading the perflock-disabling module through su.
 */
public final class PerflockHelper {

	/**
	 * Copies the module out of the app's resources into its files folder and loads it with
	 * insmod. True when the shell reports no error.
	 */
	public static boolean disable(Context context) {
		try {
			File module = new File(context.getFilesDir(), "perflock_disable.ko");
			InputStream in = context.getResources().openRawResource(R.raw.perflock_disable);
			FileOutputStream out = new FileOutputStream(module);
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) > 0)
				out.write(buffer, 0, n);
			out.close();
			in.close();
			Process process = Runtime.getRuntime().exec("su");
			DataOutputStream shell = new DataOutputStream(process.getOutputStream());
			shell.writeBytes("insmod " + module.getAbsolutePath() + "\n");
			shell.writeBytes("exit\n");
			shell.flush();
			shell.close();
			int status = process.waitFor();
			String error = new DataInputStream(process.getErrorStream()).readLine();
			process.destroy();
			return status == 0 && error == null;
		} catch (Exception e) {
			return false;
		}
	}
}
