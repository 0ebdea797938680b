/*
 * Static helpers for report text: converting milliseconds, escaping HTML, and picking fields from
 * pipe-separated lines.
 */
package pac1.Bean;

import java.util.ArrayList;
import java.util.Arrays;

public class rptUtilsBean {

  public static String convertMilliSecToSecs(long milliSecs) {
    // 1500 gives "1.5" and 2 gives "0.002"; 10000000000 gives "1.0E7", because double formatting
    // turns to E notation from ten million.
    return String.valueOf(milliSecs / 1000.0);
  }

  /**
   * Escapes HTML's special characters, so that the text can be shown on a page.
   */
  public static String replaceSpecialCharacter(String str) {
    // & goes first so the entities added after it are not escaped again: "a<b" becomes "a&lt;b".
    return str.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
  }

  /**
   * Gives a row for each line of data, its fields split on "|": only the lines that hold a field
   * equal to key (all lines when key is empty), and of each the fields that fieldList names, e.g.
   * "0|1|7", fill standing in for a field the line lacks. Null when data is null or empty.
   */
  public static String[][] getRecFlds(String data, String key, String fieldList, String fill) {
    if (data == null || data.isEmpty()) {
      return null;
    }
    String[] fieldIndexes = fieldList.split("\\|");
    ArrayList<String[]> rows = new ArrayList<String[]>();
    for (String line : data.split("\n")) {
      // Limit -1 keeps trailing empty fields, so "a||" has three. The key must equal a whole
      // field.
      String[] fields = line.split("\\|", -1);
      if (!key.isEmpty() && !Arrays.asList(fields).contains(key)) {
        continue;
      }
      String[] row = new String[fieldIndexes.length];
      for (int i = 0; i < fieldIndexes.length; i++) {
        // Data "a|b\nc", key "", fieldList "1|0" and fill "-" give {b,a} and {-,c}. A non-numeric
        // or negative index throws.
        int index = Integer.parseInt(fieldIndexes[i].trim());
        row[i] = index < fields.length ? fields[index] : fill;
      }
      rows.add(row);
    }
    return rows.toArray(new String[rows.size()][]);
  }
}
