/*
 * Reads the work folder; null when WORK_PATH is not set.
 */
package pac1.Bean;

public class Config {

  /**
   * The work folder, from the environment variable WORK_PATH.
   */
  public static String getWorkPath() {
    return System.getenv("WORK_PATH");
  }
}
