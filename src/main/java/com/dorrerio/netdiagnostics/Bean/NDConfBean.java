/*
 * Keeps one ND profile's settings in memory and moves them to and from the profile directory under
 * the work path, which holds nd.conf plus the NDTier.csv, NDAppServer.csv and NDAppInstance.csv
 * tables. Creating a profile copies the default profile's files and rewrites nd.conf from the
 * bean's current fields. The BCI agent methods read or rewrite the ND_BCI_AGENT line that matches
 * the current tier, server and app names. Tier, server and app edits all follow one cycle:
 * readAndFillDetails loads the CSVs into three ID-keyed maps and counters, a helper adds or
 * removes map entries, and writeIntoFile regenerates the affected files. The profile name and the
 * tier, server and app names must be set before any of these calls, because every path and lookup
 * is built from them.
 */
package com.dorrerio.netdiagnostics.Bean;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

import pac1.Bean.CmdExec;
import pac1.Bean.Config;
import pac1.Bean.Log;
import pac1.Bean.rptUtilsBean;

public class NDConfBean {

    /**
     * Tag passed as the first argument of every Log.debugLog and Log.errorLog call in this class.
     */
    private static String className = "NDConfBean";

    //Work directory path under which the ND profiles are kept
    private static String workPath = Config.getWorkPath();

    /**
     * Directory name of the profile. getFilePath, addNewProfile, addTier and the BCI methods all
     * build <workPath>/lps/conf/nd_profiles/<pname>/ from it. Left at "default", addNewProfile's
     * source and destination are the same directory, so it only rewrites the default nd.conf in
     * place.
     */
    String pname = "default";
    int parrelelDBSize = 10; //number of parallel data buffers
    int sqlBufferMaxSize = 32; //size of buffer for storing max sql table entries
    int sqlRecordBufferMaxSize = 32; //size of buffer for storing max sql record table entries
    int logBufferMaxSize = 16; //size of buffer for storing max log4j table entries
    int memAllocBufferMaxSize = 16; //size of buffer for storing max memory allocation table entries
    int fpBufferMaxEntry = 1024; //no. of entries in the flowpath table
    int maxMethodCallStack = 128; //max stach of the method calls
    int initialConcurrentFP = 256; //initial max concurrent flowpaths
    int incrementNumOfConcurrentFP = 64; //increment in max concurrent flowpaths
    int metadataBufferMaxSize = 64; //size of buffer for storing max metadata table entries
    int fpBufferMaxSize = 5; //size of buffer for storing max flowpath table entries
    /**
     * Emitted as DEBUG_LOG_FILE_ROLLOVER_SIZE by setNDConf, which reads the field directly. Both
     * setDebugLogFileROSize and getDebugLogFileROSize assign it, and no method returns it.
     */
    int debugLogFileROSize = 524288; //size for which a new debug log file is created
    int ndProcessMode = 1; //nd process mode
    int ndDebugLogLevel = 1; //debug log level
    /**
     * Boxed Boolean; getOmitNonNSFP unboxes it, so a null stored here would throw
     * NullPointerException there.
     */
    Boolean omitNonNSFP = false; //omit flowpaths not NS instrumented 
    /**
     * Written into the ND_BCI_AGENT line as ndHome= by saveBCIArgs and replaced from that line by
     * setBCIArgs.
     */
    String ndHome = "/opt/dorrerio/netdiagnostics/";
    String ndlIP = "";
    /**
     * Becomes the last column of a new NDAppInstance.csv row in addEntryInHM; stays 0 unless
     * setNDLPort is called.
     */
    int ndlPort = 0;
    String ndcIP = "";
    int ndcPort = 0;
    String ndaIP = "";
    /**
     * Becomes the NDAgentPort column of a new NDAppServer.csv row in addEntryInHM.
     */
    int ndaPort = 0;
    /**
     * This field and the ones down to dataDumpOption are the per-application agent arguments.
     * saveBCIArgs writes each as key=value and setBCIArgs parses them back, so the numeric ones
     * must stay numeric for Integer.parseInt.
     */
    int socketBufferSize = 131072;
    int flushInterval = 2; //buffer flush interval
    int instrCpuTime = 0;
    int dumpInstrCode = 0;
    int dumpSQLQuery = 0;
    int instrLog4j = 0;
    int instrMemUtil = 0;
    int minSizeOfMemUtil = 128;
    /**
     * Written as dataDumpOptions= and read back as a plain string with no check of its value.
     */
    String dataDumpOption = "socket";
    /**
     * Written as instrProfile= after trimming. When it is empty the entry reads "instrProfile=",
     * and setBCIArgs skips it on reload because splitting on "=" yields one part.
     */
    String ipName = "";
    /**
     * With serverName and appName, this picks the ND_BCI_AGENT line to read or replace and the map
     * entries that addEntryInHM and deleteEntryFromHM look up. Names are compared exactly, case
     * included.
     */
    String tierName = "";
    String serverName = "";
    String appName = "";

    /**
     * Maps tier ID to tier name, filled from NDTier.csv rows of the form name,id; for "Tier1,4"
     * the entry is 4 -> "Tier1".
     */
    HashMap<Integer, String> tierInfo = new HashMap<>();
    /**
     * Maps server ID to "serverName,tierID,agentPort". The file's ID column is lifted out as the
     * key, so file row "srv1,2,1,7892" becomes 2 -> "srv1,1,7892", and writeIntoFile puts the key
     * back between the name and the tier ID.
     */
    HashMap<Integer, String> serverInfo = new HashMap<>();
    /**
     * Maps app ID to "appName,serverID,tierID,port", built the same way from five-column
     * NDAppInstance.csv rows. Deletes and lookups split this value on commas and compare positions
     * 0 to 2.
     */
    HashMap<Integer, String> appInfo = new HashMap<>();

    /**
     * Highest IDs handed out so far, read from the #LAST_MAX_ASSIGNED_..._ID header lines.
     * addEntryInHM increments before use and no delete lowers them, so a removed ID is not
     * reassigned by this class. If a file lacks the header, the value from the previous read, or
     * 0, stays.
     */
    int lastMaxTierID = 0;
    int lastMaxServerID = 0;
    int lastMaxAppID = 0;

    /**
     * The setters below store their argument without any check. The only place the nd.conf values
     * are passed on for checking is NDValidatorBean.validateProfile inside copyFiles.
     */
    public void setProfileName(String pname) {
        Log.debugLog(className, "setProfileName", "", "", "Profile name = " + pname);
        this.pname = pname;
    }

    public void setParrelelDataBufferSize(int parrelelDBSize) {
        Log.debugLog(className, "setParrelelDataBufferSize", "", "", "ParrelelDataBufferSize = " + parrelelDBSize);
        this.parrelelDBSize = parrelelDBSize;
    }

    public void setSQLBufferMaxSize(int sqlBufferMaxSize) {
        Log.debugLog(className, "setSQLBufferSize", "", "", "Max sql data buffer size = " + sqlBufferMaxSize);
        this.sqlBufferMaxSize = sqlBufferMaxSize;
    }

    public void setSQLRecordBufferMaxSize(int sqlBufferMaxSize) {
        Log.debugLog(className, "setSQLRecordBufferMaxSize", "", "", "Max sql record data buffer size = " + sqlBufferMaxSize);
        this.sqlRecordBufferMaxSize = sqlBufferMaxSize;
    }

    public void setLogBufferMaxSize(int logBufferMaxSize) {
        Log.debugLog(className, "setLogBufferMaxSize", "", "", "Max size of log4j buffer = " + logBufferMaxSize);
        this.logBufferMaxSize = logBufferMaxSize;
    }

    public void setMemAllocBufferMaxSize(int memAllocBufferMaxSize) {
        Log.debugLog(className, "setMemAllocBufferMaxSize", "", "", "Maximum size of mem allocation buffer = " + memAllocBufferMaxSize);
        this.memAllocBufferMaxSize = memAllocBufferMaxSize;
    }

    public void setFPBufferMaxEntry(int fpBufferMaxEntry) {
        Log.debugLog(className, "setFPBufferMaxEntry", "", "", "Max entry in the buffer for flopaths = " + fpBufferMaxEntry);
        this.fpBufferMaxEntry = fpBufferMaxEntry;
    }

    public void setMaxMethodCallStack(int maxMethodCallStack) {
        Log.debugLog(className, "setMaxMethodCallStack", "", "", "Maximum method call stack = " + maxMethodCallStack);
        this.maxMethodCallStack = maxMethodCallStack;
    }

    public void setInitialNumOfConcurrentFP(int initialConcurrentFP) {
        Log.debugLog(className, "setMaxConcurrentFP", "", "", "Initial max concurrent flowpaths = " + initialConcurrentFP);
        this.initialConcurrentFP = initialConcurrentFP;
    }

    public void setIncrementNumOfConcurrentFP(int incrementNumOfConcurrentFP) {
        Log.debugLog(className, "setMaxConcurrentFP", "", "", "Incrimental number of  concurrent flowpaths = " + incrementNumOfConcurrentFP);
        this.incrementNumOfConcurrentFP = incrementNumOfConcurrentFP;
    }

    public void setFPBufferMaxSize(int fpBufferMaxSize) {
        Log.debugLog(className, "setFPBufferMaxSize", "", "", "Maximum size of flopath buffer = " + fpBufferMaxSize);
        this.fpBufferMaxSize = fpBufferMaxSize;
    }

    public void setMetadataBufferMaxSize(int metadataBufferMaxSize) {
        Log.debugLog(className, "setFPBufferMaxSize", "", "", "Maximum size of buffer meta data = " + metadataBufferMaxSize);
        this.metadataBufferMaxSize = metadataBufferMaxSize;
    }

    public void setNDProcessMode(int ndProcessMode) {
        Log.debugLog(className, "setFPBufferMaxSize", "", "", "ND Process mode = " + ndProcessMode);
        this.ndProcessMode = ndProcessMode;
    }

    public void setNDDebugLogLevel(int ndDebugLogLevel) {
        Log.debugLog(className, "setFPBufferMaxSize", "", "", "ND Debug log level = " + ndDebugLogLevel);
        this.ndDebugLogLevel = ndDebugLogLevel;
    }

    public void setDebugLogFileROSize(int debugLogFileROSize) {
        Log.debugLog(className, "setFPBufferMaxSize", "", "", "Debug log level roll over size = " + debugLogFileROSize);
        this.debugLogFileROSize = debugLogFileROSize;
    }

    /**
     * The primitive argument is autoboxed into the Boolean field.
     */
    public void setOmitNonNSFP(boolean omitNonNSFP) {
        Log.debugLog(className, "setFPBufferMaxSize", "", "", "Omit non ns flowpath = " + omitNonNSFP);
        this.omitNonNSFP = omitNonNSFP;
    }

    public void setNDHome(String ndHome) {
        Log.debugLog(className, "setNDHome", "", "", "ND home = " + ndHome);
        this.ndHome = ndHome;
    }

    public void setNDLIP(String ndlIP) {
        Log.debugLog(className, "setNDLIP", "", "", "ND listener IP = " + ndlIP);
        this.ndlIP = ndlIP;
    }

    public void setNDLPort(int ndlPort) {
        Log.debugLog(className, "setNDLPort", "", "", "ND listener port = " + ndlPort);
        this.ndlPort = ndlPort;
    }

    public void setNDCIP(String ndcIP) {
        Log.debugLog(className, "setNDCIP", "", "", "ND connection IP = " + ndcIP);
        this.ndcIP = ndcIP;
    }

    public void setNDCPort(int ndcPort) {
        Log.debugLog(className, "setNDCPort", "", "", "ND connection port = " + ndcPort);
        this.ndcPort = ndcPort;
    }

    public void setNDAgentIP(String ndaIP) {
        Log.debugLog(className, "setNDAgentIP", "", "", "ND agent IP = " + ndaIP);
        this.ndaIP = ndaIP;
    }

    public void setNDAgentPort(int ndaPort) {
        Log.debugLog(className, "setNDAgentPort", "", "", "ND agent port = " + ndaPort);
        this.ndaPort = ndaPort;
    }

    public void setSocketBufferSize(int socketBufferSize) {
        Log.debugLog(className, "setSocketBufferSize", "", "", "BCI buffer size = " + socketBufferSize);
        this.socketBufferSize = socketBufferSize;
    }

    public void setFlushInterval(int flushInterval) {
        Log.debugLog(className, "setFlushInterval", "", "", "Buffer flush interval = " + flushInterval);
        this.flushInterval = flushInterval;
    }

    public void setInstrCPUTime(int instrCpuTime) {
        Log.debugLog(className, "setInstrCPUTime", "", "", "Instrument cpu time = " + instrCpuTime);
        this.instrCpuTime = instrCpuTime;
    }

    public void setDumpInstrCode(int dumpInstrCode) {
        Log.debugLog(className, "setDumpInstrCode", "", "", "Dump instrumented code = " + dumpInstrCode);
        this.dumpInstrCode = dumpInstrCode;
    }

    public void setDumpSQLQuery(int dumpSQLQuery) {
        Log.debugLog(className, "setDumpSQLQuery", "", "", "Dump SQL query = " + dumpSQLQuery);
        this.dumpSQLQuery = dumpSQLQuery;
    }

    public void setInstrLog4j(int instrLog4j) {
        Log.debugLog(className, "setInstrLog4j", "", "", "Intrument log4j = " + instrLog4j);
        this.instrLog4j = instrLog4j;
    }

    public void setInstrMemUtilization(int instrMemUtil) {
        Log.debugLog(className, "setInstrMemUtilization", "", "", "Instrument memory utilizatin = " + instrMemUtil);
        this.instrMemUtil = instrMemUtil;
    }

    public void setMinSizeOfMemInstr(int minSizeOfMemUtil) {
        Log.debugLog(className, "setMinSizeOfMemInstr", "", "", "Minimum size of memory intrumentation = " + minSizeOfMemUtil);
        this.minSizeOfMemUtil = minSizeOfMemUtil;
    }

    public void setDataDumpOption(String dataDumpOption) {
        Log.debugLog(className, "setDataDumpOption", "", "", "Data dump option = " + dataDumpOption);
        this.dataDumpOption = dataDumpOption;
    }

    public void setTierName(String tierName) {
        Log.debugLog(className, "setTierName", "", "", "Tier name = " + tierName);
        this.tierName = tierName;
    }

    public void setServerName(String serverName) {
        Log.debugLog(className, "setServerName", "", "", "Server name = " + serverName);
        this.serverName = serverName;
    }

    public void setAppName(String appName) {
        Log.debugLog(className, "setAppName", "", "", "App name = " + appName);
        this.appName = appName;
    }

    public void setIPName(String ipName) {
        Log.debugLog(className, "setIPName", "", "", "Instrumentation profile name = " + ipName);
        this.ipName = ipName;
    }

    /**
     * Used by every path builder in this class, so each file operation logs the profile name
     * through here.
     */
    public String getProfileName() {
        Log.debugLog(className, "getProfileName", "", "", "Profile name = " + pname);
        return pname;
    }

    /**
     * Returns the live tierInfo map, not a copy. It is empty until a tier, server or app operation
     * has read NDTier.csv, and the next such read clears and refills it.
     */
    public HashMap getTierFileData() {
        Log.debugLog(className, "getProfileName", "", "", "Profile name = " + pname);
        return this.tierInfo;
    }
    
     /**
      * Returns serverInfo itself; values are in the "serverName,tierID,agentPort" form described
      * at the field.
      */
     public HashMap getAppSerData() {
        Log.debugLog(className, "getProfileName", "", "", "Profile name = " + pname);
        return this.serverInfo;
    }
    
    /**
     * Returns appInfo itself, with values in the form "appName,serverID,tierID,port".
     */
    public HashMap getAppInstData() {
        Log.debugLog(className, "getProfileName", "", "", "Profile name = " + pname);
        return this.appInfo;
    }

    public int getParrelelDataBufferSize() {
        Log.debugLog(className, "getParrelelDataBufferSize", "", "", "ParrelelDataBufferSize = " + parrelelDBSize);
        return parrelelDBSize;
    }

    public int getSQLBufferMaxSize() {
        Log.debugLog(className, "getSQLBufferMaxSize", "", "", "Max sql data buffer size = " + sqlBufferMaxSize);
        return sqlBufferMaxSize;
    }

    public int getSQLRecordBufferMaxSize() {
        Log.debugLog(className, "getSQLRecordBufferMaxSize", "", "", "Max sql record data buffer size = " + sqlRecordBufferMaxSize);
        return sqlRecordBufferMaxSize;
    }

    public int getLogBufferMaxSize() {
        Log.debugLog(className, "getLogBufferMaxSize", "", "", "Max size of log4j buffer = " + sqlBufferMaxSize);
        return logBufferMaxSize;
    }

    public int getMemAllocBufferMaxSize() {
        Log.debugLog(className, "getMemAllocBufferMaxSize", "", "", "Maximum size of mem allocation buffer = " + memAllocBufferMaxSize);
        return memAllocBufferMaxSize;
    }

    public int getFPBufferMaxEntry() {
        Log.debugLog(className, "getFPBufferMaxEntry", "", "", "Max entry in the buffer for flopaths = " + fpBufferMaxEntry);
        return fpBufferMaxEntry;
    }

    public int getMaxMethodCallStack() {
        Log.debugLog(className, "getMaxMethodCallStack", "", "", "Max entry in the buffer for flopaths = " + maxMethodCallStack);
        return maxMethodCallStack;
    }

    public int getInitialNumOfConcurrentFP() {
        Log.debugLog(className, "getMaxConcurrentFP", "", "", "Initial max concurrent flowpaths = " + initialConcurrentFP);
        return initialConcurrentFP;
    }

    public int getIncrementNumOfConcurrentFP() {
        Log.debugLog(className, "getMaxConcurrentFP", "", "", "Incrimental number of  concurrent flowpaths = " + incrementNumOfConcurrentFP);
        return incrementNumOfConcurrentFP;
    }

    public int getFPBufferMaxSize() {
        Log.debugLog(className, "getFPBufferMaxSize", "", "", "Maximum size of flopath buffer = " + fpBufferMaxSize);
        return fpBufferMaxSize;
    }

    public int getMetadataBufferMaxSize() {
        Log.debugLog(className, "getFPBufferMaxSize", "", "", "Maximum size of flopath buffer = " + metadataBufferMaxSize);
        return metadataBufferMaxSize;
    }

    public int getNDProcessMode() {
        Log.debugLog(className, "getFPBufferMaxSize", "", "", "Maximum size of flopath buffer = " + ndProcessMode);
        return ndProcessMode;
    }

    public int getNDDebugLogLevel() {
        Log.debugLog(className, "getFPBufferMaxSize", "", "", "Maximum size of flopath buffer = " + ndDebugLogLevel);
        return ndDebugLogLevel;
    }

    /**
     * Takes a value rather than returning one, and assigns debugLogFileROSize exactly as
     * setDebugLogFileROSize does.
     */
    public void getDebugLogFileROSize(int debugLogFileROSize) {
        Log.debugLog(className, "setFPBufferMaxSize", "", "", "Debug log level roll over size = " + debugLogFileROSize);
        this.debugLogFileROSize = debugLogFileROSize;
    }

    /**
     * setNDConf uses the unboxed result to decide whether OMIT_NON_NS_FLOWPATHS is written active
     * or commented out.
     */
    public boolean getOmitNonNSFP() {
        Log.debugLog(className, "getFPBufferMaxSize", "", "", "Maximum size of flopath buffer = " + omitNonNSFP);
        return omitNonNSFP;
    }

    public String getNDHome() {
        Log.debugLog(className, "getNDHome", "", "", "ND home = " + ndHome);
        return ndHome;
    }

    public String getNDLIP() {
        Log.debugLog(className, "getNDLIP", "", "", "ND listener IP = " + ndlIP);
        return ndlIP;
    }

    public int getNDLPort() {
        Log.debugLog(className, "getNDLPort", "", "", "ND listener port = " + ndlPort);
        return ndlPort;
    }

    public String getNDCIP() {
        Log.debugLog(className, "getNDCIP", "", "", "ND connection IP = " + ndcIP);
        return ndcIP;
    }

    public int getNDCPort() {
        Log.debugLog(className, "getNDCPort", "", "", "ND connection port = " + ndcPort);
        return ndcPort;
    }

    public String getNDAgentIP() {
        Log.debugLog(className, "getNDAgentIP", "", "", "ND agent IP = " + ndaIP);
        return ndaIP;
    }

    public int getNDAgentPort() {
        Log.debugLog(className, "getNDAgentPort", "", "", "ND agent port = " + ndaPort);
        return ndaPort;
    }

    public int getSocketBufferSize() {
        Log.debugLog(className, "getSocketBufferSize", "", "", "BCI buffer size = " + socketBufferSize);
        return socketBufferSize;
    }

    public int getFlushInterval() {
        Log.debugLog(className, "getFlushInterval", "", "", "Buffer flush interval = " + flushInterval);
        return flushInterval;
    }

    public int getInstrCPUTime() {
        Log.debugLog(className, "getInstrCPUTime", "", "", "Instrument cpu time = " + instrCpuTime);
        return instrCpuTime;
    }

    public int getDumpInstrCode() {
        Log.debugLog(className, "getDumpInstrCode", "", "", "Dump instrumented code = " + dumpInstrCode);
        return dumpInstrCode;
    }

    public int getDumpSQLQuery() {
        Log.debugLog(className, "getDumpSQLQuery", "", "", "Dump SQL query = " + dumpSQLQuery);
        return dumpSQLQuery;
    }

    public int getInstrLog4j() {
        Log.debugLog(className, "getInstrLog4j", "", "", "Intrument log4j = " + instrLog4j);
        return instrLog4j;
    }

    public int getInstrMemUtilization() {
        Log.debugLog(className, "getInstrMemUtilization", "", "", "Instrument memory utilizatin = " + instrMemUtil);
        return instrMemUtil;
    }

    public int getMinSizeOfMemInstr() {
        Log.debugLog(className, "getMinSizeOfMemInstr", "", "", "Minimum size of memory intrumentation = " + minSizeOfMemUtil);
        return minSizeOfMemUtil;
    }

    public String getDataDumpOption() {
        Log.debugLog(className, "getDataDumpOption", "", "", "Data dump option = " + dataDumpOption);
        return dataDumpOption;
    }

    public String getTierName() {
        Log.debugLog(className, "getTierName", "", "", "Tier name = " + tierName);
        return tierName;
    }

    public String getServerName() {
        Log.debugLog(className, "getServerName", "", "", "Server name = " + serverName);
        return serverName;
    }

    public String getAppName() {
        Log.debugLog(className, "getAppName", "", "", "App name = " + appName);
        return appName;
    }

    public String getIPName() {
        Log.debugLog(className, "getIPName", "", "", "Instrumentation profile name = " + ipName);
        return ipName;
    }

    /**
     * Creates the profile named by pname from the default profile. When that directory already
     * exists, it only regenerates its nd.conf from the current fields. The result array holds a
     * Boolean success flag at index 0 and, at index 1, the passed strBuffer with any error text
     * appended. Exceptions from copyFiles become a false result instead of propagating.
     */
    public Object[] addNewProfile(StringBuffer strBuffer) {

        Object[] obj = new Object[2]; //0-false/true 1-strBuffer

        // Both paths come from the static workPath and pname, so the profile name must be set
        // before this call.
        String sourceLoc = workPath + "/lps/conf/nd_profiles/default/"; //default profiles path
        String destLoc = workPath + "/lps/conf/nd_profiles/" + getProfileName() + "/"; //new created profile path

        System.out.println("Method called. source location = " + sourceLoc + " destination " + destLoc);
        Log.debugLog(className, "addNewProfile", "", "", "Method called. source location = " + sourceLoc + " destination " + destLoc);
        try {
            return copyFiles(sourceLoc, destLoc, obj, strBuffer);
        } catch (Exception e) {
            obj[0] = false;
            strBuffer.append("Exception in adding new profile " + e);
            Log.errorLog(className, "addNewProfile", "", "", "Exception : " + e);
            obj[1] = strBuffer;
            return obj;
        }
    }

    /**
     * Copies or rewrites the profile files, filling obj in place and returning it. sourceLoc must
     * be an existing directory, otherwise obj[0] is false with a message; destLoc is created when
     * missing. An exception while handling one file ends the whole copy with obj[0] false and
     * leaves the files already copied in place.
     */
    public Object[] copyFiles(String sourceLoc, String destLoc, Object[] obj, StringBuffer strBuffer) throws IOException {
        Log.debugLog(className, "copyFiles", "", "", "Method called.");
        File sourceF = new File(sourceLoc);
        File destF = new File(destLoc);
        FileInputStream fis = null;
        FileChannel source = null;
        FileChannel destination = null;
        StringBuilder sb = new StringBuilder();
        boolean fileExists = false;
        // Collects the values written into nd.conf, keyed by nd.conf keyword. It is passed with
        // the rewritten text to NDValidatorBean.validateProfile.
        HashMap ndConf = new HashMap();

        // isDirectory is false both for a missing path and for a plain file, so either case stops
        // here before destLoc is touched.
        if (!sourceF.isDirectory()) {
            obj[0] = false;
            strBuffer.append("Source file location = " + sourceF + "does not exists please create default profile");
            Log.errorLog(className, "copyFiles", "", "", "Source file does not exists please create default profile");
            obj[1] = strBuffer;
            return obj;
        }

        //If new profile directory is not present then default nd.conf, NDTier.csv, NDAppServer.csv, and NDAppInstance.csv are copied
        if (!destF.isDirectory()) {
            // mkdir creates only the last directory level; nd_profiles already exists, since the
            // default profile was found under it. fileExists becomes true only on this path and
            // marks the profile as new.
            destF.mkdir();
            fileExists = true;
        }

        File[] dirFileNames;
        //Profile directory is already present, only its nd.conf needs to be updated
        if (!fileExists) {
            // An existing profile is scanned in its own directory, so its current nd.conf, not the
            // default one, is the template that gets rewritten.
            dirFileNames = destF.listFiles();
        } else {
            // A new profile is filled from the default directory's listing.
            dirFileNames = sourceF.listFiles();
        }

        //nd.conf of the profile directory
        File f = new File(destLoc, "nd.conf");

        // listFiles gives no ordering guarantee, but every branch below decides by file name
        // alone, so the order does not change which files end up written.
        for (File file : dirFileNames) {
            String name = file.getName();
            Log.debugLog(className, "copyFiles", "", "", "File name = " + name + " length = " + dirFileNames.length + "in new profile = " + fileExists);
            try {
                //Existing profile: rewrite its nd.conf with the current values and return.
                if (!fileExists) {
                    // For an existing profile, nd.conf is read and written in place, because file
                    // and f name the same path. The method returns right after, so files listed
                    // later are not visited. If the profile has no nd.conf, the loop simply ends
                    // and obj[0] is set true below.
                    if (name.equals("nd.conf")) {
                        setNDConf(ndConf, sb, file, "CHANGE_PROFILE");
                        NDValidatorBean.validateProfile(ndConf, sb);
                        writeNDConfFile(f, sb); //write nd.conf file
                    } else {
                        // For an existing profile, the CSV tables already hold its tiers, servers
                        // and apps and are left alone.
                        continue;// skip the file which is other than nd.conf, no need to copy rest of files
                    }
                    obj[0] = true;
                    obj[1] = strBuffer;
                    return obj;
                }

                //New Profile creation so copying nd.conf, NDTier.csv, NDAppServer.csv, and NDAppInstance.csv from default
                if (name.equals("nd.conf") || name.equals("NDTier.csv") || name.equals("NDAppServer.csv") || name.equals("NDAppInstance.csv")) {
                    // For a new profile, nd.conf is read from the default directory and the
                    // rewritten text goes to destLoc/nd.conf, so the profile starts with the
                    // current field values. Files in the default directory other than these four
                    // are not copied.
                    if (name.equals("nd.conf")) {
                        setNDConf(ndConf, sb, file, "CHANGE_PROFILE");
                        NDValidatorBean.validateProfile(ndConf, sb);
                        writeNDConfFile(f, sb); //write nd.conf file
                    } else {
                        // The CSVs are copied byte for byte through file channels; transferTo is
                        // asked for the whole length, starting at position 0.
                        fis = new FileInputStream(file);
                        source = fis.getChannel();

                        File file2 = new File(destLoc, name);
                        FileOutputStream fos = new FileOutputStream(file2);
                        destination = fos.getChannel();
                        source.transferTo(0, source.size(), destination);
                    }
                }

            } catch (Exception e) {
                obj[0] = false;
                strBuffer.append("Exception in copy file :" + e);
                obj[1] = strBuffer;
                Log.errorLog(className, "copyFiles", "", "", "Exception in copy file :" + e);
                return obj;
            } finally {
                // source and destination keep the last opened channels across iterations, so this
                // finally block also runs after nd.conf or skipped files. Closing an already
                // closed FileChannel has no effect.
                if (source != null) {
                    source.close();
                }
                if (destination != null) {
                    destination.close();
                }
            }
        }
        // Reached after a new profile's whole listing is processed, or when an existing profile
        // has no nd.conf.
        obj[0] = true;
        obj[1] = strBuffer;
        return obj;
    }

    //setNDConf --> CHANGE_PROFILE rewrites the nd.conf entries with the current values, SET_CONFIG loads the BCI agent args of the current app, SAVE_CONFIG writes them back
    private void setNDConf(HashMap ndConf, StringBuilder sb, File file, String mode) throws Exception {
        String str;
        FileReader fr = new FileReader(file);
        BufferedReader br = new BufferedReader(fr);
        // Apart from the recognised keywords, CHANGE_PROFILE copies lines verbatim. A line
        // starting with a keyword or its # form is replaced by the keyword and the current value
        // from the getters, so a commented default becomes active. Lines are not trimmed here, so
        // an indented keyword is copied unchanged. For example, "#ND_DEBUG_LOGLEVEL 3" with
        // ndDebugLogLevel 1 becomes "ND_DEBUG_LOGLEVEL 1".
        if (mode.equals("CHANGE_PROFILE")) {
            while ((str = br.readLine()) != null) {
                // Matching is by prefix, so a keyword that is a prefix of another must be tested
                // after the longer one. No current pair needs this: MAX_BUFFERED_SQL_TABLE_BUFSIZE
                // and MAX_BUFFERED_SQL_RECORD_TABLE_BUFSIZE differ before either ends.
                if (str.startsWith("NUM_PARALLEL_ND_DATA_READ_BUFFERS") || str.startsWith("#NUM_PARALLEL_ND_DATA_READ_BUFFERS")) {
                    sb.append("NUM_PARALLEL_ND_DATA_READ_BUFFERS ");
                    sb.append(getParrelelDataBufferSize());
                    sb.append("\n");
                    // ndConf values are boxed Integers here, except for the OMIT_NON_NS_FLOWPATHS
                    // entries below, which store 0 as a marker.
                    ndConf.put("NUM_PARALLEL_ND_DATA_READ_BUFFERS", getParrelelDataBufferSize()); //for validation
                } else if (str.startsWith("ND_DEBUG_LOGLEVEL") || str.startsWith("#ND_DEBUG_LOGLEVEL")) {
                    sb.append("ND_DEBUG_LOGLEVEL ");
                    sb.append(getNDDebugLogLevel());
                    sb.append("\n");
                    ndConf.put("ND_DEBUG_LOGLEVEL", getNDDebugLogLevel()); //for validation
                } else if (str.startsWith("DEBUG_LOG_FILE_ROLLOVER_SIZE") || str.startsWith("#DEBUG_LOG_FILE_ROLLOVER_SIZE")) {
                    sb.append("DEBUG_LOG_FILE_ROLLOVER_SIZE ");
                    sb.append(debugLogFileROSize);
                    sb.append("\n");
                    ndConf.put("DEBUG_LOG_FILE_ROLLOVER_SIZE", debugLogFileROSize); //for validation
                } else if (str.startsWith("MAX_METHOD_CALL_STACK") || str.startsWith("#MAX_METHOD_CALL_STACK")) {
                    sb.append("MAX_METHOD_CALL_STACK ");
                    sb.append(getMaxMethodCallStack());
                    sb.append("\n");
                    ndConf.put("MAX_METHOD_CALL_STACK", getMaxMethodCallStack()); //for validation
                } else if (str.startsWith("INIT_CONCURRENT_FLOWPATHS") || str.startsWith("#INIT_CONCURRENT_FLOWPATHS")) {
                    sb.append("INIT_CONCURRENT_FLOWPATHS ");
                    sb.append(getInitialNumOfConcurrentFP());
                    sb.append("\n");
                    ndConf.put("INIT_CONCURRENT_FLOWPATHS", getInitialNumOfConcurrentFP()); //for validation
                } else if (str.startsWith("DELTA_CONCURRENT_FLOWPATHS") || str.startsWith("#DELTA_CONCURRENT_FLOWPATHS")) {
                    sb.append("DELTA_CONCURRENT_FLOWPATHS ");
                    sb.append(getIncrementNumOfConcurrentFP());
                    sb.append("\n");
                    ndConf.put("DELTA_CONCURRENT_FLOWPATHS", getIncrementNumOfConcurrentFP());
                } else if (str.startsWith("MAX_BUFFERED_META_DATA_BUFSIZE") || str.startsWith("#MAX_BUFFERED_META_DATA_BUFSIZE")) {
                    sb.append("MAX_BUFFERED_META_DATA_BUFSIZE ");
                    sb.append(getMetadataBufferMaxSize());
                    sb.append("\n");
                    ndConf.put("MAX_BUFFERED_META_DATA_BUFSIZE", getMetadataBufferMaxSize());
                } else if (str.startsWith("MAX_BUFFERED_FLOWPATH_BUFSIZE") || str.startsWith("#MAX_BUFFERED_FLOWPATH_BUFSIZE")) {
                    sb.append("MAX_BUFFERED_FLOWPATH_BUFSIZE ");
                    sb.append(getFPBufferMaxSize());
                    sb.append("\n");
                    ndConf.put("MAX_BUFFERED_FLOWPATH_BUFSIZE", getFPBufferMaxSize());
                } else if (str.startsWith("MAX_BUFFERED_METHOD_TIMING_TABLE_ENTRIES") || str.startsWith("#MAX_BUFFERED_METHOD_TIMING_TABLE_ENTRIES")) {
                    sb.append("MAX_BUFFERED_METHOD_TIMING_TABLE_ENTRIES ");
                    sb.append(getFPBufferMaxEntry());
                    sb.append("\n");
                    ndConf.put("MAX_BUFFERED_METHOD_TIMING_TABLE_ENTRIES", getFPBufferMaxEntry());
                } else if (str.startsWith("MAX_BUFFERED_LOG4J_BUFSIZE") || str.startsWith("#MAX_BUFFERED_LOG4J_BUFSIZE")) {
                    sb.append("MAX_BUFFERED_LOG4J_BUFSIZE ");
                    sb.append(getLogBufferMaxSize());
                    sb.append("\n");
                    ndConf.put("MAX_BUFFERED_LOG4J_BUFSIZE", getLogBufferMaxSize());
                } else if (str.startsWith("MAX_BUFFERED_MEM_ALLOC_BUFSIZE") || str.startsWith("#MAX_BUFFERED_MEM_ALLOC_BUFSIZE")) {
                    sb.append("MAX_BUFFERED_MEM_ALLOC_BUFSIZE ");
                    sb.append(getMemAllocBufferMaxSize());
                    sb.append("\n");
                    ndConf.put("MAX_BUFFERED_MEM_ALLOC_BUFSIZE", getMemAllocBufferMaxSize());
                } else if (str.startsWith("MAX_BUFFERED_SQL_TABLE_BUFSIZE") || str.startsWith("#MAX_BUFFERED_SQL_TABLE_BUFSIZE")) {
                    sb.append("MAX_BUFFERED_SQL_TABLE_BUFSIZE ");
                    sb.append(getSQLBufferMaxSize());
                    sb.append("\n");
                    ndConf.put("MAX_BUFFERED_SQL_TABLE_BUFSIZE", getSQLBufferMaxSize());
                } else if (str.startsWith("MAX_BUFFERED_SQL_RECORD_TABLE_BUFSIZE") || str.startsWith("#MAX_BUFFERED_SQL_RECORD_TABLE_BUFSIZE")) {
                    sb.append("MAX_BUFFERED_SQL_RECORD_TABLE_BUFSIZE ");
                    sb.append(getSQLRecordBufferMaxSize());
                    sb.append("\n");
                    ndConf.put("MAX_BUFFERED_SQL_RECORD_TABLE_BUFSIZE", getSQLRecordBufferMaxSize());
                } else if (str.startsWith("ND_PROCESS_MODE") || str.startsWith("#ND_PROCESS_MODE")) {
                    sb.append("#ND_PROCESS_MODE ");
                    sb.append(getNDProcessMode());
                    sb.append("\n");
                    ndConf.put("ND_PROCESS_MODE", getNDProcessMode());
                } else if (str.startsWith("OMIT_NON_NS_FLOWPATHS") || str.startsWith("#OMIT_NON_NS_FLOWPATHS")) {
                    // A flag keyword with no value: true writes the bare keyword and false writes
                    // the commented form. ndConf gets whichever key was written, with 0 as its
                    // value.
                    if (getOmitNonNSFP()) {
                        sb.append("OMIT_NON_NS_FLOWPATHS");
                        sb.append("\n");
                        ndConf.put("OMIT_NON_NS_FLOWPATHS", 0);
                    } else {
                        sb.append("#OMIT_NON_NS_FLOWPATHS");
                        sb.append("\n");
                        ndConf.put("#OMIT_NON_NS_FLOWPATHS", 0);
                    }
                } else {
                    // Every unrecognised line, including comments and ND_BCI_AGENT lines, is kept
                    // in place. Recognised lines also yield one line each, so the output has one
                    // line per input line, each ending in a newline.
                    sb.append(str);
                    sb.append("\n");
                }
            }
        } else if (mode.equals("SET_CONFIG")) {
            // SET_CONFIG only reads: sb stays empty and the matching agent line's arguments go
            // into the fields through setBCIArgs. If several lines match, each is applied in turn,
            // so later keys override earlier ones. If none match, the fields keep their current
            // values.
            while ((str = br.readLine()) != null) {
                if (str.trim().startsWith("ND_BCI_AGENT")) {
                    //Format: ND_BCI_AGENT <tier> <server> <app> instrProfile=...;instrLog4J=...;...;ndHome=...
                    String[] nameSplitted1 = str.trim().split(" ");
                    // The line is split on single spaces and must give exactly five parts. Names
                    // containing spaces, doubled spaces between fields, or spaces inside the
                    // argument list leave the line unmatched.
                    if (nameSplitted1.length == 5) {
                        if (nameSplitted1[1].equals(getTierName()) && nameSplitted1[2].equals(getServerName()) && nameSplitted1[3].equals(getAppName())) {
                            String[] argsSplitted = nameSplitted1[4].split(";");
                            setBCIArgs(argsSplitted);
                        }
                    }
                }
            }
        } else if (mode.equals("SAVE_CONFIG")) {
            // isNewEntry stays true until the current app's line has been replaced. So the first
            // matching ND_BCI_AGENT line is swapped for a fresh one built from the fields, and any
            // further matching lines are dropped.
            boolean isNewEntry = true;
            while ((str = br.readLine()) != null) {
                if (!str.trim().startsWith("ND_BCI_AGENT")) {
                    sb.append(str);
                    sb.append("\n");
                } else {
                    System.out.println("is new entry = " + isNewEntry);
                    String[] nameSplitted1 = str.trim().split(" ");
                    if (nameSplitted1.length == 5) {
                        if (nameSplitted1[1].equals(getTierName()) && nameSplitted1[2].equals(getServerName()) && nameSplitted1[3].equals(getAppName())) {
                            if (isNewEntry) {
                                saveBCIArgs(sb);
                                isNewEntry = false;
                            }
                        } else {
                            // Agent lines for other tier/server/app combinations, and agent lines
                            // not in the five-part form, are kept unchanged.
                            sb.append(str);
                            sb.append("\n");
                        }
                    } else {
                        sb.append(str);
                        sb.append("\n");
                    }
                }

            }
            // No line matched, so the new entry is appended after the last line. A file with two
            // other agents ends with those two lines followed by the new ND_BCI_AGENT line.
            if (isNewEntry) {
                System.out.println("calling save bci arg");
                saveBCIArgs(sb);
            }
        }
        br.close();
    }

    /**
     * Appends one complete ND_BCI_AGENT line ending in a newline: the space-separated names, then
     * the semicolon-separated key=value list that setBCIArgs parses. With default fields, names
     * T1, S1 and A1, and an empty profile name, it begins "ND_BCI_AGENT T1 S1 A1
     * instrProfile=;instrLog4J=0;dumpSQLQuery=0;instrCPUTime=0;instrMemMinSize=128;instrMem=0;flushInterval=2".
     * It continues with dataDumpOptions=socket, socketBufferSize=131072, ndHome and logInstCode=0.
     */
    private void saveBCIArgs(StringBuilder ndConfEntry) {

        ndConfEntry.append("ND_BCI_AGENT ");
        ndConfEntry.append(getTierName());
        ndConfEntry.append(" ");
        ndConfEntry.append(getServerName());
        ndConfEntry.append(" ");
        ndConfEntry.append(getAppName());
        ndConfEntry.append(" ");

        // Append BCI agent configuration values
        ndConfEntry.append("instrProfile=");
        // Only the profile name is trimmed; the other string values are written as stored. A value
        // containing a space changes the five-part split that SET_CONFIG and SAVE_CONFIG depend
        // on.
        ndConfEntry.append(getIPName().trim());

        ndConfEntry.append(";instrLog4J=");
        ndConfEntry.append(getInstrLog4j());

        ndConfEntry.append(";dumpSQLQuery=");
        ndConfEntry.append(getDumpSQLQuery());

        ndConfEntry.append(";instrCPUTime=");
        ndConfEntry.append(getInstrCPUTime());

        ndConfEntry.append(";instrMemMinSize=");
        ndConfEntry.append(getMinSizeOfMemInstr());

        ndConfEntry.append(";instrMem=");
        ndConfEntry.append(getInstrMemUtilization());

        ndConfEntry.append(";flushInterval=");
        ndConfEntry.append(getFlushInterval());

        ndConfEntry.append(";dataDumpOptions=");
        ndConfEntry.append(getDataDumpOption());

        ndConfEntry.append(";socketBufferSize=");
        ndConfEntry.append(getSocketBufferSize());

        ndConfEntry.append(";ndHome=");
        ndConfEntry.append(getNDHome());

        ndConfEntry.append(";logInstCode=");
        ndConfEntry.append(getDumpInstrCode());
        ndConfEntry.append("\n");

        System.out.println("done");
    }

    /**
     * Each entry is key=value and is recognised by key prefix. A value that is missing or contains
     * "=" splits into other than two parts and is skipped, and unknown keys are ignored. Numeric
     * keys go through Integer.parseInt, so a non-number throws NumberFormatException out through
     * setNDConf to the caller of setBCIConfForApp.
     */
    private void setBCIArgs(String[] args) {
        //store it into HashSet as duplicate entries are not allowed
        HashSet<String> argsHashSet = new HashSet<>(Arrays.asList(args));
        String[] nameSplitted1 = null;
        // HashSet iteration order is unspecified. After duplicate removal each distinct entry is
        // applied once, but two different entries for the same key are applied in that unspecified
        // order.
        Iterator<String> itr1 = argsHashSet.iterator();
        String entry = "";
        while (itr1.hasNext()) {
            entry = itr1.next();
            if (entry.startsWith("instrProfile")) {
                nameSplitted1 = entry.split("=");
                if (nameSplitted1.length == 2) {
                    setIPName(nameSplitted1[1].trim());
                }
            } else if (entry.startsWith("ndHome")) {
                nameSplitted1 = entry.split("=");
                if (nameSplitted1.length == 2) {
                    setNDHome(nameSplitted1[1].trim());
                }
            } else if (entry.startsWith("socketBufferSize")) {
                nameSplitted1 = entry.split("=");
                if (nameSplitted1.length == 2) {
                    setSocketBufferSize(Integer.parseInt(nameSplitted1[1].trim()));
                }
            } else if (entry.startsWith("flushInterval")) {
                nameSplitted1 = entry.split("=");
                if (nameSplitted1.length == 2) {
                    setFlushInterval(Integer.parseInt(nameSplitted1[1].trim()));
                }
            } else if (entry.startsWith("instrCPUTime")) {
                nameSplitted1 = entry.split("=");
                if (nameSplitted1.length == 2) {
                    setInstrCPUTime(Integer.parseInt(nameSplitted1[1].trim()));
                }
            } else if (entry.startsWith("logInstCode")) {
                nameSplitted1 = entry.split("=");
                if (nameSplitted1.length == 2) {
                    setDumpInstrCode(Integer.parseInt(nameSplitted1[1].trim()));
                }
            } else if (entry.startsWith("dumpSQLQuery")) {
                nameSplitted1 = entry.split("=");
                if (nameSplitted1.length == 2) {
                    setDumpSQLQuery(Integer.parseInt(nameSplitted1[1].trim()));
                }
            } else if (entry.startsWith("instrLog4J")) {
                nameSplitted1 = entry.split("=");
                if (nameSplitted1.length == 2) {
                    setInstrLog4j(Integer.parseInt(nameSplitted1[1].trim()));
                }
            } else if (entry.startsWith("instrMem=")) {
                // The test above includes the "=" so that instrMemMinSize entries do not match it
                // and fall through to the next branch.
                nameSplitted1 = entry.split("=");
                if (nameSplitted1.length == 2) {
                    setInstrMemUtilization(Integer.parseInt(nameSplitted1[1].trim()));
                }
            } else if (entry.startsWith("instrMemMinSize")) {
                nameSplitted1 = entry.split("=");
                if (nameSplitted1.length == 2) {
                    setMinSizeOfMemInstr(Integer.parseInt(nameSplitted1[1].trim()));
                }
            } else if (entry.startsWith("dataDumpOptions")) {
                nameSplitted1 = entry.split("=");
                if (nameSplitted1.length == 2) {
                    setDataDumpOption(nameSplitted1[1].trim());
                }
            }
        }
    }

    //Write nd.conf file
    private void writeNDConfFile(File file, StringBuilder sb) throws Exception {
        System.out.println("Writing into file.");
        // A FileOutputStream opened without append truncates the file, or creates it, so the
        // previous content is fully replaced. The CSV tables are written through this method too,
        // not only nd.conf.
        try (FileChannel wChannel = (new FileOutputStream(file)).getChannel()) {
            wChannel.position(0);
            // getBytes uses the platform default charset.
            byte[] data = sb.toString().getBytes();
            ByteBuffer dataBuffer = ByteBuffer.allocate(data.length);
            dataBuffer.clear();
            dataBuffer.put(data);
            dataBuffer.flip();
            // A channel write may write fewer bytes than remain, so this loops until the buffer is
            // drained.
            while (dataBuffer.hasRemaining()) {
                wChannel.write(dataBuffer);
            }
        }
    }

    /**
     * Reads NDTier.csv, adds tierName under the next tier ID and rewrites the file. There is no
     * check for an existing tier of the same name, so calling it twice adds two rows with
     * different IDs. For example, header "#LAST_MAX_ASSIGNED_TIER_ID = 3" gives the new tier ID 4,
     * and the rewritten header shows 4. The result array has the same layout as in addNewProfile.
     */
    public Object[] addTier(StringBuffer strBuffer) {
        String fName = "NDTier.csv";
        Object[] obj = new Object[2]; //0-false/true 1-strBuffer
        String currentDir = workPath + "/lps/conf/nd_profiles/" + getProfileName() + "/";
        File tFile = new File(currentDir + fName);
        File[] listOfFile = new File[1];
        listOfFile[0] = tFile;
        try {
            readAndFillDetails(listOfFile);
            addEntryInHM(tFile);
            writeIntoFile(listOfFile);
            obj[0] = true;
            obj[1] = strBuffer;
            return obj;
        } catch (Exception e) {
            strBuffer.append("Exception in adding tier " + e);
            obj[0] = false;
            obj[1] = strBuffer;
            e.printStackTrace();
        }
        return obj;
    }

    /**
     * Adds serverName under tierName. NDTier.csv is read only to find the tier's ID, and only
     * NDAppServer.csv is written. If no tier has that name, the tier ID is stored empty: value
     * "srv1,,7892" with new ID 5 is written as row "srv1,5,,7892".
     */
    public Object[] addServer(StringBuffer strBuffer) {
        Object[] obj = new Object[2]; //0-false/true 1-strBuffer
        File tFile = new File(getFilePath("NDTier.csv"));
        File sFile = new File(getFilePath("NDAppServer.csv"));
        File[] listOfFile = new File[2];
        listOfFile[0] = tFile;
        listOfFile[1] = sFile;
        File[] listOfFile2 = new File[1];
        listOfFile2[0] = sFile;

        try {
            readAndFillDetails(listOfFile);
            addEntryInHM(sFile);
            writeIntoFile(listOfFile2);
            obj[0] = true;
            obj[1] = strBuffer;
            return obj;
        } catch (Exception e) {
            strBuffer.append("Exception in adding tier " + e);
            obj[0] = false;
            obj[1] = strBuffer;
            e.printStackTrace();
        }
        return obj;
    }

    /**
     * Adds appName under the server named serverName within tierName. All three files are read
     * because the server lookup needs the tier ID first, and only NDAppInstance.csv is written. A
     * missing tier or server leaves that ID empty in the new row. Unlike addTier and addServer,
     * the exception is only appended to strBuffer, not printed.
     */
    public Object[] addApp(StringBuffer strBuffer) {
        Object[] obj = new Object[2]; //0-false/true 1-strBuffer
        
        File tFile = new File(getFilePath("NDTier.csv"));
        File sFile = new File(getFilePath("NDAppServer.csv"));
        File aFile = new File(getFilePath("NDAppInstance.csv"));
        File[] listOfFile = new File[3];
        listOfFile[0] = tFile;
        listOfFile[1] = sFile;
        listOfFile[2] = aFile;
        File[] listOfFile2 = new File[1];
        listOfFile2[0] = aFile;
        try {
            readAndFillDetails(listOfFile);
            addEntryInHM(aFile);
            writeIntoFile(listOfFile2);
            obj[0] = true;
            obj[1] = strBuffer;
            return obj;
        } catch (Exception e) {
            strBuffer.append("Exception in adding tier " + e);
            obj[0] = false;
            obj[1] = strBuffer;
        }
        return obj;
    }

    /**
     * Removes the tier, its servers and their apps, then rewrites all three files. Files are
     * written one after another, so an exception partway leaves the earlier files updated and the
     * later ones unchanged. Any exception is caught and the method returns normally.
     */
    public void deleteTier() {
        File tFile = new File(getFilePath("NDTier.csv"));
        File sFile = new File(getFilePath("NDAppServer.csv"));
        File aFile = new File(getFilePath("NDAppInstance.csv"));
        File[] listOfFile = new File[3];
        listOfFile[0] = tFile;
        listOfFile[1] = sFile;
        listOfFile[2] = aFile;
        try {
            readAndFillDetails(listOfFile);
            deleteEntryFromHM(tFile);
            writeIntoFile(listOfFile);

        } catch (Exception e) {
        }
    }
    
     /**
      * Removes one server of tierName together with its apps and rewrites NDAppServer.csv and
      * NDAppInstance.csv. NDTier.csv is only read, to get the tier ID.
      */
     public void deleteServer() {
        File tFile = new File(getFilePath("NDTier.csv"));
        File sFile = new File(getFilePath("NDAppServer.csv"));
        File aFile = new File(getFilePath("NDAppInstance.csv"));
        File[] listOfFile = new File[3];
        listOfFile[0] = tFile;
        listOfFile[1] = sFile;
        listOfFile[2] = aFile;
        
        File[] listOfFile2 = new File[2];        
        listOfFile2[0] = sFile;
        listOfFile2[1] = aFile;
        
        try {
            readAndFillDetails(listOfFile);
            deleteEntryFromHM(sFile);
            writeIntoFile(listOfFile2);

        } catch (Exception e) {
        }
    }

     /**
      * Removes one app instance and rewrites only NDAppInstance.csv; the other two files are read
      * only to resolve the tier and server IDs.
      */
     public void deleteApp() {
        File tFile = new File(getFilePath("NDTier.csv"));
        File sFile = new File(getFilePath("NDAppServer.csv"));
        File aFile = new File(getFilePath("NDAppInstance.csv"));
        File[] listOfFile = new File[3];
        listOfFile[0] = tFile;
        listOfFile[1] = sFile;
        listOfFile[2] = aFile;
       
        File[] listOfFile2 = new File[1];        
        listOfFile2[0] = aFile;
        
        try {
            readAndFillDetails(listOfFile);
            deleteEntryFromHM(aFile);
            writeIntoFile(listOfFile2);

        } catch (Exception e) {
        }
    }
    
    /**
     * Loads the agent arguments of the current tierName, serverName and appName from the profile's
     * nd.conf into this bean's fields; nothing is written. pname and those three names must be set
     * first. ndConf stays null because the SET_CONFIG branch never touches it. Exceptions, such as
     * a missing nd.conf or a non-numeric argument, propagate.
     */
    public void setBCIConfForApp() throws Exception {
        HashMap ndConf = null;  //pass null , we are not using it here
        File f = null;
        // Read the BCI agent arguments of the current app
         f = new File(workPath + "/lps/conf/nd_profiles/" + getProfileName() + "/nd.conf");
        
        StringBuilder sb1 = new StringBuilder();
        setNDConf(ndConf, sb1, f, "SET_CONFIG");
    }
/**
 * Rewrites the profile's nd.conf with the current app's ND_BCI_AGENT line rebuilt from the fields,
 * keeping every other line. Fields not loaded or set beforehand are written with their defaults,
 * so calling setBCIConfForApp first preserves the values not being changed. The whole file is read
 * into sb before it is truncated and written, and exceptions are caught and ignored.
 */
public void saveBCIConf() {
        HashMap ndConf = null; //pass null , we are not using it here
        File f = null;
        try {
            System.out.println(workPath + "/lps/conf/nd_profiles/" + getProfileName() + "/nd.conf");
            f = new File(workPath + "/lps/conf/nd_profiles/" + getProfileName() + "/nd.conf");
            StringBuilder sb1 = new StringBuilder();
            setNDConf(ndConf, sb1, f, "SAVE_CONFIG");
            writeNDConfFile(f, sb1);
        } catch (Exception ex) {
        }

    }

    /**
     * Loads each given CSV into its map, clearing the map first, and sets the matching counter;
     * the file type is chosen by exact file name. Rows with the wrong column count, blank lines
     * and other # lines are skipped. A non-numeric ID throws NumberFormatException and a missing
     * file throws FileNotFoundException, both to the caller. Maps of files not in the list keep
     * their previous contents.
     */
    private void readAndFillDetails(File[] listOfFile) throws Exception {

        for (File file : listOfFile) {
            String fileName = file.getName();
            // The reader is opened before the name check, so even an unrecognised file must exist;
            // try-with-resources closes it for each file.
            try (BufferedReader br = new BufferedReader(new FileReader(file))) {
                System.out.println("file name = " + fileName);
                String str = "";
                if (fileName.equals("NDTier.csv")) {
                    tierInfo.clear();
                    while ((str = br.readLine()) != null) {
                        // The trimmed header "#LAST_MAX_ASSIGNED_TIER_ID = 4" splits on "=" into
                        // two parts and yields 4 after trimming. This test must come before the
                        // generic # check, which would otherwise skip the header.
                        if (str.trim().startsWith("#LAST_MAX_ASSIGNED_TIER_ID")) {
                            String[] stringSplitted = str.split("=");
                            if (stringSplitted.length == 2) {
                                lastMaxTierID = Integer.parseInt(stringSplitted[1].trim());
                            }
                        } else if (!str.trim().startsWith("#")) {
                            String[] stringSplitted = str.split(",");
                            if (stringSplitted.length == 2) {
                                // Rows with a duplicate ID collapse into one entry, and the last
                                // row read wins.
                                tierInfo.put(Integer.parseInt(stringSplitted[1].trim()), stringSplitted[0].trim());
                            }
                        }
                    }
                } else if (fileName.equals("NDAppServer.csv")) {
                    serverInfo.clear();
                    while ((str = br.readLine()) != null) {
                        if (str.trim().startsWith("#LAST_MAX_ASSIGNED_SERVER_ID")) {
                            String[] stringSplitted = str.split("=");
                            if (stringSplitted.length == 2) {
                                lastMaxServerID = Integer.parseInt(stringSplitted[1].trim());
                            }
                        } else if (!str.trim().startsWith("#")) {
                            String[] stringSplitted = str.split(",");
                            // The file's ID column (index 1) becomes the key and the other three
                            // columns are joined in order, so writeIntoFile can reinsert the ID at
                            // position 1.
                            if (stringSplitted.length == 4) {
                                // 4 values
                                serverInfo.put(Integer.parseInt(stringSplitted[1].trim()), stringSplitted[0].trim() + "," + stringSplitted[2].trim() + "," + stringSplitted[3].trim());
                            }
                        }
                    }
                } else if (fileName.equals("NDAppInstance.csv")) {
                    appInfo.clear();
                    while ((str = br.readLine()) != null) {
                        if (str.trim().startsWith("#LAST_MAX_ASSIGNED_APP_ID")) {
                            String[] stringSplitted = str.split("=");
                            if (stringSplitted.length == 2) {
                                lastMaxAppID = Integer.parseInt(stringSplitted[1].trim());
                            }
                        } else if (!str.trim().startsWith("#")) {
                            String[] stringSplitted = str.split(",");
                            // Apps work the same way: five columns, the ID at index 1 becomes the
                            // key, and the other four are kept.
                            if (stringSplitted.length == 5) {
                                appInfo.put(Integer.parseInt(stringSplitted[1].trim()), stringSplitted[0].trim() + "," + stringSplitted[2].trim() + "," + stringSplitted[3].trim() + "," + stringSplitted[4].trim());
                            }
                        }
                    }
                } else {
                    // Only logged; the method goes on with the next file.
                    Log.errorLog(className, "readAndFillDetails", "", "", "Invalid file name = " + fileName);
                }
            }
        }
    }

    /**
     * Adds one entry for the current names to the map matching the file, taking the next ID from
     * the matching counter. The caller must have run readAndFillDetails first, including on the
     * parent tables, because the server and app cases resolve names to IDs through tierInfo and
     * serverInfo.
     */
    private void addEntryInHM(File file) {
        String fName = file.getName();
        String tId = "";
        String sId = "";

        if (fName.equals("NDTier.csv")) {
            // The increment comes before the put, so with lastMaxTierID 3 the new tier gets 4 and
            // the counter is left at 4 for writeIntoFile's header.
            lastMaxTierID = lastMaxTierID + 1;
            tierInfo.put(lastMaxTierID, getTierName());
        } else if (fName.equals("NDAppServer.csv")) {
            // The first tier with a matching name wins; names are not unique, and HashMap order
            // decides which duplicate is found. If none matches, tId stays "".
            for (Map.Entry<Integer, String> entry : tierInfo.entrySet()) {
                System.out.println("value = " + entry.getValue());
                if (entry.getValue().equals(getTierName())) {
                    tId = entry.getKey().toString();
                    break;
                }

            }
            System.out.println("tier id = " + tId);
            lastMaxServerID = lastMaxServerID + 1;
            // Stored in the map's value form name,tierID,port, with getNDAgentPort filling the
            // port column.
            serverInfo.put(lastMaxServerID, getServerName() + "," + tId + "," + getNDAgentPort());
        } else if (fName.equals("NDAppInstance.csv")) {
            for (Map.Entry<Integer, String> entry : tierInfo.entrySet()) {
                if (entry.getValue().equals(getTierName())) {
                    tId = entry.getKey().toString();
                    break;
                }
            }
            // The server is matched on both name and tier ID, because the same server name may
            // appear under different tiers.
            for (Map.Entry<Integer, String> entry : serverInfo.entrySet()) {
                String[] sname = entry.getValue().toString().split(",");
                if (sname[0].equals(getServerName()) && sname[1].equals(tId)) {
                    sId = entry.getKey().toString();
                    break;
                }
            }
            lastMaxAppID = lastMaxAppID + 1;
            // ndlPort fills the app's last column, which the file header calls BCIAgentPort.
            appInfo.put(lastMaxAppID, getAppName() + "," + sId + "," + tId + "," + getNDLPort());
        }
    }
    
    /**
     * Runs nsu_show_server through CmdExec and passes its output to rptUtilsBean.getRecFlds. It
     * then prints columns 0 and 7 of each returned row except the first to standard output;
     * nothing is stored or returned.
     */
    public void getAllServerAndType(){
            String output = new CmdExec().getResultByCommand("nsu_show_server", " -a -r ", 0, "", null);
            String outArr[][] = rptUtilsBean.getRecFlds(output, "", "0|1|2|3|4|5|6|7", "-");
            // A null result ends the method without printing.
            if(outArr == null)
            {
        return;
            }

         // Row 0 is skipped as a header. Each printed row must have at least eight columns, or
         // indexing [7] throws ArrayIndexOutOfBoundsException.
         for (int i = 1; i < outArr.length; i++) //skip the header hence :- i = 1 
          {
                  System.out.println( "arrServerList[" + i + "] = '" + outArr[i][0] + "'");
                  System.out.println("arrServerType[" + i + "] = '" + outArr[i][7] +"'");
                      }

              }
    //Logic: If TierName is deleted than whole server will be deleted and app in that server will be deleted
    //       If Server delete than app means instance will be deleted in that server
    private void deleteEntryFromHM(File file) {
        // Works only on the three maps; writing the result back is left to the caller.
        String fName = file.getName();
        String tId = "";
        String sId = "";
        String aId = "";
        if (fName.equals("NDTier.csv")) {
            Iterator<Map.Entry<Integer, String>> itr1 = tierInfo.entrySet().iterator();
            while (itr1.hasNext()) {
                Map.Entry<Integer, String> entry1 = itr1.next();
                // Only the first tier with a matching name is removed. If none matches, tId stays
                // "" and the loops below compare against the empty string.
                if (entry1.getValue().equals(getTierName())) {
                    tId = entry1.getKey().toString();
                    itr1.remove();
                    break;
                }
            }
            System.out.println("tier id ==== " + tId);
            Iterator<Map.Entry<Integer, String>> itr2 = serverInfo.entrySet().iterator();
            while (itr2.hasNext()) {
                Map.Entry<Integer, String> entry2 = itr2.next();
                String[] sName = entry2.getValue().toString().split(",");
                System.out.println("server data = " + sName[1]);
                // Every server whose tier column equals the removed tier ID is removed, along with
                // all apps that carry both that server ID and that tier ID. Removal goes through
                // the iterators, which avoids ConcurrentModificationException while the maps are
                // being walked.
                if (sName[1].equals(tId)) {
                    sId = entry2.getKey().toString();
                    System.out.println("server id ==== " + sId);
                    Iterator<Map.Entry<Integer, String>> itr3 = appInfo.entrySet().iterator();
                    while(itr3.hasNext()){
                        Map.Entry<Integer, String> entry3 = itr3.next();
                        String[] sName3 = entry3.getValue().toString().split(",");
                        System.out.println("app data = " + sName3[1]);
                        if (sName3[1].equals(sId) && sName3[2].equals(tId)) {
                            aId = entry3.getKey().toString();
                            System.out.println("App id ==== " + aId);
                            itr3.remove();
                        }
                    }
                    itr2.remove();
                }
            }
        } else if (fName.equals("NDAppServer.csv")) {
            // For a server delete, tierName is resolved to its ID first, because servers are
            // identified by name and tier ID together.
            for (Map.Entry<Integer, String> entry1 : tierInfo.entrySet()) {
                if (entry1.getValue().equals(getTierName())) {
                    tId = entry1.getKey().toString();
                    break;
                }
            }
            Iterator<Map.Entry<Integer, String>> itr1 = serverInfo.entrySet().iterator();
            while (itr1.hasNext()) {
                Map.Entry<Integer, String> entry1 = itr1.next();
                String name = entry1.getValue().toString();
                String[] valueSplitted = name.split(",");
                System.out.println("server data == " + valueSplitted[0] + "tier id = " + valueSplitted[1]);
                if (valueSplitted[0].equals(getServerName()) && valueSplitted[1].equals(tId)) {
                    sId = entry1.getKey().toString();
                    Iterator<Map.Entry<Integer, String>> itr2 = appInfo.entrySet().iterator();
                    while(itr2.hasNext()){
                        Map.Entry<Integer , String> entry2 = itr2.next();
                        
                        String name2 = entry2.getValue().toString();
                        String[] valueSplitted2 = name2.split(",");
                        if (valueSplitted2[1].equals(sId) && valueSplitted2[2].equals(tId)) {
                            itr2.remove();
                        }
                    }
                    itr1.remove();
                    // The break stops after one removal, so at most one server is deleted even
                    // when duplicates exist.
                    break;
                }
            }
            System.out.println("tier id = "+tId+" Server id = " + sId);
        } else if (fName.equals("NDAppInstance.csv")) {
            // For an app delete, both parent IDs are resolved first, because an app row is
            // identified by name, server ID and tier ID together.
            for (Map.Entry<Integer, String> entry1 : tierInfo.entrySet()) {
                if (entry1.getValue().equals(getTierName())) {
                    tId = entry1.getKey().toString();
                    break;
                }
            }
            for (Map.Entry<Integer, String> entry1 : serverInfo.entrySet()) {
                String name = entry1.getValue().toString();
                String[] valueSplitted = name.split(",");
                if (valueSplitted[0].equals(getServerName()) && valueSplitted[1].equals(tId)) {
                    sId = entry1.getKey().toString();
                    break;
                }
            }

            Iterator<Map.Entry<Integer, String>> itr1 = appInfo.entrySet().iterator();
            while (itr1.hasNext()) {
                Map.Entry<Integer, String> entry1 = itr1.next();
                String name = entry1.getValue().toString();
                String[] valueSplitted = name.split(",");
                // Only the first matching app is removed; the return ends the method.
                if (valueSplitted[0].equals(getAppName()) && valueSplitted[1].equals(sId) && valueSplitted[2].equals(tId)) {
                    itr1.remove();
                    return;
                }
            }
        }
    }

    /**
     * Rebuilds each given file from its map and overwrites it through writeNDConfFile. Each file
     * gets a counter header, a fixed column header, then one row per entry in map iteration order.
     * Any other comments, and the file's previous row order, are not kept.
     */
    private void writeIntoFile(File[] listOfFile) throws Exception {
        //write the in-memory data of each given file
        StringBuilder sb = new StringBuilder();
        for (File file : listOfFile) {
            String fName = file.getName();
            // The builder is reused for each file, so it is emptied first. A file whose name
            // matches none of the branches is therefore written empty.
            sb.setLength(0);
            // Both header lines start with #, so readAndFillDetails reads the first back as the
            // counter and skips the second.
            if (fName.equals("NDTier.csv")) {
                sb.append("#LAST_MAX_ASSIGNED_TIER_ID = ");
                sb.append(lastMaxTierID);
                sb.append("\n");
                sb.append("#TierName,TierID \n");
                Iterator<Map.Entry<Integer, String>> itr1 = tierInfo.entrySet().iterator();
                while (itr1.hasNext()) {
                    Map.Entry<Integer, String> entry1 = itr1.next();
                    sb.append(entry1.getValue());
                    sb.append(",");
                    sb.append(entry1.getKey());
                    sb.append("\n");
                }
            } else if (fName.equals("NDAppServer.csv")) {
                sb.append("#LAST_MAX_ASSIGNED_SERVER_ID = ");
                sb.append(lastMaxServerID);
                sb.append("\n");
                sb.append("#ServerName,ServerID,TierID,NDAgentPort \n");
                Iterator<Map.Entry<Integer, String>> itr1 = serverInfo.entrySet().iterator();
                while (itr1.hasNext()) {
                    Map.Entry<Integer, String> entry1 = itr1.next();
                    // Value "srv1,1,7892" with key 2 becomes row "srv1,2,1,7892", restoring the
                    // file's column order. This needs at least three fields in the value,
                    // otherwise indexing throws before the file is opened.
                    String[] fields = entry1.getValue().toString().split(",");
                    sb.append(fields[0]);
                    sb.append(",");
                    sb.append(entry1.getKey());
                    sb.append(",");
                    sb.append(fields[1]);
                    sb.append(",");
                    sb.append(fields[2]);
                    sb.append("\n");
                }
            } else if (fName.equals("NDAppInstance.csv")) {
                sb.append("#LAST_MAX_ASSIGNED_APP_ID = ");
                sb.append(lastMaxAppID);
                sb.append("\n");
                sb.append("#AppName,AppID,ServerID,TierID,BCIAgentPort \n");
                Iterator<Map.Entry<Integer, String>> itr1 = appInfo.entrySet().iterator();
                while (itr1.hasNext()) {
                    Map.Entry<Integer, String> entry1 = itr1.next();
                    // App rows get the key reinserted at index 1 the same way, and the value needs
                    // four fields.
                    String[] fields = entry1.getValue().toString().split(",");
                    sb.append(fields[0]);
                    sb.append(",");
                    sb.append(entry1.getKey());
                    sb.append(",");
                    sb.append(fields[1]);
                    sb.append(",");
                    sb.append(fields[2]);
                    sb.append(",");
                    sb.append(fields[3]);
                    sb.append("\n");
                }
            }
            // Each file is written as soon as its text is built, so an exception on a later file
            // leaves the earlier ones already rewritten.
            writeNDConfFile(file, sb);
        }
    }

    /**
     * Reloads NDTier.csv, replaces or adds the name under the given tier ID, and writes the file
     * back. An ID not yet present is added without raising lastMaxTierID. Any exception returns
     * false.
     */
    public boolean updateTier(int id, String newName) {
        File tFile = new File(getFilePath("NDTier.csv"));
        File[] listOfFile = new File[1];
        listOfFile[0] = tFile;
        try {
            readAndFillDetails(listOfFile);
            System.out.println("beforew read file = " + tierInfo);
            tierInfo.put(id, newName);
            System.out.println("Afer read file = " + tierInfo);
            writeIntoFile(listOfFile);
            return true;
        } catch (Exception e) {}
        return false;
    }

    /**
     * The whole value is replaced with newName, so it must be in the server form
     * "serverName,tierID,agentPort". A bare name has too few fields, and writeIntoFile then throws
     * before writing, which returns false and leaves the file unchanged.
     */
    public boolean updateServer(int id, String newName) {
        File tFile = new File(getFilePath("NDAppServer.csv"));
        File[] listOfFile = new File[1];
        listOfFile[0] = tFile;
        try {
            readAndFillDetails(listOfFile);
            serverInfo.put(id, newName);
             writeIntoFile(listOfFile);
            return true;
        } catch (Exception e) {}
        return false;
    }

    /**
     * Works like updateServer: newName must be "appName,serverID,tierID,port", or writeIntoFile
     * throws and false is returned.
     */
    public boolean updateApp(int id, String newName) {
        File tFile = new File(getFilePath("NDAppInstance.csv"));
        File[] listOfFile = new File[1];
        listOfFile[0] = tFile;
        try {
            readAndFillDetails(listOfFile);
            appInfo.put(id, newName);
            writeIntoFile(listOfFile);
            return true;
        } catch (Exception e) {}
        return false;
    }

    /**
     * Builds <workPath>/lps/conf/nd_profiles/<pname>/<fName> by concatenation, without checking
     * that the file exists.
     */
    public String getFilePath(String fName) {
        String currentDir = workPath + "/lps/conf/nd_profiles/" + getProfileName() + "/";
        return (currentDir + fName);
    }

    public static void main(String args[]) {
    }

    /**
     * Prints tierInfo as the last read or edit left it.
     */
    private void test() {
        System.out.println("map = " + tierInfo);

    }
}
