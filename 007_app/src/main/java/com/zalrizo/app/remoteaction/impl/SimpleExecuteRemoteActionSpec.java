/*
 * Immutable settings for running a remote action: which managers to call, the action name, default
 * parameters, and flags for showing a parameter dialog, asking for confirmation (with optional
 * text) and requiring a record selection. The short constructor fills in defaults. equalsTo
 * compares every setting field by field after the superclass check.
 */
package com.zalrizo.app.remoteaction.impl;

import com.zalrizo.util.Configurator;
import com.zalrizo.util.DefaultEqualComparator;
import com.zalrizo.view.action.AbstractActionSpec;
import com.zalrizo.view.action.IActionSpec;

import java.util.Arrays;

/**
 * Action to execute remote action without any new client logic.
 */
public class SimpleExecuteRemoteActionSpec extends AbstractActionSpec {

    /**
     * Public because the converter and the editor use it as the default when the setting is
     * missing or reset.
     */
    public static final boolean DEFAULT_REQUIRE_RECORDS_SELECTION = true;

    private static final boolean DEFAULT_SHOW_CONFIRMATION = false;

    private String[] remoteActionManagerNames;

    private String remoteActionName;

    private boolean showDialogOnInvocation;

    private Configurator actionParams;

    private boolean showConfirmation;

    private String confirmationText;

    private boolean requireRecordsSelection;

    public SimpleExecuteRemoteActionSpec(final String[] remoteActionManagerNames,
                    final String remoteActionName, final Configurator actionParams) {
        // Defaults: no parameter dialog, no confirmation, no custom text, and a record selection
        // required.
        this(remoteActionManagerNames, remoteActionName, actionParams, false,
                        DEFAULT_SHOW_CONFIRMATION, null, DEFAULT_REQUIRE_RECORDS_SELECTION);
    }

    public SimpleExecuteRemoteActionSpec(final String[] remoteActionManagerNames,
                    final String remoteActionName, final Configurator actionParams,
                    final boolean showDialogOnInvocation, final boolean showConfirmation,
                    final String confirmationText, final boolean requireRecordsSelection) {
        this.remoteActionManagerNames = remoteActionManagerNames;
        this.remoteActionName = remoteActionName;
        this.actionParams = actionParams;
        this.showDialogOnInvocation = showDialogOnInvocation;
        this.showConfirmation = showConfirmation;
        this.confirmationText = confirmationText;
        this.requireRecordsSelection = requireRecordsSelection;
    }
    
    /**
     * Runs the superclass check first, then casts and compares each field, returning false on the
     * first difference.
     */
    @Override
    public boolean equalsTo(IActionSpec spec) {
        if (!super.equalsTo(spec)) {
            return false;
        }
        
        SimpleExecuteRemoteActionSpec another = (SimpleExecuteRemoteActionSpec)spec;
        
        // Arrays.equals compares element by element, order included, and treats two null arrays as
        // equal.
        if (!Arrays.equals(remoteActionManagerNames, another.remoteActionManagerNames)) {
            return false;
        }
        
        // Called on this spec's own name, so this spec must have a non-null remote action name.
        if (!remoteActionName.equals(another.remoteActionName)) {
            return false;
        }
        
        if (showDialogOnInvocation != another.showDialogOnInvocation) {
            return false;
        }
        
        // Equal when both refer to the same object (both null included) or when this side is
        // non-null and equals the other. One null and one non-null are unequal.
        if (actionParams != another.actionParams) {
            if (actionParams == null || !actionParams.equals(another.actionParams)) {
                return false;
            }
        }
        
        if (showConfirmation != another.showConfirmation) {
            return false;
        }
        
        if (requireRecordsSelection != another.requireRecordsSelection) {
            return false;
        }
        
        // Uses the shared comparator because the confirmation text may be null on either side.
        if (!DefaultEqualComparator.getInstance().isEqual(confirmationText, another.confirmationText)) {
            return false;
        }
        
        return true;
    }
    
    public String[] getRemoteActionManagerNames() {
        return remoteActionManagerNames;
    }

    public String getRemoteActionName() {
        return remoteActionName;
    }

    public Configurator getActionParams() {
        return actionParams;
    }

    public boolean shouldShowDialogOnInvocation() {
        return showDialogOnInvocation;
    }

    public boolean shouldShowConfirmation() {
        return showConfirmation;
    }

    public String getConfirmationText() {
        return confirmationText;
    }
    
    public boolean shouldRequireRecordsSelection() {
        return requireRecordsSelection;
    }

}
