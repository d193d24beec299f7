/*
 * A frequency and voltage pair parsed from the SVS table. markDirty flags the entry so that
 * CpuUtils.saveVoltages writes it and then clears the flag; setVoltage alone doesn't set it.
 */
package com.obmedor.CpuMaster;

final public class VoltageEntry
{
	private int frequency;
	
	private int voltage;
	  
	boolean dirty;
	
	public VoltageEntry(int frequency, int voltage)
	{
		this.frequency = frequency;
		this.voltage = voltage;
		this.dirty = false;
	}
	
	public final int getFrequency()
	{
		return frequency;
	}
	
	public final void setVoltage(int voltage)
	{
		this.voltage = voltage;
	}
	
	public final int getVoltage()
	{
		return voltage;
	}
	
	public final String getVoltageString()
	{
		return String.valueOf(voltage);
	}
	
	public final boolean isDirty() {
		return dirty;
	}
	
	public final void markDirty()
	{
		dirty = true;
	}
}
