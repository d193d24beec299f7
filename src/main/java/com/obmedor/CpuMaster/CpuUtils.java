/*
 * Static helpers that read and change CPU frequency limits, governors, the I/O scheduler and
 * voltage tables. Reads come from JNILIB calls and from files under /sys and /proc. Writes go
 * through JNILIB, or through shell lines piped into an "su" process; each shell ends with "exit"
 * so that waitFor returns. The governor and scheduler lists, root access and per-governor write
 * access are cached in static fields after the first success, while getFrequencies rebuilds its
 * list on each call. Nearly every method catches exceptions and answers with the cached value,
 * null or an empty result instead of throwing.
 */
package com.obmedor.CpuMaster;

import android.os.Build;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public final class CpuUtils
{  
  /**
   * Result of the last su probe in checkRootAccess; once it is true, calls without force return it
   * without running su again.
   */
  private static boolean rootGranted = false;
  /**
   * This flag and the two below record that enableGovernorAccess already opened that governor's
   * directory; resetGovernorFlags clears all three.
   */
  private static boolean ondemandWritable = false;
  private static boolean conservativeWritable = false;
  private static boolean interactiveWritable = false;
  /**
   * Only true is cached: isTegraDevice returns at once when this is set, but rereads /proc/cpuinfo
   * on each call while it is false.
   */
  private static boolean isTegra2 = false;

  /**
   * Frequency strings in kHz in ascending order, built by getFrequencies, or by initFrequencies
   * when that fails before any list exists.
   */
  private static List frequencies = null;
  private static List spareList = null;
  /**
   * Filled from JNILIB.getGovernors by the first call that succeeds and never refreshed after
   * that.
   */
  private static List governors = null;
  /**
   * Filled lazily by getIOschedulers and read again after each setIOscheduler.
   */
  private static List ioSchedulers = null;

  /**
   * Returns 1, 0 or -1 as the parsed value is above, equal to or below other; an unparsable
   * string gives -1.
   */
  public static int compareToFreq(String freq, int other)
  {
    int result = -1;
    try
    {
      int value = Integer.valueOf(freq).intValue();
      if (value > other)
        result = 1;
      else    
        if (value >= other)
          result = 0;
    }
    catch (Exception e)
    {
    }
    return result;
  }

  /**
   * The input is in kHz. A multiple of 1000 prints as a whole number, e.g. 1200000 gives "1200
   * MHz"; otherwise the float quotient is used, e.g. 1500 gives "1.5 MHz".
   */
  public static String formatMhz(int khz)
  {
    String sFreq ="";
    if (khz % 1000 != 0)
      sFreq += (khz / 1000.0F) + " MHz";
    else
      sFreq += khz / 1000 + " MHz";
    return sFreq;
  }

  /**
   * Lowers a numeric string by 25 for each step, e.g. steps 2 and "1100" give "1050". Zero or
   * negative steps, or a value that doesn't parse, return the value unchanged.
   */
  public static String adjustByOffset(int steps, String value)
  {
    String result = value;
    int lowered;
    if (steps > 0)
    {
      try
      {
        lowered = Integer.valueOf(value).intValue() - 25 * steps;
        result = "" + lowered;
      }
      catch (Exception e)
      {
        result = value;
      }
    }
    return result;
  }

  public static List getGovernors()
  {
    try
    {
      // A failure leaves governors null, so the next call tries again. The text is trimmed at both
      // ends and split on single spaces.
      if (governors == null) governors = toList(JNILIB.getGovernors().trim().split(" "));
    }
    catch (Exception e)
    {
    }
    return governors;
  }

  /**
   * Copies the array into a new ArrayList in the same order.
   */
  private static List toList(Object[] items)
  {
	  ArrayList list = new ArrayList();
      int count = items.length;
      int i = 0;
      while (i < count)
      {
        list.add(items[i]);
        ++i;
      }
      return list;
  }

  /**
   * Adds freq only when it lies strictly between min and max, because initFrequencies adds min and
   * max itself; e.g. with min 216000 the value 216000 is skipped. Does nothing while frequencies
   * is null.
   */
  private static void addFrequencyIfInRange(int freq, int min, int max)
  {
    try
    {
      if ((frequencies == null) || (min >= freq) || (freq >= max)) return;
      frequencies.add(String.valueOf(freq));
    }
    catch (Exception e)
    {
    }
  }

  /**
   * Writes the scheduler name to the path from JNILIB.getIOschedulerPath through an su shell, then
   * reads the scheduler list again so that getIOschedulers reports the change.
   */
  public static void setIOscheduler(String scheduler)
  {
    try
    {
      Process process = Runtime.getRuntime().exec("su");
      DataOutputStream shell = new DataOutputStream(process.getOutputStream());
      shell.writeBytes("echo " + scheduler + " >" + JNILIB.getIOschedulerPath() + "\n");
      shell.writeBytes("exit\n");
      shell.flush();
      shell.close();
      // waitFor blocks until the shell has exited, so the list is read again only after the echo
      // has run.
      process.waitFor();
    process.destroy();
      ioSchedulers = toList(JNILIB.getIOscheduler().trim().split(" "));
    }
    catch (Exception e)
    {
    }
  }

  /**
   * Passes both strings to JNILIB.setUV unchanged; any exception is dropped.
   */
  public static void setUndervolt(String uv, String table)
  {
    try
    {
      JNILIB.setUV(uv, table);
    }
    catch (Exception e)
    {
    }
  }

  /**
   * Writes each dirty entry as one "frequency voltage" line to the SVS path through a single su
   * shell. Clean entries are skipped, and an empty path writes nothing.
   */
  public static void saveVoltages(List entries)
  {
    try
    {
      String svsPath = JNILIB.getSVSPath();
      if (svsPath.length() > 0)
      {
        Process process = Runtime.getRuntime().exec("su");
        DataOutputStream shell = new DataOutputStream(process.getOutputStream());
        for (VoltageEntry entry : (List<VoltageEntry>) entries)
        {
          if (!entry.isDirty())
            continue;
          shell.writeBytes("echo '" + entry.getFrequency() + " " + entry.getVoltageString() + "' >" + svsPath + "\n");
          // The flag is cleared as soon as the line is queued on the shell's input, before the
          // shell runs it.
          entry.dirty = false;
        }
        shell.writeBytes("exit\n");
        shell.flush();
        shell.close();
        process.waitFor();
              process.destroy();
        // After the shell exits, the SVS text that JNILIB.getSVS now reports is handed to
        // JNILIB.saveSVSValues.
        JNILIB.saveSVSValues(JNILIB.getSVS());
      }
    }
    catch (Exception e)
    {
    }
  }

  /**
   * Runs su only when no earlier probe granted root, or when force is set; otherwise it returns
   * the cached answer.
   */
  public static boolean checkRootAccess(boolean force)
  {
    try
    {
      if ((!rootGranted) || (force))
      {
        // Open up the cpufreq sysfs nodes through su; an error line from su means root was refused
        String cpufreqPath = JNILIB.getCpufreqPath();
        Process process = Runtime.getRuntime().exec("su");
        DataOutputStream shell = new DataOutputStream(process.getOutputStream());
        shell.writeBytes("chmod 777 " + cpufreqPath + "\n");
        shell.writeBytes("chmod 666 " + cpufreqPath + "*\n");
        shell.writeBytes("chmod 777 " + cpufreqPath + "stats/\n");
        shell.writeBytes("chmod 666 " + cpufreqPath + "stats/*\n");
        shell.writeBytes("chmod 777 " + cpufreqPath + "ondemand/\n");
        shell.writeBytes("chmod 666 " + cpufreqPath + "ondemand/*\n");
        shell.writeBytes("chmod 777 " + cpufreqPath + "conservative/\n");
        shell.writeBytes("chmod 666 " + cpufreqPath + "conservative/*\n");
        shell.writeBytes("chmod 777 " + cpufreqPath + "interactive/\n");
        shell.writeBytes("chmod 666 " + cpufreqPath + "interactive/*\n");
        shell.writeBytes("exit\n");
        shell.flush();
        shell.close();
        process.waitFor();
        // Only the first stderr line is read, and only after the process has exited.
        String error = new DataInputStream(process.getErrorStream()).readLine();
        process.destroy();
        // Any other first line, or none at all, counts as granted.
        if ((error != null) && ((error.contains("not allowed to su")) || (error.contains("denied"))))
          rootGranted = false;
        else
          rootGranted = true;
      }
    }
    catch (Exception e)
    {
      // On an exception the flag keeps the value it had before the call.
      return rootGranted;
    }
    return rootGranted;
  }

  /**
   * Unlike most helpers here, this lets a non-numeric string throw NumberFormatException to the
   * caller.
   */
  public static String formatFrequency(String freq)
  {
    return formatMhz(Integer.valueOf(freq).intValue());
  }

  public static List getIOschedulers()
  {
    try
    {
      // Cached after the first success; only setIOscheduler refreshes it.
      if (ioSchedulers == null) ioSchedulers = toList(JNILIB.getIOscheduler().trim().split(" "));
    }
    catch (Exception e)
    {
    }
    return ioSchedulers;
  }

  // Parses, sorts and de-duplicates the frequency strings
  private static List normalizeFrequencies(List freqs)
  {
    Iterator sortedIterator = null;
    List numbers = new ArrayList();
    Iterator iterator = freqs.iterator();
    while (iterator.hasNext())
    {
      String freq = (String)iterator.next();
      try
      {
    	  // Entries that aren't whole numbers are dropped without notice.
    	  numbers.add(Integer.valueOf(freq));
      }
      catch (Exception e)
      {
      }
    }
    // The sort is numeric, so 1000000 comes after 800000, the reverse of string order.
    Collections.sort(numbers);
    sortedIterator = numbers.iterator();
    int last = 0;
    ArrayList result = new ArrayList();
    while (sortedIterator.hasNext())
    {
      int freq = ((Integer)sortedIterator.next()).intValue();
      // The list is sorted, so duplicates are adjacent. last starts at 0, so a "0" entry is also
      // dropped: ["800","200","800","x"] gives ["200","800"].
      if (freq == last) continue;
      try
      {        
    	  result.add(String.valueOf(freq));
    	  last = freq;
      }
      catch (Exception e)
      {
      }
    }
    return result;
  }

  /**
   * The active scheduler is the token wrapped in brackets, e.g. "noop [cfq] deadline" gives "cfq".
   * If no token is bracketed, the last token is returned as it stands, and a JNILIB failure gives
   * "".
   */
  public static String getActiveIOscheduler()
  {
    String token = "";
    try
    {
      List tokens = toList(JNILIB.getIOscheduler().trim().split(" "));
      for (int i = 0; i < tokens.size(); i++) 
      {
        token = (String)tokens.get(i);
        if (token.indexOf("[") != 0) continue;
        if (token.indexOf("]") != token.length() - 1) continue;
        token = token.substring(1, token.length() - 1);
        break;
      }
    }
    catch (Exception e)
    {
    }
   return token;
  }

  /**
   * Opens the named governor's tunables directory through su, once per governor until
   * resetGovernorFlags runs. Names other than ondemand, conservative and interactive return true
   * without doing anything.
   */
  public static boolean enableGovernorAccess(String governor)
  {
    int governorIndex = 0;
    if (governor.compareTo("ondemand") == 0)
    {
      governorIndex = 1;
      if (ondemandWritable) return true;
    }
    else if (governor.compareTo("conservative") == 0)
    {
      governorIndex = 2;
      if (conservativeWritable) return true;
    }
    else if ((governor.compareTo("interactive") == 0))
    {
      governorIndex = 3;
      if (interactiveWritable) return true;
    }
    else
    {
      return true;
    }
    try
    {
      String governorPath = JNILIB.getCpufreqPath() + governor + "/";
      Process process = Runtime.getRuntime().exec("su");
      DataOutputStream shell = new DataOutputStream(process.getOutputStream());
      shell.writeBytes("chmod 777 " + governorPath + "\n");
      shell.writeBytes("chmod 666 " + governorPath + "*\n");
      shell.writeBytes("exit\n");
      shell.flush();
      shell.close();
      process.waitFor();
      String error = new DataInputStream(process.getErrorStream()).readLine();
      process.destroy();
      // A refusal from su returns false and leaves the flag unset, so the next call tries again.
      if ((error != null) && ((error.contains("not allowed to su")) || (error.contains("denied")))) return false;
      // governorIndex is 1, 2 or 3 here; 1 falls to the default.
      switch (governorIndex)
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
    catch (Exception e)
    {
      // On an exception the answer is whatever the flag already held.
      switch (governorIndex)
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
   * Returns the file's first line, null for an empty file, or "" when the file can't be opened or
   * read.
   */
  public static String readFirstLine(String path)
  {
    String line = "";
    try (FileInputStream in = new FileInputStream(path))
    {
      LineNumberReader reader = new LineNumberReader(new InputStreamReader(in));
      line = reader.readLine();
      reader.close();
      return line;
    }
    catch (IOException e)
    {
      line = "";
    }
    return line;
  }

  /**
   * True when the Hardware line of /proc/cpuinfo names one of two boards. A read error returns the
   * flag as it stood.
   */
  public static boolean isTegraDevice()
  {
    int lineCount = 1;
    if (isTegra2) return true;
    try (FileInputStream in = new FileInputStream("/proc/cpuinfo"))
    {
      LineNumberReader reader = new LineNumberReader(new InputStreamReader(in));
      while (true)
      {
        // Gives up after 99 lines that have no "Hardware" entry.
        if (lineCount >= 100)
          break;
        String line = reader.readLine();
        if (line == null)
          break;
        if (line.indexOf("Hardware") < 0)
        {
        lineCount++;
        }
        else
        { 
        // Only the first "Hardware" line is checked
        String hardware = line.substring(1 + line.indexOf(":"), line.length()).trim();
        // The second board name counts only when Build.MANUFACTURER also matches.
        if (hardware.contentEquals("Tegra 2 Development System")) 
        	isTegra2 = true;
        else if ((hardware.contentEquals("NVIDIA Harmony Development System")) && (Build.MANUFACTURER.equals("TIANYU"))) 
        	isTegra2 = true;
        break;
        }
      }
      reader.close();
      return isTegra2;
    }
    catch (Exception e)
    {
    }
    return isTegra2;
  }

  /**
   * Reads the whole file in 512-byte chunks. The four-argument String constructor turns each byte
   * into one char with a zero high byte, so bytes are not decoded as UTF-8. Returns "" when the
   * file can't be read.
   */
  public static String readFileText(String path)
  {
    String text = "";
    try (FileInputStream in = new FileInputStream(path))
    {
      byte[] buffer = new byte[512];
      while (true)
      {
        int count = in.read(buffer);
        // read returns -1 at the end of the file, which ends the loop.
        if (count <= 0) break;
        text +=new String(buffer, 0, 0, count);
      }
      in.close();
      return text;
    }
    catch (IOException e)
    {
      text = "";
    }
    return text;
  }

  /**
   * Rebuilds the list on every call, trying JNILIB.getFreqs, then stats/time_in_state, then the
   * frequency-voltage table. A source with fewer than two entries counts as unusable; e.g. an
   * empty getFreqs string splits to [""].
   */
  public static List getFrequencies()
  {
    try
    {
    	List freqs = toList(JNILIB.getFreqs().trim().split(" "));
    	if ((freqs == null) || (freqs.size() < 2) || (freqs.get(1) == null)) freqs= readTimeInState();
        if ((freqs == null) || (freqs.size() < 2) || (freqs.get(1) == null)) freqs= readFrequencyVoltageTable();
    	frequencies = normalizeFrequencies(freqs);
    	initFrequencies();
    }
    catch (Exception e)
    {
      // Any failure ends up here, including a null list from the last source. initFrequencies
      // builds defaults only if no earlier call filled the list; otherwise the old list is
      // returned.
      initFrequencies();
    }
    return frequencies;
  }

  /**
   * Makes the next enableGovernorAccess call for each governor run chmod again.
   */
  public static void resetGovernorFlags()
  {
      ondemandWritable = false;
      conservativeWritable = false;
      interactiveWritable = false;
  }

  /**
   * Vol holds one space-separated offset for each line of JNILIB.getFV, and each line must have
   * exactly three fields. The third field is rebuilt as the second minus the offset, e.g. "1000000
   * 1250 1250" with offset 50 becomes "1000000 1250 1200". A count mismatch or a malformed line
   * returns without calling setUV.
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
      catch (Exception e)
      {
      }			
  }

  /**
   * Appends the i-th JNILIB.getUV token to the i-th JNILIB.getFV line, e.g. "1000000 1250 1250"
   * and "50" give "1000000 1250 1250 50". Returns null when the counts differ or a JNILIB call
   * fails.
   */
  public static List getVoltageTable()
  {
    List table = null;
    String[] UV = null;
    try
    {
      UV = JNILIB.getUV().trim().split(" ");
      table = toList(JNILIB.getFV().trim().split("\n"));
    }
    catch (Exception e)
    {
      return table;
    }
    try
    {
      if (table.size() != UV.length)
        return null;
      for (int i = 0; i < table.size(); i++)
        table.set(i, ((String)table.get(i)).trim() + " " + UV[i].trim());
    }
    catch (Exception e)
    {
    }
    return table;
  }

  /**
   * Parses the table that JNILIB.getSVS reports now.
   */
  public static List getSVSEntries()
  {
    return getSVSEntries(JNILIB.getSVS());
  }

  /** Parses SVS table text in the form JNILIB.getSVS returns. */
  public static List getSVSEntries(String svs)
  {
    List entries = null;
    try
    {
      entries = new ArrayList();
      String[] lines = svs.trim().split("\n");
      for (int i = 0; i < lines.length; i++)
        try
        {
          // Colons become spaces and each double space becomes one, so "1000000: 1250" splits into
          // two numbers. Lines that don't give exactly two integers are skipped.
          String[] svsValues = lines[i].trim().replace(":", " ").replace("  ", " ").split(" ");
          if (svsValues.length != 2)
            continue;
          entries.add(new VoltageEntry(Integer.valueOf(svsValues[0]).intValue(), Integer.valueOf(svsValues[1]).intValue()));
        }
        catch (Exception e)
        {
        }
    }
    catch (Exception e)
    {
    }
    return entries;
  }

  /**
   * Builds a fallback list only while frequencies is null and 0 < MinDef <= MaxDef. The list holds
   * MinDef first, then the fixed steps strictly between on Tegra 2, then MaxDef; e.g. 216000 to
   * 1000000 gives 216000, 300000, 456000 and so on up to 950000, then 1000000.
   */
  private static void initFrequencies()
  {
    try
    {
      if (frequencies != null)
        return;
      int MaxDef = JNILIB.getMaxDef();
      int MinDef = JNILIB.getMinDef();
      if ((MinDef > MaxDef) || (MinDef <= 0))
        return;
      frequencies = new ArrayList();
      frequencies.add(String.valueOf(MinDef));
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
      frequencies.add(String.valueOf(MaxDef));
      return;
    }
    catch (Exception e)
    {
    }
  }

  /**
   * Takes the first field of each of up to 99 lines of time_in_state and skips fields of one
   * character or fewer. An unreadable file gives an empty list.
   */
  private static List readTimeInState()
  {
    List freqs = new ArrayList();
    try (FileInputStream in = new FileInputStream("/sys/devices/system/cpu/cpu0/cpufreq/stats/time_in_state"))
    {
      LineNumberReader reader = new LineNumberReader(new InputStreamReader(in));
      for (int i = 1; i < 100; i++)
      {
        String line = reader.readLine();
        if (line == null)
          break;
        String field = line.trim();
        if (field.contains(" "))
        {
          int space = field.indexOf(" ");
          field = field.substring(0, space).trim();
        }
        if (field.length() <= 1)
          continue;
        freqs.add(field);
      }
      reader.close();
      // When more than two frequencies are found, the default min and max are appended as well;
      // normalizeFrequencies later removes the duplicates.
      if (freqs.size() > 2)
      {
          freqs.add(String.valueOf(JNILIB.getMinDef()));
          freqs.add(String.valueOf(JNILIB.getMaxDef()));
      }
    }
    catch (Exception e)
    {
    }
    return freqs;
  }

  /**
   * Uses frequency_voltage_table, or freq_voltage_table when the first doesn't exist, and parses
   * it the way readTimeInState does. Returns null, not an empty list, when the file can't be
   * opened, because freqs is created only after the open.
   */
  private static List readFrequencyVoltageTable()
  {
    List freqs = null;
    File table = new File("/sys/devices/system/cpu/cpu0/cpufreq/frequency_voltage_table");
    if (!table.exists())
    {
      table = new File("/sys/devices/system/cpu/cpu0/cpufreq/freq_voltage_table");
    }
    try (FileInputStream in = new FileInputStream(table))
    {
      LineNumberReader reader = new LineNumberReader(new InputStreamReader(in));
      freqs = new ArrayList();
      for (int i = 1; i < 100; i++)
      {
        String line = reader.readLine();
        if (line == null) break;
        String field = line.trim();
        if (field.contains(" "))
        {
          int space = field.indexOf(" ");
          field = field.substring(0, space).trim();
        }
        if (field.length() <= 1)
          continue;
        freqs.add(field);
      }
      reader.close();
      if (freqs.size() > 2) {
          freqs.add(String.valueOf(JNILIB.getMinDef()));
          freqs.add(String.valueOf(JNILIB.getMaxDef()));
      }
    }
    catch (Exception e)
    {
    }
    return freqs;
  }
}
