/*
 * Carries validation results as plain mutable fields: a status and a message per XML in two
 * arrays, plus one overall status and message.
 */
package com.dorrerio.cavmon.dto;

/**
 * Validation result of the bootstrap config: a status and a message for each XML, and overall.
 * A status of -1 marks a validation error.
 */
public class NDBootStrapConfigExDTO {
  /**
   * Both arrays are stored and returned as the same objects, not copies, and nothing here checks
   * that their lengths match.
   */
  private int[] statusOfEachXML;
  private StringBuffer[] errMsgOfEachXML;
  /**
   * Stays 0 until set.
   */
  private int overallStatus;
  private String overallErrMsg;

  public int[] getStatusOfEachXML() {
    return statusOfEachXML;
  }

  public void setStatusOfEachXML(int[] statusOfEachXML) {
    this.statusOfEachXML = statusOfEachXML;
  }

  public StringBuffer[] getErrMsgOfEachXML() {
    return errMsgOfEachXML;
  }

  public void setErrMsgOfEachXML(StringBuffer[] errMsgOfEachXML) {
    this.errMsgOfEachXML = errMsgOfEachXML;
  }

  public int getOverallStatus() {
    return overallStatus;
  }

  public void setOverallStatus(int overallStatus) {
    this.overallStatus = overallStatus;
  }

  public String getOverallErrMsg() {
    return overallErrMsg;
  }

  public void setOverallErrMsg(String overallErrMsg) {
    this.overallErrMsg = overallErrMsg;
  }
}
