package com.obmedor.CpuMaster;

/**
 * One frequency/voltage pair. dirty marks it for the next saveVoltages, which clears it;
 * setVoltage does not set it.
 */
final public class VoltageEntry
{
	private int frequency;
	
	private int voltage;
	  
	boolean dirty;
	
	public VoltageEntry(int paramInt1, int paramInt2)
	{
		this.frequency = paramInt1;
		this.voltage = paramInt2;
		this.dirty = false;
	}
	
	public final int getFrequency()
	{
		return frequency;
	}
	
	public final void setVoltage(int paramInt)
	{
		this.voltage = paramInt;
	}
	
	public final int getVoltage()
	{
		return voltage;
	}
	
	public final String getVoltageString()
	{
		return new StringBuilder().append(voltage).toString();
	}
	
	public final boolean isDirty() {
		return dirty;
	}
	
	public final void markDirty()
	{
		dirty = true;
	}
}
