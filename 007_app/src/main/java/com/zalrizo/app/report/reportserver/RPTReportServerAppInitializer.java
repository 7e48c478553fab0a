/*
 * Starts and watches a report server process. main only constructs the initializer; any startup
 * failure is printed to standard error. startGUI takes the registry's default report manager and
 * opens an RPTVFrame that listens to it; closing that window calls uninitialize. During login, a
 * backend listener is added for the "DomainManager" process. A down event logs a warning, and an
 * up event asks each registered proxy manager to reconnect. The two view-system hooks do nothing
 * here.
 */
package com.zalrizo.app.report.reportserver;

import com.zalrizo.app.backend.BackendEvent;
import com.zalrizo.app.backend.IBackendListener;
import com.zalrizo.app.report.RPTAbstractAppInitializer;
import com.zalrizo.report.IRPTReportManager;
import com.zalrizo.report.RPTReportManagerRegistry;
import com.zalrizo.report.distribution.RPTCannotConnectException;
import com.zalrizo.report.distribution.RPTReportManagerProxy;
import com.zalrizo.security.login.ILoginActionOutput;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.xml.XMLData;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public class RPTReportServerAppInitializer extends RPTAbstractAppInitializer {
	
	/**
	 * Compared with each backend event's process descriptor, and also used in the log messages.
	 */
	private static final String domainManagerProcess = "DomainManager"; //$NON-NLS-1$
	/**
	 * creates a new {@link RPTReportServerAppInitializer}
	 * 
	 * @param args
	 * @throws Exception
	 */
	public RPTReportServerAppInitializer(String[] args) throws Exception{
		super(args);
	}
	
	protected void initializeRPTViewSystem(XMLData xml_data, ILoginActionOutput login_output) {
	}
	
	protected void startGUI() throws Exception{
		IRPTReportManager manager = RPTReportManagerRegistry.getInstance().getReportManager();
		if(manager != null){
			RPTVFrame _vFrame = new RPTVFrame(GlobalSystem.getProcessHandle());
			// Registers the frame so that it gets this manager's events; the second argument is
			// passed as null.
			manager.addListener(_vFrame, null);
			_vFrame.addWindowListener(new WindowAdapter(){
				public void windowClosing(WindowEvent e) {
					// Closing the window is the only step here that calls uninitialize.
					uninitialize();
				}
			});
			_vFrame.setVisible(true);
		}else{
			// Without a default manager the frame is never built and startup fails with this
			// exception.
			throw new Exception("No one report manager is specified");
		}
	}
	
	protected void initializeWhileLogin(ILoginActionOutput out) throws Exception {
		super.initializeWhileLogin(out);
		// The listener is added only after the inherited login steps have finished.
		installBackendModelListener();
	}


	protected void installBackendModelListener() {
		getBackendModel().addListener(new IBackendListener() {
			public void processEvent(BackendEvent backend_event) {
				// equals is called on the constant, so a null descriptor just fails to match.
				if(RPTReportServerAppInitializer.domainManagerProcess.equals(backend_event.getProcessDescriptor())){
					if(backend_event.getReason() == BackendEvent.PROCESS_IS_DOWN){
						GlobalSystem.getLogFacility().warning().write(RPTReportServerAppInitializer.domainManagerProcess+" is down !");
					}else if(backend_event.getReason() == BackendEvent.PROCESS_IS_UP){
						GlobalSystem.getLogFacility().warning().write("Reconnecting to "+RPTReportServerAppInitializer.domainManagerProcess+"...");
						String[] _report_manager_names = RPTReportManagerRegistry.getInstance().getRegisteredManagerNames();
						IRPTReportManager _report_manager = null;
						// Goes through every registered name; managers that are not
						// RPTReportManagerProxy are skipped.
						for (int i = 0; i < _report_manager_names.length; i++) {
							_report_manager = RPTReportManagerRegistry.getInstance().getReportManager(_report_manager_names[i]);
							if(_report_manager instanceof RPTReportManagerProxy){
								try {
									((RPTReportManagerProxy)_report_manager).reconnect();
								} catch (RPTCannotConnectException e) {
									// A failed reconnect is logged, and the loop goes on to the
									// next manager.
									GlobalSystem.getLogFacility().error().write(e);
								}
							}
						}
					}
				}
			}
		});
	}
	
	protected void initializeViewSystem(int login_result_code) {
	}
	
	public static void main(String[] args) {
		try {
			new RPTReportServerAppInitializer(args);
		} catch (Exception e) {
			System.err.println("Exception on report server:" + e);
			e.printStackTrace();
		}
	}
	
}
