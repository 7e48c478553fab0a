/*
 * Converts grouping tree element specs to and from XML on top of the targeted tree converter,
 * adding a reusing level, a buffered-event-sending flag and tree parameters. Writing first runs
 * the parent conversion and then adds these values to the resulting XML. Reading lets the parent
 * build the levels and common settings, and then the parent calls createElementSpec here with the
 * XML data so the extra values can be read. getDefaultConverter provides one shared instance,
 * created lazily.
 */
package com.zalrizo.report.tree.xml;

import com.zalrizo.report.IRPTElementSpec;
import com.zalrizo.report.RPTBadClassException;
import com.zalrizo.report.specconverters.RPTCannotConvertSpecException;
import com.zalrizo.report.system.RPTSystem;
import com.zalrizo.report.tree.RPTGroupingTreeElementSpec;
import com.zalrizo.report.tree.RPTLevelSpec;
import com.zalrizo.report.tree.RPTTreeElementSpec;
import com.zalrizo.report.util.xml.RPTXmlUtilityFunctions;
import com.zalrizo.util.IParametersContainer;
import com.zalrizo.util.ParametersContainer;
import com.zalrizo.util.value.Value;
import com.zalrizo.util.xml.XMLData;

public class RPTGroupingTreeElementSpecToStringConverter extends RPTTargetedTreeElementSpecToStringConverter {

    private static final String REUSING_LEVEL_TAG = "reusingLevel";
    private static final String BUFFERED_EVENT_SENDING_ALLOWED = "bufferedEventSendingAllowed";

    private static RPTGroupingTreeElementSpecToStringConverter DefaultConverter_;

    /**
     * The first call creates the instance under the class lock, with a second null check inside
     * the lock so that concurrent first calls create only one instance. Later calls return that
     * same object.
     */
    public static RPTGroupingTreeElementSpecToStringConverter getDefaultConverter() {
        if (null == DefaultConverter_) {
            synchronized (RPTGroupingTreeElementSpecToStringConverter.class) {
                if (null == DefaultConverter_) {
                    DefaultConverter_ = new RPTGroupingTreeElementSpecToStringConverter();
                }
            }
        }
        return DefaultConverter_;
    }
    
    public Class getElementSpecClass() {
        return RPTGroupingTreeElementSpec.class;
    }
    
    // ============================================================
    // To string - part of conversion
    // ============================================================
    public XMLData convertRPTElementSpecToXMLData(IRPTElementSpec rptTreeElementSpec)
        throws RPTCannotConvertSpecException {

        // This type check runs before the parent call, which casts the spec to the targeted type.
        // Any other type gets RPTCannotConvertSpecException wrapping the expected and actual class
        // names.
        if (!(rptTreeElementSpec instanceof RPTGroupingTreeElementSpec)) {
            throw new RPTCannotConvertSpecException(new RPTBadClassException(RPTGroupingTreeElementSpec.class
                .getName(), rptTreeElementSpec.getClass().getName()));
        }

        RPTGroupingTreeElementSpec groupingTreeSpec = (RPTGroupingTreeElementSpec) rptTreeElementSpec;
        XMLData dataSource = super.convertRPTElementSpecToXMLData(rptTreeElementSpec);
        // Reusing level.
        dataSource.setAttributeValue(REUSING_LEVEL_TAG, String.valueOf(groupingTreeSpec.getReusingLevel()));
        // BufferedEventSending allowed.
        if (!groupingTreeSpec.isBufferedEventSendingAllowed()) {
            dataSource.setAttributeValue(BUFFERED_EVENT_SENDING_ALLOWED, groupingTreeSpec
                .isBufferedEventSendingAllowed());
        }
        // Parameters.
        dataSource.addData(RPTXmlUtilityFunctions.parametersToXml(groupingTreeSpec));
        return dataSource;
    }

    // ============================================================
    // From string - part of conversion
    // ============================================================

    protected RPTTreeElementSpec createElementSpec (RPTLevelSpec[] levels, 
                                                    int purgingLevel, 
                                                    Object[] sendedFieldIds,
                                                    Object treeMetaDataId,
                                                    Class interceptorClass,
                                                    Class treeBuilderClass,
                                                    Class nodeFactoryClass,
                                                    int targetingBufferingThreshold,
                                                    XMLData specData) throws RPTCannotConvertSpecException {
        IParametersContainer treeParams = null;
        // Tree parameters are read only when report parameter metadata is configured; otherwise
        // the spec gets null parameters.
        if (RPTSystem.getReportParametersMetaData() != null) {
            treeParams = RPTXmlUtilityFunctions.xmlToParameters(specData, 
                RPTSystem.getReportParametersMetaData().getFieldsMetaData());
        }
        
        // A missing reusing level reads as -1.
        int reusingLevel = specData.getAttributeIntValue(REUSING_LEVEL_TAG, -1);
        boolean bufferedEventSendingAllowed = specData.getAttributeBooleanValue(BUFFERED_EVENT_SENDING_ALLOWED, true);
        return new RPTGroupingTreeElementSpec(levels, treeParams, purgingLevel, reusingLevel,
            bufferedEventSendingAllowed, sendedFieldIds, treeMetaDataId, interceptorClass,
            treeBuilderClass, nodeFactoryClass, targetingBufferingThreshold);
    }


    public IRPTElementSpec createDefaultSpec() {
        // The default spec has no levels, an empty parameters container, purging and reusing
        // levels of -1, and no sent field ids. Buffered event sending is false here, unlike the
        // true default used when reading XML.
        return new RPTGroupingTreeElementSpec(new RPTLevelSpec[0], new ParametersContainer(new String[0],
            new Value[0]), -1, -1, false, null, RPTTreeElementSpec.getDefaultTreeMetaData().getIdentifier());
    }
}
