/*
 * Builds a gate config from an element's attributes plus one XMLMqConnectionConfig for each nested
 * Connection child, and serializes such a config back into an "MQGate" element holding its
 * connections. Gate-level intervals are stored before the children are parsed, so each child can
 * inherit any interval it left unspecified. When a connection asks to copy the MQ put timestamp,
 * the gate must carry a non-zero mqPutTimestampTag. Gate setters run only after every connection
 * has been parsed and added. main parses a sample string and prints it in both directions.
 */
package com.zalrizo.eltrader.engine.mq.xml;

import com.zalrizo.eltrader.engine.mq.ELTMqDefs;
import com.zalrizo.eltrader.engine.mq.ELTMqExceptionFactory;
import com.zalrizo.eltrader.engine.mq.ELTMqGateConfig;
import com.zalrizo.eltrader.engine.mq.ELTMqHandleMode;
import com.zalrizo.eltrader.engine.mq.ELTMqInvalidConfigException;
import com.zalrizo.eltrader.engine.mq.IELTMqConnectionConfig;
import com.zalrizo.eltrader.engine.mq.IELTMqGateConfig;
import com.zalrizo.util.ISizedIterator;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.util.xml.XMLException;

public class XMLMqGateConfig extends ELTMqGateConfig {

    public XMLMqGateConfig(String xmlFormattedString) throws ELTMqInvalidConfigException {
        // Turns the text into an XMLData tree and delegates to the XMLData constructor.
        this(XMLData.valueOf(xmlFormattedString));
    }

    public XMLMqGateConfig(XMLData xmlConfig) throws ELTMqInvalidConfigException {
        // parse is overridable and runs from the constructor, before any subclass fields are
        // initialized.
        parse(xmlConfig);
    }

    /**
     * Required inputs are host, channel, qManager and at least one Connection child. Any failing
     * check, including one inside a child connection, propagates out of the constructor as
     * ELTMqInvalidConfigException.
     */
    protected void parse(XMLData xmlConfig) throws ELTMqInvalidConfigException {
        String host = null;
        int port = -1;
        String channel = null;
        String qManager = null;
        String userId = null;
        String userPassword = null;
        String errorQueue = null;
        int mqTraceLevel = 0;
        // Every starting value here is replaced by the lookups below; the effective defaults are
        // the ELTMqDefs constants passed to those lookups.
        int readTimeoutInterval = 3000;
        int writeRetryInterval = 5000;        
        int writeQueuePingInterval = 0;
        int mqPutTimestampTag = 0;

        ELTMqHandleMode handleAppMessages = ELTMqHandleMode.UNSPECIFIED;
        ELTMqHandleMode handleAdminMessages = ELTMqHandleMode.UNSPECIFIED;

        String persisterImpl = null;
        String persisterUrl = null;

        host = xmlConfig.getAttributeStringValue("host", null);
        if(host == null)
            throw ELTMqExceptionFactory.createInvalidConfigPropertiesException(
                    XMLException.createAttributeNotFoundInElement("host", xmlConfig.getName()));

        // Optional, and it falls back to ELTMqDefs.DFLT_PORT.
        port = xmlConfig.getAttributeIntegerValue("port", ELTMqDefs.DFLT_PORT);

        channel = xmlConfig.getAttributeStringValue("channel", null);
                if(channel == null)
                    throw ELTMqExceptionFactory.createInvalidConfigPropertiesException(
                            XMLException.createAttributeNotFoundInElement("channel", xmlConfig.getName()));

        qManager = xmlConfig.getAttributeStringValue("qManager", null);
                if(qManager == null)
                    throw ELTMqExceptionFactory.createInvalidConfigPropertiesException(
                            XMLException.createAttributeNotFoundInElement("qManager", xmlConfig.getName()));

        // Credentials fall back to ELTMqDefs defaults instead of null, so these locals are
        // non-null whenever those constants are.
        userId = xmlConfig.getAttributeStringValue("user", ELTMqDefs.DFLT_USER_ID);
        userPassword = xmlConfig.getAttributeStringValue("password", ELTMqDefs.DFLT_USER_PASSWORD);

        // No default here: an absent errorQueue stays null, and toXml omits it.
        errorQueue = xmlConfig.getAttributeStringValue("errorQueue", null);

        mqTraceLevel = xmlConfig.getAttributeIntegerValue("mqTraceLevel", ELTMqDefs.DFLT_MQ_TRACE_LEVEL);

        readTimeoutInterval = xmlConfig.getAttributeIntegerValue("readTimeoutInterval", ELTMqDefs.DFLT_READ_TIMEOUT_INTERVAL);
        writeRetryInterval = xmlConfig.getAttributeIntegerValue("writeRetryInterval", ELTMqDefs.DFLT_WRITE_RETRY_INTERVAL);
        writeQueuePingInterval = xmlConfig.getAttributeIntegerValue("writeQueuePingInterval", ELTMqDefs.DFLT_WRITE_QUEUE_PING_INTERVAL);
        
        // An absent tag yields 0, meaning no tag is configured. Non-numeric text is caught and
        // rethrown as a config exception carrying the raw attribute text, which is read back as a
        // string for the message.
        try {
            mqPutTimestampTag = xmlConfig.getAttributeIntegerValue("mqPutTimestampTag", 0);
        } catch(NumberFormatException nfe) {
            String mqPutTagStrValue = xmlConfig.getAttributeStringValue("mqPutTimestampTag", "");
            throw ELTMqExceptionFactory.createInvalidConfigPropertiesException(
                    XMLException.createAttributeHasWrongValueInElement("mqPutTimestampTag", 
                            xmlConfig.getName(), mqPutTagStrValue));
        }

        // As in the connection parser, any lookup failure leaves the mode UNSPECIFIED instead of
        // failing the parse.
        try {
            boolean val = xmlConfig.getAttributeBooleanValue("handleAppMessages");
            handleAppMessages = ELTMqHandleMode.getMode(val);
        } catch(Exception ex) { /*ignored*/ }

        try {
            boolean val = xmlConfig.getAttributeBooleanValue("handleAdminMessages");
            handleAdminMessages = ELTMqHandleMode.getMode(val);
        } catch(Exception ex) { /*ignored*/ }

        // The count is checked before iterating, so a gate with no Connection children fails here
        // even when all of its attributes are valid.
        ISizedIterator connectionConfigs = xmlConfig.getDocumentPartsByTagName("Connection");
        if(connectionConfigs.size() < 1)
            throw ELTMqExceptionFactory.createInvalidConfigPropertiesException(
                    XMLException.createElementNotFoundInElement("Connection", xmlConfig.getName()));

        persisterImpl = xmlConfig.getAttributeStringValue("persisterImpl", null);
        persisterUrl = xmlConfig.getAttributeStringValue("persisterUrl", null);

        // These must be set before the loop, because each child's update calls read the gate's
        // intervals from this object to fill the child's unspecified ones.
        setReadTimeoutInterval(readTimeoutInterval);
        setWriteRetryInterval(writeRetryInterval);
        setWriteQueuePingInterval(writeQueuePingInterval);
        
        // The tag check runs once at most. For example, with connections A (copy off) and B (copy
        // on) and a tag of 0, A is added, and the exception is thrown when B is reached.
        boolean isMqPutTimestampTagOk = false;
        XMLMqConnectionConfig connectionConfig = null;
        while(connectionConfigs.hasNext()) {
            // Each child runs its own required-attribute checks; this loop does not compare names
            // or queues across children, so duplicates pass, as in main's sample.
            connectionConfig = new XMLMqConnectionConfig((XMLData)connectionConfigs.next());
            connectionConfig.updateReadTimeoutInterval(this);
            connectionConfig.updateWriteRetryInterval(this);
            connectionConfig.updateWriteQueuePingInterval(this);
            
            if(connectionConfig.copyMqPutTimestamp()) {
                if(!isMqPutTimestampTagOk) {

                    /** Connection config requires mq put timestamp tag,
                    *   So, gate level mqPutTimestampTag attribute should be presented.
                    */
                    if(mqPutTimestampTag == 0) {
                        throw ELTMqExceptionFactory.createInvalidConfigPropertiesException(
                                XMLException.createAttributeNotFoundInElement("mqPutTimestampTag", xmlConfig.getName()));
                    } else {
                        isMqPutTimestampTagOk = true;
                    }

                }
            }
            // A connection is added only after its timestamp requirement has been checked.
            addConnectionConfig(connectionConfig);
        }

        // Gate attributes are stored last, after every connection has been accepted.
        setHost(host);
        setPort(port);
        setChannel(channel);
        setQManager(qManager);
        setUserId(userId);
        setUserPassword(userPassword);
        setErrorQueue(errorQueue);
        setMqTraceLevel(mqTraceLevel);
        setMqPutTimestampTag(mqPutTimestampTag);
        
        setHandleAppMessages(handleAppMessages);
        setHandleAdminMessages(handleAdminMessages);

        setPersisterImpl(persisterImpl);
        setPersisterUrl(persisterUrl);
    }

    /**
     * Writes host, qManager and channel always, and each optional attribute only when it differs
     * from its ELTMqDefs default, 0, null or UNSPECIFIED. The result is a new document whose root
     * is "MQGate" regardless of the root tag the config was parsed from.
     */
    public static XMLData toXml(IELTMqGateConfig config)  {
        XMLData retVal = new XMLData();
        retVal.setDocumentRoot(retVal.createNewElement("MQGate"));

        XMLData xmlGateConfig = retVal.getDocumentPart("MQGate");

        xmlGateConfig.setAttributeValue("host", config.getHost());
        xmlGateConfig.setAttributeValue("qManager", config.getQManager());
        xmlGateConfig.setAttributeValue("channel", config.getChannel());

        if(ELTMqDefs.DFLT_PORT != config.getPort())
            xmlGateConfig.setAttributeValue("port", config.getPort());

        if(ELTMqDefs.DFLT_MQ_TRACE_LEVEL != config.getMqTraceLevel())
            xmlGateConfig.setAttributeValue("mqTraceLevel", config.getMqTraceLevel());

        // Written whenever it is non-null, without a comparison to DFLT_USER_ID, so a parsed
        // default user still appears in the output.
        if(null != config.getUserId())
            xmlGateConfig.setAttributeValue("user", config.getUserId());

        if(null != config.getUserPassword())
            xmlGateConfig.setAttributeValue("password", config.getUserPassword());
        
        if(config.getErrorQueue() != null)
            xmlGateConfig.setAttributeValue("errorQueue", config.getErrorQueue());

        if(ELTMqDefs.DFLT_READ_TIMEOUT_INTERVAL != config.getReadTimeoutInterval())
            xmlGateConfig.setAttributeValue("readTimeoutInterval", config.getReadTimeoutInterval());

        if(ELTMqDefs.DFLT_WRITE_RETRY_INTERVAL != config.getWriteRetryInterval())
            xmlGateConfig.setAttributeValue("writeRetryInterval", config.getWriteRetryInterval());
        
        if(ELTMqDefs.DFLT_WRITE_QUEUE_PING_INTERVAL != config.getWriteQueuePingInterval())
            xmlGateConfig.setAttributeValue("writeQueuePingInterval", config.getWriteQueuePingInterval());
        
        // Zero is what parse assumes when the attribute is missing, so it is left out.
        if(config.getMqPutTimestampTag() != 0)
            xmlGateConfig.setAttributeValue("mqPutTimestampTag", config.getMqPutTimestampTag());

        if(ELTMqHandleMode.UNSPECIFIED != config.getHandleAdminMessages())
            xmlGateConfig.setAttributeValue("handleAdminMessages", config.getHandleAdminMessages().getName());

        if(ELTMqHandleMode.UNSPECIFIED != config.getHandleAppMessages())
            xmlGateConfig.setAttributeValue("handleAppMessages", config.getHandleAppMessages().getName());

        if(null != config.getPersisterImpl())
            xmlGateConfig.setAttributeValue("persisterImpl", config.getPersisterImpl());

        if(null != config.getPersisterUrl())
            xmlGateConfig.setAttributeValue("persisterUrl", config.getPersisterUrl());

        IELTMqConnectionConfig connectionConfigs[] =
            config.getConnectionConfigs();
        // The loop is bounded by the reported count, not the array length, so it relies on the
        // array holding at least that many entries.
        int icount = config.getConnectionConfigsCount();

        for(int i=0;i<icount;i++) {
            // Each connection's own "Connection" document is appended under the gate element, and
            // its inherited intervals are left out by XMLMqConnectionConfig.toXml.
            xmlGateConfig.addData(XMLMqConnectionConfig.toXml(connectionConfigs[i]));
        }
        
        return retVal;
    }

    /**
     * Demo input that uses a root tag of TestElement: parse never checks the root name, whereas
     * toXml renames it to MQGate. Any exception is printed, not rethrown.
     */
    public static void main(String args[]) {

        String xmlString = "<TestElement host=\"mqhost.example\" channel=\"S_mqhost\" qManager=\"QM_mqhost\" > " +
             "<Connection name=\"Client_42\" readQueue=\"FIX_IN_1\" writeQueue=\"FIX_OUT_1\" /> " +
             "<Connection name=\"Client_43\" readQueue=\"FIX_IN_1\" writeQueue=\"FIX_OUT_1\" /> " +
"</TestElement>";
        try {
            System.out.println("Input: " + XMLData.valueOf(xmlString).stringValue(2, 4));
            ELTMqGateConfig cfg = new XMLMqGateConfig(xmlString);
            System.out.println("Result from XML:\n" + cfg.toString());
            System.out.println("Result to XML:\n" + toXml(cfg).stringValue(2));
        } catch(Exception ex) {
            ex.printStackTrace();
        }
    }
}
