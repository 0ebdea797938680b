/*
 * Streams an instrumentation profile through SAX, rebuilds each package, class and method as a
 * DTO, and writes a filtered copy to a whitelist file. A tag stack mirrors the open elements, so
 * each leaf value is routed to the object of its parent, and text is buffered in tempVal between a
 * start tag and the next end tag. When a package closes, createClassLevelXML and writeNode keep
 * only the classes and methods that resolve to instrumented, and the surviving markup is printed
 * as one block. The writer is opened at the first package or root close and closed at the root
 * close, so an instance serves one parse.
 */
package com.dorrerio.netdiagnostics.Bean;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import pac1.Bean.Config;
import pac1.Bean.rptUtilsBean;

class Xmlhandler extends DefaultHandler {

  private static final String TAG_CLASS = "class";
  private static final String TAG_METHOD = "method";
  private static final String TAG_PACKAGE = "package";
  private static final String TAG_INSTR = "instrumentationprofile";
  private static final String TAG_JAR = "jar";
  private static final String TAG_INSTRUMENT = "instrument";
  private static final String TAG_FUNCTION = "functionalgroup";
  private static final String TAG_ID = "id";
  private static final String TAG_NAME = "name";
  private static final String TAG_TYPE = "type";
  /**
   * Set from the root element's attribute in startElement, where getValue yields null when the
   * attribute is absent; getHeader branches on that null.
   */
  private String ignoreGetterSetter = "";

  /**
   * Resolved once when the class loads, so the three paths keep the work path read at that moment.
   */
  private static String workPath = Config.getWorkPath();
  private static String profilePath = workPath + "/instrprof/";
  private static String whiteListPath = workPath + "/instrprof/.whitelist/";
  /**
   * Stays true until openWhiteList runs; the package and root branches of endElement both check
   * it, so the file is truncated and given its header once per instance.
   */
  boolean isFirstTime = true;
  File file;
  PrintWriter pw;

  /**
   * Mirrors the open elements; startDocument seeds it with an empty string, so peeking for the
   * root's parent returns that string instead of throwing on an empty stack.
   */
  private final Stack<String> tagsStack = new Stack<String>();
  /**
   * SAX may deliver one element's text in several characters calls, so the chunks are appended
   * here rather than assigned.
   */
  private final StringBuilder tempVal = new StringBuilder();

  protected List<Object[]> instrumentJarMap = new ArrayList<Object[]>();
  /**
   * The objects currently being filled; each is replaced when its start tag opens, so a method's
   * fields and its later addMethod call refer to the same object.
   */
  private InstrumentPackageDTO instrumentPackageObj;
  private InstrumentClassDTO instrumentClassObj;
  private InstrumentMethodDTO instrumentMethodObj;
  /**
   * Output for one package, cleared before each package is built and printed in one call.
   */
  private StringBuilder XMLFile = new StringBuilder();
  /**
   * Separate buffers let a parent's start markup be written only once it is known that at least
   * one child passed the filter.
   */
  private StringBuilder tempMethodNode = new StringBuilder();
  private StringBuilder tempClassNode = new StringBuilder();

  @Override
  public void startElement(String uri, String localName, String qName, Attributes attributes) {

    pushTag(qName);
    // Clearing here makes a leaf's value exactly its own text; container elements also collect
    // whitespace, but endElement never reads it for them.
    this.tempVal.setLength(0);

    if (TAG_INSTR.equalsIgnoreCase(qName)) {

      setAttributeValue(attributes.getValue("ignoreGetterSetter"));
    }

    if (TAG_CLASS.equalsIgnoreCase(qName)) {

      instrumentClassObj = new InstrumentClassDTO();
    } else if (TAG_METHOD.equalsIgnoreCase(qName)) {

      instrumentMethodObj = new InstrumentMethodDTO();
    } else if (TAG_PACKAGE.equalsIgnoreCase(qName)) {
      instrumentPackageObj = new InstrumentPackageDTO();
    }
  }

  @Override
  public void characters(char[] ch, int start, int length) {

    tempVal.append(ch, start, length);
  }

  @Override
  public void endElement(String uri, String localName, String qName) throws SAXException {

    // The stack must match the element the parser closes; a mismatch means pushes and pops are out
    // of step, and parsing stops with an Error rather than a SAXException.
    String tag = peekTag();
    if (!qName.equals(tag)) {

      throw new InternalError();
    }

    tag = popTag();
    // Peeked after popping, so this is the enclosing element, e.g. "method" when a name inside a
    // method closes.
    String parent = peekTag();

    // Only ids inside a method are kept; this check stands apart from the chain below, which then
    // matches nothing for an id tag.
    if (TAG_ID.equalsIgnoreCase(tag)) {

      String val = tempVal.toString();
      if (TAG_METHOD.equalsIgnoreCase(parent)) {

        instrumentMethodObj.setID(val);
      }

    }

    // Types are stored only for classes and, like ids, are not trimmed, while name, instrument and
    // functionalgroup values are.
    if (TAG_TYPE.equalsIgnoreCase(tag)) {

      String val = tempVal.toString();
      if (TAG_CLASS.equalsIgnoreCase(parent)) {

        instrumentClassObj.setType(val);
      }
    } else
      // extract name from method , class or package
      if (TAG_NAME.equalsIgnoreCase(tag)) {

        String val = tempVal.toString().trim();

        if (TAG_METHOD.equalsIgnoreCase(parent)) {

          instrumentMethodObj.setName(val);
        } else if (TAG_CLASS.equalsIgnoreCase(parent)) {

          instrumentClassObj.setName(val);
        } else if (TAG_PACKAGE.equalsIgnoreCase(parent)) {

          instrumentPackageObj.setName(val);
        }
      } else
        // extract instrument value from method , class or package
        if (TAG_INSTRUMENT.equalsIgnoreCase(tag)) {

          String val = tempVal.toString().trim();

          if (TAG_METHOD.equalsIgnoreCase(parent)) {

            instrumentMethodObj.setInstrument(val);
          } else if (TAG_CLASS.equalsIgnoreCase(parent)) {

            instrumentClassObj.setInstrument(val);
          } else if (TAG_PACKAGE.equalsIgnoreCase(parent)) {

            instrumentPackageObj.setInstrument(val);
          }
        } else
          // extract functionalgroup value from method , class or package
          if (TAG_FUNCTION.equalsIgnoreCase(tag)) {

            String val = tempVal.toString().trim();

            if (TAG_METHOD.equalsIgnoreCase(parent)) {

              instrumentMethodObj.setFunction(val);
            } else if (TAG_CLASS.equalsIgnoreCase(parent)) {

              instrumentClassObj.setFunction(val);
            } else if (TAG_PACKAGE.equalsIgnoreCase(parent)) {

              instrumentPackageObj.setFunction(val);
            }
          }

          else if (TAG_METHOD.equalsIgnoreCase(tag)) {

            // adding method bean to class
            instrumentClassObj.addMethod(instrumentMethodObj);
          }

          else if (TAG_CLASS.equalsIgnoreCase(tag)) {

            // adding class bean to map
            instrumentPackageObj.addClassToMap(instrumentClassObj.getName(), instrumentClassObj);
          }

          else if (TAG_PACKAGE.equalsIgnoreCase(tag)) {

            // A package is complete at its end tag because its classes and their methods were
            // attached as they closed; clearing first keeps the previous package's markup out.
            XMLFile.setLength(0);
            createClassLevelXML(instrumentPackageObj);

            try {
              // The file is created lazily here, so a parse that fails before any package closes
              // leaves an earlier whitelist untouched.
              if (isFirstTime == true) {
                openWhiteList();
              }
              // A package with no surviving class leaves XMLFile empty and writes nothing, not
              // even a blank line.
              if (XMLFile.length() > 0)
              pw.println(XMLFile.toString());

            } catch (Exception e) {
              // A write failure stops parsing.
              throw new SAXException(e);
            }
          }

          else if (TAG_INSTR.equalsIgnoreCase(tag)) {

            // Closing the root ends the file; this instance never reopens the writer. A profile
            // without packages has its file opened here.
            if (isFirstTime == true) {
              try {
                openWhiteList();
              } catch (IOException e) {
                throw new SAXException(e);
              }
            }
            // Closes the root opened inside the header string; print rather than println, so the
            // file ends without a trailing newline.
            pw.print(getEndTag(TAG_INSTR));
            pw.flush();
            pw.close();
          }

  }

  /**
   * Opens the whitelist file in place of any earlier one and writes its header.
   */
  private void openWhiteList() throws IOException {
    file = new File(whiteListPath + NDReadAndUpdateXML.InstrFileName);
    // Deleting first makes the append-mode writer start from an empty file, so each parse replaces
    // the whitelist rather than extending it.
    if (file.exists())
    file.delete();
    pw = new PrintWriter(new FileWriter(file, true));
    pw.println(getHeader());
    isFirstTime = false;
  }

  private void createClassLevelXML(InstrumentPackageDTO packageObj) {

    // The package setting is passed down so writeNode can fall back to it for every class and
    // method.
    Map<String, InstrumentClassDTO> classMap = packageObj.getClassMap();
    String instrPackage = packageObj.getInstrument();
    // One buffer collects all classes of this package; createMethodLevelXML appends each surviving
    // class to it.
    tempClassNode.setLength(0);

    // An empty class map writes nothing for the package, whatever its own instrument setting.
    if (!classMap.isEmpty()) {

      Set<Map.Entry<String, InstrumentClassDTO>> set = classMap.entrySet();
      Iterator<Map.Entry<String, InstrumentClassDTO>> iter = set.iterator();
      Map.Entry<String, InstrumentClassDTO> classEntry = null;
      while (iter.hasNext()) {
        classEntry = iter.next();
        createMethodLevelXML(classEntry.getValue(), instrPackage);
      }

      // Package start markup is added only now; e.g. a package set to "no" whose classes and
      // methods all inherit leaves the buffer empty, so no package element is written.
      if (tempClassNode.length() > 0) {
        writePackageNode(packageObj);
        XMLFile.append(tempClassNode);
        XMLFile.append("\n" + getEndTag(TAG_PACKAGE));
      }
    }
  }

  /**
   * Appends a class to tempClassNode when it has output. If the class has methods, it appears only
   * when at least one method passes writeNode, whatever the class setting. If it has none, it is
   * taken as a method set to Inherit, so only the class and package settings decide.
   */
  private void createMethodLevelXML(InstrumentClassDTO classObj, String instrPackage) {

    List<InstrumentMethodDTO> list = classObj.getMethods();
    String instrClass = classObj.getInstrument();

    if (!list.isEmpty()) {

      // Reset per class, so only this class's surviving methods are wrapped in its element.
      tempMethodNode.setLength(0);

      for (int i = 0; i < list.size(); i++) {
        // For example, package "no", class "inherit" and method "yes" reach the method Yes branch
        // and return true, so the class is written under the package although neither is
        // instrumented itself.
        if (writeNode(instrPackage, instrClass, list.get(i).getInstrument()))
        writeMethodNode(list.get(i));
      }

      if (tempMethodNode.length() > 0) {
        writeClassNode(classObj);
        tempClassNode.append(tempMethodNode);
        tempClassNode.append("\n" + getEndTag(TAG_CLASS));
      }

    } else {

      // Example: class "yes" under package "no" returns true through the class Yes and Inherit
      // branch, so a class without methods is still listed.
      if (writeNode(instrPackage, instrClass, "Inherit")) {
        writeClassNode(classObj);
        tempClassNode.append("\n" + getEndTag(TAG_CLASS));
      }
    }

  }

  // Decides whether a node is written; method setting wins over class, class over package
  private boolean writeNode(String packageInstr, String classInstr, String methodInstr) {

    // NEVER and ALWAYS are checked first at method, class and package level in that order, so they
    // override any Yes or No; Yes and No are then checked in the same order, each level deferring
    // upward only when it is Inherit. Any other value, or Inherit at every level, gives false.
    // Example: package "ALWAYS", class "no", method "inherit" returns true, because the package
    // ALWAYS test comes before the class No test.
    boolean res = false;
    if (methodInstr.equalsIgnoreCase("NEVER") == true) {
      res = false;
    } else if (methodInstr.equalsIgnoreCase("ALWAYS") == true) {
      res = true;
    } else if (classInstr.equalsIgnoreCase("NEVER") == true) {
      res = false;
    } else if (classInstr.equalsIgnoreCase("ALWAYS") == true) {
      res = true;
    } else if (packageInstr.equalsIgnoreCase("NEVER") == true) {
      res = false;
    } else if (packageInstr.equalsIgnoreCase("ALWAYS") == true) {
      res = true;
    } else if (methodInstr.equalsIgnoreCase("No") == true) {
      res = false;
    } else if (methodInstr.equalsIgnoreCase("Yes") == true) {
      res = true;
    } else if (classInstr.equalsIgnoreCase("No") == true
        && methodInstr.equalsIgnoreCase("Inherit") == true) {
      res = false;
    } else if (classInstr.equalsIgnoreCase("Yes") == true
        && methodInstr.equalsIgnoreCase("Inherit") == true) {
      res = true;
    } else if (packageInstr.equalsIgnoreCase("Yes") == true
        && classInstr.equalsIgnoreCase("Inherit") == true) {
      res = true;
    } else if (packageInstr.equalsIgnoreCase("No") == true
        && classInstr.equalsIgnoreCase("Inherit") == true) {
      res = false;
    }

    return res;

  }

  /**
   * Package markup goes straight into XMLFile ahead of the buffered classes; functionalgroup is
   * skipped only for an empty string, so a null value is not skipped.
   */
  private void writePackageNode(InstrumentPackageDTO packageObj) {

    XMLFile.append(getStartTag(TAG_PACKAGE));
    XMLFile.append("\n" + getStartTag(TAG_NAME));
    XMLFile.append(getText(packageObj.getName()));
    XMLFile.append(getEndTag(TAG_NAME));
    if (!"".equals(packageObj.getFunction())) {
      XMLFile.append("\n" + getStartTag(TAG_FUNCTION));
      XMLFile.append(getText(packageObj.getFunction()));
      XMLFile.append(getEndTag(TAG_FUNCTION));
    }
    XMLFile.append("\n" + getStartTag(TAG_INSTRUMENT));
    XMLFile.append(getText(packageObj.getInstrument()));
    XMLFile.append(getEndTag(TAG_INSTRUMENT));

  }

  /**
   * Writes the class start markup without its end tag; the caller appends the methods, if any, and
   * the closing tag. Unlike methods, every class carries a type element.
   */
  private void writeClassNode(InstrumentClassDTO classObj) {

    tempClassNode.append("\n" + getStartTag(TAG_CLASS));
    tempClassNode.append("\n" + getStartTag(TAG_NAME));
    tempClassNode.append(getText(classObj.getName()));
    tempClassNode.append(getEndTag(TAG_NAME));
    if (!"".equals(classObj.getFunction())) {
      tempClassNode.append("\n" + getStartTag(TAG_FUNCTION));
      tempClassNode.append(getText(classObj.getFunction()));
      tempClassNode.append(getEndTag(TAG_FUNCTION));
    }
    tempClassNode.append("\n" + getStartTag(TAG_INSTRUMENT));
    tempClassNode.append(getText(classObj.getInstrument()));
    tempClassNode.append(getEndTag(TAG_INSTRUMENT));
    tempClassNode.append("\n" + getStartTag(TAG_TYPE));
    tempClassNode.append(getText(classObj.getType()));
    tempClassNode.append(getEndTag(TAG_TYPE));

  }

  /**
   * A method has no child nodes, so its element is closed here, unlike class and package elements.
   */
  private void writeMethodNode(InstrumentMethodDTO methodObj) {

    tempMethodNode.append("\n" + getStartTag(TAG_METHOD));
    tempMethodNode.append("\n" + getStartTag(TAG_NAME));
    tempMethodNode.append(getText(methodObj.getName()));
    tempMethodNode.append(getEndTag(TAG_NAME));
    if (!"".equals(methodObj.getFunction())) {
      tempMethodNode.append("\n" + getStartTag(TAG_FUNCTION));
      tempMethodNode.append(getText(methodObj.getFunction()));
      tempMethodNode.append(getEndTag(TAG_FUNCTION));
    }
    tempMethodNode.append("\n" + getStartTag(TAG_INSTRUMENT));
    tempMethodNode.append(getText(methodObj.getInstrument()));
    tempMethodNode.append(getEndTag(TAG_INSTRUMENT));
    tempMethodNode.append("\n" + getStartTag(TAG_ID));
    tempMethodNode.append(getText(methodObj.getID()));
    tempMethodNode.append(getEndTag(TAG_ID));
    tempMethodNode.append("\n" + getEndTag(TAG_METHOD));
  }

  /**
   * A value read from the profile with its markup characters escaped again; null is written as
   * "null", as before.
   */
  private String getText(String value) {
    return value == null ? null : rptUtilsBean.replaceSpecialCharacter(value);
  }

  private String getStartTag(String tagName) {
    return "<" + tagName + ">";
  }

  private String getEndTag(String tagName) {
    return "</" + tagName + ">";
  }

  @Override
  public void startDocument() {

    pushTag("");
  }

  private void pushTag(String tagName) {

    tagsStack.push(tagName);
  }

  private String popTag() {
    return tagsStack.pop();
  }

  private String peekTag() {
    return tagsStack.peek();
  }

  private void setAttributeValue(String ignoreGetterSetter) {

    this.ignoreGetterSetter = ignoreGetterSetter;
  }

  private String getAttributeValue() {

    return this.ignoreGetterSetter;
  }

  /**
   * The header opens the root element in the same string as the XML declaration; the root is
   * closed only when the profile's root element ends.
   */
  private String getHeader() {
    String header = "";
    System.out.println("value: " + this.ignoreGetterSetter);
    if (null == this.ignoreGetterSetter) {

      header =
          "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\"?><instrumentationprofile>";
    } else {

      header =
          "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\"?><instrumentationprofile ignoreGetterSetter=\""
              + getAttributeValue() + "\">";
    }

    return header;

  }

}
