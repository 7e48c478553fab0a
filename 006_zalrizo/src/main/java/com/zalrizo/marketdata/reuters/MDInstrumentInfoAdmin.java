/*
 * Command-line tool that builds or refreshes an XML cache of option instruments grouped by
 * underlying. main reads the bootstrap file and initializes GlobalSystem. It then loads the cache
 * resource or starts an empty InstrumentList root, runs the update-all and add steps as requested,
 * and saves the document. addOption walks each option chain of the underlying through cached
 * records and writes one InstrumentInfo element per listed option under an Option element. All
 * methods share the static cashData_ document, which main must set before either worker runs.
 */
package com.zalrizo.marketdata.reuters;

import com.zalrizo.directory.SimpleDirectoryAccess;
import com.zalrizo.marketdata.InstrumentInfo;
import com.zalrizo.marketdata.MDDefs;
import com.zalrizo.recorddata.IRDRecord;
import com.zalrizo.recorddata.IRDRecordFacilityProxy;
import com.zalrizo.recorddata.RDException;
import com.zalrizo.util.CmdArgParser;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.xml.XMLData;

import java.util.Date;
import java.util.HashMap;

import org.w3c.dom.Element;

/**
 * This is an administrative tool for creating the file that 
 * {@link com.zalrizo.marketdata.MDInstrumentInfoProvider} holds on to.
 */
public class MDInstrumentInfoAdmin
{
    private static final String CFG_INSTRUMENT_INFO_ADMIN = "MDInstrumentInfoAdmin";
    private static final String OPTION_HELP = "h";
    private static final String OPTION_ADD_OPTION = "addOption";
    private static final String OPTION_UPDATE_ALL = "updateAll";
    private static final String CFG_CASH_FILE = "cashFile";
    
    /**
     * Document shared by main, addOption and updateAllOptions; it is null until main loads or
     * creates it.
     */
    private static XMLData cashData_;

    public static void main(
        String[]  args)
    {
        try {
            CmdArgParser argParser = new CmdArgParser(args);

            // Option names map to int pairs that CmdArgParser interprets; the usage text is also
            // generated from this map.
            HashMap validOptions = new HashMap(5, 1.0f);
            validOptions.put("bootstrapDataFile", new int[] { 1, 1 });
            validOptions.put(OPTION_HELP, new int[] { 0, 0 });
            validOptions.put(OPTION_ADD_OPTION, new int[] { 1, 0 });
            validOptions.put(OPTION_UPDATE_ALL, new int[] { 0, 0 });

            argParser.setValidOptionMetaData(validOptions);

            // Invalid arguments or -h print usage and return before GlobalSystem is initialized,
            // which also skips the uninitialize and exit calls below.
            if (!argParser.isValid() || argParser.isOptionSet(OPTION_HELP)) {
                System.out.println("Usage: " + CmdArgParser.generateValidSyntax(validOptions));
                return;
            }
    
            // Read bootstrap configuration file
            XMLData bootstrapData = new XMLData(argParser.getOptionValue("bootstrapDataFile"));
    
            GlobalSystem.initialize(bootstrapData, CFG_INSTRUMENT_INFO_ADMIN);
    
            String cashResource = GlobalSystem.getBootstrapConfigData().getAttributeStringValue(CFG_CASH_FILE);
    
            // Check if this file already exists
            if (SimpleDirectoryAccess.containsResource(cashResource)) {
                cashData_ = new XMLData(cashResource);
            }
            else {
                cashData_ = new XMLData();
                cashData_.setDocumentRoot(cashData_.createNewElement("InstrumentList"));
            }
            
            // updateAllOptions runs first, so an underlying new to the cache that is passed to
            // addOption is not yet in the list it iterates.
            if (argParser.isOptionSet(OPTION_UPDATE_ALL)) {
                updateAllOptions();
            }
            if (argParser.isOptionSet(OPTION_ADD_OPTION)) {
                addOption(argParser.getOptionValue(OPTION_ADD_OPTION));
            }
    
            // Reached only when no exception was thrown; on any exception it is logged and the
            // resource stays as it was.
            cashData_.saveToDirectory(cashResource);
        }
        catch (Exception ex) {
            GlobalSystem.getLogFacility().error().write(ex);
        }
        // Runs on success and on a logged failure alike, and the process exits with status 0
        // either way.
        GlobalSystem.uninitialize();
        System.exit(0);
    }
    
    /**
     * Replaces the Option entry for the underlying by removing a matching element, appending a
     * fresh one and filling it from the chain records; an RDException is logged and rethrown to
     * the caller.
     */
    public static void addOption(
        String  underlying)
        throws RDException
    {
        try {
            XMLData[] options = cashData_.getChildrenByTagName("Option");
            // Stops at the first match, so this loop removes at most one existing entry per
            // underlying.
            for (int i = 0; i < options.length; i++) {
                String optUnderlying = options[i].getAttributeStringValue("underlying");
                if (optUnderlying.equals(underlying)) {
                    // already exists so just replace
                    HashMap attributes = new HashMap();
                    attributes.put("underlying", underlying);
                    cashData_.removeChildNode("Option", attributes);
                    break;
                }
            }
    
            // The element is attached before any record lookups. A later RDException leaves it
            // partly filled, and main then saves nothing.
            Element cashElementElement = cashData_.createNewElement("Option");
            cashElementElement.setAttribute("underlying", underlying);
            cashData_.getDocumentRoot().appendChild(cashElementElement);
            
            IRDRecordFacilityProxy recordFacilityProxy = GlobalSystem.getRecordFacilityProxy();
            IRDRecord record = recordFacilityProxy.getCachedRecord(underlying);
            // the option exchange ids are letters
            String reutersExchanges = record.getStringFieldValue(MDDefs.RDFIELD_OPTION_EXCHANGE_IDS);
            // Each non-space character is one exchange letter; for example, ids "W A" yield chains
            // for W and A.
            int length = reutersExchanges.length(); 
            for (int i = 0; i < length; i++) {
                String reutersExchangeLetter = reutersExchanges.substring(i, i+1);
                if (reutersExchangeLetter.charAt(0) == ' ') {
                    continue;
                }
                String fixExchange = getFixExchange(reutersExchangeLetter);
                // For underlying XYZ and letter W, this gives the chain head name 0#XYZ*.W.
                String optionChainRICName = "0#" + underlying + "*." + reutersExchangeLetter;
                // Follows CHAINNEXT links until a record has none or an empty one, and each link
                // triggers another record lookup.
                while(optionChainRICName != null) {
                    record = recordFacilityProxy.getCachedRecord(optionChainRICName);
                    // Chain heads start their RIC list one field later than continuation records
                    final int startRics = optionChainRICName.charAt(0) == '0' ? MDDefs.RDFIELD_CHAIN2 : MDDefs.RDFIELD_CHAIN1;
                    // Reads fields up to CHAIN14: 13 for a chain head, 14 for later records. It
                    // stops at the first unset or empty one.
                    for (int fidRics = startRics; fidRics <= MDDefs.RDFIELD_CHAIN14; fidRics++) {
                        if (!record.isFieldValueSet(fidRics)) {
                            break;
                        }
                        String optOcc = record.getStringFieldValue(fidRics);
                        if (optOcc.length() == 0) {
                            break;
                        }
                        
                        // Each listed option name is looked up as its own record to read put/call,
                        // strike and expiration.
                        IRDRecord ricRecord = recordFacilityProxy.getCachedRecord(optOcc);
                        
                        Element child = cashData_.createNewElement("InstrumentInfo");
                        child.setAttribute("marketInstrId", optOcc);
                        child.setAttribute("putOrCall", Integer.toString(ricRecord.getIntFieldValue(MDDefs.RDFIELD_PUTCALLIND)));
                        child.setAttribute("strike", Double.toString(ricRecord.getDoubleFieldValue(MDDefs.RDFIELD_STRIKE)));
                        // EXPIRATION_DATE is used as milliseconds since the epoch.
                        child.setAttribute("expirationDate", InstrumentInfo.DATE_FORMAT.format(new Date(ricRecord.getLongFieldValue(MDDefs.RDFIELD_EXPIRATION_DATE))));
                        // The exchange code comes from the static table, and letters missing from
                        // it give null.
                        child.setAttribute("exchange", fixExchange);
                        cashElementElement.appendChild(child);
                    }
                    // CHAINNEXT holds the name of the next record in the chain
                    if (record.isFieldValueSet(MDDefs.RDFIELD_CHAINNEXT)) {
                        optionChainRICName = record.getStringFieldValue(MDDefs.RDFIELD_CHAINNEXT);
                        if (optionChainRICName.length() == 0) {
                            optionChainRICName = null;
                        }
                    }
                    else {
                        optionChainRICName = null;
                    }
                }
            }
        }
        catch (RDException ex) {
            GlobalSystem.getLogFacility().error().write(ex);
            throw ex;
        }
    }

    private static void updateAllOptions()
        throws RDException
    {
        // The array is taken once up front, and each addOption call removes and re-appends one
        // entry while the loop runs over it.
        XMLData[] options = cashData_.getChildrenByTagName("Option");
        for (int i = 0; i < options.length; i++) {
            addOption(options[i].getAttributeStringValue("underlying"));
        }
    }

    /**
     * Maps exchange letters from the underlying's exchange-id field to the codes written as the
     * exchange attribute; W, X and Y map to themselves.
     */
    private static HashMap reutersToFixExchangeMap_;
    static {
        reutersToFixExchangeMap_ = new HashMap();
        reutersToFixExchangeMap_.put("W", "W");
        reutersToFixExchangeMap_.put("X", "X");
        reutersToFixExchangeMap_.put("P", "8");
        reutersToFixExchangeMap_.put("A", "1");
        reutersToFixExchangeMap_.put("Y", "Y");
    }

    private static String getFixExchange(
        String  reutersExchangeLetter)
    {
        // A plain map lookup, so any string not among the five keys returns null.
        return (String)reutersToFixExchangeMap_.get(reutersExchangeLetter);
    }

    /**
     * private constructor so this class cannot be instantiated
     */
    private MDInstrumentInfoAdmin()
    {
    }    
}
