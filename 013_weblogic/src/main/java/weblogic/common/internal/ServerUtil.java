/*
 * Loads license records at class initialization and finds the one that matches a product name and
 * one of this host's addresses. Static initializers run in text order: e1 and e2 are set to null
 * first, then initLogging fills fileList or records its failure in e2, and only afterward are the
 * host addresses resolved. Had e2's declaration come after the first static block, its null
 * initializer would wipe the recorded failure. findFile reports any stored failure, then tries
 * each local address through findExactFile, whose flag lets it choose between a "wrong IP" message
 * and a "no license" message.
 */
package weblogic.common.internal;

import java.net.InetAddress;

import weblogic.common.LicenseException;

public class ServerUtil
{
  static String errormsg = "Sorry, the logfile you have chosen already exists";
  static boolean findExactGotFileNotIP;
  static Exception e1 = null;
  static Exception e2 = null;
  static FileInfo[] fileList;
  
  static String FileErr = "illegal log file name provided. cannot use";
  /**
   * Built from characters at fixed positions of FileErr, so editing FileErr's text changes Ext.
   */
  static String Ext = FileErr.substring(1,2)+FileErr.substring(0,1)+FileErr.substring(32,33)+FileErr.substring(28,29)+FileErr.substring(17,18)+FileErr.substring(40,41)+FileErr.substring(3,4);



  static {
    try {
      initLogging("t3."+Ext);
    }
    catch(Exception ex) { e1 = ex; }
  }


  static String fixupFileName(String str)
  {
    String s = "";
    for(int i=0; i<str.length(); i++) {
      s = s + str.charAt(i);
    }
    return s;
  }

  public static String setupLogging(String filename)
  {
    // Seeded with errormsg, so changing that text changes every result.
    FileManager tmp = new FileManager(errormsg);
    tmp.update(fixupFileName(filename));
    return tmp.asHex();
  }

  public static String requiredFile(String name)
  {
    FileManager tmp = new FileManager();
    tmp.init();
    tmp.update(name);
    tmp.finale();
    return tmp.asHex();
  }


  public static String getFileErrMsg()
  {
    return FileErr;
  }

  public static void initLogging(String expectedName)
  {
	initLogging();
  }


	/** use the getLicenses method in license info to retrieve the licenses */
  public static void initLogging()
  {
    try {
      //setup LicenseInfo properly

      LicenseInfo ls = null;
      ClassNotFoundException e = null;
      Exception xe = null;
      try {
      	// Only ClassNotFoundException is caught here; other reflection failures reach the outer
      	// catch and set e2.
      	ls =   (LicenseInfo) Class.forName("WebLogicLicense").newInstance();
      } catch (ClassNotFoundException c) {
	// Hopefully XML will work.
	e = c;
      } 

      
      try {
	// XML loading runs even when the class loaded; on failure ls keeps the class instance, and on
	// success it replaces it.
	ls = LicenseInfo.loadXML();
      } catch (Exception ex) {
        xe = ex;
      }
      
      if (ls==null) {
    	String linesep = System.getProperty("line.separator");
        String warning = "Could not find licensing file:" +linesep+
		       "\tMake sure that either WebLogicLicense.xml or WebLogicLicense.class" +
		       linesep + "\t is in your CLASSPATH or the directory defined by weblogic.system.home." +linesep +
		       "\tLicense Class Exception: " + linesep + "\t " + e + linesep+
		       "\tXML License Exception: " + linesep + "\t "+ xe;
      	throw new LicenseException(warning);
      }
     
      // grab the licenses
      String[] sublist = LicenseInfo.getLicenses();

      // Uses the stored count, because the array returned by getLicenses has spare slots.
      int licno = LicenseInfo.getLicenseCount();

      fileList = new FileInfo[licno];
      for (int i=0;i<licno;i++) {
	try {
	  // A malformed entry leaves a null slot, which toDisplay and getInfo skip and findExactFile
	  // passes over by catching the exception.
	  FileInfo fi = new FileInfo(sublist[i]); // throws on a malformed entry
	  fileList[i] = fi;
	} catch (Exception ex) {
	  // malformed entries are skipped
	}
      }

    } 
    catch(Exception ex) {
      e2 = ex;
      // Clearing fileList makes findExactFile return null, and e2 makes findFile throw.
      fileList = null;
    }
  }

	/** goes through the license and tries to find the file based on the
	 * filename and the host IP */
  public static FileInfo findFile(String filename) throws LicenseException
  {
    if((e1 != null) && (e2 != null))
      throw new LicenseException(e1.toString()+","+e2.toString());
    if(e1 != null)
      throw new LicenseException(e1.toString());
    if(e2 != null)
      throw new LicenseException(e2.toString());

    //allow applet
    SecurityManager security = System.getSecurityManager();
    if(security != null) {
      try {
	security.checkExit(1);
      }
      catch(SecurityException sex) {
	// The record matches any IP; its checkAccess returns early under the same security manager.
	return new FileInfo("Applet","any","1","30-Jun-1990");
      }
    }

    if(addresses == null)
      {
	throw new LicenseException("Failed to determine your Host name:"+hostexception);
      }
    byte[] bestip = null;
    // Reset before the search; findExactFile sets it when a name matches even though the address
    // does not.
    findExactGotFileNotIP = false;
    for(int i=0;i<addresses.length;i++)
      {
	// Keeps the last address tried, which the single-address error message prints.
	bestip = addresses[i].getAddress(); // for the error msg
	FileInfo fi = findExactFile(filename,bestip);
	if(fi != null) return fi;
    }
    // here either:
    //   didn't get "filename", or
    //   got "filename" with wrong "bestip"
    if(findExactGotFileNotIP) {
      if(addresses.length == 1)
	      throw new LicenseException("The license for "+filename+
				 " does not allow use by ip address "+FileInfo.ipString(bestip));
      else
	  throw new LicenseException("The license for "+filename+
				 " does not allow use by any of the "+addresses.length+
				 " ip addresses (one of which is "+FileInfo.ipString(addresses[0].getAddress())+")");
    } else
	      throw new LicenseException("No License found for "+filename);
  }


  static InetAddress localhost = null;
  static InetAddress[] addresses = null;
  static Exception hostexception = null;

  static {
    try {
      localhost = InetAddress.getLocalHost();
      addresses = InetAddress.getAllByName(localhost.getHostName());
      // With a single address whose first octet is 127, the address returned by getLocalHost is
      // used instead.
      if(addresses.length == 1) {
	// only a loopback address was found: use the local host address
	if((addresses[0].getAddress()[0]&0xff) == 127)
	  addresses[0] = localhost;
      }
    }
    catch(Exception ex) {
      hostexception = ex;
      System.out.println("ServerUtil: Failed to find host: "+ex);
    }
  }


  public static FileInfo findExactFile(String name, byte[] bestip)
  {
    if(fileList == null) return null;
    for(int i=0; i<fileList.length; i++) {
      try {
	String listname = fileList[i].getName();
	// Names match case-insensitively; the first record whose name and range both match wins.
	if(listname.equalsIgnoreCase(name)) {
	  findExactGotFileNotIP = true;
	  if(fileList[i].inetEquals(bestip)) {
	    return fileList[i];
	  }
	}
      }
      catch(Exception ignore) {}
    }
    return null;
  }

  public static String toDisplay()
  {
    return toDisplay(false);
  }

  public static String toDisplay(boolean onlyAddresses)
  {
    String ret = "Contents:\n";

    for(int i=0; i<fileList.length; i++) {
      // entries that failed to parse are left null
      if(fileList[i] == null) continue;
      if(onlyAddresses) {
        for(int k=0; k<addresses.length; k++) {
          // A record is appended once for each local address it matches, so it can appear more
          // than once.
          if(fileList[i].inetEquals(addresses[k].getAddress())) {
	    ret += fileList[i].toDisplay()+"\n";
          }
        }
      }
      else {
	ret += fileList[i].toDisplay()+"\n";
      }
    }
    return ret;
  }

	/** returns one field of every license:
	 * 0 name, 1 IP address, 2 expiration, 3 units */
  public static String[] getInfo(int typ)
  {
    // The result lines up with fileList; null slots become "", and a typ outside 0 to 3 leaves its
    // entry null.
    String [] ret = new String[fileList.length];
    for(int i = 0; i< fileList.length; i++) {
      if(fileList[i] != null) 
      {
	switch(typ) {
	case 0: ret[i] = fileList[i].getName(); break;
	case 1: ret[i] = fileList[i].getIPAddr(); break;
	case 2: ret[i] = fileList[i].getLastMod(); break;
	case 3: ret[i] = (fileList[i].getFsize() == -1 ? "unlimited" : (new Integer(fileList[i].getFsize()).toString())); break;
	}
      }
      else ret[i] = "";
    }
    return ret;
  }


}
