package weblogic.common;

/**
 * Unchecked exception for license failures; every message it carries is wrapped in square
 * brackets.
 */
public final class LicenseException extends RuntimeException
{
    public LicenseException ()
	{
	    super ("[Invalid license information. Please contact Example Vendor at license@vendor.example]");
	}

    public LicenseException (String msg)
	{
	    super ("[" + msg + "]");
	}
}
