/*
 * Starts the app-admin view process: the nested initializer runs the inherited app-admin setup,
 * then initializes ELTSystem and waits through ELTEngineProxy.waitForActivation. Startup
 * exceptions are printed as a stack trace and not rethrown.
 */
package com.zalrizo.eltrader.view.appadmin;

import com.zalrizo.appadmin.view.VAppAdminView;
import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.engine.ELTEngineProxy;
import com.zalrizo.util.CmdArgParser;

public class ELTVAppAdminView extends VAppAdminView {
	
	protected static class ELTAppAdminInitializer extends AppAdminInitializer {
		protected void initialize(CmdArgParser argParser) throws Exception {
			super.initialize(argParser);
			
			ELTSystem.initialize();
			ELTEngineProxy.waitForActivation();
		}
	
		protected String getDfltProcessType() {
            return "ELTAppAdminView";
        }
	}
	
	public static void main(String[] args) {
		try {
		    new ELTAppAdminInitializer().initialize(args);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
	}
}
