package com.zalrizo.report.export.jasperreports;

import com.zalrizo.report.export.IRPTExportTemplateDescriptor;
import com.zalrizo.report.export.IRPTExportTemplateExecutor;
import com.zalrizo.report.export.IRPTExportTemplateParameter;
import com.zalrizo.util.ResourceLoader;
import com.zalrizo.util.ResourceLoaderException;
import com.zalrizo.util.ISizedIterator;
import com.zalrizo.util.Pair;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.xml.XMLData;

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
	private String outputResourceName_;
	private Pair<String, SortingCondition>[] sortingConditions_;

	public static final String ATTR_OUTPUT_RESOURCE_NAME = "outputResourceName";
	public static final String ELEMENT_SORTING_CONDITION = "SortingCondition";
	public static final String ATTR_REPORT_NAME = "reportName";
	public static final String ATTR_AVAILABLE_FIELDS = "availableFields";
	public static final String ATTR_DEFAULT_FIELD = "defaultField";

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

		readTemplateSettings(reportReferences);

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

	/**
	 * Reads the output resource name pattern and the sorting conditions of the ExportTemplate
	 * element: &lt;SortingCondition reportName="..." availableFields="A,B" defaultField="A"/&gt;.
	 */
	private void readTemplateSettings(String exportTemplate) {
		ArrayList<Pair<String, SortingCondition>> conditions = new ArrayList<Pair<String, SortingCondition>>();
		XMLData templateData = exportTemplate != null ? XMLData.valueOf(exportTemplate) : null;
		if (templateData != null) {
			outputResourceName_ = templateData.getAttributeStringValue(ATTR_OUTPUT_RESOURCE_NAME, null);
			ISizedIterator conditionIter = templateData.getDocumentPartsByTagName(ELEMENT_SORTING_CONDITION);
			while (conditionIter.hasNext()) {
				XMLData conditionData = (XMLData) conditionIter.next();
				final String[] fields = UtilityFunctions.getTokens(conditionData.getAttributeStringValue(ATTR_AVAILABLE_FIELDS, ""), ",", true);
				final String defaultField = conditionData.getAttributeStringValue(ATTR_DEFAULT_FIELD, null);
				conditions.add(new Pair<String, SortingCondition>(conditionData.getAttributeStringValue(ATTR_REPORT_NAME, ""),
					new SortingCondition() {
						public String[] getAvailableFields() {
							return fields.clone();
						}

						public String getDefaultFieldName() {
							return defaultField;
						}
					}));
			}
		}
		sortingConditions_ = conditions.toArray(new Pair[conditions.size()]);
	}

	public String getOutputResourceName() {
		return outputResourceName_;
	}

	public Pair<String, SortingCondition>[] getSortingConditions() {
		return sortingConditions_;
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
