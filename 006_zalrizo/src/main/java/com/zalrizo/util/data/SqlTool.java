/*
 * Command-line utility that runs one SQL statement against a JDBC URL. The constructor parses the
 * options, loads the driver class, takes the query from the query option or, when given, from a
 * query file, and then runs it. Statements starting with SELECT print a tab-separated table with a
 * header row; anything else runs as an update with no output. Invalid options, a missing query or
 * a failed statement end the process with status 1.
 */
package com.zalrizo.util.data;

import com.zalrizo.util.ArrayMap;
import com.zalrizo.util.BadResourceException;
import com.zalrizo.util.CmdArgParser;
import com.zalrizo.util.UtilityFunctions;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

public class SqlTool
{
	public static final String CFG_DRIVER_CLASS = "driver";
	public static final String CFG_URL 			= "url";
	public static final String CFG_USER 		= "user";
	public static final String CFG_PASSWORD 	= "password";
	public static final String CFG_QUERY 		= "query";
	public static final String CFG_QUERY_FILE 	= "queryFile";
	public static final String CFG_HELP		 	= "help";	
	public static final String CFG_HELP2		 = "?";

	private String url_;
	private String user_;
	private String password_;
	
	private String query_;
	
	public SqlTool(String[] args)
	{
		prepare(args);
		runQuery();
	}

	
	private void prepare(String[] args)
	{
		CmdArgParser parser = new CmdArgParser(args);
        ArrayMap     map    = new ArrayMap();
			
		map.put(CFG_DRIVER_CLASS, new int[]{ 1, 1 });
		map.put(CFG_URL		 , new int[]{ 1, 1 });
		map.put(CFG_USER		 , new int[]{ 1, 1 });
		map.put(CFG_PASSWORD	 , new int[]{ 1, 0 });
		map.put(CFG_QUERY		 , new int[]{ 1, 0 });
		map.put(CFG_QUERY_FILE , new int[]{ 1, 0 });
		map.put(CFG_HELP		 , new int[]{ 0, 0 });
		map.put(CFG_HELP2	 	 , new int[]{ 0, 0 });

		parser.setValidOptionMetaData(map);
		
		// Help with valid options exits with 0; options the parser rejects exit with 1; both cases
		// print the usage line first.
		if (!parser.isValid()
		    ||  parser.isOptionSet(CFG_HELP)
		    ||  parser.isOptionSet(CFG_HELP2)
		   )
		{
            System.err.println("Usage:\njava " + getClass().getName()
                               + " " + CmdArgParser.generateValidSyntax(map));
			System.exit( parser.isValid()?0:1 );
		}

		try
		{
			// A driver class that cannot be loaded only prints a stack trace; the connect in
			// runQuery then decides whether the run fails.
			Class.forName(parser.getOptionValue(CFG_DRIVER_CLASS));
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		
		url_ 		= parser.getOptionValue(CFG_URL);
		user_		= parser.getOptionValue(CFG_USER);
		password_ 	= parser.getOptionValue(CFG_PASSWORD);
		query_ 		= parser.getOptionValue(CFG_QUERY);
		String queryFile      = parser.getOptionValue(CFG_QUERY_FILE);
		
		// A query file replaces any query option; if it cannot be loaded, the query is cleared and
		// the check below exits.
		if (queryFile != null)
		{
			try
			{
				query_ = UtilityFunctions.loadResource(queryFile);
			}
			catch(BadResourceException ex)
			{
				System.err.println("Cannot load query from "	+ queryFile
						+ ": "  + ex
					   );
				query_ = null;
			}
		}
		
		if (query_== null)
		{
			System.err.println("Query is not specified. Exiting.");
			System.exit(1);
		}
	}
	
	
	
	
	private void runQuery( )
	{
		// The uppercased copy only picks the branch and the query runs as given, so select 1 with
		// leading spaces counts as a SELECT and is sent unchanged.
		String query = query_.trim().toUpperCase();
		
		boolean isSelect = query.startsWith("SELECT");
		
		try
		{
			Connection  con  = DriverManager.getConnection(url_, user_, password_);
			if (isSelect)
			{
				ResultSet 	rs	 =	con.createStatement().executeQuery(query_);
		
				ResultSetMetaData md = rs.getMetaData();
				int columnCount = md.getColumnCount();
				for(int i = 1; i<=columnCount; i++)
				{
					System.out.print(md.getColumnLabel(i));
					// A tab separates columns and the platform line separator ends each line, in
					// the header and in rows alike; SQL nulls print as null.
					System.out.print( (i != columnCount)?"\t" :  System.getProperty("line.separator") );
				}

				while(rs.next() )
				{
					for(int i = 1; i<=columnCount; i++)
					{
						System.out.print(rs.getString(i));
						System.out.print( (i != columnCount)?"\t" :  System.getProperty("line.separator") );
					}
				}            
			}
			else
			{
				con.createStatement().executeUpdate(query_);				
			}
		}
		catch(SQLException ex)
		{
			System.err.println("Failed query: " + query_);
			DataUtils.printStackTrace(ex, System.err);
			System.exit(1);
		}
	}
	
	
        
	public static void main(String[] args)
	{
		new SqlTool(args);
	}

}
