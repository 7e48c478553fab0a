/*
 * Stores portfolio categories as rows of an SQL table through the inherited SQLTable helpers, one
 * row per hierarchy level. Each method builds parallel key, operator and value arrays from
 * fieldNames_: column 0 holds the level, column 1 the name, and columns 2 and 3 the two include
 * flags. Each write reports success only when the helper returns 1. Reads turn a result row back
 * into an OMSPortfolioCategory through createRecordData.
 */
package com.zalrizo.eltrader.oms;

import com.zalrizo.util.data.Database;
import com.zalrizo.util.data.SQLTable;
import com.zalrizo.util.data.SQLdb;

import java.sql.SQLException;

public class PortfolioHierarchyTable extends SQLTable
{
    public PortfolioHierarchyTable(SQLdb db) throws SQLException
    {
        super(db, "PortfolioHierarchyTable", OMS.TBL_PORTFOLIO_HIERARCHY_FIELDNAMES, 
              OMS.TBL_PORTFOLIO_HIERARCHY_FIELDTYPES, "hlevel", null);
    }
    
    public boolean addPortfolioCategory(OMSPortfolioCategory portfolioCategory)
        throws SQLException
    {
        int result = 0;
        
        String [] values = portfolioCategory.fieldValues();
        
        result = insertRow(values);
        
        // Any result other than 1, including 0, is reported as false.
        return( 1 == result ? true : false );
    }
    
    public boolean deletePortfolioCategory(int level) throws SQLException
    {
        int result = 0;
        
        // The level is numeric, so its where value goes in unquoted; only the text name gets
        // quotes.
        String [] whereKeys = {  super.fieldNames_[ 0 ]                             };
        String [] whereOpers = { "="                                                };
        String [] whereValues= { String.valueOf( level ) };

        result = deleteRows( whereKeys, whereOpers, whereValues );
        
        return( 1 == result ? true : false );
    }
    
    public boolean updatePortfolioCategory(OMSPortfolioCategory pfCategory)
        throws SQLException
    {
        int result = 0;
        
        String [] fields    = { super.fieldNames_[ 1 ], super.fieldNames_[ 2 ], super.fieldNames_[ 3 ] 
        							};
        // The name is escaped and wrapped in single quotes to form a SQL string literal, e.g.
        // Core's becomes 'Core''s'; the flags go in as integer strings from
        // Database.booleanToStringInteger.
        String [] values    = {
                                    Q_ + escapeQuotes(pfCategory.name()) + Q_,
                                    Database.booleanToStringInteger(pfCategory.canIncludePf()),
                                    Database.booleanToStringInteger(pfCategory.canIncludeInstr())
                               };
        String [] whereKeys = {  super.fieldNames_[ 0 ]                             };
        String [] whereOpers = { "="                                                };
        String [] whereValues= { String.valueOf( pfCategory.level() ) };
 
        result = updateRows(fields, values, whereKeys, whereOpers, whereValues);
        
        return( 1 == result ? true : false );
    }
    
    public OMSPortfolioCategory portfolioCategoryByLevel(int level)
        throws SQLException
    {
        OMSPortfolioCategory portfolioCategory = null;

        String [] whereKeys = {  super.fieldNames_[ 0 ]                             };
        String [] whereOpers = { "="                                                };
        String [] whereValues= { String.valueOf( level ) };
		
        String select = makeSELECT_ALL_WHERE(whereKeys, whereOpers, whereValues);
		
        java.sql.Statement stmt = super.db_.connection().createStatement();
		
        java.sql.ResultSet rs = super.db_.executeQuery(stmt, select);

        // Only the first matching row is used; with no match the method returns null.
        boolean more = rs.next();

        if (more)
        {
            portfolioCategory = (OMSPortfolioCategory) this.createRecordData(rs);
        }
		
        stmt.close();

        return( portfolioCategory );
    }
    
    public Object createRecordData(java.sql.ResultSet rs)
    {
		OMSPortfolioCategory cat;
		
		try
        {
            // Only columns 1 to 3 are read into the category; a SQLException while reading returns
            // null, which portfolioCategoryByLevel passes back just as if nothing had matched.
            cat = new OMSPortfolioCategory(rs.getString(super.fieldNames_[ 1 ]),
            							   rs.getBoolean(super.fieldNames_[ 2 ]),
            							   rs.getBoolean(super.fieldNames_[ 3 ]));

            return(cat);
        }
        catch (java.sql.SQLException ex)
        {
            return(null);
        }
    }

    // doubles single quotes so the value can sit inside a quoted SQL literal
    private static String escapeQuotes(String s)
    {
        return (null == s) ? s : s.replace("'", "''");
    }

    // to avoid obscure code with lots of double quotes ...
    private static String Q_ = "'";
}
