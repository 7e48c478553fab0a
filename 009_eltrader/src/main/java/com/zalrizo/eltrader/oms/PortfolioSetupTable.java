/*
 * Persists a user's portfolio tree as rows of an SQL table, one row per node, keyed by the user
 * id, parent node id and node id in columns 0 to 2, with three data columns 3 to 5. Single rows
 * are inserted, updated, deleted and fetched by building parallel key, operator and value arrays
 * for the inherited SQLTable helpers, and each write reports success only when the helper returns
 * 1. removePortfolioInfo walks a Node subtree to delete it row by row. load and save move a whole
 * OMSPortfolioSetup to and from the table, and save first stamps the owner's id onto each entry.
 */
package com.zalrizo.eltrader.oms;

import com.zalrizo.util.data.IRecordDataSet;
import com.zalrizo.util.data.SQLTable;
import com.zalrizo.util.data.SQLdb;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Enumeration;

public class PortfolioSetupTable extends SQLTable
{
    public PortfolioSetupTable(SQLdb db) throws SQLException
    {
        super(db, "PortfolioSetupTable", OMS.TBL_PORTFOLIO_SETUP_FIELDNAMES,
        OMS.TBL_PORTFOLIO_SETUP_FIELDTYPES, "userNodeId", OMS.TBL_PORTFOLIO_SETUP_PRIMARYKEY_FIELDS);
    }

    public boolean addPortfolioInfo(OMSPortfolioInfo portfolioInfo)
    throws SQLException
    {
        int result = 0;

        String [] values = portfolioInfo.fieldValues();

        result = insertRow(values);

        return( 1 == result ? true : false );
    }

    public boolean deletePortfolioInfo(String userId, int parentId, int nodeId)
    throws SQLException
    {
        int result = 0;

        String [] whereKeys =   { super.fieldNames_[ 0 ],
                                  super.fieldNames_[ 1 ],
                                  super.fieldNames_[ 2 ]
        };
        String [] whereOpers =  { "=",
                                  "=",
                                  "="
        };
        // Only the user id is text, so only it is escaped and quoted; the two ids go in as plain
        // numbers.
        String [] whereValues = {
                                    Q_ + escapeQuotes(userId) + Q_,
                                    String.valueOf(parentId),
                                    String.valueOf(nodeId)
        };
        
        result = deleteRows(whereKeys, whereOpers, whereValues);

        return( 1 == result ? true : false );
    }
    
	/**
	 * Deletes depth-first, children before their parent, and stops at the first failed delete by
	 * returning false; a null node counts as success.
	 */
	protected boolean removePortfolioInfo(Node node, String userid)
	{
		boolean result = true;
		
		if (null == node) return(result);
		
		for (Node n = node.firstChild(); null != n; n = n.next())
		{
			result = removePortfolioInfo(n, userid);
			// Once a child fails, its later siblings and this node itself are left in place.
			if (false == result) break;
		}
		// A node whose id is 0 has no row deleted for itself, though its children still do; e.g.
		// for a tree 0 -> 5 -> 7 the deletes run for (user, 5, 7) and then (user, 0, 5).
		if (result && 0 != node.id())
		{
			try
			{
	            // A failing delete becomes a false return rather than a thrown exception, so
	            // callers of this method never see a SQLException.
	            result = deletePortfolioInfo(userid, node.parent().id(), node.id());
	        }
	        catch (java.sql.SQLException ex)
	        {
	        	return(false);
			} 
		}
			
		return(result);
	}

    public boolean updatePortfolioInfo(OMSPortfolioInfo portfolioInfo)
    throws SQLException
    {    	
        int result = 0;
        // Relies on fieldValues() listing values in the same column order as fieldNames_:
        // positions 0 to 2 pick the row and positions 3 to 5 are rewritten.
        String[] allValues = portfolioInfo.fieldValues();

        String [] fieldsToUpdate = { 
		                   			super.fieldNames_[ 3 ],
                               		super.fieldNames_[ 4 ],
                               		super.fieldNames_[ 5 ] 
                     			};
        String [] valuesToUpdate = {
										allValues[3], 
										allValues[4], 
										allValues[5]
        };

        String [] whereKeys =   { 
        							super.fieldNames_[ 0 ],
                                  	super.fieldNames_[ 1 ],
                                  	super.fieldNames_[ 2 ]
        };
        String [] whereOpers =  { 	"=",
                                  	"=",
                                  	"="
        };
        // Unlike the delete and lookup methods, these key values are used exactly as fieldValues()
        // returns them, with no quoting added here.
        String [] whereValues =  {
        							allValues[0], 
        							allValues[1], 
        							allValues[2] 
        };
        
        result = updateRows(fieldsToUpdate, valuesToUpdate, whereKeys, whereOpers, whereValues);
        
        return( 1 == result ? true : false );
    }

    public OMSPortfolioInfo portfolioInfo(String userId, int parentId, int nodeId)
    throws SQLException
    {
        OMSPortfolioInfo portfolioInfo = null;

        String [] whereKeys =   { super.fieldNames_[ 0 ],
                                  super.fieldNames_[ 1 ],
                                  super.fieldNames_[ 2 ]
        };
        String [] whereOpers =  { "=",
                                  "=",
                                  "="
        };
        String [] whereValues = {
                                    Q_ + escapeQuotes(userId) + Q_,
                                    String.valueOf(parentId),
                                    String.valueOf(nodeId)
        };
		
        String select = makeSELECT_ALL_WHERE(whereKeys, whereOpers, whereValues);
		
        java.sql.Statement stmt = super.db_.connection().createStatement();
		
        java.sql.ResultSet rs = super.db_.executeQuery(stmt, select);

        boolean more = rs.next();

        if (more)
        {
            portfolioInfo = (OMSPortfolioInfo) this.createRecordData(rs);
        }
		
        stmt.close();

        return( portfolioInfo );
    }

    public Object createRecordData(java.sql.ResultSet rs)
    {
        OMSPortfolioInfo node = null;

        try
        {
            // The user id column is not read back; save sets it again from the owning
            // OMSPortfolioSetup before writing.
            node = new OMSPortfolioInfo(rs.getInt(super.fieldNames_[ 1 ]),
                                        rs.getString(super.fieldNames_[ 3 ]),
                                        rs.getString(super.fieldNames_[ 4 ]),
                                        rs.getString(super.fieldNames_[ 5 ]));

            // The node id is applied after construction because the constructor takes only the
            // parent id and the three data columns.
            node.setId( rs.getInt( super.fieldNames_[ 2 ] ));

            return(node);
        }
        catch (java.sql.SQLException ex)
        {
            return(null);
        }
    }

	public int load( OMSPortfolioSetup pfSetup, String userId ) throws SQLException {
		String[] orderFields = { super.fieldNames_[ 1 ] };

		String[] whereKeys = { super.fieldNames_[ 0 ] };
		String[] whereOpers = { "=" };
		String[] whereValues = { Q_ + escapeQuotes(userId) + Q_ };

		// Selects every column of the user's rows, ordered by the parent id column, and hands the
		// result set to the inherited load, whose return value is passed straight back.
		String select =
			makeSELECT_WHERE_ORDER ( super.fieldNames_, whereKeys, whereOpers,
							   whereValues, orderFields, true );

		Statement stmt = super.db_.connection ().createStatement ();

		ResultSet rs = super.db_.executeQuery ( stmt, select );

		int loaded = load ( rs, pfSetup );

		stmt.close ();

		return ( loaded );
	}

	public int save( IRecordDataSet pfSetup ) throws SQLException {
		String userId = ( ( OMSPortfolioSetup ) pfSetup ).userId ();

		Enumeration e = pfSetup.elements ();

		while ( e.hasMoreElements () ) {
			OMSPortfolioInfo pfInfo = ( OMSPortfolioInfo ) e.nextElement ();

			// Every entry gets the setup's user id before the rows are written, so each saved row
			// belongs to that user; pfSetup must be an OMSPortfolioSetup holding only
			// OMSPortfolioInfo elements, or the casts throw ClassCastException.
			pfInfo.setUserId ( userId );
		}

		return ( super.save ( pfSetup ) );
	}

    // doubles single quotes so the value can sit inside a quoted SQL literal
    private static String escapeQuotes(String s)
    {
        return (null == s) ? s : s.replace("'", "''");
    }

    // to avoid obscure code with lots of double quotes ...
    private static String Q_ = "'";
}
