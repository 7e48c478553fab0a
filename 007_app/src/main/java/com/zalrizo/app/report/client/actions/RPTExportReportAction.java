/*
 * Runs a report export from a configured template. actionPerformed looks up the template
 * descriptor named in the spec, gets the final parameter map from prepareParametersMap, derives an
 * output resource name, and may ask for a file and for sorting conditions. It then runs the
 * template's executor inside executeAndWait and opens the result when the spec asks. Parameter
 * values start from the template defaults merged with the spec's values, are filled from the
 * selected report records when a required one is blank, and may be edited in a dialog whose OK
 * button is rechecked on each table change. Cancelling the file, sorting or parameters dialog ends
 * the export without running the executor.
 */
package com.zalrizo.app.report.client.actions;

import com.zalrizo.app.report.client.IRPTActionDataProvider;
import com.zalrizo.report.export.IRPTExportTemplateDescriptor;
import com.zalrizo.report.export.IRPTExportTemplateParameter;
import com.zalrizo.report.export.RPTExportTemplateDescriptorRegistry;
import com.zalrizo.report.export.view.RPTExportReportSortingPanel;
import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.report.util.RPTUtilityFunctions;
import com.zalrizo.report.view.IRPTView;
import com.zalrizo.report.view.util.record.IRPTActiveRecordProvider;
import com.zalrizo.security.permissions.FileSystemAccess;
import com.zalrizo.util.BaseFieldMetaData;
import com.zalrizo.util.BaseFieldsMetaData;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IFieldMetaData;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.IObjectChangeListener;
import com.zalrizo.util.IParametersContainer;
import com.zalrizo.util.IValueFiller;
import com.zalrizo.util.IValueProvider;
import com.zalrizo.util.Pair;
import com.zalrizo.util.ParametersContainer;
import com.zalrizo.util.ResourceLoader;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.text.TextFormatter;
import com.zalrizo.util.value.Value;
import com.zalrizo.view.IVValidateable;
import com.zalrizo.view.VFrame;
import com.zalrizo.view.VOKCancelContainerDialog;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.action.AbstractConfiguredAction;
import com.zalrizo.view.action.IActionProperties;
import com.zalrizo.view.directory.browser.VCompoundBrowser;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import org.jdesktop.jdic.desktop.Desktop;

public class RPTExportReportAction extends AbstractConfiguredAction<RPTExportReportActionSpec> {
	public RPTExportReportAction(IActionProperties properties) {
		super(properties);
	}

	/**
	 * Builds metadata keyed by parameter name for the parameters editor; a parameter without its
	 * own metadata gets a BaseFieldMetaData named after it, and a repeated name overwrites the
	 * earlier entry in the id-keyed maps.
	 */
	static IFieldsMetaData createFieldsMetaData(IRPTExportTemplateParameter[] parameters) {
		ParametersFieldsMetaData fieldsMetaData = new ParametersFieldsMetaData();
		for (IRPTExportTemplateParameter parameter : parameters) {
			IFieldMetaData fieldMetaData = parameter.getFieldMetaData();
			if (fieldMetaData == null) {
				fieldMetaData = new BaseFieldMetaData(parameter.getParameterName());
			}
			fieldsMetaData.addFieldMetaData(parameter.getParameterName(), fieldMetaData);
		}
		return fieldsMetaData;
	}

	public Class<RPTExportReportActionSpec> getSpecClass() {
		return RPTExportReportActionSpec.class;
	}

	public void actionPerformed(ActionEvent evt) {
		final RPTExportReportActionSpec spec = getSpec();
		final String template = spec.getTemplateName();
		final IRPTExportTemplateDescriptor templateDescriptor =
			 RPTExportTemplateDescriptorRegistry.getInstance().getTemplateDescriptor(template);
		final Map<String, Object> parameters = prepareParametersMap(spec, templateDescriptor);
		// Null means the parameters dialog was cancelled or selected records disagreed on a unique
		// parameter; the export stops here.
		if (parameters == null) {
			return;
		}

		String outputResourceName;
		// With a descriptor pattern, placeholders are filled from the parameters. Otherwise the
		// name is built from the template name and each non-null parameter in the map's iteration
		// order: template "Sales" with region=North and year=null gives
		// "SalesReport_region_North".
		if (templateDescriptor.getOutputResourceName() != null) {
			outputResourceName = createFormatter().format(templateDescriptor.getOutputResourceName(),
				 createValueFiller(parameters));
		} else {
			outputResourceName = template + "Report";
			for (Object key : parameters.keySet()) {
				final String paramName = key.toString();
				final Object paramValue = parameters.get(key);
				if (paramValue != null) {
					outputResourceName = outputResourceName + "_" + paramName + "_" + paramValue.toString();
				}
			}
		}
		final String outputResource;
		// The chooser is skipped only when the descriptor supplies a name and the spec does not
		// ask for a chooser; otherwise the normalized name is offered as the default, and a
		// cancelled chooser yields null.
		if(templateDescriptor.getOutputResourceName() != null && !spec.isShowFileChooser()){
			outputResource = outputResourceName;
		} else {
			outputResource = getFileName(UtilityFunctions.normalizeFileName(outputResourceName));
		}

		final Pair[] sortingConditions = templateDescriptor.getSortingConditions();
		if (sortingConditions != null && sortingConditions.length > 0) {
			RPTExportReportSortingPanel panel = new RPTExportReportSortingPanel(sortingConditions);
			VOKCancelContainerDialog dlg = new VOKCancelContainerDialog(
				 VFrame.getTopmostFrame(), "Sorting Conditions", true, panel);
			dlg.setMinimumSize(dlg.getPreferredSize());
			// Any result other than OK from showModal aborts the export.
			boolean okAction = dlg.showModal() == JOptionPane.OK_OPTION;
			dlg.dispose();
			if (!okAction) return;
			// Sorting values are added after the output name is built, so they never appear in it,
			// and putAll replaces any parameter with the same key.
			parameters.putAll(panel.getSortingParameters());
		}

		// A null resource, as after a cancelled chooser, ends the action silently.
		if (outputResource != null) {
			VUtilityFunctions.executeAndWait(VFrame.getTopmostFrame(), new Runnable() {
				public void run() {
					try {
						// Any exception from the executor or from opening the file lands in the
						// catch; the message box and the log entry are posted with invokeLater so
						// they run on the Swing event thread.
						templateDescriptor.getExecutor().execute(parameters, outputResource);
						if (spec.isOpenExported()) {
							// Reached only after execute returns normally; the resource path is
							// turned into a local file for the desktop to open.
							Desktop.open(new File(new ResourceLoader.ResourcePath(outputResource).getPath()));
						}
					} catch (final Exception ex) {
						SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								JOptionPane.showMessageDialog(VFrame.getTopmostFrame(), ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
								GlobalSystem.getLogFacility().error().write(ex);
							}
						});
					}
				}
			}, "Exporting...", false);
		}
	}

	/**
	 * Returns null unless the save dialog returns APPROVE_OPTION.
	 */
	protected String getFileName(String place) {
		String filename = null;
		// The dialog offers only PDF, XLS and CSV filters, since the accept-all filter is removed,
		// and suggests place as the resource name.
		VCompoundBrowser chooser = createFileChooser();
		chooser.setDialogTitle("Export Report to");
		chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		chooser.removeAcceptAllFilter();
		chooser.addChoosableFileFilter("*.pdf", "Adobe PDF files(*.pdf)", true);
		chooser.addChoosableFileFilter("*.xls", "Microsoft Excel files (*.xls)");
		chooser.addChoosableFileFilter("*.csv", "Text comma-separated files (*.csv)");
		chooser.setDefaultResourceName(place);
		if (chooser.showSaveDialog(VFrame.getTopmostFrame()) == VCompoundBrowser.APPROVE_OPTION) {
			filename = chooser.getSelectedResourcePath();
		}
		return filename;
	}

	/**
	 * Subclasses can override this to supply another browser; the entity type tags the browse as a
	 * report export for file-system access.
	 */
	protected VCompoundBrowser createFileChooser() {
		VCompoundBrowser result = new VCompoundBrowser(VCompoundBrowser.FILE_ONLY);
		result.setEntityType(FileSystemAccess.EntityType.exportReport);
		return result;
	}

	private TextFormatter createFormatter() {
		return new TextFormatter();
	}

	/**
	 * Placeholder keys are matched by toString; a non-null parameter is written as alphanumeric
	 * text, a missing or null one leaves the Value untouched, and true is returned in every case.
	 */
	private IValueFiller createValueFiller(final Map<String, Object> parameters) {
		return new IValueFiller() {
			public boolean fillValue(Object placeKey, Value value) {
				final Object paramValue = parameters.get(placeKey.toString());
				if (paramValue != null) {
					value.setType(Value.typeAlphaNumeric);
					value.setValue(paramValue.toString());
				}
				return true;
			}
		};
	}

	/**
	 * Returns the map the executor receives, or null when the user cancels the editor or selected
	 * records disagree on a unique parameter.
	 */
	protected Map<String, Object> prepareParametersMap(RPTExportReportActionSpec spec,
																	  IRPTExportTemplateDescriptor templateDescriptor) {
		Map<String, Object> result = null;

		//Request for parameters values if necessary
		Map<String, IRPTExportTemplateParameter> parametersMap = new HashMap<String, IRPTExportTemplateParameter>();
		for (IRPTExportTemplateParameter parameter : templateDescriptor.getParameters()) {
			parametersMap.put(parameter.getParameterName(), parameter);
		}
		// Each template parameter starts with its default value when it has one and an empty
		// string otherwise, and is then merged with the values stored in the spec.
		IParametersContainer defaultParams = createParametersContainer(templateDescriptor.getParameters());
		IParametersContainer parameters = ParametersContainer.mergeParameters(defaultParams,
			 spec.getParameters());
		IParametersContainer newParameters = null;
		// Record values are collected only when some required parameter is still blank after the
		// merge.
		String[] missedRequired = findMissingRequiredParameters(parameters, templateDescriptor);
		if (missedRequired != null) {
			List<String> diversityParamList = new LinkedList<String>();
			newParameters = collectRecordValues(parameters, parametersMap, diversityParamList);
			// Any parameter marked unique that differs across selected records aborts with one
			// error naming all of them, using "has" for one name and "have" for several.
			if (diversityParamList.size() > 0) {
				JOptionPane.showMessageDialog(VFrame.getTopmostFrame(), UtilityFunctions.listToString(
					 diversityParamList, ", ", "''")
					 + (diversityParamList.size() == 1 ? " has" : " have") +
					 " to be the same for all selected records.", "Error", JOptionPane.ERROR_MESSAGE);
				return null;
			}
		}
		// newParameters stays null when nothing was collected or no records are selected, and the
		// merged parameters are kept.
		if (newParameters != null) {
			parameters = newParameters;
		}
		// The editor opens when the spec asks for it or a required parameter is still blank;
		// Cancel turns parameters into null and so the result into null.
		if (spec.isShowParams() || (findMissingRequiredParameters(parameters, templateDescriptor) != null)) {
			parameters = editParameters(parameters, templateDescriptor);
		}
		if (parameters != null) {
			String[] paramNames = parameters.getAllParameterNames();
			result = RPTUtilityFunctions.prepareExportReportQuotedParameters(
				 templateDescriptor, createValueProvider(parameters), paramNames);
		}
		return result;
	}

	private IValueProvider<String, String> createValueProvider(final IParametersContainer paramsContainer) {
		return new IValueProvider<String, String>() {
			public String getValue(String key) {
				// Relies on every key it is asked for having a non-null value; the keys come from
				// getAllParameterNames of the same container.
				return paramsContainer.getParameterValue(key).stringValue();
			}
		};
	}

	private IParametersContainer editParameters(IParametersContainer parameters, 
			IRPTExportTemplateDescriptor templateDescriptor) {
		// Returns the edited parameters on OK and null on any other result; the dialog is disposed
		// in the finally block on both paths.
		ParametersEditor editor = new ParametersEditor(
			 createFieldsMetaData(templateDescriptor.getParameters()), templateDescriptor);
		editor.setParameters(parameters, templateDescriptor.getParameters());
		// Only values can be edited; parameters cannot be added or removed.
		editor.setParameterListChangingAllowed(false);
		VOKCancelDialog dlg = new VOKCancelDialog(VFrame.getTopmostFrame(),
			 "Export Report Parameters", true, editor);
		// Each table edit calls dataChanged(true), which rechecks isValidData and enables or
		// disables OK.
		editor.addParametersTableModelListener(new TableModelListener() {
			public void tableChanged(TableModelEvent e) {
				dlg.dataChanged(true);
			}
		});
		try {
			if (dlg.showModal() == JOptionPane.OK_OPTION) {
				return editor.getParameters();
			} else return null;
		} finally {
			dlg.dispose();
		}
	}

	/**
	 * Fills blank parameters from matching fields of the active records. This happens only when
	 * the topmost frame provides a view that exposes active records; otherwise the parameters come
	 * back unchanged.
	 */
	private IParametersContainer collectRecordValues(IParametersContainer parameters,
																	 Map<String, IRPTExportTemplateParameter> templateParameters,
																	 List<String> diversityMessages) {
		IParametersContainer result = parameters;
		VFrame frame = VFrame.getTopmostFrame();
		if (frame instanceof IRPTActionDataProvider) {
			IRPTView view = ((IRPTActionDataProvider) frame).getSelectedView();
			if (view instanceof IRPTActiveRecordProvider) {
				IRPTRecord[] records = ((IRPTActiveRecordProvider) view).getActiveRecords();
				// Null tells the caller to keep its own parameters.
				if ((records == null) || (records.length == 0)) {
					return null;
				}
				final boolean singleSelection = records.length == 1;
				boolean valueFilled = false;
				String[] parametersNames = parameters.getAllParameterNames();
				Value[] parametersValues = new Value[parametersNames.length];
				int index = 0;
				for (String paramName : parametersNames) {
					Value paramValue = parameters.getParameterValue(paramName);
					// Only blank parameters are filled; a parameter with a value keeps it, even
					// when a record field has the same name.
					if (paramValue == null || paramValue.toString().trim().length() == 0) {
						// The field index, numeric flag and type are taken from the first record
						// and applied to every selected record.
						int fieldIndex = records[0].getRecordContext().getFieldIndex(paramName);
						if (fieldIndex >= 0) {
							boolean isNumeric = records[0].getRecordContext().isFieldNumericAt(fieldIndex);
							int fieldType = records[0].getRecordContext().getFieldTypeAt(fieldIndex);
							String value;
							if (singleSelection) {
								Value currentValue = new Value(fieldType);
								currentValue.setValue(isNumeric ?
									 (Object) records[0].getNumericFieldValueAt(fieldIndex) :
									 (Object) records[0].getStringFieldValueAt(fieldIndex));
								value = currentValue.stringValue();
							} else {
								// Distinct values in first-seen order, with nulls as empty text:
								// North, South, North becomes "North, South".
								Set<String> values = new LinkedHashSet<String>();
								for (IRPTRecord record : records) {
									Value currentValue = new Value(fieldType);
									currentValue.setValue(isNumeric ? (Object) record.getNumericFieldValueAt(fieldIndex) :
										 (Object) record.getStringFieldValueAt(fieldIndex));
									values.add(currentValue.isNull() ? "" : currentValue.stringValue());
								}
								IRPTExportTemplateParameter templateParameter = templateParameters.get(paramName);
								// A parameter marked unique that gets more than one distinct value
								// is reported through diversityMessages, and its joined value is
								// still stored.
								if ((templateParameter != null) && templateParameter.shouldBeUnique()
									 && (values.size() > 1)) {
									diversityMessages.add(paramName);
								}
								value = UtilityFunctions.arrayToString(values.toArray(new String[values.size()]), ", ");
							}
							paramValue = new Value();
							paramValue.setValue(value);
							valueFilled = true;
						}
					}
					parametersValues[index++] = paramValue;
				}
				// A new container is built only if at least one value was filled; otherwise the
				// caller's container is returned as is.
				if (valueFilled) {
					result = new ParametersContainer(parametersNames, parametersValues);
				}
			}
		}
		return result;
	}

	/**
	 * Returns the required names whose value is null or blank after trimming, or null rather than
	 * an empty array when none are missing; callers test for null.
	 */
	private String[] findMissingRequiredParameters(IParametersContainer parameters,
																  IRPTExportTemplateDescriptor templateDescriptor) {
		String[] required = templateDescriptor.getRequiredParameters();
		String[] result = null;
		List<String> missingRequiredParameters = new ArrayList<String>();
		for (String name : required) {
			Value value = parameters.getParameterValue(name);
			if(value == null || value.stringValue().trim().length() == 0){
				missingRequiredParameters.add(name);
			}
		}
		if (missingRequiredParameters.size() > 0) {
			result = missingRequiredParameters.toArray(new String[missingRequiredParameters.size()]);
		}
		return result;
	}

	/**
	 * Builds one entry per template parameter in template order, using its default value or an
	 * empty-string Value.
	 */
	private IParametersContainer createParametersContainer(IRPTExportTemplateParameter[] parameters) {
		List<String> parametersNames = new ArrayList<String>();
		List<Value> parametersValues = new ArrayList<Value>();
		for (IRPTExportTemplateParameter parameter : parameters) {
			parametersNames.add(parameter.getParameterName());
			parametersValues.add(parameter.isDefaultValue() ? parameter.getDefaultValue() : Value.valueOf(""));
		}
		return new ParametersContainer(parametersNames.toArray(new String[parametersNames.size()]),
			 parametersValues.toArray(new Value[parametersValues.size()]));
	}

	/**
	 * The parameters editor reports valid data only when no required parameter is blank, using the
	 * outer action's check against the same descriptor.
	 */
	class ParametersEditor extends RPTExportTemplateParametersEditor implements IVValidateable {
		/**
		 * Generated SVUID
		 */
		private static final long serialVersionUID = 1L;

		/**
		 * The template descriptor
		 */
		IRPTExportTemplateDescriptor templateDescriptor_;

		public ParametersEditor(IFieldsMetaData fieldsMetaData,
										IRPTExportTemplateDescriptor templateDescriptor) {
			super(fieldsMetaData);
			templateDescriptor_ = templateDescriptor;
		}

		public boolean isValidData() {
			return RPTExportReportAction.this.findMissingRequiredParameters(
				 getParameters(), templateDescriptor_) == null;
		}
	}

	/**
	 * Registers each metadata object under its field id, under a generated tag, and as an
	 * id-to-tag link in the three base maps.
	 */
	private static class ParametersFieldsMetaData extends BaseFieldsMetaData {
		public void addFieldMetaData(Object fieldId, IFieldMetaData fieldMetaData) {
			int tag = generateTag(fieldMetaData);
			idMetaDataMap_.put(fieldId, fieldMetaData);
			tagMetaDataMap_.put(tag, fieldMetaData);
			idTagMap_.put(fieldId, tag);
		}
	}

   /**
    * The OK button's enabled state is set from isValidData on construction and rechecked each time
    * dataChanged(true) is called.
    */
   protected static class VOKCancelDialog extends VOKCancelContainerDialog implements IObjectChangeListener {
      private static final long serialVersionUID = 1L;
      public VOKCancelDialog(Window parent, String title, boolean modal, Component contentComp) {
         super(parent, title, modal, contentComp);
         okButton_.setEnabled(isValidData());
      }
         /**
          * A false argument leaves the OK button as it is.
          */
         public void dataChanged(boolean valid) {
            if (valid)
               okButton_.setEnabled(isValidData());
         }
      }
}
