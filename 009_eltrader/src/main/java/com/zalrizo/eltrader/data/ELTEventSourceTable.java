/*
 * Keeps one EventSource row per source name and stamp prefix, the first eight characters of the
 * formatted current time. Each row holds the source's object reference, its report fields as bytes
 * and a report-cached flag. The constructor creates the table if absent and prepares three
 * statements: a five-column insert, an update of all three data columns, and an update of the
 * object reference alone, with both updates keyed on name and prefix. writeEventSource runs the
 * full update first and inserts only when no row matched, while updateEventSource never inserts.
 * The reads build SELECT text on each call and return the rows as Vectors.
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
* A representation of the SQL table "EventSource".
* Each entry holds an event source's object reference, its report fields
* and whether its report is cached, keyed by source name and day.
*/
public class ELTEventSourceTable extends SQLTable
{
    public ELTEventSourceTable(SQLdb sqldb) throws SQLException
    {
        super(sqldb, TBL_EVENTSOURCE_NAME, TBL_EVENTSOURCE_FIELDNAMES,
            TBL_EVENTSOURCE_FIELDTYPES, TBL_EVENTSOURCE_PRIMARYKEY,
            TBL_EVENTSOURCE_PRIMARYKEY_FIELDS);

        try
        {
            if (!super.db_.tableExists(tableName()))
            {
                create();
            }

            TimeFormatter_ = ELTMessageLogFacility.getTimeFormatter();
            writeEventStmt_ = super.db_.connection()
                                        .prepareStatement(super.makeINSERT_INTO(
                                            TBL_EVENTSOURCE_FIELDNAMES,
                                            new String[]
                                            { "?", "?", "?", "?", "?" }));
            // Placeholders 1 to 3 set ObjectRef, ReportFields and isRptCached; placeholders 4 and
            // 5 match EventSourceName and LogTimestamp, in the order of the key fields.
            updateAllStmt_ = super.db_.connection()
                                       .prepareStatement(makeUPDATE_WHERE(
                                           new String[]
                                           { TBL_EVENTSOURCE_FIELDNAMES[2],
                                             TBL_EVENTSOURCE_FIELDNAMES[3], TBL_EVENTSOURCE_FIELDNAMES[4] },
                                           new String[]
                                           { "?", "?", "?" },
                                           TBL_EVENTSOURCE_PRIMARYKEY_FIELDS,
                                           new String[] { " = ", " = " },
                                           new String[]
                                           { "?", "?" }));
            // Placeholder 1 sets ObjectRef; placeholders 2 and 3 match the key fields, as in the
            // statement above.
            updateObjRefStmt_ = super.db_.connection()
                                          .prepareStatement(makeUPDATE_WHERE(
                                              new String[]
                                              { TBL_EVENTSOURCE_FIELDNAMES[2] },
                                              new String[]
                                              { "?" },
                                              TBL_EVENTSOURCE_PRIMARYKEY_FIELDS,
                                              new String[] { " = ", " = " },
                                              new String[]
                                              { "?", "?" }));
        }
        catch (SQLException e)
        {
            // Setup failures are logged, not thrown, so statements not yet prepared stay null; the
            // write methods then fail inside their own catch and only log.
            ELTSystem.getLogFacility().error().write(0, e);
        }
    }

    /**
     * The get methods return null when this is false, but an empty Vector when a query fails.
     */
    public final boolean isActive() {
        return (super.db_!=null);
    }

    public final synchronized void writeEventSource(String eventSrcName,
        String eventObjRef, byte[] eventRptFlds, boolean reportCached)
    {
        String dateStmp = null;
        try
        {
            // Only the first eight characters of the formatted time are stored, so every call for
            // one source that yields the same prefix addresses the same row.
            synchronized (TimeFormatter_)
            {
                dateStmp = TimeFormatter_.format(new Date(System.currentTimeMillis()))
                                         .substring(0, 8);
            }
            // Update today's entry; insert a new one if none was updated.
            updateAllStmt_.setString(1, eventObjRef);
            updateAllStmt_.setBytes(2, eventRptFlds);
            updateAllStmt_.setBoolean(3, reportCached);
            updateAllStmt_.setString(4, eventSrcName);
            updateAllStmt_.setString(5, dateStmp);
            // A result of zero is taken to mean no entry exists yet for this source and prefix, so
            // the insert follows. Otherwise the existing entry has been overwritten in place, and
            // its object reference, report fields and flag are all replaced.
            if (super.db_.executeUpdate(updateAllStmt_) == 0)
            {
                writeEventStmt_.setString(1, eventSrcName);
                writeEventStmt_.setString(2, dateStmp);
                writeEventStmt_.setString(3, eventObjRef);
                writeEventStmt_.setBytes(4, eventRptFlds);
                writeEventStmt_.setBoolean(5, reportCached);
                super.db_.executeUpdate(writeEventStmt_);
            }
        }
        catch (Exception e)
        {
            // dateStmp is still null here if the failure came before formatting finished.
            ELTSystem.getLogFacility().error().write(new Object[] {
                "Failed to log the event source: ", eventSrcName, " at ", dateStmp });
            ELTSystem.getLogFacility().error().write(0, e);
        }

    }

    public final synchronized void updateEventSource(String eventSrcName,
        String eventObjRef)
    {
        String sTime = null;
        try
        {
            synchronized (TimeFormatter_)
            {
                // This uses the same prefix as writeEventSource, so it reaches only the row stored
                // under the current prefix. When no such row exists, the update changes nothing
                // and no row is added.
                sTime = TimeFormatter_.format(new Date(System.currentTimeMillis()))
                                      .substring(0, 8);
            }
            updateObjRefStmt_.setString(1, eventObjRef);
            updateObjRefStmt_.setString(2, eventSrcName);
            updateObjRefStmt_.setString(3, sTime);

            super.db_.executeUpdate(updateObjRefStmt_);
        }
        catch (Exception e)
        {
            ELTSystem.getLogFacility().error()
                                  .write(new Object[]
                                      {
                                          "Failed to update source entry: ",
                                          eventSrcName, " at ", sTime
                                      });
            ELTSystem.getLogFacility().error().write(0, e);
        }
    }

    /**
     * Returns every source entry whose stored prefix sorts at or after the eight-character prefix
     * of sTime. Each record holds the name, the object reference, the report bytes and the flag
     * wrapped as a Boolean.
     */
    public final synchronized Vector get(Date sTime)
    {
        if (!isActive())
            return null;
        Vector listOfRecords = new Vector();

        try
        {
            String dateStmp = "";
            synchronized (TimeFormatter_)
            {
                dateStmp = TimeFormatter_.format(sTime).substring(0, 8);
            }
            String sql = super.makeSELECT_WHERE(
                new String[]
                { TBL_EVENTSOURCE_FIELDNAMES[0], TBL_EVENTSOURCE_FIELDNAMES[2],
                  TBL_EVENTSOURCE_FIELDNAMES[3], TBL_EVENTSOURCE_FIELDNAMES[4] },
                new String[]
                { TBL_EVENTSOURCE_FIELDNAMES[1] }, new String[] { " >= " },
                new String[] { Database.inquote(dateStmp) });
            Statement stmt = super.db_.connection().createStatement();
            ResultSet rs = super.db_.executeQuery(stmt, sql);

            while (rs.next())
            {
                Vector record = new Vector(4);
                record.addElement(rs.getString(1));
                record.addElement(rs.getString(2));
                record.addElement(rs.getBytes(3));
                record.addElement(Boolean.valueOf(rs.getBoolean(4)));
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

    /**
     * This works like get(Date) but is limited to one source name, so the name column is left out
     * of each three-element record.
     */
    public final synchronized Vector get(String eventSrcName, Date sTime)
    {
        if (!isActive())
            return null;

        Vector listOfRecords = new Vector();

        try
        {
            String dateStmp = "";
            synchronized (TimeFormatter_)
            {
                dateStmp = TimeFormatter_.format(sTime).substring(0, 8);
            }
            String sql = super.makeSELECT_WHERE(
                new String[]
                { TBL_EVENTSOURCE_FIELDNAMES[2], TBL_EVENTSOURCE_FIELDNAMES[3],
                  TBL_EVENTSOURCE_FIELDNAMES[4] },
                new String[]
                { TBL_EVENTSOURCE_FIELDNAMES[0], TBL_EVENTSOURCE_FIELDNAMES[1] },
                new String[] { " = ", " >= " },
                new String[]
					{ Database.inquote(eventSrcName), Database.inquote(dateStmp)
                });
            Statement stmt = super.db_.connection().createStatement();
            ResultSet rs = super.db_.executeQuery(stmt, sql);

            while (rs.next())
            {
                Vector record = new Vector(3);
                record.addElement(rs.getString(1));
                record.addElement(rs.getBytes(2));
                record.addElement(Boolean.valueOf(rs.getBoolean(3)));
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
    private PreparedStatement updateAllStmt_ = null;
    private PreparedStatement updateObjRefStmt_ = null;

    public static final String TBL_EVENTSOURCE_NAME = "EventSource";

    /**
     * The column order here fixes the insert placeholder order and the index-based selections
     * above.
     */
    static final String[] TBL_EVENTSOURCE_FIELDNAMES = { "EventSourceName",
        "LogTimestamp", "ObjectRef", "ReportFields", "isRptCached" };

    /**
     * The types line up with the names by index; the cached flag sits in a SMALLINT column and is
     * moved through setBoolean and getBoolean.
     */
    static final String[] TBL_EVENTSOURCE_FIELDTYPES = {
        "VARCHAR(50)", "VARCHAR(17)", "TEXT", "IMAGE", "SMALLINT" };

    static final String TBL_EVENTSOURCE_PRIMARYKEY = "EventSourceIndex";

    /**
     * Because the stamp is cut to its prefix, this key allows one row per source per prefix, which
     * the update-then-insert in writeEventSource relies on.
     */
    static final String[] TBL_EVENTSOURCE_PRIMARYKEY_FIELDS = {
        "EventSourceName", "LogTimestamp" };

}
