package weblogic.jdbcbase.mssqlserver4;

public class Driver extends ConnectDriver
{

	/**
	Accepts the microsoft, ff-microsoft and weblogic:mssqlserver4 subprotocols.
	**/
	public boolean handlesSubprotocol(String subprotocol)
	{
		// The weblogic form is matched as one string because ConnectionInfo keeps both
		// colon-separated parts as the subprotocol. The comparison ignores case.
		if (("microsoft".equalsIgnoreCase(subprotocol)) ||
			("ff-microsoft".equalsIgnoreCase(subprotocol)) ||
			("weblogic:mssqlserver4".equalsIgnoreCase(subprotocol)))
		{
			return true;
		}
    	return false;
	}


	/**
	Get the driver's major version number.
	@return the driver's major version number.
	*/
	public int getMajorVersion()
	{
		return 3;
	}

	/**
	Get the driver's minor version number.
	@return the driver's minor version number.
	*/
	public int getMinorVersion()
	{
		return 1;
	}
}
