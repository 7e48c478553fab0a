/*
 * Builds one connection's settings from a single XMLData element and serves them through
 * IELTConnectionConfig getters. The constructor reads every attribute once, applying defaults and
 * a few cross-checks, and can throw IllegalStateException on a conflicting resend setup or a bad
 * schedule. The time zone is read before the interval list and the schedule are built, because
 * both of them parse times in that zone. The authenticator comes from a registry, with an
 * always-fail instance as the fallback. Only the excluded chain-query field numbers are worked out
 * later, on first request.
 */
package com.zalrizo.eltrader.engine;

import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.engine.schedule.ELTConnectionInterval;
import com.zalrizo.eltrader.engine.schedule.ELTConnectionScheduleUtils;
import com.zalrizo.eltrader.engine.scheduler.ELTConnectionSchedule;
import com.zalrizo.eltrader.engine.scheduler.ELTSchedulerConfiguration;
import com.zalrizo.eltrader.engine.scheduler.ELTXMLSchedulerConfigurationReader;
import com.zalrizo.eltrader.engine.util.ELTConnectionAuthenticatorAlwaysFail;
import com.zalrizo.eltrader.util.ELTUtilityFunctions;
import com.zalrizo.util.BadConfigFileException;
import com.zalrizo.util.EmptyArrays;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.value.datetime.SubSecondPrecision;
import com.zalrizo.util.xml.XMLData;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class ELTConnectionConfig implements IELTConnectionConfig
{
    private final ELTConnectionName                 connectionName;
    private final ELTConnectionMode                 mode;
    private final String                            protocolVersion;
    private final String                            wireFormat;
    private final String                            publishFormat;
    private final boolean                           useSendingQueue;
    private final SubSecondPrecision                subSecondPrecision;
    private final int                               limitOutgoingSpeed;
    private final boolean                           putOnHoldWhenOutgoingSpeedLimitReached;
    private final boolean                           throwExceptionWhenOutgoingSpeedLimitReached;
    private final int                               limitIncomingSpeed;
    private final boolean                           putOnHoldWhenIncomingSpeedLimitReached;
    private final int                               speedLimitTimeIntervalInUnits;
    private final ELTSpeedLimitDetectorTimeUnit     speedLimitTimeIntervalUnit;
    /**
     * These three fields are not final, but within this class they are assigned only in the
     * constructor; getConnectionIntervalList reads timeZoneID through getTimeZoneID, so it must
     * already be set.
     */
    private String                                  timeZoneID;
    private List<ELTConnectionInterval>             connectionIntervals;
    private ELTConnectionSchedule                   connectionSchedule;
    private final boolean                           publishSentAppMessages;
    private final boolean                           handleResendRequest;
    private final boolean                           publishPendingAppMessages;
    private final boolean                           releasePendingAppMessagesOnConnect;
    private final IELTConnectionAuthenticator       authenticator;
    private final boolean                           statsEnabled;
    private final boolean                           fixCancelReplaceLatestClOrdID;
    /**
     * The raw field names stay here until getFieldsToExcludeFromChainQuery turns them into the int
     * array below.
     */
    private final String[]                          fieldsToExcludeFromChainQueryNames;
    /**
     * Null until the first call to getFieldsToExcludeFromChainQuery, which fills it and then
     * reuses it.
     */
    private int[]                                   fieldsToExcludeFromChainQuery;
    private final boolean                           resetSeqNumOnConnect;
    private final boolean                           resendOrderAndModify;
    private final boolean                           sendResendRequest;
    private final int                               delayedDeliveryFlagTag;
    private final boolean                           requestResendTillInfinity;
    private final int                               maxResendRequestMessageCount;
    private final int                               outgoingSeqNumIncrement;
    private final boolean                           enableNextExpectedMsgSeqNumHandling;
    
    /**
     * Order matters here: connectionName is set first because the warning and error messages use
     * it, mode before releasePendingAppMessagesOnConnect, and timeZoneID before the intervals and
     * the schedule.
     */
    ELTConnectionConfig(XMLData data)
    {
        this.connectionName = new ELTConnectionName(data.getAttributeStringValue("name"));
        this.mode = ELTConnectionMode.getConnectionModeByName(data.getAttributeStringValue("connectionMode"));
        this.useSendingQueue = data.getAttributeBooleanValue("useSendingQueue", false);
        
        // Extract subsecond precision option
        if (data.isAttributeSet("sendMilliseconds"))
        {
            final boolean sendMilliseconds = data.getAttributeBooleanValue("sendMilliseconds", false);
            
            if (data.isAttributeSet("subsecondPrecision"))
            {
                // getConnectionName is safe to call here because connectionName was assigned at
                // the top of the constructor.
                ELTSystem.getLogFacility().warning().write(
                    getConnectionName(), ": both attributes ", "sendMilliseconds", " and ",
                    "subsecondPrecision", " are set. ", "subsecondPrecision", " takes precedence.");
                this.subSecondPrecision = 
                    (SubSecondPrecision)data.getAttributeEnumValue("subsecondPrecision", ELTEngineDefs.DFLT_SUB_SECOND_PRECISION);
            }
            else
            {
                this.subSecondPrecision = sendMilliseconds ? SubSecondPrecision.MILLISECONDS : SubSecondPrecision.NONE;
            }
        }
        else
        {
            this.subSecondPrecision = 
                (SubSecondPrecision)data.getAttributeEnumValue("subsecondPrecision", ELTEngineDefs.DFLT_SUB_SECOND_PRECISION);
        }
        
        // Both speed limits default to 0, and both put-on-hold flags and the throw flag default to
        // false.
        this.limitOutgoingSpeed = data.getAttributeIntegerValue("limitOutgoingSpeed", 0);
        this.putOnHoldWhenOutgoingSpeedLimitReached = data.getAttributeBooleanValue("putOnHoldWhenOutgoingSpeedLimitReached", false);
        this.throwExceptionWhenOutgoingSpeedLimitReached = data.getAttributeBooleanValue("throwExceptionWhenOutgoingSpeedLimitReached", false);
        this.limitIncomingSpeed = data.getAttributeIntegerValue("limitIncomingSpeed", 0);
        this.putOnHoldWhenIncomingSpeedLimitReached = data.getAttributeBooleanValue("putOnHoldWhenIncomingSpeedLimitReached", false);
        // The speed-limit window is speedLimitTimeIntervalInUnits counts of
        // speedLimitTimeIntervalUnit, by default 1 unit of the engine's default unit.
        this.speedLimitTimeIntervalInUnits = data.getAttributeIntegerValue("speedLimitTimeIntervalInUnits", 1);
        this.speedLimitTimeIntervalUnit = 
            (ELTSpeedLimitDetectorTimeUnit)data.getAttributeEnumValue("speedLimitTimeIntervalUnit", ELTEngineDefs.DFLT_SPEED_LIMIT_TIME_INTERVAL_UNIT);
        
        // The XML attribute is named resendInEngine, not handleResendRequest, and it defaults to
        // true.
        this.handleResendRequest = data.getAttributeBooleanValue("resendInEngine", true);
        // The system-wide no-publish-sent option overrides the attribute and forces false,
        // whatever the XML says.
        this.publishSentAppMessages = 
            ELTSystem.isNoPublishSentOptionSet() ? false : data.getAttributeBooleanValue("publishSentAppMessages", false);
        this.publishPendingAppMessages = data.getAttributeBooleanValue("publishPendingAppMessages", false);
        // The default depends on the mode read above: CLIENT connections default to false and
        // every other mode defaults to true.
        this.releasePendingAppMessagesOnConnect = data.getAttributeBooleanValue("releasePendingMessagesOnConnect", mode != ELTConnectionMode.CLIENT);

        // A null default is used so that a missing attribute can be told apart from a present one.
        String value = data.getAttributeStringValue("protocolVersion", null);
        if (value == null)
        {
            value = "FIX.4.1";
            // The default is written back into the XMLData, so later readers of the same element
            // see "FIX.4.1" as if it had been configured.
            data.setAttributeValue("protocolVersion", value);
        }
        this.protocolVersion = value;

        this.wireFormat = data.getAttributeStringValue("wireFormat", "FIX");
        this.publishFormat = data.getAttributeStringValue("publishFormat", "FIX");
        this.timeZoneID = data.getAttributeStringValue("timezone", "GMT");
        // Both calls read timeZoneID, which defaults to "GMT" on the line above, so these two
        // lines must stay after it.
        this.connectionIntervals = getConnectionIntervalList(data);
        this.connectionSchedule = getConnectionSchedule(data);
        
        final String implementationClass = 
            data.getAttributeStringValue("connectionAuthenticatorImplementationClass", ELTEngineDefs.DFLT_CONNECTION_AUTHENTICATOR_IMPL_CLASS);
        // The exception handler may also assign this local, so the final field is set only once,
        // after the try block.
        IELTConnectionAuthenticator authenticator = null;
        
        try
        {
            authenticator = ELTConnectionAuthenticatorRegistry.getInstance().getAuthenticator(implementationClass);
        }
        catch (final Exception e)
        {
            // Any exception from the registry is logged instead of rethrown. The connection is
            // still built, but it uses an authenticator that always fails.
            ELTSystem.getLogFacility().error().write("Connection '", this.connectionName, "' failed to insantiate authenticator of class '",
                implementationClass, "'. Authentication will always fail for this connection.");
            
            authenticator = ELTConnectionAuthenticatorAlwaysFail.getInstance();
        }
        
        this.authenticator = authenticator;
        
        this.statsEnabled = data.getAttributeBooleanValue("enableStats", ELTEngineDefs.DFLT_ENABLE_STATS);
        this.fixCancelReplaceLatestClOrdID = data.getAttributeBooleanValue("cancelReplaceLatestClOrdID40", false);
        // An absent attribute gives an empty array, so the later lookup is never handed null from
        // here.
        this.fieldsToExcludeFromChainQueryNames = data.getAttributeArrayValue("fieldsToExcludeFromChainQuery", EmptyArrays.STRING_ARRAY);
        this.resetSeqNumOnConnect = data.getAttributeBooleanValue("resetOnConnect", false);
        this.resendOrderAndModify = data.getAttributeBooleanValue("resendOrderAndModify", false);
        this.sendResendRequest = data.getAttributeBooleanValue("sendResendRequest", true);
        this.delayedDeliveryFlagTag = data.getAttributeIntegerValue("delayedDeliveryFlagTag", 0);
        this.requestResendTillInfinity = data.getAttributeBooleanValue("requestResendTillInfinity", true);
        this.maxResendRequestMessageCount = data.getAttributeIntegerValue("maxResendRequestMessageCount", 0);
        
        // requestResendTillInfinity defaults to true. Example: setting
        // maxResendRequestMessageCount="5" without also setting requestResendTillInfinity="false"
        // gives true and 5, which throws. A count of 0 is treated as "not specified".
        if (requestResendTillInfinity && maxResendRequestMessageCount != 0)
        {
            throw new IllegalStateException(
                    "Conflicting configuration for connection '" + 
                    connectionName + "'. Either " + 
                    "requestResendTillInfinity" + " or " +
                    "maxResendRequestMessageCount" + " option should be specified, but not both."
            );
        }
        
        // Both settings are read after the conflict check, so a conflicting configuration throws
        // before they are read.
        this.outgoingSeqNumIncrement = data.getAttributeIntegerValue("outgoingSeqNumIncrement", 0);
        this.enableNextExpectedMsgSeqNumHandling = data.getAttributeBooleanValue("enableNextExpectedMsgSeqNumHandling", false);
    }
    
    @Override
    public final ELTConnectionName getConnectionName()
    {
        return this.connectionName;
    }
    
    @Override
    public final String getProtocolVersion()
    {
        return this.protocolVersion;
    }
    
    @Override
    public final String getWireFormat()
    {
        return this.wireFormat;
    }
    
    @Override
    public final String getPublishFormat()
    {
        return this.publishFormat;
    }
    
    @Override
    public final ELTConnectionMode getMode()
    {
        return this.mode;
    }
    
    @Override
    public final boolean getUseSendingQueue()
    {
        return this.useSendingQueue;
    }
    
    @Override
    public final SubSecondPrecision getSubSecondPrecision()
    {
        return this.subSecondPrecision;
    }
    
    @Override
    public final int getLimitOutgoingSpeed()
    {
        return this.limitOutgoingSpeed;
    }
    
    @Override
    public boolean getPutOnHoldWhenOutgoingSpeedLimitReached()
    {
        return this.putOnHoldWhenOutgoingSpeedLimitReached;
    }
    
    @Override
    public boolean getThrowExceptionWhenOutgoingSpeedLimitReached()
    {
        return this.throwExceptionWhenOutgoingSpeedLimitReached;
    }
    
    @Override
    public int getLimitIncomingSpeed()
    {
        return this.limitIncomingSpeed;
    }
    
    @Override
    public boolean getPutOnHoldWhenIncomingSpeedLimitReached()
    {
        return this.putOnHoldWhenIncomingSpeedLimitReached;
    }
    
    @Override
    public int getSpeedLimitTimeIntervalInUnits()
    {
        return this.speedLimitTimeIntervalInUnits;
    }
    
    @Override
    public ELTSpeedLimitDetectorTimeUnit getSpeedLimitTimeIntervalUnit()
    {
        return this.speedLimitTimeIntervalUnit;
    }
    
    @Override
    public boolean getPublishSentAppMessages()
    {
        return this.publishSentAppMessages;
    }
    
    @Override
    public boolean getPublishPendingAppMessages()
    {
        return this.publishPendingAppMessages;
    }
    
    @Override
    public boolean getReleasePendingAppMessagesOnConnect()
    {
        return this.releasePendingAppMessagesOnConnect;
    }
    
    @Override
    public boolean getHandleResendRequest()
    {
        return this.handleResendRequest;
    }
    
    @Override
    public IELTConnectionAuthenticator getAuthenticator()
    {
        return this.authenticator;
    }

    @Override
    public String getTimeZoneID()
    {
        return timeZoneID;
    }

    /**
     * The list is never null: getConnectionIntervalList returns an empty list when no intervals
     * are configured, so the iterator simply has no elements.
     */
    @Override
    public Iterator<ELTConnectionInterval> getConnectionIntervalsIterator()
    {
        return connectionIntervals.iterator();
    }

    @Override
    public ELTConnectionSchedule getConnectionSchedule()
    {
        return connectionSchedule;
    }

    @Override
    public String toString()
    {
        // Wraps the getter-based text in square brackets; it calls this class's getters, including
        // the one that fills the lazy field array.
        return '[' + UtilityFunctions.toStringFromGetMethods(this) + ']';
    }

    /**
     * Splits the connectionIntervals attribute into elements and takes them in pairs, each giving
     * the start and end of one interval. Example: elements [a, b, c] produce (a, b) and (c, null),
     * so an odd count leaves the last interval without an end. An absent attribute gives an empty
     * list.
     */
    protected final List<ELTConnectionInterval> getConnectionIntervalList(XMLData data)
    {
        String[] intervals = data.getAttributeArrayValue("connectionIntervals", ",;", true, null);
        List<ELTConnectionInterval> results;
        
        if (intervals == null)
        {
            results = new ArrayList<ELTConnectionInterval>(0);
        }
        else
        {
            // The formatter is for the configured zone, which is why timeZoneID must be set before
            // this method is called.
            final DateFormat formatter = ELTConnectionScheduleUtils.getTimeFormatterForZone(getTimeZoneID());

            // DateFormat instances are not thread-safe, so the formatter stays locked while every
            // interval is built from it.
            synchronized (formatter)
            {
                // Capacity intervals.length / 2 is one short for an odd count (3 / 2 = 1 for three
                // elements); the list then grows by itself.
                results = new ArrayList<ELTConnectionInterval>(intervals.length / 2);
                
                // Steps by 2 because each interval uses two elements; the bounds test covers an
                // unpaired last element.
                for (int i = 0; i < intervals.length; i += 2)
                {
                    results.add(new ELTConnectionInterval(intervals[i],
                            i + 1 < intervals.length ? intervals[i + 1] : null, formatter));
                }
            }
        }
        
        return results;
    }
    
    protected final ELTConnectionSchedule getConnectionSchedule(XMLData data)
    {
        // A scheduleResource attribute takes precedence, and its value is handed straight to the
        // XMLData constructor; the inline Schedule child element is consulted only when that
        // attribute is absent.
        String scheduleResource = data.getAttributeStringValue("scheduleResource", null);
        XMLData scheduleData = null;
        
        if (scheduleResource != null)
        {
            scheduleData = new XMLData(scheduleResource);
        }
        else
        {
            scheduleData = data.getDocumentPart("Schedule", false);
        }
        
        // With neither source present, the connection has no schedule and getConnectionSchedule
        // returns null.
        if (scheduleData == null)
        {
            return null;
        }
        
        // This check runs only when Java assertions are enabled; the constructor assigns
        // timeZoneID before calling this method.
        assert timeZoneID != null;

        try
        {
            // The schedule is read in the connection's time zone and tagged with the connection
            // name.
            ELTSchedulerConfiguration config = new ELTXMLSchedulerConfigurationReader().fromXML(scheduleData, timeZoneID);
            return new ELTConnectionSchedule(connectionName, config);
        }
        catch (BadConfigFileException e)
        {
            // A bad schedule becomes an unchecked exception, so it aborts the constructor and the
            // whole connection configuration.
            throw new IllegalStateException("Wrong schedule configuration.", e);
        }
    }

    @Override
    public boolean isStatsEnabled()
    {
        return statsEnabled;
    }

    @Override
    public boolean isFIX40CancelReplaceLatestClOrdID()
    {
        return fixCancelReplaceLatestClOrdID;
    }

    /**
     * The first call resolves the stored names into field numbers; every later call returns that
     * same array instance.
     */
    @Override
    public int[] getFieldsToExcludeFromChainQuery()
    {
        if (fieldsToExcludeFromChainQuery == null)
        {
            fieldsToExcludeFromChainQuery = ELTUtilityFunctions.getFieldsByNames(fieldsToExcludeFromChainQueryNames);
        }

        return fieldsToExcludeFromChainQuery;
    }
    
    @Override
    public boolean getResetSeqNumOnConnect()
    {
        return this.resetSeqNumOnConnect;
    }
    
    @Override
    public boolean getResendOrderAndModify()
    {
        return this.resendOrderAndModify;
    }
    
    @Override
    public boolean getSendResendRequest()
    {
        return this.sendResendRequest;
    }
    
    @Override
    public int getDelayedDeliveryFlagTag()
    {
        return this.delayedDeliveryFlagTag;
    }

    @Override
    public boolean getRequestResendTillInfinity()
    {
        return this.requestResendTillInfinity;
    }

    @Override
    public int getMaxResendRequestMessageCount()
    {
        return this.maxResendRequestMessageCount;
    }

    @Override
    public int getOutgoingSeqNumIncrement()
    {
        return this.outgoingSeqNumIncrement;
    }
    
    @Override
    public boolean getEnableNextExpectedMsgSeqNumHandling()
    {
        return enableNextExpectedMsgSeqNumHandling;
    }
}
