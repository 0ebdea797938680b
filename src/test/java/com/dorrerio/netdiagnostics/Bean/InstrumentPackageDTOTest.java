/*
 * Checks the text form of a package holding two classes with two methods each.
 */
package com.dorrerio.netdiagnostics.Bean;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class InstrumentPackageDTOTest {

  @Test
  void toStringListsTheClassesEachWithItsMethods() {
    InstrumentPackageDTO packageDTO = new InstrumentPackageDTO();
    packageDTO.setName("com.a");
    packageDTO.setInstrument("no");
    for (String name : new String[] {"Svc", "Api"}) {
      InstrumentClassDTO classDTO = new InstrumentClassDTO();
      classDTO.setName(name);
      classDTO.setInstrument("inherit");
      classDTO.setType("class");
      classDTO.setFunction("G1");
      for (String method : new String[] {"run()V", "stop()V"}) {
        InstrumentMethodDTO methodDTO = new InstrumentMethodDTO();
        methodDTO.setName(method);
        // Both methods share id 7; nothing in the check needs ids to be unique.
        methodDTO.setID("7");
        methodDTO.setInstrument("yes");
        classDTO.addMethod(methodDTO);
      }
      // The expected text lists Svc before Api, so the class map must keep insertion order.
      packageDTO.addClassToMap(classDTO.getName(), classDTO);
    }
    // The methods have no function set, so each line ends in "function name = " followed by the
    // empty default. An empty line follows each class's methods.
    String methods = "Method Name = run()V, id = 7, instrument = yes, function name = \n"
        + "Method Name = stop()V, id = 7, instrument = yes, function name = \n\n";
    assertEquals("Package name = com.a, instrument = no, function name = \n"
        + "Class name = Svc, instrument = inherit, function name = G1, type = class\n" + methods
        + "Class name = Api, instrument = inherit, function name = G1, type = class\n" + methods, packageDTO.toString());
  }
}
