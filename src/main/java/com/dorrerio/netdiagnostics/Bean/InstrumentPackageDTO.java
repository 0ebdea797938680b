/*
 * Serializable holder for one package: its name, instrument and function strings, plus the
 * InstrumentClassDTO objects added under string keys. toString prints the package line and then
 * one line per class, in the order the classes were first added.
 */
package com.dorrerio.netdiagnostics.Bean;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

public class InstrumentPackageDTO implements Serializable {
  private   String     name;
  private   String     instrument   = "";
  private   String     functionName = "";
  
  /**
   * Insertion-ordered, so a repeated key replaces the earlier class but keeps that key's first
   * position.
   */
  private Map<String, InstrumentClassDTO>    classMap                    = new LinkedHashMap<String, InstrumentClassDTO>();
  
  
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
  
  public void addClassToMap(String name, InstrumentClassDTO classDTO) {
    classMap.put(name, classDTO);
  }
  
  /**
   * Returns the map itself rather than a copy, so changes made through it alter this package's
   * classes.
   */
  public Map<String, InstrumentClassDTO> getClassMap() {
    return classMap;
  }

  public String toString() {
    StringBuilder str = new StringBuilder();

    str.append("Package name = " + name + ", instrument = " + instrument + ", function name = " + functionName);
    str.append("\n");
    
    // A key mapped to null makes classDTO.toString() throw here.
    for (String key : classMap.keySet()) {
      InstrumentClassDTO classDTO = classMap.get(key); 
      str.append(classDTO.toString() + "\n");
    }
    
    return str.toString();
  }
}
