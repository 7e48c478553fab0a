/*
 * Runs an engine-specific variant of the app-admin view. Its initializer hands an
 * ELTVEngineAppAdminView instance to VAppAdminView.initialize before the inherited setup runs.
 * That view's frame gets its own storable key and an About action that shows the splash screen as
 * an about panel. Startup exceptions are printed, not rethrown.
 */
package com.zalrizo.eltrader.view.appadmin;

import com.zalrizo.appadmin.IAppAdmin;
import com.zalrizo.appadmin.view.VAppAdminFrame;
import com.zalrizo.appadmin.view.VAppAdminView;
import com.zalrizo.view.IActionDataProvider;
import com.zalrizo.view.VAbstractActionPerformer;
import com.zalrizo.view.framework.VSplashScreen;

import java.awt.event.ActionEvent;

import javax.swing.AbstractButton;

public class ELTVEngineAppAdminView extends ELTVAppAdminView {

    protected static class ELTVEngineAppAdminInitializer extends ELTAppAdminInitializer {
        protected VAppAdminView initializeInstance() {
            VAppAdminView engineAppAdminView = new ELTVEngineAppAdminView();
            
            // The subclass instance goes to VAppAdminView.initialize first; the value returned is
            // whatever super.initializeInstance yields, not this local instance.
            VAppAdminView.initialize(engineAppAdminView);
            return super.initializeInstance();
        }
    }

    public static class ELTVAppAdminFrameAboutActionPerformer extends VAppAdminFrame.VAppAdminFrameAboutActionPerformer {

        public ELTVAppAdminFrameAboutActionPerformer(IActionDataProvider frameProvider, AbstractButton[] buttons) {
            super(frameProvider, buttons);
        }
    
        public void aboutAction(ActionEvent e) {
            VSplashScreen.getInstance().showAsAboutPanel(getProvidedParentFrame());
        }
    }

	public static void main(String[] args) {
		try {
			new ELTVEngineAppAdminInitializer().initialize(args);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
    protected VAppAdminFrame createAppAdminFrame(IAppAdmin appAdmin) {
        return new VAppAdminFrame(appAdmin) {
            private static final long serialVersionUID = 1L;
            private static final String FRAME_KEY = "ELT Engine App Admin View Frame";

            protected String getStorableKey() {
                // Joins the fixed key, the current title and the inherited key: a title "Admin"
                // with a base key "K" gives "ELT Engine App Admin View Frame_Admin_K", so frames
                // with different titles get distinct keys.
                return FRAME_KEY + "_" + getTitle() + "_" + super.getStorableKey();
            }
    
            protected VAbstractActionPerformer createAboutActionPerformer() {
                // An empty button array is passed, so no buttons are handed to the performer.
                return new ELTVAppAdminFrameAboutActionPerformer(this.getFrameProvider(), new javax.swing.AbstractButton[] {
                });
            }
        };
    }
}
