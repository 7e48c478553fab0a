package com.zalrizo.eltrader.oms;

import com.zalrizo.eltrader.message.ELTAppMessage;
import com.zalrizo.eltrader.message.ELTMessage;
import com.zalrizo.eltrader.message.value.ELTValue;
import com.zalrizo.eltrader.oms.util.OMSUtilityFunctions;
import com.zalrizo.eltrader.util.boolexpr.ELTMessageBoolExpr;
import com.zalrizo.eltrader.util.boolexpr.ELTValueBoolExprElement;
import com.zalrizo.util.expr.bool.BoolExpr;
import com.zalrizo.util.expr.bool.BoolExprElement;
import com.zalrizo.util.expr.bool.operations.AndBooleanOperation;

import lombok.SneakyThrows;

import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

/**
*SysQueries can be used for:
*<li>how many messages of this group of messages
<li>What are the messages collected by this group.
*
*
* It's composed of a WhereClause, and a list of portfolio ids.
*/
public class OMSysQuery implements Cloneable {

    /**
     * the name for this sysQuery
     */
     private String name_ = "sysQuery";
    /**
     * the MessageGroup for this sysQuery
     */
    private OMSMessageGroup mg_ = null;
    /**
     * the java statement to run sql queries
     */
    private Statement stmt_ = null;
    /**
     * is this query already running and updating mg_ on message update/insert/remove
     */
    private boolean running_ = false;
    /**
     * list of portfolio ids which this sysQuery is limited to . See recursive
     */
    private int[] pfIds_ = null;
    /**
     * list of flags for each portfolio id specified through pfIds_
     */
    private boolean[] recursive_ = null;
    /**
     * depending on pfIds and recursive flags remember all portfolios ids
     */
    private Vector allPortfolioIds_ = null;
    /**
     * Internal BoolExpr, representing the whole criteria starting from
     * MessageDictionary.
     */
    private BoolExpr entireExpr_ = null;
    /**
     * internal expression, represents the specified criterias expect portfolio
     * ids
     */
    private BoolExpr whereExpr_ = null;
    /**
     * internal expression, representing the specified portfolio ids
     */
    private BoolExpr pfIdsExpr_ = null;
    /**
     * internal expression element, representing the specified portfolio ids
     */
    private BoolExprElement pfIdsExprElement_ = null;
    /**
     * to generate unique names
     */
    private static int Count_= 0;

    /**
     * Create System Query
	 * <p>
     * @param pfIds a list of portfolio ids you are interested
	 * @param recursive a flags which indicate, if descendant portfolios should be included in the selection
	 * @param whereExpr the BoolExpr, constraining the table to display
    **/
    public OMSysQuery(int[] pfIds,boolean[] recursive,BoolExpr whereExpr) {
        // A null where expression is allowed. A non-null one must be an ELTMessageBoolExpr because
        // initialize takes that type and the cast at the end of this constructor relies on it.
        // name_ is not numbered yet, so this message shows the default name.
        if( whereExpr!=null ) {
            if( !(whereExpr instanceof ELTMessageBoolExpr) ) {
                throw new IllegalArgumentException( "Connot initialize a system query "+name()+"; WhereExpr should be of ELTMessageBoolExpr type" );
            }
        }
        // pfIds null means no portfolio restriction, and recursive is then ignored. Non-null pfIds
        // need a recursive array of the same length, one flag per id.
        boolean pfsOk=true;
        if( null==pfIds ) {
            recursive=null;
            pfsOk=true;
        } else {
            if( recursive==null ) {
                pfsOk=false;
            } else if( pfIds.length!=recursive.length ) {
                pfsOk=false;
            } else {
                pfsOk=true;
            }
        }
        if( !pfsOk ) {
            throw new IllegalArgumentException( "Invalid arrays specification in OMSysQuery constructor." );
        }
        // The counter is static and incremented before use, so the first query built is named
        // "sysQuery1", the second "sysQuery2", and so on.
        name_ = "sysQuery"+ (++Count_);
        initialize( pfIds, recursive, (ELTMessageBoolExpr)whereExpr );
    }

    /**
    * Create System Query
	* <p>
    * @param pfIds a list of portfolio ids you are interested
	* @param recursive a flags which indicate, if descendant portfolios should be included in the selection
	* @param pq the OMSWhereClause, constraining the table to display
    */

   public OMSysQuery(int[] pfIds,boolean[] recursive,OMSWhereClause pq) {
       // The converted clause must yield null or an ELTMessageBoolExpr, or the main constructor
       // throws IllegalArgumentException.
       this( pfIds, recursive , OMSUtilityFunctions.convertWhereClauseToBoolExpr( pq ) );
   }

    /**
     * Create System Query
	 * <p>
     * @param pfId the portfolio id you are interested
	 * @param recursive a flag which indicates, if descendant portfolios should be included in the selection
	 * @param pq the OMSWhereClause, constraining the table to display
    **/
     public OMSysQuery(int pfId,boolean recursive,OMSWhereClause pq) {
        // Wrapping the single id and flag in one-element arrays guarantees the matching lengths
        // the main constructor requires.
        this( new int[] { pfId }, new boolean[] { recursive }, OMSUtilityFunctions.convertWhereClauseToBoolExpr( pq ) );
    }

    /**
     * Create System Query
	 * <p>
     * @param pq the OMSWhereClause, constraining the table to display
    **/
    public OMSysQuery(OMSWhereClause pq){
         // Uses portfolio id 0 with descendants included. The set getPortfolioSet returns for it
         // restricts the query.
         this( 0, true, pq  );
    }

    /**
     * Create system query
     * <p>
     * @param whereExpr the ELTMessageBoolExpr constraining the table to display
     */
    public OMSysQuery(BoolExpr whereExpr){
        // Null arrays give a query restricted only by whereExpr, with no portfolio restriction.
        this( null, null, whereExpr );
    }

    /**
     * Create system query
     */
    public OMSysQuery() {
        this( null, null, (BoolExpr)null );
    }

    /**
    * check message against this query
    */
    public boolean matches( ELTAppMessage m ) {
        // entireExpr_ is always set by initialize, so it is never null here. The message must be
        // an ELTMessage for the cast.
        return( entireExpr_.evaluateWithErrorReporting( ((ELTMessage)m).getFields() ) );
    }

    /**
     * return true if any message of MessageSet satisfies this system query
     *
     * @param msgSet MessageSet of ELTAppMessages
     * <p>
     * return true if any of the messages in MessageSet satisfies this sysQuery
     */
    public boolean matches( MessageSet msgSet ) {
        // Evaluation needs the message objects in memory, so a set holding only ids is rejected.
        if( !msgSet.containsMessageObjects() ) {
            throw new OMSRuntimeException( "Illegal call of matches(): messages are not stored in MD" );
        }
        // Any-match: stops at the first matching message, and an empty set gives false.
        boolean w = false;
        for( Enumeration en = msgSet.elements(); en.hasMoreElements(); ) {
            w = matches( (ELTAppMessage)en.nextElement() );
            if( w ) {
                break;
            }
        }
        return w;
    }

    /**
     * converts this ems to sql
     * <p>
     * @return the sql string
     */
    public String toSQLString() {
        try {
            String sql = entireExpr_.toSQLString();
            return( sql );
        }
        catch( Exception ex ) {
            // Conversion errors are logged and reported as an empty string instead of being
            // thrown.
            OMSystem.getLogFacility().error().write( 0, new Object[]{ "Cannot covert sysQuery ", name(), " to  SQL string" } );
            return( "" );
        }
    }

    /**
    * returns the BoolExpr for this sysQuery
    * <p>
    * @return the entire BoolExpr for this sysQuery
    */
    public BoolExpr entireExpr() {
        return( entireExpr_ );
    }

   /**
    * returns the whereExpr_ for this sysQuery
    * <p>
    * @return the whereExpr_ for this sysQuery
    */
    public BoolExpr whereExpr() {
        return( whereExpr_ );
    }

    /**
    * returns the pfIdsExpr_ for this sysQuery
    * <p>
    * @return the pfIdsExpr_ for this sysQuery
    */
    public BoolExpr pfIdsExpr() {
        return( pfIdsExpr_ );
    }

    /**
    * return clone of this sysquery
    * <p>
    * @return OMSysQuery
    */
    public Object clone() {
        // Expressions and arrays are copied so the clone and this query share no mutable state.
        // The clone is not running and has no group, so it must be executed on its own. Its name
        // gains a suffix, for example "sysQuery3" becomes "sysQuery3_clone".
        try{
            OMSysQuery newSQ = (OMSysQuery)super.clone();
            newSQ.running_ = false;
            newSQ.mg_ = null;
            newSQ.name_ = name() + "_clone";
            if( entireExpr_!=null ) { newSQ.entireExpr_ = (BoolExpr)entireExpr_.clone(); }
            if( whereExpr_!=null ) { newSQ.whereExpr_ = (BoolExpr)whereExpr_.clone(); }
            if( pfIdsExpr_!=null ) { newSQ.pfIdsExpr_ = (BoolExpr)pfIdsExpr_.clone(); }
            if( pfIdsExprElement_!=null ) { newSQ.pfIdsExprElement_ = (BoolExprElement)pfIdsExprElement_.clone(); }
            if( pfIds_!=null ) {
                newSQ.pfIds_ = pfIds_.clone();
            }
            if( recursive_!=null ) {
                newSQ.recursive_ = recursive_.clone();
            }
            if( allPortfolioIds_!=null ) {
                newSQ.allPortfolioIds_ = (Vector)allPortfolioIds_.clone();
            }
            // The clone gets its own statement because finalize closes stmt_ per instance, and a
            // shared one would be closed under the other query. If creation fails, the clone is
            // returned without a statement.
            if( stmt_!=null ) {
                try {
                    newSQ.stmt_ = OMSystem.db().connection().createStatement();
                } catch( SQLException ex ) {
                    // the clone is returned without a statement
                }
            }
            return( newSQ );
        }
        catch (CloneNotSupportedException e){
            throw (new InternalError(e.toString()));
        }

    }

    /**
     * initialize this sysQuery
     * @param pfIds int array of portfolio ids
     * @param recursive boolean array of flags which indicate if decendant portfolios are included
     * @param whereExpr ELTMessageBoolExpr to specify the attributes selected here
	 */
    @SneakyThrows
    private void initialize( int[] pfIds, boolean[] recursive, ELTMessageBoolExpr whereExpr ) {
        computeAllPortfolioIds: {
            if( whereExpr!=null ) {
                try {
                    // The caller's expression is copied so later changes to it do not alter this
                    // query. If cloning fails, whereExpr_ stays null and only portfolio criteria
                    // apply.
                    whereExpr_ = (BoolExpr)((BoolExpr)whereExpr).clone();
                }
                catch( CloneNotSupportedException ex ) {
                }
            }
            if( pfIds!=null ) {
            	pfIds_ = pfIds.clone();
            }
            if( recursive!=null ) {
            	recursive_ = recursive.clone();
            }
            if( pfIds!=null && recursive!=null ) {
    	        // The portfolio set, including descendants, is computed once here. Later changes
    	        // to the portfolio setup are not reflected in this query.
    	        allPortfolioIds_ = OMSystem.portfolioSetup().getPortfolioSet( pfIds, recursive );
            }
            // Must follow the assignment of allPortfolioIds_, which makePfIdsExprElement reads and
            // may reset to null.
            pfIdsExprElement_ = makePfIdsExprElement();
            if( pfIdsExprElement_!=null )  pfIdsExpr_ = new ELTMessageBoolExpr( new BoolExprElement[] { pfIdsExprElement_ } );
            entireExpr_ = new ELTMessageBoolExpr();
            // The where criteria come first, then the portfolio criteria. An And operation is
            // added only when both are present. With one, no operation is needed; with neither,
            // entireExpr_ stays empty.
            if( !isBoolExprEmpty( whereExpr_ ) )  entireExpr_.addElement( whereExpr_ );
            if( !isBoolExprEmpty( pfIdsExpr_ ) )  entireExpr_.addElement( pfIdsExpr_ );
            if( entireExpr_.getEvaluatablesSize()==2 ) entireExpr_.addOperation( new AndBooleanOperation() );
       }
    }

    /**
     * check if bool expression has elements or is not null
     *
     * @param expr the boolean expression to check
     * <p>
     * return true if expr is either null or has no elements
     */
    private boolean isBoolExprEmpty( BoolExpr expr ) {
        // A null expression and one with no evaluatables both count as empty.
        if( expr!=null && expr.getEvaluatablesSize()>0 ) return( false );
        return( true );
    }

    /**
     * build the expression element restricting messages to the portfolio ids
     * @return the element, or null if no portfolio ids are specified
	 */
    private BoolExprElement makePfIdsExprElement() {
        ELTValue[] arrayArg;
        ArrayList rightArg;

        // An empty portfolio set is normalized to null, so it means "no restriction" everywhere.
        // portfolioIncluded then accepts any id and arePortfolioIdsSpecified returns false.
        if( allPortfolioIds_==null ) return( null );
        if( allPortfolioIds_.size()==0 ) {
           allPortfolioIds_ = null;
           return( null );
        }
        arrayArg = new ELTValue[allPortfolioIds_.size()];
        for( int n=0; n<arrayArg.length; n++ ) {
            // Each portfolio id becomes an ELTValue built from its string form, in the order of
            // allPortfolioIds_.
            arrayArg[n] = new ELTValue( allPortfolioIds_.elementAt(n).toString(), 1 );
        }

        if( arrayArg==null || arrayArg.length==0 ) return(null);
        rightArg = new ArrayList( arrayArg.length );
        for( int j=0; j<arrayArg.length; j++ ) {
            rightArg.add( arrayArg[j] );
        }
        ELTValueBoolExprElement elem = new ELTValueBoolExprElement( 5678, '\u8712', rightArg );
        return( elem );
	}

    /**
     * stop updating messages on corresponding message group
	 */
    public void stopUpdatingResult() {
        // Only a query executed with updateResult registered its group with the MD, so only then
        // is there an observer to remove.
        if( running_ ) {
            ((MessageSet)OMSystem.md()).deleteObserver( mg_ );
            running_ = false;
        }
    }

    /**
     * execute this sys query against message dictionary (MD)
	 * <p>
     * @param updateResult if true, this query is registered with the MD and the resulting message group <code>mg_</code> updates itself automatically on any subsequent messages added/removed/updated
     * @param transactionType type of message transaction which triggered update scheme
     * @return results of sys query
     * @throws SQLException if error occurs creating SQL statement
	 */
    public OMSMessageGroup execute( boolean updateResult, int transactionType ) throws SQLException {
        return( execute( updateResult, transactionType, false ) );
    }

    /**
     * execute this sys query against message dictionary (MD)
	 * <p>
     * @param updateResult if true, this query is registered with the MD and the resulting message group <code>mg_</code> updates itself automatically on any subsequent messages added/removed/updated
     * @param transactionType type of message transaction which triggered update scheme
     * @param isTopPriority register as top priority observer to be notified first on message transaction changes
     * @return results of sys query
     * @throws SQLException if error occurs creating SQL statement
	 */
    public OMSMessageGroup execute( boolean updateResult, int transactionType, boolean isTopPriority ) throws SQLException {
        // Once running, the existing auto-updating group is returned and nothing is rebuilt.
        // Non-updating executions build a new group on every call.
        if( running_ ) return( mg_ );
        mg_ = new OMSMessageGroup( this );
        mg_.setTransactionType( transactionType );
        // The group is fully built before it is registered, so the first notification it receives
        // finds a complete result.
        mg_.buildGroup();
		if( updateResult ) {
			// A statement exists only for updating queries. Otherwise statement() stays null.
			stmt_ = OMSystem.db().connection().createStatement();
		}
		if( updateResult ) {
			if( isTopPriority ) {
                ((MessageSet)OMSystem.md()).addTopPriorityObserver( mg_ );
            } else {
                ((MessageSet)OMSystem.md()).addObserver( mg_ );
            }
			// running_ is set only for updating queries, which makes later execute calls return
			// the same group.
			running_ = true;
		}
        return( mg_ );
	}

    /**
     * closes this sysqueery
	 * @throws Throwable if error occurs closing the SQL statement
     */
    public void finalize() throws Throwable {
        super.finalize();
		if( null!=stmt_ ) {
				stmt_.close();
			// Clearing the field keeps a second finalize pass from closing the statement again.
			stmt_ = null;
		}
    }

    /**
    * Sets the Name for this query
	* <p>
    * @param s name for this query
    */
    public void setName( String s ) {
        name_ = s;
    }

    /**
     * Gets the message group built by this query
	 * <p>
     * @return result of this sys query
     */
    public OMSMessageGroup result() {
        return( mg_ );
    }

    /**
     * Gets the message group built by this query
	 * <p>
     * @return result of this sys query
     */
    public final OMSMessageGroup messageGroup() {
        return( mg_ );
    }

   /**
    * returns this queries name
	* <p>
    * @return the name of this query
    */
    public String name() {
        return( name_ );
    }

    /**
     * returns the SQL statement of this query
	 * <p>
     * @return the statement of this query
     */
    public Statement statement() {
        return( stmt_ );
    }

    /**
     * returns selected portfolios
	 * <p>
     * @return the selected portfolio ids
     */
    public int[] portfolioIds() {
        return( pfIds_ );
    }

    /**
     * returns selected portfolio flags
	 * <p>
     * @return the recurion flags for the protfolio ids
     */
    public boolean[] recursiveFlags() {
        return( recursive_ );
    }

    /**
     * check if messages with specified portflio id are included for this portfolio
     */
    boolean portfolioIncluded( int pfId ) {
        // With no portfolio restriction, every portfolio id is included. contains compares by
        // equals, so a new Integer with the same value matches.
        if( allPortfolioIds_==null ) return( true );
        return( allPortfolioIds_.contains( new Integer( pfId ) ) );
    }

    /**
     * runs the statistics query for the given statistics, which share the
     * query of the first one, combined with this sysQuery's criteria
     */
    boolean queryStatistics( Vector stats ){
        // An empty batch runs no query and reports false.
        if( stats.size()==0 ) return( false );
        BoolExpr exprA = null;
        try {
            // The criteria are cloned so adding the statistic's query does not change this
            // sysQuery's own expression.
            exprA = (BoolExpr)entireExpr_.clone();
        }
        catch( CloneNotSupportedException ex ) {
            return( false );
        }
        // All statistics in the batch are assumed to share one query, so only the first one's is
        // used. A null query leaves just this sysQuery's criteria.
        BoolExpr exprB = ((OMSStat)stats.elementAt( 0 )).query();
        if( exprB!=null ) {
            exprA.addElementWithDefaultOperation( exprB );
        }
        OMSystem.db().executeStatisticsQuery( stats, exprA );
        return( true );
    }

    /**
     * return array of portfolioids used for this sysquery
     *
     * @return int array containing portfolio ids
     */
    int[] getAllPortfolioIds(){

        // Returns null when no portfolios restrict the query. Otherwise the ids follow the
        // portfolio set's order, and every element must be an Integer.
        if( !arePortfolioIdsSpecified() ) return( null );
        int[] portfolioIds = new int[allPortfolioIds_.size()];
        int i = 0;
        for( Iterator iter=allPortfolioIds_.iterator();iter.hasNext();){
            portfolioIds[i] = ((Integer) iter.next()).intValue();
            i++;
        }
        return portfolioIds;
    }

    /**
     * return true if portfolios are set for this query
     *
     * @return true if portfolios are set for this query
     */
    boolean arePortfolioIdsSpecified(){
    // Both null and empty sets count as unspecified.
    if ( (allPortfolioIds_ == null) || (allPortfolioIds_.size() == 0) ){
        return false;
    }
    return true;
}

    /**
     * converts the where expression to an old style OMSWhereClause
     *
     * @return the where clause, or null if no where expression is set
     */
    public final OMSWhereClause whereClause() {
        // Null when no where expression was given or its copy failed.
        if( whereExpr_!=null ) {
            return( OMSUtilityFunctions.convertBoolExprToWhereClause( whereExpr_ ) );
        }
        return( null );
    }

    /**
     * converts the portfolio ids expression to an old style OMSWhereClause
     *
     * @return the where clause, or null if no portfolio ids are set
     */
    public final OMSWhereClause idsWhereClause() {
        // Null when no portfolio restriction applies.
        if( pfIdsExpr_!=null ) {
            return( OMSUtilityFunctions.convertBoolExprToWhereClause( pfIdsExpr_ ) );
        }
        return( null );
    }

}
