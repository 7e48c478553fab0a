/*
 * Base converter for targeted tree specs, extending the tree spec converter with a targeting
 * buffering threshold attribute. On writing, the threshold is added after the parent has built the
 * XML. On reading, the final createElementSpec reads the threshold and passes it, with the other
 * values, to an abstract overload that each subclass implements to build its own spec type. Level
 * specs built here are targeted level specs.
 */
package com.zalrizo.report.tree.xml;

import com.zalrizo.report.IRPTElementSpec;
import com.zalrizo.report.specconverters.RPTCannotConvertSpecException;
import com.zalrizo.report.tree.RPTLevelSpec;
import com.zalrizo.report.tree.RPTTreeElementSpec;
import com.zalrizo.report.tree.targetedtree.RPTTargetedTreeElementSpec;
import com.zalrizo.report.tree.targetedtree.RPTTargetedTreeLevelSpec;
import com.zalrizo.util.xml.XMLData;

public abstract class RPTTargetedTreeElementSpecToStringConverter extends RPTTreeElementSpecToStringConverter {
    private static final String TARGETING_BUFFERING_THRESHOLD = "targetedBufferingThreshold";
    
    public Class getElementSpecClass() {
        return RPTTargetedTreeElementSpec.class;
    }

    public XMLData convertRPTElementSpecToXMLData(IRPTElementSpec rptTreeElementSpec)
        throws RPTCannotConvertSpecException {
        XMLData dataSource = super.convertRPTElementSpecToXMLData(rptTreeElementSpec);
        // The cast assumes a targeted element spec; passing any other spec type throws
        // ClassCastException here.
        dataSource
            .setAttributeValue(TARGETING_BUFFERING_THRESHOLD, ((RPTTargetedTreeElementSpec) rptTreeElementSpec)
                .getTargetingBufferingThreshold());   
        return dataSource;
    }

    /**
     * Because this method is final, subclasses implement only the abstract overload below, which
     * receives the threshold already read from the XML.
     */
    protected final RPTTreeElementSpec createElementSpec (RPTLevelSpec[] levels, 
                                                    int purgingLevel, 
                                                    Object[] sendedFieldIds,
                                                    Object treeMetaDataId,
                                                    Class interceptorClass,
                                                    Class treeBuilderClass,
                                                    Class nodeFactoryClass,
                                                    XMLData specData) throws RPTCannotConvertSpecException {

        // A missing attribute gives the default threshold.
        int bufferingThreshold = specData.getAttributeIntegerValue(TARGETING_BUFFERING_THRESHOLD, RPTTargetedTreeElementSpec.DEFAULT_TARGETING_BUFFERING_THRESHOLD);
        return createElementSpec(levels, purgingLevel, sendedFieldIds, treeMetaDataId, interceptorClass, treeBuilderClass,
            nodeFactoryClass, bufferingThreshold, specData);
    }

    protected RPTLevelSpec createLevelSpec(
        Object groupingConditionId, Object groupFilterId, Object[] moveFields, boolean shareFieldValues,
        XMLData levelSpecData) {
        // Unlike the client converter's level specs, this one keeps the shareFieldValues flag.
        return new RPTTargetedTreeLevelSpec(groupingConditionId, groupFilterId, moveFields, shareFieldValues);
    }

    /**
     * Subclasses build their concrete spec here. specData is passed along so they can read their
     * own extra attributes.
     */
    protected abstract RPTTreeElementSpec createElementSpec (RPTLevelSpec[] levels, 
                                                    int purgingLevel, 
                                                    Object[] sendedFieldIds,
                                                    Object treeMetaDataId,
                                                    Class interceptorClass,
                                                    Class treeBuilderClass,
                                                    Class nodeFactoryClass,
                                                    int targetingBufferingThreshold,
                                                    XMLData specData) throws RPTCannotConvertSpecException;

}
