/*
 * Extends the component-operator settings with process-specific ones taken from a ProcessOperator
 * element. The superclass reads its ComponentOperator part inside that element, and this class
 * then reads the process-info posting interval and the handshake flag from the element itself.
 */
package com.zalrizo.appadmin.configprovider;

import com.zalrizo.util.xml.XMLData;
import com.zalrizo.util.xml.XMLDataPathElement;

/**
 * Basic Process Operator configuration provider.
 *
 */
public class ProcessOperatorConfigProvider
        extends ComponentOperatorConfigProvider {

    public ProcessOperatorConfigProvider() {

    }

    public ProcessOperatorConfigProvider(XMLData properties) {
        // Passing the ProcessOperator part rather than the whole document means component settings
        // are looked up within it. If that part is missing, the superclass receives null and keeps
        // its defaults, and the interval stays -1.
        super(properties.getDocumentPart(new XMLDataPathElement(CFG_PROCESS_OPERATOR)));

        XMLData processOperatorProperties = properties.getDocumentPart(
                new XMLDataPathElement(CFG_PROCESS_OPERATOR));
        if(processOperatorProperties != null) {
            processInfoInterval_ = processOperatorProperties.getAttributeIntValue(
                    "processInfoPostingInterval", -1);
            handshakeWithAppAdmin_ = processOperatorProperties.getAttributeBooleanValue(
                    CFG_HANDSHAKE_WITH_APPADMIN, false);
        }
    }

    public int getProcessInfoInterval() {
        return processInfoInterval_;
    }

    public boolean isPerformingHandshakingWithAppAdmin() {
        return handshakeWithAppAdmin_;
    }

    @Override
    public String toString() {
        return "[ super: " + super.toString() + " processInfoInterval_: " + processInfoInterval_ +
                " ]";
    }

    private int processInfoInterval_ = -1;
    private boolean handshakeWithAppAdmin_;

    public static final String CFG_HANDSHAKE_WITH_APPADMIN = "handshakeWithAppAdmin";
    public static final String CFG_PROCESS_OPERATOR = "ProcessOperator";
}
