/*
 * Alert sent about a process's connection to a failover database. On top of the AlertEvent fields,
 * it carries what happened (a Kind) and the database alias. Every instance has the alert type
 * SQLFailover, and the sending process is read back through getProcessHandle, which returns
 * AlertEvent's source process handle.
 */
package com.zalrizo.util.data.failoverdb;

import com.zalrizo.util.AlertEvent;

/**
 * An alert on the state of a process's connection to a failover database (its alias).
 */
public class SQLFailoverAlertEvent extends AlertEvent
{
    private static final long serialVersionUID = 1L;

    /** The alert type of these alerts. */
    public static final String ALERT_TYPE = "SQLFailover";

    /** What happened to the connection. */
    public enum Kind
    {
        /** Connected (again): clears the earlier problems of the connection. */
        CONNECT_SUCCESS,
        /** A connection could not be made. */
        CONNECT_FAILURE,
        /** An open connection was lost. */
        CONNECTION_LOST,
        /** The connection moved to another database of the list. */
        FAILOVER,
        /** Every database of the list failed: an administrator is needed. */
        ALL_DATABASES_FAILED
    }

    private final Kind problem_;
    private final String dbAlias_;

    public SQLFailoverAlertEvent(Kind problem, String dbAlias, String description, String details)
    {
        // The last argument to AlertEvent is true for every kind but CONNECT_SUCCESS, the kind
        // that the Kind comments describe as clearing earlier problems.
        super(ALERT_TYPE, description, details, problem != Kind.CONNECT_SUCCESS);
        problem_ = problem;
        dbAlias_ = dbAlias;
    }

    public Kind getProblem()
    {
        return problem_;
    }

    public String getDbAlias()
    {
        return dbAlias_;
    }

    /**
     * @return the process whose connection this is (the sender)
     */
    public String getProcessHandle()
    {
        return getSourceProcessHandle();
    }
}
