/*
 * Stores and reads EventRepository rows, one per logged event, each holding a source name, a
 * formatted log time, a sequence number, an event id and raw event bytes. The constructor creates
 * the table if absent and prepares the insert statement that writeEvent reuses. Each get builds
 * its SELECT as text on every call and returns the rows as Vectors. The data methods are
 * synchronized, and the shared time formatter is also locked around each use.
 */
package com.zalrizo.eltrader.data;

import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.engine.ELTMessageLogFacility;
import com.zalrizo.util.data.Database;
import com.zalrizo.util.data.SQLTable;
import com.zalrizo.util.data.SQLdb;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

/**
* A representation of the SQL table "EventRepository".
*
* @see: TBL_EVENTREPOSITORY_FIELDNAMES, TBL_EVENTREPOSITORY_FIELDTYPES,
* TBL_EVENTREPOSITORY_PRIMARYKEY, TBL_EVENTREPOSITORY_PRIMARYKEY_FIELDS
*/
public class ELTEventRepositoryTable extends SQLTable
{
    public ELTEventRepositoryTable(SQLdb sqldb) throws SQLException
    {
        super(sqldb, TBL_EVENTREPOSITORY_NAME, TBL_EVENTREPOSITORY_FIELDNAMES,
            TBL_EVENTREPOSITORY_FIELDTYPES, TBL_EVENTREPOSITORY_PRIMARYKEY,
            TBL_EVENTREPOSITORY_PRIMARYKEY_FIELDS);

        try
        {
            // An existing table is used as found; its columns are not checked against the arrays
            // below.
            if (!super.db_.tableExists(tableName()))
            {
                create();
            }

            TimeFormatter_ = ELTMessageLogFacility.getTimeFormatter();
            // The placeholders bind in field-name order: source name, stamp, sequence number,
            // event id, data.
            writeEventStmt_ = sqldb.connection()
                                   .prepareStatement(super.makeINSERT_INTO(
                                       TBL_EVENTREPOSITORY_FIELDNAMES,
                                       new String[]
                                       { "?", "?", "?", "?", "?" }));
        }
        catch (SQLException e)
        {
            // Setup failures are logged, not thrown, so the object may be built without a prepared
            // insert; writeEvent then fails inside its own catch and only logs.
            ELTSystem.getLogFacility().error().write(0, e);
        }

    }

    /**
     * The get methods return null when this is false, but an empty Vector when a query fails, so
     * callers can tell the two apart.
     */
    public final boolean isActive() {
        return (super.db_!=null);
    }

    public final synchronized void writeEvent(
        String eventSrcName, Date timestamp, int eventNum, int eventId, byte[] eventData  )
    {
        try
        {
            String dateStmp = "";
            // SimpleDateFormat is not thread-safe, so its use is made exclusive among all code
            // that locks this same instance.
            synchronized (TimeFormatter_) {
                // The row is stamped with the current time in the formatter's full pattern. A
                // second event with the same source, stamp and sequence number breaks the primary
                // key, and the failed insert is logged below.
                dateStmp = TimeFormatter_.format(new Date(System.currentTimeMillis()));
            }
            writeEventStmt_.setString(1, eventSrcName);
            writeEventStmt_.setString(2, dateStmp);
            writeEventStmt_.setInt(3, eventNum);
            writeEventStmt_.setInt(4, eventId);
            writeEventStmt_.setBytes(5, eventData);

            super.db_.executeUpdate(writeEventStmt_);
        }
        catch (Exception e)
        {
            ELTSystem.getLogFacility().error().write(new Object[] {
                "Failed to log the event: ", eventSrcName,
                ", ", timestamp, ", ", Integer.valueOf(eventNum), ", ", Integer.valueOf(eventId)
            });
            ELTSystem.getLogFacility().error().write(0, e);
        }
    }

     /**
      * Each record is a five-element Vector read by column position: name, stamp, sequence number
      * as Integer, id as Integer, data bytes.
      */
     public final synchronized Vector get()
     {
         if (!isActive())
            return null;

         Vector listOfRecords = new Vector();

         try
         {
             String sql = super.makeSELECT_ALL();
             Statement stmt = super.db_.connection().createStatement();
             ResultSet rs = super.db_.executeQuery(stmt, sql);

             while (rs.next())
             {
                 Vector record = new Vector(5);
                 record.addElement(rs.getString(1));
                 record.addElement(rs.getString(2));
                 record.addElement(Integer.valueOf(rs.getInt(3)));
                 record.addElement(Integer.valueOf(rs.getInt(4)));
                 record.addElement(rs.getBytes(5));
                 listOfRecords.addElement(record);
             }
             rs.close();
             stmt.close();
             return listOfRecords;
         }
         catch (SQLException e)
         {
             ELTSystem.getLogFacility().error().write(0, e);
         }
         return listOfRecords;
     }

    public final synchronized Vector get(String srcName, Date startTime)
    {
        if (!isActive())
            return null;

        Vector listOfRecords = new Vector();

        try
        {
            String sTime = "";
            synchronized (TimeFormatter_)
            {
                // Only an eight-character prefix is compared. As text, a stored stamp that starts
                // with that prefix sorts at or after it, so those rows match, along with any rows
                // that sort later.
                sTime = TimeFormatter_.format(startTime).substring(0, 8);
            }

            // Each four-element record starts with the stamp, because the source name is fixed by
            // the filter and is not selected.
            String sql = super.makeSELECT_WHERE(
                new String[]
                { TBL_EVENTREPOSITORY_FIELDNAMES[1], TBL_EVENTREPOSITORY_FIELDNAMES[2],
                  TBL_EVENTREPOSITORY_FIELDNAMES[3], TBL_EVENTREPOSITORY_FIELDNAMES[4] },
                new String[]
                { TBL_EVENTREPOSITORY_FIELDNAMES[0], TBL_EVENTREPOSITORY_FIELDNAMES[1] },
                new String[] { " = ", " >= " },
                new String[]
                { Database.inquote(srcName), Database.inquote(sTime) });

            Statement stmt = super.db_.connection().createStatement();
            ResultSet rs = super.db_.executeQuery(stmt, sql);

            while (rs.next())
            {
                Vector record = new Vector(4);
                record.addElement(rs.getString(1));
                record.addElement(Integer.valueOf(rs.getInt(2)));
                record.addElement(Integer.valueOf(rs.getInt(3)));
                record.addElement(rs.getBytes(4));
                listOfRecords.addElement(record);
            }
            rs.close();
            stmt.close();
            return listOfRecords;
        }
        catch (SQLException e)
        {
            ELTSystem.getLogFacility().error().write(0, e);
        }
        return listOfRecords;
    }

    // Not supported; always returns null.
    public final Object createRecordData(java.sql.ResultSet rs)
    {
        return null;
    }

    private PreparedStatement writeEventStmt_ = null;
    private SimpleDateFormat TimeFormatter_ = null;
    private PreparedStatement updateStmt_ = null;


    public static final String TBL_EVENTREPOSITORY_NAME = "EventRepository";

    /**
     * The names are in table order; the types array, the insert placeholders and the index-based
     * selections all depend on this order.
     */
    static final String[] TBL_EVENTREPOSITORY_FIELDNAMES = { "EventSourceName",
        "LogTimestamp", "SeqNum","EventId", "EventData" };

    static final String[] TBL_EVENTREPOSITORY_FIELDTYPES = {
        "VARCHAR(50)", "VARCHAR(17)", "INTEGER", "INTEGER", "IMAGE" };

    static final String TBL_EVENTREPOSITORY_PRIMARYKEY = "EventRepositoryIndex";

    /**
     * Source, stamp and sequence number must be unique together.
     */
    static final String[] TBL_EVENTREPOSITORY_PRIMARYKEY_FIELDS = {
        "EventSourceName", "LogTimestamp", "SeqNum" };
}
