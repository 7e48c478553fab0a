/*
 * Reads one connection element's attributes into the setters inherited from ELTMqConnectionConfig,
 * and writes such a config back out as a "Connection" element. parse gathers every attribute into
 * locals first, throwing ELTMqInvalidConfigException when name, readQueue or writeQueue is absent,
 * and only afterwards calls the setters. Optional values fall back to UNSPECIFIED or sentinel
 * constants, and toXml writes an optional attribute only when its value differs from that marker,
 * keeping the output as small as the input allows.
 */
package com.zalrizo.eltrader.engine.mq.xml;

import com.zalrizo.eltrader.engine.mq.ELTMqConnectionConfig;
import com.zalrizo.eltrader.engine.mq.ELTMqDefs;
import com.zalrizo.eltrader.engine.mq.ELTMqExceptionFactory;
import com.zalrizo.eltrader.engine.mq.ELTMqHandleMode;
import com.zalrizo.eltrader.engine.mq.ELTMqInvalidConfigException;
import com.zalrizo.eltrader.engine.mq.ELTMqUtils;
import com.zalrizo.eltrader.engine.mq.IELTMqConnectionConfig;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.util.xml.XMLException;

public class XMLMqConnectionConfig extends ELTMqConnectionConfig {

    public XMLMqConnectionConfig(String xmlFormattedString) throws ELTMqInvalidConfigException {
        // Turns the text into an XMLData tree and delegates, so both constructors share a single
        // parse path.
        this(XMLData.valueOf(xmlFormattedString));
    }

    public XMLMqConnectionConfig(XMLData xmlConfig) throws ELTMqInvalidConfigException {
        // parse is overridable and runs inside the constructor, so a subclass override executes
        // before that subclass's own field initializers have run.
        parse(xmlConfig);
    }

    protected void parse(XMLData xmlConfig) throws ELTMqInvalidConfigException {
        String connectionName = null;
        String correlationId = null;
        String readQueue = null;
        String writeQueue = null;
        ELTMqHandleMode handleAppMessages = ELTMqHandleMode.UNSPECIFIED;
        ELTMqHandleMode handleAdminMessages = ELTMqHandleMode.UNSPECIFIED;
        int readTimeoutInterval = ELTMqDefs.UNSPECIFIED_TIMEOUT;
        int writeRetryInterval = ELTMqDefs.UNSPECIFIED_TIMEOUT;
        int writeQueuePingInterval = ELTMqDefs.UNSPECIFIED_TIMEOUT;
        String persisterImpl = null;
        String persisterUrl = null;
        int wrThreadDedicatedQM = ELTMqDefs.DO_NOT_USE_DEDICATED_QM;

        // The element name passed to the exception is whatever tag the caller supplied, because
        // the tag itself is never checked here.
        connectionName = xmlConfig.getAttributeStringValue("name", null);
        if (connectionName == null)
            throw ELTMqExceptionFactory.createInvalidConfigPropertiesException(
                    XMLException.createAttributeNotFoundInElement("name", xmlConfig.getName()));

        // Optional; it stays null when absent and is converted to its internal form only at the
        // setter stage below.
        correlationId = xmlConfig.getAttributeStringValue("correlationId", null);

        readQueue = xmlConfig.getAttributeStringValue("readQueue", null);
        if (readQueue == null)
            throw ELTMqExceptionFactory.createInvalidConfigPropertiesException(
                    XMLException.createAttributeNotFoundInElement("readQueue", xmlConfig.getName()));

        writeQueue = xmlConfig.getAttributeStringValue("writeQueue", null);
        if (writeQueue == null)
            throw ELTMqExceptionFactory.createInvalidConfigPropertiesException(
                    XMLException.createAttributeNotFoundInElement("writeQueue", xmlConfig.getName()));

        // Whatever this lookup throws, whether for a missing attribute or an unreadable value, is
        // swallowed, so a malformed value is treated the same as an omitted one and the mode stays
        // UNSPECIFIED.
        try {
            boolean val = xmlConfig.getAttributeBooleanValue("handleAppMessages");
            handleAppMessages = ELTMqHandleMode.getMode(val);
        } catch(Exception ex) { /*ignored*/ }

        try {
            boolean val = xmlConfig.getAttributeBooleanValue("handleAdminMessages");
            handleAdminMessages = ELTMqHandleMode.getMode(val);
        } catch(Exception ex) { /*ignored*/ }

        // An omitted interval stays UNSPECIFIED_TIMEOUT rather than taking a concrete default,
        // which lets XMLMqGateConfig later fill it from the gate through the update calls.
        readTimeoutInterval = xmlConfig.getAttributeIntegerValue("readTimeoutInterval", ELTMqDefs.UNSPECIFIED_TIMEOUT);
        writeRetryInterval = xmlConfig.getAttributeIntegerValue("writeRetryInterval", ELTMqDefs.UNSPECIFIED_TIMEOUT);
        writeQueuePingInterval = xmlConfig.getAttributeIntegerValue("writeQueuePingInterval", ELTMqDefs.UNSPECIFIED_TIMEOUT);

        persisterImpl = xmlConfig.getAttributeStringValue("persisterImpl", null);
        persisterUrl = xmlConfig.getAttributeStringValue("persisterUrl", null);
        
        // Defaults to false; when true, XMLMqGateConfig.parse requires a non-zero gate-level
        // mqPutTimestampTag.
        boolean copyMqPutTimestamp = xmlConfig.getAttributeBooleanValue("copyMqPutTimestamp", false);

        // The attribute is spelled writerThreadDedicatedQM even though the local is shorter;
        // DO_NOT_USE_DEDICATED_QM stands for absence and is also the value toXml omits.
        wrThreadDedicatedQM = xmlConfig.getAttributeIntegerValue("writerThreadDedicatedQM", ELTMqDefs.DO_NOT_USE_DEDICATED_QM);

        // The setters run only after every required check has passed, so a rejected element
        // assigns no fields.
        setConnectionName(connectionName);
        setCorrelationId(ELTMqUtils.correlationIdFromString(correlationId));
        setReadQueue(readQueue);
        setWriteQueue(writeQueue);
        setHandleAppMessages(handleAppMessages);
        setHandleAdminMessages(handleAdminMessages);
        setReadTimeoutInterval(readTimeoutInterval);
        setWriteRetryInterval(writeRetryInterval);
        setWriteQueuePingInterval(writeQueuePingInterval);
        setPersisterImpl(persisterImpl);
        setPersisterUrl(persisterUrl);
        setCopyMqPutTimestamp(copyMqPutTimestamp);
        setWriterThreadDedicatedQM(wrThreadDedicatedQM);
    }
    
    public static XMLData toXml(IELTMqConnectionConfig config)  {
        XMLData retVal = new XMLData();
        // The root is created, then fetched again by its tag, so that attributes are set on that
        // element handle.
        retVal.setDocumentRoot(retVal.createNewElement("Connection"));   
        XMLData xmlConnectionConfig = retVal.getDocumentPart("Connection");
        
        xmlConnectionConfig.setAttributeValue("name", config.getConnectionName());
        
        // A null correlation id is left out entirely rather than written as an empty attribute.
        if(config.getCorrelationId() != null) {
            xmlConnectionConfig.setAttributeValue("correlationId", ELTMqUtils.correlationIdToString(config.getCorrelationId()));
        }

        // The three attributes parse requires are written unconditionally, with name written just
        // above.
        xmlConnectionConfig.setAttributeValue("readQueue",config.getReadQueue());
        xmlConnectionConfig.setAttributeValue("writeQueue", config.getWriteQueue());
        
        // An interval is written only when the config holds its own value, so an interval taken
        // from the gate is not repeated on each connection.
        if(!config.isReadTimeoutIntervalInherited()) {
            xmlConnectionConfig.setAttributeValue("readTimeoutInterval", config.getReadTimeoutInterval());
        }
        
        if(!config.isWriteRetryIntervalInherited()) {
            xmlConnectionConfig.setAttributeValue("writeRetryInterval", config.getWriteRetryInterval());
        }
        
        if(!config.isWriteQueuePingIntervalInherited()) {
            xmlConnectionConfig.setAttributeValue("writeQueuePingInterval", config.getWriteQueuePingInterval());
        }
        
        // UNSPECIFIED is the value parse leaves for an omitted attribute, so it is skipped here.
        if(ELTMqHandleMode.UNSPECIFIED != config.getHandleAdminMessages()) {
            xmlConnectionConfig.setAttributeValue("handleAdminMessages", config.getHandleAdminMessages().getName());
        }

        if(ELTMqHandleMode.UNSPECIFIED != config.getHandleAppMessages()) {
            xmlConnectionConfig.setAttributeValue("handleAppMessages", config.getHandleAppMessages().getName());
        }
        
        if(config.getPersisterImpl() != null)
        {
            xmlConnectionConfig.setAttributeValue("persisterImpl", config.getPersisterImpl());
        }
        
        if(config.getPersisterUrl() != null)
        {
            xmlConnectionConfig.setAttributeValue("persisterUrl", config.getPersisterUrl());
        }
        
        // Only true is written, because false is what parse assumes when the attribute is missing.
        if(config.copyMqPutTimestamp()) {
            xmlConnectionConfig.setAttributeValue("copyMqPutTimestamp", config.copyMqPutTimestamp());
        }
        
        // The sentinel is omitted for the same reason, since parse uses it as the default.
        if(config.getWriterThreadDedicatedQM() != ELTMqDefs.DO_NOT_USE_DEDICATED_QM) {
            xmlConnectionConfig.setAttributeValue("writerThreadDedicatedQM", config.getWriterThreadDedicatedQM());           
        }                
        
        return retVal;
    }
}
