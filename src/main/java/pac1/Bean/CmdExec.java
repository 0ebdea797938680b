/*
 * Runs an external program directly, without a shell, and collects its standard output as text.
 */
package pac1.Bean;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class CmdExec {

  /**
   * Runs command, found on PATH, with args split on white space, and returns what it printed on
   * standard output; null when it cannot run. The last three parameters have no effect.
   */
  public String getResultByCommand(String command, String args, int type, String user, String runAs) {
    try {
      // A blank args gives no arguments, while "  -a  b " gives -a and b; quotes are not honoured,
      // so no argument can contain a space.
      String[] argList = args.trim().isEmpty() ? new String[0] : args.trim().split("\\s+");
      String[] cmd = new String[argList.length + 1];
      cmd[0] = command;
      System.arraycopy(argList, 0, cmd, 1, argList.length);
      Process process = new ProcessBuilder(cmd).redirectError(ProcessBuilder.Redirect.INHERIT).start();
      InputStream in = process.getInputStream();
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      byte[] buf = new byte[4096];
      // Output is drained to its end before waitFor, so a program printing more than the pipe
      // holds cannot stall. The exit status is ignored.
      for (int n; (n = in.read(buf)) != -1;) {
        out.write(buf, 0, n);
      }
      process.waitFor();
      return out.toString();
    } catch (Exception e) {
      Log.stackTraceLog("CmdExec", "getResultByCommand", "", "", "Cannot run " + command, e);
      return null;
    }
  }
}
