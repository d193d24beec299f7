package com.obmedor.CpuMaster;

import android.os.Build;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Static helpers over JNILIB and su shells; governors, schedulers, frequencies and root state are
 * cached in static fields for the life of the process.
 */
public final class CpuUtils
{  
  private static boolean rootGranted = false;
  private static boolean ondemandWritable = false;
  private static boolean conservativeWritable = false;
  private static boolean interactiveWritable = false;
  private static boolean isTegra2 = false;

  private static List frequencies = null;
  private static List spareList = null;
  private static List governors = null;
  private static List ioSchedulers = null;

  /**
   * Returns 1, 0 or -1 as the parsed value is above, equal to or below paramInt; an unparsable
   * string gives -1.
   */
  public static int compareToFreq(String paramString, int paramInt)
  {
    int i = -1;
    try
    {
      int j = Integer.valueOf(paramString).intValue();
      if (j > paramInt)
        i = 1;
      else    
        if (j >= paramInt)
          i = 0;
    }
    catch (Exception localException)
    {
    }
    return i;
  }

  /**
   * Input is in kHz: 1200000 gives "1200 MHz", and 1200500 gives "1200.5 MHz" through float
   * division.
   */
  public static String formatMhz(int i)
  {
    String sFreq ="";
    if (i % 1000 != 0)
      sFreq += new StringBuilder().append((i / 1000.0F)).append(" MHz").toString();
    else
      sFreq += new StringBuilder().append(i / 1000).append(" MHz").toString();
    return sFreq;
  }

  /**
   * Lowers the value by 25 per step: ("1250", 2) gives "1200". A zero or negative step count, or
   * unparsable text, returns the input unchanged.
   */
  public static String adjustByOffset(int paramInt, String paramString)
  {
    String str = paramString;
    int i;
    if (paramInt > 0)
    {
      try
      {
        i = Integer.valueOf(paramString).intValue() - 25 * paramInt;
        str = "" + i;
      }
      catch (Exception localException)
      {
        str = paramString;
      }
    }
    return str;
  }

  public static List getGovernors()
  {
    try
    {
      // Parsed once from a space-separated list; if the read throws, the cache stays null and the
      // next call tries again.
      if (governors == null) governors = toList(JNILIB.getGovernors().trim().split(" "));
    }
    catch (Exception localException)
    {
    }
    return governors;
  }

  private static List toList(Object[] paramArrayOfObject)
  {
	  ArrayList localArrayList = new ArrayList();
      Object[] arrayOfObject = paramArrayOfObject;
      int i = paramArrayOfObject.length;
      int j = 0;
      while (j < i)
      {
        Object localObject = arrayOfObject[j];
        localArrayList.add(localObject);
        ++j;
      }
      return localArrayList;
  }

  private static void addFrequencyIfInRange(int paramInt1, int paramInt2, int paramInt3)
  {
    try
    {
      // Adds only when the list exists and the value lies strictly between min and max;
      // initFrequencies adds the two ends itself.
      if ((frequencies == null) || (paramInt2 >= paramInt1) || (paramInt1 >= paramInt3)) return;
      frequencies.add(new StringBuilder().append(paramInt1).toString());
    }
    catch (Exception localException)
    {
    }
  }

  public static void setIOscheduler(String paramString)
  {
    try
    {
      Process localProcess = Runtime.getRuntime().exec("su");
      OutputStream localOutputStream= localProcess.getOutputStream();
      DataOutputStream localDataOutputStream = new DataOutputStream(localOutputStream);
      localDataOutputStream.writeBytes("echo " + paramString + " >" + JNILIB.getIOschedulerPath() + "\n");
      localDataOutputStream.writeBytes("exit\n");
      localDataOutputStream.flush();
      localDataOutputStream.close();
      localProcess.waitFor();
    localProcess.destroy();
      // Re-reads the list so the cache shows the new bracketed active scheduler.
      ioSchedulers = toList(JNILIB.getIOscheduler().trim().split(" "));
    }
    catch (Exception localException)
    {
    }
  }

  public static void setUndervolt(String paramString1, String paramString2)
  {
    try
    {
      JNILIB.setUV(paramString1, paramString2);
    }
    catch (Exception localException)
    {
    }
  }

  /**
   * Writes one "freq voltage" echo line per dirty entry. The flag is cleared as the line is
   * queued, before the shell runs; an empty SVS path skips everything and leaves the flags set.
   */
  public static void saveVoltages(List paramList)
  {
    try
    {
      String str = JNILIB.getSVSPath();
      if (str.length() > 0)
      {
        Process localProcess = Runtime.getRuntime().exec("su");
        OutputStream localOutputStream = localProcess.getOutputStream();
        DataOutputStream localDataOutputStream = new DataOutputStream(localOutputStream);
        for (VoltageEntry localVoltageEntry : (List<VoltageEntry>) paramList)
        {
          if (!localVoltageEntry.isDirty())
            continue;
          localDataOutputStream.writeBytes("echo '" + localVoltageEntry.getFrequency() + " " + localVoltageEntry.getVoltageString() + "' >" + str + "\n");
          localVoltageEntry.dirty = false;
        }
        localDataOutputStream.writeBytes("exit\n");
        localDataOutputStream.flush();
        localDataOutputStream.close();
        localProcess.waitFor();
              localProcess.destroy();
        JNILIB.saveSVSValues(JNILIB.getSVS());
      }
    }
    catch (Exception localException)
    {
    }
  }

  public static boolean checkRootAccess(boolean paramBoolean)
  {
    try
    {
      // Runs su only until root has been granted once; passing true forces a new check.
      if ((!rootGranted) || (paramBoolean))
      {
        // Open up the cpufreq sysfs nodes through su; an error line from su means root was refused
        String str1 = JNILIB.getCpufreqPath();
        Process localProcess = Runtime.getRuntime().exec("su");
        OutputStream localOutputStream = localProcess.getOutputStream();
        DataOutputStream localDataOutputStream = new DataOutputStream(localOutputStream);
        localDataOutputStream.writeBytes("chmod 777 " + str1 + "\n");
        localDataOutputStream.writeBytes("chmod 666 " + str1 + "*\n");
        localDataOutputStream.writeBytes("chmod 777 " + str1 + "stats/\n");
        localDataOutputStream.writeBytes("chmod 666 " + str1 + "stats/*\n");
        localDataOutputStream.writeBytes("chmod 777 " + str1 + "ondemand/\n");
        localDataOutputStream.writeBytes("chmod 666 " + str1 + "ondemand/*\n");
        localDataOutputStream.writeBytes("chmod 777 " + str1 + "conservative/\n");
        localDataOutputStream.writeBytes("chmod 666 " + str1 + "conservative/*\n");
        localDataOutputStream.writeBytes("chmod 777 " + str1 + "interactive/\n");
        localDataOutputStream.writeBytes("chmod 666 " + str1 + "interactive/*\n");
        localDataOutputStream.writeBytes("exit\n");
        localDataOutputStream.flush();
        localDataOutputStream.close();
        localProcess.waitFor();
        InputStream localInputStream = localProcess.getErrorStream();
        String str2 = new DataInputStream(localInputStream).readLine();
        localProcess.destroy();
        // Only the first stderr line is inspected; no error output at all counts as granted.
        if ((str2 != null) && ((str2.contains("not allowed to su")) || (str2.contains("denied"))))
          rootGranted = false;
        else
          rootGranted = true;
      }
    }
    catch (Exception localException)
    {
      // Any exception returns the last cached result.
      return rootGranted;
    }
    return rootGranted;
  }

  public static String formatFrequency(String paramString)
  {
    // Non-numeric input throws NumberFormatException here; nothing is caught.
    return formatMhz(Integer.valueOf(paramString).intValue());
  }

  public static List getIOschedulers()
  {
    try
    {
      // Cached the same way as getGovernors.
      if (ioSchedulers == null) ioSchedulers = toList(JNILIB.getIOscheduler().trim().split(" "));
    }
    catch (Exception localException)
    {
    }
    return ioSchedulers;
  }

  // Parses, sorts and de-duplicates the frequency strings
  private static List normalizeFrequencies(List paramList)
  {
    Iterator sortedIterator = null;
    List localArrayList = new ArrayList();
    Iterator localIterator = paramList.iterator();
    while (localIterator.hasNext())
    {
      String str = (String)localIterator.next();
      try
      {
    	  localArrayList.add(Integer.valueOf(Integer.valueOf(str)));
      }
      catch (Exception localException1)
      {
      }
    }
    Collections.sort(localArrayList);
    sortedIterator = localArrayList.iterator();
    int i = 0;
    ArrayList localArrayList1 = new ArrayList();
    while (sortedIterator.hasNext())
    {
      int k = 0;
      Integer localInteger = (Integer)sortedIterator.next();
      k = localInteger.intValue();
      // The list is sorted, so duplicates are adjacent. i starts at 0, so a "0" entry is also
      // dropped: ["800","200","800","x"] gives ["200","800"].
      if (k == i) continue;
      try
      {        
    	  localArrayList1.add(String.valueOf(k));
    	  i = k;
      }
      catch (Exception localException2)
      {
      }
    }
    return localArrayList1;
  }

  /**
   * The active scheduler is the bracketed token: "noop [cfq] deadline" gives "cfq". With no
   * bracketed token the last token is returned; a failed read gives "".
   */
  public static String getActiveIOscheduler()
  {
    String str = "";
    try
    {
      List localList = toList(JNILIB.getIOscheduler().trim().split(" "));
      for (int i = 0; i < localList.size(); i++) 
      {
        str = (String)localList.get(i);
        if (str.indexOf("[") != 0) continue;
        if (str.indexOf("]") != str.length() - 1) continue;
        str = str.substring(1, str.length() - 1);
        break;
      }
    }
    catch (Exception localException)
    {
    }
   return str;
  }

  /**
   * Only ondemand, conservative and interactive are chmodded. Any other name returns true without
   * a shell. Success is cached per governor until resetGovernorFlags.
   */
  public static boolean enableGovernorAccess(String paramString)
  {
    int i = 0;
    if (paramString.compareTo("ondemand") == 0)
    {
      i = 1;
      if (ondemandWritable) return true;
    }
    else if (paramString.compareTo("conservative") == 0)
    {
      i = 2;
      if (conservativeWritable) return true;
    }
    else if ((paramString.compareTo("interactive") == 0))
    {
      i = 3;
      if (interactiveWritable) return true;
    }
    else
    {
      return true;
    }
    try
    {
      String str1 = new StringBuilder().append(JNILIB.getCpufreqPath()).append(paramString).append("/").toString();
      Process localProcess = Runtime.getRuntime().exec("su");
      OutputStream localOutputStream = localProcess.getOutputStream();
      DataOutputStream localDataOutputStream = new DataOutputStream(localOutputStream);
      localDataOutputStream.writeBytes("chmod 777 " + str1 + "\n");
      localDataOutputStream.writeBytes("chmod 666 " + str1 + "*\n");
      localDataOutputStream.writeBytes("exit\n");
      localDataOutputStream.flush();
      localDataOutputStream.close();
      localProcess.waitFor();
      InputStream localInputStream = localProcess.getErrorStream();
      String str2 = new DataInputStream(localInputStream).readLine();
      localProcess.destroy();
      if ((str2 != null) && ((str2.contains("not allowed to su")) || (str2.contains("denied")))) return false;
      // i is 1, 2 or 3 here; 1 falls to the default.
      switch (i)
      {
      case 2:
        conservativeWritable = true;
        break;
      case 3:
        interactiveWritable = true;
        break;
      default:
        ondemandWritable = true;
        break;
      }
      return true;
    }
    catch (Exception localException)
    {
      // On an exception the previously cached flag for that governor is returned.
      switch (i)
      {
      case 1:
        return ondemandWritable;
      case 2:
        return conservativeWritable;
      case 3:
        return interactiveWritable;
      default:
        return false;
      }
    }
  }

  /**
   * An empty file gives null from readLine, and an I/O error gives "". Non-I/O exceptions are not
   * caught.
   */
  public static String readFirstLine(String paramString)
  {
    String str = "";
    try (FileInputStream localFileInputStream = new FileInputStream(paramString))
    {
      InputStreamReader localInputStreamReader = new InputStreamReader(localFileInputStream);
      LineNumberReader localLineNumberReader = new LineNumberReader(localInputStreamReader);
      str = localLineNumberReader.readLine();
      localLineNumberReader.close();
      return str;
    }
    catch (IOException localIOException)
    {
      str = "";
    }
    return str;
  }

  /**
   * A positive result is cached; a negative one rereads /proc/cpuinfo on every call.
   */
  public static boolean isTegraDevice()
  {
    int i = 1;
    if (isTegra2) return true;
    try (FileInputStream localFileInputStream = new FileInputStream("/proc/cpuinfo"))
    {
      InputStreamReader localInputStreamReader = new InputStreamReader(localFileInputStream);
      LineNumberReader localLineNumberReader = new LineNumberReader(localInputStreamReader);
      while (true)
      {
        // Only lines without "Hardware" advance the counter, so at most 100 such lines are
        // scanned.
        if (i >= 100)
          break;
        String str1 = localLineNumberReader.readLine();
        if (str1 == null)
          break;
        if (str1.indexOf("Hardware") < 0)
        {
        i++;
        }
        else
        { 
        // Only the first "Hardware" line is checked
        String str2 = str1.substring(1 + str1.indexOf(":"), str1.length()).trim();
        if (str2.contentEquals("Tegra 2 Development System")) 
        	isTegra2 = true;
        else if ((str2.contentEquals("NVIDIA Harmony Development System")) && (Build.MANUFACTURER.equals("TIANYU"))) 
        	isTegra2 = true;
        break;
        }
      }
      localLineNumberReader.close();
      return isTegra2;
    }
    catch (Exception localException)
    {
    }
    return isTegra2;
  }

  public static String readFileText(String paramString)
  {
    String str = "";
    try (FileInputStream localFileInputStream = new FileInputStream(paramString))
    {
      byte[] arrayOfByte = new byte[512];
      while (true)
      {
        int i = localFileInputStream.read(arrayOfByte);
        if (i <= 0) break;
        // The hibyte form of the String constructor maps each byte to one char; no charset
        // decoding takes place.
        str +=new String(arrayOfByte, 0, 0, i);
      }
      localFileInputStream.close();
      return str;
    }
    catch (IOException localIOException)
    {
      str = "";
    }
    return str;
  }

  /**
   * Tries JNILIB first, then time_in_state, then the voltage table, moving on when fewer than two
   * entries come back.
   */
  public static List getFrequencies()
  {
    try
    {
    	List msvcbl = toList(JNILIB.getFreqs().trim().split(" "));
    	if ((msvcbl == null) || (msvcbl.size() < 2) || (msvcbl.get(1) == null)) msvcbl= readTimeInState();
        if ((msvcbl == null) || (msvcbl.size() < 2) || (msvcbl.get(1) == null)) msvcbl= readFrequencyVoltageTable();
    	frequencies = normalizeFrequencies(msvcbl);
    	// Builds a default list only when frequencies is still null, which can happen only if the
    	// first load failed.
    	initFrequencies();
    }
    catch (Exception localException)
    {
      initFrequencies();
    }
    return frequencies;
  }

  public static void resetGovernorFlags()
  {
      ondemandWritable = false;
      conservativeWritable = false;
      interactiveWritable = false;
  }

  /**
   * Vol holds one offset per FV row, and each row "a b c" is rewritten as "a b (b - offset)".
   * "1000 1250 x" with offset 50 becomes "1000 1250 1200". A count mismatch, or a row that does
   * not have three fields, aborts without writing.
   */
  public static void applyVoltageOffsets(String Vol)
  {
      try
      {
          String[] offsets = Vol.split(" ");
          List FV = toList(JNILIB.getFV().trim().split("\n"));
          if (FV.size() != offsets.length) return;
          String newTable = "";
          for (int i = 0; i < FV.size(); i++)
          {
            String[] FVvoltages = ((String)FV.get(i)).trim().split(" ");
            if (FVvoltages.length != 3) return;
            if (i > 0) newTable += "\n";
            int uv = Integer.valueOf(FVvoltages[1]) -  Integer.valueOf(offsets[i]);
            newTable +=FVvoltages[0] + " " + FVvoltages[1] + " " + uv;
          }
          JNILIB.setUV(Vol, newTable);
      }
      catch (Exception localException)
      {
      }			
  }

  /**
   * Appends the matching UV value to each FV line. Returns null when the counts differ, and null
   * when a read throws.
   */
  public static List getVoltageTable()
  {
    List localList = null;
    String[] UV = null;
    try
    {
      UV = JNILIB.getUV().trim().split(" ");
      localList = toList(JNILIB.getFV().trim().split("\n"));
    }
    catch (Exception localException1)
    {
      return localList;
    }
    try
    {
      if (localList.size() != UV.length)
        return null;
      for (int i = 0; i < localList.size(); i++)
        localList.set(i, new StringBuilder().append(((String)localList.get(i)).trim()).append(" ").append(UV[i].trim()).toString());
    }
    catch (Exception localException2)
    {
    }
    return localList;
  }

  public static List getSVSEntries()
  {
    return getSVSEntries(JNILIB.getSVS());
  }

  /** Parses SVS table text in the form JNILIB.getSVS returns. */
  public static List getSVSEntries(String paramString)
  {
    List localList = null;
    try
    {
      localList = new ArrayList();
      String[] arrayOfString = paramString.trim().split("\n");
      for (int i = 0; i < arrayOfString.length; i++)
        try
        {
          // "1000000: 1250" becomes "1000000  1250" and then "1000000 1250". Lines that do not
          // yield exactly two numbers are skipped.
          String[] svsValues = arrayOfString[i].trim().replace(":", " ").replace("  ", " ").split(" ");
          if (svsValues.length != 2)
            continue;
          localList.add(new VoltageEntry(Integer.valueOf(svsValues[0]).intValue(), Integer.valueOf(svsValues[1]).intValue()));
        }
        catch (Exception localException1)
        {
        }
    }
    catch (Exception localException2)
    {
    }
    return localList;
  }

  private static void initFrequencies()
  {
    try
    {
      // Needs 0 < MinDef <= MaxDef. The result is MinDef, any fixed steps strictly between, and
      // then MaxDef, all ascending. With MinDef equal to MaxDef the value appears twice.
      if (frequencies != null)
        return;
      int MaxDef = JNILIB.getMaxDef();
      int MinDef = JNILIB.getMinDef();
      if ((MinDef > MaxDef) || (MinDef <= 0))
        return;
      frequencies = new ArrayList();
      frequencies.add(new StringBuilder().append(MinDef).toString());
      // On Tegra 2 devices, fill in fixed steps between the default min and max
      if (CpuUtils.isTegraDevice())
      {
		  addFrequencyIfInRange(216000, MinDef, MaxDef);
		  addFrequencyIfInRange(300000, MinDef, MaxDef);
		  addFrequencyIfInRange(456000, MinDef, MaxDef);
		  addFrequencyIfInRange(500000, MinDef, MaxDef);
		  addFrequencyIfInRange(608000, MinDef, MaxDef);
		  addFrequencyIfInRange(760000, MinDef, MaxDef);
		  addFrequencyIfInRange(800000, MinDef, MaxDef);
		  addFrequencyIfInRange(912000, MinDef, MaxDef);
		  addFrequencyIfInRange(950000, MinDef, MaxDef);
		  addFrequencyIfInRange(1000000, MinDef, MaxDef);
		  addFrequencyIfInRange(1100000, MinDef, MaxDef);
		  addFrequencyIfInRange(1200000, MinDef, MaxDef);
		  addFrequencyIfInRange(1300000, MinDef, MaxDef);
		  addFrequencyIfInRange(1400000, MinDef, MaxDef);
		  addFrequencyIfInRange(1500000, MinDef, MaxDef);
      }
      frequencies.add(new StringBuilder().append(MaxDef).toString());
      return;
    }
    catch (Exception localException)
    {
    }
  }

  /**
   * Keeps the first field of up to 99 lines and skips fields one character long or shorter. When
   * more than two are found, the default min and max are appended; normalizeFrequencies later
   * drops any duplicates.
   */
  private static List readTimeInState()
  {
    List localList = new ArrayList();
    try (FileInputStream localFileInputStream = new FileInputStream("/sys/devices/system/cpu/cpu0/cpufreq/stats/time_in_state"))
    {
      InputStreamReader localInputStreamReader = new InputStreamReader(localFileInputStream);
      LineNumberReader localLineNumberReader = new LineNumberReader(localInputStreamReader);
      for (int i = 1; i < 100; i++)
      {
        String str1 = localLineNumberReader.readLine();
        if (str1 == null)
          break;
        String str2 = str1.trim();
        if (str2.contains(" "))
        {
          int j = str2.indexOf(" ");
          str2 = str2.substring(0, j).trim();
        }
        if (str2.length() <= 1)
          continue;
        localList.add(str2);
      }
      localLineNumberReader.close();
      if (localList.size() > 2)
      {
          localList.add(new StringBuilder().append(JNILIB.getMinDef()).toString());
          localList.add(new StringBuilder().append(JNILIB.getMaxDef()).toString());
      }
    }
    catch (Exception localException)
    {
    }
    return localList;
  }

  /**
   * Parses the same way as readTimeInState, reading frequency_voltage_table or, if that is absent,
   * freq_voltage_table.
   */
  private static List readFrequencyVoltageTable()
  {
    List localList = null;
    File localObject1 = new File("/sys/devices/system/cpu/cpu0/cpufreq/frequency_voltage_table");
    if (!((File)localObject1).exists())
    {
      localObject1 = new File("/sys/devices/system/cpu/cpu0/cpufreq/freq_voltage_table");
    }
    try (FileInputStream localFileInputStream = new FileInputStream((File)localObject1))
    {
      InputStreamReader localInputStreamReader = new InputStreamReader(localFileInputStream);
      LineNumberReader localLineNumberReader = new LineNumberReader(localInputStreamReader);
      localList = new ArrayList();
      for (int i = 1; i < 100; i++)
      {
        String str1 = localLineNumberReader.readLine();
        if (str1 == null) break;
        String str2 = str1.trim();
        if (str2.contains(" "))
        {
          int j = str2.indexOf(" ");
          str2 = str2.substring(0, j).trim();
        }
        if (str2.length() <= 1)
          continue;
        localList.add(str2);
      }
      localLineNumberReader.close();
      if (localList.size() > 2) {
          localList.add(new StringBuilder().append(JNILIB.getMinDef()).toString());
          localList.add(new StringBuilder().append(JNILIB.getMaxDef()).toString());
      }
    }
    catch (Exception localException)
    {
    }
    return localList;
  }
}
