/*
 * Converts a trade report definition between flat configuration properties and the
 * OMSTradeReportDescriptiveSpec held in reportSpec_. load reads report-wide keys under a caller
 * prefix, then reads one group of keys per grouping level under that prefix plus the level name.
 * save writes the same keys back and appends each written key to toSaveVector. The setSpec
 * overloads replace the spec from a live report client, from a remote spec struct, or directly.
 * getSpec, getPortfolios and getReportName return null while no spec is set.
 */
package com.zalrizo.eltrader.oms.util;

import com.zalrizo.eltrader.oms.OMSPortfolioSetup;
import com.zalrizo.eltrader.oms.OMSystem;
import com.zalrizo.eltrader.oms.orb.OMSDTradeReportSpec;
import com.zalrizo.eltrader.oms.orb.OMSTradeReportClient;
import com.zalrizo.eltrader.oms.orb.OMSTradeReportClientTree;
import com.zalrizo.orb.OrbException;
import com.zalrizo.util.BadConfigFileException;
import com.zalrizo.util.Configurator;
import com.zalrizo.util.PrimeNumbers;
import com.zalrizo.util.UtilityFunctions;

import java.util.HashMap;
import java.util.Vector;

import org.omg.CORBA.NO_IMPLEMENT;

/**
 * Loads and saves trade report specifications from and to configuration files.
 */
public class OMSTradeReportConfigurator extends OMSReportConfigurator {
    /**
     * Report-wide keys are appended to the caller's prefix. Keys starting with an underscore are
     * appended to a level prefix: the caller's prefix, then the level name after
     * convertSpacesToUnderlines, then for example "_required".
     */
    protected static final String REPORT_NAME = "report_name";
    protected static final String PORTFOLIOS = "portfolios";
    protected static final String RECURSIVE = "recursive";
    protected static final String GROUPING = "grouping";
    protected static final String REQUIRED = "_required";
    protected static final String FIELDS_ORDER = "_fields_order";
    protected static final String REMOTE_FIELDS = "_remote_fields";
    protected static final String LOCAL_FIELDS = "_local_fields";
    protected static final String DEFAULT_HEADER = "Report instance file";
    protected static final String MESSAGE_QUERY_STRING = "messageQuery";
    
    /**
     * Stays null until load or a setSpec overload assigns it; save does nothing while it is null.
     */
    private OMSTradeReportDescriptiveSpec reportSpec_;
    
    public OMSTradeReportConfigurator() {
	super();
    }
    
    public  OMSTradeReportConfigurator(String fileName)throws BadConfigFileException{
	this(new Configurator(fileName));
    }
   
    public OMSTradeReportConfigurator(Configurator config){
	super();
	load(config);
    }
    
    /**
     * When keys are absent, load uses defaults: an empty name, recursive true, no portfolios, no
     * levels, and each level required. A level's field order is stored only when it is non-empty,
     * so with no orders configured isFieldsOrderPresent reports false.
     */
    public void load(Configurator config, String prefix) {
        super.load(config, prefix);
        
        String reportName = config.getPropertyStringValue(prefix + REPORT_NAME, "");
        boolean recursive = config.getPropertyBooleanValue(prefix + RECURSIVE, true);
        String[] portfolios = config.getPropertyArrayValue(prefix + PORTFOLIOS, new String[0]);
        String[] levelNames = config.getPropertyArrayValue(prefix + GROUPING, new String[0]);
        
        OMSTradeReportDescriptiveSpec.LevelSpec[] levels = new OMSTradeReportDescriptiveSpec.LevelSpec[levelNames.length];
        // The map gets its initial capacity from PrimeNumbers based on the level count, with load
        // factor 1.
        HashMap fieldsOrder = new HashMap(PrimeNumbers.getNearestGreaterPrime(levelNames.length), 1);
        
        for (int i = 0; i < levelNames.length; i++) {
            // Must build the level prefix the same way save does, or saved level keys would not be
            // found again on load.
            String newPrefix = prefix + UtilityFunctions.convertSpacesToUnderlines(levelNames[i]);
            String[] remoteFields = config.getPropertyArrayValue(newPrefix + REMOTE_FIELDS, new String[0]);
            String[] localFields = config.getPropertyArrayValue(newPrefix + LOCAL_FIELDS, new String[0]);
            
            levels[i] = new OMSTradeReportDescriptiveSpec.LevelSpec(
            levelNames[i], 
            config.getPropertyBooleanValue(newPrefix + REQUIRED, true), 
            remoteFields, 
            localFields);
            
            String[] order = config.getPropertyArrayValue(newPrefix + FIELDS_ORDER, new String[0]);
            // An empty order array is left out of the map, so getFieldsOrder returns null for that
            // level.
            if(order.length > 0){
              fieldsOrder.put(levelNames[i], order);
            }
        }
        String queryString = config.getPropertyStringValue(prefix + MESSAGE_QUERY_STRING, "");
        reportSpec_ = new OMSTradeReportDescriptiveSpec(reportName,     portfolios,
                                                        recursive, levels, fieldsOrder,queryString);
    }

    /**
     * Every property written here is also added to toSaveVector. The name and message query are
     * written only when non-blank. The recursive flag, portfolios and grouping are always written.
     */
    public void save(Configurator config, Vector toSaveVector, String prefix) {
        if (reportSpec_ == null) {
            return;
        }

        super.save(config, toSaveVector, prefix);
        
        String reportName = reportSpec_.getName();
        if (reportName != null && reportName.trim().length() > 0) {
            toSaveVector.addElement(prefix + REPORT_NAME);
            config.setPropertyValue(prefix + REPORT_NAME, reportName);
        }
        
        toSaveVector.addElement(prefix + RECURSIVE);
        config.setPropertyValue(prefix + RECURSIVE, reportSpec_.isRecursive());
        
        toSaveVector.addElement(prefix + PORTFOLIOS);
        // getPortfolioPaths returns the effective list, with exclusions already applied, so only
        // that list is written and not the exclusion flags.
        config.setPropertyValue(prefix + PORTFOLIOS, reportSpec_.getPortfolioPaths());
        
        String[] levels = reportSpec_.getLevelNames();
        toSaveVector.addElement(prefix + GROUPING);
        config.setPropertyValue(prefix + GROUPING, levels);
        
        // Order keys are written only when the spec has any order and this particular level has a
        // non-empty one.
        boolean saveOrder = reportSpec_.isFieldsOrderPresent();
        for (int j = 0; j < levels.length; j++) {
            String newPrefix = prefix + UtilityFunctions.convertSpacesToUnderlines(levels[j]);
            // Lookup is by name and returns the first match, so two levels with the same name both
            // save the first level's fields.
            OMSTradeReportDescriptiveSpec.LevelSpec level = 
            reportSpec_.getLevelSpecByName(levels[j]);
            
            toSaveVector.addElement(newPrefix + REQUIRED);
            config.setPropertyValue(newPrefix + REQUIRED, level.isLevelRequired());
            toSaveVector.addElement(newPrefix + REMOTE_FIELDS);
            config.setPropertyValue(newPrefix + REMOTE_FIELDS, level.getRemoteFieldNames());
            toSaveVector.addElement(newPrefix + LOCAL_FIELDS);
            config.setPropertyValue(newPrefix + LOCAL_FIELDS, level.getLocalFieldNames());
            
            if(saveOrder){
              String[] order = reportSpec_.getFieldsOrder(levels[j]);
              if(order != null && order.length > 0){
                toSaveVector.addElement(newPrefix + FIELDS_ORDER);
                config.setPropertyValue(newPrefix + FIELDS_ORDER, order);
              }
            }
        }
        String messageQuery = reportSpec_.getMessageQuery();
        if(messageQuery != null && messageQuery.trim().length() > 0){
            toSaveVector.addElement(prefix + MESSAGE_QUERY_STRING);
            config.setPropertyValue(prefix + MESSAGE_QUERY_STRING,messageQuery);
        }
    }

   
    public OMSTradeReportDescriptiveSpec getDescriptiveSpec() {
        return reportSpec_;
    }

    
    /**
     * Converts again on every call, so the caller gets the spec's state at that moment.
     */
    public OMSDTradeReportSpec getSpec() {
        return  reportSpec_ != null ? 
            OMSUtilityFunctions.convertSpec(reportSpec_) : null;
    }

    
    public void setSpec(OMSTradeReportDescriptiveSpec spec) {
        reportSpec_ = spec;
    }

    
    /**
     * Builds a spec from a live report. Portfolio ids are converted to names, field tags are
     * converted to field names, every level is marked required, recursive is true and there is no
     * field order. If OrbException or NO_IMPLEMENT is raised, the error is logged and reportSpec_
     * keeps its previous value, because it is assigned only at the end.
     */
    public void setSpec(OMSTradeReportClient report) {
        try {
            String reportName = report.getName();
            OMSTradeReportClientTree tree = report.getTradeReportTree();
            int[] portfolioIds = report.getSpec().portfolioIds;
            String[] portfolios = new String[portfolioIds.length];
            
            for (int i = 0; i < portfolioIds.length; i++) {
                portfolios[i] = 
                    OMSUtilityFunctions.convertPortfolio(portfolioIds[i]);
            }
            
            String[] levelNames = tree.getLevelNames();
            OMSTradeReportDescriptiveSpec.LevelSpec[] levels = 
                new OMSTradeReportDescriptiveSpec.LevelSpec[levelNames.length];
            
            for (int i = 0; i < levelNames.length; i++) {
                // The tree is queried for field tags by numeric level, so the level name is
                // converted first.
                int level = OMSUtilityFunctions.convertLevel(levelNames[i]);
                levels[i] = 
                    new OMSTradeReportDescriptiveSpec.LevelSpec(
                        levelNames[i], true, 
                        buildFieldsNames(tree.getRemoteFieldTags(level)),
                        buildFieldsNames(tree.getLocalFieldTags(level)));
            }
            
            reportSpec_ =  new OMSTradeReportDescriptiveSpec(
                reportName, portfolios, true, levels,
                report.getTradeReportTree().getSpec().query);
                
        } catch (OrbException e) {
            OMSystem.getLogFacility().error().write("OMSTradeReportConfigurator.setSpec", e.getMessage());
        } catch (NO_IMPLEMENT ex) {
            OMSystem.getLogFacility().error().write("Connection with trade report server is lost: " + report.getName());
        }
    }
    
    public void setSpec(OMSDTradeReportSpec spec) {
        reportSpec_ = OMSUtilityFunctions.convertSpec(spec);
    }
   
    /**
     * Maps tags to names by position; an empty tags array yields an empty names array.
     */
    private String[] buildFieldsNames(int[] tags) {
        String[] names = new String[tags.length];
        for (int i = 0; i < tags.length; i++) {
            names[i] = OMSUtilityFunctions.convertField(tags[i]);
        }
        return names;
    }

    /**
        Converts portfolio paths from spec to array of portfolio ids.
        @return array of portfolio ids
    */
    public int[] getPortfolios() {
        // Returns null when there is no spec or it has no paths. Otherwise the effective,
        // exclusion-resolved paths are mapped to ids through the system portfolio setup.
        if (reportSpec_ == null)
            return null;
            
        String[] pfStrings = reportSpec_.getPortfolioPaths();
        if (pfStrings == null)
            return null;

        OMSPortfolioSetup pfSetup = OMSystem.portfolioSetup();
        return pfSetup.getPortfolioIds(pfStrings);
    }
    
    public String getReportName(){
        return reportSpec_ != null ? reportSpec_.getName() : null;
    }  
    
    /**
        Sets the report name in the spec.
        @param name new name    
    */
    
    public void setReportName(String name){
        reportSpec_.setReportName(name);
    }
    
    /**
     * Writes under the bare REPORT_NAME key with no prefix, unlike save, which prefixes every key.
     */
    public void setReportName(Configurator config, String name){
        setReportName(name);
        config.setPropertyValue(REPORT_NAME, name);
    }
}
