package com.zalrizo.eltrader.engine.schedule;

import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.engine.ELTConnectionMode;
import com.zalrizo.eltrader.engine.ELTConnectionName;
import com.zalrizo.eltrader.engine.scheduler.ELTConnectionSchedule;
import com.zalrizo.eltrader.engine.scheduler.ELTSchedulerConfiguration;
import com.zalrizo.util.UserTicket;
import com.zalrizo.util.xml.XMLData;

/**
 * Factory which creates a scheduler for a connection depending on connection name.
 *
 */
public class ELTConnectionSchedulerFactory {

	/**
	 * Private constructor to prohibit external instantiation of this class.
	 */
	private ELTConnectionSchedulerFactory(){}

	/**
	 * Creates and returns a scheduler for the connection identified by name.
	 *
	 * @param connectionName the name of a connection which need the scheduler.
	 *
	 * @return the scheduler for the connection with the specified <code>connectionName</code>.
	 */
	public static IELTConnectionScheduler createConnectionScheduler(ELTConnectionName connectionName) {
		XMLData config = ELTSystem.getEngineManager().getConnectionProperties(UserTicket.getSystemTicket(),
											connectionName);
		if (config == null) {
			throw new IllegalArgumentException("Invalid connection name: " + connectionName);
		}

		// A missing connectionMode attribute counts as client.
		ELTConnectionMode mode = ELTConnectionMode.getConnectionModeByName(
				config.getAttributeStringValue("connectionMode", "client"));

		ELTConnectionSchedule schedule = ELTSystem.getEngineManager().getConnectionConfig(UserTicket.getSystemTicket(),
				connectionName).getConnectionSchedule();
		// A configured connection schedule takes precedence over the interval-based scheduler
		// chosen by mode.
		if (schedule != null) {
			return createConfiguredScheduler(connectionName, mode, schedule.getConfiguration());
		}
		
		return createModeScheduler(connectionName, mode);
	}

	/**
	 * Creates a configured connection scheduler for the scheduler configuration.
	 *
	 * @param connectionName the name of the connection.
	 * @param mode the mode of the connection.
	 * @param config the scheduler's configuration.
	 *
	 * @return the configured connection scheduler.
	 */
	private static IELTConnectionScheduler createConfiguredScheduler(ELTConnectionName connectionName,
				ELTConnectionMode mode, ELTSchedulerConfiguration config) {
		IELTConnectionScheduler connectionScheduler = null;
		// Only client and server modes get a scheduler. Any other mode returns null, so callers
		// must handle null.
		if ((mode == ELTConnectionMode.CLIENT) || (mode == ELTConnectionMode.SERVER)) {			
			// Fully qualified, because this package also has a class named ELTConnectionScheduler.
			connectionScheduler = new com.zalrizo.eltrader.engine.scheduler.ELTConnectionScheduler(connectionName,
					mode == ELTConnectionMode.SERVER, ELTConnectionScheduleUtils.disconnectThreshold, config);
		}
		return connectionScheduler;
	}

	/**
	 * Creates an IELTConnectionScheduler for the connection mode.
	 *
	 * @param connectionName the name of the connection.
	 * @param mode the mode of the connection.
	 *
	 * @return the connection scheduler.
	 */
	private static IELTConnectionScheduler createModeScheduler(ELTConnectionName connectionName,
				ELTConnectionMode mode) {
		IELTConnectionScheduler connectionScheduler = null;
		// Other modes return null here too.
		if (mode == ELTConnectionMode.CLIENT) {
			connectionScheduler = new ELTClientConnectionScheduler(connectionName);
		} else if (mode == ELTConnectionMode.SERVER) {
			connectionScheduler = new ELTServerConnectionScheduler(connectionName);
		}
		return connectionScheduler;
	}
}
