/*
 * Thin static wrappers over java.util.logging, so any logging configuration aimed at a class name
 * also governs these messages.
 */
package pac1.Bean;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Logs through java.util.logging under the caller's class name: debug at FINE, errors at SEVERE.
 * The two strings between method name and message are passed empty by the callers and not used.
 */
public class Log {

  public static void debugLog(String className, String methodName, String str1, String str2, String message) {
    // Under the default logging configuration, which shows INFO and above, these FINE messages are
    // dropped.
    Logger.getLogger(className).logp(Level.FINE, className, methodName, message);
  }

  public static void errorLog(String className, String methodName, String str1, String str2, String message) {
    Logger.getLogger(className).logp(Level.SEVERE, className, methodName, message);
  }

  public static void stackTraceLog(String className, String methodName, String str1, String str2, String message, Throwable e) {
    // The throwable goes into the record, so handlers print its stack trace.
    Logger.getLogger(className).logp(Level.SEVERE, className, methodName, message, e);
  }
}
