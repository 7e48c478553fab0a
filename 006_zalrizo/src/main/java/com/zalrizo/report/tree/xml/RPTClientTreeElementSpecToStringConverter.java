/*
 * Converter for client tree element specs, built on the targeted tree converter. Conversion itself
 * stays with the parent classes; this class only changes which objects are created. Element specs
 * become client tree specs, which receive no sent field ids or XML data. Level specs become client
 * level specs, which receive no share-field-values flag.
 */
package com.zalrizo.report.tree.xml;

import com.zalrizo.report.IRPTElementSpec;
import com.zalrizo.report.specconverters.RPTCannotConvertSpecException;
import com.zalrizo.report.tree.RPTClientTreeElementSpec;
import com.zalrizo.report.tree.RPTClientTreeLevelSpec;
import com.zalrizo.report.tree.RPTLevelSpec;
import com.zalrizo.report.tree.RPTTreeElementSpec;
import com.zalrizo.util.xml.XMLData;

public class RPTClientTreeElementSpecToStringConverter extends RPTTargetedTreeElementSpecToStringConverter {
    
    public Class getElementSpecClass() {
        return RPTClientTreeElementSpec.class;
    } 

    protected RPTTreeElementSpec createElementSpec (RPTLevelSpec[] levels, 
                                                    int purgingLevel, 
                                                    Object[] sendedFieldIds,
                                                    Object treeMetaDataId,
                                                    Class interceptorClass,
                                                    Class treeBuilderClass,
                                                    Class nodeFactoryClass,
                                                    int targetingBufferingThreshold,
                                                    XMLData specData) throws RPTCannotConvertSpecException {
        // The sendedFieldIds and specData arguments are not passed to the client spec.
        return new RPTClientTreeElementSpec(levels, purgingLevel, 
            treeMetaDataId, interceptorClass, treeBuilderClass, nodeFactoryClass, targetingBufferingThreshold);
    }

    protected RPTLevelSpec createLevelSpec(
        Object groupingConditionId, Object groupFilterId, Object[] moveFields, boolean shareFieldValues,
        XMLData levelSpecData) {
        // The shareFieldValues flag and the level XML data are not passed on.
        return new RPTClientTreeLevelSpec(groupingConditionId, groupFilterId, moveFields);
    }

    public IRPTElementSpec createDefaultSpec() {
        // The default spec has an empty level array, purging level -1 and the default tree
        // metadata identifier.
        return new RPTClientTreeElementSpec(
            new RPTLevelSpec[0], -1, RPTTreeElementSpec.getDefaultTreeMetaData().getIdentifier());
    }
}
