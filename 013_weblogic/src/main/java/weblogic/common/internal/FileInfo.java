/*
 * Holds one license record, either parsed from a "name,ip,units,expiration|key" line or built from
 * those fields, and checks a caller against it. Parsing turns the IP text into a five-byte array
 * (four octets plus an upper bound for the last octet), the units into an int where -1 means
 * unlimited, and the expiration into a Date, with a sentinel standing for "never". makeName
 * rebuilds the comma-joined text. That text is fed to FileManager together with a local name to
 * produce a hex string, which checkAccess compares with the stored key before it checks expiry and
 * the unit count.
 */
package weblogic.common.internal;

import java.util.Date;
import java.util.StringTokenizer;

import weblogic.common.LicenseException;
import weblogic.utils.StringUtils;

public class FileInfo
{
    private String name;
    private int fsize;			// -1 = unlimited
    private Date lastMod;
    private String permissions;
    /**
     * Either the one-byte ANYIP array or the five-byte array from ipParse; ipParse returns null
     * for malformed text.
     */
    private byte inetaddr[];
    /**
     * Set by the string constructor when the expiration year has two digits, so that dateString
     * writes the year back in the same form and makeName reproduces the parsed text.
     */
    private boolean twoDigitYear = false;

    private static String separator = "|";
    private static String sep2 = ",";

    static String months [] = { "Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec" };
    static final int UNLIMITED = -1;
    static final String UNLIMITEDSTR = "unlimited";

    /**
     * Sentinel for "never"; dateIsNever treats any date on or after it as never.
     */
    static final Date NEVERDATE = new Date(130,6,30);
    static final String NEVERDATESTR = "never";

    /**
     * Its length of one keeps it distinct from the five-byte arrays that ipParse builds.
     */
    static final byte[] ANYIP = { -1 };
    static final String ANYIPSTR = "any";

    public int fsize()
    {
	return fsize;
    }

    static boolean countIsUnlimited(int count)
    {
	return (count == -1);
    }

    static String countString(int count)
    {
	if(countIsUnlimited(count))
	    return UNLIMITEDSTR;
	else
	    return Integer.toString(count);
    }

    static int countParse(String string)
    {
	if(string.equals(UNLIMITEDSTR))
	    return -1;
	else
	    return Integer.parseInt(string);
    }

    static boolean dateIsNever(Date date)
    {
	return !date.before(NEVERDATE);
    }

    String dateString(Date date)
    {
	if(dateIsNever(date))
	    return NEVERDATESTR;
	else {
	    // Days below ten are zero-padded, so 5 becomes "05".
	    String day = (date.getDate() >= 10) ? Integer.toString(date.getDate()) : "0"+Integer.toString(date.getDate());
	    String month = months[date.getMonth()];
	    // getYear counts from 1900, so 1999 prints as "99" in the two-digit form and as "1999"
	    // otherwise.
	    String year = (twoDigitYear) ? Integer.toString(date.getYear()) : Integer.toString(date.getYear()+1900);

	    return day+"-"+month+"-"+year;
	}
    }

    static Date dateParse(String string)
    {
	if(string.equalsIgnoreCase(NEVERDATESTR))
	    return NEVERDATE;
	else return new Date(string);
    }

    // Returns true if the client address falls within this license's
    // IP range.
    boolean inetEquals(byte client[])
    {
	if(ipIsAny(inetaddr))
	    return true;

	// extra check to handle end range
	boolean error =
	    ((client[0] != inetaddr[0]) |
	      (client[1] != inetaddr[1]) |
	      (client[2] != inetaddr[2]) |
	      ((client[3] & 0xff) < (inetaddr[3] & 0xff)) |
	      ((client[3] & 0xff) > (inetaddr[4] & 0xff)));
	return (!error);
    }

    static boolean ipIsAny(byte ip[])
    {
	if(ip.length != ANYIP.length)
	    return false;

	int cnt = 0;
	for(int i=0; i<ip.length; i++) {
	    if(ip[i] == ANYIP[i])
		cnt++;
	}
	if(cnt != ip.length)
	    return false;
	else return true;
    }

    static String ipString(byte ip[])
    {
	if(ipIsAny(ip))
	    return ANYIPSTR;
	String str = "";
	int maxS = Math.min(ip.length,4);
	// & 0xff turns each signed byte back into 0..255.
	for(int i=0; i<maxS; i++)
	    str = str+"." + (Integer.toString(ip[i]&0xff));	// Signed!!!
	if(ip.length > 4) {
	    // A range suffix is printed only when the upper bound differs, so a single address
	    // round-trips without a "-n".
	    if(ip[3] != ip[4])
		str = str+ "-" + (Integer.toString(ip[4]&0xff));	// Signed!!!
	}
	// Drops the "." that was placed before the first octet.
	return str.substring(1);
    }

    private static byte[] ipParse(String string)
    {
	if(string.equalsIgnoreCase(ANYIPSTR))
	    return ANYIP;
	String half[] = StringUtils.split(string,'-');
	String tokens[] = StringUtils.splitCompletely(half[0],".");
	// Anything other than four dotted parts yields null.
	if(tokens.length != 4)
	    return null;
	byte ip[] = new byte[5];
	try {
	    // Only the low eight bits are kept, so 300 is stored as 44.
	    ip[0] = (byte) (Integer.parseInt(tokens[0]) & 255);
	    ip[1] = (byte) (Integer.parseInt(tokens[1]) & 255);
	    ip[2] = (byte) (Integer.parseInt(tokens[2]) & 255);
	    ip[3] = (byte) (Integer.parseInt(tokens[3]) & 255);
	}
	catch(Exception ex) { return null; }
	try {
	    ip[4] = (byte) (Integer.parseInt(half[1]) & 255);
	}
	catch(Exception ex) { ip[4] = ip[3]; }
	return ip;
    }


    static String makeName(String p, String a, String u, String e)
    {
	// Joins the fields in the same order the string constructor reads them back.
	return p+sep2+a+sep2+u+sep2+e;
    }

    String makeName()
    {
	return makeName(name,ipString(inetaddr),countString(fsize),dateString(lastMod));
    }

    FileInfo(String name, String ipaddr, int u, Date t, String p)
    {
	this.name = name;
	this.fsize = u;
	this.lastMod = t;
	this.permissions = p;
	inetaddr = ipParse(ipaddr);
    }

    public FileInfo(String name, String ipaddr, String u, String e)
    {
	// The public constructors join their text and reuse the string parser; with no key given,
	// permissions stays null.
	this(makeName(
	    name,ipaddr,u,e
	    ));
    }

    public FileInfo(String name, String ipaddr, String u, String e, String p)
    {
	this(makeName(name,ipaddr,u,e)+separator+p);
    }

    // Parses "name,ip,units,expiration|key"
    FileInfo(String x)
    {
	// Input without tokens leaves "tmp.tmp", which has no commas, so the second nextToken below
	// throws NoSuchElementException.
	String string = "tmp.tmp";
	x = x.trim();
	// "|", CR and LF all delimit, so only the first segment after the fields is kept as the key.
	StringTokenizer toks = new StringTokenizer(x,separator+"\r\n");
	if(toks.hasMoreTokens())
	    string = toks.nextToken();
	if(toks.hasMoreTokens())
	    permissions = toks.nextToken();

	String name;
	byte ipaddr[];
	int u;
	Date t;

	toks = new StringTokenizer(string,sep2);
	// Fewer than four comma fields throws NoSuchElementException; ServerUtil catches this and
	// skips the entry.
	name = toks.nextToken();
	ipaddr = ipParse(toks.nextToken());
	u = countParse(toks.nextToken());
	string = toks.nextToken();
	// Counts the characters after the last "-": in "31-Jan-99" the length is 9 and the index is 6,
	// so 9-6-1=2 and the year counts as two digits.
	if((string != null) && ((string.length()-string.lastIndexOf("-"))-1 == 2))
	    twoDigitYear = true;
	t = dateParse(string);

	this.name = name;
	inetaddr = ipaddr;
	fsize = u;
	lastMod = t;
    }

    public String getName() { return this.name; }
    public String getPermissions() { return this.permissions; }
    public String getIPAddr() { return ipString(inetaddr); }
    public String getLastMod() { return dateString(lastMod); }
    public int getFsize() { return this.fsize; }

    public boolean rename(String newName)
    {
	// Recomputes the key from newName and this record's text, stores it, and always reports
	// success.
	FileManager tmp = new FileManager(newName);
	tmp.update(makeName());
	this.permissions = tmp.asHex();
	return true;
    }

    public String getFullName(String name)
    {
	FileManager tmp = new FileManager(name);
	tmp.update(makeName());
	return tmp.asHex();
    }

    public void checkAccess(int count,String localname) throws LicenseException
    {
	Date now = new Date();

	// if applet
	SecurityManager security = System.getSecurityManager();
	// When a security manager refuses checkExit, the code treats the call as applet access and
	// returns before any of the checks below.
	if(security != null) {
	    try {
		security.checkExit(1);
	    }
	    catch(SecurityException sex) {
		System.err.println("# WebLogic -- Applet access");
		return;
	    }
	}

	// "Applet" is the name of the record that ServerUtil.findFile builds for applets.
	if(name.equals("Applet")) throw new LicenseException("Applet WebLogic security violation - not authorized");

	String clientPermissions = getFullName(localname);
	if(!(clientPermissions.equals(getPermissions())))
	    throw new LicenseException("License key incorrect for "+toString());
	// The "never" sentinel is compared like any other date.
	if(now.after(this.lastMod))
	    throw new LicenseException("License expired for "+toString());
	// count is current usage, so units 4 admits counts 0 to 3.
	if((fsize() != FileInfo.UNLIMITED) && (count >= fsize()))
	    throw new LicenseException("License over limit for " + toString());
    }

    public String toDisplay()
    {
	String ret = "";

	ret += "Product Name    : "+getName()+"\n";
	ret += " IP Address     : "+getIPAddr()+"\n";
	ret += " Expiration Date: "+getLastMod()+"\n";
	ret += " Units          : "+(getFsize() == -1 ? "unlimited" : (new Integer(getFsize()).toString()))+"\n";
	ret += " key            : "+getPermissions()+"\n";
	return ret;
    }

    public String toString()
    {
	String ret = "";
	ret = makeName();

	// Produces the same format the string constructor parses.
	ret += separator+permissions;
	return ret;
    }


    public String truncatedString()
    {
	String ret = "";
	ret = makeName();

	// Breaks the line at the key into two quoted pieces joined by " +".
	ret += separator+"\" +\n    \""+permissions;
	return ret;
    }
}

// End of class
