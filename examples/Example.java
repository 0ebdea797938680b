/*
 * Writes a one-jar instrumentation profile, prints the package list read back from it, and sets
 * one method to yes. It then prints the resulting message and the whitelist and functional-group
 * files kept beside the profile. Each call takes a plain profile file name, which the bean
 * resolves under instrprof, and both writes share errMsg.
 */
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;

import com.dorrerio.netdiagnostics.Bean.NDReadAndUpdateXML;

/**
 * Writes a profile of one jar into instrprof, lists its packages, instruments one method and
 * prints the message, the whitelist and the .fgp file that this produced.
 */
public class Example {
  public static void main(String[] args) throws Exception {
    NDReadAndUpdateXML bean = new NDReadAndUpdateXML();
    StringBuffer errMsg = new StringBuffer();
    // Each string becomes one line of shop.xml, with Cart already in functional group Billing.
    bean.writeBufferValuetoXmlFile(new ArrayList<String>(Arrays.asList(
        "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\"?>",
        "<instrumentationprofile>", "<jar>", "<name>shop.jar</name>",
        "<package>", "<name>com.shop</name>", "<instrument>no</instrument>",
        "<class>", "<name>Cart</name>", "<functionalgroup>Billing</functionalgroup>",
        "<instrument>inherit</instrument>", "<type>class</type>",
        "<method>", "<name>checkout()V</name>", "<instrument>inherit</instrument>", "<id>1</id>", "</method>",
        "</class>", "</package>", "</jar>", "</instrumentationprofile>")), "shop.xml", errMsg);

    System.out.println("Packages of shop.jar: " + bean.getNameList("shop.xml", "shop.jar", null, null, null));

    // The change string gives jar, package, class, method and new value, comma separated; no
    // functional-group changes are passed, and Yes is the ignoreGetterSetter value.
    bean.updateXmlFile("shop.jar,com.shop,Cart,checkout()V,yes", "shop.xml", "", "Yes", errMsg);
    System.out.println(errMsg);

    // When WORK_PATH is unset, the concatenation yields a path starting with "null", and the reads
    // below throw out of main.
    String whiteList = System.getenv("WORK_PATH") + "/instrprof/.whitelist/";
    System.out.println("Whitelist:\n" + new String(Files.readAllBytes(Paths.get(whiteList + "shop.xml"))));
    System.out.println("Functional groups (shop.fgp):\n" + new String(Files.readAllBytes(Paths.get(whiteList + "shop.fgp"))));
  }
}
