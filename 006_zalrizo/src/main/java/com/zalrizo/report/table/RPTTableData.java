package com.zalrizo.report.table;

import com.zalrizo.report.fields.IRPTDataSharingCalculatable;
import com.zalrizo.report.fields.IRPTIndicesCachingField;
import com.zalrizo.report.record.IRPTRecordContext;
import com.zalrizo.report.record.RPTRecordContext;
import com.zalrizo.report.util.RPTUtilityFunctions;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.IIntIterator;
import com.zalrizo.util.IntArrayList;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.map.IntToObjectHashMap;
import com.zalrizo.util.iterator.IIntSizedIterator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.Map;

public class RPTTableData extends RPTRecordContext {
    public static final int CHANGES_STACK_PRIMARY = 0;
    public static final int CHANGES_STACK_SECONDARY = 1;

    private static final boolean DEFAULT_SOURCE_FIELD_INDICES_CACHING_ENABLED = true;

    private transient int[] tagToPosition_;
    private transient IRPTTableField[] fields_;
    private transient int[][] dependencies_;
    private transient boolean[] recordDependencies_;

    // keeps accumulated change flags across runs; only allocated when summary-dependent fields exist
    private transient boolean[] changedFieldsTotal_;
    /** Index of the first field that may need recalculation. */
    private transient int calculationStartIndex_;
    /** A {@code System.identityHashCode(source)} to {@code int[]} mapping. */
    private transient IntToObjectHashMap sourceHashToFieldIndicesMapping_;
    /** contains iterators of type {@code RPTCalculationReason.REGULAR} and {@code RPTCalculationReason.SUMMARY_UPDATED} */
    protected transient EnumMap<RPTCalculationReason, RPTUtilityFunctions.ResettableIntIterator> calculationOrderByReason_;
    private transient boolean hasSummaryDependentFields_;
    private transient boolean sourceFieldIndicesCachingEnabled_ = DEFAULT_SOURCE_FIELD_INDICES_CACHING_ENABLED;

    private transient FieldChangesStack[] fieldChangesStacks_ = new FieldChangesStack[2];
    private transient FieldChangesStack currentChangesStack_;


    public RPTTableData(RPTTableElementSpec spec) {
        IRPTTableMetaData metaData = spec.getTableMetaData();
        IFieldsMetaData fieldsMetaData = metaData.getFieldsMetaData();
        int maxTag = UtilityFunctions.getMaxTagValue(fieldsMetaData);

        tagToPosition_ = new int[maxTag + 1];
        Arrays.fill(tagToPosition_, -1); // -1 means no position

        Object[] fieldIds = spec.getCalculationFieldOrder();
        int count = fieldIds.length;
        int[] fieldTypes = new int[count];
        fields_ = new IRPTTableField[count];
        dependencies_ = new int[count][];
        recordDependencies_ = new boolean[count];
        calculationStartIndex_ = -1;
        for (int i = 0; i < count; i++) {
            Object fieldId = fieldIds[i];
            IRPTTableField field = spec.getFieldFactory().getField(fieldId);
            if (field == null) {
                throw new IllegalArgumentException("Field with identifier " + fieldId + " is not registered");
            }
            fieldTypes[i] = field.getType();
            // The first field that is not marked as never recalculated becomes the start of the
            // regular calculation order.
            if (calculationStartIndex_ == -1 && !RPTTableFieldUtil.isFieldNeverRecalculated(field, spec)) {
                calculationStartIndex_ = i;
            }
        }
        // If every field is never recalculated, the start index stays -1 and is clamped to 0 here.
        calculationStartIndex_ = Math.max(calculationStartIndex_, 0);

        // Field types must be collected in the first loop, because initialize needs all of them
        // before processField runs. processField converts dependency identifiers into indices.
        initialize(fieldIds, fieldTypes);

        for (int i = 0; i < count; i++) {
            Object fieldId = fieldIds_[i];
            IRPTTableField field = spec.getFieldFactory().getField(fieldId);
            int fieldTag = fieldsMetaData.getFieldTagById(fieldId);
            processField(spec, fieldId, field, fieldTag, i);
        }
        // setting up source field indices caching
        sourceHashToFieldIndicesMapping_ = new IntToObjectHashMap();

        // This must run after every processField call, because it reads the dependencies_ array
        // filled there.
        prepareCalculationOrders();

        // Total change tracking is allocated only here. Anything that reads changedFieldsTotal_
        // needs summary-dependent fields to exist.
        if (shouldAccumulateTotalChanges()) {
            changedFieldsTotal_ = new boolean[count];
        }
        // The primary stack is created last, because FieldChangesStack sizes its arrays from
        // getFieldCount(), which needs initialize to have run.
        setCurrentFieldChangesStack(CHANGES_STACK_PRIMARY);
    }

    protected void prepareCalculationOrders() {
        int fieldCount = getFieldCount();
        calculationOrderByReason_ = new EnumMap<RPTCalculationReason, RPTUtilityFunctions.ResettableIntIterator>(RPTCalculationReason.class);

        //summary field is evaluated after all fields summed up
        IntArrayList secondRoundCalculationOrder = new IntArrayList();

        for (int i = 0; i < fields_.length; i++) {
            if (fields_[i] instanceof IRPTTableSummaryDependentField) {
                Object[] summaryDependencies = ((IRPTTableSummaryDependentField) fields_[i]).getSummaryDependencies();
                if (summaryDependencies != null && summaryDependencies.length > 0) {
                    secondRoundCalculationOrder.add(i);
                }
            }
        }
        hasSummaryDependentFields_ = !secondRoundCalculationOrder.isEmpty();

        // before going farther it is necessary to determine actual set of summary-dependent fields for the second round:
        if (hasSummaryDependentFields_) {
            // The list grows while it is walked, because size() is read again on each pass. Fields
            // that depend on a summary-dependent field are appended and then scanned themselves,
            // so the whole chain of transitive dependents joins the second round.
            for (int i = 0; i < secondRoundCalculationOrder.size(); i++) {
                int fieldIndex = secondRoundCalculationOrder.get(i);
                for (int j = 0; j < fieldCount; j++) {
                    if (!secondRoundCalculationOrder.contains(j) && doesFieldDependOn(j, fieldIndex)) {
                        secondRoundCalculationOrder.add(j);
                    }
                }
            }
            // Fields are in calculation order, so sorting puts each field after those it depends on.
            secondRoundCalculationOrder.sort();
            // SUMMARY_UPDATED is registered only when summary-dependent fields exist. Callers must
            // not request that order otherwise.
            calculationOrderByReason_.put(RPTCalculationReason.SUMMARY_UPDATED, RPTUtilityFunctions.createResettableIntIterator(secondRoundCalculationOrder.toArray()));
        }
        IntArrayList mainCalculationOrder = new IntArrayList();
        // Fields placed in the second round are left out of the regular order, so each of them is
        // calculated only after the summaries are updated.
        for (int i = calculationStartIndex_; i < fieldCount; i++) {
            if (!secondRoundCalculationOrder.contains(i)) {
                mainCalculationOrder.add(i);
            }
        }
        calculationOrderByReason_.put(RPTCalculationReason.REGULAR, RPTUtilityFunctions.createResettableIntIterator(mainCalculationOrder.toArray()));
    }

    /**
     * Returns true when the field at fieldIndex reaches possibleDependency through its dependency
     * chain, not just directly. A null dependency list means the dependencies are unknown, so such
     * a field counts as depending on everything. A field never counts as depending on itself. The
     * recursion has no visited set, so it ends only if the dependency graph has no cycles.
     */
    private boolean doesFieldDependOn(int fieldIndex, int possibleDependency) {
        if (possibleDependency == fieldIndex) {
            return false;
        }
        int[] dependencies = dependencies_[fieldIndex];
        if (dependencies == null) {
            return true;
        }
        if (dependencies.length > 0) {
            for (int i = 0; i < dependencies.length; i++) {
                if (dependencies[i] == possibleDependency ||
                        doesFieldDependOn(dependencies[i], possibleDependency)) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean hasSummaryDependentFields() {
        return hasSummaryDependentFields_;
    }

    public void setCurrentFieldChangesStack(int type) {
        // Stacks are created lazily and kept, so switching back to a stack restores its flags.
        // type must be CHANGES_STACK_PRIMARY or CHANGES_STACK_SECONDARY.
        if (fieldChangesStacks_[type] == null) {
            currentChangesStack_ = new FieldChangesStack();
            fieldChangesStacks_[type] = currentChangesStack_;
        } else {
            currentChangesStack_ = fieldChangesStacks_[type];
        }
    }

    public int getCalculationStartIndex() {
        return calculationStartIndex_;
    }

    public IRPTTableField getFieldAt(int index) {
        return fields_[index];
    }

    public final int getFieldIndex(int fieldTag) {
        // Tags outside the table range map to -1, the same value used for tags with no field.
        return (fieldTag >= 0 && fieldTag < tagToPosition_.length) ? tagToPosition_[fieldTag] : -1;
    }

    public final boolean isFieldChanged(int fieldTag) {
        int index = getFieldIndex(fieldTag);
        return (index >= 0) ? isFieldChangedAt(index) : false;
    }

    /**
     * Checks whether a field was changed in the current changes stack (also see {@link #isFieldChangedAt(int, boolean)})
     * @param index index of a field
     * @return a flag indicating whether a field was changed
     */
    public boolean isFieldChangedAt(int index) {
        return currentChangesStack_.isFieldChangedAt(index);
    }

    /**
     * Checks whether a field was changed in the current changes stack
     * or, optionally, in the accumulated total changes.
     *
     * @param index index of a field
     * @param checkTotalChanges flag indicating whether overall change of field values should be accounted
     *                          (or only for the current record)
     * @return a flag indicating whether a field was changed
     */
    public final boolean isFieldChangedAt(int index, boolean checkTotalChanges) {
        // Passing true for checkTotalChanges reads changedFieldsTotal_. That array exists only
        // when hasSummaryDependentFields() is true, so callers should pass true only in that case.
        return isFieldChangedAt(index) || (checkTotalChanges && changedFieldsTotal_[index]);
    }


    public boolean isFieldDependsOnSourceRecordAt(int index) {
        return recordDependencies_[index];
    }

    /**
     * Sets a flag indicating that a field changed its value.
     * @param fieldTag tag of a field
     */
    public void setFieldChanged(int fieldTag) {
        int index = getFieldIndex(fieldTag);
        if (index >= 0) {
            setFieldChangedAt(index);
        }
    }

    /**
     * See {@link #setFieldChanged}, but takes in a field index, rather than field tag
     * @param index field index in this context's metadata
     */
    public void setFieldChangedAt(int index) {
        // The total is updated only on the first mark in the current stack. Repeated marks
        // therefore do no extra work.
        if (currentChangesStack_.setFieldChangedAt(index)) {
            if (changedFieldsTotal_ != null) {
                changedFieldsTotal_[index] = true;
            }
        }
    }

    /**
     * Whether the changes of the fields are also accumulated until they are cleared with
     * markAllFieldsNonChanged(true); by default only when there are summary dependent fields.
     */
    protected boolean shouldAccumulateTotalChanges() {
        return hasSummaryDependentFields();
    }

    /**
     * Whether the field changed in the current changes, or since the accumulated changes were last
     * cleared.
     */
    public boolean isFieldWithTotalChangesChangedAt(int index) {
        return isFieldChangedAt(index, changedFieldsTotal_ != null);
    }

    /**
     * Iterates over the indices of the fields changed in the current changes or since the
     * accumulated changes were last cleared; null when changes are not accumulated.
     */
    public IIntSizedIterator getTotalChangesIterator() {
        if (changedFieldsTotal_ == null) {
            return null;
        }
        IntArrayList indices = new IntArrayList();
        for (int i = 0; i < changedFieldsTotal_.length; i++) {
            if (isFieldWithTotalChangesChangedAt(i)) {
                indices.add(i);
            }
        }
        return indices.iterator();
    }

    public void markAllFieldsNonChanged() {
        markAllFieldsNonChanged(false);
    }

    /**
     * By default only the current stack is cleared. Accumulated totals survive across records
     * until clearTotal is true.
     */
    public void markAllFieldsNonChanged(boolean clearTotal) {
        if (clearTotal && changedFieldsTotal_ != null) {
            Arrays.fill(changedFieldsTotal_, false);
        }
        currentChangesStack_.markAllFieldsNonChanged();
    }

    public void markAllFieldsChanged() {
        currentChangesStack_.markAllFieldsChanged();
        if (changedFieldsTotal_ != null) {
            Arrays.fill(changedFieldsTotal_, true);
        }
    }

    /**
     * See {@link #shouldRecalculateFieldAt(int, boolean)} (actually calls it with {@code false} as the second parameter)
     * @param fieldTag an internal (system) field identifier (a.k.a {@link com.zalrizo.util.IFieldsMetaData field meta data})
     * @return a flag indicating whether the field should be calculated (due to changes in the source data)
     */
    public final boolean shouldRecalculateField(int fieldTag) {
        int index = getFieldIndex(fieldTag);
        return (index >= 0) ? shouldRecalculateFieldAt(index) : false;
    }

    /**
     * See {@link #shouldRecalculateFieldAt(int, boolean)} (actually calls it with {@code false} as the second parameter)
     * @param index index of a field
     * @return a flag indicating whether a field should be recalculated
     */
    public boolean shouldRecalculateFieldAt(int index) {
        return shouldRecalculateFieldAt(index, false);
    }

    /**
     * Checks wheter a value of a field should be recalculated.
     * A field is recalculated in two cases:
     * <ol>
     *     <li> if it depends on a source record (i.e. it can obtain its value only from there) </li>
     *     <li> should be recalculated in line with {@link #getFieldDependenciesAt(int)}
     *          (i.e. one of its dependencies were changed)</li>
     * </ol>
     * @param index index of a field
     * @param checkTotalChanges flag indicating whether overall change of field values should be accounted
     * @return a flag indicating whether a field should be recalculated
     */
    public boolean shouldRecalculateFieldAt(int index, boolean checkTotalChanges) {
        // A field that reads from the source record is always recalculated, whatever its
        // dependencies. A null dependency list also forces recalculation.
        if (recordDependencies_[index]) {
            return true;
        }
        int[] dependencies = dependencies_[index];
        if (dependencies == null) {
            return true;
        }
        int count = dependencies.length;
        for (int i = 0; i < count; i++) {
            if (isFieldChangedAt(dependencies[i], checkTotalChanges)) {
                return true;
            }
        }
        return false;
    }

    public final boolean wereFieldsChanged() {
        return currentChangesStack_.wereFieldsChanged();
    }

    protected int[] getFieldDependenciesAt(int index) {
        return dependencies_[index];
    }

    /**
     * Produce iterator to iterate over fields in calculation order for the given calculation reason.
     *
     * <p/> This method actually returns one and the same iterator which is reset and returned on each call. Thus
     * if you call it twice without going through the whole iteration at least the 1st time, you will get unexpected
     * results. Thus I would recommend producing this iterator prior to using it in a loop.
     *
     * @param stage calculation reason selecting the order
     * @return iterator to produce calculatable field calculation order.
     */
    public IIntIterator getCalculationOrderIterator(RPTCalculationReason stage) {
        RPTUtilityFunctions.ResettableIntIterator iterator = calculationOrderByReason_.get(stage);
        // Every call resets and returns the same iterator for that reason, so two nested loops
        // over one reason would interfere with each other.
        iterator.reset();
        return iterator;
    }

    protected void processField(RPTTableElementSpec spec, Object fieldId, IRPTTableField field, int fieldTag, int fieldIndex) {
        fields_[fieldIndex] = field;
        tagToPosition_[fieldTag] = fieldIndex;

        dependencies_[fieldIndex] = extractDependencies(spec, field);
        recordDependencies_[fieldIndex] = extractRecordDependency(spec, field);
    }

    protected int[] extractDependencies(RPTTableElementSpec spec, IRPTTableField field) {
        return convertFieldIdsToIndices(field.getDependencies(spec));
    }

    protected boolean extractRecordDependency(RPTTableElementSpec spec, IRPTTableField field) {
        return field.getSourceRecordDependency(spec) != IRPTTableField.NO_SOURCE_FIELD_DEPENDENCY;
    }

    protected int[] convertFieldIdsToIndices(Object[] fieldIds) {
        int[] result;
        if (fieldIds != null) {
            int count = fieldIds.length;
            result = new int[count];
            for (int i = 0; i < count; i++) {
                result[i] = getFieldIndex(fieldIds[i]);
            }
        } else {
            result = null;
        }
        return result;
    }

    /**
     * Caches, per source, the mapping from each field position in the source context
     * to the index of the same field in this element.
     *
     * @param source current source data record
     * @param sourceContext context of the source
     * @return the cached index mapping, or {@code null} if caching is disabled
     */
    public int[] getSourceFieldIndices(Object source, IRPTRecordContext sourceContext) {
        if (sourceFieldIndicesCachingEnabled_) {
            // The cache key is only the identity hash code, and the source object itself is not
            // stored. Entries stay until they are cleared for that source or for all sources.
            int sourceHash = System.identityHashCode(source);
            int[] mapping = (int[]) sourceHashToFieldIndicesMapping_.get(sourceHash);
            if (mapping == null) { // we have never encountered this source
                mapping = getSourceFieldMapping(sourceContext);
                sourceHashToFieldIndicesMapping_.put(sourceHash, mapping);
            }
            return mapping;
        } else {
            return null;
        }
    }

    /**
     * Maps each field position in the source context to the index of the same field in this
     * element, -1 for a field this element does not have.
     */
    public int[] getSourceFieldMapping(IRPTRecordContext sourceContext) {
        // Positions in the mapping cover numeric fields and string fields together. For
        // example, 3 numeric fields and 2 string fields give a mapping of length 5.
        int count = sourceContext.getNumericFieldCount() + sourceContext.getStringFieldCount();
        int[] mapping = new int[count];
        for (int i = 0; i < count; i++) {
            mapping[i] = getFieldIndex(sourceContext.getFieldIdentifierAt(i));
        }
        return mapping;
    }

    public void setSourceFieldIndicesCachingEnabled(boolean isEnabled) {
        sourceFieldIndicesCachingEnabled_ = isEnabled;
        // Disabling caching discards existing mappings, so turning it back on later rebuilds them
        // from the source contexts.
        if (!sourceFieldIndicesCachingEnabled_) {
            clearSourceFieldIndicesMapping();
        }
    }

    /**
     * Clears all cached source field index mappings.
     */
    public void clearSourceFieldIndicesMapping() {
        sourceHashToFieldIndicesMapping_.clear();
    }

    /**
     * @param source data source for which cached field indices should be cleared
     */
    public void clearSourceFieldIndicesMappingForSource(Object source) {
        sourceHashToFieldIndicesMapping_.remove(System.identityHashCode(source));
    }

    /**
     * Resets every {@link IRPTIndicesCachingField} among the fields of this element.
     */
    protected void resetIndicesCachingFields() {
        for (int i = 0; i < fields_.length; i++) {
            if (fields_[i] instanceof IRPTIndicesCachingField) {
                ((IRPTIndicesCachingField) fields_[i]).reset();
            }
        }
    }

    public int getChangedNumericFieldCount() {
        return currentChangesStack_.getChangedNumericFieldCount();
    }

    public int getChangedStringFieldCount() {
        return currentChangesStack_.getChangedStringFieldCount();
    }

    /** Returns the record index of the changed field at the given position in the change order. */
    public int getChangedFieldIndexInRecord(int index) {
        return currentChangesStack_.getChangedFieldIndexInRecord(index);
    }


    /**
     * Change flags for one record pass. changedFieldIndices_ lists changed field indices in the
     * order they were first marked, and only its first numeric-plus-string-count entries are
     * meaningful.
     */
    private class FieldChangesStack implements Cloneable {
        private boolean[] changedFields_;
        private boolean changesWereMade_;
        private int[] changedFieldIndices_;
        private int changedNumericFieldCount_;
        private int changedStringFieldCount_;

        private FieldChangesStack() {
            changedFields_ = new boolean[getFieldCount()];
            Arrays.fill(changedFields_, false);
            changesWereMade_ = false;

            changedFieldIndices_ = new int[getFieldCount()];
            changedNumericFieldCount_ = 0;
            changedStringFieldCount_ = 0;
        }

        /**
         * See {@link #setFieldChanged}, but takes in a field index, rather than field tag
         *
         * @param index field index in this context's metadata
         * @return {@code true} if field was previously unchanged in the current stack
         */
        public boolean setFieldChangedAt(int index) {
            boolean result = false;
            if (!changedFields_[index]) {
                changedFields_[index] = true;
                int changedFieldCount = changedNumericFieldCount_ + changedStringFieldCount_;
                // Each index is appended at most once, because changedFields_ guards this code.
                // The list therefore never exceeds the field count.
                changedFieldIndices_[changedFieldCount] = index;
                if (isFieldNumericAt(index)) {
                    changedNumericFieldCount_++;
                } else {
                    changedStringFieldCount_++;
                }
                changesWereMade_ = true;
                result = true;
            }
            return result;
        }

        /**
         * Checks whether a field is marked as changed in this stack
         *
         * @param index index of a field
         * @return a flag indicating whether a field was changed
         */
        public boolean isFieldChangedAt(int index) {
            return changedFields_[index];
        }

        public final boolean wereFieldsChanged() {
            return changesWereMade_;
        }

        public void markAllFieldsChanged() {
            // If all fields are already changed then do nothing
            if(changedNumericFieldCount_ + changedStringFieldCount_ == changedFieldIndices_.length) {
                return;
            }
            Arrays.fill(changedFields_, true);
            changesWereMade_ = true;

            changedNumericFieldCount_ = getNumericFieldCount();
            changedStringFieldCount_ = getStringFieldCount();

            // After this, indices are listed in field order 0..n-1 rather than in the order of
            // change.
            for (int i = 0; i < changedFieldIndices_.length; i++) {
                changedFieldIndices_[i] = i;
            }
        }

        public void markAllFieldsNonChanged() {
            // If no fields were changed then do nothing
            if (!changesWereMade_) {
                return;
            }

            // changedFieldIndices_ is not cleared, because the counters reset to 0 keep stale
            // entries from being read.
            Arrays.fill(changedFields_, false);
            changesWereMade_ = false;
            changedNumericFieldCount_ = 0;
            changedStringFieldCount_ = 0;
        }

        public int getChangedNumericFieldCount() {
            return changedNumericFieldCount_;
        }

        public int getChangedStringFieldCount() {
            return changedStringFieldCount_;
        }

        /** Returns the record index of the changed field at the given position in the change order. */
        public int getChangedFieldIndexInRecord(int index) {
            return changedFieldIndices_[index];
        }

        @Override
        public Object clone() throws CloneNotSupportedException {
            // The arrays are copied so that the clone and the original can track changes
            // independently.
            FieldChangesStack cloned = (FieldChangesStack) super.clone();
            cloned.changedFieldIndices_ = changedFieldIndices_.clone();
            cloned.changedFields_ = changedFields_.clone();
            return cloned;
        }

        @Override
        public String toString() {
            // The output looks like "current changes stack: count=2n/1s; indices=[...]", listing
            // the identifiers of changed fields.
            StringBuffer sb = new StringBuffer();
            sb.append("current changes stack: count=");
            sb.append(changedNumericFieldCount_);
            sb.append("n/");
            sb.append(changedStringFieldCount_);
            sb.append("s; indices=");
            ArrayList list = new ArrayList();
            int count = changedNumericFieldCount_ + changedStringFieldCount_;
            for (int i = 0; i < count; i++) {
                list.add(getFieldIdentifierAt(changedFieldIndices_[i]));
            }
            sb.append(list);
            return sb.toString();
        }
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        RPTTableData cloned = (RPTTableData) super.clone();
        // A clone starts with an empty source mapping cache.
        cloned.sourceHashToFieldIndicesMapping_ = new IntToObjectHashMap();

        cloned.fieldChangesStacks_ = new FieldChangesStack[2];
        for (int i = 0; i < fieldChangesStacks_.length; i++) {
            cloned.fieldChangesStacks_[i] = fieldChangesStacks_[i] != null ?
                    (FieldChangesStack) fieldChangesStacks_[i].clone() : null;
            // The clone's current stack points to its own copy of whichever stack the original had
            // selected.
            if (currentChangesStack_ == fieldChangesStacks_[i]) {
                cloned.currentChangesStack_ = cloned.fieldChangesStacks_[i];
            }
        }
        cloned.changedFieldsTotal_ = changedFieldsTotal_ != null ? changedFieldsTotal_.clone() : null;

        // The iterators are cloned because getCalculationOrderIterator resets a shared instance.
        // Without this, a clone and its original would disturb each other's iteration.
        cloned.calculationOrderByReason_ = new EnumMap<RPTCalculationReason, RPTUtilityFunctions.ResettableIntIterator>(RPTCalculationReason.class );
        for (Map.Entry<RPTCalculationReason,RPTUtilityFunctions.ResettableIntIterator> entry : calculationOrderByReason_.entrySet()) {
            cloned.calculationOrderByReason_.put(entry.getKey(),(RPTUtilityFunctions.ResettableIntIterator) entry.getValue().clone());
        }

        cloned.fields_ = new IRPTTableField[fields_.length];
        for (int i = 0; i < fields_.length; i++) {
            // Data-sharing fields get their own copy, and any index cache in that copy is reset.
            // All other field objects are shared between the clone and the original.
            if (fields_[i] instanceof IRPTDataSharingCalculatable) {
                IRPTTableField fieldCopy = (IRPTTableField) ((IRPTDataSharingCalculatable) fields_[i]).clone();
                if (fieldCopy instanceof IRPTIndicesCachingField) {
                    ((IRPTIndicesCachingField) fieldCopy).reset();
                }
                cloned.fields_[i] = fieldCopy;
            } else {
                cloned.fields_[i] = fields_[i];
            }
        }
        return cloned;
    }

    /**
     * Only direct dependencies are checked, and source-record dependency is ignored here. A null
     * dependency list makes any change count.
     */
    public final boolean shouldRecalculateFieldBecauseOfAnotherFieldChanged(int fieldIndex, int changedFieldIndex) {
        int[] dependencies = getFieldDependenciesAt(fieldIndex);
        if (dependencies == null) {
            return true;
        }
        int count = dependencies.length;
        for (int i = 0; i < count; i++) {
            if (dependencies[i] == changedFieldIndex) {
                return true;
            }
        }
        return false;
    }

    /**
     * Utility method used for debugging - returns a string representation of fields that are marked as changed and their
     * comparing against {@link RPTTableData#changedFieldsTotal_}
     */
    String changedFields() {
        StringBuilder sb = new StringBuilder();
        int fieldCount = getNumericFieldCount() + getStringFieldCount();
        for (int i = 0; i < fieldCount; i++) {
            // This needs changedFieldsTotal_, so it works only when summary-dependent fields
            // exist. The markers are "!" for changed in both, "+" for changed only in the total,
            // and "-" for changed only in the current stack.
            if (currentChangesStack_.isFieldChangedAt(i) || changedFieldsTotal_[i]) {
                if (i > 0) {
                    sb.append("|");
                }
                if (currentChangesStack_.isFieldChangedAt(i) && changedFieldsTotal_[i]) {
                    sb.append("!");
                } else if (changedFieldsTotal_[i]) {
                    sb.append("+");
                } else if (currentChangesStack_.isFieldChangedAt(i)){
                    sb.append("-");
                }
                sb.append(getFieldIdentifierAt(i));
            }
        }
        sb.append("\n");
        sb.append(currentChangesStack_.toString());
        return sb.toString();
    }
}
