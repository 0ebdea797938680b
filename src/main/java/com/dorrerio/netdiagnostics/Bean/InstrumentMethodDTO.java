/*
 * Serializable holder for one method entry, with setters and getters for its name, id, instrument
 * and function name, and a toString that puts all four on one line. Instrument and function name
 * start as empty strings, while name and id stay null until set.
 */
package com.dorrerio.netdiagnostics.Bean;

import java.io.Serializable;

public class InstrumentMethodDTO implements Serializable{
  private String name;
  private String id;
  private String instrument = "";
  private String functionName = "";
  
  public void setName(String name) {
    this.name = name;
  }
  
  public String getName() {
    return name;
  }
  
  public String toString() {
    return "Method Name = " + name + ", id = " + id + ", instrument = " + instrument + ", function name = " + functionName;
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

  public void setID(String id)
  {
    this.id = id;
  }
  
  public String getID()
  {
    return id;
  }
}
