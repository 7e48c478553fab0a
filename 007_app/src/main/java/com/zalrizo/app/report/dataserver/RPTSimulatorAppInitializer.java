/*
 * Runs a simulator process that registers a record report with the domain manager's report manager
 * and feeds it synthetic records. During login initialization it registers the base report and,
 * when the view option is set, opens a Swing frame. It then starts a paused daemon thread that
 * generates random record batches and installs a backend listener that reconnects report manager
 * proxies when the domain manager process comes back up. Console commands start and stop the dummy
 * flow, tune its delay and batch ranges, drive a RecordLoader reading from a file, and send flush
 * events. The base report forwards record and flush events to the GUI, which is updated on the
 * Swing event thread.
 */
package com.zalrizo.app.report.dataserver;

import com.zalrizo.app.backend.BackendEvent;
import com.zalrizo.app.backend.IBackendListener;
import com.zalrizo.app.report.RPTAbstractAppInitializer;
import com.zalrizo.report.IRPTReport;
import com.zalrizo.report.IRPTReportManager;
import com.zalrizo.report.RPTAccessException;
import com.zalrizo.report.RPTEvent;
import com.zalrizo.report.RPTFlushEvent;
import com.zalrizo.report.RPTGroupEvent;
import com.zalrizo.report.RPTReportManagerRegistry;
import com.zalrizo.report.RPTReportRegistrationException;
import com.zalrizo.report.distribution.RPTCannotConnectException;
import com.zalrizo.report.distribution.RPTReportManagerProxy;
import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.report.record.RPTDefaultRecord;
import com.zalrizo.report.record.RPTRecordContext;
import com.zalrizo.report.record.RPTRecordEvent;
import com.zalrizo.report.record.RPTRecordReport;
import com.zalrizo.report.system.RPTSystem;
import com.zalrizo.report.tree.RPTTreeElementSpec;
import com.zalrizo.security.login.ILoginActionOutput;
import com.zalrizo.util.BadConfigFileException;
import com.zalrizo.util.CmdArgParser;
import com.zalrizo.util.CmdInterpreter;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.ICmdHandler;
import com.zalrizo.util.IFieldMetaData;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.ResourceLoaderException;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.dataloader.RecordLoader;
import com.zalrizo.util.value.Value;
import com.zalrizo.util.xml.XMLData;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.Writer;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import javax.swing.SwingUtilities;

/*
 * A simple app initializer for domain manager that creates and registers base report
 **/
public class RPTSimulatorAppInitializer extends RPTAbstractAppInitializer
{
	/**
	 * Name used to look up the report manager in RPTSystem; it differs from
	 * domainManagerProcessName, which is matched against backend event process descriptors.
	 */
	private static final String domainManagerName = "Domain Manager";

	private static final String baseRecordReportName = "BaseRecordReport";

	private static final String viewOptionName = "view";

	private static final String stopDummyLoadCommand = "stopDummyLoad";

	private static final String stopDummyLoadDescription = "Stop dummy event flow";

	private static final String[] stopDummyLoadAliases =
	{ "stopd" };

	private static final String startDummyLoadCommand = "startDummyLoad";

	private static final String startDummyLoadDescription = "Start dummy event flow";

	private static final String[] startDummyLoadAliases =
	{ "sd" };

	private static final String dummyLoadRateInfoCommand = "dummyLoadRateInfo";

	private static final String dummyLoadRateInfoDescription = "Display dummy loading rate information";

	private static final String[] dummyLoadRateInfoAliases =
	{ "ri" };

	private static final String setDummyLoadRateCommand = "setDummyLoadRate";

	private static final String setDummyLoadRateDescription = "Set delay in milliseconds between dummy event portions, number of events that would be sent during one transaction; " +
			"usage: setDummyLoadRate -delay <min> <max> | -number <min> <max>";

	private static final String[] setDummyLoadRateAliases =
	{ "sr" };

	private static final String startLoadFromFileCommand = "startLoadFromFile";

	private static final String startLoadFromFileDescription = "start record data loading; " +
			"usage startLoadFromFile  -file <value1> [-duration <value1>] [-delay <value1>] [-number <value1>] [-startDelay <value1>]";

	private static final String[] startLoadFromFileAliases =
	{ "sl" };

	private static final String stopLoadFromFileCommand = "stopLoadFromFile";

	private static final String stopLoadFromFileDescription = "stop record data loading";

	private static final String[] stopLoadFromFileAliases =
	{ "stopl" };

	private static final String pauseLoadFromFileCommand = "pauseLoadFromFile";

	private static final String pauseLoadFromFileDescription = "suspend record data loading";

	private static final String[] pauseLoadFromFileAliases =
	{ "pl" };

	private static final String resumeLoadFromFileCommand = "resumeLoadFromFile";

	private static final String resumeLoadFromFileDescription = "resume record data loading";

	private static final String[] resumeLoadFromFileAliases =
	{ "rl" };

	private static final String sendFlushEventCommand = "sendFlushEvent";

	private static final String sendFlushEventDescription = "Send flush event";

	private static final String[] sendFlushEventAliases =
	{ "flush" };

	private static final String setDelayBetweenLoadingEventsCommand = "setDelayBetweenLoadingEvents";

	private static final String setDelayBetweenLoadingEventsDescription = "Set in milliseconds between sending events loaded form file; usage: setDelayBetweenLoadingEvents <value>";

	private static final String[] setDelayBetweenLoadingEventsAliases =
	{ "si" };

	private static final String domainManagerProcessName = "DomainManager";

	/**
	 * Created during login initialization, so the command handlers that use it assume login
	 * initialization has already run.
	 */
	private DummyRecordServer dummyRecordServer;

	/**
	 * Set only from the view command line option; stays false when there are no command line
	 * arguments, and gates both view system setup and every GUI notification.
	 */
	private boolean guiEnabled;

	private RPTVFrame frame;

	private BaseRPTReport baseReport;

	/**
	 * Holds at most one active file loader; the start command stops the previous one before
	 * replacing it, and the stop command clears this field.
	 */
	private RecordLoader recordLoader;

	/**
	 * Shared by every generated record and built lazily on the first createRecord call from the
	 * default tree metadata; later calls reuse it unchanged.
	 */
	private static RPTRecordContext recordContext = null;

	/**
	 * Exclusive upper bound for generated record keys, so keys are the decimal strings "0" to
	 * "9999" and recur across batches.
	 */
	private static final int maxRecordCount = 10000;

	public RPTSimulatorAppInitializer(String[] args) throws Exception
	{
		super(args);
	}

	protected void initializeWhileLogin(ILoginActionOutput loginOutput) throws Exception
	{
		super.initializeWhileLogin(loginOutput);

		loginOutput.setProgressInformation("Registering base report...");
		registerBaseRecordSource();

		// Reads guiEnabled, so initializeGlobalSystem must already have run; startGUI also needs
		// the base report that was registered just above.
		if (guiEnabled)
		{
			loginOutput.setProgressInformation("Initializing GUI...");
			startGUI();
		}

		// The server starts with delay 1000–2000 ms, batch size 1–3 and an initial batch of 0
		// records, and its thread waits until the startDummyLoad command calls restart.
		dummyRecordServer = new DummyRecordServer(1000, 2000, 1, 3, 0, baseReport);
		dummyRecordServer.start();

		// reconnect report manager proxies when the domain manager goes down and comes back up
		installBackendModelListener();

		new RPTTimeSeriesRecordsDummyProvider(200L);
	}

	/**
	 * Fails with IllegalStateException when no report manager is registered under the domain
	 * manager name. The base report is created only once, and it is registered only if no report
	 * of that name exists yet, so repeated calls do not register it twice.
	 */
	protected void registerBaseRecordSource() throws RPTReportRegistrationException, RPTAccessException
	{
		IRPTReportManager drm = RPTSystem.getReportManager(domainManagerName);
		if (drm == null)
		{
			throw new IllegalStateException("Domain Manager manager is required, but not found");
		}

		if (baseReport == null)
		{
			// The subclass calls the normal report processing first and then mirrors record and
			// flush events into the GUI table.
			baseReport = new BaseRPTReport(baseRecordReportName)
			{
				protected void processRecordEvent(RPTRecordEvent evt)
				{
					super.processRecordEvent(evt);

					notifyGUI(evt);
				}

				protected void processFlushEvent(RPTFlushEvent evt)
				{
					super.processFlushEvent(evt);

					notifyGUI(evt);
				}
			};
		}

		if (!drm.isReportRegistered(baseRecordReportName))
			drm.registerReport(baseReport);
	}

	/**
	 * A down event is only logged. An up event walks every registered report manager and calls
	 * reconnect on each proxy. A failure is logged and the loop goes on to the next manager.
	 */
	protected void installBackendModelListener()
	{
		getBackendModel().addListener(new IBackendListener()
		{
			public void processEvent(BackendEvent event)
			{
				// Matches on the process name "DomainManager", not on the report manager name used
				// elsewhere.
				if (domainManagerProcessName.equals(event.getProcessDescriptor()))
				{
					if (event.getReason() == BackendEvent.PROCESS_IS_DOWN)
					{
						GlobalSystem.getLogFacility().warning().write("DomainManager is down !");
					}
					else if (event.getReason() == BackendEvent.PROCESS_IS_UP)
					{
						GlobalSystem.getLogFacility().warning().write("Reconnecting to DomainManager...");

						// we need to reconnect report manager proxies to the new instance of domain manager
						String[] mgrNames = RPTReportManagerRegistry.getInstance().getRegisteredManagerNames();
						for (int j = 0; j < mgrNames.length; j++)
						{
							IRPTReportManager rm = RPTReportManagerRegistry.getInstance().getReportManager(mgrNames[j]);
							if (rm instanceof RPTReportManagerProxy)
							{
								try
								{
									((RPTReportManagerProxy) rm).reconnect();
								}
								catch (RPTCannotConnectException err)
								{
									GlobalSystem.getLogFacility().error().write(err);
								}
							}
						}
					}
				}
			}
		});
	}

	/**
	 * Intentionally empty: the simulator has no RPT view configuration to load.
	 */
	protected void initializeRPTViewSystem(XMLData data, ILoginActionOutput loginOutput)
	{
		// nothing to initialize here
	}

	protected void initializeGlobalSystem(String[] cmdLineArgs) throws Exception
	{
		super.initializeGlobalSystem(cmdLineArgs);
		CmdArgParser argParser = getArgParser();
		// A null parser leaves guiEnabled false, so the process runs headless.
		if (argParser == null)
			return; // no command line parameters at all

		guiEnabled = argParser.isOptionSet(viewOptionName);
	}

	/**
	 * Headless runs skip the view system entirely; it is set up only when the view option was
	 * given.
	 */
	protected void initializeViewSystem(int requiredFontHeight) throws BadConfigFileException
	{
		if (guiEnabled)
		{
			super.initializeViewSystem(requiredFontHeight);
		}
	}

	protected CmdArgParser createArgParser(String[] cmdLineArgs) throws BadConfigFileException
	{
		CmdArgParser argParser = new CmdArgParser(cmdLineArgs);
		// The same option table is passed to generateValidSyntax below, so the usage text always
		// matches the accepted options.
		Map optionMetaData = new HashMap(5, 1.0f);
		optionMetaData.put("bootstrapDataFile", new int[]
		{ 1, 1 });
		optionMetaData.put("type", new int[]
		{ 1, 1 });
		optionMetaData.put("name", new int[]
		{ 1, 0 });
		optionMetaData.put("h", new int[]
		{ 0, 0 });
		optionMetaData.put(viewOptionName, new int[]
		{ 0, 0 });

		argParser.setValidOptionMetaData(optionMetaData);
		// An invalid command line and a request for -h both end here, so help is reported through
		// the BadConfigFileException carrying the usage line.
		if (!(argParser.isValid() && !argParser.isOptionSet("h")))
		{
			throw new BadConfigFileException("Usage: java " + getClass().getName() + CmdArgParser.generateValidSyntax(optionMetaData));
		}

		return argParser;
	}

	/**
	 * Each command is registered under its long name plus the short aliases declared above; all
	 * handlers act on the shared dummy server, file loader or base report.
	 */
	protected void initializeCmdInterpreter(CmdInterpreter cmdInterp)
	{
		super.initializeCmdInterpreter(cmdInterp);

		cmdInterp.registerCmdHandler(stopDummyLoadCommand, getStopCmdHandler(), stopDummyLoadDescription, stopDummyLoadAliases);
		cmdInterp.registerCmdHandler(startDummyLoadCommand, getResumeCmdHandler(), startDummyLoadDescription, startDummyLoadAliases);
		cmdInterp.registerCmdHandler(dummyLoadRateInfoCommand, getRateInfoCmdHandler(), dummyLoadRateInfoDescription, dummyLoadRateInfoAliases);
		cmdInterp.registerCmdHandler(setDummyLoadRateCommand, getSetRateCmdHandler(), setDummyLoadRateDescription, setDummyLoadRateAliases);
		cmdInterp.registerCmdHandler(startLoadFromFileCommand, getStartRDLoaderCmdHandler(), startLoadFromFileDescription, startLoadFromFileAliases);
		cmdInterp.registerCmdHandler(stopLoadFromFileCommand, getStopRDLoaderCmdHandler(), stopLoadFromFileDescription, stopLoadFromFileAliases);
		cmdInterp.registerCmdHandler(pauseLoadFromFileCommand, getPauseRDLoaderCmdHandler(), pauseLoadFromFileDescription, pauseLoadFromFileAliases);
		cmdInterp.registerCmdHandler(resumeLoadFromFileCommand, getResumeRDLoaderCmdHandler(), resumeLoadFromFileDescription,
				resumeLoadFromFileAliases);
		cmdInterp.registerCmdHandler(setDelayBetweenLoadingEventsCommand, getSetDelayCmdHandler(), setDelayBetweenLoadingEventsDescription,
				setDelayBetweenLoadingEventsAliases);
		cmdInterp.registerCmdHandler(sendFlushEventCommand, getSendFlushEventCmdHandler(), sendFlushEventDescription, sendFlushEventAliases);
	}

	protected ICmdHandler getStopCmdHandler()
	{
		return new ICmdHandler()
		{
			public int commandEntered(Writer writer, String cmdVerb, String[] args)
			{
				// Only sets the paused flag; the generator thread finishes its current sleep and
				// batch before it blocks.
				dummyRecordServer.stop();
				return 0;
			}
		};
	}

	protected ICmdHandler getResumeCmdHandler()
	{
		return new ICmdHandler()
		{
			public int commandEntered(Writer writer, String cmdVerb, String[] args)
			{
				dummyRecordServer.restart();
				return 0;
			}
		};
	}

	protected ICmdHandler getRateInfoCmdHandler()
	{
		return new ICmdHandler()
		{
			public int commandEntered(Writer writer, String cmdVerb, String[] args)
			{
				StringBuffer sb = new StringBuffer();
				// Reads the server's private fields directly, which the enclosing class may do
				// with a nested class. "stopped" is also shown before the first start, because the
				// server begins paused.
				sb.append("delay ").append(dummyRecordServer.minDelay).append(" - ").append(dummyRecordServer.maxDelay);
				sb.append("\nnumber ").append(dummyRecordServer.minBatchSize).append(" - ").append(dummyRecordServer.maxBatchSize);
				if (dummyRecordServer.paused)
				{
					sb.append("\nstopped");
				}
				UtilityFunctions.writeln(writer, sb.toString());
				return 0;
			}
		};
	}

	protected ICmdHandler getSetRateCmdHandler()
	{
		return new ICmdHandler()
		{
			final static String DELAY = "-delay";

			final static String NUMBER = "-number";

			final static String ERROR_MSG = "error command usage: setRate -delay <min> <max> | -number <min> <max>";

			public int commandEntered(Writer writer, String cmdVerb, String[] args) throws IllegalArgumentException
			{
				// Needs at least a flag and two numbers, so any call with fewer than three
				// arguments only prints the usage line.
				if (args.length <= 2)
				{
					UtilityFunctions.writeln(writer, ERROR_MSG);
				}
				else
				{
					try
					{
						// The flag is recognised at position 0, or at position 3 when more than
						// five arguments are given. For example, "-number 1 5 -delay 100 300" has
						// six arguments and gives a delay index of 3 and a number index of 0.
						// These bounds keep index + 2 inside the array.
						int delayParamIdx = args[0].equals(DELAY) ? 0 : (args.length > 5) && (args[3].equals(DELAY)) ? 3 : -1;
						if (delayParamIdx != -1)
						{
							int minDelay = Integer.parseInt(args[delayParamIdx + 1]);
							int maxDelay = Integer.parseInt(args[delayParamIdx + 2]);
							if (minDelay > maxDelay)
							{
								// Only NumberFormatException is caught below, so this exception
								// propagates out of the handler. A delay pair that was already
								// applied stays in effect when the number pair fails.
								throw new IllegalArgumentException("Min sholdn't be greater then max");
							}
							dummyRecordServer.maxDelay = maxDelay;
							dummyRecordServer.minDelay = minDelay;
						}
						// If neither position holds a recognised flag, nothing changes and no
						// message is printed.
						int numberParamIdx = args[0].equals(NUMBER) ? 0 : (args.length > 5) && (args[3].equals(NUMBER)) ? 3 : -1;
						if (numberParamIdx != -1)
						{
							int minNumber = Integer.parseInt(args[numberParamIdx + 1]);
							int maxNumber = Integer.parseInt(args[numberParamIdx + 2]);
							if (minNumber > maxNumber)
							{
								throw new IllegalArgumentException("Min sholdn't be greater then max");
							}
							dummyRecordServer.maxBatchSize = maxNumber;
							dummyRecordServer.minBatchSize = minNumber;
						}
					}
					catch (NumberFormatException err)
					{
						UtilityFunctions.writeln(writer, ERROR_MSG);
					}
				}
				return 0;
			}
		};
	}

	protected ICmdHandler getStartRDLoaderCmdHandler()
	{
		return new ICmdHandler()
		{
			final static String FILE = "file";

			final static String START_DELAY = "startDelay";

			final static String NUMBER = "number";

			final static String DELAY = "delay";

			final static String DURATION = "duration";

			public int commandEntered(Writer writer, String cmdVerb, String[] args) throws IllegalArgumentException
			{
				// The file option is declared differently from the four optional ones, which have
				// defaults below. The handler parses its own arguments with the same CmdArgParser
				// used for the command line.
				CmdArgParser argParser = new CmdArgParser(args);

				Map optionMetaData = new HashMap(5, 1.0f);
				optionMetaData.put(FILE, new int[]
				{ 1, 1 });
				optionMetaData.put(START_DELAY, new int[]
				{ 1, 0 });
				optionMetaData.put(DELAY, new int[]
				{ 1, 0 });
				optionMetaData.put(NUMBER, new int[]
				{ 1, 0 });
				optionMetaData.put(DURATION, new int[]
				{ 1, 0 });

				argParser.setValidOptionMetaData(optionMetaData);
				if (argParser.isValid())
				{
					try
					{
						String file = argParser.getOptionValue(FILE);
						// Defaults: start delay 0, delay -1, number 1, duration -1. These values
						// are passed unchanged to the RecordLoader constructor.
						long startDelay = Long.parseLong(argParser.getOptionValue(START_DELAY, "0"));
						long delay = Long.parseLong(argParser.getOptionValue(DELAY, "-1"));
						int number = Integer.parseInt(argParser.getOptionValue(NUMBER, "1"));
						long duration = Long.parseLong(argParser.getOptionValue(DURATION, "-1"));

						// Stopping the old loader first keeps at most one loader feeding the base
						// report.
						if (recordLoader != null)
						{
							recordLoader.stop();
						}
						// Loaded records go through RPTRecordProcessor into the same base report
						// that the dummy server feeds.
						recordLoader = new RecordLoader(file, new RPTRecordProcessor(baseReport), number, duration, delay, startDelay);
						recordLoader.start();

					}
					catch (ResourceLoaderException err)
					{
						UtilityFunctions.writeln(writer, "File not found");
					}
					catch (Exception err)
					{
						UtilityFunctions.writeln(writer, "error usage: startLoad " + CmdArgParser.generateValidSyntax(optionMetaData));
					}
				}
				else
				{
					UtilityFunctions.writeln(writer, "error usage: startLoad " + CmdArgParser.generateValidSyntax(optionMetaData));
				}

				return 0;
			}
		};
	}

	protected ICmdHandler getStopRDLoaderCmdHandler()
	{
		return new ICmdHandler()
		{
			public int commandEntered(Writer writer, String cmdVerb, String[] args) throws IllegalArgumentException
			{
				if (recordLoader != null)
				{
					recordLoader.stop();
					// Clearing the field makes the pause, resume and delay commands no-ops until a
					// new load is started.
					recordLoader = null;
				}
				return 0;
			}
		};
	}

	protected ICmdHandler getPauseRDLoaderCmdHandler()
	{
		return new ICmdHandler()
		{
			public int commandEntered(Writer writer, String cmdVerb, String[] args) throws IllegalArgumentException
			{
				if (recordLoader != null)
				{
					recordLoader.pause();
				}
				return 0;
			}
		};
	}

	protected ICmdHandler getResumeRDLoaderCmdHandler()
	{
		return new ICmdHandler()
		{
			public int commandEntered(Writer writer, String cmdVerb, String[] args) throws IllegalArgumentException
			{
				if (recordLoader != null)
				{
					recordLoader.resume();
				}
				return 0;
			}
		};
	}

	protected ICmdHandler getSendFlushEventCmdHandler()
	{
		return new ICmdHandler()
		{
			public int commandEntered(Writer writer, String cmdVerb, String[] args) throws IllegalArgumentException
			{
				// The handler itself is the event source, and the event is sent through the same
				// processEvent entry point the dummy server uses.
				baseReport.processEvent(new RPTFlushEvent(this));
				return 0;
			}
		};
	}

	protected ICmdHandler getSetDelayCmdHandler()
	{
		return new ICmdHandler()
		{
			final static String ERROR_MSG = "error command usage: setDelayBetweenLoadingEvents <value>";

			public int commandEntered(Writer writer, String cmdVerb, String[] args) throws IllegalArgumentException
			{
				// With no arguments the usage line is printed. With no active loader the value is
				// silently ignored.
				if (args.length == 0)
				{
					UtilityFunctions.writeln(writer, ERROR_MSG);
				}
				else if (recordLoader != null)
				{
					try
					{
						recordLoader.setDelayInterval(Long.parseLong(args[0]));
					}
					catch (NumberFormatException err)
					{
						UtilityFunctions.writeln(writer, ERROR_MSG);
					}
				}
				return 0;
			}
		};
	}

	protected void startGUI() throws Exception
	{
		// Looks the report up by name rather than using baseReport, so the frame shows whichever
		// report is registered under that name.
		IRPTReportManager drm = RPTSystem.getReportManager(domainManagerName);
		IRPTReport baseRecordReport = drm.getReport(baseRecordReportName);
		frame = new RPTVFrame(baseRecordReport);
		frame.setTitle(getProcessName());
		frame.addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent closeEvent)
			{
				// Closing the window uninitializes the whole application, not just the frame.
				uninitialize();
			}
		});

		frame.setVisible(true);
	}

	protected void notifyGUI(final RPTRecordEvent evt)
	{
		if (guiEnabled)
		{
			// Events arrive on generator or loader threads, so table changes are queued onto the
			// Swing event thread. A removed-record action deletes the row, and every other action
			// adds or updates it.
			SwingUtilities.invokeLater(new Runnable()
			{
				public void run()
				{
					if (evt.getAction() == RPTRecordEvent.EVENT_RECORD_REMOVED)
					{
						frame.removeRecordFromTable(evt.getNewRecord());
					}
					else
					{
						frame.addRecordToTable(evt.getNewRecord());
					}
				}
			});
		}
	}

	protected void notifyGUI(RPTFlushEvent evt)
	{
		if (guiEnabled)
		{
			SwingUtilities.invokeLater(new Runnable()
			{
				public void run()
				{
					// A flush empties the whole table model rather than removing records one by
					// one.
					frame.recordsTableModel_.clear();
				}
			});
		}
	}

	/**
	 * Flattens nested group events recursively. Each record event queues its own GUI update, and
	 * events of any other type are skipped.
	 */
	protected void notifyGUI(RPTGroupEvent evt)
	{
		if (guiEnabled)
		{
			RPTEvent[] events = evt.getEvents();
			for (int i = 0; i != events.length; i++)
			{
				if (events[i] instanceof RPTRecordEvent)
					notifyGUI((RPTRecordEvent) events[i]);
				else if (events[i] instanceof RPTGroupEvent)
					notifyGUI((RPTGroupEvent) events[i]);
			}
		}
	}

	/**
	 * Fills every field of the shared record context with a random value chosen by field type. The
	 * mds array is indexed with the context's field index, which lines up because the context was
	 * built from that same metadata array.
	 */
	protected static IRPTRecord createRecord(final Random r, final Object recordKey)
	{
		final IFieldsMetaData fmd = RPTTreeElementSpec.getDefaultTreeMetaData().getFieldsMetaData();
		final IFieldMetaData[] mds = fmd.getAllFieldMetaDatas();

		if (recordContext == null)
		{
			Object[] fieldIndexes = fmd.getAllFieldIds();
			int[] fieldTypes = new int[mds.length];
			for (int i = 0; i < fieldTypes.length; i++)
			{
				fieldTypes[i] = mds[i].getType();
			}
			recordContext = new RPTRecordContext(fieldIndexes, fieldTypes);
		}

		final RPTDefaultRecord record = new RPTDefaultRecord(recordKey, recordContext);
		int fieldIdx;
		for (fieldIdx = 0; fieldIdx < recordContext.getFieldCount(); fieldIdx++)
		{
			int fieldType = recordContext.getFieldTypeAt(fieldIdx);
			if (Value.isTypeNumeric(fieldType))
			{
				if (fieldType == 2)
				{
					// Gives a value in the open range (-1, 1): nextDouble lies in [0, 1) and the
					// sign is flipped on half the draws.
					double value = r.nextDouble();
					if (r.nextBoolean())
						value = -value;
					record.setNumericFieldValueAt(value, fieldIdx);
				}
				else
				{
					int value = r.nextInt();
					// Negating Integer.MIN_VALUE leaves it unchanged, so that draw stays negative
					// whichever sign branch is taken.
					if (r.nextBoolean())
						value = -value;
					record.setNumericFieldValueAt(value, fieldIdx);
				}
			}
			else if (Value.isTypeRepresentedAsDate(fieldType))
			{
				// The offset is below 3e10 ms, about 347 days, and is applied before or after the
				// current time. Date fields therefore fall within roughly a year either side of
				// now.
				long upperBound = (long) 3e10;
				long value = (long) (r.nextDouble() * upperBound);
				if (r.nextBoolean())
					value = System.currentTimeMillis() - value;
				else
					value = System.currentTimeMillis() + value;
				record.setNumericFieldValueAt(value, fieldIdx);
			}
			else
			{
				// Fields that list allowed values get one of those values; other text fields get
				// "String0" to "String9".
				if (mds[fieldIdx].hasValues())
				{
					Object[] values = mds[fieldIdx].getValueArray();
					record.setStringFieldValueAt(String.valueOf(values[r.nextInt(values.length)]), fieldIdx);
				}
				else
				{
					record.setStringFieldValueAt("String" + r.nextInt(10), fieldIdx);
				}
			}
		}

		return record;
	}

	/**
	 * Generates random record-change events in batches on a daemon thread. Delay and batch ranges
	 * can be changed at runtime by the rate commands, and the paused flag is toggled by stop and
	 * restart.
	 */
	private static class DummyRecordServer
	{
		private int minDelay;

		private int maxDelay;

		private int minBatchSize;

		private int maxBatchSize;

		private int initialBatchSize;

		private IRPTReport report;

		/**
		 * Starts true, so after start() the thread sends the initial batch and then waits until
		 * restart is called.
		 */
		private boolean paused = true;

		private Random random = new Random();
		private int eventCounter = 0;

		public DummyRecordServer(int minDelay, int maxDelay, int minBatchSize, int maxBatchSize, int initialBatchSize, IRPTReport report)
		{
			this.minDelay = minDelay;
			this.maxDelay = maxDelay;
			this.minBatchSize = minBatchSize;
			this.maxBatchSize = maxBatchSize;
			this.initialBatchSize = initialBatchSize;
			this.report = report;
		}

		private void start()
		{
			Thread thread = new Thread()
			{
				public void run()
				{
					// With the initial batch size of 0 passed by the enclosing class, no records
					// are sent before the first wait.
					sendRecords(initialBatchSize);
					while (true)
					{
						try
						{
							synchronized (DummyRecordServer.this)
							{
								while (paused)
								{
									DummyRecordServer.this.wait();
								}
							}

							// Both ranges are inclusive. With the defaults the sleep is
							// nextInt(1001) + 1000, giving 1000–2000 ms, and the batch size is
							// nextInt(3) + 1, giving 1–3 records.
							Thread.sleep(random.nextInt(maxDelay - minDelay + 1) + minDelay);
							int batchSize = random.nextInt(maxBatchSize - minBatchSize + 1) + minBatchSize;
							sendRecords(batchSize);
						}
						catch (InterruptedException e)
						{
							// interruption is ignored, the loop keeps running
						}

					}
				}
			};
			// Being a daemon, this endless loop does not keep the JVM alive after other threads
			// end.
			thread.setDaemon(true);
			thread.start();
		}

		public void restart()
		{
			// The flag is cleared before notifying under the monitor, so the woken thread's while
			// (paused) check sees false and proceeds.
			paused = false;
			synchronized (this)
			{
				notify();
			}
		}

		public void stop()
		{
			paused = true;
		}

		private void sendRecords(int batchSize)
		{
			for (int i = 0; i < batchSize; i++)
			{
				// Reseeding makes each record depend on the loop index and the current time. For i
				// = 0 the seed is always 0, so the first record of every batch gets the same key
				// and the same non-date field values.
				random.setSeed(i * System.currentTimeMillis());
				IRPTRecord record = createRecord(random, String.valueOf(random.nextInt(maxRecordCount)));
				// Every generated record is sent as a change event, so recurring keys update
				// existing records instead of producing remove events.
				RPTRecordEvent evt = new RPTRecordEvent(this, RPTRecordEvent.EVENT_RECORD_CHANGED, record, false);

				report.processEvent(evt);
			}
		}
	}

	private static class BaseRPTReport extends RPTRecordReport
	{
		public BaseRPTReport(String reportName)
		{
			super(reportName, false);
		}
	}

	public static void main(String[] args)
	{
		try
		{
			// Startup runs through the constructor; any exception is printed to standard error,
			// and main then returns without calling System.exit.
			new RPTSimulatorAppInitializer(args);
		}
		catch (Exception e)
		{
			System.err.println("Exception on server:" + e);
			e.printStackTrace();
		}

	}
}
