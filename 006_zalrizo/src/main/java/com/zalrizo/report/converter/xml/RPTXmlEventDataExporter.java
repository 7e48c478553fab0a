/*
 * Lazily created single exporter that turns report events into XML text. Tree events go to a
 * registered tree exporter, and the default exporter writes an XML comment naming the event's
 * class.
 */
package com.zalrizo.report.converter.xml;

import com.zalrizo.report.RPTEvent;
import com.zalrizo.report.converter.IRPTEventDataExporter;
import com.zalrizo.report.converter.RPTCompoundEventDataExporter;
import com.zalrizo.report.converter.xml.tree.RPTXmlTreeEventDataExporter;
import com.zalrizo.report.tree.event.RPTTreeEvent;

import java.io.IOException;
import java.io.Writer;

public class RPTXmlEventDataExporter extends RPTCompoundEventDataExporter {
	private static RPTXmlEventDataExporter Instance_;
	/**
	 * Volatile so that a thread seeing true in getInstance also sees the fully registered
	 * Instance_.
	 */
	private static volatile boolean IsInitialized_;
	
	private RPTXmlEventDataExporter() {};
	
	private static void initialize() {
		if (IsInitialized_) {
			// Reaching this means initialize ran twice, which the locked second check in
			// getInstance rules out.
			throw new IllegalStateException("Already initialized.");
		}
		Instance_ = new RPTXmlEventDataExporter();
		Instance_.registerEventExporter(RPTTreeEvent.class, new RPTXmlTreeEventDataExporter());
		// Set only after registration, so no caller gets an instance without the tree exporter.
		IsInitialized_ = true;
	}
	
	public static RPTXmlEventDataExporter getInstance() {
		if (!IsInitialized_) {
			synchronized (RPTXmlEventDataExporter.class) {
				if (!IsInitialized_) {
					initialize();
				}
			}
		}
		return Instance_;
	}
	
	protected IRPTEventDataExporter createDefaultExporter() {
		return new IRPTEventDataExporter() {
			public void exportEventData(RPTEvent evt, Writer out) throws IOException {
				// For example, an unhandled event of class a.B writes <!--Exporter for a.B isn't
				// registered-->.
				out.write("<!--Exporter for " + evt.getClass().getName() + " isn't registered-->");
			}  
		};
	}
}
