/*
 * Runs one export template. It checks the caller's parameters against the template, fills in
 * defaults, resolves the report references written in the template from those parameters, and
 * creates any referenced report that is not already found. The created reports reach Jasper
 * Reports through an environment object under a fixed parameter key. The compiled report is then
 * filled, exported to PDF or RTF according to the output name's extension, and saved to that
 * resource. The reports created here are removed afterwards whether the export succeeds or not,
 * and runs sharing one descriptor are serialized by locking on it.
 */
package com.zalrizo.report.export.jasperreports;

import com.zalrizo.report.IRPTReport;
import com.zalrizo.report.IRPTReportManager;
import com.zalrizo.report.IRPTReportReference;
import com.zalrizo.report.RPTAccessException;
import com.zalrizo.report.RPTException;
import com.zalrizo.report.RPTIllegalListenerException;
import com.zalrizo.report.RPTReportRegistrationException;
import com.zalrizo.report.export.IRPTExportTemplateDescriptor;
import com.zalrizo.report.export.IRPTExportTemplateExecutor;
import com.zalrizo.report.export.IRPTExportTemplateParameter;
import com.zalrizo.report.export.RPTExportException;
import com.zalrizo.report.system.RPTSystem;
import com.zalrizo.report.util.RPTUtilityFunctions;
import com.zalrizo.report.util.xml.RPTXmlUtilityFunctions;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.MapValueProvider;
import com.zalrizo.util.ResourceLoader;
import com.zalrizo.util.ResourceLoaderException;
import com.zalrizo.util.text.TextFormatter;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.util.xml.XMLDataUtil;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRExporterParameter;
import net.sf.jasperreports.engine.JasperExportManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.export.JRRtfExporter;

/**
 * Class <code>RPTExportTemplateExecutor</code> implements a template executor for Jasper Reports.
 * 
 */
public class RPTExportTemplateExecutor implements IRPTExportTemplateExecutor {

	private IRPTExportTemplateDescriptor templateDescriptor_;

	/**
	 * Initializes a new instance of <code>RPTExportTemplateExecutor</code>.
	 */
	public RPTExportTemplateExecutor(IRPTExportTemplateDescriptor templateDescriptor) {
		super();
		this.templateDescriptor_ = templateDescriptor;
	}

	/**
	 * The caller's parameter map is changed in place: missing defaults and the environment entry
	 * are added to it.
	 */
	public void execute(Map parameters, final String outputResource) throws RPTExportException {
		// Locking the descriptor means two exports of the same template never overlap, even
		// through different executors.
		synchronized(this.templateDescriptor_) {
			long startTime = System.currentTimeMillis(); 
			if (templateDescriptor_ == null) {
				throw RPTExportException.createNoSuchExportTemplate(templateDescriptor_.getTemplateName());
			}
			// Holds only the reports made by this run, so the finally block removes those and
			// leaves reports that already existed alone.
			ArrayList<IRPTReport> createdReports = new ArrayList<IRPTReport>();

			try {
				RPTExportTemplateDescriptor jrTemplateDescriptor = (RPTExportTemplateDescriptor) templateDescriptor_;
				JasperReport jasperReport = jrTemplateDescriptor.getCompiledReport();
				RPTExportJasperReportEnvironment environment = null;
	
				// checking template parameters
				IRPTExportTemplateParameter[] templateParameters = templateDescriptor_.getParameters();
				for (IRPTExportTemplateParameter templateParameter : templateParameters) {
					// checking if required parameter is defined
					if (!parameters.containsKey(templateParameter.getParameterName())) {
						// A parameter absent from the map is an error unless the template gives a
						// default, in which case the default's expression text is stored as a
						// string.
						if (!templateParameter.isDefaultValue()) {
							throw RPTExportException.createParamIsUndefined(templateParameter.getParameterName());
						} else {
							parameters.put(templateParameter.getParameterName(), templateParameter.getDefaultValue().stringValue());
						}
					}
				}
	
				// replacing ampersands in parameters
				Map replacedParameters = replaceAmpersandsInParameters(parameters);
	
				// creating report references - parsing parameters
				String templateReportReferencesString = templateDescriptor_.getReportReferences();
				// References are resolved from the escaped copy, while the fill below uses the
				// original map, so the escaping affects only the reference text.
				IRPTReportReference[] reportReferences = getReportReferences(templateReportReferencesString, replacedParameters);
	
				for (IRPTReportReference reference : reportReferences) {
					// An existing report is used as it is; only a missing one is created and
					// recorded for removal.
					IRPTReport report = RPTUtilityFunctions.findReport(reference);
					if (report == null) {
						report = RPTUtilityFunctions.createReport(reference.getManagersReportIsRegisteredWith(), reference.getReportInfo(), false);
						createdReports.add(report);
						if (environment == null) {
							environment = new RPTExportJasperReportEnvironment();
						}
						environment.putReport(reference.getReportName(), report);
					}
				}
				// When every reference resolves to an existing report, the environment stays null
				// and null is passed under this key.
				parameters.put("JASPER_REPORT_ENVIRONMENT_PARAMETER", environment);
	
				JasperPrint jasperPrint = JasperFillManager.fillReport(jasperReport, parameters);
	
				// The extension check is case-sensitive: "out.pdf" gives PDF and "out.rtf" gives
				// RTF, while "out.PDF" or "out.txt" raises an illegal file extension error after
				// the report has already been filled.
				if (outputResource.endsWith(".pdf")) {
					ByteArrayOutputStream outStream = new ByteArrayOutputStream();
					JasperExportManager.exportReportToPdfStream(jasperPrint, outStream);
					ResourceLoader.save(outputResource, outStream.toByteArray());
				} else if (outputResource.endsWith(".rtf")) {
					JRRtfExporter rtfExporter = new JRRtfExporter();
					rtfExporter.setParameter(JRExporterParameter.JASPER_PRINT, jasperPrint);
					ByteArrayOutputStream outStream = new ByteArrayOutputStream();
					rtfExporter.setParameter(JRExporterParameter.OUTPUT_STREAM, outStream);
					rtfExporter.exportReport();
					ResourceLoader.save(outputResource, outStream.toByteArray());
				} else {
					throw RPTExportException.createIllegalFileExtension(outputResource);
				}
	
			} catch (RPTException e) {
				throw new RPTExportException(e);
			} catch (ResourceLoaderException e) {
				throw new RPTExportException(e);
			} catch (JRException e) {
				throw new RPTExportException(e);
			} finally {
				// removing created reports
				try {
					long endTime = System.currentTimeMillis();
					GlobalSystem.getLogFacility().debug().write("Report exporting has taken " +  (endTime - startTime) + " millis.");
					// This runs on success and failure alike; an exception while removing reports
					// replaces any exception already being thrown.
					removeReports(createdReports.toArray(new IRPTReport[createdReports.size()]));
				} catch (RPTException e) {
					throw new RPTExportException(e);
				}
			}
		}
	}

	/**
	 * Each report is detached from its source reports and then unregistered from every manager it
	 * is registered with. A manager name with no manager stops the loop with an access error,
	 * leaving later reports in place.
	 */
	private void removeReports(IRPTReport[] reports) throws RPTAccessException, RPTIllegalListenerException, RPTReportRegistrationException {
		for (IRPTReport report : reports) {
			RPTUtilityFunctions.detachReportFromSources(report, report.getRuntimeInfo().getSourceReportReferences());

			String[] managers = report.getRuntimeInfo().getManagersReportIsRegisteredWith();
			for (String managerName : managers) {
				IRPTReportManager manager = RPTSystem.getReportManager(managerName);
				if (null == manager) {
					throw RPTAccessException.createCannotAccessManager(managerName, null);
				}
				manager.unregisterReport(report.getName());
			}
		}
	}

	/**
	 * Every placeholder key in the reference text must be a parameter key, otherwise the first
	 * missing key is reported as undefined; the filled text is then parsed as XML into report
	 * references.
	 */
	private IRPTReportReference[] getReportReferences(final String stringReferences, Map parameters) throws RPTExportException, RPTException {
		TextFormatter textFormatter = new TextFormatter();
		Object[] keys = textFormatter.getKeys(stringReferences);

		Set keySet = parameters.keySet();
		for (Object key : keys) {
			if (!keySet.contains(key)) {
				throw RPTExportException.createParamIsUndefined(key.toString());
			}
		}
		String formattedReferences = textFormatter.format(stringReferences, new MapValueProvider(parameters));
		return RPTXmlUtilityFunctions.loadReportReferenceListWithSources(XMLData.valueOf(formattedReferences), false, null, true);
	}

	/*
	 * Replacing ampersands in parameters with &amp;
	 */
	private Map replaceAmpersandsInParameters(Map parameters) {
		// preparing new parameters map
		Map newParams = new HashMap();

		// getting all keys of parameters
		Set keys = parameters.keySet();

		// String values have their ampersands escaped (for example "A&B" becomes "A&amp;B"). Other
		// values are copied unchanged.
		for (Object key : keys) {
			// Copying into a new map leaves the caller's map unchanged; non-string values, null
			// included, pass through as they are.
			Object value = parameters.get(key);
			if (value instanceof String) {
				String replaced = XMLDataUtil.replaceAmpersandsWithoutRepeating((String) value);
				if (!replaced.equals(value)) {
					value = replaced;
				}
			}
			newParams.put(key, value);
		}

		return newParams;
	}
	
	private void prepareParameters(Map parameters) {
	}
}
