package com.zalrizo.report.export.jasperreports;

import com.zalrizo.report.export.IRPTExportTemplateDescriptor;
import com.zalrizo.report.export.IRPTExportTemplateExecutor;
import com.zalrizo.report.export.IRPTExportTemplateParameter;
import com.zalrizo.util.ResourceLoader;
import com.zalrizo.util.ResourceLoaderException;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRParameter;
import net.sf.jasperreports.engine.JasperCompileManager;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.util.JRProperties;

/**
 * Class <code>RPTExportTemplateDescriptor</code> implements a template for Jasper Reports.
 * 
 */
public class RPTExportTemplateDescriptor implements IRPTExportTemplateDescriptor {

	private String templateName_;
	private String templateResource_;
	private String reportReferences_;
	private JasperReport compiledReport_;
	private IRPTExportTemplateParameter[] parameters_;

	/**
	 * Constructs the new instance of <code>RPTExportTemplateDescriptor</code> class.
	 * Loads and compiles the template resource and collects its user-defined parameters.
	 * 
	 * @param templateName
	 *            - the name of the template
	 * @param templateResource
	 *            - the resource containing the template
	 * @param reportReferences
	 *            - references to the reports used in the template
	 */
	public RPTExportTemplateDescriptor(String templateName, String templateResource, String reportReferences) throws ResourceLoaderException, JRException {
		this.templateName_ = templateName;
		this.templateResource_ = templateResource;
		this.reportReferences_ = reportReferences;

		// This is a JRProperties setting, not a per-report one, so it also turns off XML
		// validation for every later compilation in this JVM.
		JRProperties.setProperty(JRProperties.COMPILER_XML_VALIDATION, false);
		// The template is compiled once, at construction. Load or compile errors propagate, and no
		// descriptor is created.
		byte[] byteResorceArray = ResourceLoader.load(templateResource_);
		ByteArrayInputStream byteInputStream = new ByteArrayInputStream(byteResorceArray);
		compiledReport_ = JasperCompileManager.compileReport(byteInputStream);

		JRParameter[] parameters = compiledReport_.getParameters();
		ArrayList<IRPTExportTemplateParameter> parametersArray = new ArrayList<IRPTExportTemplateParameter>();
		for (JRParameter parameter : parameters) {
			// System-defined Jasper parameters are skipped, so only parameters declared in the
			// template are checked, defaulted or reported as required.
			if (!parameter.isSystemDefined()) {
				parametersArray.add(new RPTExportTemplateParameter(parameter));
			}
		}
		// getParameters() never returns null; a template without user parameters gives a
		// zero-length array.
		if (parametersArray.size() > 0) {
			parameters_ = parametersArray.toArray(new IRPTExportTemplateParameter[parametersArray.size()]);
		} else {
			parameters_ = new IRPTExportTemplateParameter[0];
		}
	}

	/**
	 * Returns the list of reports' references to load and use in template.
	 * @return reference of reports
	 */
	public String getReportReferences() {
		return reportReferences_;
	}

	/**
	 * Returns the name of a template.
	 * @return the name
	 */
	public String getTemplateName() {
		return templateName_;
	}

	/**
	 * Returns the name of resource containing template.
	 * @return the name
	 */
	public String getTemplateResource() {
		return templateResource_;
	}

	/**
	 * Returns a list of parameters specified in template.
	 * @return the list of parameters
	 */
	public IRPTExportTemplateParameter[] getParameters() {
		return parameters_;
	}
	
	/**
	 * Returns a list of required parameters specified in template.
	 * @return the list of required parameters
	 */
	public String[] getRequiredParameters() {
		// Required means the template gives the parameter no default expression. The list is
		// rebuilt on every call.
		ArrayList<String> reqParameters = new ArrayList<String>();
		for (IRPTExportTemplateParameter parameter:parameters_) {
			if( !parameter.isDefaultValue()) {
				reqParameters.add(parameter.getParameterName());
			}
		}
		return reqParameters.toArray(new String[reqParameters.size()]);
	}

	public JasperReport getCompiledReport() {
		return compiledReport_;
	}

	public void setCompiledReport(JasperReport compiledReport) {
		compiledReport_ = compiledReport;
	}

	@Override
	public IRPTExportTemplateExecutor getExecutor() {
		// A new executor is made on each call. Executors lock on this descriptor, so exports of
		// the same template run one at a time.
		return new RPTExportTemplateExecutor(this);
	}

	@Override
	public String toString() {
		String stringValue = templateName_;
		// Lists each user parameter on its own indented line, with its default when it has one.
		if (parameters_.length > 0) {
			stringValue += "\n    Parameters: ";
			for (IRPTExportTemplateParameter parameter : parameters_) {
				stringValue += "\n        " + parameter.toString();
			}
		}
		return stringValue;
	}
}
