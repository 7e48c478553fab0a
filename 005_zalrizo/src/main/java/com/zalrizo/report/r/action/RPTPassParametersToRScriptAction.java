package com.zalrizo.report.r.action;

import com.zalrizo.report.view.IRPTViewComponent;
import com.zalrizo.security.util.SecurityUtilities;
import com.zalrizo.util.BadResourceException;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IEditableFieldsMetaData;
import com.zalrizo.util.IFieldMetaData;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.StringConvertUtilityFunctions;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.defaulting.DefaulterException;
import com.zalrizo.util.defaulting.rules.IEditorHandlerConfiguration;
import com.zalrizo.util.value.Value;
import com.zalrizo.util.xml.XMLBadDataException;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.view.IVValidateable;
import com.zalrizo.view.VOKCancelContainerDialog;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.action.AbstractConfiguredAction;
import com.zalrizo.view.action.IActionProperties;
import com.zalrizo.view.dataedit.handler.DefaultEditorHandler;
import com.zalrizo.view.dataedit.handler.IEditorHandlerHelper;
import com.zalrizo.view.dataedit.handler.xml.XMLEditorHandlerConfigurationConverter;
import com.zalrizo.view.settings.ComponentSettingsXMLConvertor;
import com.zalrizo.view.settings.ISettingsSaver;
import com.zalrizo.view.settings.SettingsSaver;
import com.zalrizo.view.util.DefaultFieldsMetaDataCreator;
import com.zalrizo.view.util.designer.XMLComponentDataConverter;
import com.zalrizo.view.util.designer.palette.CustomLayoutEditorConfig;
import com.zalrizo.view.util.designer.palette.VEditor;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * The action for passing parameters to R script via the dialog with parameters fields.
 */
public class RPTPassParametersToRScriptAction extends AbstractConfiguredAction<RPTPassParametersToRScriptActionSpec> {

    /**
     * The prefix of the name of the file in the user profile where the previously edited parameters will be stored.
     */
    private static final String defaultSettingsName = "RScriptParameters";

    /**
     * Constructs the action from the given configuration.
     * 
     * @param properties the configuration of the action
     */
    public RPTPassParametersToRScriptAction(IActionProperties properties) {
        super(properties);
    }

    @Override
    public Class<RPTPassParametersToRScriptActionSpec> getSpecClass() {
        return RPTPassParametersToRScriptActionSpec.class;
    }

    /**
     * Flow: build metadata, load the values saved last time, edit them, save them, then run the
     * function call. Values are saved before the script runs, so the next run and
     * RPTInitializeParametersOfRScriptAction see them even if the script fails.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        Component component = (Component)e.getSource();
        RPTPassParametersToRScriptActionSpec actionSpec = getSpec();
        IFieldsMetaData metaData = createFieldsMetaData(actionSpec.getMetadataResource());
        if (metaData != null) {
            String settingsFile = settingsFileName(component);
            Map<String, Value> previousParameters = loadParameters(settingsFile, metaData);
            Map<String, Value> parameters = editParameters(component, actionSpec.getLayoutResource(), 
                                            metaData, previousParameters, actionSpec.isDialogRequired());
            // A cancelled dialog also lands here with null. It shows nothing when the dialog is
            // required, and an error only when values were expected without one.
            if (parameters != null && !parameters.isEmpty()) {
                saveParameters(settingsFile, parameters);
                String script = buildFunctionCall(actionSpec.getFunctionName(), parameters, metaData);
                GlobalSystem.getLogFacility().debug().write(2, script);
                RPTRScriptActionUtils.executeScript(component, script);
            } else if (!actionSpec.isDialogRequired()) {
                JOptionPane.showMessageDialog(component, "Parameters are not set", "Error", JOptionPane.ERROR_MESSAGE);
            }
        } else {
            JOptionPane.showMessageDialog(component, "Could not create metadata", "Error", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Returns the path of the file where the previously edited parameters will be stored.
     * 
     * @param component the component in the view associated with this action
     * @return the path of the file for saving parameters
     */
    private String settingsFileName(Component component) {
        String result = defaultSettingsName;
        IRPTViewComponent parentViewComponent = VUtilityFunctions.getParentOfType(component, IRPTViewComponent.class);
        if (parentViewComponent != null) {
            String viewName = parentViewComponent.getOwnerView().getName();
            result += '_' + viewName;
        }
        // The action must have a "Name" property, or this throws NullPointerException.
        String actionName = getProperties().getProperty("Name").toString();
        result += '_' + actionName + ".xml";
        return result;
    }

    /**
     * Displays the specified parameters fields as the dialog, initializes the fields with previously selected values
     * and returns edited parameters to the caller. The parameters fields and their values are specified as the Map 
     * with key associated with parameter id and value associated with the field value.
     * 
     * @param component the component in the view associated with this action
     * @param parameterFields the configuration data of the dialog
     * @param metaData the meta data of all parameters in the Map
     * @param previousParameters the parameter values which will be used for initialization the fields
     * @param dialogRequired <code>true</code> if the dialog with the parameters must be displayed to the user
     * @return the edited Map of parameters fields
     */
    private Map<String, Value> editParameters(Component component, String parameterFields, IFieldsMetaData metaData, 
        Map<String, Value> previousParameters, boolean dialogRequired) {
            
        Map<String, Value> result = null;
        XMLData layoutData = new XMLData(parameterFields);
        CustomLayoutEditorConfig editorConfig = XMLComponentDataConverter.xmlToConfig(layoutData);
        DefaultEditorHandler handler = null;
        // The handler configuration is optional; without it the editor gets a null handler.
        XMLData handlerConfigurationData = layoutData.getDocumentPart("HandlerConfiguration", true);
        if (handlerConfigurationData != null) {
            try {
                IEditorHandlerConfiguration configuration = XMLEditorHandlerConfigurationConverter.getSharedInstance().convertFromXMLData(handlerConfigurationData);
                handler = new DefaultEditorHandler(configuration);
            } catch (DefaulterException e) {
                // Thrown outside the try below, so bad rules reach the caller instead of an error
                // dialog.
                throw new IllegalArgumentException("Incorrect layout rules", e); 
            }
        }
        try {
            VEditor editor = new VEditor(editorConfig, null, metaData, handler, parameterFields);
            editor.initialize();
            // Saved values go in after initialize and before editing starts, so the fields open
            // with them.
            if (previousParameters != null) {
                IEditorHandlerHelper editorHandlerHelper = editor.getEditorHandlerHelper();
                for (Map.Entry<String, Value> parameterValueEntry : previousParameters.entrySet()) {
                    editorHandlerHelper.setValue(parameterValueEntry.getKey(), parameterValueEntry.getValue());
                }
            }
            editor.invokeOnEditingStarted();
            editor.setComponentsSettings(null);
            EditorPanel editorPanel = new EditorPanel(editor, new BorderLayout());
            editorPanel.add(editor, BorderLayout.CENTER);

            Map<String, Object> parameters = null;
            if (dialogRequired) {
                VOKCancelContainerDialog dialog = VOKCancelContainerDialog.createDialog(component, getProperties().getProperty("Name").toString(), true, editorPanel);

                dialog.setResizable(true);
                if (dialog.showModal() == JOptionPane.OK_OPTION) {
                    parameters = editor.getData();
                }
                dialog.dispose();
            } else {
                // Without a dialog, the same validation decides whether the preloaded values are
                // used. Errors reject them and warnings are only shown.
                if (editorPanel.isValidData()) {
                    parameters = editor.getData();
                }
            }
            // Empty data gives null, which callers treat as no parameters.
            if (parameters != null && !parameters.isEmpty()) {
                result = convertToValues(parameters, metaData);
            }
        } catch (Exception ex) {
            GlobalSystem.getLogFacility().error().write(ex);
            JOptionPane.showMessageDialog(component, "Could not edit parameters: " + ex.getMessage(), "Error",
                    JOptionPane.ERROR_MESSAGE);
        }
        return result;
    }

    /**
     * Returns the string representation of R function call with specified parameters.
     * 
     * @param functionName the name of R function
     * @param parameters the parameter values of the function
     * @param metaData the meta data of parameters
     * @return the string representation of R function call
     */
    private static String buildFunctionCall(String functionName, Map<String, Value> parameters, IFieldsMetaData metaData) {
        StringBuilder builder = new StringBuilder();
        builder.append(functionName).append('(');
        builder.append(buildListLiteral(parameters, metaData));
        builder.append(')');
        return builder.toString();
    }

    /**
     * Returns the string representation of R list with specified parameters.
     * 
     * @param parameters the parameter values of the function
     * @param metaData the meta data of parameters
     * @return the string representation of R list
     */
    private static String buildListLiteral(Map<String, Value> parameters, IFieldsMetaData metaData) {
        StringBuilder listBuilder = new StringBuilder();
        listBuilder.append("list(");

        // HashMap order, so the order of entries in the list is not fixed. Example: a="x" and
        // b=null give list("a"="x"). If every value is null the result is "list()".
        for (Map.Entry<String, Value> parametersEntry : parameters.entrySet()) {
            String parameterId = parametersEntry.getKey();
            Value parameterValue = parametersEntry.getValue();
            if (parameterValue != null && !parameterValue.isNull()) {
                // A trailing '(' means no entry has been written yet, so no separator goes first.
                if (listBuilder.charAt(listBuilder.length() - 1) != '(') {
                    listBuilder.append(", ");
                }
                listBuilder.append('"').append(parameterId).append('"');
                listBuilder.append('=');
                IFieldMetaData fieldMetaData = metaData.getFieldMetaDataById(parameterId);
                appendValue(listBuilder, parameterValue, fieldMetaData);
            }
        }

        listBuilder.append(")");
        return listBuilder.toString();
    }

    /**
     * Appends the R representation of the specified Value object to the buffer.
     * 
     * @param valueBuffer buffer to append the R representation of the parameter
     * @param parameterValue the Value of the parameter
     * @param fieldMetaData the meta data of the parameter
     */
    private static void appendValue(StringBuilder valueBuffer, Value parameterValue, IFieldMetaData fieldMetaData) {
        // Without metadata for the id, type 3 is used and the value goes to whichever branch that
        // type matches.
        int type = fieldMetaData != null ? fieldMetaData.getType() : Value.typeAlphaNumeric;
        if (Value.isCalendarRepresentation(type)) {
            valueBuffer.append("as.POSIXct(");
            // The long value is taken as milliseconds since the epoch and turned into seconds for
            // as.POSIXct. Example: 86400000 becomes 86400000 / 1000, which is 1970-01-02 00:00
            // GMT.
            valueBuffer.append(parameterValue.longValue()).append(" / 1000");
            valueBuffer.append(", origin = \"1970-01-01\", tz = \"GMT\")");
        } else if (type == Value.typeBoolean) {
            String boolString = parameterValue.booleanValue() ? "TRUE" : "FALSE";
            valueBuffer.append(boolString);
        } else if (type == Value.typeChar) {
            valueBuffer.append('"');
            valueBuffer.append(escapeString(String.valueOf(parameterValue.charValue())));
            valueBuffer.append('"');
        } else if (Value.isTypeNumeric(type)) {
            StringConvertUtilityFunctions.appendDouble(valueBuffer, parameterValue.doubleValue());
        } else {
            valueBuffer.append('"');
            valueBuffer.append(escapeString(parameterValue.stringValue()));
            valueBuffer.append('"');
        }
    }

    /**
     * Escapes special characters in the String.
     * 
     * @param string the String for escaping
     * @return escaped String
     */
    private static String escapeString(String string) {
        // Backslashes are doubled first so the ones added for quotes are not doubled again.
        // Example: say "hi" becomes say \"hi\".
        return string.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    /**
     * Returns the R list with specified parameters.
     * 
     * @param component the component in the view associated with this action
     * @return the R list with parameters or null if parameters are not specified
     */
    String generateList(Component component) {
        String result = null;
        RPTPassParametersToRScriptActionSpec actionSpec = getSpec();
        IFieldsMetaData metaData = createFieldsMetaData(actionSpec.getMetadataResource());
        if (metaData != null) {
            String settingsFile = settingsFileName(component);
            Map<String, Value> parameters = loadParameters(settingsFile, metaData);
            if (parameters != null && !parameters.isEmpty()) {
                result = buildListLiteral(parameters, metaData);
            }
        }
        return result;
    }

    /**
     * Stores specified parameters to the user profile.
     * 
     * @param fileName the path of the file in the profile
     * @param parameters the parameters to store
     */
    private static void saveParameters(String fileName, Map<String, Value> parameters) {
        ISettingsSaver settingsSaver = new SettingsSaver();
        for (Map.Entry<String, Value> parameterEntry : parameters.entrySet()) {
            Value value = parameterEntry.getValue();
            // Null values are skipped, so a cleared field drops out of the file and is not
            // restored next time.
            if (value == null || value.isNull()) {
                continue;
            }
            String parameterId = parameterEntry.getKey();
            // Stored as plain text; convertToValues restores the type from the metadata on load.
            String storedValue = value.stringValue();
            settingsSaver.put(parameterId, storedValue);
        }
        XMLData settingsXmlData = ComponentSettingsXMLConvertor.convertToXml(settingsSaver.getRoot(), "FieldValues");
        try {
            SecurityUtilities.savePersonalResource(GlobalSystem.getUserTicket(), null, fileName, settingsXmlData.stringValue(true),
                    false);
        } catch (BadResourceException e) {
            // A failed save is only logged, so the script still runs with the edited values.
            GlobalSystem.getLogFacility().error().write(e);
        }
    }

    /**
     * Loads and returns the parameters stored in the specified file from the user profile.
     * 
     * @param fileName the path of the file in the profile
     * @param metaData the meta data of the parameters
     * @return the Map of the parameters
     */
    private static Map<String, Value> loadParameters(String fileName, IFieldsMetaData metaData) {
        Map<String, Object> parameters = null;
        String parameterString = SecurityUtilities.findResourceInUserProfile2(GlobalSystem.getUserTicket(), 
            null, fileName, false);
        // A missing file gives null, and the editor keeps its own initial values.
        if (parameterString != null) {
            parameters = ComponentSettingsXMLConvertor.convertFromXml(new XMLData(parameterString));
        }
        Map<String, Value> result = null;
        if (parameters != null && !parameters.isEmpty()) {
            result = convertToValues(parameters, metaData);
        }
        return result;
    }

    /**
     * Converts the Map of parameters from (parameter id, parameter object) to (parameter id, parameter Value).
     * The objects in the parameter map could be Values of simple strings, so this function converts the values
     * to Value type.
     * 
     * @param parameters the Map of parameters which values have types Value or String
     * @param metaData the meta data of the parameters
     * @return the Map of parameters with Values
     */
    private static Map<String, Value> convertToValues(Map<String, Object> parameters, IFieldsMetaData metaData) {
        Map<String, Value> result = new HashMap<String, Value>();
        for (Map.Entry<String, Object> parametersEntry : parameters.entrySet()) {
            String id = parametersEntry.getKey();
            Object fieldValue = parametersEntry.getValue();
            // Values pass through unchanged; anything else is converted by its text and the field
            // type.
            if (fieldValue instanceof Value) {
                result.put(id, (Value)fieldValue);
            } else {
                String fieldStringValue = (fieldValue != null) ? fieldValue.toString() : null;
                // Null or empty text is dropped, not turned into a Value.
                if (!UtilityFunctions.isEmpty(fieldStringValue)) {
                    IFieldMetaData fieldMetaData = metaData.getFieldMetaDataById(id);
                    // Ids unknown to the metadata fall back to the alphanumeric type.
                    int type = (fieldMetaData != null) ? fieldMetaData.getType() : Value.typeAlphaNumeric;
                    Value value = new Value(fieldStringValue, type);
                    result.put(id, value);
                }
            }
        }
        return result;
    }

    /**
     * Returns the Meta data of parameters.
     * 
     * @param metaDataFile the path of the meta data resource file
     * @return the Meta data
     */
    static IFieldsMetaData createFieldsMetaData(String metaDataFile) {
        IEditableFieldsMetaData result = null;
        // A null path or bad metadata XML gives null; bad XML is also logged. Callers treat null
        // as a failure.
        if (metaDataFile != null) {
            try {
                result = new DefaultFieldsMetaDataCreator().createFieldsMetaData(metaDataFile);
            } catch (XMLBadDataException e) {
                GlobalSystem.getLogFacility().error().write("Could not create metadata from resource: " + metaDataFile);
                GlobalSystem.getLogFacility().error().write(e);
            }
        }
        return result;
    }

    /**
     * The panel with specific type of editor.
     */
    private static class EditorPanel extends JPanel implements IVValidateable {

        private static final long serialVersionUID = -5247644437691875958L;

        /**
         * The editor for parameters.
         */
        private final VEditor aEditor;

        /**
         * Constructs the panel with the specified editor and layout.
         * 
         * @param editor the editor for parameters
         * @param layout the layout of the components in the panel
         */
        public EditorPanel(VEditor editor, LayoutManager layout) {
            super(layout);
            this.aEditor = editor;
        }
        
        @Override
        public boolean isValidData() {
            StringBuilder errors = new StringBuilder();
            StringBuilder warnings = new StringBuilder();
            this.aEditor.invokeOnEditingFinished(errors, warnings);
            boolean result = true;
            if (errors.length() > 0) {
                JOptionPane.showMessageDialog(this, errors.toString(), "Error", JOptionPane.ERROR_MESSAGE);
                result = false;
            } else if (warnings.length() > 0) {
                JOptionPane.showMessageDialog(this, warnings.toString(), "Warning", JOptionPane.WARNING_MESSAGE);
            }
            return result;
        }
    }
}
