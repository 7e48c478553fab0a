/*
 * Holds the process-wide IOMSReportExport built from XML configuration. An OutwardAdapter section
 * makes Instance_ a client-side RMI or CORBA adapter. Otherwise each InwardAdapter section, alone
 * or inside InwardAdapterList, creates Instance_ if needed and exposes it through an inward
 * adapter kept in InwardAdapterList_. getInstance returns null until initialize has set Instance_,
 * and disconnect closes the inward adapters.
 */
package com.zalrizo.eltrader.oms.export;

import com.zalrizo.eltrader.oms.export.corba.ORBOutwardReportExportAdapter;
import com.zalrizo.eltrader.oms.export.rmi.RMIOutwardReportExportAdapter;
import com.zalrizo.rmi.RMIInwardAdapterConfigProvider;
import com.zalrizo.rmi.RMIOutwardAdapterConfigProvider;
import com.zalrizo.util.CannotConnectException;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IMiddlewareAdapter;
import com.zalrizo.util.xml.XMLData;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class OMSReportExport {

	private OMSReportExport() {
	}

	public static final IOMSReportExport getInstance() {
		return Instance_;
	}

	/**
	 * Lazily creates the list; it is reached only through createInwardAdapter, which runs inside
	 * the synchronized initialize.
	 */
	private static final List getInwardAdapterList() {
		if (InwardAdapterList_ == null) {
			InwardAdapterList_ = new ArrayList(5);
		}

		return InwardAdapterList_;
	}

	/**
	 * Does nothing once Instance_ is set; outward config wins, and InwardAdapter is checked before
	 * InwardAdapterList, so only one of the three sections is used.
	 */
	public static final synchronized void initialize(XMLData configData) {
		if (Instance_ == null) {
			XMLData adapterConfigData =
				configData.getDocumentPart("OutwardAdapter", false);

			if (adapterConfigData != null) {
				String kind =
					adapterConfigData.getAttributeStringValue(
						"kind",
						GlobalSystem.getDefaultObjectMiddleware());

				// kind falls back to the default middleware when the attribute is missing; an
				// unknown kind only logs a warning and leaves Instance_ null.
				if ("RMI".equals(kind)) {
					Instance_ =
						new RMIOutwardReportExportAdapter(
							new RMIOutwardAdapterConfigProvider(
								adapterConfigData));
					try {
						((IMiddlewareAdapter) Instance_).connect();
					} catch (CannotConnectException ex) {
						GlobalSystem
							.getLogFacility()
							.error()
							.write(
							"RMIOutward adapter has CannotConnectException");
						// Clearing Instance_ on failure lets a later initialize call try again,
						// since initialize only acts while Instance_ is null.
						Instance_ = null;
					}
				} else if (
					"CORBA".equals(kind)) {
					try {
						Instance_ =
							new ORBOutwardReportExportAdapter(adapterConfigData);
					} catch (Exception ex) {
						GlobalSystem
							.getLogFacility()
							.error()
							.write(
							"Can't create ORBOutward adapter for OMSReportExport.");
						Instance_ = null;
					}
				} else {
					GlobalSystem
						.getLogFacility()
						.warning()
						.write(
						"OMSReportExportServer does not support "
							+ kind
							+ " outward adapters");
				}
			} else {
				adapterConfigData =
					configData.getDocumentPart("InwardAdapter", false);

				if (adapterConfigData != null) {
					createInwardAdapter(adapterConfigData);
				} else {
					adapterConfigData =
						configData.getDocumentPart(
							"InwardAdapterList",
							false);

					if (adapterConfigData != null) {
						Iterator it =
							adapterConfigData.getDocumentPartsByTagName(
								"InwardAdapter");

						while (it.hasNext()) {
							createInwardAdapter((XMLData) it.next());
						}
					} else {
						GlobalSystem
							.getLogFacility()
							.warning()
							.write("No inward adapter was created.");
					}
				}
			}
		}
	}

	/**
	 * Disconnects inward adapters only; an outward Instance_ is not disconnected here, and neither
	 * the list nor Instance_ is cleared.
	 */
	public static final synchronized void disconnect(){
		if (InwardAdapterList_ != null)
		{
			for(Iterator it = InwardAdapterList_.iterator();it.hasNext();){
				IMiddlewareAdapter inwardAdapter = (IMiddlewareAdapter) it.next();
				inwardAdapter.disconnect();
			}
		}
	}

	
	/**
	 * Builds the exported object, then wraps it in an RMI or CORBA inward adapter; with several
	 * entries they share one Instance_ unless an entry names implementationClass, which replaces
	 * it for that and later entries.
	 */
	private static final void createInwardAdapter(XMLData adapterConfigData) {
		String className =
			adapterConfigData.getAttributeStringValue(
				"implementationClass",
				null);

		if (className != null) {
			try {
				Class cl = Class.forName(className);
				// The class needs a public no-argument constructor; on any failure the stack trace
				// is printed and Instance_ keeps its prior value.
				Instance_ = (IOMSReportExport) cl.getConstructor().newInstance();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		// Falls back to OMSReportExportServer when no class could be created and nothing exists
		// yet.
		if (Instance_ == null) {
			Instance_ = new OMSReportExportServer();
		}

		String kind =
			adapterConfigData.getAttributeStringValue(
				"kind",
				GlobalSystem.getDefaultObjectMiddleware());

		if ("RMI".equals(kind)) {
			try {
				com.zalrizo.eltrader.oms.export.rmi.RMIInwardReportExportAdapter adapter =
					new com.zalrizo.eltrader.oms.export.rmi.RMIInwardReportExportAdapter(
						new RMIInwardAdapterConfigProvider(adapterConfigData),
						Instance_);
				adapter.connect();
				// The adapter is recorded only after connect succeeds, so disconnect never sees
				// one that failed to connect.
				getInwardAdapterList().add(adapter);
			} catch (CannotConnectException ex) {
				GlobalSystem
					.getLogFacility()
					.error()
					.write(
					"RMIInward adapter has CannotConnectException");
			}
		} else if ("CORBA".equals(kind)) {
			try {
				com.zalrizo.eltrader.oms.export.corba.ORBInwardReportExportAdapter adapter =
					new com.zalrizo.eltrader.oms.export.corba.ORBInwardReportExportAdapter(
						adapterConfigData,
						Instance_);
				// The CORBA adapter is added without any connect call here.
				getInwardAdapterList().add(adapter);
			} catch (Exception ex) {
				GlobalSystem
					.getLogFacility()
					.error()
					.write(
					"ORBInward adapter has Exception");
			}
		} else {
			GlobalSystem
				.getLogFacility()
				.warning()
				.write(
				"OMSReportExportServer does not support "
					+ kind
					+ " inward adapters");
		}
	}

	public static IOMSReportExport Instance_ = null;
	public static List InwardAdapterList_ = null;
}
