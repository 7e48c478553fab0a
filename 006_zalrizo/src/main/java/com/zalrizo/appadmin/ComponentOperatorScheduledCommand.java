package com.zalrizo.appadmin;

import com.zalrizo.appadmin.schedule.ScheduledCommand;
import com.zalrizo.appadmin.schedule.configprovider.IScheduledCommandConfigProvider;
import com.zalrizo.util.CannotConnectException;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.Schedule;

/**
 *  The class below this comment block defines a command scheduling facility intended
 *  to be used in connection with scheduled command operations defined to run on
 *  behalf of a ComponentOperator instance
 */
public class ComponentOperatorScheduledCommand extends ScheduledCommand
{
    /**
     * Runs its command through the operator's executeCommand under the system user ticket.
     */
    public ComponentOperatorScheduledCommand(
        String taskName, String command, Schedule schedule, long startDelay,
        IComponentOperator componentOperator
        )
    {
        super(taskName, command, schedule, startDelay);

        operator_ =((null == componentOperator) ? null : componentOperator);
    }


    /**
     * Constructs a <code>ScheduledCommand</code> context using the supplied
     * <code>IScheduledCommandConfigProvider</code> instance as the context for
     * the new object
     */
    public ComponentOperatorScheduledCommand(
        IScheduledCommandConfigProvider configProvider, IComponentOperator componentOperator)
    {
        super(configProvider);

        operator_ = ((null == componentOperator) ? null : componentOperator);
    }


    /**
     * Executes the command by calling the ComponentOperator object to
     * perform this action
     *
     * @param command Command to be executed
     * @return Result of command execution. This value will be empty if there
     * is no ComponentOperator or the method is unable to communicate with it
     */
    @Override
    protected String executeCommand(String command)
    {
        // Stays empty when there is no operator or the connection fails; callers cannot tell that
        // apart from an empty result.
        String sExecutionResults = "";

        // The ComponentOperator reference may be null at the time of execution
        if (null != operator_)
        {
            try
            {
                sExecutionResults =
                    operator_.executeCommand(GlobalSystem.getUserTicket(), command);

                // Successful results are logged at info level.
                GlobalSystem.getLogFacility().info().write(sExecutionResults);
            }
            catch (CannotConnectException cce)
            {
                // Only CannotConnectException is handled here; any other exception from the
                // operator reaches the caller.
                GlobalSystem.getLogFacility().error().write(cce);
            }
        }

        return sExecutionResults;
    }

    private IComponentOperator operator_ = null;
}
