/*
 * cpuMaster.c - the app's native library "cpuMaster".
 *
 * Reads and writes the phone's cpufreq/sysfs files (frequencies, governor,
 * governor tunables, voltage tables, I/O scheduler, battery) plus a few files
 * in the app's data folder, for com.obmedor.CpuMaster.JNILIB, and builds the
 * upload URI and data text for com.obmedor.Utility.JNILIB.
 *
 * Every absolute path is prefixed with $DEVICE_ROOT when that variable is set
 * and non-empty (a stand-in device tree for tests); on a phone it is unset.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <unistd.h>

#define CPUFREQ "/sys/devices/system/cpu/cpu0/cpufreq/"
#define APPDATA "/data/data/com.obmedor.CpuMasterFree/"
#define IOSCHED "/sys/block/mmcblk0/queue/scheduler"
#define BATTERY "/sys/class/power_supply/battery/"
#define TEXT_MAX 8192

/* Full path of a device path: $DEVICE_ROOT + path. */
static const char *dev_path(const char *path, char *buf, size_t size)
{
	const char *root = getenv("DEVICE_ROOT");
	if (root == NULL)
		root = "";
	snprintf(buf, size, "%s%s", root, path);
	return buf;
}

static int exists(const char *path)
{
	char full[1024];
	return access(dev_path(path, full, sizeof full), F_OK) == 0;
}

/* Whole file content into buf ("" when unreadable). */
static void read_text(const char *path, char *buf, size_t size)
{
	char full[1024];
	FILE *f = fopen(dev_path(path, full, sizeof full), "r");
	size_t n = 0;
	if (f != NULL) {
		n = fread(buf, 1, size - 1, f);
		fclose(f);
	}
	buf[n] = '\0';
}

static jstring text_of(JNIEnv *env, const char *path)
{
	char buf[TEXT_MAX];
	read_text(path, buf, sizeof buf);
	return (*env)->NewStringUTF(env, buf);
}

/* The number at the start of a file, -1 when unreadable. */
static int read_int(const char *path)
{
	char buf[64];
	int value;
	read_text(path, buf, sizeof buf);
	if (sscanf(buf, "%d", &value) != 1)
		return -1;
	return value;
}

/* Writes text to a file (created or truncated); 0 ok, -1 fail. */
static int write_text(const char *path, const char *text)
{
	char full[1024];
	FILE *f = fopen(dev_path(path, full, sizeof full), "w");
	int ok;
	if (f == NULL)
		return -1;
	ok = fputs(text, f) >= 0;
	if (fclose(f) != 0)
		ok = 0;
	return ok ? 0 : -1;
}

static int write_int(const char *path, int value)
{
	char buf[32];
	snprintf(buf, sizeof buf, "%d\n", value);
	return write_text(path, buf);
}

/* Writes a Java string, optionally followed by "\n". */
static int write_jstring(JNIEnv *env, const char *path, jstring s, int newline)
{
	const char *chars;
	char *text;
	size_t len;
	int rc;
	if (s == NULL)
		return -1;
	chars = (*env)->GetStringUTFChars(env, s, NULL);
	if (chars == NULL)
		return -1;
	len = strlen(chars);
	text = malloc(len + 2);
	if (text == NULL) {
		(*env)->ReleaseStringUTFChars(env, s, chars);
		return -1;
	}
	memcpy(text, chars, len);
	if (newline)
		text[len++] = '\n';
	text[len] = '\0';
	(*env)->ReleaseStringUTFChars(env, s, chars);
	rc = write_text(path, text);
	free(text);
	return rc;
}

static jstring path_of(JNIEnv *env, const char *path)
{
	char full[1024];
	return (*env)->NewStringUTF(env, dev_path(path, full, sizeof full));
}

#define FN(name) Java_com_obmedor_CpuMaster_JNILIB_##name

/* A native that reads, or writes, the number in a file under CPUFREQ. */
#define CPUFREQ_GET(name, file) \
	JNIEXPORT jint JNICALL FN(name)(JNIEnv *env, jclass cls) \
	{ (void)env; (void)cls; return read_int(CPUFREQ file); }
#define CPUFREQ_SET(name, file) \
	JNIEXPORT jint JNICALL FN(name)(JNIEnv *env, jclass cls, jint value) \
	{ (void)env; (void)cls; return write_int(CPUFREQ file, value); }

/* ---- paths and text ---- */

JNIEXPORT jstring JNICALL FN(getCpufreqPath)(JNIEnv *env, jclass cls)
{ (void)cls; return path_of(env, CPUFREQ); }

JNIEXPORT jstring JNICALL FN(getGovernors)(JNIEnv *env, jclass cls)
{ (void)cls; return text_of(env, CPUFREQ "scaling_available_governors"); }

JNIEXPORT jstring JNICALL FN(getFreqs)(JNIEnv *env, jclass cls)
{ (void)cls; return text_of(env, CPUFREQ "scaling_available_frequencies"); }

JNIEXPORT jstring JNICALL FN(getCurGove)(JNIEnv *env, jclass cls)
{ (void)cls; return text_of(env, CPUFREQ "scaling_governor"); }

JNIEXPORT jstring JNICALL FN(getFV)(JNIEnv *env, jclass cls)
{ (void)cls; return text_of(env, CPUFREQ "frequency_voltage_table"); }

JNIEXPORT jstring JNICALL FN(getUV)(JNIEnv *env, jclass cls)
{ (void)cls; return text_of(env, CPUFREQ "UV_mV_table"); }

JNIEXPORT jstring JNICALL FN(getSVS)(JNIEnv *env, jclass cls)
{ (void)cls; return text_of(env, CPUFREQ "vdd_levels"); }

JNIEXPORT jstring JNICALL FN(getSVSPath)(JNIEnv *env, jclass cls)
{
	(void)cls;
	if (!exists(CPUFREQ "vdd_levels"))
		return (*env)->NewStringUTF(env, "");
	return path_of(env, CPUFREQ "vdd_levels");
}

JNIEXPORT jstring JNICALL FN(getIOscheduler)(JNIEnv *env, jclass cls)
{ (void)cls; return text_of(env, IOSCHED); }

JNIEXPORT jstring JNICALL FN(getIOschedulerPath)(JNIEnv *env, jclass cls)
{ (void)cls; return path_of(env, IOSCHED); }

JNIEXPORT jstring JNICALL FN(getKernelInfo)(JNIEnv *env, jclass cls)
{ (void)cls; return text_of(env, "/proc/version"); }

/* ---- frequencies ---- */

CPUFREQ_GET(getCurFreq, "scaling_cur_freq")
CPUFREQ_GET(getCurFreq2, "cpuinfo_cur_freq")
CPUFREQ_GET(getMaxSet, "scaling_max_freq")
CPUFREQ_GET(getMinSet, "scaling_min_freq")
CPUFREQ_GET(getMaxDef, "cpuinfo_max_freq")
CPUFREQ_GET(getMinDef, "cpuinfo_min_freq")
CPUFREQ_SET(writeMax, "scaling_max_freq")
CPUFREQ_SET(writeMin, "scaling_min_freq")

JNIEXPORT jint JNICALL FN(writeGovernor)(JNIEnv *env, jclass cls, jstring gov)
{ (void)cls; return write_jstring(env, CPUFREQ "scaling_governor", gov, 1); }

/* ---- voltages ---- */

/* table is the new table text; the kernel computes it itself from uv. */
JNIEXPORT jint JNICALL FN(setUV)(JNIEnv *env, jclass cls, jstring uv, jstring table)
{ (void)cls; (void)table; return write_jstring(env, CPUFREQ "UV_mV_table", uv, 1); }

JNIEXPORT jint JNICALL FN(haveUV)(JNIEnv *env, jclass cls)
{
	(void)env; (void)cls;
	return exists(CPUFREQ "frequency_voltage_table") && exists(CPUFREQ "UV_mV_table");
}

JNIEXPORT jint JNICALL FN(haveSVS)(JNIEnv *env, jclass cls)
{ (void)env; (void)cls; return exists(CPUFREQ "vdd_levels"); }

JNIEXPORT jint JNICALL FN(saveSVSValues)(JNIEnv *env, jclass cls, jstring data)
{ (void)cls; return write_jstring(env, APPDATA "svs_values", data, 0); }

JNIEXPORT jstring JNICALL FN(getSVSValues)(JNIEnv *env, jclass cls)
{ (void)cls; return text_of(env, APPDATA "svs_values"); }

/* ---- safe mode flag ---- */

JNIEXPORT jint JNICALL FN(isSafemodeFree)(JNIEnv *env, jclass cls)
{ (void)env; (void)cls; return exists(APPDATA "safemode"); }

JNIEXPORT jint JNICALL FN(setSafemodeFree)(JNIEnv *env, jclass cls)
{ (void)env; (void)cls; return write_text(APPDATA "safemode", "1\n"); }

JNIEXPORT jint JNICALL FN(cleanSafemodeFree)(JNIEnv *env, jclass cls)
{
	char full[1024];
	(void)env; (void)cls;
	return unlink(dev_path(APPDATA "safemode", full, sizeof full)) == 0 ? 0 : -1;
}

/* ---- battery ---- */

JNIEXPORT jint JNICALL FN(getBatteryTemp)(JNIEnv *env, jclass cls)
{ (void)env; (void)cls; return read_int(BATTERY "temp"); }

JNIEXPORT jint JNICALL FN(getBatteryLevel)(JNIEnv *env, jclass cls)
{ (void)env; (void)cls; return read_int(BATTERY "capacity"); }

/* ---- governor tunables ---- */

CPUFREQ_GET(getInteractiveMinSampleTime, "interactive/min_sample_time")
CPUFREQ_SET(setInteractiveMinSampleTime, "interactive/min_sample_time")

CPUFREQ_GET(getOndemandSamplingRate, "ondemand/sampling_rate")
CPUFREQ_GET(getOndemandSamplingRateMin, "ondemand/sampling_rate_min")
CPUFREQ_GET(getOndemandSamplingRateMax, "ondemand/sampling_rate_max")
CPUFREQ_GET(getOndemandUpThreshold, "ondemand/up_threshold")
CPUFREQ_GET(getOndemandIgnoreNiceLoad, "ondemand/ignore_nice_load")
CPUFREQ_GET(getOndemandPowersaveBias, "ondemand/powersave_bias")
CPUFREQ_SET(setOndemandSamplingRate, "ondemand/sampling_rate")
CPUFREQ_SET(setOndemandUpThreshold, "ondemand/up_threshold")
CPUFREQ_SET(setOndemandIgnoreNiceLoad, "ondemand/ignore_nice_load")
CPUFREQ_SET(setOndemandPowersaveBias, "ondemand/powersave_bias")

CPUFREQ_GET(getConservativeSamplingRate, "conservative/sampling_rate")
CPUFREQ_GET(getConservativeSamplingRateMin, "conservative/sampling_rate_min")
CPUFREQ_GET(getConservativeSamplingRateMax, "conservative/sampling_rate_max")
CPUFREQ_GET(getConservativeUpThreshold, "conservative/up_threshold")
CPUFREQ_GET(getConservativeDownThreshold, "conservative/down_threshold")
CPUFREQ_GET(getConservativeIgnoreNiceLoad, "conservative/ignore_nice_load")
CPUFREQ_GET(getConservativeFreqStep, "conservative/freq_step")
CPUFREQ_SET(setConservativeSamplingRate, "conservative/sampling_rate")
CPUFREQ_SET(setConservativeUpThreshold, "conservative/up_threshold")
CPUFREQ_SET(setConservativeDownThreshold, "conservative/down_threshold")
CPUFREQ_SET(setConservativeIgnoreNiceLoad, "conservative/ignore_nice_load")
CPUFREQ_SET(setConservativeFreqStep, "conservative/freq_step")

/* ---- com.obmedor.Utility.JNILIB: upload address and data ---- */

JNIEXPORT jstring JNICALL Java_com_obmedor_Utility_JNILIB_getURI(JNIEnv *env, jclass cls)
{
	(void)cls;
	return (*env)->NewStringUTF(env, "http://stat.vendor.example/soft/upload");
}

JNIEXPORT jstring JNICALL Java_com_obmedor_Utility_JNILIB_getData(JNIEnv *env, jclass cls,
	jobject context, jstring oemId, jstring softId, jint versionCode, jint uploadType)
{
	const char *oem = oemId ? (*env)->GetStringUTFChars(env, oemId, NULL) : NULL;
	const char *soft = softId ? (*env)->GetStringUTFChars(env, softId, NULL) : NULL;
	char *buf;
	size_t size;
	jstring result;
	(void)cls; (void)context;
	size = (oem ? strlen(oem) : 0) + (soft ? strlen(soft) : 0) + 64;
	buf = malloc(size);
	if (buf != NULL)
		snprintf(buf, size, "oemid=%s;softid=%s;version=%d;type=%d",
			oem ? oem : "", soft ? soft : "", (int)versionCode, (int)uploadType);
	if (oem)
		(*env)->ReleaseStringUTFChars(env, oemId, oem);
	if (soft)
		(*env)->ReleaseStringUTFChars(env, softId, soft);
	if (buf == NULL)
		return NULL;
	result = (*env)->NewStringUTF(env, buf);
	free(buf);
	return result;
}
