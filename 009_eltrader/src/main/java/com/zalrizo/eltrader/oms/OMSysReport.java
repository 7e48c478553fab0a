package com.zalrizo.eltrader.oms;

import com.zalrizo.eltrader.message.ELTAppMessage;
import com.zalrizo.eltrader.message.ELTMessage;
import com.zalrizo.eltrader.message.value.ELTValue;
import com.zalrizo.eltrader.oms.event.MessageArrivedEvent;
import com.zalrizo.eltrader.oms.event.SysReportChangedEvent;
import com.zalrizo.eltrader.oms.event.TradeMovedEvent;
import com.zalrizo.eltrader.util.boolexpr.ELTMessageBoolExpr;
import com.zalrizo.eltrader.util.boolexpr.ELTValueBoolExprElement;
import com.zalrizo.util.Debug;
import com.zalrizo.util.Event;
import com.zalrizo.util.expr.bool.BoolExprElement;

import lombok.SneakyThrows;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Observable;
import java.util.Observer;
import java.util.TimeZone;
import java.util.Vector;

/**
 * knows which fields to collect and where to sort them by.
 */
public class OMSysReport extends java.util.Observable implements java.util.Observer{
    /**
     *number of Columns for this OMSysReport
     */
    private int countC_ = 0;
    /**
     *number of Rows for this OMSysReport
     */
    private int countR_ = 0;
    /**
     *result data for this OMSysReport
     */
    private java.util.Vector result_;
    /**
     *internal sort for this OMSysReport
     */
    private SortMessages resultOrder_ = null;
    /**
     *Vector of statistics for this OMSysReport
     */
    private java.util.Vector stats_;
    /**
     *results for statistics for this OMSysReport
     */
    private java.util.Vector statsResult_;
    /**
     *Has any statistics been registered yet?
     */
    private boolean statsDefined_ = false;
    /**
     *Has there been changes to the statistics?
     */
    private boolean statsChanged_ = false;
    /**
     *cursor for this OMSysReport
     */
    private int current_  = -1;
    /**
     *length of each field name in chars
     */
    private int[] lengths_ = null;
    /**
     * is this sysreport already running and registering to message
     * transactions
     */
    private boolean running_ = false;
    /**
     * list of fields to sort the result by
     */
    private int[] sortFields_ = null;
    /**
     * selected field names for this sysrepot
     */
    private String[] names_ = null;
    /**
     * selected fields for this sysrepot
     */
    private int[] tags_ = null;
    /**
     * the debug out for this sysreport
     */
    private Debug out_;
    /**
     * is this sysreport ready
     */
    private boolean ready_ = false;
    /**
     * the messagegroup for this sysreport
     */
    private OMSMessageGroup mg_;
    /**
     * sysQuery for this sysreport
     */
    private OMSysQuery sq_;
   /**
     * is this sysreport updating result automatically on message transactions
     */
    boolean isUpdating_ = false;
    /**
     * name of the sysreport
     */
    private String name_;

//constructors
    /**
     * create system report
     *
     * @param sq OMSysQuery for sysreport constraints
     * @param fields int array of field tags
     * <p>
     * Constructs an ELTMessage system report with sysquery and the fields
     * to query.
     */
    public OMSysReport( OMSysQuery sq, int[] fields ) {
        super();
        // A sysQuery is required; execute runs it to obtain the message group.
        if( null==sq ) throw new IllegalArgumentException( "Bad parameters in OMSysReport constructor" );
        sq_ = sq;
        initialize( fields );
    }

    /**
     * create systemreport
     *
     * @param mg OMSMessageGroup for sysreport attributes
     * @param fields int array of field tags
     * <p>
     * Constructs an ELTMessage system report with the messagegroup and the
     * fields to query.
     */
    public OMSysReport( OMSMessageGroup mg, int[] fields ) throws IllegalArgumentException {
        super();
        if( null==mg ) throw new IllegalArgumentException( "Bad parameters in OMSysReport constructor" );
        // The report reads this already existing group, so execute never runs a query for it.
        mg_ = mg;
        initialize( fields );
    }

    /**
     * create system report for messages within a time range
     *
     * @param start Date to be used as sysquery selection start parameter
     * @param end Date to be used as sysquery selection end parameter
     * @param fields int array of field tags
     */
    public OMSysReport( Date start, Date end, int[] fields ) {
        BoolExprElement elStart,elEnd;
        ELTMessageBoolExpr expr;

        // Both bounds use the same pattern in GMT, so the criteria do not depend on the JVM
        // default time zone.
        SimpleDateFormat fmt = new SimpleDateFormat();
        fmt.setTimeZone( TimeZone.getTimeZone( "GMT" ) );
        fmt.applyPattern( "MM/dd/yyyy HH:mm:ss" );
        elStart = new ELTValueBoolExprElement( 52, '\u8805', fmt.format( start ) );
        elEnd = new ELTValueBoolExprElement( 52, '\u8804', fmt.format( end ) );
        expr = new ELTMessageBoolExpr( new BoolExprElement[] { elStart, elEnd } );
        // Only the date range constrains this query; it has no portfolio restriction.
        sq_ = new OMSysQuery( expr );
        initialize( fields );
    }

    /**
     * create systemreport over all messages in the message dictionary
     *
     * @param md the message dictionary
     * @param fields int array of field tags
     */
    public OMSysReport( OMSMessageDictionary md, int[] fields ) {
        // A query with no criteria and no portfolio restriction, named for display.
        sq_ = new OMSysQuery();
        sq_.setName( "All Messages in MessageDictionary" );
        initialize( fields );
    }

//methods

    /**
     * use this function to register the sysreport as an
     * observable to the md
     *
     * @param oba java util observable arg
     * @param e java util observable event
     */
    public void update( java.util.Observable oba, Object e ) {
        // Only these two event types change the report; any other event produces no notification.
        Event resultEvent = null;
		if( e instanceof MessageArrivedEvent ) {
			resultEvent = onMessageArrived( (MessageArrivedEvent)e );
		} else if( e instanceof TradeMovedEvent ) {
			resultEvent = onTradeMoved( (TradeMovedEvent)e );
		}
		if( null!=resultEvent ) {
            // Observable sends notifications only while the changed flag is set, so this must come
            // first.
            setChanged();
            notifyObservers( resultEvent );
        }
    }

    /**
     * update this sysreport
     */
    private Event onMessageArrived( MessageArrivedEvent event ) {
		ELTAppMessage msg = event.getMessage();
        // quickAdd returns the sorted position, and the row goes to the same index. Row i of
        // result_ must always match entry i of resultOrder_.
        int index = resultOrder_.quickAdd( msg );
        ELTValue r[] = calcValuesFor( msg );
        result_.insertElementAt( r, index );
        return new SysReportChangedEvent( this, index, r );
    }

    /**
     * update this sysreport
     */
    private Event onTradeMoved( TradeMovedEvent event ) {
        Event eOut = null;
        Vector msgs = event.getTrade().getMessages();
        // Event id 1 adds, 2 updates and 3 removes the trade's messages. Any other id returns
        // null, so no notification is sent.
        switch( event.getId() ) {
            case 1 :
                eOut = addMessages( msgs );
                break;
            case 2 :
                eOut = updateMessages( msgs );
                break;
            case 3 :
                eOut = removeMessages( msgs );
                break;
        }
		return( eOut );
    }

    /**
     * execute sysquery to build report
     *
     * @param updateResult should the result of this sysreport be updated on changes?
     * <p>
     * return sysreport with result
     * @throws SQLException a message dictionary access error has occured
	 */
    public Vector execute( boolean updateResult ) throws SQLException {
        // A running report returns its current rows without rebuilding.
        if( running_ ) return( result() );
        // Fields must be set first; setFields rejects an empty array.
        if( null==tags_ || 0==tags_.length ) throw new IllegalArgumentException( "Bad field specification in OMSysReport "+name_ );
        // A group given to the constructor is used as is. Otherwise the sysQuery is executed with
        // transaction type -1.
        if( null==mg_ ) {
            if( null==sq_ ) throw new IllegalArgumentException( "Bad message group specification in OMSysReport "+name_ );
            mg_ = sq_.execute( updateResult, -1 );
        }
        // Every build starts from a new row vector.
        result_ = new java.util.Vector( 10 );
        buildReport();
		if( updateResult ) {
			((MessageSet)mg_).addObserver( this );
			running_ = true;
		}
        return( result_ );
    }

    /**
    * turn off updating this sysreport on md transactions
    */
    public void stopUpdatingResult() {
        if( running_ ) {
            ((MessageSet)mg_).deleteObserver( this );
        }
        running_ = false;
    }

    @SneakyThrows
    public boolean setFields( int[] tags ) {
        // The array must not be null. An empty array leaves the previous fields in place and
        // returns false.
        if( tags.length<1 ) return( false );
        tags_ = tags.clone();
        countC_ = tags_.length;
        names_ = new String[tags_.length];
        lengths_ = new int[tags_.length];
        FieldMetaDataSet fmt = OMSystem.fieldMetaDataSet();
        for( int i=0; i<tags_.length; i++ ) {
            names_[i] = fmt.name( tags_[i] );
            // Column widths start as the field name lengths, so the metadata must return a name
            // for every tag.
            lengths_[i] = names_[i].length();
        }
        // Always true here, since empty arrays returned earlier.
        ready_ = tags_.length>=1;
        // Only marks the report changed; no observer is notified here.
        setChanged();
        return( ready_ );
    }

    /**
    * default sort field for messages
    */
    int[] defaultSort(){
        int[] t = new int[1];
        // The default order is a single sort field, used when no order is given.
        t[0]=11;
        return t;
    }

    /**
     * sets the fields after which messages should be ordered when reading from the
     * MessageDictionary
     *
     * @param fields to sort the messages after
     */
    @SneakyThrows
    public void setSortOrder( int[] fields ){
        // The array is copied, and null restores the default order.
        if( null!=fields ) {
            sortFields_ = fields.clone();
        }
        else {
            sortFields_ = defaultSort();
        }
        setChanged();
    }

    /**
     * add statistic to the current statistic for this sysreport
     *
     * @param stat OMSStat of statistic to be added
     */
    public boolean addStatistic( OMSStat stat ) {
        // Both vectors are created together, so statsResult_ exists whenever stats_ does.
        if( null==stats_ ) {
            stats_ = new Vector( 2, 2 );
            statsResult_ = new Vector( 2, 2 );
        }
        stats_.addElement( stat );
        statsChanged_ = true;
        statsDefined_ = true;
        return( true );
    }

    /**
     * removes all Statistics for this OMSysReport
     */
    public void deleteAllStatistics() {
        if( null!=stats_ ) stats_.removeAllElements();
        stats_ = null;
        statsResult_ = null;
        // With statsDefined_ false, buildReport skips statistics until one is added again.
        statsDefined_ = false;
    }

    /**
     * Deletes the Statistic at the given index in this OMSysReport
     * <p>
     * @param ndx index of the statistic to delete
     * @return boolean true if delete was sucessful
     */
    public boolean deleteStatistic( int ndx ) {
        // Later statistics shift down one index.
        stats_.removeElementAt( ndx );
        statsChanged_ = true;
        return( true );
    }

//OMSysReport attributes
    /**
     * Get Table data
     * <p>
     * @return full table data of the report
     */
    public final java.util.Vector result() {
        return( result_ );
    }

    /**
     * Get Statistic Results results
     * <p>
     * @return results of the statistics
     */
    public final java.util.Vector statsResult() {
        return( statsResult_ );
    }

    /**
     * Names of the fields column names
     * <p>
     * @return fields for the sysreport
     */
    public final String[] names() {
        return( names_ );
    }

 	public OMSMessageGroup messageGroup() {
        return( mg_ );
    }

   /**
    * returns this reports name
    * @return the name of this report
    */
    public String name() {
        return( name_ );
    }

    /**
     * Sets name on this sysreport
     * <p>
     * @param name name for the sysreport
     */
    public void setName( String name ) {
        name_ = name;
    }

    /**
     * adds the given messages to the result in sort order
     */
    private SysReportChangedEvent addMessages( java.util.Vector msgs ) {
        int[] indexes = new int[msgs.size()];
        java.util.Vector lines = new java.util.Vector( msgs.size() );
        int nCount = 0;
        // The batch is sorted before insertion, so messages go in in sort order. Each index is
        // relative to the rows already inserted before it.
        MessageSet set = new MessageSet( msgs.size() );
        for( java.util.Enumeration e = msgs.elements(); e.hasMoreElements(); ) {
            set.add( (ELTAppMessage)e.nextElement() );
        }
        SortMessages sort = new SortMessages( set, sortFields_, true );

        for( java.util.Enumeration e = sort.values().elements(); e.hasMoreElements(); ) {
            ELTAppMessage msg = (ELTAppMessage)e.nextElement();
            Integer msgId = new Integer( msg.messageId() );
            int index = resultOrder_.quickAdd( msgId );
            indexes[nCount] = index;
            ELTValue[] r = calcValuesFor( msg );
            lines.addElement( r );
            nCount++;
            result_.insertElementAt( r, index );
        }
        return( new SysReportChangedEvent( this, indexes, lines ) );
    }

    private SysReportChangedEvent removeMessages( java.util.Vector msgs ) {
        int[] indexes = new int[msgs.size()];
        int nCount = 0;
        MessageSet set = new MessageSet( msgs.size() );
        for( java.util.Enumeration e = msgs.elements(); e.hasMoreElements(); ) {
            set.add( (ELTAppMessage)e.nextElement() );
        }
        SortMessages sort = new SortMessages( set, sortFields_, true );

        for( java.util.Enumeration e = sort.values().elements(); e.hasMoreElements(); ) {
            ELTAppMessage msg = (ELTAppMessage)e.nextElement();
            Integer msgId = new Integer( msg.messageId() );
            int i = resultOrder_.quickFind( msgId );
            indexes[nCount++] = i;
            // The entry is removed from resultOrder_ and result_ at the same index to keep rows
            // aligned. Later indexes refer to the already shortened list.
            resultOrder_.values().removeElementAt( i );
            result_.removeElementAt( i );
        }
        return( new SysReportChangedEvent( this, indexes ) );
    }

    /**
    * update messages in the result and return the change event for listeners
    */
    private SysReportChangedEvent updateMessages( java.util.Vector msgs ) {
        SysReportChangedEvent ev = null;

            // An update removes and then re-adds the messages, so each lands at its new sorted
            // position. The event carries both index lists and the new rows.
            ev = removeMessages( msgs );
            int[] deletedIndexes = ev.getDeletedIndexes();
            ev = addMessages( msgs );
            int[] addedIndexes = ev.getAddedIndexes();
            java.util.Vector values = ev.getValues();
            return( new SysReportChangedEvent( deletedIndexes, addedIndexes, values ) );
    }

    /**
     * groups statistics sharing the same query and runs one statistics
     * query per group
     */
    private boolean calculateStatistics(){
        int indexNext,indexOf;
        OMSStat o,o2;
        java.util.Vector oneVector;
        java.util.Vector usedStats;

        // Statistics with the same query are grouped, and one queryStatistics call runs per group.
        // The same object, equal queries, or two nulls count as the same. For example, queries A,
        // B, A give groups [0, 2] and [1], so two calls. This needs mg_ to have a sysQuery.
        if( !statsDefined_ ) return( false );
        Boolean boolTrue = new Boolean( true );
        Boolean boolFalse = new Boolean( false );
        usedStats = new java.util.Vector( stats_.size(), 1 );
        for( int i=0; i<stats_.size(); i++ ) {
            usedStats.addElement( boolFalse );
        }
        oneVector = new java.util.Vector();
        // indexOf compares with equals, so each pass picks the first statistic not yet grouped.
        while( -1 != (indexOf=usedStats.indexOf(boolFalse)) ) {
            oneVector.removeAllElements();
            o = (OMSStat)stats_.elementAt( indexOf );
            oneVector.addElement( o );
            usedStats.setElementAt( boolTrue, indexOf );
            indexNext=indexOf+1;
            while( -1 != (indexNext=usedStats.indexOf(boolFalse,indexNext)) ) {
                o2 = (OMSStat)stats_.elementAt( indexNext );
                if( o.query()==o2.query() || (o.query()!=null && o.query().equals(o2.query()) ) ) {
                    oneVector.addElement( o2 );
                    usedStats.setElementAt( boolTrue, indexNext );
                }
                indexNext++;
            }
            mg_.sysQuery().queryStatistics( oneVector );
        }
        statsChanged_ = false;
        return( true );
    }

    /**
    *	build Report for the sysquery
    */
    synchronized Object buildReport() throws SQLException {
        boolean b;

        countR_ = 0;
        // Messages are loaded if needed, sorted, then released. Rows are read from resultOrder_,
        // which already holds the sorted messages, so the sort must come before the release.
        if( !((MessageSet)mg_).containsMessageObjects() ) mg_.loadMessages();
        resultOrder_ = new SortMessages( mg_, sortFields_, true );
        ((MessageSet)mg_).releaseMessages();
        countR_ = resultOrder_.values().size();
        int count = 0;
        for( Enumeration e=resultOrder_.values().elements(); e.hasMoreElements(); ) {
            ELTAppMessage m = (ELTAppMessage)e.nextElement();
            ELTValue[] r = calcValuesFor( m );
            result_.addElement( r );
            count++;
        }
        b = true;
        // Results are rebuilt in stats_ order, one per statistic, after the queries have run.
        if( statsDefined_ ) {
            b = calculateStatistics();
            statsResult_.removeAllElements();
            for( int i=0; i<stats_.size(); i++ ) {
                statsResult_.addElement( ((OMSStat)stats_.elementAt( i )).resValue() );
            }
        }
        if( b ) {
            clearChanged();
        }
        return( result_ );
    }

    //convenience method for buildReport: the values of the selected fields of one message
    private ELTValue[] calcValuesFor( ELTAppMessage m ) {
        // One value per selected field, in tags_ order.
        ELTValue[] row = new ELTValue[countC_];
        for( int col=0; col<countC_; col++ ) {
            row[col]=((ELTMessage)m).getFieldValue( tags_[col] );
        }
        return( row );
	}

    private void initialize( int[] fields ) {
        // If setFields rejects the fields, tags_ stays null and execute throws. The sort order is
        // then reset to the default.
        setFields( fields );
        setChanged();
        statsChanged_ = false;
        sortFields_ = defaultSort();
    }

    private int columnCount() {
        return( countC_ );
    }

    private int rowCount() {
        return( countR_ );
    }

}
