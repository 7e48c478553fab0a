package com.zalrizo.report.view.util.basetree;

import com.zalrizo.view.alert.Alert;
import com.zalrizo.view.alert.IAlertSpec;
import com.zalrizo.view.alert.IAlertUserReactionProcessor;

/**
 * This class serves to represent alert in the report in the jTree form.
 * 
 *
 */
public class RPTTreeAlert extends Alert {
    /** Path of the alerted node in the tree. */
    private String[] nodePath;
    /** Identifier of the alerted node. */
    private Object nodeIdentifier;

    /**
     * Creates new alert.
     *
     * @param nodePath        path of the node that caused the alert in the report tree.
     * @param nodeIdentifier  identifier of the node that caused the alert.
     *
     * @see Alert
     */
    public RPTTreeAlert(String description, IAlertSpec spec,
                        IAlertUserReactionProcessor processor,
                        String[] nodePath, Object nodeIdentifier) {
        // The path array is stored as given, not copied.
        super(description, spec, processor);
        this.nodePath = nodePath;
        this.nodeIdentifier = nodeIdentifier;
    }

    /**
     * Returns path of the node that caused the alert in the report tree.
     *
     * @return path of the node that caused the alert in the report tree.
     */
    public String[] getNodePath() {
        // Returns the stored array itself, so changes made to it show in this alert.
        return nodePath;
    }

    /**
     * Returns an identifier of the node that caused the alert in the report tree.
     *
     * @return an identifier of the node that caused the alert in the report tree.
     */
    public Object getNodeIdentifier() {
        // May be null if the alert was created with a null identifier.
        return nodeIdentifier;
    }
}
