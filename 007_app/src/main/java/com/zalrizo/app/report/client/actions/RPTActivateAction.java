/*
 * Keyboard-priority action that looks up a report view, by the name in its spec, within the frame
 * the event came from. Only frames that implement the views provider can be searched; any other
 * frame is logged at debug level. When no view is found, for either reason, an error dialog naming
 * the view is shown.
 */
package com.zalrizo.app.report.client.actions;

import com.zalrizo.app.report.client.IRPTViewsProvider;
import com.zalrizo.report.view.IRPTView;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.view.VFrame;
import com.zalrizo.view.action.AbstractConfiguredAction;
import com.zalrizo.view.action.ActionUtilities;
import com.zalrizo.view.action.IActionProperties;
import com.zalrizo.view.action.IPriorityKeyboardAction;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

public class RPTActivateAction extends AbstractConfiguredAction<RPTActivateActionSpec>
        implements IPriorityKeyboardAction {

    public RPTActivateAction(IActionProperties properties) {
        super(properties);
    }

    public Class<RPTActivateActionSpec> getSpecClass() {
        return RPTActivateActionSpec.class;
    }

    public void actionPerformed(ActionEvent e) {
        RPTActivateActionSpec spec = getSpec();
	    VFrame currentFrame = ActionUtilities.getSourceFrame(e);
	    IRPTView activateViewContainer = null;
	    if (currentFrame instanceof IRPTViewsProvider) {
	    	// The two true flags pass straight to the provider's lookup; a non-null result means
	    	// the view was found.
	    	activateViewContainer = ((IRPTViewsProvider) currentFrame).findViewByName(spec.getViewName(), true, true);
	    } else {
	        GlobalSystem.getLogFacility().debug().write("Window " + currentFrame.getClass().getName()
	                + " doesn't implement " + IRPTViewsProvider.class.getName());
	    }
        if (activateViewContainer == null) {
        	JOptionPane.showMessageDialog(currentFrame, "Report view with name '" + spec.getViewName() + "' is not found.", "Error", JOptionPane.ERROR_MESSAGE);
        }
    }
}
