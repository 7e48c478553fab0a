/*
 * Everything except ping declares CannotConnectException, so a caller must handle an unreachable
 * component on each of those calls, while ping reports failure only through its boolean. A
 * component's schedule is read and written as a whole ScheduledCommandList rather than entry by
 * entry.
 */
package com.zalrizo.appadmin;

import com.zalrizo.appadmin.schedule.ScheduledCommandList;
import com.zalrizo.util.CannotConnectException;
import com.zalrizo.util.UserTicket;

/**
 * Component operator API: the handle by which AppAdmin knows a component (process), through which
 * it pings the component and executes commands on it.
 * @see ComponentOperatorBase
 * @see IAppAdmin
 */
public interface IComponentOperator
{
    /**
     * Executes the specified command on the component operator.
     * @param userTicket user ticket needed to authorize the user to execute the command
     * @param commandOrAlias command line
     * @return result of the command
     */
    public String executeCommand(UserTicket userTicket, String commandOrAlias) throws CannotConnectException;

    /**
     * @return false if the component operator couldn't be pinged
     */
    public boolean ping(PingDataContainer data);

    /**
     * Gives the component its complete list of scheduled commands in one call.
     */
    public void setScheduledCommands(ScheduledCommandList commands) throws CannotConnectException;

    /**
     * Returns the component's list of scheduled commands as one object.
     */
    public ScheduledCommandList getScheduledCommands() throws CannotConnectException;

    /**
     * The handle string that names this operator; the ping events carry the same handle.
     */
    public String getHandle() throws CannotConnectException;
}
