/*
 * A table view specification that adds a view name, a metadata identifier, field ids, source and
 * unavailable report references and editable field ids to the inherited table layout. Constructors
 * build it from the registry's default table metadata, from explicit field ids, from a prebuilt
 * table info or its parts, or by copying another spec. checkStructure checks the name, fields and
 * column order against the field ids the metadata knows and throws on the first unknown one.
 * createValidSpec repairs the same faults in an editable copy and lists each repair as a problem.
 */
package com.zalrizo.report.table.view;

import com.zalrizo.report.IRPTElementSpec;
import com.zalrizo.report.IRPTReportReference;
import com.zalrizo.report.IRPTStateQuery;
import com.zalrizo.report.RPTSpecCorrectionProblem;
import com.zalrizo.report.buffered.record.RPTBufferedRecordsEvent;
import com.zalrizo.report.table.IRPTTableMetaData;
import com.zalrizo.report.table.RPTTableEvent;
import com.zalrizo.report.table.edit.view.RPTTableViewSpecEditable;
import com.zalrizo.report.util.RPTUtilityFunctions;
import com.zalrizo.report.util.correction.RPTSpecCorrectionProblemContainer;
import com.zalrizo.report.view.IRPTViewSpec;
import com.zalrizo.report.view.IRPTViewSpecCorrectable;
import com.zalrizo.report.view.IRPTViewSpecCorrectionResult;
import com.zalrizo.report.view.RPTViewSpecCorrectionException;
import com.zalrizo.report.view.RPTViewSpecCorrectionResult;
import com.zalrizo.report.view.RPTViewStructureException;
import com.zalrizo.report.view.util.IRPTCompositeFilterInfo;
import com.zalrizo.report.view.util.IRPTMenuConfigProvider;
import com.zalrizo.report.view.util.renderers.RPTRendererSettingsKeyAssociator;
import com.zalrizo.report.view.util.table.IRPTColumnInfo;
import com.zalrizo.report.view.util.table.IRPTColumnSortingOrderInfo;
import com.zalrizo.report.view.util.table.IRPTGeneralTableInfo;
import com.zalrizo.report.view.util.table.IRPTSummaryInfo;
import com.zalrizo.report.view.util.table.IRPTTableEditingInfo;
import com.zalrizo.report.view.util.table.IRPTTableFreezingInfo;
import com.zalrizo.report.view.util.table.IRPTTableInfo;
import com.zalrizo.report.view.util.table.RPTColumnInfo;
import com.zalrizo.report.view.util.table.RPTRegularSummaryInfo;
import com.zalrizo.report.view.util.table.RPTTableInfo;
import com.zalrizo.util.EmptyArrays;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.metadata.MetaDataRegistry;
import com.zalrizo.view.record.tablesummary.metadata.ISummaryMetaDataTable;
import com.zalrizo.view.record.tablesummary.spreadsheet.SummaryLocation;
import com.zalrizo.view.record.tablesummary.spreadsheet.SummaryMode;
import com.zalrizo.view.renderer.DefaultSchema;
import com.zalrizo.view.renderer.RendererSchema;

public class RPTTableViewSpec extends RPTTableInfo implements IRPTViewSpec, IRPTViewSpecCorrectable {
    /**
     * The event classes this view can consume; canHaveSource passes them on, so a source qualifies
     * if it sends at least one of the two classes.
     */
    public static final Class[] PROCESSABLE_EVENT_CLASSES = {RPTTableEvent.class, RPTBufferedRecordsEvent.class};

    protected boolean liveUpdateEditableFields_;
    private static final boolean LIVE_UPDATE_EDITABLE_FIELDS_DEFAULT = false;

    protected String viewName_;
    protected Object metaDataIdentifier_;
    protected Object[] fieldIds_;
    protected IRPTReportReference[] reportReferences_;
    protected IRPTReportReference[] unavailableReportReferences_;
    /**
     * Null means no editable list was given; checkStructure may replace this array with the subset
     * of ids known to the metadata.
     */
    protected Object[] editableFieldIds_ = null;
    protected IRPTMenuConfigProvider menuConfigProvider_;

    /**
     * Layout and metadata identifier come from the registry's default table metadata; view name,
     * field ids and references stay null, so checkStructure rejects this spec while viewName_ is
     * null.
     */
    public RPTTableViewSpec() {
        super(((IRPTTableMetaData)(MetaDataRegistry.getInstance().getDefaultMetaData(IRPTTableMetaData.class))).getFieldsMetaData());
        liveUpdateEditableFields_ = LIVE_UPDATE_EDITABLE_FIELDS_DEFAULT;
        metaDataIdentifier_ = MetaDataRegistry.getInstance().getDefaultMetaData(IRPTTableMetaData.class).getIdentifier();
    }

    /**
     * metaDataIdentifier_ is assigned before the renderer schema is built because
     * getRendererSettingsKey reads it; in the other order the key would fall back to the default
     * metadata identifier.
     */
    public RPTTableViewSpec(Object metaDataIdentifier, Object[] fieldIds) {
        super(((IRPTTableMetaData)(MetaDataRegistry.getInstance().getDefaultMetaData(IRPTTableMetaData.class))).getFieldsMetaData());
        liveUpdateEditableFields_ = LIVE_UPDATE_EDITABLE_FIELDS_DEFAULT;
        metaDataIdentifier_ = metaDataIdentifier;
        fieldIds_ = fieldIds;
        // Column info is built from the field ids converted to strings, so the column order starts
        // out as the given ids.
        columnInfo_ = new RPTColumnInfo(UtilityFunctions.toStringArray(fieldIds), true);
        rendererSchema_ = new DefaultSchema(getRendererSettingsKey());
    }

    public RPTTableViewSpec(IRPTReportReference[] reportReferences, IRPTReportReference[] unavailableReportReferences) {
        // Delegating to the no-argument constructor means metadata and layout come from the
        // registry default; only the two reference arrays are added.
        this();
        reportReferences_ = reportReferences;
        unavailableReportReferences_ = unavailableReportReferences;
    }

    public RPTTableViewSpec(String viewName, IRPTTableInfo tableInfo, Object metaDataIdentifier, IRPTReportReference[] reportReferences) {
        // Layout is copied from tableInfo while fieldIds_ stays null, so checkStructure and
        // createValidSpec only check the column order and editable ids for this spec.
        super(tableInfo);
        liveUpdateEditableFields_ = LIVE_UPDATE_EDITABLE_FIELDS_DEFAULT;
        viewName_ = viewName;
        metaDataIdentifier_ = metaDataIdentifier;
        reportReferences_ = reportReferences;
    }

    public RPTTableViewSpec(String viewName, Object[] fieldIds, IRPTTableInfo tableInfo, Object metaDataIdentifier, IRPTReportReference[] reportReferences, Object[] editableFields, boolean liveUpdateEditableFields) {
        super(tableInfo);
        fieldIds_ = fieldIds;
        viewName_ = viewName;
        metaDataIdentifier_ = metaDataIdentifier;
        reportReferences_ = reportReferences;
        // The editable ids are cloned, so later changes to the caller's array do not reach this
        // spec; the field ids array is stored as given.
        editableFieldIds_ = (editableFields != null) ? (Object[]) editableFields.clone() : null;
        liveUpdateEditableFields_ = liveUpdateEditableFields;
    }

    public RPTTableViewSpec(String viewName, Object[] fieldIds, IRPTGeneralTableInfo generalInfo, IRPTTableFreezingInfo freezingInfo, IRPTTableEditingInfo editingInfo, IRPTColumnSortingOrderInfo sorting, IRPTColumnInfo columnInfo, IRPTCompositeFilterInfo rowFilter, IRPTSummaryInfo summaryInfo, RendererSchema rendererSchema, Object metaDataIdentifier, IRPTReportReference[] reportReferences, Object[] editableFields, boolean liveUpdateEditableFields) {
        super(generalInfo, freezingInfo, editingInfo, sorting, columnInfo, rowFilter, rendererSchema, summaryInfo);
        viewName_ = viewName;
        fieldIds_ = fieldIds;
        metaDataIdentifier_ = metaDataIdentifier;
        reportReferences_ = reportReferences;
        editableFieldIds_ = (editableFields != null) ? (Object[]) editableFields.clone() : null;
        liveUpdateEditableFields_ = liveUpdateEditableFields;
    }

    /**
     * Field ids and both reference arrays are the same arrays as in the original, so changes to
     * their elements show in both specs; only the editable ids get their own clone.
     */
    public RPTTableViewSpec(RPTTableViewSpec original) {
        super(original);
        fieldIds_ = original.getFieldIdentifiers();
        viewName_ = original.getViewName();

        metaDataIdentifier_ = original.metaDataIdentifier_;
        reportReferences_ = original.reportReferences_;
        unavailableReportReferences_ = original.unavailableReportReferences_;
        editableFieldIds_ = (original.editableFieldIds_ != null) ? (Object[]) original.editableFieldIds_.clone() : null;
        liveUpdateEditableFields_ = original.liveUpdateEditableFields_;
    }

    public String getViewName() {
        return viewName_;
    }

    /**
     * The check is made against the source spec as seen through query.
     */
    public boolean canHaveSource(IRPTElementSpec sourceSpec, IRPTStateQuery query) {
        return RPTUtilityFunctions.sendsEventsAtLeastOfOneClass(sourceSpec, query, PROCESSABLE_EVENT_CLASSES);
    }

    public IRPTReportReference[] getSourceReportReferences() {
        return reportReferences_;
    }

    public void checkStructure() throws RPTViewStructureException {
        // Blank names fail too: after trim, "  " has length 0 and counts as empty.
        if (viewName_ == null || viewName_.trim().length() == 0){
            throw RPTViewStructureException.createViewNameIsEmpty();
        }
        // With no identifier set, fields are checked against the registry's default table
        // metadata.
        IRPTTableMetaData metaData = metaDataIdentifier_ != null ?
                (IRPTTableMetaData) MetaDataRegistry.getInstance().getMetaData(metaDataIdentifier_)
                :(IRPTTableMetaData)MetaDataRegistry.getInstance().getDefaultMetaData(IRPTTableMetaData.class);
        Object[] availableFieldIds = metaData.getFieldsMetaData().getAllFieldIds();
        // An empty or absent field list skips this check; if any ids are unknown only the first is
        // reported, e.g. fields {A, X} against available {A, B} throws for X.
        if (fieldIds_ != null && fieldIds_.length > 0) {
            Object[] wrongFields = UtilityFunctions.excludeFromArray(fieldIds_, availableFieldIds);
            if (wrongFields.length > 0)
                throw RPTViewStructureException.createFieldNotFound(wrongFields[0]);
        }
        // The column order is checked whether or not field ids are set, so a spec built from a
        // table info alone is still validated here.
        Object[] wrongFields = UtilityFunctions.excludeFromArray(getColumnOrder().getColumnOrder(), availableFieldIds);
        if (wrongFields.length > 0)
            throw RPTViewStructureException.createFieldNotFound(wrongFields[0]);

        // Unknown editable fields are silently dropped rather than reported
        if (editableFieldIds_ != null && editableFieldIds_.length > 0) {
            // This is the one part of checkStructure that changes state: editable ids {A, X}
            // against available {A, B} leave {A} in editableFieldIds_, and no exception is thrown.
            wrongFields = UtilityFunctions.excludeFromArray(editableFieldIds_, availableFieldIds);
            if (wrongFields.length > 0) {
                editableFieldIds_ = UtilityFunctions.findIntersectionOfArrays(availableFieldIds, editableFieldIds_);
            }
        }
    }

    /**
     * The editable copy is taken before any correction, and the field ids, editable ids, column
     * order and view name fixes all go into the returned copy.
     */
    public IRPTViewSpecCorrectionResult createValidSpec() throws RPTViewSpecCorrectionException {
        RPTTableViewSpecEditable spec = new RPTTableViewSpecEditable(this);
        IRPTTableMetaData metadata = (IRPTTableMetaData) MetaDataRegistry.getInstance().getMetaData(metaDataIdentifier_);
        Object[] availableFieldIds = metadata.getFieldsMetaData().getAllFieldIds();

        RPTSpecCorrectionProblemContainer problemContainer = new RPTSpecCorrectionProblemContainer();

        // Each unknown field id becomes one problem suggesting its removal, and the copy's field
        // ids keep only the ids known to the metadata.
        if (fieldIds_ != null && fieldIds_.length > 0) {
            // For example, fields {A, X, Y} against available {A, B} set the copy's field ids to
            // the ids shared with the metadata and add two problems, one for X and one for Y.
            Object[] wrongFields = UtilityFunctions.excludeFromArray(fieldIds_, availableFieldIds);
            if (wrongFields.length > 0) {
                spec.fieldIds_ = UtilityFunctions.findIntersectionOfArrays(availableFieldIds, fieldIds_);
                for (int i = 0; i < wrongFields.length; i++) {
                    RPTViewStructureException ex = RPTViewStructureException.createFieldNotFound(wrongFields[i]);
                    problemContainer.addProblem(new RPTSpecCorrectionProblem(ex.getMessage(), "Remove field \"" + wrongFields[i] + "\" from table view structure."));
                }
            }
            
        }
        // The order is read from the copy, and it is replaced only when it holds unknown ids; each
        // unknown id then adds one problem.
        String[] columnOrder = spec.getColumnOrder().getColumnOrder();
        Object[] wrongFields = UtilityFunctions.excludeFromArray(columnOrder, availableFieldIds);
        if (wrongFields.length > 0) {
            Object[] validOrder = UtilityFunctions.findIntersectionOfArrays(availableFieldIds, columnOrder);
            spec.setColumnOrder(UtilityFunctions.toStringArray(validOrder));
        }
        // When nothing is wrong, wrongFields is empty and this loop adds nothing.
        for (int i = 0; i < wrongFields.length; i++) {
            RPTViewStructureException ex = RPTViewStructureException.createFieldNotFound(wrongFields[i]);
            problemContainer.addProblem(new RPTSpecCorrectionProblem(ex.getMessage(), "Remove field \"" + wrongFields[i] + "\" from table view."));
        }
        
        // Unknown editable fields are dropped from the copy and, unlike the other fields, add
        // no problem to the result.
        if (editableFieldIds_ != null && editableFieldIds_.length > 0) {
            // The check reads this spec's editable ids but writes the result into the copy, so
            // this spec itself keeps its original array.
            wrongFields = UtilityFunctions.excludeFromArray(editableFieldIds_, availableFieldIds);
            if (wrongFields.length > 0) {
                spec.editableFieldIds_ = UtilityFunctions.findIntersectionOfArrays(availableFieldIds, editableFieldIds_);
            }
        }

        // The test uses this spec's own name, and only the copy is renamed to "Untitled".
        if (viewName_ == null || viewName_.trim().length() == 0) {
            spec.setViewName("Untitled");
            problemContainer.addProblem(new RPTSpecCorrectionProblem("View name is empty", "Change to \"Untitled\""));
        }
        // Problems come out in the order they were added: unknown field ids, then unknown column
        // ids, then the empty name.
        return new RPTViewSpecCorrectionResult(spec, problemContainer.getAllProblems());
    }

    public Object getMetaDataIdentifier() {
        return metaDataIdentifier_;
    }

    public Object[] getFieldIdentifiers() {
        return fieldIds_;
    }

    public RPTRegularSummaryInfo getRegularSummaryInfo() {
        // The cast requires the summary info to be an RPTRegularSummaryInfo; any other type throws
        // ClassCastException.
        return (RPTRegularSummaryInfo)getSummaryInfo();
    }

    public ISummaryMetaDataTable getSummaryFieldsMetaDataTable() {
        // Null is returned while the summary metadata table is not initialized, so callers must
        // handle a missing table.
        return RPTTableSummaryMetaDataTable.isInitialized()?RPTTableSummaryMetaDataTable.getInstance():null;
    }

    public void setSourceReportReferences(IRPTReportReference[] reportReferences) {
        reportReferences_ = reportReferences;
    }

    public IRPTReportReference[] getUnavailableSourceReportReferences() {
        return unavailableReportReferences_;
    }

    public Object[] getEditableFields() {
        // Callers get a clone, so editing the returned array leaves the stored ids unchanged; null
        // is returned when no editable ids were given.
        return editableFieldIds_!=null ? (Object[]) editableFieldIds_.clone() : null;
    }

    public boolean isLiveUpdateEditableFields() {
        return liveUpdateEditableFields_;
    }

    public boolean equals(Object obj) {
        if (!(obj instanceof RPTTableViewSpec)) {
            return false;
        }
        RPTTableViewSpec viewSpec = (RPTTableViewSpec) obj;
        // Field ids and report references take no part in equality, so two specs differing only in
        // those compare equal.
        return super.equals(viewSpec)
               && UtilityFunctions.propertiesEqual(viewName_, viewSpec.viewName_)
               && UtilityFunctions.propertiesEqual(metaDataIdentifier_, viewSpec.metaDataIdentifier_)
               && UtilityFunctions.propertiesEqual(editableFieldIds_, viewSpec.editableFieldIds_)
               && (liveUpdateEditableFields_ == viewSpec.liveUpdateEditableFields_);
    }

    public String toString() {
        // getParams supplies the parameter text placed between the brackets.
        return getClass().getName() + " [" + getParams() + " ]";
    }

    protected IRPTSummaryInfo createDefaultSummaryInfo() {
        // The table instance is fetched before the initialization check and passed on regardless;
        // only the summary metadata identifier becomes null when the table is not initialized.
        ISummaryMetaDataTable summaryMetaDataTable = RPTTableSummaryMetaDataTable.getInstance();
        Object summaryFieldsMetaDataIdentifier = RPTTableSummaryMetaDataTable.isInitialized()?summaryMetaDataTable.getSummaryMetaData().getIdentifier():null;
        // The default summary sits south, uses SummaryMode.NONE and has no summary fields.
        return new RPTRegularSummaryInfo(SummaryLocation.SOUTH, SummaryMode.NONE, EmptyArrays.STRING_ARRAY, null, summaryFieldsMetaDataIdentifier, summaryMetaDataTable);
    }

    protected String getRendererSettingsKey(){
        // Falling back to the default metadata identifier means the key is defined even while
        // metaDataIdentifier_ is null; the key is looked up per this class and the identifier's
        // string form.
        Object identifier = metaDataIdentifier_ != null ? metaDataIdentifier_ : MetaDataRegistry.getInstance().getDefaultMetaData(IRPTTableMetaData.class).getIdentifier();
        return RPTRendererSettingsKeyAssociator.getInstance().getRendererSettingsKey(RPTTableViewSpec.class, identifier.toString());
    }

    public IRPTMenuConfigProvider getMenuConfigProvider() {
        // None of the constructors here assign menuConfigProvider_, so it stays null unless
        // something else sets it.
        return menuConfigProvider_;
    }
}
