/*
 * Opens a new window that copies the state of the frame this action was built with. It first
 * stores that frame's options, then marks the event's source frame busy and runs the frame
 * creation through executeAndWaitEDT. Creation makes a frame of the same type, gives its spec a
 * new alias from RPTFrameRegistry, shows it and registers it. An InfraException is logged and
 * reported in an error dialog, and the source frame is set back to ready afterwards.
 */
package com.zalrizo.app.report.client;

import com.zalrizo.util.InfraException;
import com.zalrizo.view.VFrame;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.ViewSystem;
import com.zalrizo.view.action.AbstractAction;
import com.zalrizo.view.action.ActionUtilities;
import com.zalrizo.view.action.IActionProperties;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

/**
 * Retrieve the frame spec from the given frame and use it to spawn a new window.
 */
public class RPTCreateNewFrameFromCurrentAction extends AbstractAction {

    /**
     * Shared text for the source frame's wait status and the executeAndWaitEDT call.
     */
    public static final String STATUS_LOADING = "Loading...";

    private RPTVStorableFrame storableFrame;

    public RPTCreateNewFrameFromCurrentAction(IActionProperties actionProperties, RPTVStorableFrame storableFrame) {
        super(actionProperties);
        this.storableFrame = storableFrame;
    }

    @Override
    public void actionPerformed(final ActionEvent event) {
        // Before we do this, save the options.
        storableFrame.storeAllOptions();

        // The event may have no source frame, so each status change below is guarded by a null
        // check.
        final VFrame sourceFrame = ActionUtilities.getSourceFrame(event);
        if (sourceFrame != null) {
            sourceFrame.setWaitStatus(STATUS_LOADING, true);
        }

        VUtilityFunctions.executeAndWaitEDT(sourceFrame, new Runnable() {
            @Override
            public void run() {
                try {
                    RPTFrameRegistry fm = RPTFrameRegistry.getInstance();
                    RPTVStorableFrame createdFrame = (RPTVStorableFrame) RPTPersistableFrameFactory.getInstance()
                            .createFrame(storableFrame.getFrameType());
                    RPTPersistableFrameSpec frameSpec = storableFrame.getFrameSpec();
                    // The alias is set on the spec before it goes to the created frame, so its
                    // title can differ from the source frame's.
                    frameSpec.setFrameAlias(fm.generateNewFrameAlias(frameSpec));
                    createdFrame.setFrameSpec(frameSpec);
                    createdFrame.updateTitle();
                    createdFrame.setVisible(true);
                    // Registration comes last, so a frame whose creation throws is never added to
                    // the registry.
                    fm.addFrame(createdFrame);
                } catch (InfraException e) {
                    ViewSystem.getLogFacility().error().write(
                            "Could not create frame of type '" + storableFrame.getDisplayableFrameType() + "' ", e);
                    JOptionPane.showMessageDialog(storableFrame, e.getMessage(), "Error creating window",
                            JOptionPane.ERROR_MESSAGE);
                }
            }
        }, STATUS_LOADING);
        // Runs once the wait returns, including after a caught InfraException.
        if (sourceFrame != null) {
            sourceFrame.setReadyStatus();
        }
    }
}
