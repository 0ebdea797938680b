/*
 * Parses an instrumentation XML file into nested insertion-ordered maps: jar name, then package
 * key, then class key, then a list of method strings. getXMLData walks the jar elements and calls
 * getPackageInfo, which calls getClassInfo, which calls getMethodInfo. Each level searches all
 * descendants of the element it is given. Each key joins a name with its instrument, functional
 * group and, for classes, type, using the "!!" separator. The factory, builder and document are
 * static and replaced on every parse, so all instances share them. getFunctionalGroupData
 * separately reads group names from a text file under the work path.
 */
package com.dorrerio.netdiagnostics.Bean;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import pac1.Bean.Config;

public class ReadXml {

  /**
   * These are shared by all instances and reassigned on every getXMLData call.
   */
  static DocumentBuilderFactory dbFactory;
  static DocumentBuilder dBuilder;
  static Document doc;
  static File fileName ;
  /**
   * Used as a String.split regex by readers of the keys; '!' has no special meaning there, so it
   * splits literally.
   */
  static String  splitor ="!!";
  //source xml path :- D://xml/netstorm_beanAllInst.xml
  public LinkedHashMap<String , LinkedHashMap<String, LinkedHashMap<String, ArrayList<String>>>> getXMLData(File fileName)
  {
    try
    {
      dbFactory = DocumentBuilderFactory.newInstance();
      // keep external entities and DTDs out of the parse
      dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
      dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      dbFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
      dbFactory.setXIncludeAware(false);
      dbFactory.setExpandEntityReferences(false);
      dBuilder = dbFactory.newDocumentBuilder();
      doc = dBuilder.parse(fileName);//source xml path
      // normalize merges adjacent text nodes, and the later reads of item(0) depend on that to get
      // a name's whole text.
      doc.getDocumentElement().normalize();
      LinkedHashMap<String, LinkedHashMap<String, LinkedHashMap<String, ArrayList<String>>>> jarPackageMap = new LinkedHashMap<String,  LinkedHashMap<String, LinkedHashMap<String, ArrayList<String>>>>();
      LinkedHashMap<String, LinkedHashMap<String, ArrayList<String>>> packageMap = new LinkedHashMap<String, LinkedHashMap<String, ArrayList<String>>>();
      String jarName = "";
      Element jarElement,jarEleName ; 
      //getting Jar List
      NodeList jarList = doc.getElementsByTagName("jar");
      // getElementsByTagName walks the whole document in document order, so jar elements nested at
      // any depth are included.
      int nlen = jarList.getLength();
      for(int i = 0 ; i < nlen ;i++)
      {
        Node node = jarList.item(i);
        if(node.getNodeType() == Node.ELEMENT_NODE)
        {
          jarElement=(Element)node;
          jarEleName = (Element)jarElement.getElementsByTagName("name").item(0);
          // getValue returns the untrimmed text, but the second argument below is trimmed. The
          // equality check in getPackageInfo therefore passes only when the name has no
          // surrounding whitespace. With " app.jar " the jar maps to an empty package map.
          jarName =  getValue("name", jarElement);
          packageMap  = getPackageInfo(jarName,jarEleName.getChildNodes().item(0).getNodeValue().trim(),jarElement);
          // A later jar with the same name replaces the earlier packages but keeps the first
          // position.
          jarPackageMap.put(jarName, packageMap);
        }
      }
      return jarPackageMap;    
    }
    catch (Exception e)
    {
      e.printStackTrace();
      System.out.println("Exception in Jar Method =>"+e);
    }
    // Any failure, such as an unreadable file or a jar without a name element, ends here with
    // null.
    return null;
  
  }
  public LinkedHashMap<String, LinkedHashMap<String, ArrayList<String>>> getPackageInfo(String jarName,String pName,Element element)
  {
     try
     {
       LinkedHashMap<String, LinkedHashMap<String, ArrayList<String>>> packageMap = new LinkedHashMap<String, LinkedHashMap<String, ArrayList<String>>>();
       LinkedHashMap<String, ArrayList<String>> classMap = new LinkedHashMap<String, ArrayList<String>>();
       Element packageEle,packageEleName ;
      
       String packageName = "",packageInstrument = "";
       // Packages are read only when the untrimmed and trimmed jar names match.
       if(jarName != null && pName.equals(jarName))
       {
          //getting Package List
         NodeList packageList = element.getElementsByTagName("package");
         int nlen = packageList.getLength();
         for(int i = 0 ; i < nlen ;i++)
         {
           Node node = packageList.item(i);
           if(node.getNodeType() == Node.ELEMENT_NODE)
           {
             packageEle=(Element)node;
             // Both name reads take the first descendant name element. That is the package's own
             // name only when it appears before the names of its classes.
             packageEleName = (Element)packageEle.getElementsByTagName("name").item(0);
             packageName =  getValue("name", packageEle);
             
             NodeList packageNameList = packageEleName.getChildNodes();
             pName =packageNameList.item(0).getNodeValue().trim(); 
             // Without the type, the package key becomes name!!instrument!!group, for example
             // "com.x!!true!!NA". If the lookup failed, the key becomes "com.x!!null".
             packageInstrument = getInstrumentFunctionalGroupInfo(packageEle,false);
              
             classMap  = getClassInfo(packageName,pName,packageEle);
             // A repeated package key replaces the earlier class map.
             packageMap.put(packageName+splitor+packageInstrument, classMap);
           }
         }
       }
       return packageMap;
      }
      catch (Exception e)
      {
        System.out.println("Exception in Package Method => "+e);
        e.printStackTrace();
        // The null is stored as this jar's value by getXMLData.
        return null;   
      }
  }
  public LinkedHashMap<String, ArrayList<String>> getClassInfo(String className,String cName,Element element)
  {
      try
      {
        String classInstrument = "";
        ArrayList<String> methodList = new ArrayList<String>();
        LinkedHashMap<String, ArrayList<String>> classMap = new LinkedHashMap<String, ArrayList<String>>();
        if(className != null && cName.equals(className))
        {
          //getting Class List
          NodeList classlist = element.getElementsByTagName("class");
          int nlen = classlist.getLength();
          for(int i = 0 ; i < nlen ;i++)
          {
            Node node = classlist.item(i);
            if(node.getNodeType() == Node.ELEMENT_NODE)
            {
              Element classEle=(Element)node;
              Element classEleName = (Element)classEle.getElementsByTagName("name").item(0);
              className =  getValue("name", classEle);
              NodeList classNameList = classEleName.getChildNodes();
              cName =classNameList.item(0).getNodeValue().trim();
              // With the type included, class keys have four parts, for example
              // "Foo!!true!!NA!!NA".
              classInstrument = getInstrumentFunctionalGroupInfo(classEle,true);
              
              methodList  = getMethodInfo(className,cName,classEle);
              classMap.put(className+splitor+classInstrument, methodList);
            }
          }
        }
        return classMap;
      }
      catch (Exception e)
      {
        System.out.println("Exception in Class Method => "+e);
        e.printStackTrace();
        return null;   
      }
  }
  public ArrayList getMethodInfo(String methodname,String mName,Element element)
  {
     try
     {
       NodeList methodNodes = null;
       Node methodnode = null;
       ArrayList<String> methodInfo  = new ArrayList<String>();
       // The same untrimmed-versus-trimmed name check applies, so a class name with surrounding
       // whitespace yields an empty method list.
       if(methodname != null && mName.equals(methodname))
       {
          //getting Method List
         methodNodes   = element.getElementsByTagName("method");
         int nlen    = methodNodes.getLength();
         for(int i = 0 ; i < nlen ;i++)
         {
           methodnode = methodNodes.item(i);
           if(methodnode.getNodeType() == Node.ELEMENT_NODE)
           {
             String methodInstrMain = "";
             Element method = (Element) methodnode;
             methodname =  getValue("name", method);
             // Method entries carry no type, for example "run!!true!!Billing".
             methodInstrMain = getInstrumentFunctionalGroupInfo(method,false);
            
             // getElementsByTagName yields only elements, so i always equals the current size and
             // add(i, ...) simply appends.
             methodInfo.add(i, methodname+splitor+methodInstrMain);
           }
         }
       }
       return methodInfo;
     }
     catch (Exception e)
     {
       System.out.println("Exception in Method  => "+e);
       e.printStackTrace();
       return null;    
     }
    
  }
  
  /**
   * When withType is true, the type field is added. Lookups search all descendants, so an element
   * without its own instrument, functionalgroup or type takes the first one found below it. For
   * example, a class with no functionalgroup uses its first method's.
   */
  private String getInstrumentFunctionalGroupInfo(Element element, boolean withType) 
  {
    try
    { 
       //intrument data
        String methodInstrMain ="";       
        String instrumentInfo = ""; 
        String functionName = "";
        String typeName = "NA";
        
        // An element with no instrument descendant, or an empty one, throws here. The catch then
        // returns null.
        Element instrument = (Element)(element.getElementsByTagName("instrument").item(0));
        NodeList nodeList = instrument.getChildNodes();
        instrumentInfo = nodeList.item(0).getNodeValue();
        //functional Group Data
         Element functionalNameElement = (Element)(element.getElementsByTagName("functionalgroup").item(0));
         // A missing group falls back to "NA", but an empty functionalgroup element throws on the
         // null text node.
         if(functionalNameElement != null) {
          nodeList = functionalNameElement.getChildNodes();
          functionName = nodeList.item(0).getNodeValue();
         }
         else
         {
           functionName = "NA";
         }
        if(withType)
        {
          Element typeElement = (Element)(element.getElementsByTagName("type").item(0));
          if(typeElement != null)
          {
            nodeList = typeElement.getChildNodes();
            typeName = nodeList.item(0).getNodeValue();
          }
          else{
            typeName = "NA";
          }
          // Example: "true" + "!!" + "Billing" + "!!" + "NA" gives "true!!Billing!!NA". The text
          // is not trimmed.
          methodInstrMain = instrumentInfo+splitor+functionName+splitor+typeName;
        }
        else
        methodInstrMain = instrumentInfo +splitor+ functionName;
        return methodInstrMain;
    }
    catch (Exception e)
    {
      System.out.println("Exception in getInstrumentFunctionalGroupInfo Method => "+e);
      e.printStackTrace();
      return null;   
    }
    
  }
  
  /**
   * Returns the raw text of the first descendant with this tag. It throws NullPointerException
   * when the tag or its text is absent, and each caller's catch handles that.
   */
  private static String getValue(String tag, Element element)
  {
    NodeList nodes = element.getElementsByTagName(tag).item(0).getChildNodes();
    Node node = nodes.item(0);
    return node.getNodeValue();
  }
  
  public static void main(String[] args) {
    ReadXml rd = null;
    try
    {
      fileName = new File("D://xml/netstorm_beanAllInst.xml");
      LinkedHashMap<String , LinkedHashMap<String, LinkedHashMap<String, ArrayList<String>>>> jarPackageMap = new LinkedHashMap<String,  LinkedHashMap<String, LinkedHashMap<String, ArrayList<String>>>>();
      rd = new ReadXml();
      // If parsing failed, this is null and the loop below throws into the catch.
      jarPackageMap = rd.getXMLData(fileName);
      //getting Jar list
      for(Map.Entry<String, LinkedHashMap<String, LinkedHashMap<String, ArrayList<String>>>> jarEntry : jarPackageMap.entrySet())
      {
        String packageInfo [] = null;
        String jarName = jarEntry.getKey();
        LinkedHashMap<String, LinkedHashMap<String, ArrayList<String>>> packageMap = jarEntry.getValue();
        System.out.println("jar : "+jarName);
        //getting Package List
        for(Map.Entry<String, LinkedHashMap<String, ArrayList<String>>> packageEntry : packageMap.entrySet())
        {
          String classInfo [] = null, packageKey = packageEntry.getKey();
          packageInfo = packageKey.trim().split(splitor);
          // Index 2 exists only when the instrument lookup succeeded. A key like "p!!null" splits
          // into two parts, so this throws and the walk ends.
          System.out.println("Package Name : "+packageInfo[0]+", instrument : "+packageInfo[1]+", func Group : "+packageInfo[2]);
          LinkedHashMap<String, ArrayList<String>> classMap = packageEntry.getValue();
          for(Map.Entry<String, ArrayList<String>> classEntry : classMap.entrySet())
          {
            String methodInfo [] = null;
            String classKey =  classEntry.getKey();
            classInfo = classKey.trim().split(splitor);
            ArrayList<String> methodList = classEntry.getValue();
            for(int i=0;i < methodList.size();i++)
            {
             methodInfo  = methodList.get(i).toString().trim().split(splitor);
            }
           }
        }
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
     
  }
  public ArrayList getFunctionalGroupData(File fileName)
  {
      try{
        ArrayList<String> functionalGroupName = new ArrayList<String>();
        // The given file only gates the read; the names always come from functional.txt under the
        // work path.
        if(fileName.exists())
        {
          Vector functionalLines = NDReadAndUpdateXML.readFileInVectorTemp(Config.getWorkPath()+ "/lps/conf/functional.txt");
          if (functionalLines!=null)
          {
            for(int i=0;i<functionalLines.size();i++)
            {
              // Keeps the text before the first '|', so "Billing|desc" gives "Billing".
              functionalGroupName.add(i,functionalLines.get(i).toString().split("\\|")[0]);
              
            }
          }
        }
        // The list is empty when the file is absent or no lines were read.
        return functionalGroupName;
      }
      catch (Exception e)
      {
        System.out.println("Exception in getFunctionalGroupData Method => "+e);
        e.printStackTrace();
        return null;   
      }
    
  }
}
