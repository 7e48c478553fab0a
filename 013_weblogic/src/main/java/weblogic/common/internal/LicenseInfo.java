package weblogic.common.internal;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Vector;

import weblogic.common.LicenseException;
import weblogic.xml.om.Document;
import weblogic.xml.om.Element;
import weblogic.xml.om.ElementEnumeration;
import weblogic.xml.parser.ParseException;
import weblogic.xml.util.Name;

/**
    use the method loadXML to read in the licenses from the XML file
    use the method add to store a license
    use the method getLicenses to return the licenses
*/

public class LicenseInfo {

    static final boolean debug = false;

    static int licno = 300;

    /**
     * Static storage shared by all callers; slots at or past cnt are null.
     */
    static String[] lics = new String[licno];

    static int cnt = 0;

    /**
    * add/store the given license
    * @param license a String representation of a license
    */
    public static void add(String license) 
	{
	// When full, grows by 300 slots and copies the existing entries.
	if (cnt>= licno) {
	    licno = licno+300;
	    String[] temp = new String[licno];
	    System.arraycopy(lics,0,temp,0,lics.length);
	    lics = temp;
	}
	lics[cnt++] = license;
    }

    /** return the licenses */
    public static String[] getLicenses() {
        // Returns the whole backing array, null tail included; read only getLicenseCount()
        // entries.
        return lics;
    }

    public static int getLicenseCount() {
        return cnt;
    }

	/**
	 * loadXML method
	 * This method uses the xml parser to load and retrieve the licenses
	 * from WebLogicLicense.xml in weblogic.system.home, or from the
	 * classpath if it is not found there.
	 *
	 * Loads into the static global array lics
	 *
   	 ** LicenseException thrown if the file is missing or cannot be parsed */
     public static LicenseInfo loadXML() throws LicenseException {
		 // get the licenses from the xml license file
		 Document doc = new Document();
		 InputStream is=null;
	      
	    // Look for WebLogicLicense.xml in the weblogic.system.home dir
	      String sysHome =
	        System.getProperty("weblogic.system.home","."); //cwd
            
	      // Only a missing or unreadable file falls back to the classpath resource.
	      try {
	    	is = new FileInputStream(
	    	  sysHome + File.separatorChar + "WebLogicLicense.xml");
	      } catch (IOException io) {
		// Load from the classpath
		is =  LicenseInfo.class.
		    getResourceAsStream("/WebLogicLicense.xml");
		// Couldn't find the XML file, throw an exception
		if (is==null)
		    throw new LicenseException("Could not find licenses");
	      } 
             
	     try {
            	doc.load(is);		
	     } catch (ParseException pe) {
		throw new LicenseException("Error parsing XML license file" + pe);
	     } 


		 //if get to here then the document was read okay and we can read in the individual licenses	
		 Enumeration en = getLicenses(doc);
	
		 // put licenses into the static array
		 while (en.hasMoreElements()) add((String) en.nextElement());
		
	// Entries were appended without clearing earlier ones. The returned instance carries no data;
	// ServerUtil only tests it for null.
	return new LicenseInfo();
    } // end of loadxml

    /** returns an enumeration of strings which contain that license
    parsed from the XML file */

    // parses for licenses contained in the
    // <weblogic-licenses>
    //   <license product="someproduct" ip="203.0.113.1-254" units="unlimited" expiration="never" key="..."/>
    //   .
    //   .
    //   .
    //   <license product="someproduct" ip="203.0.113.5" units="4" expiration="31-Jan-2000" key="..."/>
    // </weblogic-licenses>

    public static Enumeration getLicenses(Document doc)
	throws LicenseException {
	
	Enumeration en1 = new ElementEnumeration(doc);
	Element licensesnode = null;
	
	// parse from top until WEBLOGIC-LICENSES found
	while (en1.hasMoreElements()) {
	    licensesnode = (Element) en1.nextElement();
	    Name nm = licensesnode.getTagName();
	    if (nm==null)
		continue;
	    // The match is case-insensitive, and the loop stops at the first match.
	    if  ("WEBLOGIC-LICENSES".equalsIgnoreCase(nm.toString())) break;
	}
	if (licensesnode == null) throw new LicenseException("XML license corrupt");

        // have the <weblogic-licenses> tag
	en1 = new ElementEnumeration(licensesnode);
	Element ourLicense = null;

	Vector vect = new Vector(20); // initial capacity of 20
	while (en1.hasMoreElements()) {
	    
	    ourLicense = (Element) en1.nextElement();
	    String tagname = ourLicense.getTagName()==null ? null : ourLicense.getTagName().toString();
	    // skip comment and processing instructions
	    if (tagname==null) continue;
	    else if (tagname.equalsIgnoreCase("LICENSE")) {

		// extract the values in the attributes
		String prod = (String) ourLicense.getAttribute("PRODUCT");
		String ip = (String) ourLicense.getAttribute("IP");
		String units = (String) ourLicense.getAttribute("UNITS");
		String expdate = (String) ourLicense.getAttribute("EXPIRATION");
		String key = (String) ourLicense.getAttribute("KEY");

		// Builds the line FileInfo(String) parses. It is built before the null check, so the error
		// shows which attributes were null.
		String tmplicense = prod+","+ip+","+units+","+expdate+"|"+key; // add into enumeration
		// One incomplete entry aborts the whole load.
		if (prod == null || ip == null || units == null || expdate == null || key == null)
		    throw new LicenseException("Bad license in license file: "+tmplicense);
		vect.addElement(tmplicense);
	    } else if (!tagname.equals("--")) {
		throw new LicenseException("Bad tag in license file: " + tagname);
	    }
	}
	
	return vect.elements();
    }

}
