package com.zalrizo.appadmin;

import com.zalrizo.appadmin.exception.OperatorNotFoundException;
import com.zalrizo.appadmin.schedule.ScheduledCommand;
import com.zalrizo.appadmin.schedule.configprovider.IScheduledCommandConfigProvider;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.Schedule;

/**
 * This is implementation extending ScheduledCommand class to 
 * handle command execution against component operator (found via AppAdmin component). 
 */

public class AppAdminScheduledCommand extends ScheduledCommand {

	// ----------------------------------------------------------------------------------------------

	/**
	 * Constructor.
	 * @param taskName  task name
	 * @param command   command to be executed against component operator
	 * @param schedule  schedule
	 * @param operatorHandle component operator handle
	 * @param startDelay time before first execution
	 */	
	public AppAdminScheduledCommand(
									String taskName,
									String command,
									Schedule schedule,
									String operatorHandle,
									long startDelay)
	{
		this(taskName, command, schedule, operatorHandle, startDelay, GlobalSystem.getAppAdmin());
	}

	// ----------------------------------------------------------------------------------------------

	/**
	 * Constructor with an explicit AppAdmin.
	 */	
	public AppAdminScheduledCommand(String taskName, String command, Schedule schedule, String operatorHandle, long startDelay, IAppAdmin appAdmin)
	{
		super(taskName, command, schedule, startDelay);
		this.operatorHandle_ = operatorHandle;
		this.appAdmin_ = appAdmin;
	}

	// ----------------------------------------------------------------------------------------------
	/**
	 * Constructor.
	 * @param configProvider schedule configuration provider
	 */
	public AppAdminScheduledCommand(IScheduledCommandConfigProvider configProvider, IAppAdmin appAdmin)
	{
		super(configProvider);

		this.operatorHandle_ = configProvider.getComponentOperatorHandle();
		this.appAdmin_ = appAdmin;
	}


	/**
	 * Executes command against component with handle defined in constructor.
	 * The result is also written to the log.
	 * @param commandText command to execute
	 * @return execution result string
	 */
	@Override
	protected String executeCommand(String commandText)
	{
		String ret = null;
		if (appAdmin_ != null) {
			try {

				IComponentOperator componentOperator = appAdmin_.getComponentOperator(operatorHandle_);
				ret = componentOperator.executeCommand(GlobalSystem.getUserTicket(), commandText);

				// record execution result to log
				GlobalSystem.getLogFacility().info().write(ret);

			} 
			catch (OperatorNotFoundException e) {
				GlobalSystem.getLogFacility().debug().write("Absent component with handle " + operatorHandle_);
			}
			catch (Exception e) {
				// record error to log
				GlobalSystem.getLogFacility().error().write(e);
			}
		}
		return ret;
	}

	private IAppAdmin appAdmin_ = null;
	private String operatorHandle_ = null;
    
}
