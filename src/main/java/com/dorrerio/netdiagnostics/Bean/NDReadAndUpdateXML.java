/*
 * Reads and edits the instrumentation profile XML files kept in the work path's instrprof folder,
 * and maintains the ND_BCI_AGENT lines of nd.conf and a history file of source paths. A profile is
 * a tree of jar, package, class and method elements, each with a name, an instrument value and an
 * optional functionalgroup. The update methods parse a profile into DOM, apply instrument and
 * functional-group changes, rewrite getter/setter methods, and save it with saveUpdatedXMLFile.
 * They then run parseDocument and createFGPfile only while errMsg is still empty. File names from
 * callers are resolved through fileInFolder, which refuses names that resolve outside the target
 * folder.
 */
package com.dorrerio.netdiagnostics.Bean;

import com.dorrerio.cavmon.dto.NDBootStrapConfigExDTO;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

import pac1.Bean.Config;
import pac1.Bean.Log;
import pac1.Bean.rptUtilsBean;

/**
 * Every field except handler is static, so the folder paths are fixed once per class load and
 * InstrFileName is one value shared by all instances. An instance carries only the handler left by
 * its last parseDocument call.
 */
public class NDReadAndUpdateXML {

	/**
	 * Passed as the class tag to the Log calls in this class.
	 */
	static String className = "NDReadAndUpdateXML";
	/**
	 * Read once when the class is initialised, so a later change to the configured work path is
	 * not seen by any path built below.
	 */
	private static String workPath = Config.getWorkPath();
	/**
	 * Ends with a slash because fileInFolder and the callers build file paths by plain
	 * concatenation of folder and name.
	 */
	private static String profilePath = workPath + "/instrprof/";
	/**
	 * Holds the pruned copies of profiles and their .fgp files. It is also written verbatim into
	 * nd.conf lines, and deleteFromVector and getAddedServerList recover the profile name by
	 * taking the text after the last slash.
	 */
	private static String whiteListPath = workPath + "/instrprof/.whitelist/";
	
	/**
	 * Replaced on each parseDocument call; its pw field is closed in that method's finally block.
	 */
	private Xmlhandler handler;
	
	/**
	 * Bare name of the profile file being parsed; written only by parseDocument, just before the
	 * SAX parse starts.
	 */
	static String InstrFileName = ""; 
	
	/**
	 * Method used to get specific names from xml. Can be used for jar name list or package name list or class name list or method name list, and their instrument status. 
	 * Jar name list is retrieved if jarName val is null.
	 * Package name list is retrieved when only packageName val is null.
	 *************************************************************/
	public String getNameList(String profileFileName, String jarNameFilterVal, String packageNameFilterVal, String classNameFilterVal, String showOnlyInstrumentedMethods) {
		
		// The filters pick the level that is listed. With no jar filter it lists jar names. With
		// only a jar filter it lists that jar's packages. Adding a package filter lists classes
		// with their types, and adding a class filter lists methods. The result is names,
		// instrument values, functional groups and types, each comma-separated and joined by "!!",
		// then "####" and the profile's ignoreGetterSetter flag. For example, jar names only gives
		// "a.jar,b.jar!!!!!!####Yes".
		Log.debugLog(className, "getNameList", "", "", "method called for showOnlyInstrumentedMethods: " + showOnlyInstrumentedMethods);
		
		String nameList = "";
		String instrumentValuesList = "";
		String typeValuesList = "";
		String functionalGrpValues = "";
		// Stays "No" only if the document has no instrumentationprofile element; an element that
		// lacks the attribute turns it into "Yes".
		String defaultIgnoreGetterSetter = "No";
		
		try {
	        long st = System.currentTimeMillis();		
			
			DocumentBuilder builder;
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(false);
			factory.setValidating(false);
			// External general and parameter entities are switched off, so the parse reads only
			// the profile file itself.
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			builder = factory.newDocumentBuilder();
			// fileInFolder throws an IOException if the name leads outside profilePath; the catch
			// below then makes the whole method return null.
			Document document = builder.parse(fileInFolder(profilePath, profileFileName));
			
			// Merges adjacent text nodes, so item(0) of each name or instrument element holds its
			// complete text in the lookups below.
			document.getDocumentElement().normalize();
			
			String timeTaken = rptUtilsBean.convertMilliSecToSecs(System.currentTimeMillis() - st);
			Log.debugLog(className, "getNameList", "", "", "time taken by DOM to load XML file = " + timeTaken);

			long temp = System.currentTimeMillis();		
	        NodeList listOfJars = document.getElementsByTagName("jar");
	        int totalJars = listOfJars.getLength();
	        
	        NodeList listOfInstrationProfile = document.getElementsByTagName("instrumentationprofile");
	    	
	    	// If several instrumentationprofile elements exist, the last one processed decides the
	    	// returned flag.
	    	for(int j=0; j < listOfInstrationProfile.getLength() ; j++) 
			{
	    		Node instrumentationProfileNode = listOfInstrationProfile.item(j);
				if (instrumentationProfileNode.getNodeType() == Node.ELEMENT_NODE) {
					
					Element element = (Element) instrumentationProfileNode;
					if(element.hasAttribute("ignoreGetterSetter"))
						defaultIgnoreGetterSetter = element.getAttribute("ignoreGetterSetter");
					else defaultIgnoreGetterSetter = "Yes";			
				}
			}
	    	
	    	
	        // Without a jar filter, each jar only adds its name. With a jar filter, the first jar
	        // whose trimmed name matches is expanded and the loop then ends at the break after the
	        // package loop. Later jars with the same name are never read.
	        for(int s=0 ; s < totalJars ; s++)
	        {
	            Node firstJarNode = listOfJars.item(s);
	            if(firstJarNode.getNodeType() == Node.ELEMENT_NODE)
	            {
	                Element firstJarElement = (Element)firstJarNode;

	                //-------
	                NodeList firstFnameList = firstJarElement.getElementsByTagName("name");
	                // Takes the first name element in document order below the jar, which is the
	                // jar's own name only if it comes before any nested package.
	                Element firstFnameElement = (Element)firstFnameList.item(0);

	                NodeList textFNList = firstFnameElement.getChildNodes();
	                // An empty name element has no child node, so item(0) is null. The resulting
	                // exception ends in the catch block and the method returns null.
	                String fnameOfJar = textFNList.item(0).getNodeValue().trim();
	                
	                if (jarNameFilterVal != null && fnameOfJar.equals(jarNameFilterVal))
	                {
	                	   // Returns every package element below the jar at any depth, not only
	                	   // direct children.
	                	   NodeList listOfPkgs = firstJarElement.getElementsByTagName("package");
	                	   for(int p=0; p < listOfPkgs.getLength() ; p++) 
	           				{
	           	        	    Node secondPkgNode = listOfPkgs.item(p);
	           		            if(secondPkgNode.getNodeType() == Node.ELEMENT_NODE)
	           		            {
	           		            	Element pkgElement = (Element)secondPkgNode;
		           		            // The package's direct parent is looked up to check, below,
		           		            // that the first name under it equals the jar filter. Packages
		           		            // whose parent carries another name are skipped.
		           		            Element pkgParentElement = (Element)secondPkgNode.getParentNode();
		           		            
	           		            	NodeList secondJarFNameList = pkgParentElement.getElementsByTagName("name");
	           	                    Element firstFNElementPkg = (Element)secondJarFNameList.item(0);
	           	                    NodeList textJarFNList = firstFNElementPkg.getChildNodes();
	           	                    String fnameOfPkgJar = textJarFNList.item(0).getNodeValue().trim();
	           	                    
	           	                    if(fnameOfPkgJar.equals(jarNameFilterVal))
	           	                    {
		           		                NodeList pkgFNameList = pkgElement.getElementsByTagName("name");
		           		                Element pkgFNameElement = (Element)pkgFNameList.item(0);
		           		                NodeList textPkgFNList = pkgFNameElement.getChildNodes();
		           		                String fnameOfPkg = textPkgFNList.item(0).getNodeValue().trim();
		           		                
		           		             	//----- to get instrument value---------
		           		            	Element firstInstrinElementPkg = (Element)pkgElement.getElementsByTagName("instrument").item(0);

			                            NodeList textInstrinListPkg = firstInstrinElementPkg.getChildNodes();
			                            // Package instrument values are used as stored, untrimmed,
			                            // while names are trimmed. So the "no" and "never" tests
			                            // further down need the exact text.
			                            String strPkgInstrValue = textInstrinListPkg.item(0).getNodeValue();

			                            // A package without a functionalgroup element is reported
			                            // as "NA". The same default is used for classes and
			                            // methods.
			                            Element firstFunGrpElementPkg = (Element)pkgElement.getElementsByTagName("functionalgroup").item(0);
			                            String strFunGrpPkg = "";
			                            
			                            if (firstFunGrpElementPkg != null) {
											NodeList textFunGrplistPkg = firstFunGrpElementPkg.getChildNodes();
											strFunGrpPkg = textFunGrplistPkg.item(0).getNodeValue();
										} else {
											strFunGrpPkg = "NA";
										}

			                            // When the package filter matches, only this package's
			                            // classes are examined and the break after the class loop
			                            // ends the package loop. A package filter that matches
			                            // nothing leaves the lists empty.
			                            if (packageNameFilterVal != null && fnameOfPkg.equals(packageNameFilterVal))
			            	            {
			            	            	// Collects class elements at any depth under the
			            	            	// package, in document order.
			            	            	NodeList listOfClass = pkgElement.getElementsByTagName("class");
			            	                for(int c=0; c < listOfClass.getLength() ; c++) 
			            	                {
			            	                	Node thirdNode = listOfClass.item(c);
			                		            if(thirdNode.getNodeType() == Node.ELEMENT_NODE)
			                		            {
			                		                Element thirdElement = (Element)thirdNode;
			                		 
			                		                //------- to get class name----------
			                		                Element firstNameElement = (Element)thirdElement.getElementsByTagName("name").item(0);
			                		                NodeList textFNList2 = firstNameElement.getChildNodes();
			                		                // Class names are trimmed before they are compared
			                		                // with classNameFilterVal, so whitespace around the
			                		                // text in the file does not prevent a match.
			                		                String nameOfClass = textFNList2.item(0).getNodeValue().trim();
			                		                
			                		            	//----- to get instrument value---------
			                		            	Element firstInstrinElement = (Element)thirdElement.getElementsByTagName("instrument").item(0);

				                                    NodeList textInstrinList = firstInstrinElement.getChildNodes();
				                                    // Read before the class filter is checked, because
				                                    // both the method filter below and the class listing
				                                    // use this value.
				                                    String strInstrumentValueClass = textInstrinList.item(0).getNodeValue();

				                                	//----- to get type value---------
				                                    Element firstTypeElement = (Element)thirdElement.getElementsByTagName("type").item(0);
				                                    NodeList textTypeList = firstTypeElement.getChildNodes();
				                                    // The type value is collected only when classes are
				                                    // listed; the other levels leave typeValuesList
				                                    // empty.
				                                    String strTypeClass = textTypeList.item(0).getNodeValue();
				                                    
				                                    Element firstFunGrpElemen = (Element)thirdElement.getElementsByTagName("functionalgroup").item(0);
				                                    String strFunClass = "";
				                                    
				                                    if (firstFunGrpElemen != null) {
														NodeList textFunGrplist = firstFunGrpElemen.getChildNodes();
														strFunClass = textFunGrplist.item(0).getNodeValue();
													} else  strFunClass = "NA";

			                                        // When the class filter matches, its methods are
			                                        // listed and the break after the method loop stops
			                                        // the class loop. Classes after the first match are
			                                        // not reached.
			                                        if (classNameFilterVal != null && nameOfClass.equals(classNameFilterVal))
			            		            		{
			                                        	
			                                        	NodeList listOfMethod = thirdElement.getElementsByTagName("method");
						            	                for(int m=0; m < listOfMethod.getLength() ; m++) 
						            	                {
						            	                	// Elements returned by getElementsByTagName are cast
						            	                	// directly, with no node-type check.
						            	                	Element fourthNode = (Element)listOfMethod.item(m);
						            	                	
						            	                	//------- to get method name----------
						                		            Element firstMNameElement = (Element)fourthNode.getElementsByTagName("name").item(0);
						                		            NodeList textMNList = firstMNameElement.getChildNodes();
						                		            String methodName = textMNList.item(0).getNodeValue().trim();
						                		            
						                		            //-------- to get instrument value for method------
						                		            Element firstMInstrinElement = (Element)fourthNode.getElementsByTagName("instrument").item(0);
						                		            NodeList textMInstrinList = firstMInstrinElement.getChildNodes();
						                		            // The method's own instrument text is used untrimmed
						                		            // in the instrumented-only test below.
						                		            String strInstrumentValueMethod = textMInstrinList.item(0).getNodeValue();
						                		            
						                		            Element firstFunGrpElement = (Element)fourthNode.getElementsByTagName("functionalgroup").item(0);
						            		                
						            		                // showOnlyInstrumentedMethods must be non-null once
						            		                // a class filter matches; equalsIgnoreCase accepts
						            		                // "yes" in any case.
						            		                if(showOnlyInstrumentedMethods.equalsIgnoreCase("Yes"))
						            		                {
						            		                	// A method is skipped if its own value is "no" or
						            		                	// "never", or it is "inherit" and the class is "no"
						            		                	// or ends with "never", or method and class are both
						            		                	// "inherit" and the package is "no" or "never". For
						            		                	// example, inherit/inherit under package "yes" is
						            		                	// listed, but inherit/inherit under package "never"
						            		                	// is skipped.
						            		                	if(((strInstrumentValueMethod.equals("inherit") && strInstrumentValueClass.equals("inherit") && (strPkgInstrValue.equals("no") || strPkgInstrValue.equals("never")) ) || (strInstrumentValueMethod.equals("inherit") && (strInstrumentValueClass.equals("no") || strInstrumentValueClass.endsWith("never")))) || (strInstrumentValueMethod.equals("no") || strInstrumentValueMethod.equals("never")))
						            		                     {
						            		                		//skip non-instrumented methods
						            		                	}
						            		                	else
						            		                	{
						            		                		//show instrumented methods only
						            		                		if(nameList.equals("")) 
								                		            {
								                		            	// The first entry is stored without a leading comma,
								                		            	// so the name, instrument and group lists stay
								                		            	// index-aligned.
								                		            	nameList = methodName;
								                		            	instrumentValuesList = strInstrumentValueMethod;
								                		            	functionalGrpValues = firstFunGrpElement != null ? firstFunGrpElement.getChildNodes().item(0).getNodeValue() : "NA";
								                		            }
								                		            else 
								                		            {
								                		            	nameList = nameList + "," + methodName;
								                		            	instrumentValuesList = instrumentValuesList + "," + strInstrumentValueMethod;
								                		            	functionalGrpValues = functionalGrpValues + "," + (firstFunGrpElement != null ? firstFunGrpElement.getChildNodes().item(0).getNodeValue() : "NA");
								                		            }
						            		                	}
						            		                }
						            		                else
						            		                {	
						            		                	// With the flag not "Yes", every method of the
						            		                	// matched class is listed whatever its instrument
						            		                	// value.
						            		                	if(nameList.equals("")) 
						                		            {
						                		            	nameList = methodName;
						                		            	instrumentValuesList = strInstrumentValueMethod;
						                		            	functionalGrpValues = firstFunGrpElement != null ? firstFunGrpElement.getChildNodes().item(0).getNodeValue() : "NA";
						                		            }
						                		            else 
						                		            {
						                		            	nameList = nameList + "," + methodName;
						                		            	instrumentValuesList = instrumentValuesList + "," + strInstrumentValueMethod;
						                		            	functionalGrpValues = functionalGrpValues + "," + (firstFunGrpElement != null ? firstFunGrpElement.getChildNodes().item(0).getNodeValue() : "NA");
						                		            }
						            		                }
						            	            }
						            	             // Stops scanning further classes once the filtered
						            	             // class has been listed.
						            	             break;
			            		            		}	
			                      		            // A set class filter that does not match this class
			                      		            // adds nothing for it; only an absent filter lists
			                      		            // every class.
			                      		            if (classNameFilterVal == null)
		                		            	{
		                		            		if(nameList.equals("")) 
			            		            		{
			            		            			nameList = nameOfClass;
			            		            			instrumentValuesList = strInstrumentValueClass;
			            		            			typeValuesList = strTypeClass;
			            		            			functionalGrpValues = (firstFunGrpElemen != null) ? firstFunGrpElemen.getChildNodes().item(0).getNodeValue() : "NA";
			            		            		}
			            		            		else 
			            		            		{
			            		            			nameList = nameList + "," + nameOfClass;
			            		            			instrumentValuesList = instrumentValuesList + "," + strInstrumentValueClass;
			            		            			typeValuesList = typeValuesList + "," + strTypeClass;
			            		            			functionalGrpValues = functionalGrpValues + "," + ((firstFunGrpElemen != null) ? firstFunGrpElemen.getChildNodes().item(0).getNodeValue() : "NA");
			            		            		}
		                		            	}
			            	                }
			            	                }
			            	                // Ends the package loop after the matching package, so
			            	                // a second package with the same name under this jar
			            	                // is not listed.
			            	                break;
			            	            }
			            	            else if(packageNameFilterVal == null)
			            	            {
			            	            	// Package-level listing adds the package's instrument
			            	            	// value and functional group but no type.
			            	            	if(nameList.equals("")) 
	                		            {
	                		            	nameList = fnameOfPkg;
	                		            	instrumentValuesList = strPkgInstrValue;
	                		            	functionalGrpValues = strFunGrpPkg;
	                		            }
	                		            else 
	                		            {
	                		            	nameList = nameList + "," + fnameOfPkg;
	                		            	instrumentValuesList = instrumentValuesList + "," + strPkgInstrValue;
	                		            	functionalGrpValues = functionalGrpValues + "," + strFunGrpPkg;
	                		            }
			            	            }
	           		                  }
	           		            }
	           				}
	                	   // Leaves the jar loop right after the first jar whose name equals the
	                	   // filter.
	                	   break;
	                }
	                else if (jarNameFilterVal == null)
	                {
	                	// no jar filter given, so list jar names
	                	if(nameList.equals(""))
	                		nameList = fnameOfJar;
	                	else
	                		nameList = nameList + "," + fnameOfJar;
	                	
	                }
	            }
	                       
	        }
	        String totalTimeToGetAttr = rptUtilsBean.convertMilliSecToSecs(System.currentTimeMillis() - temp);
            
	        Log.debugLog(className, "getNameList", "", "", "time taken to get name list = " + totalTimeToGetAttr);
        }
        catch(Exception ex)
        {
        	// Any failure, such as a parse error, a missing name or instrument element, or a
        	// rejected file name, is logged and turned into a null result. Callers must check for
        	// null before splitting on "!!".
        	Log.stackTraceLog(className, "getNameList", "", "", "", ex);
            return null;
        }
		
		// The trailing "####" part lets callers split the profile flag off before splitting the
		// four lists. Example: "p1,p2!!no,yes!!NA,G1!!####No".
		return nameList + "!!" + instrumentValuesList + "!!" + functionalGrpValues + "!!" + typeValuesList + "####" + defaultIgnoreGetterSetter ;
	}
	
	
	public void ignoreGetterSetterMethods(Document document, String value, StringBuffer errMsg)
	{
		// Changes only the in-memory document; the caller saves it afterwards. The value is stored
		// as the profile's ignoreGetterSetter attribute, and every method whose name starts with
		// "get" or "set" gets its instrument text rewritten.
		Log.debugLog(className, "ignoreGetterSetterMethods", "", "", "method called for value = " + value);
		
		try
		{
			//start time
	        long st = System.currentTimeMillis();		
			
			
			// "No" in any case switches getter/setter methods to "always"; any other value, such
			// as "Yes", sets them to "never".
			String newInstrValue = "never";
			
			// A null value throws here; the catch block then appends a message to errMsg.
			if(value.equalsIgnoreCase("No"))
				newInstrValue = "always";
			
	        NodeList listOfJars = document.getElementsByTagName("jar");
			NodeList listOfInstrationProfile = document.getElementsByTagName("instrumentationprofile");
	    	
	    	for(int j=0; j < listOfInstrationProfile.getLength() ; j++) 
			{
	    		Node instrumentationProfileNode = listOfInstrationProfile.item(j);
				if (instrumentationProfileNode.getNodeType() == Node.ELEMENT_NODE) {
					
					Element element = (Element) instrumentationProfileNode;
					// The caller's value is stored verbatim, so getNameList later reports exactly
					// this string as the profile flag.
					element.setAttribute("ignoreGetterSetter", value);
				}
			}
	    	
	    	 
	    	int totalJars = listOfJars.getLength();
	        
	    	 for(int s=0 ; s < totalJars ; s++)
	 	    {
	    		    Node firstJarNode = listOfJars.item(s);
		            if(firstJarNode.getNodeType() == Node.ELEMENT_NODE)
		            {
		                Element firstJarElement = (Element)firstJarNode;


		                //-------
		                NodeList firstFnameList = firstJarElement.getElementsByTagName("name");
		                Element firstFnameElement = (Element)firstFnameList.item(0);

		                NodeList textFNList = firstFnameElement.getChildNodes();
		                
		                {
		                	   NodeList listOfPkgs = firstJarElement.getElementsByTagName("package");
		                	  
		                	   // Packages, classes and methods are each collected at any depth
		                	   // below their parent, in document order.
		                	   for(int p=0; p < listOfPkgs.getLength() ; p++) 
		           				{
		           	        	    Node secondPkgNode = listOfPkgs.item(p);
		           		            if(secondPkgNode.getNodeType() == Node.ELEMENT_NODE)
		           		            {
		           		            	Element pkgElement = (Element)secondPkgNode;
				           		                
			            	            	NodeList listOfClass = pkgElement.getElementsByTagName("class");
			            	                for(int c=0; c < listOfClass.getLength() ; c++) 
			            	                {
			            	                	Node thirdNode = listOfClass.item(c);
			                		            if(thirdNode.getNodeType() == Node.ELEMENT_NODE)
			                		            {
			                		                Element thirdElement = (Element)thirdNode;
	
				            	                	NodeList listOfMethod = thirdElement.getElementsByTagName("method");
							            	        for(int m=0; m < listOfMethod.getLength() ; m++) 
							            	        {
							            	             
							            	                	Element fourthNode = (Element)listOfMethod.item(m);
							            	                	
							            	                  //------- to get method name----------
								                		       Element firstMNameElement = (Element)fourthNode.getElementsByTagName("name").item(0);
								                		       NodeList textMNList = firstMNameElement.getChildNodes();
								                		       String methodName = textMNList.item(0).getNodeValue().trim();
							            	                		            	                		            
											                // The prefix test is case-sensitive. "getName" and
											                // "setValue" match, while "GetName" is left alone.
											                if(methodName.startsWith("get") || methodName.startsWith("set"))
											                {
											                	Element firstInstrinElement = (Element)fourthNode.getElementsByTagName("instrument").item(0);

											                    NodeList textInstrinList = firstInstrinElement.getChildNodes();
											                    // Overwrites the first child node of the instrument
											                    // element; an empty instrument element has none, and
											                    // the resulting exception ends the pass.
											                    textInstrinList.item(0).setTextContent(newInstrValue);
											                }
							            	        }
							            	        
			            	                      }
			            	               }
		           		            }
		           		       }
		                }
		                
		            }     
	 	    }
	    	 
	        //end time
            String totalTimeToIgnore = rptUtilsBean.convertMilliSecToSecs(System.currentTimeMillis() - st);
            
	        Log.debugLog(className, "ignoreGetterSetterMethods", "", "", "time taken to get name list = " + totalTimeToIgnore);
		}
		catch(Exception ex)
		{	
				Log.stackTraceLog(className, "ignoreGetterSetterMethods", "", "", "", ex);
				// Callers still save the document after this, but their later parse and .fgp steps
				// are skipped because errMsg is no longer empty.
				errMsg.append("Error in updating profile. Please check error log.");	
		}	
	}
	
	
	/**
	 * Method used to update XML file. 
	 * Parse the file, retrieve a particular node, using for loop for nested elements.
	 *************************************************************/
	public void updateXmlFile(String strValue, String strjarName, String fgValue, String defaultIgnoreGetterSetter, StringBuffer errMsg)
	{
		// strValue is a '|'-separated list of comma-separated entries: jar,value, or
		// jar,pkg,value, or jar,pkg,class,value, or jar,pkg,class,method,value. For example
		// "a.jar,com.x,Foo,run,yes|a.jar,no" first sets method run to "yes", then sets jar a.jar
		// to "no". fgValue has the same layout for functional groups.
		Log.debugLog(className, "updateXmlFile", "", "", "Method Started fileName = " + strjarName);
		
		try
		{
			File inputFile = fileInFolder(profilePath, strjarName);
			DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
			// Coalescing turns CDATA into text and merges it with neighbouring text, so the single
			// child that changeValue edits holds the whole value.
			dbFactory.setCoalescing(true);
			dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
			Document doc = dBuilder.parse(inputFile);
			
			//---Update instrument value----------
			String arrStr[] = strValue.split("\\|");
			// Declared outside the loop, so an entry with any field count other than two to five
			// keeps the previous entry's values and applies them again.
			String jarNameToUpdate = "", packageNameToUpdate = "", classNameToUpdate = "", methodNameToUpdate = "", instrumentValueToUpdate = "";
			
			for(int i=0 ; i < arrStr.length ; i++)
			{
				String innerStr[] = arrStr[i].split(",");
				
				// The field count alone decides the level, so names containing a comma cannot be
				// expressed in this format.
				if(innerStr.length == 2) //case when jar name
				{
					jarNameToUpdate = innerStr[0];
					instrumentValueToUpdate = innerStr[1];
					// A null name marks where changeValue stops descending: a null package means
					// the jar itself is updated.
					packageNameToUpdate = null;
					classNameToUpdate = null;
					methodNameToUpdate = null;
				}
				else if(innerStr.length == 3) //case when package name
				{
					jarNameToUpdate = innerStr[0];
					packageNameToUpdate = innerStr[1];
					instrumentValueToUpdate = innerStr[2];
					classNameToUpdate = null;
					methodNameToUpdate = null;
				}
				else if(innerStr.length == 4) //case when class name
				{
					jarNameToUpdate = innerStr[0];
					packageNameToUpdate = innerStr[1];
					classNameToUpdate = innerStr[2];
					instrumentValueToUpdate = innerStr[3];
					methodNameToUpdate = null;
				}
				else if(innerStr.length == 5) //case when method name
				{
					jarNameToUpdate = innerStr[0];
					packageNameToUpdate = innerStr[1];
					classNameToUpdate = innerStr[2];
					methodNameToUpdate = innerStr[3];
					instrumentValueToUpdate = innerStr[4];
				}
				
				// Each entry is applied on its own through changeValue, which logs its own
				// failures and returns, so a bad entry does not stop later ones.
				Log.debugLog(className, "updateXmlFile", "", "", "going to update Instrumentation for jarName= " + jarNameToUpdate + " , pkgName = " + packageNameToUpdate + " , clsName = " +classNameToUpdate + " , methodName = " + methodNameToUpdate + " with value = " + instrumentValueToUpdate);
				//calling function to update instrument value
				changeValue(doc, jarNameToUpdate, packageNameToUpdate, classNameToUpdate, methodNameToUpdate, instrumentValueToUpdate );
			}
			
			//----code for functional group update.----------
			String arFunstrfg[] = fgValue.split("\\|");
			// Same parsing as the instrument entries, but the values go to changeFunGrpValue,
			// which also creates a missing functionalgroup element.
			String jarNameToupdateFun = "", packageNameToupdateFun = "", classNameToupdateFun = "", methodNameToupdateFun = "", fgValueToUpdate = "";
			
			for(int i=0 ; i < arFunstrfg.length ; i++)
			{
				String innerStr[] = arFunstrfg[i].split(",");
				
				if(innerStr.length == 2) //case when jar name
				{
					jarNameToupdateFun = innerStr[0];
					fgValueToUpdate = innerStr[1];
					packageNameToupdateFun = null;
					classNameToupdateFun = null;
					methodNameToupdateFun = null;
				}
				else if(innerStr.length == 3) //case when package name
				{
					jarNameToupdateFun = innerStr[0];
					packageNameToupdateFun = innerStr[1];
					fgValueToUpdate = innerStr[2];
					classNameToupdateFun = null;
					methodNameToupdateFun = null;
				}
				else if(innerStr.length == 4) //case when class name
				{
					jarNameToupdateFun = innerStr[0];
					packageNameToupdateFun = innerStr[1];
					classNameToupdateFun = innerStr[2];
					fgValueToUpdate = innerStr[3];
					methodNameToupdateFun = null;
				}
				else if(innerStr.length == 5) //case when method name
				{
					jarNameToupdateFun = innerStr[0];
					packageNameToupdateFun = innerStr[1];
					classNameToupdateFun = innerStr[2];
					methodNameToupdateFun = innerStr[3];
					fgValueToUpdate = innerStr[4];
				}
				
				// Entries run in order, so when two entries target the same element the later
				// value is the one saved.
				Log.debugLog(className, "updateXmlFile", "", "", "going to update funGrp for jarName= " + jarNameToupdateFun + " , pkgName = " + packageNameToupdateFun + " , clsName = " +classNameToupdateFun + " , methodName = " + methodNameToupdateFun + " with value = " + fgValueToUpdate);
				//calling function to update FunGroup value
				changeFunGrpValue(doc, jarNameToupdateFun, packageNameToupdateFun, classNameToupdateFun, methodNameToupdateFun, fgValueToUpdate );
			}
			
			//Calling method to update getterSetter value
			ignoreGetterSetterMethods(doc,defaultIgnoreGetterSetter, errMsg );
			
			//calling function to save xml file
			saveUpdatedXMLFile(inputFile, doc, errMsg); 
			
			// errMsg must be empty on entry, or neither the whitelist parse nor the .fgp step
			// runs. The getter/setter step runs after the explicit edits, so with "Yes" a method
			// named getFoo that strValue set to "no" is saved as "never".
			if(errMsg.toString().trim().equals(""))
			  parseDocument(inputFile, errMsg);
			
			// createFGPfile reads the whitelist copy with this same file name from whiteListPath,
			// so it runs only after parseDocument has succeeded.
			if(errMsg.toString().trim().equals(""))
				createFGPfile(strjarName,errMsg);
			
			// The success text is appended only when every earlier step left errMsg empty;
			// otherwise the buffer carries the first error message.
			if(errMsg.toString().trim().equals(""))
				errMsg.append("Changes are saved successfully.");
			
		}
		catch (Exception e) 
		{
			// Covers parse and file-name failures; by then no changes have been written, since
			// saving comes after all edits.
			errMsg.append("Error in saving file. Please ckeck Error Log.");	
			Log.stackTraceLog(className, "updateXmlFile", "", "", "", e);
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Method used to save xml file with different name. OR if new XML is to be created, then also this function is called
	 *************************************************************/
	public void updateAsXmlFile(String strValue, String strjarname, String strjarNameAs, String fgValue, String defaultIgnoreGetterSetter, StringBuffer errMsg)
	{
		Log.debugLog(className, "updateAsXmlFile", "", "", "Method Started fileName = " + strjarname + " new fileName = " + strjarNameAs);
		
		// Copies strjarname to strjarNameAs when the names differ (an exact, case-sensitive test),
		// then edits only the copy. If the source is missing, the copy is not made and the parse
		// below fails unless a file with the new name already exists.
		try
		{
			//create new file from existing
			if(!strjarname.equals(strjarNameAs))
				createNewFileFromGivenFile(strjarname, strjarNameAs);
			else
				Log.debugLog(className, "updateAsXmlFile", "", "", "Both files are same so making changes in file = " + strjarname);
			
			//Now update it(new or existing specified by user)
			File inputFile = fileInFolder(profilePath, strjarNameAs);
			DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
			dbFactory.setCoalescing(true);
			dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
			// From here on the steps match updateXmlFile, applied to the target name, including
			// the getter/setter rewrite and the errMsg-gated whitelist and .fgp steps.
			Document doc = dBuilder.parse(inputFile);
			
			//---Update instrument value----------
			String arrStr[] = strValue.split("\\|");
			
			// Shares the carry-over behaviour of updateXmlFile: an entry with an unexpected field
			// count repeats the previous entry's change.
			String jarNameToUpdate = "", packageNameToUpdate = "", classNameToUpdate = "", methodNameToUpdate = "", instrumentValueToUpdate = "";
			
			for(int i=0 ; i < arrStr.length ; i++)
			{
				String innerStr[] = arrStr[i].split(",");
				
				if(innerStr.length == 2) //case when jar name
				{
					jarNameToUpdate = innerStr[0];
					instrumentValueToUpdate = innerStr[1];
					packageNameToUpdate = null;
					classNameToUpdate = null;
					methodNameToUpdate = null;
				}
				else if(innerStr.length == 3) //case when package name
				{
					jarNameToUpdate = innerStr[0];
					packageNameToUpdate = innerStr[1];
					instrumentValueToUpdate = innerStr[2];
					classNameToUpdate = null;
					methodNameToUpdate = null;
				}
				else if(innerStr.length == 4) //case when class name
				{
					jarNameToUpdate = innerStr[0];
					packageNameToUpdate = innerStr[1];
					classNameToUpdate = innerStr[2];
					instrumentValueToUpdate = innerStr[3];
					methodNameToUpdate = null;
				}
				else if(innerStr.length == 5) //case when method name
				{
					jarNameToUpdate = innerStr[0];
					packageNameToUpdate = innerStr[1];
					classNameToUpdate = innerStr[2];
					methodNameToUpdate = innerStr[3];
					instrumentValueToUpdate = innerStr[4];
				}
				
				Log.debugLog(className, "updateAsXmlFile", "", "", "going to update Instrumentation for jarName= " + jarNameToUpdate + " , pkgName = " + packageNameToUpdate + " , clsName = " +classNameToUpdate + " , methodName = " + methodNameToUpdate + " with value = " + instrumentValueToUpdate);
				
				//calling function to update instrument value
				changeValue(doc, jarNameToUpdate, packageNameToUpdate, classNameToUpdate, methodNameToUpdate, instrumentValueToUpdate );
			}
			
			//----code for functional group update.----------
			String arFunstrfg[] = fgValue.split("\\|");
			// Functional-group entries use the same comma layout, with the group name as the last
			// field.
			String jarNameToupdateFun = "", packageNameToupdateFun = "", classNameToupdateFun = "", methodNameToupdateFun = "", fgValueToUpdate = "";
		
			
			for(int i=0 ; i < arFunstrfg.length ; i++)
			{
				String innerStr[] = arFunstrfg[i].split(",");
				
				if(innerStr.length == 2) //case when jar name
				{
					jarNameToupdateFun = innerStr[0];
					fgValueToUpdate = innerStr[1];
					packageNameToupdateFun = null;
					classNameToupdateFun = null;
					methodNameToupdateFun = null;
				}
				else if(innerStr.length == 3) //case when package name
				{
					jarNameToupdateFun = innerStr[0];
					packageNameToupdateFun = innerStr[1];
					fgValueToUpdate = innerStr[2];
					classNameToupdateFun = null;
					methodNameToupdateFun = null;
				}
				else if(innerStr.length == 4) //case when class name
				{
					jarNameToupdateFun = innerStr[0];
					packageNameToupdateFun = innerStr[1];
					classNameToupdateFun = innerStr[2];
					fgValueToUpdate = innerStr[3];
					methodNameToupdateFun = null;
				}
				else if(innerStr.length == 5) //case when method name
				{
					jarNameToupdateFun = innerStr[0];
					packageNameToupdateFun = innerStr[1];
					classNameToupdateFun = innerStr[2];
					methodNameToupdateFun = innerStr[3];
					fgValueToUpdate = innerStr[4];
				}
				
				Log.debugLog(className, "updateAsXmlFile", "", "", "going to update funGrp for jarName= " + jarNameToupdateFun + " , pkgName = " + packageNameToupdateFun + " , clsName = " +classNameToupdateFun + " , methodName = " + methodNameToupdateFun + " with value = " + fgValueToUpdate);
				//calling function to update FunGroup value
				changeFunGrpValue(doc, jarNameToupdateFun, packageNameToupdateFun, classNameToupdateFun, methodNameToupdateFun, fgValueToUpdate );
			}
			 
			//Calling method to update getterSetter value
			ignoreGetterSetterMethods(doc,defaultIgnoreGetterSetter, errMsg );
			
			//calling function to save xml file
			saveUpdatedXMLFile(inputFile, doc, errMsg); 
			
			// The whitelist parse and .fgp file are built for the new name, so the original
			// profile's derived files are left untouched.
			if(errMsg.toString().trim().equals(""))
			  parseDocument(inputFile, errMsg);
			
			if(errMsg.toString().trim().equals("")) 
				createFGPfile(strjarNameAs,errMsg);
			
			if(errMsg.toString().trim().equals(""))	
				errMsg.append("Profile is created successfully.");
		}
		catch (Exception e) 
		{
			// The message differs from updateXmlFile's so the caller can tell a failed save-as
			// from a failed in-place update.
			errMsg.append("Error in saving profile. Please check Error log.");	
			Log.stackTraceLog(className, "updateAsXmlFile", "", "", "", e);
			e.printStackTrace();
		}
	}
	
	/**
	 * Method used to update instrumentation value.
	 *************************************************************/
	public void changeValue(Document doc, String strJarNameToUpdate, String strPackageNameToUpdate, String strClassNameToUpdate, String strMethodNameToUpdate ,String strValueToUpdate) throws Exception 
	{
		// Descends jar, package, class and method, matching trimmed names with equals, and stops
		// at the first level whose next name is null. Only the first instrument element below the
		// matched element is rewritten. Any exception is logged here and not passed on.
		try{
		Node node;
        // Jar elements are collected at any depth below the root element.
        NodeList nodes = doc.getDocumentElement().getElementsByTagName("jar");
        int n = nodes.getLength();
		// Set on the first match and tested after every nested loop, so the whole search ends
		// there. A later element with the same names keeps its old value.
		boolean valueUpdated = false;
	     	
			for (int s = 0; s < n; s++) 
	        {
				node = nodes.item(s);
 				if (node.getNodeType() == Node.ELEMENT_NODE) 
	            {
	                Element element = (Element) node;
	                
	                //-------------------*******to get the jar name*********-------------------------------
	                NodeList nlist = ((Element)element.getElementsByTagName("name").item(0)).getChildNodes();
	                String strJarName = nlist.item(0).getNodeValue().trim();
	                
	                // Jar-level update, for example ("a.jar", null, null, null, "no"). It relies
	                // on the jar's own instrument element coming before any package's in document
	                // order.
	                if(strPackageNameToUpdate == null && strJarName.equals(strJarNameToUpdate) )
	                {
	                	((Element)element.getElementsByTagName("instrument").item(0)).getChildNodes().item(0).setTextContent(strValueToUpdate);
	                	valueUpdated = true;
	                	break;
	                }
	                else if(strJarName.equals(strJarNameToUpdate))
	            	{
	            		//-----*******behaved as else here*********----------
	            		NodeList listOfPackages = element.getElementsByTagName("package");
	            		
	            		// Reached only when the jar name matches and a package name was given; the
	            		// package loop then looks for that package.
	            		for(int ips=0; ips < listOfPackages.getLength() ; ips++) 
            	        {
            	        	Node thirdNode = listOfPackages.item(ips);
            	        	if(thirdNode.getNodeType() == Node.ELEMENT_NODE)
            	            {
	            	        	Element elementPkg = (Element)thirdNode;
        	        			nlist = ((Element)elementPkg.getElementsByTagName("name").item(0)).getChildNodes();
        		                String strPackageName = nlist.item(0).getNodeValue().trim();
		              
		                		// Package-level update when no class name was given. The first
		                		// instrument below the package is its own only if it precedes the
		                		// classes.
		                		if(strClassNameToUpdate == null && strPackageName.equals(strPackageNameToUpdate) )
		                		{
		                			((Element)elementPkg.getElementsByTagName("instrument").item(0)).getChildNodes().item(0).setTextContent(strValueToUpdate);
		                			valueUpdated = true;
		                			break;
		                		}
		                		else if(strPackageName.equals(strPackageNameToUpdate))
		                    	{
		                			NodeList listOfClasses = elementPkg.getElementsByTagName("class");
		                			for(int icls=0; icls < listOfClasses.getLength() ; icls++) 
                	                {
		                				Node secondNode = listOfClasses.item(icls);
		                					if(secondNode.getNodeType() == Node.ELEMENT_NODE)
		                			        {
		                						Element elementClass = (Element)secondNode;
				                				nlist = ((Element)elementClass.getElementsByTagName("name").item(0)).getChildNodes();
				                		        String strClassName = nlist.item(0).getNodeValue().trim();
				                			
				                		        // Class-level update when no method name was given;
				                		        // otherwise the method loop below searches this
				                		        // class's methods.
				                		        if(strMethodNameToUpdate == null && strClassName.equals(strClassNameToUpdate) )
				                				{
				                					((Element)elementClass.getElementsByTagName("instrument").item(0)).getChildNodes().item(0).setTextContent(strValueToUpdate);
				                					valueUpdated = true;
				                					break;
				                				}
				                		        else if(strClassName.equals(strClassNameToUpdate))
				                		        {
				                		        	NodeList listOfMethods = elementClass.getElementsByTagName("method");
				                		        	for(int im=0; im < listOfMethods.getLength() ; im++) 
                	        				        {
				                		        		Node fourthNode = listOfMethods.item(im);
					                						
				                		        		// Method nodes are cast without a type check, since
				                		        		// getElementsByTagName returns only elements.
				                		        		Element elementMethod = (Element)fourthNode;
				                		        		nlist = ((Element)elementMethod.getElementsByTagName("name").item(0)).getChildNodes();
				                				        String strMethodName = nlist.item(0).getNodeValue().trim();
				                		        		// Method names are compared exactly after trimming,
				                		        		// so overloaded methods sharing a name are matched
				                		        		// only at the first one.
				                		        		if(strMethodName.equals(strMethodNameToUpdate) )
				                		        		{
					                						((Element)elementMethod.getElementsByTagName("instrument").item(0)).getChildNodes().item(0).setTextContent(strValueToUpdate);
					                						 valueUpdated = true;
					                						 break;
					                					}
				                		        	}
				                		        	// Each enclosing loop repeats this test to carry the
				                		        	// stop outward. Removing one would let the search go
				                		        	// on into later classes, packages or jars of the
				                		        	// same name.
				                		        	if(valueUpdated)
				                		        	   break;
				                		        	
				                		        }
				                		      
		                			        }
		                					if(valueUpdated)
		                						break;
	                	        	    }
		                    	}
            	            }
            	        	if(valueUpdated)
            	        	   break;
	            		}

	            	}	
	                
	                if(valueUpdated)
 					   break;
	                
		        }
			}
		}
		catch(Exception ex)
		{
			Log.stackTraceLog(className, "changeValue", "", "", "", ex);
		}
    }
	
	
	
	/**
	 * Method used to update functional group value.
	 *************************************************************/
	public void changeFunGrpValue(Document doc, String strJarNameToUpdate, String strPackageNameToUpdate, String strClassNameToUpdate, String strMethodNameToUpdate ,String funGrpValueToUpdate) throws Exception 
	{
		// Walks the tree like changeValue, but writes the functionalgroup text and creates the
		// element when it is missing. Exceptions are logged and not passed on.
		try{
		Node node;
        NodeList nodes = doc.getDocumentElement().getElementsByTagName("jar");
        int n = nodes.getLength();
		boolean valueUpdated = false;
	     	
			for (int s = 0; s < n; s++) 
	        {
				node = nodes.item(s);
 				if (node.getNodeType() == Node.ELEMENT_NODE) 
	            {
	                Element element = (Element) node;
	                
	                //-------------------*******to get the jar name*********-------------------------------
	                NodeList nlist = ((Element)element.getElementsByTagName("name").item(0)).getChildNodes();
	                String strJarName = nlist.item(0).getNodeValue().trim();
	                
	                // Jar-level change: an existing group's text is replaced, otherwise a new
	                // functionalgroup is appended as the jar's last child.
	                if(strPackageNameToUpdate == null && strJarName.equals(strJarNameToUpdate) )
	                {
	                	Element jarFunGr = (Element)element.getElementsByTagName("functionalgroup").item(0);
	                	if (jarFunGr == null)
						{
							Element funElem = doc.createElement("functionalgroup");
							funElem.setTextContent(funGrpValueToUpdate);
							element.appendChild(funElem);
						}
						else
						{
							// An existing but empty functionalgroup has no child node, so item(0)
							// is null and the resulting exception is only logged.
							jarFunGr.getChildNodes().item(0).setTextContent(funGrpValueToUpdate);
						}
	                	valueUpdated = true;
	                	break;
	                }
	                else if(strJarName.equals(strJarNameToUpdate))
	            	{
	            		//-----*******behaved as else here*********----------
	            		NodeList listOfPackages = element.getElementsByTagName("package");
	            		
	            		for(int ips=0; ips < listOfPackages.getLength() ; ips++) 
            	        {
            	        	Node thirdNode = listOfPackages.item(ips);
            	        	if(thirdNode.getNodeType() == Node.ELEMENT_NODE)
            	            {
	            	        	Element elementPkg = (Element)thirdNode;
        	        			nlist = ((Element)elementPkg.getElementsByTagName("name").item(0)).getChildNodes();
        		                String strPackageName = nlist.item(0).getNodeValue().trim();
		              
		                		if(strClassNameToUpdate == null && strPackageName.equals(strPackageNameToUpdate) )
		                		{
		                			
		                			Element PkgFunGr = (Element)elementPkg.getElementsByTagName("functionalgroup").item(0);
		                			if (PkgFunGr == null)
									{
		                				Element funElem = doc.createElement("functionalgroup");
										funElem.setTextContent(funGrpValueToUpdate);
										// A new group goes before the first instrument element
										// below the package. If there is none, insertBefore with a
										// null reference appends it at the end.
										elementPkg.insertBefore(funElem, elementPkg.getElementsByTagName("instrument").item(0));
									}
									else
									{
										PkgFunGr.getChildNodes().item(0).setTextContent(funGrpValueToUpdate);
									}
		                			valueUpdated = true;
		                			break;
		                		}
		                		else if(strPackageName.equals(strPackageNameToUpdate))
		                    	{
		                			NodeList listOfClasses = elementPkg.getElementsByTagName("class");
		                			for(int icls=0; icls < listOfClasses.getLength() ; icls++) 
                	                {
		                				Node secondNode = listOfClasses.item(icls);
		                					if(secondNode.getNodeType() == Node.ELEMENT_NODE)
		                			        {
		                						Element elementClass = (Element)secondNode;
				                				nlist = ((Element)elementClass.getElementsByTagName("name").item(0)).getChildNodes();
				                		        String strClassName = nlist.item(0).getNodeValue().trim();
				                			
				                		        if(strMethodNameToUpdate == null && strClassName.equals(strClassNameToUpdate) )
				                				{
				                		        	// Class-level branch, taken only when no method name
				                		        	// was given; it creates or overwrites the class's
				                		        	// functionalgroup as the package branch does.
				                		        	Element clsFunGr = (Element)elementClass.getElementsByTagName("functionalgroup").item(0);
				                		        	if (clsFunGr == null)
					     					{
				                		        		Element funElem = doc.createElement("functionalgroup");
					     						funElem.setTextContent(funGrpValueToUpdate);
					     						elementClass.insertBefore(funElem,elementClass.getElementsByTagName("instrument").item(0));
					     					}
					     					else
					     					{
					     						clsFunGr.getChildNodes().item(0).setTextContent(funGrpValueToUpdate);
					     					}
				                		        	valueUpdated = true;
				                				   break;
				                				}
				                		        else if(strClassName.equals(strClassNameToUpdate))
				                		        {
				                		        	NodeList listOfMethods = elementClass.getElementsByTagName("method");
				                		        	for(int im=0; im < listOfMethods.getLength() ; im++) 
                	        				        {
				                		        		Node fourthNode = listOfMethods.item(im);
					                						
				                		        		Element elementMethod = (Element)fourthNode;
				                		        		nlist = ((Element)elementMethod.getElementsByTagName("name").item(0)).getChildNodes();
				                				        String strMethodName = nlist.item(0).getNodeValue().trim();
				                		        		if(strMethodName.equals(strMethodNameToUpdate) )
				                		        		{
				                		        			// Method-level groups follow the same
				                		        			// create-or-overwrite rule, with the new element
				                		        			// placed before the method's first instrument
				                		        			// element.
				                		        			Element mthFunGr = (Element)elementMethod.getElementsByTagName("functionalgroup").item(0);
					                					
				                		        			if (mthFunGr == null)
						     							{
				                		        				Element funElem = doc.createElement("functionalgroup");
						     								funElem.setTextContent(funGrpValueToUpdate);
						     								elementMethod.insertBefore(funElem, elementMethod.getElementsByTagName("instrument").item(0));
						     							}
						     							else
						     							{
						     								mthFunGr.getChildNodes().item(0).setTextContent(funGrpValueToUpdate);
						     							}
					                						// The flag ends this method loop and, through the
					                						// checks in the outer loops, the whole search.
					                						valueUpdated = true;
					                						 break;
					                					}
				                		        	}
				                		        	if(valueUpdated)
				                		        	   break;
				                		        	
				                		        }
				                		      
		                			        }
		                					if(valueUpdated)
		                						break;
	                	        	    }
		                    	}
            	            }
            	        	if(valueUpdated)
            	        	   break;
	            		}

	            	}	
	                
	                if(valueUpdated)
 					   break;
	                
		        }
			}
		}
		catch(Exception ex)
		{
			Log.stackTraceLog(className, "changeValue", "", "", "", ex);
		}
    }
	
	
	
	
	
	/** 
	 * Method used to save changes in XML file.
	 *************************************************************/
	public void saveUpdatedXMLFile(File inputFile, Document doc, StringBuffer errMsg)
	{
		// Overwrites inputFile with the document serialized as indented XML in UTF-8. A failure
		// appends a message to errMsg, which makes the callers skip their later steps.
		Log.debugLog(className, "saveUpdatedXMLFile", "", "", "method start");
		
		try
		{
			TransformerFactory tFactory = TransformerFactory.newInstance();
			Transformer transformer = tFactory.newTransformer();
			// Indentation puts elements on separate lines, which the line-based readers
			// createFGPfile and removeJarsTagForWhiteList depend on.
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			StringWriter sw = new StringWriter();
			StreamResult result = new StreamResult(sw);
			DOMSource source = new DOMSource(doc);
			transformer.transform(source, result);
			// The whole document is serialized in memory first, so a transform error leaves the
			// file on disk unchanged.
			String xmlString = sw.toString();
			// Opening the FileOutputStream truncates the file at once; an error while writing
			// after this point can leave it partly written.
			OutputStreamWriter fw = new OutputStreamWriter(new FileOutputStream(inputFile), StandardCharsets.UTF_8);
			BufferedWriter bw = new BufferedWriter(fw);
			bw.write(xmlString);
			bw.flush();
			bw.close();
		}
		catch(Exception ex)
		{
			// The error is logged and reported through errMsg, not thrown, so callers must test
			// errMsg to learn whether the save worked.
			Log.stackTraceLog(className, "saveUpdatedXMLFile", "", "", "", ex);
			errMsg.append("Error in saving file. Please check Error log.");
			ex.printStackTrace();
		}
		Log.debugLog(className, "saveUpdatedXMLFile", "", "", "method end");
	}
	
	public void createWhiteListFile(String fileName, StringBuffer errMsg)
	{
		// Makes the pruned whitelist copy of a profile: extract_xml drops every method judged not
		// instrumented, and every class or package left with none. The result goes to
		// whiteListPath under the same name, jar lines are stripped, and two line breaks are
		// appended.
		Log.debugLog(className, "createWhiteListFile", "", "", "method start");
		
		try
		{	
			// No coalescing here, unlike the update methods, so extract_xml reads the first child
			// of each instrument element as the value.
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document document = builder.parse(fileInFolder(profilePath, fileName));
			document.getDocumentElement().normalize();
			
			NodeList jarList = document.getElementsByTagName("jar");
			// Jar nodes themselves are kept; pruning starts at their direct package children, with
			// no inherited values yet.
			for( int i=0; i < jarList.getLength(); i++) {
				Node jarNode = jarList.item(i);
				extract_xml(jarNode, "package", null, null);
			}
			
			document.normalize();
			DOMSource domSource = new DOMSource(document);
			// The .whitelist folder is not created here, and the transform fails if it is missing.
			// writeBufferValuetoXmlFile is the method here that creates it.
			File whiteListFile = fileInFolder(whiteListPath, fileName);
			StreamResult streamResult = new StreamResult(whiteListFile);
			
			// No indent property is set, so the output line layout comes from the whitespace text
			// nodes kept from the source file, which removeJarsTagForWhiteList reads line by line.
			Transformer tran = TransformerFactory.newInstance().newTransformer();
			tran.transform(domSource, streamResult);
			
			// Rewrites the whitelist file without the jar wrapper lines before the trailing line
			// breaks are added.
			removeJarsTagForWhiteList(whiteListFile);
			
			//create empty space at end of file
		   	  FileWriter strWriter = new FileWriter(whiteListFile, true);
		      // Opened in append mode, so the line breaks go after the transformed content rather
		      // than replacing it.
		      BufferedWriter bufferedWriter = new BufferedWriter(strWriter);
		      bufferedWriter.newLine();
		      bufferedWriter.write("\n");
		      bufferedWriter.close();
		     
		}
		catch (SAXParseException spe) 
		{
		      // Error generated by the parser
		      System.out.println("** Parsing error, line " + spe.getLineNumber() + ", uri " + spe.getSystemId());
		      // This catch must come before SAXException, its superclass, or the later clause
		      // would make it unreachable and the class would not compile.
		      Log.stackTraceLog(className, "createWhiteListFile", "", "", "", spe);
		      errMsg.append("Error in creating whitelist. Please check error log.");
		      
		} catch (SAXException sxe) 
		{
		      // Error generated by this application
		      Exception x = sxe.getException();
		      ((x == null) ? sxe : x).printStackTrace();
		      // Other SAX errors are logged with their stack trace, and the same message goes to
		      // errMsg.
		      Log.stackTraceLog(className, "createWhiteListFile", "", "", "", sxe);
		      errMsg.append("Error in creating whitelist. Please check error log.");

		} catch (Throwable t) 
		{
		      // Catches everything else, including a rejected file name from fileInFolder, a
		      // missing instrument element and transformer errors; only the message is logged.
		      t.printStackTrace();
		      Log.errorLog(className, "createWhiteListFile", "", "", t.getMessage());
		      errMsg.append("Error in creating whitelist. Please check error log.");
		}	
	}
	
	private int extract_xml(Node rootNode, String nodeToFind, String packageInstr, String classInstr) {
		
		// Scans rootNode's direct children named nodeToFind, compared without case, and returns
		// how many method elements were kept beneath them. Packages recurse into classes and
		// classes into methods, passing package and class instrument values down. A package or
		// class with no kept method is removed from the document.
		int totalTags = 0;
		int packageTags = 0;
		Node childNode = null;
		// getChildNodes is live, so removing a child shifts later ones down; the decrements of
		// childLen and i below keep the loop on the next unvisited node.
		NodeList children = rootNode.getChildNodes();		
		int childLen = children.getLength();
		int innerTagCount = 0;
		int retValue = 0;
		
		if (childLen > 0 ) {
			for(int i=0; i < childLen; i++) {
				
				// Reset for each child, so a method matching none of the rules below is removed.
				retValue = 0;
				childNode = children.item(i);
				if( childNode.getNodeType() == Node.ELEMENT_NODE && nodeToFind.equalsIgnoreCase(childNode.getNodeName())) {
					
					// Maps each level to the element searched one level down; a method gets ""
					// because it is never recursed into.
					String innerNode = nodeToFind.equalsIgnoreCase("package") ? "class" : (
							nodeToFind.equalsIgnoreCase("class") ? "method" : "");
					
					// The first instrument element below the child, trimmed. If the child has
					// none, the null cast throws and createWhiteListFile's catch for Throwable
					// handles it.
					String tagInstr = ((Element)((Element)childNode).getElementsByTagName("instrument").item(0)).getChildNodes().item(0).getNodeValue().trim();
					
					if (nodeToFind.equalsIgnoreCase("package")) {
						
						// The package's own value becomes packageInstr for its classes and
						// methods; classInstr is filled in one level down.
						packageTags = extract_xml(childNode, innerNode, tagInstr, null);
						totalTags = totalTags + packageTags;
						
						// A package that keeps no method is dropped, so empty packages never reach
						// the whitelist.
						if (packageTags == 0) {
							//remove package from the xml document
							childNode.getParentNode().removeChild(childNode);
							// Steps the index back so the child that moved into position i is not
							// skipped.
							childLen--;
							i--;
						}
						
					}else if (nodeToFind.equalsIgnoreCase("class")) {
						
						// The class passes on the package value it received plus its own value as
						// classInstr.
						innerTagCount = extract_xml(childNode, innerNode, packageInstr, tagInstr);
						totalTags = totalTags + innerTagCount;
						
						if (innerTagCount == 0) {
							//remove class from the tree
							childNode.getParentNode().removeChild(childNode);
							childLen--;
							i--;
						}
						
					}else if (nodeToFind.equalsIgnoreCase("method")) {
						
						// The first matching rule wins: a NEVER or ALWAYS on the method, then
						// class, then package; then the method's own No or Yes; then inherit
						// combinations. For example, package "no", class "yes" and method
						// "inherit" reaches the class Yes plus Inherit rule and the method is
						// kept.
						if (tagInstr.equalsIgnoreCase("NEVER"))
							retValue = 0;
						else if (tagInstr.equalsIgnoreCase("ALWAYS"))
							retValue = 1;
						else if (classInstr.equalsIgnoreCase("NEVER"))
							retValue = 0;
						else if (classInstr.equalsIgnoreCase("ALWAYS"))
							retValue = 1;
						else if (packageInstr.equalsIgnoreCase("NEVER"))
							retValue = 0;
						else if (packageInstr.equalsIgnoreCase("ALWAYS"))
							retValue = 1;	
						else if (tagInstr.equalsIgnoreCase("No"))
							retValue = 0;
						else if (tagInstr.equalsIgnoreCase("Yes"))
							retValue = 1;
						else if (classInstr.equalsIgnoreCase("No") && tagInstr.equalsIgnoreCase("Inherit"))
							retValue = 0;
						else if (classInstr.equalsIgnoreCase("Yes") && tagInstr.equalsIgnoreCase("Inherit"))
							retValue = 1;
						else if (packageInstr.equalsIgnoreCase("Yes") && classInstr.equalsIgnoreCase("Inherit"))
							retValue = 1;
						else if (packageInstr.equalsIgnoreCase("No") && classInstr.equalsIgnoreCase("Inherit"))
							retValue = 0;
						
						// Kept methods add one to the count that lets their class and package
						// survive.
						if (retValue == 0) {
							//remove method from the xml document
							childNode.getParentNode().removeChild(childNode);
							childLen--;
							i--;
						}else 
							totalTags++;
						
					}
				}
			}
		}
		
		// Sum of kept methods below rootNode; zero makes the caller remove rootNode itself.
		return totalTags;
	}
		
	
	private void createFGPfile(String fileName, StringBuffer errMsg) {

		// Builds the .fgp file by reading the whitelist copy as plain text, one line at a time. It
		// tracks whether the current line lies in a package, class or method block from opening
		// tags on their own lines. Each functionalgroup other than "NA" becomes a line
		// "group,qualified.name", for example "G2,com.x.Foo.run".
		Log.debugLog(className, "createFGPfile", "", "", "Method called");
		
		// The .fgp name replaces everything from the last dot, for example "prof.xml" gives
		// "prof.fgp". A name without a dot makes substring throw, which the catch reports in
		// errMsg.
		try {

			// FGP file
			String fgpFileName = fileName.substring(0, fileName.lastIndexOf(".")) + ".fgp";
			
			// The .fgp file is opened and truncated before the whitelist is read, so a failed read
			// leaves an empty or partial .fgp.
			FileWriter fileWriter = new FileWriter(fileInFolder(whiteListPath, "/" + fgpFileName));
			BufferedWriter bufferedWriter = new BufferedWriter(fileWriter);

			// read the whitelist file
			final InputStream inputStream = new FileInputStream(fileInFolder(whiteListPath, "/" + fileName));
			// Requires the whitelist to hold one element per line, with each name line before the
			// functionalgroup line of the same element.
			BufferedReader br = new BufferedReader(new InputStreamReader(inputStream));
			String readLine = null;
			String line = null;

			String pkgName = "";
			String clsName = "";
			String mthName = "";
			boolean pkgBlock = false;
			boolean clsBlock = false;
			boolean mthBlock = false;

			// Blank lines are skipped; all other lines go through the three block checks in order.
			while ((readLine = br.readLine()) != null) {
				line = readLine;

				if (line.trim().equals(""))
					continue;

				// A block stays active until another opening tag switches mode; closing tags do
				// not end it. A "<class>" line seen in package mode passes through here
				// harmlessly, then switches to class mode below.
				if (line.trim().equals("<package>") || pkgBlock) 
				{
					pkgBlock = true;
					clsBlock = mthBlock = false;

					if (line.trim().startsWith("<name>")) {
						// The name is the text between the first "<name>" and the last "</name>"
						// on the line. It is kept until the next name line of the same level.
						pkgName = line.substring(line.indexOf("<name>") + "<name>".length(), line.lastIndexOf("</name>"));
					}

					if (line.trim().startsWith("<functionalgroup>")) {
						String funGrpName = line.substring(line.indexOf("<functionalgroup>") + "<functionalgroup>".length(), line.lastIndexOf("</functionalgroup>"));
						// Skipping "NA" groups with continue is safe, since only one block is
						// active per line.
						if (funGrpName.trim().equals("NA"))
							continue;
						else 
						  bufferedWriter.write(funGrpName + "," + pkgName + "\n");

					}
				}
				// Class groups are written as package.class, using the name of the package block
				// read most recently.
				if (line.trim().equals("<class>") || clsBlock) 
				{
					clsBlock = true;
					pkgBlock = mthBlock = false;

					if (line.trim().startsWith("<name>")) {
						clsName = line.substring(line.indexOf("<name>") + "<name>".length(), line.lastIndexOf("</name>"));
					}

					if (line.trim().startsWith("<functionalgroup>")) {
						String funGrpName = line.substring(line.indexOf("<functionalgroup>") + "<functionalgroup>".length(), line.lastIndexOf("</functionalgroup>"));
						if (funGrpName.trim().equals("NA")) 
							continue;
						else 
						  bufferedWriter.write(funGrpName + "," + pkgName + "." + clsName + "\n");
					}
				}
				// Method groups are qualified with the most recent package and class names, for
				// example "G2,com.x.Foo.run".
				if (line.trim().equals("<method>") || mthBlock) 
				{
					mthBlock = true;
					pkgBlock = clsBlock = false;

					if (line.trim().startsWith("<name>")) {
						mthName = line.substring(line.indexOf("<name>") + "<name>".length(), line.lastIndexOf("</name>"));
					}

					if (line.trim().startsWith("<functionalgroup>")) {
						String funGrpName = line.substring(line.indexOf("<functionalgroup>") + "<functionalgroup>".length(), line.lastIndexOf("</functionalgroup>"));
						if (funGrpName.trim().equals("NA")) 
							continue;
						else 
						   bufferedWriter.write(funGrpName + "," + pkgName + "." + clsName + "." + mthName + "\n");
					}
				}

			}
			
			// Ends the file with two line breaks, matching the whitelist file's trailing blank
			// lines.
			bufferedWriter.newLine();
			bufferedWriter.write("\n");
			
			br.close();
			bufferedWriter.close();
			fileWriter.close();			

		} catch (Exception e) {
			Log.stackTraceLog(className, "createFGPfile", "", "", "", e);
			errMsg.append("Error in creating fgp file. Please check error log.");
		}
	}
	
	
	private void removeJarsTagForWhiteList(File file)
	{
		// Rewrites the file through a ".tmp" sibling. It drops each "<jar>" line together with the
		// line right after it, whatever that holds, and also drops "</jar>" lines and blank lines.
		// Every other line is copied unchanged.
		Log.debugLog(className, "removeJarsTagForWhiteList", "", "", "method called");
			
		try
		{
			// Reader and writer use the platform default charset and line separator.
			BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
			File tempFile = new File(file.getAbsolutePath() + ".tmp");
			PrintWriter pw = new PrintWriter(new FileWriter(tempFile));
		
			String readLine = "";
			String line = "";
			
			while((readLine = br.readLine()) != null ) 
			{
				line = readLine;
				// Matching is on the trimmed line, so the tags must stand alone on their lines, as
				// the transformed whitelist writes them.
				if (line.trim().equals("<jar>")) {
					// Reads and discards one more line; if "<jar>" is the last line this returns
					// null and the outer loop then ends normally.
					br.readLine(); //skip the line after <jar>
					continue;
				}else if (line.trim().equals("</jar>") ||
						line.trim().equals("")){
					continue;
				}
				// Flushed after every line, so an exception part way through leaves the lines
				// already copied in the .tmp file.
				pw.println(line);
				pw.flush();
			}
			
			br.close();
			pw.close();
			
			// The original must be deleted before the rename, since renameTo may refuse to replace
			// an existing file on some platforms.
			file.delete();
			tempFile.renameTo(file);
		}
		catch(Exception ex)
		{
			Log.stackTraceLog(className, "removeJarsTagForWhiteList", "", "", "Exception:- ", ex);
		}	
	}
	
	/**
	 * Method used to get list of all files in profile folder, directories are excluded
	 * *************************************************************/
	public ArrayList<String> getListOfXMLFile()
	{
		// Returns the names of all plain files in profilePath, whatever their extension, sorted
		// without regard to case. A missing folder gives an empty list.
		Log.debugLog(className, "getListOfXMLFile", "", "", "Method called.");
		
		ArrayList<String> fileList = new ArrayList<String>();
		
		try
		{
			String parentDrc = NDReadAndUpdateXML.profilePath;
		    File folder = new File(parentDrc);
		   
		    // File.list returns null when the folder is missing or unreadable; the loop then
		    // throws and the catch leaves fileList empty.
		    String files[] = folder.list();
		    
		    for (int i=0; i<files.length; i++)
		    {
		        File f = new File(parentDrc, files[i]);
		        if(f.isFile() )
		        {
		        	String str = files[i].toString();
		            fileList.add(str);
		            Log.debugLog(className, "getListOfXMLFile", "", "", "file " + str + " added to list");
		        }
		      }
		}
		catch(Exception ex)
		{
			Log.stackTraceLog(className, "getListOfXMLFile", "", "", "Exception - ", ex);
		}
		
		// Sorting happens outside the try, so a partly filled list is still returned in order.
		Collections.sort(fileList, String.CASE_INSENSITIVE_ORDER);
		return fileList;
	}
	
	
	
	/**
	 * Method used to append server details in nd.conf file
	 ************************************************************/
	public void appendServerDetailToConfFile(String agentName, String machineName, String portNumber, String xmlFileName)
	{
		// Appends one five-field line to nd.conf: keyword, agent, machine, port, and the whitelist
		// path of the profile. For example ("app1", "host1", "7892", "p.xml") ends in
		// ".whitelist/p.xml". The readers split on single spaces, so an argument containing a
		// space shifts the later fields.
		BufferedWriter bw = null;
		FileWriter fw = null;
		try
		{
			// Append mode keeps existing entries; FileWriter creates a missing file but not
			// missing directories.
			fw = new FileWriter( workPath + "/lps/conf/nd.conf" , true);
			bw = new BufferedWriter(fw);
			String strPgm = "ND_BCI_AGENT " + agentName + " " + machineName + " " + portNumber + " "+ whiteListPath + xmlFileName;
			bw.write(strPgm + "\n");
			bw.close();
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			Log.errorLog(className, "appendServerDetailToConfFile", "", "", "Error: " + ex.getMessage());
		}
	}

	
	
	/**
	 * Method used to delete xml file/profile from conf folder.
	 ************************************************************/
	public void deleteProfiles(String[] profileNames)
	{
		// For each profile name, deletes the profile and its whitelist copy and drops every
		// nd.conf agent line that points at it. Then nd.conf is rewritten through a ".tmp" file.
		// All other lines are kept but trimmed, because readFileWithOutIngnor trims them.
		Vector<String> vec = null;
		
		try
		{
		//------------ DELETE FROM CONF FILE THAT MAPPS AGENT NAME TO PROFILE--------------
		vec = readFileWithOutIngnor (workPath+"/lps/conf/nd.conf");
		
		for(int j =0 ;  j < profileNames.length ; j++)
		{
			// A name that resolves outside the folder throws here. The catch then skips the
			// remaining names and nd.conf is not rewritten.
			File instrProf = fileInFolder(profilePath, profileNames[j]);
			// The results of delete are not checked, so names with no file are passed over without
			// error.
			instrProf.delete();
			
			File whiteListProf = fileInFolder(whiteListPath, profileNames[j]);
			whiteListProf.delete();
			
			// The vector is null when nd.conf is missing; nd.conf is then left alone, but the
			// files are still deleted.
			if(vec != null)
  			   deleteFromVector(vec,profileNames[j]);     //recursive function implemented to remove proper match
		}
		
		//------------ DELETE FROM CONF FILE THAT MAPPS AGENT NAME TO PROFILE--------------
		File f1 = new File(workPath+"/lps/conf/nd.conf");
		// Returns before any write when nd.conf is missing, so no new nd.conf is created.
		if(!f1.isFile())
		{
			Log.debugLog(className, "deleteSeverDetailFromConfFile", "", "", "nd.conf file does not exist.");
			return ;
		}
		// The kept lines are written to a sibling ".tmp" file first, so nd.conf is replaced only
		// after that copy is complete.
		File f2 = new File(f1.getAbsolutePath()+ ".tmp");
		PrintWriter pw = new PrintWriter(new FileWriter(f2));
		
		for(int i=0; i<vec.size();i++)
		{
			pw.println(vec.get(i));
			pw.flush();
		}
		pw.close();
		 if (f1.delete()) 
		 {
			if (!f2.renameTo(f1)) {
				Log.debugLog(className, "deleteSeverDetailFromConfFile", "", "", "ERROR - could not renamed to nd.conf file");}
		 }
		 else
		 {
		    Log.debugLog(className, "deleteSeverDetailFromConfFile", "", "", "ERROR - could not delete the nd.conf file");
		 }
		
		}
		catch(Exception ex)
		{
			Log.stackTraceLog(className, "deleteProfiles", "", "", "", ex);
		}
	}
	
	
	
	private void deleteFromVector(Vector<String> vec , String profName)
	{
		// Removes each ND_BCI_AGENT line whose fifth space-separated field, after its last '/',
		// equals profName. Removing at p shifts the next line into p and p++ then skips it, so the
		// method repeats until a pass removes nothing. For example, matches at 3 and 4 take three
		// passes.
		boolean foundInVector = false;
		
		for(int p=0; p<vec.size() ;p++)
		{
		  if(vec.get(p).toString().startsWith("ND_BCI_AGENT"))
		  {
			  String str = vec.get(p).toString();
			  // Splits on single spaces; a line with fewer than five fields throws an
			  // ArrayIndexOutOfBoundsException, which deleteProfiles catches.
			  String strarr[] = str.split(" ");
			  String path = strarr[4];
			  // Keeps only the file name, so the comparison does not depend on which folder was
			  // written into the line.
			  path = path.substring(path.lastIndexOf("/")+1,path.length());
			  
			if(path.equals(profName))
			{
				foundInVector = true;
				vec.removeElementAt(p);
			}
		  }
		}
		
		// Calls itself again only after a pass that removed something, so the calls stop once a
		// pass removes nothing.
		if(foundInVector)
			deleteFromVector(vec, profName);
		
	}
	 
	/**
	 * Method used to update nd.conf file when profile info is updated.
	 **************************************************************/
	public void updateNdConfFile(String newAgentNameToUpdate, String newIPToUpdate, String newProfileFile, StringBuffer errMsg)
	{
		// Replaces only the first line that starts with "ND_BCI_AGENT " followed by
		// newAgentNameToUpdate and a space, so agent "app" does not match a line for "app2". The
		// new line is the keyword, newIPToUpdate verbatim, and the whitelist path of
		// newProfileFile. All lines are written back trimmed, and any exception's message is
		// appended to errMsg.
		Vector<String> vec = null;
		
		try
		{
			// Every line is kept, so comments and other entries survive the rewrite; a missing
			// nd.conf gives null and the loop below is skipped.
			vec = readFileWithOutIngnor (workPath+"/lps/conf/nd.conf");
			
			for(int i=0 ; vec != null && i < vec.size() ; i++)
			{
				if(vec.get(i).toString().startsWith("ND_BCI_AGENT "+newAgentNameToUpdate+" "))
				{
					vec.remove(i);
					// newIPToUpdate is inserted as it stands. To keep the five fields that
					// getAddedServerList and deleteFromVector read, it must hold agent, machine
					// and port separated by single spaces.
					vec.add(i,"ND_BCI_AGENT "+newIPToUpdate+" "+whiteListPath+newProfileFile);
					break;
				}
			}
			
			//write into the file
			File f1 = new File(workPath+"/lps/conf/nd.conf");
			// Reached with a null vector when nd.conf is missing, so this early return comes
			// before the vector is used.
			if(!f1.isFile())
			{
				errMsg.append("ERROR: nd.conf file not present.");
				Log.debugLog(className, "deleteSeverDetailFromConfFile", "", "", "nd.conf file does not exist.");
				return ;
			}
			File f2 = new File(f1.getAbsolutePath()+ ".tmp");
			BufferedReader br = new BufferedReader(new FileReader(f1));
			PrintWriter pw = new PrintWriter(new FileWriter(f2));
			
			// The whole file is rebuilt from the vector, replacing at most the one agent line
			// found above.
			for(int i=0; i<vec.size();i++)
			{
				pw.println(vec.get(i));
				pw.flush();
			}
			pw.close();
			br.close();
			
			 // The .tmp copy replaces nd.conf only after the original has been deleted; if that
			 // delete fails, an error goes to errMsg and the method returns.
			 if (f1.delete()) 
			 {
				if (!f2.renameTo(f1)) {
					Log.debugLog(className, "deleteSeverDetailFromConfFile", "", "", "ERROR - could not renamed to nd.conf file");}
			 }
			 else
			 {
				 errMsg.append("Some error has occured in updating conf file.");
			     Log.debugLog(className, "deleteSeverDetailFromConfFile", "", "", "ERROR - could not delete the nd.conf file");
			     return ;
			 }
			
			 	errMsg.append("Application updated successfully.");
				
		}
		catch(Exception ex)
		{
			Log.stackTraceLog(className, "updateNdConfFile", "", "", "", ex);
			errMsg.append(ex.getMessage());
		}
	}
	
	
	
	//get added servers from conf file
	public String[][] getAddedServerList()
	{ 
		// Returns null when nd.conf is missing or unreadable. Otherwise each agent line becomes
		// {agent, machine, port, profile file}, for example "ND_BCI_AGENT app1 host1 7892
		// /w/instrprof/.whitelist/p.xml" gives {"app1","host1","7892","p.xml"}.
		String[][] stringarr = null;
		// Only trimmed lines starting with ND_BCI_AGENT are returned, so comments and other
		// settings do not become rows.
		Vector<String> vec = readFileInVector (workPath+"/lps/conf/nd.conf");
		
		if(vec != null)
		{
			stringarr = new String[vec.size()][4];
			String path = "";
			int index;
			
			for(int i=0; i<vec.size() ;i++)
			{
				String str = vec.get(i).toString();
				String arrStr[] = str.split(" ");
				
				// Index 0 holds the keyword and is skipped. A line with fewer than five fields
				// throws here, and the exception leaves this method uncaught.
				stringarr[i][0] = arrStr[1];
				stringarr[i][1] = arrStr[2];
				stringarr[i][2] = arrStr[3];
				
				path = arrStr[4];
				index = path.lastIndexOf("/");
				
				stringarr[i][3] = path.substring( index+1 ,path.length());
			}
			
		}
		
		return stringarr;
	}
	
	
	public static Vector readFileInVector(String strFileName) 
	{
		 // Returns trimmed lines that start with ND_BCI_AGENT, skipping blank and '#' lines; null
		 // means the file is missing or could not be read.
		 Log.debugLog(className, "readFileInVector", "", "", "Method called. File Name = " + strFileName);
		
		 try 
		 {
	        String strLine = "";
	        Vector<String> vAgentPort = new Vector<>();
	         
	        File cavPgmFile = new File(strFileName);
	        if(!cavPgmFile.exists()) 
	       	{  
	      	  Log.debugLog(className, "readFileInVector", "", "", "File " + strFileName + " does not exist.");
	          return null; 
	        }
	 	   
	        FileInputStream fstream = new FileInputStream(strFileName);
	        BufferedReader br = new BufferedReader(new InputStreamReader(fstream));
	 
	        // keep only ND_BCI_AGENT lines
	        while ((strLine = br.readLine()) != null)   
	        {
	        	// Trimming first lets indented comments and entries be recognised by their first
	        	// character.
	        	strLine = strLine.trim();
	        	if(strLine.length() == 0)
	        	{
	        		continue;
	        	}
	        	else if((strLine.startsWith("#")))
	        	{
	        		continue;
	        	}
	        	else if(strLine.startsWith("ND_BCI_AGENT"))
	        	{
	        		 // Any line starting with the keyword is kept, including ones whose later
	        		 // fields are malformed.
	        		 Log.debugLog(className, "readFileInVector", "", "", "Adding line in vector. Line = " + strLine);
	        		 vAgentPort.add(strLine);
	        	}
	        }
	 
	        //Close the input stream
	        br.close();
	        fstream.close();
	        return vAgentPort;
		}
		catch (Exception ex) 
		{
			Log.stackTraceLog(className, "readFileInVector", "", "", "Exception - ", ex);
			return null;
		}
    }


	
	/**
	 * Method used to delete the given server detail rows from nd.conf file.
	 **************************************************************/
	public void deleteSeverDetailFromConfFile(Vector vec )
	{
		// For each entry of vec, removes the first line of nd.conf equal to it trimmed; entries not found
		// are only logged. The result goes to "nd.conf.tmp", then the original is deleted and the
		// copy renamed over it. If the delete fails, the original stays and the .tmp copy remains.
		Log.debugLog(className, "deleteSeverDetailFromConfFile", "", "", "Method called.");
		try
		{
			File f1 = new File(workPath+"/lps/conf/nd.conf");
			// Holds the lines exactly as read, untrimmed, so a line with leading or trailing
			// spaces in nd.conf never equals a trimmed row and is not removed.
			Vector<String> vNew = new Vector<String>();
			if(!f1.isFile())
			{
				Log.debugLog(className, "deleteSeverDetailFromConfFile", "", "", "nd.conf file does not exist.");
				return ;
			}
			File f2 = new File(f1.getAbsolutePath()+ ".tmp");
			BufferedReader br = new BufferedReader(new FileReader(f1));
			PrintWriter pw = new PrintWriter(new FileWriter(f2));
			
			String strLine = "";
			while ((strLine = br.readLine()) != null)   
			{
				// The whole file is loaded before any removal, so rows can be removed in any
				// order.
				vNew.add(strLine);
			}
			
	        String row = "";
			for(int i=0; i<vec.size();i++)
			{
				row = vec.get(i).toString();
				Log.debugLog(className, "deleteSeverDetailFromConfFile", "", "", "Going to delete row = " + row);
				if(!vNew.contains(row.trim()))
				{
					Log.debugLog(className, "deleteSeverDetailFromConfFile", "", "", "ERROR - " + row + " Not found in nd.conf file");
				}
				else
				{
					vNew.remove(row.trim());
					Log.debugLog(className, "deleteSeverDetailFromConfFile", "", "", row + " deleted");
				}
			}
			
			for(int i=0; i<vNew.size();i++)
			{
				pw.println(vNew.get(i));
				pw.flush();
			}
			pw.close();
			br.close();
			
			 if (f1.delete()) 
			 {
				if (!f2.renameTo(f1)) {
					Log.debugLog(className, "deleteSeverDetailFromConfFile", "", "", "ERROR - could not renamed to nd.conf file");}
			 }
			 else
			 {
			    Log.debugLog(className, "deleteSeverDetailFromConfFile", "", "", "ERROR - could not delete the nd.conf file");
			 }
		}
		catch (FileNotFoundException e) 
 	    {
	 	    e.printStackTrace();
        }
		catch (IOException e)
        {
            e.printStackTrace();
        }
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	
 
	
	/**
	 * Description - This function is used to write user added browse source code path to history.txt file
	 **************************************************************/
	public boolean writeAddedBrowsePathToHistory(String str)
	{
		// Appends str plus a newline to history.txt, first creating its folder and a header line
		// if the file is missing. Rows are expected as server|path|profile, for example
		// "srv1|/src/app|p.xml", because getAddedBrowsePath splits on '|'. Returns true only if
		// the append succeeded.
		Log.debugLog(className, "writeAddedBrowsePathToHistory", "", "", "method start");
		Log.debugLog(className, "writeAddedBrowsePathToHistory", "", "", "input string = "+ str);
		
		boolean bReturn = false;
		
		try
		{
			File file = new File(workPath+"/lps/conf/download/nd_appsrc/history.txt");
			
			if(!file.isFile())
			{
				Log.debugLog(className, "writeAddedBrowsePathToHistory", "", "", "history.txt file does not exist.");
				
				String dirPath = workPath+"/lps/conf/download/nd_appsrc/";
		        File flDir = new File(dirPath);
		        if(!flDir.exists()) 
		        {
		        	// If mkdirs fails, the FileWriter below throws and the method returns false.
		        	if(flDir.mkdirs())
		        	    Log.debugLog(className, "writeAddedBrowsePathToHistory", "", "", "dir "+ dirPath+ " created.");
		        }
		        
				PrintWriter pw = new PrintWriter(new FileWriter(file));
				// The header starts with '#', so readFileInVectorTemp skips it and it never
				// becomes a row.
				pw.println("#ServerName|SourcePath|ProfileName");
				pw.flush();
				pw.close();
			}
			
			//write str to file
			FileWriter fileWriter = new FileWriter(workPath+"/lps/conf/download/nd_appsrc/history.txt",true);
		    // Append mode keeps earlier rows; the row is written with no check for duplicates.
		    BufferedWriter bufferedWriter = new BufferedWriter(fileWriter);
		    bufferedWriter.write(str+"\n");
		    bufferedWriter.close();
		    
			bReturn = true;
		}
		catch (Exception e)
		{
			bReturn = false;
			Log.stackTraceLog(className, "writeAddedBrowsePathToHistory", "", "", "", e);
		}
		
		return bReturn;
	}

	
	
	/**
	 * Description - This function is used to retrieve Added Browse Source Code Path History list
	 **************************************************************/
	public String[][] getAddedBrowsePath()
	{ 
		// Returns null when history.txt is missing. Each row is the '|' split of one history line,
		// so its length follows the line, not the three slots allocated.
		Log.debugLog(className, "getAddedBrowsePath", "", "", "method start");
		
		String[][] str = null;
		
		try
		{
			// A missing file gives null, but the call still creates the history folder for later
			// writes.
			Vector<String> vec = readFileInVectorTemp (workPath+"/lps/conf/download/nd_appsrc/history.txt");
			
			if(vec != null)
			{
				str = new String[vec.size()][3];
				for(int i=0; i<vec.size() ;i++)
				{
					Log.debugLog(className, "getAddedBrowsePath", "", "", vec.get(i) + "");
					// For example "srv1|/src/app|p.xml" gives three entries, while "srv1|/src"
					// gives two.
					String arrStr[] = vec.get(i).toString().split("\\|");
					// Replaces the preallocated row with the split array, so rows of differing
					// lengths are possible.
					str[i] = arrStr;
				}
			}
		}
		catch(Exception ex)
		{
			Log.errorLog(className, "getAddedBrowsePath", "", "", ex.getMessage());
		}
		
		return str;
	}
	
	
	public static Vector readFileInVectorTemp(String strFileName) 
	{
		 // Keeps every trimmed line that is neither blank nor starts with '#'. When the file is
		 // missing, it creates the parent folder and returns null.
		 Log.debugLog(className, "readFileInVector", "", "", "Method called. File Name = " + strFileName);
		
		 try 
		 {
	        String strLine = "";
	        Vector<String> vAgentPort = new Vector<>();
	        
	        File cavPgmFile = new File(strFileName);
	         
	        if(!cavPgmFile.exists()) 
	       	{  
	      	  Log.debugLog(className, "readFileInVector", "", "", "File " + strFileName + " does not exist.");
	      	  
	      	  // The folder is the text before the last '/'. A name with no '/' makes substring
	      	  // throw, and the catch returns null.
	      	  String dirPath = strFileName.substring(0, strFileName.lastIndexOf("/"));
		      File flDir = new File(dirPath);
		      if (!flDir.exists()) 
		      {
		        if(flDir.mkdirs())
		        	Log.debugLog(className, "readFileInVector", "", "", "dir "+ dirPath+ " created.");
		      }

	          // Returns null even after creating the folder, so callers treat a missing file and
	          // an unreadable one the same.
	          return null; 
	        }
	 	   
	        FileInputStream fstream = new FileInputStream(strFileName);
	        BufferedReader br = new BufferedReader(new InputStreamReader(fstream));

	        while ((strLine = br.readLine()) != null)   
	        {
	        	strLine = strLine.trim();
	        	if(strLine.length() == 0)
	        	{
	        		continue;
	        	}
	        	else if((strLine.startsWith("#")))
	        	{
	        		continue;
	        	}
	        	else
	        	{
	        		 Log.debugLog(className, "readFileInVector", "", "", "Adding line in vector. Line = " + strLine);
	        		 vAgentPort.add(strLine);
	        	}
	        }
	 
	        //Close the input stream
	        br.close();
	        fstream.close();
	        return vAgentPort;
		}
		catch (Exception ex) 
		{
			Log.stackTraceLog(className, "readFileInVector", "", "", "Exception - ", ex);
			return null;
		}
    }
	
	public static Vector readFileWithOutIngnor(String strFileName) 
	{
		 // Keeps every line, trimmed, including blanks and '#' comments. This lets callers that
		 // rewrite the whole file keep unrelated lines. Returns null with no log when the file is
		 // missing.
		 Log.debugLog(className, "readFileInVector", "", "", "Method called. File Name = " + strFileName);
		
		 try 
		 {
	        String strLine = "";
	        Vector<String> vAgentPort = new Vector<>();
	         
	        File cavPgmFile = new File(strFileName);
	        if(!cavPgmFile.exists()) 
	       	{  
	          return null; 
	        }
	 	   
	        FileInputStream fstream = new FileInputStream(strFileName);
	        BufferedReader br = new BufferedReader(new InputStreamReader(fstream));
	 
	        // keep every line
	        while ((strLine = br.readLine()) != null)   
	        {
	        	// Trimming here means a rewritten file loses the leading indentation of its lines.
	        	strLine = strLine.trim();
	        	Log.debugLog(className, "readFileInVector", "", "", "Adding line in vector. Line = " + strLine);
	        	vAgentPort.add(strLine);
	        }
	 
	        //Close the input stream
	        br.close();
	        fstream.close();
	        return vAgentPort;
		}
		catch (Exception ex) 
		{
			Log.stackTraceLog(className, "readFileInVector", "", "", "Exception - ", ex);
			ex.printStackTrace();
			return null;
		}
    }

	/**
	 * Description - This function is used to delete browse Source Path.
	 ***************************************************************/
	public void deleteAddedSourceArchivePath(String[] paths)
	{		
		// Removes from history.txt the first line equal to each trimmed entry of paths, which must
		// be whole history rows. Only I/O exceptions are caught; a null entry raises an exception
		// that reaches the caller.
		Log.debugLog(className, "deleteAddedSourceArchivePath", "", "", "Method called.");
		try
		{
			File fRead = new File(workPath+"/lps/conf/download/nd_appsrc/history.txt");
			Vector<String> vNew = new Vector<String>();
			
			// Returns before any write when history.txt is missing, so no empty history file is
			// created.
			if(!fRead.isFile())
			{
				Log.debugLog(className, "deleteAddedSourceArchivePath", "", "", "history.txt file does not exist.");
				return ;
			}
			
			File f2 = new File(fRead.getAbsolutePath()+ ".tmp");
			BufferedReader br = new BufferedReader(new FileReader(fRead));
			PrintWriter pw = new PrintWriter(new FileWriter(f2));
			
			String strLine = "";
			while ((strLine = br.readLine()) != null)   
			{
				vNew.add(strLine);
			}
			
	        String row = "";
			for(int i=0; i<paths.length;i++)
			{
				// Entries are trimmed, while the lines read from the file are not, so a stored row
				// with surrounding spaces never matches.
				row = paths[i].trim();
				Log.debugLog(className, "deleteAddedSourceArchivePath", "", "", "Going to delete row = " + row);
				if(!vNew.contains(row.trim()))
				{
					Log.debugLog(className, "deleteAddedSourceArchivePath", "", "", "ERROR - " + row + " Not found in nd.conf file");
				}
				else
				{
					// Vector.remove(Object) drops only the first equal line, so duplicate rows
					// need one entry each.
					vNew.remove(row);
					Log.debugLog(className, "deleteAddedSourceArchivePath", "", "", row + " deleted");
				}
			}
			
			for(int i=0; i<vNew.size();i++)
			{
				pw.println(vNew.get(i));
				pw.flush();
			}
			pw.close();
			br.close();
			
			// The rewritten copy replaces history.txt only if the delete succeeds; otherwise the
			// old file stays and the .tmp file remains beside it.
			if (fRead.delete()) 
			{
				if (!f2.renameTo(fRead)) {
					Log.debugLog(className, "deleteAddedSourceArchivePath", "", "", "ERROR - could not renamed to history file");}
			 }
			 else
			 {
			    Log.debugLog(className, "deleteAddedSourceArchivePath", "", "", "ERROR - could not delete the history file");
			 }
			
		}
		catch (FileNotFoundException e) 
 	    {
	 	    e.printStackTrace();
        }
		catch (IOException e)
        {
            e.printStackTrace();
        }
	}
	
	/**
	 * Method used to copy an existing profile file to a new file with the given name in the profile folder.
	 *************************************************************/
	public void createNewFileFromGivenFile(String oldFileName, String newFileName)
	{
		// Copies a profile line by line, overwriting any existing target. Each line is ended with
		// the platform line separator, so a last line without a newline gains one. A missing
		// source is only logged and no target is created.
		Log.debugLog(className, "createNewFileFromGivenFile", "", "", "Method Started fileName = " + oldFileName + " new fileName = " + newFileName);
		
		try
		{
			//check and read the given file, then copy it line by line to the file with new name.
			
			File existingFile= fileInFolder(profilePath, oldFileName);
			if(!existingFile.isFile())
			{
				Log.debugLog(className, "createNewFileFromGivenFile", "", "", oldFileName + " does not exist.");
				return ;
			}
			// Both names pass through fileInFolder; a rejected one throws and the catch only
			// prints the stack trace.
			File f2 = fileInFolder(profilePath, newFileName);
			BufferedReader br = new BufferedReader(new FileReader(existingFile));
			// FileWriter truncates an existing target before any line is copied.
			PrintWriter pw = new PrintWriter(new FileWriter(f2));
			
			String strLine = "";			
			while ((strLine = br.readLine()) != null)   
			{
				pw.println(strLine);
				pw.flush();
			}
			pw.close();
			br.close();
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}

	
	/**
	 * Method used to reset instrument and functional group values in xml to their defaults
	 *************************************************************/
	public void setDefaultValueInXML(String strjarName, StringBuffer errMsg)
	{
		// Resets the profile: every package instrument becomes "no", every class and method
		// instrument "inherit", and existing functionalgroups "NA". Missing groups are not
		// created, and jar-level values are not touched. For example, a method that was "always"
		// ends up inherit/inherit under a "no" package, which getNameList then treats as not
		// instrumented.
		try
		{
				// The name is checked by fileInFolder; a rejected name throws and the catch
				// appends the save error to errMsg.
				File inputFile = fileInFolder(profilePath, strjarName);
				DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
				dbFactory.setCoalescing(true);
				dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
				Document doc = dBuilder.parse(inputFile);

				
				//-------- get package-----------------			
	            NodeList listOfPackages = doc.getDocumentElement().getElementsByTagName("package");
				
				// Packages are collected at any depth below the root, so every package is reset
				// whatever jar it belongs to.
				for(int s=0; s < listOfPackages.getLength() ; s++) 
	        	{
	        		Node firstPkgNode = listOfPackages.item(s);
	        	    if(firstPkgNode.getNodeType() == Node.ELEMENT_NODE)
	                {
	                    Element packageElement = (Element)firstPkgNode;

	                    //------- to get package name--------
	             	    Element firstNmElement = (Element)packageElement.getElementsByTagName("name").item(0);
	            	    NodeList textNmList = firstNmElement.getChildNodes();
	   				     
	   				    //------- to update instrument value-------- 
	   				    Element firstInstrinElement = (Element)packageElement.getElementsByTagName("instrument").item(0);
	                    NodeList textInstrinList = firstInstrinElement.getChildNodes();
	                    // Rewrites the first child node of the first instrument below the package,
	                    // which must be the package's own and must hold text.
	                    textInstrinList.item(0).setTextContent("no");
	                    
	                    //****check for functionalgroup node ****
						Element firstFunelement = (Element) packageElement.getElementsByTagName("functionalgroup").item(0);
						if (firstFunelement != null) {
							NodeList textFunlist = firstFunelement.getChildNodes();
							textFunlist.item(0).setTextContent("NA");
	                    }
	                    
	                    //-----------get class from package-----------------
	                    NodeList listOfClass = packageElement.getElementsByTagName("class");
	                
	                	for(int c=0; c < listOfClass.getLength() ; c++) 
	                    {
	                		Node fourthNode = listOfClass.item(c);
	                		if(fourthNode.getNodeType() == Node.ELEMENT_NODE)
	                        {
	                		   Element fourthElement = (Element)fourthNode;
	                		   
	                		   //------- to get class name--------
	                		   Element firstNmElementClass = (Element)fourthElement.getElementsByTagName("name").item(0);
	                		   NodeList textNmListClass = firstNmElementClass.getChildNodes();
	        				
	        				   //------- to update instrument value--------- 
	        				   Element firstInstrinElementClass = (Element)fourthElement.getElementsByTagName("instrument").item(0);
	                           NodeList textInstrinListClass = firstInstrinElementClass.getChildNodes();
	                           // Classes are set to "inherit" so they take the package's "no"
	                           // unless edited later.
	                           textInstrinListClass.item(0).setTextContent("inherit");
	                           
	                           //****check for functionalgroup node ****
							   Element firstFunelementClass = (Element) fourthElement.getElementsByTagName("functionalgroup").item(0);
							   if (firstFunelementClass != null) {
								   NodeList textFunlistClass = firstFunelementClass.getChildNodes();
								   textFunlistClass.item(0).setTextContent("NA");
							   }
							   
	        				   //-----get methods from class-------------
	        				   NodeList listOfMethod = fourthElement.getElementsByTagName("method");
	                    
	        				   for(int m=0; m < listOfMethod.getLength() ; m++) 
	        				   {
	        					   Node fifthNode = listOfMethod.item(m);
	        					   if(fifthNode.getNodeType() == Node.ELEMENT_NODE)
	        					   {
	        						   Element fifthElement = (Element)fifthNode;
	        					   
	        						   //------- to get method name--------
	        						   Element firstNmElementMethod = (Element)fifthElement.getElementsByTagName("name").item(0);
	        						   NodeList textNmListMethod = firstNmElementMethod.getChildNodes();
	  				
	  				   				   //------- to update instrument value--------- 
	  				   				   Element firstInstrinElementMethod = (Element)fifthElement.getElementsByTagName("instrument").item(0);
	        						   NodeList textInstrinListMethod = firstInstrinElementMethod.getChildNodes();
	        					       // Methods are set to "inherit" as well, so after a reset
	        					       // the package value alone decides instrumentation.
	        					       textInstrinListMethod.item(0).setTextContent("inherit");
	        					       
	        					       //****check for functionalgroup node ****
		        				       Element firstFunelementMethod = (Element) fifthElement.getElementsByTagName("functionalgroup").item(0);
		        				       if (firstFunelementMethod != null) {
		        				    	   NodeList textFunlistMethod = firstFunelementMethod.getChildNodes();
		        				    	   textFunlistMethod.item(0).setTextContent("NA");
		        				       } 
	        					   }
	        				   }
				            }
				         }     
	                }     
	        	}     
			
			//calling function to save xml file
			saveUpdatedXMLFile(inputFile, doc, errMsg); 
			
			// Same errMsg-gated tail as the update methods: save, then the whitelist parse, then
			// the .fgp file, then the success message.
			if(errMsg.toString().trim().equals(""))
			  parseDocument(inputFile, errMsg);
			
			if(errMsg.toString().trim().equals("")) 
				createFGPfile(strjarName,errMsg);
			
			if(errMsg.toString().trim().equals(""))
				errMsg.append("Profile is updated successfully.");
			
		}
		catch (Exception e) 
		{
			// Covers parse failures and missing elements; the file is unchanged because nothing
			// has been saved yet.
			errMsg.append("Error in saving profile. Please check error log.");
			e.printStackTrace() ;
			Log.debugLog(className, "setDefaultValueInXML", "", "", e.getMessage());
		}
	}

	
	
	
	/**
	 * Function to read all contents of global.xml file, skipping empty and '#' lines
	 *************************************************************/
	public StringBuffer getGlobalFileContent()
	{
		// Returns the trimmed lines of global.xml that are neither blank nor start with '#',
		// joined with no separator. For example "<a>" and "  <b/>" give "<a><b/>". A missing or
		// unreadable file gives an empty buffer.
		StringBuffer sb = new StringBuffer();
		
		try
		{
			File globalXMl = new File(workPath + "/lps/conf/global.xml");
			
	        // A missing file is only logged; the empty buffer is still returned.
	        if(!globalXMl.exists())
	        {
	      	  Log.debugLog(className, "getGlobalFileContent", "", "", "global.xml file not present");
	        }
	        else
	        {
	        	  FileInputStream fstream = new FileInputStream(workPath + "/lps/conf/global.xml");
			      BufferedReader br = new BufferedReader(new InputStreamReader(fstream));
			      String strLine = "";
		        
			        while ((strLine = br.readLine()) != null)   
			        {
			        	// Lines are trimmed before the '#' test, so indented comment lines are
			        	// also skipped.
			        	strLine = strLine.trim();
			        	if(strLine.length() == 0)
			        	{
			        		continue;
			        	}
			        	else if((strLine.startsWith("#")))
			        	{
			        		continue;
			        	}
			        	else
			        	{
			        		 Log.debugLog(className, "readFileInVector", "", "", "Adding line in vector. Line = " + strLine);
			        		 // Appended without a newline, so content split across lines is joined
			        		 // directly.
			        		 sb.append(strLine);
			        	}
			        }
			 
			        //Close the input stream
			        br.close();
			        fstream.close();
	        }	
		}
		catch(Exception ex)
		{
			Log.stackTraceLog(className, "getGlobalFileContent", "", "", "Exception:- ", ex);
		}
		
		return sb;
	}

	/**
	 * Method used to collect validation error messages of the bootstrap config into the buffer
	 *************************************************************/
	
	public void validateXMLContent(ArrayList validXmlFiles, NDBootStrapConfigExDTO ndBootStrapConfigExDTO, StringBuffer strbuffer){
		// validXmlFiles only chooses the mode. With a list, each per-file message whose status is
		// -1 is appended on its own line; without one, the overall message is appended if the
		// overall status is -1. The whole buffer, including any earlier content, is then passed
		// through replaceSpecialCharacter.
		if(validXmlFiles!=null){
			// Status and message arrays are read by the same index, so the message array must be
			// at least as long as the status array.
			int[]  statusOfEachXML = ndBootStrapConfigExDTO.getStatusOfEachXML();
			StringBuffer[] errMsgOfEachXML = ndBootStrapConfigExDTO.getErrMsgOfEachXML();

			if (statusOfEachXML!=null){

				for(int i=0; i < statusOfEachXML.length; i++){
					// Only -1 counts as a validation error. For example statuses {0,-1,-1} append
					// the second and third messages, each followed by "\n".
					if(statusOfEachXML[i]==-1)			//Validation error 
					{
						if(errMsgOfEachXML!=null){			
							strbuffer.append(errMsgOfEachXML[i]+"\n");
						}
					}	
				}
			}
			// The buffer is cleared and refilled with the converted text, so callers keep the same
			// StringBuffer instance.
			String tmpMsg=strbuffer.toString();
			strbuffer.setLength(0);
			strbuffer.append(rptUtilsBean.replaceSpecialCharacter(tmpMsg));

		}	
		else 
		{		
			// With no file list, the single overall status decides whether the overall message is
			// added.
			if(ndBootStrapConfigExDTO.getOverallStatus()== -1){

				strbuffer.append(ndBootStrapConfigExDTO.getOverallErrMsg());
			}
			String tmpMsg=strbuffer.toString();
			strbuffer.setLength(0);
			strbuffer.append(rptUtilsBean.replaceSpecialCharacter(tmpMsg));
		}
		
	}
	
	
	public void writeBufferValuetoXmlFile(ArrayList<String> buffList, String strProfName, StringBuffer errMsg)
	{
		// Same as the four-argument version with no whitelist parse or .fgp step.
		writeBufferValuetoXmlFile(buffList, strProfName, false, errMsg);
	}
	
	/**
	 * Method used to write the xml code to file.
	 *************************************************************/
	public void writeBufferValuetoXmlFile(ArrayList<String> buffList, String strProfName, boolean isFgpFileReq, StringBuffer errMsg)
	{
		try
		{
			// Appends each non-empty entry as a line to the profile, creating the .whitelist
			// folder if needed. Each empty entry adds a message to errMsg but does not stop the
			// others. For example ["<a>", "", "</a>"] writes two lines and adds one message.
			File profFile = fileInFolder(profilePath, strProfName);
			
			//check exist of .whitelist folder
 			String strDir = whiteListPath;
			File filePath = new File(strDir);
			// Only the .whitelist folder is created here; profilePath itself must already exist
			// for the FileWriter below.
			if(!filePath.exists()) 
			{
			  if(filePath.mkdirs()) 
				  Log.debugLog(className, "writeBufferValuetoXmlFile", "", "", "dir " + strDir + " created."); 
		    }
			
			// An empty list writes nothing, but the optional parse and .fgp step below still run
			// on whatever the file holds.
			if(buffList.size() == 0) {
				//nothing to write
			}
			else
			{
				// Append mode: the lines go after any content already in a file of this name.
				PrintWriter pw = new PrintWriter(new FileWriter(profFile,true));
				for(int i=0;i<buffList.size();i++)
				{
					String tmpStr = buffList.get(i).toString();
					if(tmpStr.length() != 0)
					  pw.println(tmpStr);
					else
						errMsg.append("No data found to write in '"+ strProfName +"' file.");
				}
				pw.flush();
				pw.close();
			}
			
			if (isFgpFileReq) {
				// Unlike the update methods, the .fgp step runs even if the parse put an error
				// into errMsg.
				parseDocument(profFile, errMsg);
				
				createFGPfile(strProfName,errMsg);

			}
			
		}
		catch( Exception ex)
		{
			Log.stackTraceLog(className, "writeBufferValuetoXmlFile", "", "", "Exception:- ", ex);
		}
	}
	
	
	/**
	 * Records the file name in the static InstrFileName, which all instances share, then runs a
	 * new Xmlhandler over the file. Parse and I/O errors are logged and reported in errMsg, which
	 * callers check before createFGPfile; the whitelist writer is closed either way.
	 */
	private void parseDocument(File inputFile, StringBuffer errMsg) {
		
        // Set before parsing begins, so the value is visible while the handler runs.
        InstrFileName = inputFile.getName();
        
		SAXParserFactory factory = SAXParserFactory.newInstance();
		try{
			// External entities are switched off, as in the DOM parsers of this class.
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			SAXParser parser = factory.newSAXParser();
			// A fresh handler per parse, so no state carries over from an earlier file.
			handler = new Xmlhandler();
			parser.parse(inputFile, handler );
		}catch(ParserConfigurationException  | SAXException | IOException e){
			Log.stackTraceLog(className, "parseDocument", "", "", "", e);
			errMsg.append("Error in creating whitelist. Please check error log.");
		}finally{
			// If the parser cannot be created, handler still refers to the one from an earlier
			// call and its writer is closed again, which PrintWriter allows.
			if(handler != null && handler.pw != null)
				handler.pw.close();
		}
	}
	
	
	
	
	private static File fileInFolder(String folder, String name) throws IOException {
		// Compares canonical paths, so names such as "../nd.conf" or links leading outside the
		// folder are refused. With folder "/w/instrprof/", "../nd.conf" resolves to "/w/nd.conf"
		// and throws, while "a.xml" passes.
		File base = new File(folder).getCanonicalFile();
		// Built by plain concatenation, so the folder must end with a separator. A name starting
		// with "/" only adds a doubled separator, which canonicalisation removes.
		File file = new File(folder + name);
		// Path.startsWith compares whole name elements, so "/w/instrprof2/x" does not count as
		// inside "/w/instrprof".
		if (!file.getCanonicalFile().toPath().startsWith(base.toPath()))
			throw new IOException("File name " + name + " is outside folder " + folder);
		// Returns the path as built, not its canonical form, so log messages and later calls see
		// the caller's own spelling.
		return file;
	}
	
	//-----------Main Function-----------------------------------
	public static void main(String[] args) {
	}

}
