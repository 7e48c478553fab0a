/*
 * Keeps named report templates, each an order-stacks spec or a trade-report descriptive spec, and
 * loads and saves them all through one Configurator. Loading reads the template_names list. For
 * each name, a configurator picked by the stored report type reads keys under the prefix name_ and
 * builds the spec kept in reportSpecs_. Saving reverses this: prepareToSave clears the
 * configurator, writes the names list and has one configurator per spec write its type and keys
 * under the same prefix. It then marks only the collected keys for saving.
 */
package com.zalrizo.eltrader.oms.util;

import com.zalrizo.eltrader.oms.orb.OMSDTradeReportSpec;
import com.zalrizo.util.BadConfigFileException;
import com.zalrizo.util.Configurator;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

/** The OMSTradeReportTemplatesConfigurator class accesses and manages
 *  a file format that allows multiple trade report and order stack report
 *  templates to be saved within one file.
 *
 */
public class OMSTradeReportTemplatesConfigurator 
{
    public OMSTradeReportTemplatesConfigurator() 
    {
        this(new Configurator());
    }
    public OMSTradeReportTemplatesConfigurator(String configName) 
        throws BadConfigFileException
    {
        this(new Configurator(configName));
    }
    /**
     * Calls load at once, so the instance holds the file's templates before any add or get.
     */
    public OMSTradeReportTemplatesConfigurator(Configurator config)
    {
        config_ = config;
        
        load();
    }
    /**
     * reportSpecs_ is not cleared first, so calling this again keeps specs added since and
     * overwrites only same-named ones; without template_names nothing is loaded.
     */
    public void load()
    {    
        String[] names = config_.getPropertyArrayValue(TEMPLATE_NAMES, new String[]{});
        
        for (int index = 0; index < names.length; index++)
        {
            String templateName = names[index];
            
            String prefix = templateName + '_';
            
            // Any stored type other than order_stacks_report, including an unset one, makes the
            // template load as a trade report.
            boolean isOSType = ORDER_STACKS_REPORT_TEMPLATE_TYPE.equals(
                OMSReportConfigurator.getReportTypeName(config_, prefix));
                
            OMSReportConfigurator instance = isOSType
                ? (OMSReportConfigurator)new OMSOrderStacksConfigurator()
                : (OMSReportConfigurator)new OMSTradeReportConfigurator();
                
            instance.load(config_, prefix);
            
            // Only the spec is kept, not the configurator; the getters below tell the two kinds
            // apart with instanceof.
            reportSpecs_.put(templateName, (isOSType 
                ? (Object)((OMSOrderStacksConfigurator)instance).getOrderStacksSpec()
                : (Object)((OMSTradeReportConfigurator)instance).getDescriptiveSpec()));
        }
    }
    public void save()
        throws BadConfigFileException
    {
        prepareToSave();
        
        config_.save();
    }
    public void save(String configName)
        throws BadConfigFileException
    {
        prepareToSave();
        
        config_.save(configName);
    }
    protected void prepareToSave()
    {
        ((HashMap)config_).clear();
        
        // Collects the keys of the properties to be saved
        Vector toSaveVector = new Vector();
        // toSaveVector is handed to each per-template save below, and its contents become the list
        // of keys written to the file.
        toSaveVector.addElement(TEMPLATE_NAMES);
        
        config_.setPropertyValue(TEMPLATE_NAMES, getSpecNames());
        
        for (Enumeration templates = reportSpecs_.keys(); templates.hasMoreElements(); )
        {
            String templateName = (String)templates.nextElement();
            Object spec = reportSpecs_.get(templateName);
            
            // The spec's class, not the add method that stored it, decides the type written back
            // for load to read.
            boolean isOSType = spec instanceof OMSOrderStacksDescriptiveSpec;
            
            OMSReportConfigurator instance = isOSType
                ? (OMSReportConfigurator)new OMSOrderStacksConfigurator()
                : (OMSReportConfigurator)new OMSTradeReportConfigurator();
            
            // The report type property determines which configurator
            // is used when the template is loaded.
            instance.setReportTypeName(isOSType 
                ? ORDER_STACKS_REPORT_TEMPLATE_TYPE
                : TRADE_REPORT_TEMPLATE_TYPE);
                
            if (isOSType)
                ((OMSOrderStacksConfigurator)instance).setOrderStacksSpec((OMSOrderStacksDescriptiveSpec)spec);
            else
                ((OMSTradeReportConfigurator)instance).setSpec((OMSTradeReportDescriptiveSpec)spec);
            
            instance.save(config_, toSaveVector, templateName + '_');
        }
        
        String[] keys = new String[toSaveVector.size()];
        toSaveVector.copyInto(keys);
        
        config_.setPropertiesToSave(keys);
        config_.setFileHeader(DEFAULT_HEADER);
    }
    
    /**
     * Both add methods share one Hashtable, so a name already in use is replaced whatever kind of
     * spec it held.
     */
    public void addOrderStacksSpec(String name, OMSOrderStacksDescriptiveSpec spec)
    {
        reportSpecs_.put(name, spec);
    }
    public void addSpec(String name, OMSTradeReportDescriptiveSpec spec)
    {
        reportSpecs_.put(name, spec);
    }
    /**
     * Names come in Hashtable enumeration order, which need not match the order they were added or
     * loaded.
     */
    public String[] getSpecNames()
    {
        String[] names = new String[reportSpecs_.size()];
        
        int i = 0;
        
        for (Enumeration specs = reportSpecs_.keys(); specs.hasMoreElements(); )
            names[i++] = (String)specs.nextElement();
            
        return names;
    }
    /**
     * Returns null both for an unknown name and for a name holding an order-stacks spec;
     * getOrderStacksSpec mirrors this for the other kind.
     */
    public OMSTradeReportDescriptiveSpec getDescriptiveSpec(String name)
    {
        Object spec = reportSpecs_.get(name);
        
        return spec instanceof OMSTradeReportDescriptiveSpec
            ? (OMSTradeReportDescriptiveSpec)spec
            : null;
    }
    public OMSOrderStacksDescriptiveSpec getOrderStacksSpec(String name)
    {
        Object spec = reportSpecs_.get(name);
        
        return spec instanceof OMSOrderStacksDescriptiveSpec
            ? (OMSOrderStacksDescriptiveSpec)spec
            : null;
    }
    /**
     * Order-stacks templates and unknown names give null; only trade-report specs are converted.
     */
    public OMSDTradeReportSpec getSpec(String name)
    {
        OMSTradeReportDescriptiveSpec spec = getDescriptiveSpec(name);
        
        return spec != null
            ? OMSUtilityFunctions.convertSpec(spec)
            : null;
    }
    public void removeSpec(String name)
    {
        reportSpecs_.remove(name);
    }
    private Hashtable reportSpecs_ = new Hashtable();
    protected Configurator config_;
    
/** Property keys */
    protected final static String TEMPLATE_NAMES = "template_names";
    
    public final static String EXTENSION = "rtm";
    
    protected static String DEFAULT_HEADER = "Report templates file";
    
    protected final static String TRADE_REPORT_TEMPLATE_TYPE = "trade_report";
    /**
     * load compares only against this value, so changing it makes existing order-stacks templates
     * load as trade reports.
     */
    protected final static String ORDER_STACKS_REPORT_TEMPLATE_TYPE = "order_stacks_report";
}
