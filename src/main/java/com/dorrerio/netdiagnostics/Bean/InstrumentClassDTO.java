/*
 * Holds one class entry of an instrumentation profile: name, instrument setting, a function value,
 * type and method entries. Its toString prints a header line followed by one line per method.
 */
package com.dorrerio.netdiagnostics.Bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Instrument and function start as empty strings, as in InstrumentMethodDTO; methods keep the
 * order in which they were added.
 */
public class InstrumentClassDTO implements Serializable {
  /**
   * Name and type have no default, so toString prints "null" for them until they are set.
   */
  private String name;
  private String instrument = "";
  private String functionName = "";
  private String type;
  /**
   * getMethods hands out this same list, so changes made through it show in toString.
   */
  private List<InstrumentMethodDTO> methods = new ArrayList<InstrumentMethodDTO>();

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getInstrument() {
    return instrument;
  }

  public void setInstrument(String instrument) {
    this.instrument = instrument;
  }

  public void setFunction(String functionName) {
    this.functionName = functionName;
  }

  public String getFunction() {
    return functionName;
  }

  public String getType() {
    return type;
  }

  public void setType(String type) {
    this.type = type;
  }

  public void addMethod(InstrumentMethodDTO methodDTO) {
    methods.add(methodDTO);
  }

  public List<InstrumentMethodDTO> getMethods() {
    return methods;
  }

  public String toString() {
    StringBuilder str = new StringBuilder();

    // E.g. name Svc, instrument inherit, function G1 and type class give "Class name = Svc,
    // instrument = inherit, function name = G1, type = class".
    str.append("Class name = " + name + ", instrument = " + instrument + ", function name = " + functionName + ", type = " + type);
    str.append("\n");

    for (InstrumentMethodDTO methodDTO : methods) {
      str.append(methodDTO.toString() + "\n");
    }

    return str.toString();
  }
}
