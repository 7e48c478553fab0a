package com.zalrizo.report.tree.query;

import com.zalrizo.report.IRPTQueryMetaData;
import com.zalrizo.report.IRPTStateQuery;
import com.zalrizo.report.RPTConvertedStateQuery;
import com.zalrizo.report.tree.RPTTreeElementSpec;
import com.zalrizo.report.tree.RPTTreeFilterElementSpec;

/**
 * RPTTreeFilterStateQuery is an IRPTStateQuery implementation that extends RPTConvertedStateQuery
 * class. It retrieves state for events
 * accepted by the underlying RPTTreeFilterElementSpec.
 * 
 */
public class RPTTreeFilterStateQuery extends RPTConvertedStateQuery {
    static final long    serialVersionUID = 7458686346944140342L;
    /**
     * This type name is what QueryMetaData registers for this class.
     */
    private static final String QUERY_TYPE = "Tree filter";


    /**
     * Creates the query for the specified tree filter element specification.
     */
    public RPTTreeFilterStateQuery( RPTTreeFilterElementSpec filterSpec )
    {
        super( filterSpec );
    }

    public static IRPTQueryMetaData getMetaData()
    {
        // A new meta data object is built on every call.
        return new QueryMetaData();
    } // end getMetaData()

    static class QueryMetaData extends RPTAbstractTreeQueryMetaData
    {
        public QueryMetaData()
        {
            super( RPTTreeFilterStateQuery.class, QUERY_TYPE, null );
        } // end of QueryMetaData()

        public IRPTStateQuery createDefaultQuery( RPTTreeElementSpec treeSpec )
        {
            if( treeSpec != null ) {
                // The default query is built only from the tree's meta data identifier; no filter
                // expression is supplied.
                return new RPTTreeFilterStateQuery(new RPTTreeFilterElementSpec( treeSpec.getTreeMetaDataIdentifier() ));
            } // end of if ()
            return null;
        } // end of createDefaultQuery ()
    } // end QueryMetaData()

    /**
     * Compares the specified object with this for equality. Returns true if the
     * specified object is an instance of RPTTreeFilterStateQuery and the superclass
     * considers it equal; false otherwise.
     * @param obj the object to be compared for equality with this Object.
     * @return true if the specified object is equal to this Object.
     */

        public boolean equals (Object obj)
        {
            if (this == obj) {
                return true;
            }
            else if ( !(obj instanceof RPTTreeFilterStateQuery) ) {
                return false;
            } // end of if ()
            else {
                return super.equals (obj);
            }
        } // end of equals ()
}// end class RPTTreeFilterStateQuery
