/*
 * Exercises NDConfBean on files in the test work folder: creating profiles, and adding, renaming
 * and deleting tiers, servers and apps in the default profile's CSVs. It also covers ND_BCI_AGENT
 * lines in nd.conf and NDValidatorBean.validateProfile. Each test starts from the default profile,
 * and ids are expected to count up from 1. An add succeeds when the first element of its returned
 * array is true.
 */
package com.dorrerio.netdiagnostics.Bean;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

import org.junit.jupiter.api.Test;

class NDConfBeanTest extends WorkFolder {
  /**
   * Tier, server and app changes made with no profile name set land in this folder's CSVs.
   */
  static final String PROFILE = "lps/conf/nd_profiles/default/";

  private static NDConfBean bean(String tier, String server, String app) {
    NDConfBean bean = new NDConfBean();
    bean.setTierName(tier);
    bean.setServerName(server);
    bean.setAppName(app);
    return bean;
  }

  /** Adds the tier, server and app of each triple, a new tier or server only where it changes. */
  private static void addAgents(String... names) {
    // Each group of three is tier, server and app; i - 3 and i - 2 point at the previous group's
    // tier and server. E.g. T1,S1,A1,T1,S2,A2 adds T1 once, then S1 and S2, then both apps.
    for (int i = 0; i < names.length; i += 3) {
      NDConfBean bean = bean(names[i], names[i + 1], names[i + 2]);
      if (i == 0 || !names[i].equals(names[i - 3])) bean.addTier(new StringBuffer());
      if (i == 0 || !names[i + 1].equals(names[i - 2])) bean.addServer(new StringBuffer());
      bean.addApp(new StringBuffer());
    }
  }

  @Test
  void addNewProfileWritesConfWithBeanValuesAndCopiesCsvs() throws Exception {
    NDConfBean bean = new NDConfBean();
    bean.setProfileName("p1");
    bean.setParrelelDataBufferSize(20);
    bean.setNDDebugLogLevel(3);
    assertEquals(true, bean.addNewProfile(new StringBuffer())[0]);
    // nd.conf holds the two values set on the bean plus fixed defaults, and its last two lines are
    // written commented out.
    assertEquals("NUM_PARALLEL_ND_DATA_READ_BUFFERS 20\nND_DEBUG_LOGLEVEL 3\nDEBUG_LOG_FILE_ROLLOVER_SIZE 524288\n"
        + "MAX_METHOD_CALL_STACK 128\nINIT_CONCURRENT_FLOWPATHS 256\nDELTA_CONCURRENT_FLOWPATHS 64\n"
        + "MAX_BUFFERED_META_DATA_BUFSIZE 64\nMAX_BUFFERED_FLOWPATH_BUFSIZE 5\nMAX_BUFFERED_METHOD_TIMING_TABLE_ENTRIES 1024\n"
        + "MAX_BUFFERED_LOG4J_BUFSIZE 16\nMAX_BUFFERED_MEM_ALLOC_BUFSIZE 16\nMAX_BUFFERED_SQL_TABLE_BUFSIZE 32\n"
        + "MAX_BUFFERED_SQL_RECORD_TABLE_BUFSIZE 32\n#ND_PROCESS_MODE 1\n#OMIT_NON_NS_FLOWPATHS\n",
        read("lps/conf/nd_profiles/p1/nd.conf"));
    // The three CSVs are copied unchanged from the default profile.
    for (String csv : new String[] {"NDTier.csv", "NDAppServer.csv", "NDAppInstance.csv"}) {
      assertEquals(read(PROFILE + csv), read("lps/conf/nd_profiles/p1/" + csv));
    }

    // A second addNewProfile on an existing profile rewrites nd.conf but keeps the edited
    // NDTier.csv.
    write("lps/conf/nd_profiles/p1/NDTier.csv", "T1,1\n");
    bean.setNDDebugLogLevel(4);
    assertEquals(true, bean.addNewProfile(new StringBuffer())[0]);
    assertTrue(read("lps/conf/nd_profiles/p1/nd.conf").contains("\nND_DEBUG_LOGLEVEL 4\nDEBUG_LOG"));
    assertEquals("T1,1\n", read("lps/conf/nd_profiles/p1/NDTier.csv"));
  }

  @Test
  void addNewProfileWithoutDefaultFails() throws Exception {
    // With the default profile moved away, the call must fail before the new profile folder is
    // created.
    Files.move(WORK.resolve(PROFILE), WORK.resolve("lps/conf/old_default"));
    NDConfBean bean = new NDConfBean();
    bean.setProfileName("p1");
    StringBuffer msg = new StringBuffer();
    assertEquals(false, bean.addNewProfile(msg)[0]);
    assertTrue(msg.toString().contains("please create default profile"));
    assertFalse(exists("lps/conf/nd_profiles/p1"));
  }

  @Test
  void validateProfileAddsEachMissingDefaultAndTheOmitLineOnce() throws Exception {
    // These are the default nd.conf lines without the commented omit line; with no map,
    // validateProfile adds exactly these.
    HashSet<String> defaults = new HashSet<>(Arrays.asList(read(PROFILE + "nd.conf").split("\n")));
    defaults.remove("#OMIT_NON_NS_FLOWPATHS");
    StringBuilder all = new StringBuilder();
    NDValidatorBean.validateProfile(null, all);
    assertEquals(defaults, new HashSet<>(Arrays.asList(all.toString().split("\n"))));

    HashMap<String, Integer> conf = new HashMap<>();
    conf.put("ND_DEBUG_LOGLEVEL", 3);
    StringBuilder first = new StringBuilder();
    NDValidatorBean.validateProfile(conf, first);
    defaults.remove("ND_DEBUG_LOGLEVEL 0");
    defaults.add("OMIT_NON_NS_FLOWPATHS");
    assertEquals(defaults, new HashSet<>(Arrays.asList(first.toString().split("\n"))));
    // The set has 14 entries, so 14 lines shows that no line was added twice, which the set
    // comparison alone would hide.
    assertEquals(14, first.toString().split("\n").length);

    StringBuilder again = new StringBuilder();
    // With the same map again, OMIT_NON_NS_FLOWPATHS must not be added a second time.
    NDValidatorBean.validateProfile(conf, again);
    assertFalse(again.toString().contains("OMIT_NON_NS_FLOWPATHS"));
  }

  @Test
  void addTierServerAndApp() throws Exception {
    NDConfBean bean = bean("T1", "S1", "A1");
    bean.setNDAgentPort(7891);
    bean.setNDLPort(7892);
    assertEquals(true, bean.addTier(new StringBuffer())[0]);
    assertEquals(true, bean.addServer(new StringBuffer())[0]);
    assertEquals(true, bean.addApp(new StringBuffer())[0]);
    // Each CSV starts with the last assigned id and a column header. The server row carries the
    // agent port and the app row carries the NDL port, each with the ids of its tier and server.
    assertEquals("#LAST_MAX_ASSIGNED_TIER_ID = 1\n#TierName,TierID \nT1,1\n", read(PROFILE + "NDTier.csv"));
    assertEquals("#LAST_MAX_ASSIGNED_SERVER_ID = 1\n#ServerName,ServerID,TierID,NDAgentPort \nS1,1,1,7891\n",
        read(PROFILE + "NDAppServer.csv"));
    assertEquals("#LAST_MAX_ASSIGNED_APP_ID = 1\n#AppName,AppID,ServerID,TierID,BCIAgentPort \nA1,1,1,1,7892\n",
        read(PROFILE + "NDAppInstance.csv"));

    // A non-ASCII name is kept and gets id 2, one past the last assigned id.
    assertEquals(true, bean("Café", "", "").addTier(new StringBuffer())[0]);
    assertTrue(read(PROFILE + "NDTier.csv").endsWith("\nT1,1\nCafé,2\n"));
    // With a non-numeric id in a row, addTier must fail and leave the file as it was.
    write(PROFILE + "NDTier.csv", "T1,1\nT2,x\n");
    assertEquals(false, bean("T3", "", "").addTier(new StringBuffer())[0]);
    assertEquals("T1,1\nT2,x\n", read(PROFILE + "NDTier.csv"));
  }

  @Test
  void updateRenamesByIdAndFailsOnABadRecord() throws Exception {
    addAgents("T1", "S1", "A1");
    NDConfBean bean = new NDConfBean();
    assertTrue(bean.updateTier(1, "T9"));
    // The record is name, tier id and port, and the server id goes in after the name, giving
    // S9,1,1,7891. The app id is added the same way in A9,1,1,1,7892.
    assertTrue(bean.updateServer(1, "S9,1,7891"));
    assertTrue(bean.updateApp(1, "A9,1,1,7892"));
    assertTrue(read(PROFILE + "NDTier.csv").endsWith("\nT9,1\n"));
    assertTrue(read(PROFILE + "NDAppInstance.csv").endsWith("\nA9,1,1,1,7892\n"));

    // A record with too few fields fails and leaves the row unchanged.
    assertFalse(bean.updateServer(1, "S8"));
    assertTrue(read(PROFILE + "NDAppServer.csv").endsWith("\nS9,1,1,7891\n"));
  }

  @Test
  void deleteAppKeepsItsSiblings() throws Exception {
    addAgents("T1", "S1", "A1", "T1", "S1", "A2");
    bean("T1", "S1", "A2").deleteApp();
    String apps = read(PROFILE + "NDAppInstance.csv");
    // A1 has port 0 because addAgents sets no NDL port; only the named app's row is removed.
    assertTrue(apps.contains("\nA1,1,1,1,0\n"));
    assertFalse(apps.contains("A2,"));
  }

  @Test
  void deleteServerAndTierCascadeToTheirOwnOnly() throws Exception {
    addAgents("T1", "S1", "A1", "T1", "S2", "A2", "T2", "S3", "A3");
    bean("T1", "S9", "").deleteServer();
    bean("T9", "", "").deleteTier();
    assertEquals("T1,T2", names(PROFILE + "NDTier.csv"));
    assertEquals("S1,S2,S3", names(PROFILE + "NDAppServer.csv"));

    // Deleting S1 also removes its app A1 but not A2 of S2. Deleting T1 then removes S2 and A2 as
    // well.
    bean("T1", "S1", "").deleteServer();
    assertEquals("S2,S3", names(PROFILE + "NDAppServer.csv"));
    assertEquals("A2,A3", names(PROFILE + "NDAppInstance.csv"));

    bean("T1", "", "").deleteTier();
    assertEquals("T2", names(PROFILE + "NDTier.csv"));
    assertEquals("S3", names(PROFILE + "NDAppServer.csv"));
    assertEquals("A3", names(PROFILE + "NDAppInstance.csv"));
  }

  private static String names(String csv) throws Exception {
    // Drops comment lines and everything from each first comma: "#h\nT1,1\nT2,2\n" gives "T1,T2".
    return String.join(",", read(csv).replaceAll("(?m)^#.*\n", "").replaceAll("(?m),.*$", "").trim().split("\n"));
  }

  @Test
  void saveBCIConfWritesOneLineForTheAgent() throws Exception {
    String original = read(PROFILE + "nd.conf");
    NDConfBean bean = bean("T1", "S1", "A1");
    bean.setIPName("p.xml");
    bean.setInstrLog4j(1);
    // Saving twice for one agent must leave a single line with the later flushInterval, after the
    // original content. Options never set take the defaults shown.
    bean.saveBCIConf();
    bean.setFlushInterval(5);
    bean.saveBCIConf();
    assertEquals(original + "ND_BCI_AGENT T1 S1 A1 instrProfile=p.xml;instrLog4J=1;dumpSQLQuery=0;instrCPUTime=0;"
        + "instrMemMinSize=128;instrMem=0;flushInterval=5;dataDumpOptions=socket;socketBufferSize=131072;"
        + "ndHome=/opt/dorrerio/netdiagnostics/;logInstCode=0\n", read(PROFILE + "nd.conf"));
  }

  @Test
  void setBCIConfForAppReadsTheLineOfItsTierServerAndApp() throws Exception {
    // Lines sharing two of the three names sit before and after the matching line, so only a match
    // on all three may be read.
    write(PROFILE + "nd.conf", read(PROFILE + "nd.conf")
        + "ND_BCI_AGENT T1 S1 A2 instrProfile=a.xml;flushInterval=7\n"
        + "ND_BCI_AGENT T1 S2 A1 instrProfile=b.xml;flushInterval=8\n"
        + "ND_BCI_AGENT T1 S1 A1 instrProfile=p.xml;flushInterval=5;instrMem=1;dataDumpOptions=file\n"
        + "ND_BCI_AGENT T2 S1 A1 instrProfile=c.xml;flushInterval=9\n");
    NDConfBean bean = bean("T1", "S1", "A1");
    bean.setBCIConfForApp();
    assertEquals("p.xml", bean.getIPName());
    assertEquals(5, bean.getFlushInterval());
    assertEquals(1, bean.getInstrMemUtilization());
    assertEquals("file", bean.getDataDumpOption());
  }

  @Test
  void getAllServerAndTypePrintsEachServerOfTheCommand() throws Exception {
    write("lps/conf/servers.dat", "srv1|host1|7891|east|admin|up|ops|Tomcat\nsrv2|host2|7892|west|admin|up|ops|JBoss\n");
    PrintStream stdout = System.out;
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    // stdout is swapped to capture the printout and restored in finally, so a failure cannot leave
    // it redirected.
    System.setOut(new PrintStream(out, true));
    try {
      new NDConfBean().getAllServerAndType();
    } finally {
      System.setOut(stdout);
    }
    // Each server gets a 1-based index, with its first field as the name and its eighth as the
    // type. Line separators are normalised before the comparison.
    assertEquals("arrServerList[1] = 'srv1'\narrServerType[1] = 'Tomcat'\narrServerList[2] = 'srv2'\narrServerType[2] = 'JBoss'\n",
        out.toString().replace(System.lineSeparator(), "\n"));
  }
}
