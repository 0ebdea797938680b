/*
 * Exercises NDReadAndUpdateXML on profiles under instrprof in the test work folder. It covers
 * browsing a profile level by level, saving instrument and functional-group changes, and the
 * whitelist and .fgp files rebuilt from a profile. It also covers ND_BCI_AGENT lines in nd.conf,
 * the source-path history and collecting messages from a validation DTO. pkg, cls and method build
 * XML with one element per line, so tests can check neighbouring lines with contains.
 */
package com.dorrerio.netdiagnostics.Bean;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Vector;

import org.junit.jupiter.api.Test;

import com.dorrerio.cavmon.dto.NDBootStrapConfigExDTO;

class NDReadAndUpdateXMLTest extends WorkFolder {
  static final String HEAD = "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\"?>\n<instrumentationprofile>\n<jar>\n<name>app.jar</name>\n";
  static final String TAIL = "</jar>\n</instrumentationprofile>\n";
  /**
   * app.jar holds com.a (no) with class Svc and three methods, and com.b (yes) with interface Api
   * and one method; ids run from 1 to 4.
   */
  static final String PROFILE = HEAD
      + pkg("com.a", "no", cls("Svc", "inherit", "class", method("run()V", "yes", 1) + method("getX()I", "inherit", 2)
          + method("stop()V", "never", 3)))
      + pkg("com.b", "yes", cls("Api", "inherit", "interface", method("call()V", "inherit", 4)))
      + TAIL;

  static String pkg(String name, String instrument, String classes) {
    return "<package>\n<name>" + name + "</name>\n<instrument>" + instrument + "</instrument>\n" + classes + "</package>\n";
  }

  static String cls(String name, String instrument, String type, String methods) {
    return "<class>\n<name>" + name + "</name>\n<instrument>" + instrument + "</instrument>\n<type>" + type + "</type>\n"
        + methods + "</class>\n";
  }

  static String method(String name, String instrument, int id) {
    return "<method>\n<name>" + name + "</name>\n<instrument>" + instrument + "</instrument>\n<id>" + id + "</id>\n</method>\n";
  }

  private final NDReadAndUpdateXML bean = new NDReadAndUpdateXML();
  /**
   * JUnit makes a new instance per test by default, so each test starts with an empty errMsg, and
   * tests that reuse it clear it first.
   */
  private final StringBuffer errMsg = new StringBuffer();

  @Test
  void getNameListBrowsesJarsPackagesClassesAndMethods() throws Exception {
    write("instrprof/p.xml", PROFILE);
    // A level gives its names, instrument values, a third list (NA here) and types, each
    // comma-joined. The four lists are separated by !! and followed by ####Yes. With no jar given,
    // only the jar name is filled in.
    assertEquals("app.jar!!!!!!####Yes", bean.getNameList("p.xml", null, null, null, null));
    assertEquals("com.a,com.b!!no,yes!!NA,NA!!####Yes", bean.getNameList("p.xml", "app.jar", null, null, null));
    // The class level is the only one here whose fourth list holds a type.
    assertEquals("Api!!inherit!!NA!!interface####Yes", bean.getNameList("p.xml", "app.jar", "com.b", null, null));
    // With No as the last argument, every method is listed whatever its setting.
    assertEquals("run()V,getX()I,stop()V!!yes,inherit,never!!NA,NA,NA!!####Yes",
        bean.getNameList("p.xml", "app.jar", "com.a", "Svc", "No"));
  }

  @Test
  void getNameListShowsOnlyInstrumentedMethods() throws Exception {
    write("instrprof/p.xml", HEAD
        + pkg("com.a", "no", cls("Svc", "inherit", "class", method("run()V", "yes", 1) + method("getX()I", "inherit", 2)
            + method("stop()V", "never", 3)) + cls("Off", "no", "class", method("a()V", "inherit", 4) + method("b()V", "yes", 5)))
        + pkg("com.b", "yes", cls("Api", "inherit", "interface", method("call()V", "inherit", 6) + method("c()V", "no", 7)))
        + TAIL);
    assertEquals("run()V!!yes!!NA!!####Yes", bean.getNameList("p.xml", "app.jar", "com.a", "Svc", "Yes"));
    assertEquals("b()V!!yes!!NA!!####Yes", bean.getNameList("p.xml", "app.jar", "com.a", "Off", "Yes"));
    assertEquals("call()V!!inherit!!NA!!####Yes", bean.getNameList("p.xml", "app.jar", "com.b", "Api", "Yes"));
  }

  @Test
  void updateXmlFileSavesChangesAndRebuildsWhitelistAndFgp() throws Exception {
    write("instrprof/p.xml", PROFILE);
    // The third argument puts Svc into group G1, and No is stored as ignoreGetterSetter on the
    // root element.
    bean.updateXmlFile("app.jar,com.b,Api,call()V,no", "p.xml", "app.jar,com.a,Svc,G1", "No", errMsg);
    assertEquals("Changes are saved successfully.", errMsg.toString());
    String profile = lines("instrprof/p.xml");
    assertTrue(profile.contains("<instrumentationprofile ignoreGetterSetter=\"No\">"));
    assertTrue(profile.contains("<name>call()V</name>\n<instrument>no</instrument>"), profile);
    assertTrue(profile.contains("<name>getX()I</name>\n<instrument>always</instrument>"), profile);
    assertTrue(profile.contains("<name>Svc</name>\n<functionalgroup>G1</functionalgroup>\n<instrument>inherit</instrument>"));

    String whiteList = read("instrprof/.whitelist/p.xml");
    // The whitelist has no jar element, and its root follows the declaration on the same line.
    // com.b is gone because its only method is now no.
    assertTrue(whiteList.startsWith("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\"?>"
        + "<instrumentationprofile ignoreGetterSetter=\"No\">\n<package>\n<name>com.a</name>\n"), whiteList);
    assertTrue(whiteList.contains("<name>getX()I</name>"));
    assertFalse(whiteList.contains("com.b"));
    // Each functional group gets a line of group then package.class, followed by two empty lines.
    assertEquals("G1,com.a.Svc\n\n\n", read("instrprof/.whitelist/p.fgp"));
  }

  @Test
  void xmlhandlerWhitelistEscapesNamesAndKeepsMethodlessClassesAndEmptyProfiles() throws Exception {
    // Marker has no methods but is yes, so it must still appear. The escaped method name must stay
    // escaped in the whitelist.
    write("instrprof/p.xml", HEAD + pkg("com.c", "inherit", cls("Marker", "yes", "class", "")
        + cls("Svc", "inherit", "class", method("&lt;init&gt;()V", "yes", 1))) + TAIL);
    bean.updateXmlFile("", "p.xml", "", "Yes", errMsg);
    assertEquals("Changes are saved successfully.", errMsg.toString());
    String whiteList = lines("instrprof/.whitelist/p.xml");
    assertTrue(whiteList.contains("<class>\n<name>Marker</name>"), whiteList);
    assertTrue(whiteList.contains("<name>&lt;init&gt;()V</name>"), whiteList);

    // A profile with no packages still gets a whitelist with the declaration, the root element and
    // its closing tag.
    write("instrprof/e.xml", HEAD + TAIL);
    errMsg.setLength(0);
    bean.updateXmlFile("", "e.xml", "", "Yes", errMsg);
    assertEquals("Changes are saved successfully.", errMsg.toString());
    assertEquals("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\"?><instrumentationprofile ignoreGetterSetter=\"Yes\">"
        + "\n</instrumentationprofile>", lines("instrprof/.whitelist/e.xml"));
  }

  /** Method name and whether it is kept: the method, class and package settings are in the name. */
  static final String[][] PRECEDENCE = {
      {"neverMethodUnderAlwaysPackage", "false"}, {"noMethodUnderAlwaysPackage", "true"},
      {"yesMethodUnderNeverClass", "false"}, {"inheritUnderAlwaysClassInNeverPackage", "true"},
      {"inheritUnderNoClass", "false"}, {"yesMethodUnderNoClass", "true"}, {"inheritUnderInheritClassInYesPackage", "true"},
      {"inheritUnderInheritClassInNoPackage", "false"}, {"inheritUnderYesClassInNoPackage", "true"},
      {"allInheritInInheritPackage", "false"}};

  @Test
  void whitelistKeepsMethodsByTheSamePrecedenceInBothBuilders() throws Exception {
    // Expected rule: the innermost always or never among method, class and package decides;
    // otherwise the innermost yes or no decides; all inherit means dropped. E.g. a no method under
    // an always package is kept, and an always class beats its never package.
    write("instrprof/p.xml", HEAD
        + pkg("p1", "always", cls("C1", "inherit", "class", method("neverMethodUnderAlwaysPackage", "never", 1)
            + method("noMethodUnderAlwaysPackage", "no", 2)))
        + pkg("p2", "never", cls("C2", "never", "class", method("yesMethodUnderNeverClass", "yes", 3))
            + cls("C3", "always", "class", method("inheritUnderAlwaysClassInNeverPackage", "inherit", 4)))
        + pkg("p3", "yes", cls("C4", "no", "class", method("inheritUnderNoClass", "inherit", 5) + method("yesMethodUnderNoClass", "yes", 6))
            + cls("C5", "inherit", "class", method("inheritUnderInheritClassInYesPackage", "inherit", 7)))
        + pkg("p4", "no", cls("C6", "inherit", "class", method("inheritUnderInheritClassInNoPackage", "inherit", 8))
            + cls("C7", "yes", "class", method("inheritUnderYesClassInNoPackage", "inherit", 9)))
        + pkg("p5", "inherit", cls("C8", "inherit", "class", method("allInheritInInheritPackage", "inherit", 10)))
        + TAIL);
    // updateXmlFile and createWhiteListFile each build the whitelist, and both must agree.
    bean.updateXmlFile("", "p.xml", "", "Yes", errMsg);
    assertEquals("Changes are saved successfully.", errMsg.toString());
    assertKept(read("instrprof/.whitelist/p.xml"));

    bean.createWhiteListFile("p.xml", errMsg);
    String whiteList = read("instrprof/.whitelist/p.xml");
    assertKept(whiteList);
    // Classes and packages left with no kept method, such as C2 and p5, are dropped.
    assertFalse(whiteList.contains("C2"));
    assertFalse(whiteList.contains("p5"));
  }

  private static void assertKept(String whiteList) {
    for (String[] method : PRECEDENCE) {
      assertEquals(Boolean.parseBoolean(method[1]), whiteList.contains("<name>" + method[0] + "</name>"), method[0]);
    }
  }

  @Test
  void updateAsXmlFileSavesTheChangesAsAnotherProfile() throws Exception {
    write("instrprof/p.xml", PROFILE);
    // Arguments are change, source, new profile, groups and ignoreGetterSetter. The source stays
    // as written, and com.a leaves q's whitelist because none of its methods is kept any more.
    bean.updateAsXmlFile("app.jar,com.a,Svc,run()V,never", "p.xml", "q.xml", "", "Yes", errMsg);
    assertEquals("Profile is created successfully.", errMsg.toString());
    assertEquals(PROFILE, read("instrprof/p.xml"));
    assertTrue(lines("instrprof/q.xml").contains("<name>run()V</name>\n<instrument>never</instrument>"));
    assertFalse(read("instrprof/.whitelist/q.xml").contains("com.a"));
    assertTrue(exists("instrprof/.whitelist/q.fgp"));
  }

  @Test
  void updateAsXmlFileOfAMissingProfileReportsAnError() {
    // A missing source gives the generic error and creates no target.
    bean.updateAsXmlFile("app.jar,com.a,Svc,run()V,never", "none.xml", "q.xml", "", "Yes", errMsg);
    assertEquals("Error in saving profile. Please check Error log.", errMsg.toString());
    assertFalse(exists("instrprof/q.xml"));
  }

  @Test
  void setDefaultValueInXMLResetsEveryLevel() throws Exception {
    write("instrprof/p.xml", PROFILE.replace("<name>Svc</name>", "<name>Svc</name>\n<functionalgroup>G1</functionalgroup>"));
    // The reset removes every yes and never, turns com.b to no and every group to NA, so the
    // rebuilt whitelist keeps no package.
    bean.setDefaultValueInXML("p.xml", errMsg);
    assertEquals("Profile is updated successfully.", errMsg.toString());
    String profile = lines("instrprof/p.xml");
    assertFalse(profile.matches("(?s).*<instrument>(yes|never)</instrument>.*"));
    assertTrue(profile.contains("<name>com.b</name>\n<instrument>no</instrument>"));
    assertTrue(profile.contains("<functionalgroup>NA</functionalgroup>"));
    assertFalse(read("instrprof/.whitelist/p.xml").contains("<package>"));
  }

  @Test
  void createWhiteListFilePrunesAndDropsTheJarWrapper() throws Exception {
    write("instrprof/p.xml", PROFILE);
    bean.createWhiteListFile("p.xml", errMsg);
    String whiteList = read("instrprof/.whitelist/p.xml");
    // Success leaves errMsg empty here, while updateXmlFile writes a success message.
    assertEquals("", errMsg.toString());
    assertFalse(whiteList.contains("jar"));
    assertTrue(whiteList.contains("<name>run()V</name>") && whiteList.contains("<name>call()V</name>"));
    assertFalse(whiteList.contains("<name>getX()I</name>") || whiteList.contains("<name>stop()V</name>"));
    assertEquals(PROFILE, read("instrprof/p.xml"));
  }

  @Test
  void getListOfXMLFileListsProfilesSortedWithoutFolders() throws Exception {
    write("instrprof/b.xml", PROFILE);
    write("instrprof/A.xml", PROFILE);
    // Uppercase A sorts before b under both plain and case-insensitive order, so this check does
    // not tell the two apart.
    assertEquals(Arrays.asList("A.xml", "b.xml"), bean.getListOfXMLFile());
  }

  @Test
  void agentMappingsAreAddedListedUpdatedAndDeleted() throws Exception {
    // Each call appends ND_BCI_AGENT with app, host, port and the profile's path in the whitelist
    // folder. getAddedServerList skips the comment and gives back the file name.
    bean.appendServerDetailToConfFile("app2", "host2", "7893", "q.xml");
    bean.appendServerDetailToConfFile("app", "host1", "7892", "p.xml");
    write("lps/conf/nd.conf", "# agents\n" + read("lps/conf/nd.conf"));
    String whiteList = WORK + "/instrprof/.whitelist/";
    assertArrayEquals(new String[][] {{"app2", "host2", "7893", "q.xml"}, {"app", "host1", "7892", "p.xml"}},
        bean.getAddedServerList());

    // Only the line for app is replaced; the app2 line, which starts with the same text, is left
    // alone.
    bean.updateNdConfFile("app", "app host9 7899", "r.xml", errMsg);
    assertEquals("Application updated successfully.", errMsg.toString());
    // readFileInVector leaves out comment lines, while readFileWithOutIngnor keeps them, so index
    // 1 there is the first agent line.
    assertEquals(Arrays.asList("ND_BCI_AGENT app2 host2 7893 " + whiteList + "q.xml", "ND_BCI_AGENT app host9 7899 " + whiteList + "r.xml"),
        NDReadAndUpdateXML.readFileInVector(WORK + "/lps/conf/nd.conf"));

    Vector<String> lines = NDReadAndUpdateXML.readFileWithOutIngnor(WORK + "/lps/conf/nd.conf");
    assertEquals("# agents", lines.get(0));
    bean.deleteSeverDetailFromConfFile(new Vector<>(lines.subList(1, 2)));
    assertEquals("# agents\nND_BCI_AGENT app host9 7899 " + whiteList + "r.xml\n", read("lps/conf/nd.conf"));
  }

  @Test
  void updateNdConfFileWithoutNdConfReportsAnError() {
    // Without nd.conf, the call must report a failure and must not create the file.
    bean.updateNdConfFile("app", "app host9 7899", "r.xml", errMsg);
    assertFalse(errMsg.toString().isEmpty() || errMsg.toString().contains("successfully"));
    assertFalse(exists("lps/conf/nd.conf"));
  }

  @Test
  void deleteProfilesRemovesFilesAndEveryMappingOfTheProfile() throws Exception {
    for (String name : new String[] {"instrprof/p.xml", "instrprof/.whitelist/p.xml", "instrprof/q.xml"}) {
      write(name, PROFILE);
    }
    write("lps/conf/nd.conf", "# agents\n ND_BCI_AGENT a1 h 1 /w/p.xml\nND_BCI_AGENT a2 h 2 /w/p.xml\n"
        + "ND_BCI_AGENT a3 h 3 /w/q.xml\nND_BCI_AGENT a4 h 4 /w/p.xml\n");
    // Every nd.conf line naming p.xml goes, including one with a leading space, along with the
    // profile and its whitelist copy.
    bean.deleteProfiles(new String[] {"p.xml"});
    assertFalse(exists("instrprof/p.xml") || exists("instrprof/.whitelist/p.xml"));
    assertTrue(exists("instrprof/q.xml"));
    assertEquals("# agents\nND_BCI_AGENT a3 h 3 /w/q.xml\n", read("lps/conf/nd.conf"));
  }

  @Test
  void sourcePathHistoryIsAddedListedAndDeleted() throws Exception {
    assertTrue(bean.writeAddedBrowsePathToHistory("srv1|/src/a|p.xml"));
    assertTrue(bean.writeAddedBrowsePathToHistory("srv2|/src/b|q.xml"));
    assertArrayEquals(new String[][] {{"srv1", "/src/a", "p.xml"}, {"srv2", "/src/b", "q.xml"}}, bean.getAddedBrowsePath());
    // The entry still matches despite its trailing space, and the header comment line is kept.
    bean.deleteAddedSourceArchivePath(new String[] {"srv1|/src/a|p.xml "});
    assertEquals("#ServerName|SourcePath|ProfileName\nsrv2|/src/b|q.xml\n", read("lps/conf/download/nd_appsrc/history.txt"));
  }

  @Test
  void getGlobalFileContentJoinsTheLinesOfGlobalXml() {
    // The lines are joined with nothing between them.
    assertEquals("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\"?><instrumentationprofile></instrumentationprofile>",
        bean.getGlobalFileContent().toString());
  }

  @Test
  void validateXMLContentCollectsTheMessagesOfFailedXmlReadyForAPage() {
    NDBootStrapConfigExDTO dto = new NDBootStrapConfigExDTO();
    dto.setStatusOfEachXML(new int[] {0, -1});
    dto.setErrMsgOfEachXML(new StringBuffer[] {new StringBuffer("fine"), new StringBuffer("bad <jar> & 'x'")});
    StringBuffer messages = new StringBuffer();
    // Only XMLs with status -1 add their message, HTML-escaped and ended by a newline. The list
    // argument plays no part here.
    bean.validateXMLContent(new ArrayList<String>(), dto, messages);
    assertEquals("bad &lt;jar&gt; &amp; &#39;x&#39;\n", messages.toString());

    dto.setOverallStatus(-1);
    dto.setOverallErrMsg("no \"root\"");
    messages.setLength(0);
    // With overall status -1, only the escaped overall message is written, without a newline, even
    // though a per-XML status is still -1.
    bean.validateXMLContent(null, dto, messages);
    assertEquals("no &quot;root&quot;", messages.toString());
  }

  @Test
  void writeBufferValuetoXmlFileWritesTheProfileWithWhitelistAndFgp() throws Exception {
    String profile = PROFILE.replace("<name>Api</name>", "<name>Api</name>\n<functionalgroup>G2</functionalgroup>");
    // With true, the profile is written along with its whitelist and .fgp. Lines are rejoined with
    // a newline after each, so the file equals the original text.
    bean.writeBufferValuetoXmlFile(new ArrayList<>(Arrays.asList(profile.split("\n"))), "w.xml", true, errMsg);
    assertEquals("", errMsg.toString());
    assertEquals(profile, read("instrprof/w.xml"));
    assertTrue(read("instrprof/.whitelist/w.xml").contains("<name>call()V</name>"));
    assertEquals("G2,com.b.Api\n\n\n", read("instrprof/.whitelist/w.fgp"));

    // A list holding one empty line counts as no data.
    bean.writeBufferValuetoXmlFile(new ArrayList<>(Arrays.asList("")), "w.xml", errMsg);
    assertEquals("No data found to write in 'w.xml' file.", errMsg.toString());
  }

  @Test
  void profileNamesThatLeaveTheirFolderAreRefused() throws Exception {
    write("instrprof/p.xml", PROFILE);
    write("x.xml", PROFILE);
    // Each name that leaves its folder through .. is refused: x.xml keeps its content, y.xml is
    // never created, and getNameList gives null.
    bean.writeBufferValuetoXmlFile(new ArrayList<>(Arrays.asList("<x/>")), "../x.xml", errMsg);
    bean.createNewFileFromGivenFile("p.xml", "../y.xml");
    bean.updateXmlFile("", "../x.xml", "", "Yes", errMsg);
    assertFalse(exists("y.xml"));
    assertEquals(PROFILE, read("x.xml"));
    assertEquals("Error in saving file. Please ckeck Error Log.", errMsg.toString());
    assertNull(bean.getNameList("../x.xml", null, null, null, null));
  }
}
