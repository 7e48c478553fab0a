/*
 * Builds JMS topic names for OMS report updates and status. It maps an integer topic index to a
 * topic type and delegates to a destination-name builder registered under that type. initialize
 * must register the two builders before getDestinationName is called. Each name starts with the
 * system context, then "oms" and the topic type.
 */
package com.zalrizo.eltrader.oms;

import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.jms.JMSDestinationNameBuilder;
import com.zalrizo.jms.JMSSystem;
import com.zalrizo.jms.exception.JMSUnsupportedProviderException;

public final class OMSMessageDestinationUtil {
    public static final String TOPICTYPE_REPORT_UPDATES = "rptUpdates";
    public static final String TOPICTYPE_REPORT_STATUS = "rptStatus";

    /**
     * Index constants accepted by getDestinationName; PUB_TOPIC_COUNT equals the number of
     * indexes.
     */
    public static final int PUB_TOPICIDX_REPORT_UPDATES = 0;
    public static final int PUB_TOPICIDX_REPORT_STATUS = 1;  
    public static final int PUB_TOPIC_COUNT = 2;

    public static final void initialize() throws JMSUnsupportedProviderException {
        JMSSystem.getDestinationNameBuilderManager().registerDestinationNameBuilder(TOPICTYPE_REPORT_UPDATES, new OMSReportTopicBuilder(TOPICTYPE_REPORT_UPDATES));
        JMSSystem.getDestinationNameBuilderManager().registerDestinationNameBuilder(TOPICTYPE_REPORT_STATUS, new OMSReportTopicBuilder(TOPICTYPE_REPORT_STATUS));
    }

    /**
     * args are appended after the fixed prefix; an unknown index throws before any builder lookup.
     */
    public static final String getDestinationName(int topicIndex, Object[] args) {
        return JMSSystem.getDestinationNameBuilderManager().getDestinationNameBuilder(getTopicType(topicIndex)).buildDestinationName(args);
    }

    /**
     * Only the two PUB_TOPICIDX values map to a type; any other index throws
     * IllegalArgumentException.
     */
    private static final String getTopicType(int topicIndex) {
        switch(topicIndex) {
            case PUB_TOPICIDX_REPORT_UPDATES: return TOPICTYPE_REPORT_UPDATES;
            case PUB_TOPICIDX_REPORT_STATUS: return TOPICTYPE_REPORT_STATUS;
        }
        throw new IllegalArgumentException(topicIndex + " is an invalid topic type");
    }

    private static class OMSReportTopicBuilder extends JMSDestinationNameBuilder {
        private String builderName_;
        
        public OMSReportTopicBuilder(String builderName) throws JMSUnsupportedProviderException {
            super(OMSystem.getTopicDestinationNameFactory());
            builderName_ = builderName;
        }

        /**
         * For example, rptStatus with args {"X"} yields the components [context, "oms",
         * "rptStatus", "X"], which the base builder then joins. Null or empty args yield just the
         * three fixed components.
         */
        public String buildDestinationName(Object[] destinationNameComponents) {
            Object[] nameList;
            if ((null != destinationNameComponents) && (0 < destinationNameComponents.length)) {
                nameList = new Object[destinationNameComponents.length + 3];
                nameList[0] = ELTSystem.getSystemContext().toString();
                nameList[1] = "oms";
                nameList[2] = builderName_;
                System.arraycopy(destinationNameComponents, 0, nameList, 3, destinationNameComponents.length);
                } else {
                    nameList = new Object[] { ELTSystem.getSystemContext().toString(), "oms", builderName_};
                }
            return super.buildDestinationName(nameList);
        }
    }
}
