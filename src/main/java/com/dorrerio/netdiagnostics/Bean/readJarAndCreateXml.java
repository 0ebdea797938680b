/*
 * Scans the .class entries of archives named relative to the application source folder with ASM
 * and builds a DOM profile of packages, classes and method signatures, with packages set to "no"
 * and classes and methods set to "inherit". generateXmlFromJarAndWarFile drives the flow: it
 * numbers methods after the id elements already in global.xml, has printMethodStubs fill the
 * document, writes it to jarToXml.xml, then calls generateInstrumentConfigXml. That step appends
 * the scanned package elements to a copy of global.xml, writes the result to the requested file
 * under nd_iprofiles and removes jarToXml.xml. The method id counter is static, so every call
 * shares it.
 */
package com.dorrerio.netdiagnostics.Bean;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.MethodNode;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import pac1.Bean.Config;

public class readJarAndCreateXml {
    static String className = "readJarAndCreateXml";

    /**
     * globalCountMethodId counts the id elements in global.xml and methodId starts one past it,
     * growing by one per scanned method; with 40 ids the new methods get 41, 42 and so on. The
     * count, not the id values, sets the start.
     */
    static int globalCountMethodId = 0;
    static int methodId;

    static ArrayList<String> jarList = new ArrayList<String>();

    public static void printMethodStubs(Document doc, JarFile jarFiles[], Element parent)
            throws Exception {
        for (int index = 0; index < jarFiles.length; index++) {
            // A new list for each archive, so a package found in two archives gets a separate
            // element for each archive.
            ArrayList<String> packageList = new ArrayList<String>();
            // Enumerate the entries
            for (Enumeration<JarEntry> em = jarFiles[index].entries(); em.hasMoreElements();) {
                JarEntry entry = em.nextElement();
                String entryName = entry.getName();

                // Only class files are read; other entries, including archives nested in a WAR or
                // EAR, are skipped.
                if (entryName.endsWith(".class")) {

                    InputStream is;
                    // Get an InputStream for the entry
                    ClassReader cr;

                    // ASM provides a ClassNode class that represents
                    // a class. It's easier to deal with than the raw
                    // bytes.

                    ClassNode cn = new ClassNode();
                    // Turn the InputStream into a ClassNode
                    is = jarFiles[index].getInputStream(entry);
                    // The ClassReader constructor reads the whole class into memory, so the stream
                    // can be closed before accept builds the tree.
                    cr = new ClassReader(is);
                    is.close();
                    cr.accept(cn, 0);

                    // Examples: "com/a/B.class" gives package "com.a" and class "B"; "Foo.class"
                    // gives package "notdefine" and class "Foo"; "WEB-INF/classes/com/a/B$C.class"
                    // gives package "WEB-INF.classes.com.a" and class "B$C".
                    int lastIndex = entryName.lastIndexOf("/");
                    String className = "";
                    String packageName = "";
                    if (lastIndex < 0) {
                        packageName = "notdefine";
                        className = entryName.substring(0, entryName.lastIndexOf("."));
                    } else {
                        packageName = entryName.substring(0, lastIndex).replace('/', '.');
                        className = entryName.substring(lastIndex + 1, entryName.indexOf(".class"));
                    }

                  Element packageElement;
                  if (!packageList.contains(packageName)) {
                      packageElement = doc.createElement("package");
                      Element pname = doc.createElement("name");
                      pname.setTextContent(packageName);
                      Element instrument = doc.createElement("instrument");
                      instrument.setTextContent("no");
                      packageElement.appendChild(pname);
                      packageElement.appendChild(instrument);
                      parent.appendChild(packageElement);
                    } else {
                      // Later classes of the same package are added to the element created for the
                      // first one in this archive, the last one of that name so far.
                      packageElement = getPackageNode(doc, doc.getDocumentElement(), "package", packageName);
                    }

                  // Added once per class, so the list holds duplicates; only contains is used on
                  // it.
                  packageList.add(packageName);
                    Element classElement = doc.createElement("class");
                    Element cname = doc.createElement("name");
                    cname.setTextContent(className);
                    Element instrument = doc.createElement("instrument");
                    instrument.setTextContent("inherit");
                    String type = "";
                    classElement.appendChild(cname);
                    classElement.appendChild(instrument);
                  packageElement.appendChild(classElement);
                    // Any type with the interface flag, which includes annotation types, is
                    // labelled interface; enums and abstract classes are labelled class.
                    if ((cn.access & Opcodes.ACC_INTERFACE) != 0) {
                        type = "interface";
                    } else {
                        type = "class";
                    }
                    Element typ = doc.createElement("type");
                    typ.setTextContent(type);
                  classElement.appendChild(typ);
                    // cn.methods also holds constructors and static initialisers, named <init> and
                    // <clinit>, and each becomes a method element like any other.
                    for (Iterator<MethodNode> i = cn.methods.iterator(); i.hasNext();) {
                        MethodNode method = i.next();
                        String desc = describeMethod(method);
                        Element methodNode = doc.createElement("method");
                        Element methodName = doc.createElement("name");
                        methodName.setTextContent(desc);
                        Element methodInstr = doc.createElement("instrument");
                        methodInstr.setTextContent("inherit");
                        Element methodIdElement = doc.createElement("id");
                        // The id comes from the static counter, so it is unique across every class
                        // and archive of one run.
                        methodIdElement.setTextContent(methodId + "");
                        methodNode.appendChild(methodName);
                        methodNode.appendChild(methodInstr);
                        methodNode.appendChild(methodIdElement);
                        classElement.appendChild(methodNode);
                        methodId++;
                    }
                }
            }
        }
    }

    /**
     * Returns the last direct child of parent with the given element name (case-insensitive)
     * whose first descendant name element, trimmed, equals packageName; otherwise returns null. It
     * only matches when name is "package". It relies on name being appended first, so item(0) is
     * the package's own name and not a class name.
     */
    public static Element getPackageNode(Document doc, Node parent, String name,
            String packageName) {
        Element e = null;
        NodeList children = parent.getChildNodes();
        for (int i = 0, len = children.getLength(); i < len; i++) {
            Node node = children.item(i);
            if (node.getNodeType() == Node.ELEMENT_NODE && name.equalsIgnoreCase(node.getNodeName())) {
            Element a = (Element) node;
            NodeList cl = a.getElementsByTagName("name");
            String val = cl.item(0).getChildNodes().item(0).getNodeValue().trim();
            if (name.equalsIgnoreCase("package") && packageName.equals(val))
            e = a;
            }
        }
        return e;
    }

    /**
     * Type.toString gives the descriptor form, so the result is the name followed by the JVM
     * descriptor with no separators; e.g. put(int, String) returning boolean becomes
     * put(ILjava/lang/String;)Z.
     */
    public static String describeMethod(MethodNode m) {
        StringBuilder buff = new StringBuilder();
        Type ret = Type.getReturnType(m.desc);
        Type[] args = Type.getArgumentTypes(m.desc);
        buff.append(m.name);
        buff.append("(");
        for (int i = 0; i < args.length; i++) {
            buff.append(args[i]);
        }
        buff.append(")");
        buff.append(ret);
        return buff.toString();
    }

    /**
     * File.delete returns false when nothing exists at the path, so no check is needed; unlike
     * deleteJarToXmlFile, an empty directory at that path is removed too.
     */
    public static void deleteJarToXmlPrevFile() {
        File f = new File(Config.getWorkPath() + "/lps/conf/nd_iprofiles/jarToXml.xml");
        f.delete();
    }

    /**
     * Both paths are normalised before comparing, so ".." segments and absolute names are caught;
     * with base /w/conf, "../x.xml" becomes /w/x.xml and is rejected. Path.startsWith compares
     * whole components, so /w/conf2 does not count as inside /w/conf.
     */
    private static File resolveInBase(String baseDir, String name) throws IOException {
        Path base = Paths.get(baseDir).toAbsolutePath().normalize();
        Path target = base.resolve(name).normalize();
        if (!target.startsWith(base)) {
            throw new IOException("Invalid file name: " + name);
        }
        return target.toFile();
    }

    /**
     * Accepts a count of one or more; zero and negative counts give false.
     */
    public static boolean validateNoofJar(int count) {
        if (count < 1) {
            return false;
        } else {
            return true;
        }

    }

    public static void deleteGlobalPrevFile(String instrProfileFile) {
        File file = new File(instrProfileFile);
        if (file.isFile()) {
            file.delete();
        }
    }

    /**
     * Deletes only a regular file, so a directory at the same path is left alone.
     */
    public static void deleteJarToXmlFile() {
        File file = new File(Config.getWorkPath() + "/lps/conf/nd_iprofiles/jarToXml.xml");
        if (file.isFile()) {
            file.delete();
        }
    }

    /**
     * Any exception is caught and only its message printed; the method returns normally either
     * way, and jarToXml.xml is removed only when every earlier step succeeded.
     */
    public static void generateInstrumentConfigXml(String iprofileFile) {
        System.out.println("generateInstrumentConfigXml called");
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // External general and parameter entities are turned off, so the parser does not load
            // resources they refer to.
            factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            DocumentBuilder builder = factory.newDocumentBuilder();
        Document jarToXmlDoc = builder.parse(Config.getWorkPath() + "/lps/conf/nd_iprofiles/jarToXml.xml");
            // global.xml is only read; the merged copy goes to the profile file, so each run
            // starts again from the same base.
            Document globalDoc = builder.parse(Config.getWorkPath() + "/lps/conf/global.xml");
            // A name leading outside nd_iprofiles throws here, before any file is deleted.
            File f = resolveInBase(Config.getWorkPath() + "/lps/conf/nd_iprofiles/", iprofileFile);
            // Removing the old profile lets the append-mode stream below start an empty file.
            deleteGlobalPrevFile(f.getPath());
            Node globalRoot = globalDoc.getDocumentElement();
            NodeList nodes = jarToXmlDoc.getElementsByTagName("package");
            // importNode copies into globalDoc and leaves jarToXmlDoc unchanged, so the NodeList keeps its
            // length during the loop.
            for(int i=0; i<nodes.getLength(); i++)
            globalRoot.appendChild(globalDoc.importNode(nodes.item(i), true));
            TransformerFactory transformerFactory = TransformerFactory.newInstance();
            Transformer transformer = transformerFactory.newTransformer();
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            StringWriter strWriter = new StringWriter();
            StreamResult streamResultXmlOutput = new StreamResult(strWriter);
          transformer.transform(new DOMSource(globalDoc), streamResultXmlOutput);
            String xmlOutput = strWriter.toString();
            OutputStreamWriter fw = new OutputStreamWriter(new FileOutputStream(f, true), StandardCharsets.UTF_8);
            BufferedWriter bw = new BufferedWriter(fw);
            bw.write(xmlOutput);
            bw.flush();
            bw.close();
            deleteJarToXmlFile();
        } catch (Exception e) {
          System.out.println(e.getMessage());
        }
    }


    /**
     * Order matters: global.xml is parsed before scanning to set the first method id, and
     * jarToXml.xml must be written before generateInstrumentConfigXml reads it.
     */
    public void generateXmlFromJarAndWarFile(String[] fileList,String iprofileFile) throws Exception {
        deleteJarToXmlPrevFile();
        DocumentBuilderFactory docfactory = DocumentBuilderFactory.newInstance();
        docfactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
        docfactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        DocumentBuilder docbuilder = docfactory.newDocumentBuilder();
        Document doccreate = docbuilder.newDocument();
        Element root = doccreate.createElement("instrumentationprofile");
        doccreate.appendChild(root);

        Document doc = docbuilder.parse(Config.getWorkPath() + "/lps/conf/global.xml");
        NodeList idList = doc.getElementsByTagName("id");
        globalCountMethodId = idList.getLength();
        methodId = globalCountMethodId + 1;
        JarFile jarFiles[]= new JarFile[fileList.length];
        int index = 0;
        try {
        for(int i=0; i < fileList.length; i++) {
            // A name that escapes nd_appsrc throws IOException from inside the loop, before the
            // scan starts.
            String jarFileName = resolveInBase(Config.getWorkPath() +"/lps/conf/download/nd_appsrc/", fileList[i]).getPath();
            File file = new File(jarFileName);
            if (!(jarFileName.endsWith(".jar") || jarFileName.endsWith(".war") || jarFileName.endsWith(".ear"))) {
                System.out.println("Invalid file name!");
            } else if (!file.exists()) {
                System.out.println("File not exist!");
            }
            // index advances with i, so slots stay null only after an opening failure, and the
            // finally block skips those.
            jarFiles[index++] = new JarFile(jarFileName);
        }

            printMethodStubs(doccreate,jarFiles,root);
        } finally {
            // The archives are closed once read, also when a later one fails to open.
            for (JarFile jarFile : jarFiles)
                if (jarFile != null)
                    jarFile.close();
        }
            TransformerFactory transformerFactory = TransformerFactory.newInstance();
          Transformer transformer = transformerFactory.newTransformer();
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            StringWriter strWriter = new StringWriter();
            StreamResult streamResultXmlOutput = new StreamResult(strWriter);
            transformer.transform(new DOMSource(doccreate), streamResultXmlOutput);
            String xmlOutput = strWriter.toString();
            // deleteJarToXmlPrevFile ran at the start, so this append-mode stream writes a fresh
            // file.
            File f = new File(Config.getWorkPath() + "/lps/conf/nd_iprofiles/jarToXml.xml");
            OutputStreamWriter fw = new OutputStreamWriter(new FileOutputStream(f, true), StandardCharsets.UTF_8);
            BufferedWriter bw = new BufferedWriter(fw);
            bw.write(xmlOutput);
            bw.flush();
            bw.close();
        // generateInstrumentConfigXml catches its own exceptions, so this method returns normally
        // and prints the message below whether or not the profile file was written.
        generateInstrumentConfigXml(iprofileFile);
        System.out.println("XML FILE IS GENERATED SUCCESSFULLY...............");
    }

}
