/*
 * Builds the four loggers a component uses (debug, info, warning and error) from an optional XML
 * section and hands them out through debug(), info(), warning() and error(). Each logger class is
 * loaded by name and constructed reflectively with either a print stream or an output path. A
 * section missing from the configuration falls back to the DefaultLogger section, and a logger
 * that cannot be built falls back to a standard logger on System.out. In the configured case,
 * start and status lines are written through the info logger, so that logger is configured from
 * its own XML last. JMS topic publishing is set up separately through initializePublishers and
 * closed with uninitialize.
 */
package com.zalrizo.util.log;

import com.zalrizo.jms.JMSDestinationNameBuilder;
import com.zalrizo.jms.JMSSystem;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.xml.XMLData;

import java.io.PrintStream;
import java.text.SimpleDateFormat;

import javax.jms.JMSException;
import javax.jms.Session;
import javax.jms.TopicSession;

public class LogFacility implements ILogFacility {
    public LogFacility(XMLData configInfo) {
        // Fallback for any logger that is absent or fails to build; set to the highest level so it
        // writes every message.
        IConfigurableLogger standardLogger = createLogger(null);
        standardLogger.setOutputLevel(IConfigurableLogger.MAX_OUTPUT_LEVEL);

		// Without configuration only the error logger differs, going to System.err when it can be
		// built.
		if (configInfo == null) {
            name_ = "";
			debugLogger_ = standardLogger;
			errorLogger_ = createDefaultErrorLogger();
			if (errorLogger_ == null) {
			    errorLogger_ = standardLogger;
			}
			warningLogger_ = standardLogger;
			infoLogger_ = standardLogger;
		} else {
            name_ = configInfo.getAttributeStringValue("name", "");
            // Read before the section loggers are created because createLogger consults it; the
            // standard logger above was created before this, while the field was still false.
            forceOutputDestinations_ = configInfo.getAttributeBooleanValue("forceOutputDestinations", false);

			IConfigurableLogger defaultLogger = null;
			XMLData loggerConfigInfo = configInfo.getDocumentPart("DefaultLogger");
			if (loggerConfigInfo != null) {
				defaultLogger = createLogger(loggerConfigInfo);
			}

			// If the DefaultLogger section is absent or fails to build, the standard logger
			// becomes the default.
			if (defaultLogger == null) {
				defaultLogger = standardLogger;
			} else {
				configLoggerFromXmlData(defaultLogger, loggerConfigInfo, "DefaultLogger");
			}

			XMLData infoLoggerConfigInfo = configInfo.getDocumentPart("InfoLogger");
			if (infoLoggerConfigInfo == null) {
				infoLogger_ = defaultLogger;
			} else {
				infoLogger_ = createLogger(infoLoggerConfigInfo);
			    if (infoLogger_ == null) {
					infoLogger_ = standardLogger;
			    } else {
                    // setupAndPrintInitString and printLoggerStatus reset options (echo,
                    // timestamps, prefix) on the logger they write to, and here that logger is
                    // always infoLogger_.
                    setupAndPrintInitString(infoLogger_, "InfoLogger");
					printLoggerStatus(infoLogger_, "InfoLogger", infoLoggerConfigInfo);
				}
			}

			// The DefaultLogger status is reported only when that section produced its own logger.
			if (defaultLogger != standardLogger) {
                setupAndPrintInitString(infoLogger_, "DefaultLogger");
                printLoggerStatus(infoLogger_, "DefaultLogger", loggerConfigInfo);
			}

			loggerConfigInfo = configInfo.getDocumentPart("DebugLogger");
			if (loggerConfigInfo == null) {
				debugLogger_ = defaultLogger;
			} else {
				debugLogger_ = createLogger(loggerConfigInfo);
			    if (debugLogger_ == null) {
					debugLogger_ = standardLogger;
			    } else {
			        setupAndPrintInitString(infoLogger_, "DebugLogger");
                    printLoggerStatus(infoLogger_, "DebugLogger", loggerConfigInfo);
					configLoggerFromXmlData(debugLogger_, loggerConfigInfo, "DebugLogger");
				}
			}

			loggerConfigInfo = configInfo.getDocumentPart("ErrorLogger");
			if (loggerConfigInfo == null) {
				errorLogger_ = defaultLogger;
			} else {
				// Error and warning loggers write to System.err when no outputDestination is
				// given.
				errorLogger_ = createLogger(loggerConfigInfo, System.err);
			    if (errorLogger_ == null) {
					errorLogger_ = standardLogger;
			    } else {
			        // The explicit true keeps the info logger echoing to standard output, because
			        // the two-argument overload would turn it off for "ErrorLogger".
			        setupAndPrintInitString(infoLogger_, "ErrorLogger", true);
                    printLoggerStatus(infoLogger_, "ErrorLogger", loggerConfigInfo);
					configLoggerFromXmlData(errorLogger_, loggerConfigInfo, "ErrorLogger");
				}
			}

			loggerConfigInfo = configInfo.getDocumentPart("WarningLogger");
			if (loggerConfigInfo == null) {
				warningLogger_ = defaultLogger;
			} else {
				warningLogger_ = createLogger(loggerConfigInfo, System.err);
			    if (warningLogger_ == null) {
					warningLogger_ = standardLogger;
			    } else {
			        setupAndPrintInitString(infoLogger_, "WarningLogger");
                    printLoggerStatus(infoLogger_, "WarningLogger", loggerConfigInfo);
					configLoggerFromXmlData(warningLogger_, loggerConfigInfo, "WarningLogger");
				}
			}

			// The info logger is configured from its section only now, after the start and status
			// lines above have changed its options, so its XML settings are what remain.
			if (infoLoggerConfigInfo != null) {
				configLoggerFromXmlData(infoLogger_, infoLoggerConfigInfo, "InfoLogger");
			}
		}
    }

    protected IConfigurableLogger createLogger(XMLData configInfo) {
        return createLogger(configInfo, System.out);
    }

	/**
	 * Returns null when loading or constructing the class throws; callers then fall back to the
	 * standard logger.
	 */
	protected IConfigurableLogger createLogger(XMLData configInfo, PrintStream outStream) {
	    String implementationClass = DEFAULT_IMPLEMENTATION_CLASS;
		String outputDestanation = null;
		if (configInfo != null) {
			implementationClass = configInfo.getAttributeStringValue("implementationClass", DEFAULT_IMPLEMENTATION_CLASS);
			outputDestanation = configInfo.getAttributeStringValue("outputDestination", null);
		}

        // This will only hold if the jvm has been set to not use the outputDestination directive
        // for the log facility.
        boolean disable =  Boolean.getBoolean("disableLogFacilityOutputDestinations") && !forceOutputDestinations_;

        if (disable) {
            outputDestanation = null;
        }

	    IConfigurableLogger logger = null;
		try {
		    Class loggerClass = Class.forName(implementationClass);
			// Without a destination the class needs a PrintStream constructor; with one, it needs
			// a String constructor taking the path.
			if (outputDestanation==null) {
				logger = (IConfigurableLogger) loggerClass.getConstructor(new Class[]
					{PrintStream.class}).newInstance(new Object[] {outStream});
			} else {
				outputDestanation = UtilityFunctions.substituteEnvironmentVariables(outputDestanation);
				// Environment variables are expanded first, then each "::" becomes "_"; for
				// example, "logs/a::b.log" becomes "logs/a_b.log".
				outputDestanation = UtilityFunctions.replace(outputDestanation, "::", "_");
				logger = (IConfigurableLogger) loggerClass.getConstructor(new Class[]
					{String.class}).newInstance(new Object[] {outputDestanation});
		    }
		} catch (Exception ex) {
		    System.err.println("Cannot instantiate a logger class: " + implementationClass + " with for output: " + outputDestanation);
		    ex.printStackTrace(System.err);
		    configInfo = null;
		}

		return logger;
	}

	protected void configLoggerFromXmlData(IConfigurableLogger logger, XMLData configInfo, String loggerType) {
        // Queued output is always switched on for configured loggers. The other options come from
        // attributes: enabled defaults to true, both standard-stream echoes, timestamps and thread
        // info default to false, and the level defaults to DEFAULT_OUTPUT_LEVEL.
        logger.setQueuedOutputEnabled(true);
		logger.setPrefix(configInfo.getAttributeStringValue("prefix", null));
		logger.setEnabled(configInfo.getAttributeBooleanValue("enabled", true));
		logger.setAlsoToStandardOutput(configInfo.getAttributeBooleanValue("alsoToStandardOutput", false));
		logger.setAlsoToStandardError(configInfo.getAttributeBooleanValue("alsoToStandardError", false));
		logger.setOutputLevel(configInfo.getAttributeIntValue("outputLevel", IConfigurableLogger.DEFAULT_OUTPUT_LEVEL));
		logger.setTimeStampEnabled(configInfo.getAttributeBooleanValue("timeStampEnabled", false));
		String timeStamp = configInfo.getAttributeStringValue("timeStampFormat", null);
		// A timeStampFormat attribute is a SimpleDateFormat pattern; without it, null is passed.
		logger.setTimeStampFormat((timeStamp != null)? new SimpleDateFormat(timeStamp): null);
		logger.setThreadInfoEnabled(configInfo.getAttributeBooleanValue("threadInfoEnabled", false));
		// The topic arguments are this facility's name and the logger type, for example {"orders",
		// "ErrorLogger"}.
		if (configInfo.getAttributeBooleanValue("publishToEventService", false)) {
			logger.setTopicArguments(new String[] {name_, loggerType});
		}
	}

	/**
	 * Used by the constructor when there is no configuration. The start message goes to this
	 * logger on System.err without a standard-output echo. Returns null if construction fails, so
	 * the caller falls back to the standard logger.
	 */
	protected IConfigurableLogger createDefaultErrorLogger() {
        IConfigurableLogger logger = null;

        try {
            logger = (IConfigurableLogger) Class.forName(DEFAULT_IMPLEMENTATION_CLASS).getConstructor(new Class[]
                {PrintStream.class}).newInstance(new Object[] {System.err});

            setupAndPrintInitString(logger, "ErrorLogger", false);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return logger;
	}

	public String getName() {
		return name_;
    }

    public ILogger debug() {
        return debugLogger_;
    }

    public ILogger info() {
        return infoLogger_;
    }

    public ILogger warning() {
        return warningLogger_;
    }

    public ILogger error() {
        return errorLogger_;
    }

    public void initializePublishers() {
        // Runs only with a topic connection and only once, since a non-null session_ skips it; the
        // "logFacility" name builder is registered only if no builder is already present under
        // that name.
        if ((GlobalSystem.getTopicConnection() != null) && (session_ == null)) {
            if (JMSSystem.getDestinationNameBuilderManager().getDestinationNameBuilder("logFacility") == null) {
                JMSSystem.getDestinationNameBuilderManager().registerDestinationNameBuilder("logFacility", new LogFacilityTopicBuilder());
            }
            try {
                // One non-transacted, auto-acknowledge session is shared by all four loggers,
                // which may themselves be the same instance.
                session_ = GlobalSystem.getTopicConnection().createTopicSession(false, Session.AUTO_ACKNOWLEDGE);
                debugLogger_.initializePublishers(session_);
                infoLogger_.initializePublishers(session_);
                warningLogger_.initializePublishers(session_);
                errorLogger_.initializePublishers(session_);
            } catch (JMSException ex) {
                ex.printStackTrace(System.out);
            }
        } else {
            warningLogger_.write(new Object[]{"JMS provider is not available for ", name_, " logger"});
        }
    }

    public void uninitialize() {
        if (session_ != null) {
            try {
                session_.close();
            } catch (JMSException ex) {
                ex.printStackTrace(System.out);
            }
        }
    }

    /**
     * Every logger type except "ErrorLogger" echoes its start message to standard output.
     */
    protected void setupAndPrintInitString(IConfigurableLogger logger, String loggerType) {
        setupAndPrintInitString(logger, loggerType, !"ErrorLogger".equals(loggerType));
    }

    protected void setupAndPrintInitString(IConfigurableLogger logger, String loggerType, boolean toStdOut) {
        // Overwrites the logger's echo, enable, timestamp, thread-info, topic and prefix options
        // before writing, replacing any earlier configuration of them.
        logger.setAlsoToStandardOutput(toStdOut);
        logger.setEnabled(true);
        logger.setTimeStampEnabled(true);
        logger.setThreadInfoEnabled(false);
        logger.setTopicArguments((Object[]) null);
        logger.setPrefix(null);
        // A blank or whitespace-only name gives the short form, for example "InfoLogger has been
        // started."; the name "orders" gives "InfoLogger: orders has been started."
        if ((name_ != null) && (name_.trim().length() > 0)) {
            logger.write(loggerType + ": " + name_ + " has been started.");
        } else {
            logger.write(loggerType + " has been started.");
        }
    }

    protected void printLoggerStatus(IConfigurableLogger logger, String loggerType, XMLData configInfo) {
        // Reports the enabled flag and level as written in the XML, not as the logger is actually
        // set, and turns standard-output echo on for the logger it writes to.
        boolean enabledLogger = configInfo.getAttributeBooleanValue("enabled", true);
		int outputLevel = configInfo.getAttributeIntValue("outputLevel", IConfigurableLogger.DEFAULT_OUTPUT_LEVEL);

		logger.setAlsoToStandardOutput(true);
		// For example, enabled="false" with outputLevel="2" for the error section writes
		// "ErrorLogger: disabled, level: max".
		logger.write(loggerType + ": " +
					 ((enabledLogger == true)?"enabled":"disabled") +
					 ", level: " +
					 getOutputLevelName(outputLevel));
	}

    /**
     * Maps 0, 2 and 1 to min, max and default; any other value, such as an unclamped 5 read from
     * XML, gives "none".
     */
    private String getOutputLevelName(int level) {
    	if (level == IConfigurableLogger.MIN_OUTPUT_LEVEL) {
			return "min";
        } else if (level == IConfigurableLogger.MAX_OUTPUT_LEVEL) {
        	return "max";
        } else if (level == IConfigurableLogger.DEFAULT_OUTPUT_LEVEL) {
    		return "default";
    	}

    	return "none";
    }

	private static class LogFacilityTopicBuilder extends JMSDestinationNameBuilder {
        public LogFacilityTopicBuilder() {
            super(GlobalSystem.getTopicDestinationNameFactory());
        }

		/**
		 * Prefixes the arguments with "logFacility": {"orders", "ErrorLogger"} becomes
		 * {"logFacility", "orders", "ErrorLogger"}, while null or empty arguments pass through
		 * unchanged.
		 */
		public final String buildDestinationName(Object[] args) {
        	Object[] nameList = args;

			if ((null != args) && (0 < args.length)) {
				nameList = new Object[args.length + 1];
				nameList[0] = "logFacility";
				System.arraycopy(args, 0, nameList, 1, args.length);
			}

			return super.buildDestinationName(nameList);
		}
	}

    private String name_;
	private boolean forceOutputDestinations_;
    protected TopicSession session_;
    /**
     * The four loggers may refer to one instance; without configuration, debug, warning and info
     * are all the standard logger, so a setting changed through one shows on the others.
     */
    protected IConfigurableLogger debugLogger_;
    protected IConfigurableLogger infoLogger_;
    protected IConfigurableLogger warningLogger_;
    protected IConfigurableLogger errorLogger_;

    /**
     * This class must offer public constructors taking a PrintStream and a String, as createLogger
     * and createDefaultErrorLogger require.
     */
    protected static final String DEFAULT_IMPLEMENTATION_CLASS = "com.zalrizo.util.log.Logger";
}
