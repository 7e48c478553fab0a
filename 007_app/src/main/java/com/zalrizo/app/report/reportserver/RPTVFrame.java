/*
 * Frame that keeps a running text log of report registrations on the domain manager. The
 * constructor sets the title to the given process name and puts a text area in a scroll pane
 * inside a panel. processEvent handles only RPTReportManagerEvent and looks the report up in the
 * default manager. It appends a line only when that report's location equals this process's
 * handle. getStorableKey builds the frame's storage key from the fixed title, the window title and
 * the inherited key.
 */
package com.zalrizo.app.report.reportserver;

import com.zalrizo.report.IRPTEventListener;
import com.zalrizo.report.IRPTReport;
import com.zalrizo.report.RPTEvent;
import com.zalrizo.report.RPTException;
import com.zalrizo.report.RPTReportManagerEvent;
import com.zalrizo.report.RPTReportManagerRegistry;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.view.VFrame;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.beans.Beans;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class RPTVFrame extends VFrame implements IRPTEventListener {

	/**
	 * auto generated serial version uid
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Fixed prefix of the key built in getStorableKey.
	 */
	private static final String frameTitle = "Report Server RPT Frame";

	JPanel jPanel1;

	BorderLayout borderLayout1;

	JScrollPane jScrollPane1;

	JTextArea jTextArea1;

	public RPTVFrame(String processName) {
		setTitle(processName);
		try {
			// A failure while building the components is only printed, and the frame is still
			// constructed.
			initComponents();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public Dimension getDefaultSize() {
		// Default size is 300 by 100.
		return new Dimension(300, 100);
	}

	public void processEvent(RPTEvent event) {
		try {
			if (event instanceof RPTReportManagerEvent) {
				RPTReportManagerEvent _report_manager_event = (RPTReportManagerEvent) event;
				IRPTReport report = ((RPTReportManagerRegistry
						.getInstance().getReportManager()).getReport(_report_manager_event
						.getReportName()));
				// A missing report, or one located in another process, adds no text.
				if (report != null && report.getRuntimeInfo().getReportLocation().equals(GlobalSystem.getProcessHandle())) {
					StringBuffer _message = new StringBuffer("\n Report \"");
					_message.append(_report_manager_event.getReportName());
					_message.append("\" has been ");
					int manager_event_type = _report_manager_event.getAction();
					// Action 0 prints "registered" and any other value prints "unregistered". For
					// example, action 1 on report X appends: Report "X" has been unregistered on
					// the domain manager.
					_message.append((manager_event_type == 0)?"registered":"unregistered");
					_message.append(" on the domain manager");
					jTextArea1.append(_message.toString());
				}
			}
		} catch (RPTException e) {
			// An RPTException is logged twice: first a fixed message, then the exception itself.
			GlobalSystem.getLogFacility().error().write("event cannot be processed");
			GlobalSystem.getLogFacility().error().write(e);
		}
	}

	protected String getStorableKey() {
		// For example, window title P gives "Report Server RPT Frame_P_" followed by the inherited
		// key.
		return frameTitle + "_" + getTitle() + "_" + super.getStorableKey();
	}

	private void initComponents() throws Exception {
		// Each component is created through Beans.instantiate with this frame's class loader.
		this.jPanel1 = (JPanel) Beans.instantiate(this.getClass().getClassLoader(), JPanel.class.getName());
		this.borderLayout1 = (BorderLayout) Beans.instantiate(this.getClass().getClassLoader(), BorderLayout.class.getName());
		this.jScrollPane1 = (JScrollPane) Beans.instantiate(this.getClass().getClassLoader(), JScrollPane.class.getName());
		this.jTextArea1 = (JTextArea) Beans.instantiate(this.getClass().getClassLoader(), JTextArea.class.getName());
		
		jPanel1.setLayout(borderLayout1);
		getContentPane().add(jPanel1, BorderLayout.CENTER);
		jPanel1.add(jScrollPane1, BorderLayout.CENTER);
		// The text area becomes the scroll pane's viewport view, so long logs scroll.
		jScrollPane1.getViewport().add(jTextArea1, null);
	}
}
