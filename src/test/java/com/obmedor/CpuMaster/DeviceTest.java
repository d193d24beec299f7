/*
 * Checks the native bridge JNILIB and the CpuUtils wrappers against the device files Host places
 * under its phone root. Frequency, governor, scheduler and voltage lists are read first. Writes
 * through the bridge must then show up both in the getters and in the raw files. A second test
 * shows that the safe-mode flag is kept as a file under the app's data directory, so its state
 * does not depend on the Java process.
 */
package com.obmedor.CpuMaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import host.Host;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The native library over the phone stand-in, as CpuUtils and the screens call it. */
@RunWith(RobolectricTestRunner.class)
public class DeviceTest {

	@Before
	public void boot() {
		// A new Host per test gives each case its own device files; the instance itself is not
		// kept.
		new Host();
	}

	@Test
	public void readsAndWritesTheDevice() {
		assertEquals(Arrays.asList("245760", "384000", "576000", "768000", "998400", "1113600", "1190400"),
				CpuUtils.getFrequencies());
		assertEquals(Arrays.asList("ondemand", "conservative", "interactive", "performance", "powersave"),
				CpuUtils.getGovernors());
		assertEquals("ondemand", JNILIB.getCurGove().trim());
		assertEquals(998400, JNILIB.getMaxSet());
		assertEquals(245760, JNILIB.getMinDef());
		assertEquals("cfq", CpuUtils.getActiveIOscheduler());
		assertEquals("245760 1000 1000 0", CpuUtils.getVoltageTable().get(0));
		assertEquals(1250, ((VoltageEntry) CpuUtils.getSVSEntries().get(6)).getVoltage());

		// Root must be reported as granted here; other tests create data/su_denied to get the
		// refused case.
		assertTrue(CpuUtils.checkRootAccess(true));
		JNILIB.writeMin(384000);
		JNILIB.writeMax(768000);
		JNILIB.writeGovernor("conservative");
		assertEquals(384000, JNILIB.getMinSet());
		assertEquals(768000, JNILIB.getMaxSet());
		// The governor is checked in the raw scaling_governor file rather than through getCurGove,
		// so the write is shown to reach the device file itself.
		assertEquals("conservative", Host.read("sys/devices/system/cpu/cpu0/cpufreq/scaling_governor"));

		CpuUtils.setIOscheduler("deadline");
		assertEquals("deadline", CpuUtils.getActiveIOscheduler());
	}

	@Test
	public void safeModeFlagOutlivesTheProcess() {
		assertEquals(0, JNILIB.isSafemodeFree());
		JNILIB.setSafemodeFree();
		assertEquals(1, JNILIB.isSafemodeFree());
		// The flag exists as a file under the app's data directory, which is why a new process
		// would still see it.
		assertTrue(Host.phone("data/data/com.obmedor.CpuMasterFree/safemode").exists());
		JNILIB.cleanSafemodeFree();
		assertEquals(0, JNILIB.isSafemodeFree());
	}
}
