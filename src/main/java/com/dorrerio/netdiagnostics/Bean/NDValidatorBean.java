/*
 * Compares a profile map with a fixed table of configuration keys and their defaults. For each key
 * the profile lacks, it appends a "KEY value" line to the caller's buffer. It also appends a bare
 * OMIT_NON_NS_FLOWPATHS line when the profile has neither that key nor its '#' form. It then
 * records the '#' form in the caller's map so the line is not written twice.
 */
package com.dorrerio.netdiagnostics.Bean;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class NDValidatorBean 
{ 
  /**
   * Static and shared by all calls. It is refilled on every validateProfile call, and because put
   * overwrites the same values, it keeps its 14 entries.
   */
  private static HashMap<String,Integer> ndConfAllKey=new HashMap<String,Integer>();
  private static void setNDConfAllKey()
  {
    ndConfAllKey.put("NUM_PARALLEL_ND_DATA_READ_BUFFERS",256);
    ndConfAllKey.put("ND_DEBUG_LOGLEVEL",0);
    ndConfAllKey.put("DEBUG_LOG_FILE_ROLLOVER_SIZE",524288);
    ndConfAllKey.put("MAX_METHOD_CALL_STACK",128);
    ndConfAllKey.put("INIT_CONCURRENT_FLOWPATHS",256);
    ndConfAllKey.put("DELTA_CONCURRENT_FLOWPATHS",64);
    ndConfAllKey.put("MAX_BUFFERED_META_DATA_BUFSIZE",64);
    ndConfAllKey.put("MAX_BUFFERED_FLOWPATH_BUFSIZE",5);
    ndConfAllKey.put("MAX_BUFFERED_METHOD_TIMING_TABLE_ENTRIES",1024);
    ndConfAllKey.put("MAX_BUFFERED_LOG4J_BUFSIZE",16);
    ndConfAllKey.put("MAX_BUFFERED_MEM_ALLOC_BUFSIZE",16);
    ndConfAllKey.put("MAX_BUFFERED_SQL_TABLE_BUFSIZE",32);
    ndConfAllKey.put("MAX_BUFFERED_SQL_RECORD_TABLE_BUFSIZE",16);
    ndConfAllKey.put("ND_PROCESS_MODE",1);
  }

  public static void validateProfile(HashMap ND_PROF,StringBuilder nd_prof_temp)
  {
    setNDConfAllKey();
    // HashMap iteration order is not defined, so the appended lines need not follow the order of
    // the puts.
    Set<Map.Entry<String,Integer>> setNDKeys = ndConfAllKey.entrySet();
    Iterator<Map.Entry<String,Integer>> iNDkeys = setNDKeys.iterator();
    while(iNDkeys.hasNext())
    {
      Map.Entry<String,Integer> me = iNDkeys.next();
      // A null profile counts as empty, so every default is appended.
      if((ND_PROF==null) || !ND_PROF.containsKey(me.getKey()))
      {
        //add default value of this key
        nd_prof_temp.append(me.getKey());
        nd_prof_temp.append(" ");
        nd_prof_temp.append(me.getValue());
        nd_prof_temp.append("\n");
      }
      // This check runs once per table entry. The put below stores the '#' key on the first pass,
      // so later passes skip it and the line is added at most once. A null profile never gets it.
      if((ND_PROF==null)||(ND_PROF.containsKey("OMIT_NON_NS_FLOWPATHS"))||(ND_PROF.containsKey("#OMIT_NON_NS_FLOWPATHS")))
      {}
      else
      {
        nd_prof_temp.append("OMIT_NON_NS_FLOWPATHS");
        nd_prof_temp.append("\n");
        // This writes into the caller's map, so a later call with the same map also skips this
        // line.
        ND_PROF.put("#OMIT_NON_NS_FLOWPATHS",0);
      }
    }
  }
}
