/*
 * Reads a log-facility configuration from one XML element: the connection name, the log level and,
 * only for the custom-excluded level, a list of message types to leave out of logging. Both
 * constructors end in parse, which builds four table configurations from that same element and
 * hands them, with the other settings, to the superclass setters. The sending-queue and
 * send-millis flags come from the running engine's settings for the connection, not from the XML.
 */
package com.zalrizo.eltrader.engine.filedb.xml;

import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.engine.ELTConnectionName;
import com.zalrizo.eltrader.engine.ELTEngineDefs;
import com.zalrizo.eltrader.engine.ELTEngineUtil;
import com.zalrizo.eltrader.engine.filedb.ELTFdbDefaultLogFacilityConfig;
import com.zalrizo.util.UserTicket;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.xml.XMLBadDataException;
import com.zalrizo.util.xml.XMLData;

/**
 * Initializes filedb connection fields from XML configuration
 * 
 */
public class XMLFdbLogFacilityConfig extends ELTFdbDefaultLogFacilityConfig {

    public XMLFdbLogFacilityConfig(String pathToXmlConfig) throws XMLBadDataException {
        this(new XMLData(pathToXmlConfig));
    }
    
    public XMLFdbLogFacilityConfig(XMLData xmlConfig) throws XMLBadDataException {
        parse(xmlConfig);
    }
    
    protected void parse(XMLData xmlConfig) throws XMLBadDataException {
        final String connection = xmlConfig.getAttributeStringValue("Connection");
        final int logLevel = xmlConfig.getAttributeIntegerValue("logLevel");
        final ELTConnectionName connectionName = new ELTConnectionName(connection);
        boolean useSendningQueue = ELTEngineUtil.getUseSendingQueue(connectionName);
        boolean sendMillis = ELTSystem.getEngineManager().getConnectionConfig(UserTicket.getSystemTicket(), connectionName).getSendMillis();
        String[] excludedMsgTypes = null;
        // excludedMsgTypes stays null for every other log level; a missing excludeFromLogging
        // attribute reads as an empty string before it is split at commas.
        if (ELTEngineDefs.CUSTOM_EXCLUDED_LOG_LEVEL == logLevel) {
            final String excludedMsgTypeList = xmlConfig.getAttributeStringValue("excludeFromLogging", "");
            excludedMsgTypes = UtilityFunctions.getTokens(excludedMsgTypeList, ",", true);
        }

        // Each table config parses the same element, so all four get the same database root and
        // mirror roots; only the table name differs, e.g. connection ABC gives ABC_in, ABC_out,
        // ABC_pend and ABC_si.
        final XMLFdbTableConfig in = new XMLFdbTableConfig(xmlConfig);
        in.setTalbeName(connection + "_in");
        final XMLFdbTableConfig out = new XMLFdbTableConfig(xmlConfig);
        out.setTalbeName(connection + "_out");
        final XMLFdbTableConfig pend = new XMLFdbTableConfig(xmlConfig);
        pend.setTalbeName(connection + "_pend");
        final XMLFdbTableConfig si = new XMLFdbTableConfig(xmlConfig);
        si.setTalbeName(connection+"_si");
        super.setSessionInfoTableConfig(si);
        super.setPendingTableConfig(pend);
        super.setOutTableConfig(out);
        super.setInTableConfig(in);
        super.setLogLevel(logLevel);
        super.setExcludedMsgTypes(excludedMsgTypes);
        super.setConnectionName(connection);
        super.setUseSendingQueue(useSendningQueue);
        super.setSendMillis(sendMillis);
    }
}
