/*
 * Snapshot of one connection's settings read from its XML properties: mode, protocol version,
 * sending and speed limits, publishing and resend flags, time zone, connection intervals and
 * authenticator. Each value is read once in the constructor, with its default applied there, and
 * is then read back through the getters. Of these defaults, only the protocol version is written
 * back into the properties.
 */
package com.zalrizo.eltrader.engine;

import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.engine.schedule.ELTConnectionInterval;
import com.zalrizo.eltrader.engine.schedule.ELTConnectionScheduleUtils;
import com.zalrizo.eltrader.engine.util.ELTConnectionAuthenticatorAlwaysFail;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.xml.XMLData;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ELTConnectionConfig implements IELTConnectionConfig {
    
    /**
     * Order matters here: timeZoneId_ must be set before getConnectionIntervalList runs, because
     * that method gets its time formatter for this zone.
     */
    ELTConnectionConfig(XMLData connectionProperties) {
        connectionName_ = 
            new ELTConnectionName(connectionProperties.getAttributeStringValue("name"));
        String connectionMode = connectionProperties.getAttributeStringValue("connectionMode");
        
        mode_ = ELTConnectionMode.getConnectionModeByName(connectionMode);
        useSendingQueue_ = 
            connectionProperties.getAttributeBooleanValue("useSendingQueue", false);
        sendMillis_ = 
            connectionProperties.getAttributeBooleanValue("sendMilliseconds", false);
        // Both speed limits default to ELTEngineDefs.UNLIMITED_SPEED when the attribute is absent.
        limitOutgoingSpeed_ =
            connectionProperties.getAttributeIntegerValue("limitOutgoingSpeed", ELTEngineDefs.UNLIMITED_SPEED);
        limitIncomingSpeed_ =
            connectionProperties.getAttributeIntegerValue("limitIncomingSpeed", ELTEngineDefs.UNLIMITED_SPEED);
        // Resend requests are handled in the engine unless resendInEngine is set to false.
        handleResendRequests_ =
            connectionProperties.getAttributeBooleanValue("resendInEngine", true);
        // The global no-publish-sent option overrides the per-connection setting and forces false.
        publishSentAppMessages_ =
            (ELTSystem.isNoPublishSentOptionSet()) ?
            false : connectionProperties.getAttributeBooleanValue("publishSentAppMessages", false);
        publishPendingAppMessages_ =
            connectionProperties.getAttributeBooleanValue("publishPendingAppMessages", false);
        // The default is true for every mode except client, so client connections hold pending
        // messages unless configured otherwise.
        releasePendingAppMessagesOnConnect_ =
            connectionProperties.getAttributeBooleanValue("releasePendingMessagesOnConnect",
                                                           mode_ != ELTConnectionMode.CLIENT);
        String protocolVersion =
            connectionProperties.getAttributeStringValue("protocolVersion", null);
        // Defaulting to FIX.4.1 writes the value back into the properties, matching what the
        // client dispatcher does.
        if(protocolVersion == null) {
            protocolVersion = "FIX.4.1";
            //ensure defaulted protocol versions are in the attributes
            connectionProperties.setAttributeValue("protocolVersion", protocolVersion);
        }
        protocolVersion_ = protocolVersion;
        
        timeZoneId_ = 
            connectionProperties.getAttributeStringValue("timezone", "GMT");
        connectionIntervalList_ =
            getConnectionIntervalList(connectionProperties);
        
        String connectionAuthenticatorImplClass =
            connectionProperties.getAttributeStringValue(
                "connectionAuthenticatorImplementationClass",
                ELTEngineDefs.DFLT_CONNECTION_AUTHENTICATOR_IMPL_CLASS);
        // Any failure to load or create the configured authenticator is logged and replaced by the
        // always-fail authenticator. The connection then cannot authenticate, but construction
        // still completes.
        IELTConnectionAuthenticator tmpAuth = null;
        try {
            tmpAuth = ELTConnectionAuthenticatorRegistry.getInstance().
                getAuthenticator(connectionAuthenticatorImplClass);
        } catch(Exception ex) {
            ELTSystem.getLogFacility().error().write(new Object[]{
                "Connection '", connectionName_,
                "' failed to insantiate authenticator of class '",
                connectionAuthenticatorImplClass,
                "'. Authentication will always fail for this connection."
            });
            tmpAuth = ELTConnectionAuthenticatorAlwaysFail.getInstance();
        }
        connectionAuthenticator_ = tmpAuth;
 
        enableStats_ =
            connectionProperties.getAttributeBooleanValue("enableStats", false);
    }

    public final ELTConnectionName getConnectionName() {
        return connectionName_;
    }

    public final String getProtocolVersion() {
        return protocolVersion_;
    }

    public final ELTConnectionMode getMode() {
        return mode_;
    }
    public final boolean getUseSendingQueue() {
        return useSendingQueue_;
    }
    public final boolean getSendMillis() {
        return sendMillis_;
    }

    public final int getLimitOutgoingSpeed() {
        return limitOutgoingSpeed_;
    }
    
    public int getLimitIncommingSpeed() {
        return limitIncomingSpeed_;
    }
    
    public boolean getPublishSentAppMessages() {
        return publishSentAppMessages_;
    }
    
    public boolean getPublishPendingAppMessages() {
        return publishPendingAppMessages_;
    }
    
    public boolean getReleasePendingAppMessagesOnConnect() {
        return releasePendingAppMessagesOnConnect_;
    }
    
    public boolean getHandleResendRequest() {
        return handleResendRequests_;
    }
    
    public IELTConnectionAuthenticator getAuthenticator() {
        return connectionAuthenticator_;
    }
    
    public String getTimeZoneID() {
        return timeZoneId_;
    }
    
    /**
     * Iterates the list built in the constructor, which is empty when no intervals were
     * configured.
     */
    public Iterator<ELTConnectionInterval> getConnectionIntervalsIterator() {
        return connectionIntervalList_.iterator();
    }
    
    public String toString() {
        // The string form is built from this object's get methods and wrapped in square brackets.
        return '[' + UtilityFunctions.toStringFromGetMethods(this) + ']';
    }

    /**
     * The connectionIntervals attribute is read as an array using the separators ",;" and taken as
     * a flat list of start, end pairs. An odd count leaves the last interval with a null end:
     * entries A,B;C give (A,B) and (C,null). An absent attribute yields an empty list.
     */
    protected List<ELTConnectionInterval> getConnectionIntervalList(XMLData connectionProperties) {
        List<ELTConnectionInterval> retVal;
        int i;
        String[] timeList =
            connectionProperties.getAttributeArrayValue("connectionIntervals", ",;", true, null);
        if(timeList == null) {
            retVal = new ArrayList<ELTConnectionInterval>(0);
        } else {
            DateFormat timeFormatter = ELTConnectionScheduleUtils.getTimeFormatterForZone(getTimeZoneID());
            // The formatter's lock is held while each interval is built with it, since DateFormat
            // instances are not thread-safe.
            synchronized(timeFormatter) {
                retVal = new ArrayList<ELTConnectionInterval>(timeList.length / 2);
                for(i = 0; i < timeList.length; i += 2)
                    retVal.add(new ELTConnectionInterval(timeList[i],
                        i + 1 < timeList.length ? timeList[i + 1] : null, timeFormatter));
            }
        }
        return retVal;
    }

    public boolean isStatsEnabled() {
        return enableStats_;
    }
    
    private final ELTConnectionName connectionName_;
    private final ELTConnectionMode mode_;
    private final String protocolVersion_;
    private final boolean useSendingQueue_;
    private final boolean sendMillis_;
    private final int limitOutgoingSpeed_, limitIncomingSpeed_;
    /**
     * These two fields are not final but are assigned only in the constructor.
     */
    private String timeZoneId_;
    private List<ELTConnectionInterval> connectionIntervalList_;
    private final boolean publishSentAppMessages_;
    private final boolean handleResendRequests_;
    private final boolean publishPendingAppMessages_;
    private final boolean releasePendingAppMessagesOnConnect_;
    private final IELTConnectionAuthenticator connectionAuthenticator_;
    private final boolean enableStats_;
}
