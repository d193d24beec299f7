/*
 * Declares the Java bindings to the native library cpuMaster; every method is static and native,
 * so the class keeps no state of its own and each call goes straight into that library. Callers
 * read values as strings or ints and write settings through the int-returning calls, applying
 * their own checks before writing, such as the range tests in StartupService.
 */
package com.obmedor.CpuMaster;

public class JNILIB {

	static { 
		// Runs once, when the class is first used, so any native call loads the library first; if
		// the library cannot be loaded, that first use fails with an Error rather than an
		// Exception.
		System.loadLibrary("cpuMaster");
	}

	public static native String getCpufreqPath();
	public static native String getGovernors();
	public static native String getFreqs();
	public static native String getCurGove();
	public static native String getUV();
	public static native String getSVS();
	public static native String getSVSPath();
	public static native String getIOscheduler();
	public static native String getIOschedulerPath();
	public static native String getFV();
	/**
	 * The widget reads getCurFreq first and falls back to getCurFreq2 only when the first returns
	 * zero or less.
	 */
	public static native int getCurFreq();
	public static native int getCurFreq2();
	public static native int getMaxSet();
	public static native int getMinSet();
	public static native int getMaxDef();
	public static native int getMinDef();
	/**
	 * Boot restore calls writeMin before writeMax, and only when the saved minimum is above 1000
	 * and the maximum is not below it.
	 */
	public static native int writeMax(int freq);
	public static native int writeMin(int freq);
	public static native int writeGovernor(String governor);
	public static native int setUV(String uv, String table);
	public static native int saveSVSValues(String data);
	public static native String getSVSValues();
	public static native int haveSVS();
	public static native int haveUV();
	public static native String getKernelInfo();
	public static native int getKernelVersion();
	public static native int rewriteVermagic(int patch);
	
	/**
	 * At boot, a nonzero isSafemodeFree with auto safe mode on opens SafeActivity, whose continue
	 * button calls cleanSafemodeFree before starting the restore.
	 */
	public static native int isSafemodeFree();
	public static native int setSafemodeFree();
	public static native int cleanSafemodeFree();
	
	public static native int getBatteryTemp();
	public static native int getBatteryLevel();
	
	public static native int getInteractiveMinSampleTime();
	public static native int setInteractiveMinSampleTime(int value);

	public static native int getOndemandSamplingRate();
	public static native int getOndemandSamplingRateMin();
	public static native int getOndemandSamplingRateMax();
	public static native int getOndemandUpThreshold();
	public static native int getOndemandIgnoreNiceLoad();
	public static native int setOndemandSamplingRate(int value);
	public static native int setOndemandUpThreshold(int value);
	public static native int setOndemandIgnoreNiceLoad(int value);
	public static native int getOndemandPowersaveBias();
	public static native int setOndemandPowersaveBias(int value);
	
	public static native int getConservativeDownThreshold();
	public static native int getConservativeFreqStep();
	public static native int getConservativeIgnoreNiceLoad();
	public static native int getConservativeSamplingRate();
	public static native int getConservativeSamplingRateMin();
	public static native int getConservativeSamplingRateMax();
	public static native int getConservativeUpThreshold();
	public static native int setConservativeDownThreshold(int value);
	public static native int setConservativeFreqStep(int value);
	public static native int setConservativeIgnoreNiceLoad(int value);
	public static native int setConservativeSamplingRate(int value);
	public static native int setConservativeUpThreshold(int value);
	
}
