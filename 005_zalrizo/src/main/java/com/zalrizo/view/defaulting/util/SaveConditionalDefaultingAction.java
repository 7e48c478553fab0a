package com.zalrizo.view.defaulting.util;

import com.zalrizo.security.util.SecurityUtilities;
import com.zalrizo.util.BadResourceException;
import com.zalrizo.util.Configurator;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.IValueProvider;
import com.zalrizo.util.Pair;
import com.zalrizo.util.ResourceLoader;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.defaulting.DefaulterException;
import com.zalrizo.util.defaulting.IDefaulterDataProvider;
import com.zalrizo.util.defaulting.rules.DefaulterRulesContainer;
import com.zalrizo.util.defaulting.rules.IDefaulterRulesContainer;
import com.zalrizo.util.map.ObjectToIntHashMap;
import com.zalrizo.util.map.OrderedMap;
import com.zalrizo.util.metadata.IMetaData;
import com.zalrizo.util.metadata.MetaDataRegistry;
import com.zalrizo.util.tabledata.ITableDataModel;
import com.zalrizo.util.tabledata.TableDataModel;
import com.zalrizo.util.template.TemplateUtil;
import com.zalrizo.util.template.common.SimpleXmlTemplate;
import com.zalrizo.util.template.config.CannotConvertTemplateException;
import com.zalrizo.util.text.TextFormatter;
import com.zalrizo.util.value.Value;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.ViewSystem;
import com.zalrizo.view.action.AbstractConfiguredAction;
import com.zalrizo.view.action.IActionProperties;
import com.zalrizo.view.dataedit.handler.IEditorDataSourceProvider;
import com.zalrizo.view.dataedit.handler.xml.XMLEditorHandlerRulesContainerConverter;
import com.zalrizo.view.framework.action.SequencingActionEvent;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JOptionPane;

/**
 * Action captures field values and generates set defaulting rules for them.
 * It's bounded to specified defaulting template resource(XML) and specified field names.
 * Each time then it's invoked, it updates defaulting rules template to include or update set defaulting rules for specified fields.
 * Field values are captured dynamically, at the moment of action invoking, using following rule:<br>
 * <ul>
 * <li>If defaulting template have set action for such field with constant value, then this value is captured and placed to defaulting template on next save again as is.</li>
 * <li>If defaulting template have set action for such field with dynamic placeholder value, then this field getter, specially filled up for this case,
 * is invoked and it's returned value is captured.</li>
 * <li>If defaulting template doesn't have set action for such field, then this field value is captured either as is or as '&lt;any&gt;' string.</li>
 * </ul>
 * How fields should be resolved (template and set actions) - it's up to IFieldNamesProvider which is determined by action spec.
 */
public class SaveConditionalDefaultingAction extends AbstractConfiguredAction<SaveConditionalDefaultingActionSpec> {
    /**
     * Root element name used both when writing the saved rules and when loading the template in
     * getXmlTemplate; the two must stay equal.
     */
    private static final String editorHandlerRulesElement = "EditorHandlerRules";
    /**
     * Used only for fields referenced inside a non-placeholder value template, so an empty field
     * shows as "<any>" in the formatted text instead of blank.
     */
    private static final String anyValuePlaceholder = "<any>";

    private IEditorDataSourceProvider dataSourceProvider;
    private IFieldNamesProvider fieldNamesProvider;
    private IDefaulterDataProvider defaulterDataProvider;
    /**
     * Creates SaveConditionalDefaultingAction for given action properties.
     *
     * @param properties action properties
     */
    public SaveConditionalDefaultingAction(IActionProperties properties) {
        // Uses the application-wide data source provider; the two-argument constructor lets
        // another provider be supplied.
        this(properties,ViewSystem.getAppComponentDataSourceProvider());
    }

    /**
     * Creates SaveConditionalDefaultingAction for given action properties and specified data source provider
     *
     * @param properties action properties
     * @param dataSourceProvider provider to get editor data source
     */
    public SaveConditionalDefaultingAction(IActionProperties properties,IEditorDataSourceProvider dataSourceProvider) {
        super(properties);
        this.dataSourceProvider = dataSourceProvider;
    }

    /**
     * Return the spec class which parametrizes this action class.
     *
     * @return the spec class which parametrizes this action class
     */
    @Override
    public Class<SaveConditionalDefaultingActionSpec> getSpecClass() {
        return SaveConditionalDefaultingActionSpec.class;
    }

    /**
     * Invoked when an action occurs.
     * Capture field values, on-the-fly assemby set rules to them and rewrite templateResource defaulting template , specified by spec with them.
     *
     * @param event action event produced by the event source.
     */
    @Override
    public void actionPerformed(ActionEvent event){
        // Every failure is logged and shown in an error dialog, so no exception reaches the
        // caller.
        try {
            // get actual defaulting dialog template resource(XML) from XML;
            // resource url is dynamic - it's specified in action spec
            // and may contain system variable placeholders,
            // hence final URL is obtained by formatting that (pre-)URL with TextFormatter.defaultFormat() (#getTemplateUrl() method)
            IDefaulterRulesContainer irc =  actionPerformedImpl(event);
            // Null means nothing is to be saved: the source component or its data source could not
            // be found, and the user was already told.
            if (irc!=null){
                XMLData xmlData=new XMLData();
                xmlData.setDocumentRoot(xmlData.createNewElement(editorHandlerRulesElement));
                XMLEditorHandlerRulesContainerConverter.getSharedInstance().convertToXMLData(irc, xmlData);
                // The URL is resolved again on each save, so system-variable placeholders are
                // evaluated at save time.
                TemplateUtil.saveTemplate(getTemplateUrl(),new SimpleXmlTemplate(editorHandlerRulesElement,getSpec().getTemplateResourceId(),xmlData));
            }

        } catch (Exception e) {
            // all possible errors are processed here
            GlobalSystem.getLogFacility().error().write(e);
            JOptionPane.showMessageDialog(null, e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Created once on first use and cached, so the fields metadata is read only at that moment.
     */
    protected IDefaulterDataProvider getDefaulterDataProvider(){
        if(defaulterDataProvider == null) {
            defaulterDataProvider = new DummyDefaulterDataProvider(getFieldsMetaData());
        }
        return  defaulterDataProvider;
    }

    /**
     * Null when the spec names no metadata or the registry has none under that name.
     */
    protected IFieldsMetaData getFieldsMetaData() {
        String metadataName = getSpec().getMetadataName();
        IMetaData metaData = (metadataName != null) ? MetaDataRegistry.getInstance().getMetaData(metadataName) : null;
        return (metaData != null) ? metaData.getFieldsMetaData() : null;
    }
    
    /**
     * Returns the template URL from the spec with system-variable placeholders expanded by
     * TextFormatter.defaultFormat.
     */
    private String getTemplateUrl() {
        return  TextFormatter.defaultFormat(getSpec().getTemplateResourceUrl(), new SecurityUtilities.SysVarValueFiller(""), null, false);
    }

    /**
     * Calculates and returns rules container to be saved to template  based on ActionEvent passed
     * @param event ActionEvent to obtain data source and
     * @return  <code>IDefaulterRulesContainer</code> to be saved to template if it exists or <code>null</code> otherwise
     */
    IDefaulterRulesContainer actionPerformedImpl(ActionEvent event) throws Exception{
        // get GUI component which initiated this event
        Component guiComponent = (event != null) ? (event.getSource() instanceof Component ? (Component) event.getSource() : null) : null;

        if (guiComponent != null) {
            // GUI component is a valid source of classic IValueProvider; we'll capture fields across it
            IValueProvider dataSource = dataSourceProvider.getDataSource(guiComponent);
            if (dataSource == null) {
                // GUI component cannot be instrumented, report an error
                JOptionPane.showMessageDialog(guiComponent, "Action is not applicable to given GUI component.", "Error", JOptionPane.ERROR_MESSAGE);
                // Cancelling stops the rest of the action sequence from running on a component
                // this action could not handle.
                if (event instanceof SequencingActionEvent) {
                    // this is an error because, we are in interactive mode - sequencing case
                    ((SequencingActionEvent) event).cancel();
                }
            } else {
                // Template itself may be missing, let's load template with help of existing converter only if it's there;
                // otherwise we'll use empty one
                SimpleXmlTemplate tmpl = ResourceLoader.doesResourceExist(getTemplateUrl()) ? getXmlTemplate(getTemplateUrl(), getSpec().getTemplateResourceId()) : null;
                // A missing template yields an empty rules container, so the first save creates
                // the template.
                IDefaulterRulesContainer erc = (tmpl != null) ?
                        XMLEditorHandlerRulesContainerConverter.getSharedInstance().convertFromXMLData(tmpl.getResource(), tmpl.getData()) :
                        new DefaulterRulesContainer();

                // and optionally register defaulting fields and their dynamic placeholder getters which are able to run in-memory -
                // against existing editor functionality - in batch mode alter existing defaulting dialog
                Pair res = EditConditionalDefaultingAction.rulesToTableModel(erc, getDefaulterDataProvider());
                // The first element is the rules as a table; the second is the displayed field
                // set, which is also changed further down.
                ITableDataModel tm = (ITableDataModel) res.getFirst();
                Set displayedFields = (Set)res.getSecond();
                // now we'll step-by-step change table-mode model, adding new rules, inserting them into selected row or updating existing row
                // fisrt, capture field names
                int columnCount = tm.getColumnCount();
                String[] columnNames = new String[columnCount];
                // Old column name to its index in the old model; names not present come back as
                // Integer.MIN_VALUE.
                ObjectToIntHashMap columnNamesToIndexes = new ObjectToIntHashMap();
                for (int i = 0; i < columnNames.length; i++) {
                    String columnName = tm.getColumnName(i);
                    columnNames[i] = columnName;
                    columnNamesToIndexes.put(columnName, i);
                }
                String[] fieldNames = resolveFieldNames(event);
                // second, capture target values
                OrderedMap pairs = collectFieldValues(dataSource, event);
                ObjectToIntHashMap fieldNamesToConditionIndexes = new ObjectToIntHashMap();
                // Condition fields together with set fields form the candidate columns for the
                // captured row.
                String[] mergedFieldNames = UtilityFunctions.uniteArrays(getSpec().getFieldNamesToCaptureAsCondition(), fieldNames);
                for (int i = 0; i < mergedFieldNames.length; i++) {
                    String mergedFieldName = mergedFieldNames[i];
                    fieldNamesToConditionIndexes.put(mergedFieldName, i);
                }
                tm = changeTableColumnOrderAndAddRow(tm, columnNamesToIndexes, columnNames, mergedFieldNames, pairs, displayedFields, fieldNames,getSpec().getFieldNamesToCreateClearActions());

                // Fields that get set actions in the rebuilt rules.
                Set psFields = new HashSet();
                for (int i = 0; i < fieldNames.length; i++)
                    psFields.add(fieldNames[i]);
                // Done only after the table is rebuilt, because changeTableColumnOrderAndAddRow
                // uses the old displayed set to order columns and choose match columns.
                for (int i = 0; i < fieldNames.length; i++) {
                    String fieldName = fieldNames[i];
                    if (!displayedFields.contains(fieldName))
                        displayedFields.add(fieldName);
                }
                Set clearFields = new HashSet();                             
                Collections.addAll(clearFields, getSpec().getFieldNamesToCreateClearActions());

                return EditConditionalDefaultingAction.tableModelToRules(tm, displayedFields,psFields, clearFields, getDefaulterDataProvider());
            }
        } else {
            // GUI component cannot be located by object inside the event. Something is wrong (??)
            JOptionPane.showMessageDialog(VUtilityFunctions.getEventSourceComponent(event), "Action cannot be performed because target GUI component cannot be located.", "Error", JOptionPane.ERROR_MESSAGE);
            if (event instanceof SequencingActionEvent) {
                // this is an error because, we are in interactive mode - sequencing case
                ((SequencingActionEvent) event).cancel();
            }
        }
        // Reached only when the component or its data source was missing.
        return null;
    }

    /**
     * Builds a new model whose columns are: old non-displayed columns, captured fields that are
     * not set fields, old displayed columns, then set fields. The LinkedHashSet keeps each name at
     * its first position. Example: old [A, S] with S displayed, conditions [A, B], set fields [S,
     * T] give [A, B, S, T]. The captured row replaces every old row whose condition columns hold
     * equal values, or is appended when none match.
     */
    static ITableDataModel changeTableColumnOrderAndAddRow(ITableDataModel tm, ObjectToIntHashMap<String> columnNamesToIndexes, String[] columnNames, String[] mergedFieldNames, OrderedMap<String, Object> pairs, Set<String> displayedFields, String[] fieldNames, String[] clearFieldNames) {
        // there is a difference between GUI-defined fields which filled up with defaulter and further set defaulting for them,
        // and fields value that doesn't have setting but user came back to the page so intended to clear default value;

        // the issue is that in latter case we may have <null>
        Set nullsSet = new HashSet();
        // A null value is kept only for clear-action fields, where null means the value is to be
        // cleared. Any other null field is dropped and gets no column or condition.
        for (Iterator it = pairs.keySet().iterator(); it.hasNext(); ) {
            String s = (String) it.next();            
            if (pairs.get(s) == null && UtilityFunctions.indexOfInArray(s,clearFieldNames)<0) {
                nullsSet.add(s);
            }
        }
        // remove fields with <null> return (to save the spec of such defaulting dialog not in garbage quantities,
        // makes sense to remember fields only if they have NULL and cleaning field is used)
        for (Iterator it = nullsSet.iterator(); it.hasNext(); ) {
            pairs.remove(it.next());
        }
        // The dropped names must also leave the column list, or they would appear as empty
        // condition columns.
        String[] capturedFieldNames = UtilityFunctions.excludeFromArray(mergedFieldNames, (String[]) nullsSet.toArray(new String[nullsSet.size()]));
        // 1. first we need to build the list of all columns we are about to have
        Set columns = new LinkedHashSet(columnNames.length);
        for (int i = 0; i < columnNames.length; i++) {
            String columnName = columnNames[i];
            if (!displayedFields.contains(columnName))
                columns.add(columnName);
        }
        for (int i = 0; i < capturedFieldNames.length; i++) {
            String capturedFieldName = capturedFieldNames[i];
            if (UtilityFunctions.indexOfInArray(capturedFieldName, fieldNames) < 0)
                columns.add(capturedFieldName);
        }
        for (int i = 0; i < columnNames.length; i++) {
            String columnName = columnNames[i];
            if (displayedFields.contains(columnName))
                columns.add(columnName);
        }
        Collections.addAll(columns, fieldNames);
        List columnsList = new ArrayList(columns);
        // Only columns that are neither displayed nor set fields, which are the condition columns,
        // decide whether an old row is the one to update. In the example above, only A and B are
        // compared.
        Set checkedCols = new HashSet(columns);
        checkedCols.removeAll(displayedFields);
        for(String field : fieldNames) {
            checkedCols.remove(field);
        }
        int i;
        // 2. now build the new row from captured values
        // and reorder all rows from existing table-model according to the new column list
        i = 0;
        // Columns with no captured value, such as old condition columns absent from this capture,
        // stay null in the new row.
        Object[] row = new Object[columnsList.size()];
        for (Iterator it = columnsList.iterator(); it.hasNext();) {
            String listField = (String) it.next();
            Object fieldValue = pairs.get(listField);
            row[i++] = fieldValue;
        }

        int rowCount = tm.getRowCount();
        List reorderedData = new ArrayList(rowCount + 1);
        boolean updated = false;
        for (int j = 0; j < rowCount; j++) {
            Object[] rowBuffer = new Object[columnsList.size()];
            for (int k = 0; k < rowBuffer.length; k++) {
                String columnName = (String) columnsList.get(k);                
                // Columns new to this capture, such as T in the example, have no old index and are
                // filled with null.
                int idx = columnNamesToIndexes.get(columnName);
                // Integer.MIN_VALUE means the column is absent in the existing model
                if (idx != Integer.MIN_VALUE)
                    rowBuffer[k] = tm.getValueAt(j, idx);
                else
                    rowBuffer[k] = null;
            }
            // A matching row is replaced by the captured row array itself, the same instance for
            // every match.
            if (matchesSetValues(rowBuffer, row, columnsList, checkedCols)) {
                reorderedData.add(row);
                updated = true;
            } else       
                reorderedData.add(rowBuffer);
        }
        // With no match, the captured row is appended as a new last rule.
        if (!updated)
            reorderedData.add(row);
        String[] newColumnNames = (String[]) columnsList.toArray(new String[columnsList.size()]);        
        tm = new TableDataModel(newColumnNames, reorderedData);
        return tm;
    }

    /**
     * Returns true when onlySetFields is empty, so in that case every old row counts as a match
     * and is replaced.
     */
    private static boolean matchesSetValues(Object[] rowBuffer, Object[] row, List columnsList, Set onlySetFields) {
        for (int k = 0; k < columnsList.size(); k++) {
            String fieldName = (String) columnsList.get(k);
            if (!onlySetFields.contains(fieldName))
                continue;
            if (!UtilityFunctions.eq(rowBuffer[k], row[k]))
                return false;
        }
        return true;        
    }

    /**
     * The provider class is instantiated once, on first use; with no class name the provider stays
     * null and the spec's own arrays are used.
     */
    private void initFieldNamesProvider(){
        if ( fieldNamesProvider==null){
            String fieldProviderName = getSpec().getFieldNamesToCreateSetActionsProviderClass();
            if (fieldProviderName!=null){
                fieldNamesProvider = (IFieldNamesProvider)UtilityFunctions.instantiateObject(fieldProviderName);
            }
        }
    }

    private String[] resolveFieldNames(ActionEvent e){
        initFieldNamesProvider();
        if (fieldNamesProvider!=null){
            Configurator<String,String> fieldProviderParams = getSpec().getFieldProviderParams();
            // Configured params are copied into a new map, so adding the "ActionEvent" entry
            // leaves the spec's configurator unchanged.
            Map params = new HashMap(fieldProviderParams);
            params.put("ActionEvent",e);
            return fieldNamesProvider.getFieldNames(params);
        }
        return getSpec().getFieldNamesToCreateSetActions();
    }

    private String[] resolveFieldValueTemplates(ActionEvent e){
        initFieldNamesProvider();
        if (fieldNamesProvider!=null){
            // The provider is called again here, so it must return the same names in the same
            // order as in resolveFieldNames; templates are matched to names by index.
            String[] fieldNames = resolveFieldNames(e);
            String[] fieldValueTemplates= new String[fieldNames.length];
            // With a provider, every template is the field's own placeholder, e.g. "Qty" gives
            // "$(Qty)", so each value is read straight from the data source.
            for ( int i = 0; i < fieldValueTemplates.length; ++ i)
                fieldValueTemplates[i] = toPlaceholder(fieldNames[i]);
            return fieldValueTemplates;
        }
        // Must match getFieldNamesToCreateSetActions in length and order, because entries are
        // paired by index.
        return getSpec().getFieldValueTemplatesToCreateSetActions();
    }

    private static String toPlaceholder(String name) {
        return "$(" + name + ")";
    }

    /**
     * Only an exact match counts; "$(Qty) pcs" for field Qty is formatted as a template instead.
     */
    private static boolean matchesPlaceholder(String name, String value) {
        return value.equals(toPlaceholder(name));
    }

    private OrderedMap collectFieldValues(final IValueProvider<Object, Object> handlerHelper, ActionEvent e) throws DefaulterException {
        String[] conditionns = getSpec().getFieldNamesToCaptureAsCondition();        
        String[] fieldNames = resolveFieldNames(e);
        String[] templates = resolveFieldValueTemplates(e);        
        OrderedMap pairs = new OrderedMap(fieldNames.length);
        // Condition values go first. An empty value becomes null here, so
        // changeTableColumnOrderAndAddRow drops it unless it is a clear field.
        for (int i = 0; i < conditionns.length; i++) {
            String conditionField = conditionns[i];
            Object valueOrDefault = valueOrDefault(conditionField, handlerHelper, null);
            pairs.put(conditionField, valueOrDefault);
        }
        final SecurityUtilities.SysVarValueFiller sysVarValueFiller = new SecurityUtilities.SysVarValueFiller("");
        for (int i = 0; i < fieldNames.length; i++) {
            String fieldName = fieldNames[i];
            Object value;
            // A real template is formatted: system variables are filled first, and any other key
            // is read from the data source with "<any>" for empty values.
            if (!matchesPlaceholder(fieldName, templates[i])) {
                String str = TextFormatter.getInstance().format(templates[i], new IValueProvider() {
                     @Override
                     public Object getValue(Object key) {
                         Value res = new Value(Value.typeAlphaNumeric);
                         if (sysVarValueFiller.fillValue(key, res)) {
                             return res.stringValue();
                         } else {
                             return valueOrDefault((String) key, handlerHelper, anyValuePlaceholder);
                         }
                     }
                 });
                 value = str;
            } else {
                // A plain placeholder takes the raw value as a string, or null when empty.
                value = valueOrDefault(fieldName, handlerHelper, null);                    
                value = value != null ? value.toString() : null;
            }

            pairs.put(fieldName, value);
        }
        return pairs;
    }

    /**
     * An empty String, a NaN Double or a null Value gives defaultValue. A non-null Value gives its
     * string form. Any other object, including null, is returned unchanged.
     */
    private static Object valueOrDefault(String condition, IValueProvider<Object, Object> handlerHelper, Object defaultValue) {
        Object value = handlerHelper.getValue(condition);
        // take value from map and if it is empty take default value instead
        if (value instanceof String) {
            if (((String) value).isEmpty()) {
                value = defaultValue;
            }
        } else if (value instanceof Double) {
              if (Double.isNaN((Double) value)) {
                value = defaultValue;
            }
        } else if (value instanceof Value) {
            if (((Value) value).isNull()) {
                value = defaultValue;
            } else {
                value = ((Value) value).stringValue();
            }
        }
        return value;
    }

    /**
     * Loaded with the same root element name that actionPerformed writes.
     */
    protected static SimpleXmlTemplate getXmlTemplate(String mapResource, String resourceId) throws BadResourceException, CannotConvertTemplateException {
        return (SimpleXmlTemplate) TemplateUtil.loadTemplate(mapResource, resourceId, editorHandlerRulesElement);
    }

}
