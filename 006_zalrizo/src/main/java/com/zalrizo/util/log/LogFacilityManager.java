/*
 * Keeps a process-wide registry of log facilities keyed by name. initializeGlobalSettings fills it
 * from the global config, and getLogFacility reads it, falling back to a default facility that is
 * created lazily. All methods are static and synchronized on the class, and that lock guards both
 * the shared map and the default field.
 */
package com.zalrizo.util.log;

import com.zalrizo.util.GlobalDefs;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.ISizedIterator;
import com.zalrizo.util.xml.XMLData;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Holds the log facilities of the process by name. They are read from the
 * <code>OutputLogFacilityList/OutputLogFacility</code> elements of the config data; a name that
 * is not configured (or null) gives the default facility, which logs to the standard streams.
 */
public class LogFacilityManager
{
    private static final Map LogFacilities_ = new LinkedHashMap();
    private static ILogFacility DefaultLogFacility_;

    private LogFacilityManager() {}

    /**
     * Creates the log facilities that the config data of <code>GlobalSystem</code> lists.
     */
    public static synchronized void initializeGlobalSettings()
    {
        XMLData configData = GlobalSystem.getConfigData();
        // Without config data or a facility list the method returns and leaves the registry
        // unchanged, so facilities from an earlier call stay.
        XMLData list = (configData == null ? null
            : configData.getDocumentPart(GlobalDefs.CFG_OUTPUT_LOG_FACILITY_LIST, false));
        if (list == null)
        {
            return;
        }
        for (ISizedIterator i = list.getDocumentPartsByTagName(GlobalDefs.CFG_OUTPUT_LOG_FACILITY); i.hasNext(); )
        {
            XMLData facilityData = (XMLData) i.next();
            ILogFacility facility = new LogFacility(facilityData);
            // A repeated name replaces the earlier facility but keeps that name's first position
            // in the insertion order.
            LogFacilities_.put(facility.getName(), facility);
        }
    }

    /**
     * @return the facility that logs to the standard streams
     */
    public static synchronized ILogFacility getDefaultLogFacility()
    {
        if (DefaultLogFacility_ == null)
        {
            // Built with null config data and created on the first request only. Later calls
            // return the same instance.
            DefaultLogFacility_ = new LogFacility(null);
        }
        return DefaultLogFacility_;
    }

    /**
     * @return the facility with the name, or the default one
     */
    public static synchronized ILogFacility getLogFacility(String name)
    {
        // A null name never reaches the map, so it always yields the default.
        ILogFacility facility = (name == null ? null : (ILogFacility) LogFacilities_.get(name));
        return facility == null ? getDefaultLogFacility() : facility;
    }

    /**
     * @return the configured facilities and the default one (if it is in use)
     */
    public static synchronized Iterator iterator()
    {
        // Iterates over a copy, so registrations made later don't affect an iteration already in
        // progress. The default is added under the null key only once it has been created.
        Map all = new LinkedHashMap(LogFacilities_);
        if (DefaultLogFacility_ != null)
        {
            all.put(null, DefaultLogFacility_);
        }
        return all.values().iterator();
    }
}
