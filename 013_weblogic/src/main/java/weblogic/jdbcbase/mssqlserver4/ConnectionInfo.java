/*
 * Parses a JDBC URL into subprotocol, host, port, database and a Properties set, accepting
 * "jdbc:weblogic:<name>:db@host:port" with properties after '?' or ';', and
 * "jdbc:<sub>://host:port/db" or "jdbc:<sub>:db" with properties after ';'. The constructor does
 * all parsing, handing the address part to parseWebLogicSource or parseSource and the key=value
 * tail to parseProperties, which all write the same fields. A "server" property, applied last, can
 * then replace host, database and port, and the getters fill remaining gaps from properties and
 * fixed defaults.
 */
package weblogic.jdbcbase.mssqlserver4;

import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

public class ConnectionInfo
{
	private String url;
	private String subprotocol;
	private String subname;
	private String host;
	/**
	 * -1 means no port was found; getPort then falls back to the "port" property, or to 1433 when
	 * that is missing or not a number.
	 */
	private int    port = -1;
	private String database;
	private Properties properties;

	public ConnectionInfo (String url) throws SQLException
	{
		this(url,null);
	}

	public ConnectionInfo (String url, Properties properties) throws SQLException
	{
		// A caller-supplied Properties object is kept itself, not copied, so key=value pairs
		// parsed from the URL are added into the caller's object.
		this.properties = (properties == null) ?  new Properties() : properties;  // never null
		this.url = url;
		String trimmedUrl = url.trim();
		int start = BaseString.indexOf(trimmedUrl.toLowerCase(),"jdbc:");
		if (start != -1)
		{
			String sub2props = null;
			trimmedUrl = trimmedUrl.substring(start + 5);
			int subprotocolEnd = BaseString.indexOf(trimmedUrl,":");
			if (subprotocolEnd != -1)
			{
				subprotocol = trimmedUrl.substring(0,subprotocolEnd);
				if (subprotocol.equalsIgnoreCase("weblogic"))
				{
					// Example: for "jdbc:weblogic:mssqlserver4:pubs@dbhost:1500?user=sa" the first
					// colon is at 8 and the search from 9 finds the next at 21, so subprotocol
					// becomes "weblogic:mssqlserver4" and subname "pubs@dbhost:1500?user=sa". With
					// no second colon the whole remainder is the subprotocol and subname stays
					// null.
					subprotocolEnd++;
					subprotocolEnd = BaseString.indexOf(trimmedUrl,":",subprotocolEnd);
					if (subprotocolEnd == -1)
					{
						subprotocolEnd = trimmedUrl.length();
					}
					// actual subprotocol is up to the second colon
					subprotocol = trimmedUrl.substring(0,subprotocolEnd);
					if (trimmedUrl.length() > subprotocolEnd)
					{
						subname = trimmedUrl.substring(subprotocolEnd + 1);
						String sub = subname;
						// the properties follow the first ? or, failing that, the first ;
						int sub2propsindex = BaseString.indexOf(subname,"?");
						if (sub2propsindex == -1)
						{
							sub2propsindex = BaseString.indexOf(subname,";");
						}
						if (sub2propsindex != -1)
						{
							sub = subname.substring(0,sub2propsindex);
							sub2props = subname.substring(sub2propsindex + 1);
							parseProperties(sub2props);
						}
						parseWebLogicSource(sub);
					}
				}
				else
				{
					subname = (trimmedUrl.substring(subprotocolEnd + 1));
	  				String subnameWithoutTail = subname;
					// the properties follow the first ;
					int sub2propsindex = BaseString.indexOf(subname, ";");
					if (sub2propsindex != -1)
					{
				  		subnameWithoutTail = subname.substring(0,sub2propsindex);
						sub2props = subname.substring(sub2propsindex + 1);
						parseProperties(sub2props);
					}
					parseSource(subnameWithoutTail);
				}
			}
			if (sub2props != null)
			{
				parseProperties(sub2props);
			}
		}
		else
		{
			// No field is set from the URL here, but the "server" property below can still supply
			// host, database and port.
			DriverManager.println("ConnectionInfo - error - this is not a valid jdbc connection url");
		}
		// check if a 'server=' property has been set in the properties

		String server = this.properties.getProperty("server");
		// Runs after URL parsing, so its values replace the URL's. Example: "pubs@dbhost:1500"
		// gives database "pubs", host "dbhost" and port 1500; without a colon the port from the
		// URL is kept.
		if (server != null)
		{
			int atsign = server.indexOf('@');
			if (atsign >= 0)
			{
				database = server.substring(0,atsign);
				server = server.substring(atsign + 1);
			}
			int colon = server.indexOf(':');
			if (colon >= 0)
			{
				host = server.substring(0,colon);
				String portStr = server.substring(colon + 1);
				try
				{
					this.port = Integer.parseInt(portStr);
				}
				catch (Exception e)
				{
					throw new SQLException("Invalid port: " + portStr);
				}
			}
			else
			{
				host = server;
			}
		}
	}   // public ConnectionInfo (String url, Properties properties)

	/**
	 * Splits at the first '@' and then at the first ':' of the host part; either may be absent, so
	 * "dbhost" alone sets only host. A non-numeric port raises SQLException.
	 */
	private void parseWebLogicSource(String sub) throws SQLException
	{
		// First determine the server
		int atsign = BaseString.indexOf(sub,"@");
		if (atsign != -1)
		{
			database = sub.substring(0,atsign);
			host = sub.substring(atsign + 1);
		}
		else
		{
			host = sub;
		}

		// Determine if the user passed a port number
		int colon = BaseString.indexOf(host,":");
		if (colon != -1)
		{
			String portStr = host.substring(colon + 1); // after colon
			try
			{
				port = Integer.parseInt(portStr);
			}
			catch (Exception e)
			{
				throw new SQLException("invalid port number in " + portStr+ " of " + sub);
			}
			host = host.substring(0,colon);
		}
	}  //	private void parseWebLogicSource(String sub)

	/**
	 * The host follows "//", up to an optional '/' that starts the database name, with an optional
	 * ":port" split off. Without "//" the whole string is the database, so "jdbc:foo:pubs" sets
	 * database "pubs" and leaves host null.
	 */
	private void parseSource(String sub) throws SQLException
	{
		// First determine the server
		int doubleSlash = BaseString.indexOf(sub,"//");
		if (doubleSlash != -1)
		{
			int databaseSlash = BaseString.indexOf(sub,"/",doubleSlash + 2); // check if host includes database name
			if (databaseSlash != -1)
			{
				database = sub.substring(databaseSlash + 1);
				host = sub.substring(doubleSlash + 2, databaseSlash);
			}
			else
			{
				host = sub.substring(doubleSlash + 2);
			}

			// Determine if the user passed a port number
			int colon = BaseString.indexOf(host,":");
			if (colon != -1)
			{
				String portStr = host.substring(colon + 1); // after colon
				try
				{
					port = Integer.parseInt(portStr);
				}
				catch (Exception e)
				{
					throw new SQLException("invalid port number in " + portStr+ " of " + sub);
				}
				host = host.substring(0,colon);
			}
		}
		else
		{
			database = sub;
		}
	}  //	private void parseSource(String sub) throws SQLException

	/**
	 * Each round cuts off the piece before the first '&' or, if none remains, the first ';', and
	 * splits it at its first '='. Pieces without '=' are dropped and a repeated key keeps its last
	 * value, so "user=sa&db=pubs&x" adds only user and db.
	 */
	private void parseProperties(String sub2props)
	{
		while (sub2props != null)
		{
			int propSeperator = BaseString.indexOf(sub2props,"&");
			if (propSeperator == -1)
			{
				propSeperator = BaseString.indexOf(sub2props,";");
			}
			String property = null;
			if (propSeperator != -1)
			{
				property = sub2props.substring(0, propSeperator);
				sub2props = sub2props.substring(propSeperator + 1);
			}
			else // last one
			{
				property = sub2props;
				sub2props = null;
			}
			propSeperator =  BaseString.indexOf(property,"=");
			if (propSeperator != -1)
			{
				properties.put(property.substring(0, propSeperator), property.substring(propSeperator + 1));
			}
		}
   	}   // private void parseProperties(String sub2props)

	public String getURL()
	{
		return url;
	}

	public String getSubprotocol()
	{
		return subprotocol;
	}

	public String getHost()
	{
		return host;
	}

	public int getPort()
	{
		if (port == -1)
		{
			String portString = properties.getProperty("port");
			if (portString != null)
			{
				try
				{
					return Integer.parseInt(portString);
				}
				catch (Exception e)
				{
				}
			}
			return 1433;
		}
		else
		{
			return port;
		}
	}

	public String getDatabase()
	{
		// An empty database counts as absent; the "db" property is used, or "" if that is missing
		// too.
		if ((database == null) || "".equals(database))
		{
			return properties.getProperty("db","");
		}
		else
		{
			return database;
		}
	}

	public Properties getProperties()
	{
		return properties;
	}

	public String getUserName()
	{
		return properties.getProperty("user","");
	}

	public String getPassword()
	{
		return properties.getProperty("password","");
	}

	public String getCharset()
	{
		// "weblogic.codeset" wins over "charset"; the result is null when neither is set.
		String codeset = properties.getProperty("weblogic.codeset");
		if (codeset == null)
		{
			codeset = properties.getProperty("charset");
		}
		return codeset;
	}

	public String toString()
	{
		return super.toString() + "[" + getHost() + ":" + getPort() + "," + getDatabase() + "," + properties + "]";
	}

}  // public class ConnectionInfo
