/*
 * Checks that ReadXml turns a profile into nested maps keyed by jar, package, class and method,
 * and turns a functional group file into a list of names.
 */
package com.dorrerio.netdiagnostics.Bean;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

class ReadXmlTest extends WorkFolder {

  @Test
  void getXMLDataReadsJarsPackagesClassesAndMethodsInOrder() throws Exception {
    write("instrprof/p.xml", NDReadAndUpdateXMLTest.PROFILE);
    // Keys join the name, the instrument setting and NA with !!, the class key adds its type, and
    // the file's order is kept.
    assertEquals("{app.jar={com.a!!no!!NA={Svc!!inherit!!NA!!class=[run()V!!yes!!NA, getX()I!!inherit!!NA, stop()V!!never!!NA]}, "
        + "com.b!!yes!!NA={Api!!inherit!!NA!!interface=[call()V!!inherit!!NA]}}}",
        String.valueOf(new ReadXml().getXMLData(WORK.resolve("instrprof/p.xml").toFile())));
  }

  @Test
  void getFunctionalGroupDataListsTheGroupNames() throws Exception {
    // Only the part before | counts, so Billing|payments gives Billing, while the # line and the
    // blank line are dropped.
    write("lps/conf/functional.txt", "Billing|payments\n# retired\n\nSearch\n");
    assertEquals(Arrays.asList("Billing", "Search"),
        new ReadXml().getFunctionalGroupData(WORK.resolve("lps/conf/functional.txt").toFile()));
  }
}
