package com.zalrizo.report.table;

import com.zalrizo.report.IRPTElementSpec;
import com.zalrizo.report.IRPTElementSpecCorrectable;
import com.zalrizo.report.IRPTParameterizedElementSpec;
import com.zalrizo.report.IRPTSpecCorrectionProblem;
import com.zalrizo.report.IRPTSpecCorrectionResult;
import com.zalrizo.report.IRPTStateQuery;
import com.zalrizo.report.RPTAbstractElementSpec;
import com.zalrizo.report.RPTElementStructureException;
import com.zalrizo.report.RPTSpecCorrectionException;
import com.zalrizo.report.RPTSpecCorrectionProblem;
import com.zalrizo.report.RPTSpecCorrectionResult;
import com.zalrizo.report.util.RPTUtilityFunctions;
import com.zalrizo.report.util.correction.RPTBaseSolutionCreator;
import com.zalrizo.report.util.correction.RPTSpecCorrectionDecision;
import com.zalrizo.report.util.correction.RPTSpecCorrectionProblemContainer;
import com.zalrizo.report.util.fields.RPTFieldDuplicatedException;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IParametersContainer;
import com.zalrizo.util.IntArrayList;
import com.zalrizo.util.ParametersContainer;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.dependency.DependencyException;
import com.zalrizo.util.dependency.ExtraDependenciesException;
import com.zalrizo.util.metadata.MetaDataRegistry;
import com.zalrizo.util.value.Value;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * Class for specifying table element.
 * @see RPTAbstractElementSpec
 */
public class RPTTableElementSpec extends RPTAbstractElementSpec
        implements IRPTElementSpecCorrectable, IRPTParameterizedElementSpec {

    /**
     * Checks a copied table spec field by field and builds the list of problems found. In
     * extending mode, missing depended fields are added and a bad field is proposed for removal;
     * otherwise a field whose depended fields are missing is removed.
     */
    protected class SpecCorrector {
        private RPTTableElementSpec spec_;
        private HashMap fieldMap_;
        private boolean extending_;
        private Object[] allFields_;

        public SpecCorrector(RPTTableElementSpec spec, boolean extending) {
            spec_ = spec;
            extending_ = extending;
            // The full field list of the table meta data is read once, using the outer spec's meta
            // data identifier. Every dependency check in this corrector uses it as the set of
            // allowed fields.
            allFields_ = getAllFieldIds();
        }

        public RPTSpecCorrectionResult createValidSpec() {
            RPTSpecCorrectionProblemContainer problemContainer
                    = new RPTSpecCorrectionProblemContainer();

            // Caches one verdict per field id: TRUE means correct, FALSE means incorrect, and null
            // means not yet checked.
            fieldMap_ = createFieldMap();

            // The loop walks the identifiers as they were before any correction. Later adds and
            // removes assign new arrays to spec_.fieldIds_.
            Object[] fieldIds = spec_.getFieldIdentifiers();

            IntArrayList allDuplicatedIndices = new IntArrayList();

            for (int i = 0; i < fieldIds.length; i++) {
                // Indices already recorded as duplicates of an earlier field are skipped, so each
                // identifier is checked once at its first position.
                if (allDuplicatedIndices.contains(i)) continue;

                RPTSpecCorrectionDecision decision
                        = new RPTSpecCorrectionDecision();

                // Collects the ids added to the spec while checking this one field, so they can be
                // rolled back together.
                ArrayList changesBuffer = createChangesBuffer();

                int[] duplicatedIndices
                        = RPTUtilityFunctions.getDuplicatedFieldIndices(i, fieldIds);

                checkField(fieldIds[i], decision, changesBuffer);

                RPTSpecCorrectionProblem[] problems
                        = decision.toArray(extending_);

                // A fatal decision is expected to produce at least one problem, and problems[0]
                // receives the removal proposal.
                if (extending_ && decision.isFatal()) {
                    // in extending mode an incorrect field is proposed
                    // for removal
                    problems[0].setSolution(SolutionCreator.createRemoveSolution(
                            new Object[] { fieldIds[i] }));
                    // transaction rollback
                    rollback(changesBuffer);
                }
                problemContainer.addAllProblems(problems);

                if (duplicatedIndices.length > 0) {
                    // duplicated indices are added to allDuplicatedIndices
                    allDuplicatedIndices.addAll(duplicatedIndices);

                    // Duplicates are reported only while the field is still in the spec. A field
                    // removed as fatal above gets no duplicate problem.
                    if (UtilityFunctions.indexOfInArray(fieldIds[i],
                            spec_.getFieldIdentifiers()) >= 0) {

                        RPTFieldDuplicatedException ex
                                = new RPTFieldDuplicatedException(fieldIds[i]);
                        problemContainer.addProblem(new RPTSpecCorrectionProblem(
                                ex.getMessage(),
                                SolutionCreator.createRemoveDuplsSolution(
                                fieldIds[i])));
                    }
                }
            }

            // Keeps the first occurrence of each id in its original order. For example, [a, b, a,
            // c] becomes [a, b, c].
            spec_.fieldIds_ = removeDupls(spec_.getFieldIdentifiers());

            return createSpecCorrectionResult(spec_,
                    problemContainer.getAllProblems());
        }

        protected Object[] removeDupls(Object[] array) {
            ArrayList result = new ArrayList(array.length);

            for (int i = 0; i < array.length; i++) {
                if (!result.contains(array[i])) {
                    result.add(array[i]);
                }
            }
            return result.toArray();
        }

        protected RPTSpecCorrectionResult createSpecCorrectionResult(
                IRPTElementSpec spec, IRPTSpecCorrectionProblem[] problems) {

            return new RPTSpecCorrectionResult(spec, problems);
        }

        private HashMap createFieldMap() {
            return new HashMap();
        }

        private ArrayList createChangesBuffer() {
            return new ArrayList();
        }

        /**
         * A cached verdict is reused instead of checking the field again. A field cached as
         * incorrect is reported again only in extending mode.
         */
        private void checkField(Object fieldId, RPTSpecCorrectionDecision decision, 
                ArrayList changesBuffer) {
        
            Boolean value = (Boolean)fieldMap_.get(fieldId);
            if (value != null) {
                if (!value.booleanValue() && extending_) {
                    // This decision is built only for its effect on the parent decision passed in;
                    // the reference is not kept.
                    new RPTSpecCorrectionDecision(
                        "Field \"" +fieldId +"\" has been marked as incorrect.",
                        "",
                        decision, true);
                }
            } else {
                try {
                    // A missing-dependency error is ignored here because the missing fields are
                    // handled by checkFieldDependencies below. Any other DependencyException marks
                    // the field incorrect.
                    try {
                        // check if field can be used
                        RPTTableFieldUtil.checkFieldDependencies(
                                RPTTableElementSpec.this, fieldId, allFields_);
                    } catch (ExtraDependenciesException ex) {
                        // ignore extra dependencies 
                        // but add depended fields in the next step
                    }
                    
                    IRPTTableField field = getFieldFactory().getFieldInternal(fieldId);
                    Object[] dependedFields = RPTTableFieldUtil.getFieldDependencies(field, 
                            RPTTableElementSpec.this);
                    // field is correct, check depended ones

                    if (dependedFields != null && dependedFields.length > 0) {
                        checkFieldDependencies(fieldId, dependedFields, decision, 
                                changesBuffer);
                    }

                } catch (DependencyException ex) {
                    // field is incorrect
                    new RPTSpecCorrectionDecision(
                            ex.getMessage(), 
                            SolutionCreator.createRemoveSolution(
                                    new Object[] {fieldId}),
                            decision, true);
                }
                // remember field in the hashmap
                fieldMap_.put(fieldId, new Boolean(!decision.isFatal()));
            }
            
            // A fatal field is taken out of spec_'s identifiers, whether the verdict was new or
            // cached.
            if (decision.isFatal()) {
                removeFieldIdentifier(fieldId);
            }
        }

        /**
         * Rollback specification changes
         */
        protected void rollback(ArrayList changedFields) {

            // Removes every id added during the current top-level check. Its cached verdict is
            // reset to null, so it is checked again if it is met later.
            for (int i = 0; i < changedFields.size(); i++) {
                Object fieldId = changedFields.get(i);
                removeFieldIdentifier(fieldId);
                fieldMap_.put(fieldId, null);
            }
            changedFields.clear();
        }

        protected void checkFieldDependencies(Object fieldId, 
            Object[] dependedFields, RPTSpecCorrectionDecision decision,
            ArrayList changesBuffer) {

            // Splits the dependencies into those already in the spec and those missing. For
            // example, with spec [a, b] and a depending on [b, c], existing is [b] and extra is
            // [c].
            Object[] existingFields 
                = UtilityFunctions.findIntersectionOfArrays(
                        spec_.getFieldIdentifiers(), dependedFields);

            Object[] extraDependedFields 
                = UtilityFunctions.excludeFromArray(dependedFields, 
                        existingFields);

            if (extraDependedFields.length > 0) {
                // In extending mode the missing fields are added under a non-fatal decision. In
                // the other mode the decision is fatal and the depending field is removed.
                if (extending_) {
                    // add depended fields and check them
                    checkDependedFields(extraDependedFields,
                        createDecision(true, fieldId, extraDependedFields, 
                                decision, false), changesBuffer);
                } else {
                    // we are in correct mode, remove depending field
                    createDecision(false, fieldId, extraDependedFields, 
                            decision, true);
                    removeFieldIdentifier(fieldId);
                }
            }
            // Dependencies that are already present are checked only if the field is still valid.
            if (!decision.isFatal()) {
                checkDependedFields(existingFields, decision, changesBuffer);
            }
        }

        private RPTSpecCorrectionDecision createDecision(
                boolean extending, Object fieldId, 
                Object[] dependedFields, RPTSpecCorrectionDecision decision, 
                boolean fatal) {

            // This exception is created only to build the problem message and is never thrown.
            ExtraDependenciesException ex = new ExtraDependenciesException(
                RPTTableFieldUtil.DEPENDENCIES_CHECK_ENTITY, fieldId, 
                dependedFields);

            return new RPTSpecCorrectionDecision(
                ex.getMessage(),
                (extending)
                    ? SolutionCreator.createAddSolution(dependedFields)
                    : SolutionCreator.createRemoveSolution(new Object[] {fieldId}), 
                decision, fatal);
        }

        protected void checkDependedFields(Object[] fieldIds,
            RPTSpecCorrectionDecision decision, ArrayList changesBuffer) {

            Object[] allFields = spec_.getFieldIdentifiers();

            for (int i = 0; i < fieldIds.length; i++) {

                // Only ids that were absent at entry are added, and only those are recorded for
                // rollback.
                if (UtilityFunctions.indexOfInArray(fieldIds[i], allFields) < 0) {
                    addFieldIdentifier(fieldIds[i]);
                    // remember changes for correct rollback
                    changesBuffer.add(fieldIds[i]);
                }

                // check the field
                checkField(fieldIds[i], decision, changesBuffer);

                // Stops at the first fatal dependency and removes it; the remaining dependencies
                // are not checked.
                if (decision.isFatal()) {
                    removeFieldIdentifier(fieldIds[i]);
                    break;
                }
            }
        }

        protected void addFieldIdentifier(Object fieldId) {
            if (UtilityFunctions.indexOfInArray(fieldId, spec_.fieldIds_) < 0) {
                spec_.fieldIds_ = UtilityFunctions.uniteArrays(
                        spec_.fieldIds_, new Object[] {fieldId});
            }
        }

        protected void removeFieldIdentifier(Object fieldId) {
            spec_.fieldIds_ = UtilityFunctions.excludeFromArray(
                    spec_.fieldIds_, new Object[] {fieldId});
        }

        /**
         * The index must be in 0..length-1. For example, [a, b, c] with index 1 copies [a], then
         * [c], giving [a, c].
         */
        protected void removeFieldIdentifier(int index) {
            Object[] oldFieldIds = spec_.getFieldIdentifiers();
            Object[] newFieldIds = new Object[oldFieldIds.length -1];

            if (index > 0) {
                System.arraycopy(oldFieldIds, 0, newFieldIds, 0, index);
            }
            if (index < newFieldIds.length) {
                System.arraycopy(oldFieldIds, index +1, newFieldIds, 
                        index, newFieldIds.length -index);
            }
            spec_.fieldIds_ = newFieldIds;
        }

        private Object[] getAllFieldIds() {
            IRPTTableMetaData tableMD = (IRPTTableMetaData)
                    MetaDataRegistry.getInstance().getMetaData(
                    tableMetaDataIdentifier_);
            return tableMD.getFieldsMetaData().getAllFieldIds();
        }
    }

    public static final int DEFAULT_MAX_ROW_COUNT = 0;

    static final long serialVersionUID = 194414136844767259L;

    private Object[] fieldIds_;

    private Object[] calculationFieldOrder_;

    protected Object tableMetaDataIdentifier_;

    private int maxRowCount_;

    private IParametersContainer parameters_;

    private boolean generateRecordIdentifiers_;

    private String fieldsSourceResource_;

    public RPTTableElementSpec(RPTTableElementSpec spec) {
        // The field id array is shared with the source, not copied. The record-identifier flag
        // and fields source resource are copied; the cached calculation order starts empty.
        this(spec.getFieldIdentifiers(), spec.getTableMetaDataIdentifier(), 
                spec.getParameters(), spec.getMaxRowCount());
        generateRecordIdentifiers_ = spec.shouldGenerateRecordIdentifiers();
        fieldsSourceResource_ = spec.getFieldsSourceResource();
    }

    /**
     * Create new RPTTableElementSpec.
     * @param fieldIds the field identifiers. At least one field identifier is
     * required. List of available fields depend upon table meta data.
     * @param tableMetaDataIdentifier the table meta data identifier. If this
     * parameter is null then default table meta data will be used.
     * @param parameters report element parameters container. Default (null)
     * value will be interpreted as empty parameters container
     */
    public RPTTableElementSpec(Object[] fieldIds, Object tableMetaDataIdentifier,
            IParametersContainer parameters) {
        
        this(fieldIds, tableMetaDataIdentifier, parameters, DEFAULT_MAX_ROW_COUNT);
    }

    /**
     * Create new RPTTableElementSpec.
     * @param fieldIds the field identifiers. At least one field identifier is
     * required. List of available fields depend upon table meta data.
     * @param tableMetaDataIdentifier the table meta data identifier. If this
     * parameter is null then default table meta data will be used.
     * @param parameters report element parameters container. Default (null)
     * value will be interpreted as empty parameters container
     * @param maxRowCount the maximum number of rows of table; negative values
     * are treated as 0
     */
    public RPTTableElementSpec(Object[] fieldIds, Object tableMetaDataIdentifier,
            IParametersContainer parameters, int maxRowCount) {

        fieldIds_ = fieldIds;
        // A null identifier is resolved to the default meta data's id now, so later changes to the
        // default do not affect this spec.
        setTableMetaDataIdentifier(tableMetaDataIdentifier);
        // Negative limits are clamped, so -5 is stored as 0.
        maxRowCount_ = Math.max(0, maxRowCount);
        parameters_ = (parameters != null) ? parameters : 
                new ParametersContainer(new String[0], new Value[0]);
    }

    /**
     * Return report element parameters container.
     */
    public IParametersContainer getParameters() { return parameters_; }

    /**
     * A null value is stored as is here; the constructor's null-to-empty substitution does not
     * apply.
     */
    public void setParameters(IParametersContainer params) {
        parameters_ = params;
    }

    /**
     * Returns whether record identifiers should be generated.
     * @see #setShouldGenerateRecordIdentifiers(boolean)
     */
    public boolean shouldGenerateRecordIdentifiers() {

        return generateRecordIdentifiers_;
    }

    /**
     * Set "generate record identifiers" flag for the element spec.
     * @see #shouldGenerateRecordIdentifiers()
     */
    public void setShouldGenerateRecordIdentifiers(boolean value) {
        
        generateRecordIdentifiers_ = value;
    }

    public String getFieldsSourceResource() { return fieldsSourceResource_; }

    public void setFieldsSourceResource(String resource) {
        fieldsSourceResource_ = resource;
    }

    /**
     * Adds <code>RPTTableEvent</code> to the list of possible out coming
     * events of the element.
     * @param eventClasses list of allowable event classes
     */
    protected void addOutgoingEventClasses(ArrayList eventClasses, IRPTStateQuery query) {
        super.addOutgoingEventClasses(eventClasses, query);
        eventClasses.add(RPTTableEvent.class);
    }

    /**
     * Checks part of specification which should not be fixed during 
     * creation of valid specification. Namely checks for at least one 
     * field is specified.
     */
    protected void checkUncorrectablePart() throws RPTElementStructureException {

        Object[] fieldIds = getFieldIdentifiers();

        if (fieldIds == null || fieldIds.length == 0) {
            throw RPTTableElementStructureException.createAtLeastOneFieldIsRequired();
        }
    }

    /**
     * Checks the whole table specification
     */
    public void checkStructure() throws RPTElementStructureException {

        // Null or empty field ids are rejected first. The duplicate check then runs before the
        // dependency check.
        checkUncorrectablePart();

        // check for duplicated identifiers
        Object duplicatedField = RPTUtilityFunctions.getDuplicatedFieldId(
                getFieldIdentifiers());

        if (duplicatedField != null)
            throw new RPTElementStructureException(
                    new RPTFieldDuplicatedException(duplicatedField));

        // check for dependencies, order etc
        RPTTableFieldUtil.checkFieldDependencies(this);
    }

    /**
     * Returns table meta data registered under the given identifier.
     * @param id the table meta data identifier
     * @return IRPTTableMetaData for the specified identifier
     * @see #getTableMetaData()
     */
    public static IRPTTableMetaData getTableMetaData(Object id) {

        return (IRPTTableMetaData) MetaDataRegistry.getInstance()
                .getMetaData(id);
    }


    /**
     * Obtains default table meta data. This is equal to
     *      MetaDataRegistry.getInstance()
     *              .getDefaultMetaData(IRPTTableMetaData.class)
     */
    public static IRPTTableMetaData getDefaultTableMetaData() {

        return (IRPTTableMetaData) MetaDataRegistry.getInstance()
                .getDefaultMetaData(IRPTTableMetaData.class);
    }

    /**
     * Returns table meta data object which table field is governed by.
     * @return table meta data registered under this specification's
     * table meta data identifier
     * @see #setTableMetaDataIdentifier(Object)
     */
    public IRPTTableMetaData getTableMetaData() { 

        return (IRPTTableMetaData) MetaDataRegistry.getInstance()
                .getMetaData(getTableMetaDataIdentifier());
    }

    /**
     * Set the table meta data identifier.
     * Providing null will cause the identifier of the default table meta
     * data to be used.
     *
     * @param newTableMetaDataIdentifier new table meta data identifier
     * @see #getTableMetaData
     * @see #getTableMetaDataIdentifier
     */
    public void setTableMetaDataIdentifier(Object newTableMetaDataIdentifier) {

        tableMetaDataIdentifier_ = (newTableMetaDataIdentifier != null) ?
                newTableMetaDataIdentifier :
                MetaDataRegistry.getInstance()
                    .getDefaultMetaData(IRPTTableMetaData.class)
                    .getIdentifier();
    }

    /**
     * Returns factory of table fields. Table fields factory is obtained
     * from <code>RPTTableFieldFactoryRegistry</code>.
     * @see com.zalrizo.report.table.RPTTableFieldFactoryRegistry
     * @return table field factory object
     */
    public RPTTableFieldFactory getFieldFactory() {

        return RPTTableFieldFactoryRegistry.getInstance()
                .getTableFieldFactory(getTableMetaDataIdentifier());
    }

    /**
     * Sets all field identifiers for the table element specification.
     * @param fieldIds table field identifiers
     */
    public void setFieldIdentifiers(Object[] fieldIds) {
        fieldIds_ = fieldIds;
        calculationFieldOrder_ = null;
    }

    /**
     * Returns field identifiers. Field identifiers are used to specify
     * fields which table should contain.
     *
     * @return table field identifiers
     */
    public Object[] getFieldIdentifiers() { return fieldIds_; }

    /**
     * Gets the maximum number of rows of this table.
     * @return the maximum number of rows, never negative
     * @see #setMaxRowCount(int)
     */
    public int getMaxRowCount() { return maxRowCount_; }

    /**
     * Sets the maximum number of rows of this table
     *
     * @param value the maximum number of rows of this table;
     * negative values are treated as 0
     * @see #getMaxRowCount
     */
    public void setMaxRowCount(int value) {
        maxRowCount_ = Math.max(0, value);
    }

    /**
     * Get the table meta data identifier.
     * @return table meta data identifier
     * @see #getTableMetaData
     * @see #setTableMetaDataIdentifier(Object)
     */
    public Object getTableMetaDataIdentifier() {
        return tableMetaDataIdentifier_;
    }

    /**
     * Returns the order of fields calculation
     * @return the order of fields calculation
     */
    public Object[] getCalculationFieldOrder() {
        // The order is computed once and cached. A later setFieldIdentifiers call resets it.
        if (calculationFieldOrder_ == null) {
            try {
                calculationFieldOrder_ = 
                        RPTTableFieldUtil.buildFieldOrderForCalculation(
                            this, getFieldIdentifiers());
            } catch (DependencyException ex) {
                // On failure nothing is cached, so each later call retries and logs again.
                // Meanwhile the fields are returned in their declared order.
                GlobalSystem.getLogFacility().error().write(ex);

                // If calculation field order can't be created we will return
                // default field order.
                return getFieldIdentifiers();
            }
        }
        return calculationFieldOrder_;
    }

    /* Method from Object */

    /**
     * Creates a copy of this specification via the copy constructor.
     * @return the cloned object
     */
    public Object clone() {
        return new RPTTableElementSpec(this);
    }

    /* From IRPTElementSpecCorrectable */

    /**
     * Creates valid table element specification. This is simply corrected 
     * copy of current table element specification.
     *
     * @return a valid version of the report element specification
     * @throws RPTSpecCorrectionException
     * @see IRPTElementSpecCorrectable
     */
    public IRPTSpecCorrectionResult createValidSpec()
            throws RPTSpecCorrectionException {
        // Mode 0 corrects in extending mode.
        return createValidSpec(0);
    }

    /**
     * Creates a valid version of the specification.
     * @param corrType correction type; modes 0 and 1 allow missing
     * depended fields to be added, other modes remove depending fields
     *
     * @return a valid version of the report element specification
     * @see IRPTElementSpecCorrectable
     */
    public IRPTSpecCorrectionResult createValidSpec(int corrType)
            throws RPTSpecCorrectionException {

        // Throws exception if there are uncorrectable problems
        try {
            checkUncorrectablePart();
        } catch(RPTElementStructureException ex) {
            throw new RPTSpecCorrectionException(ex);
        }

        // Corrections are made on a clone, so this spec is left unchanged.
        RPTTableElementSpec specToCorrect = (RPTTableElementSpec) clone();

        SpecCorrector corrector = createSpecCorrector(specToCorrect, 
                corrType == 1 ||
                corrType == 0);
        
        return corrector.createValidSpec();
    }

    protected SpecCorrector createSpecCorrector(RPTTableElementSpec spec,
            boolean extending) {

        return new SpecCorrector(spec, extending);
    }

    /*  From Object */

    /**
     * Compares specifications by max row count, table meta data identifier,
     * field identifiers and parameters.
     * @param obj specification to compare to
     */
    public boolean equals(Object obj) {

        if (obj == this)
            return true;

        if (!(obj instanceof RPTTableElementSpec))
            return false;

        RPTTableElementSpec spec = (RPTTableElementSpec) obj;

        // The record-identifier flag, fields source resource and calculation order are not part of
        // equality.
        return
                // evaluate max rows count
            maxRowCount_ == spec.maxRowCount_
                // evaluate table meta data identifiers
            && UtilityFunctions.propertiesEqual(
                    tableMetaDataIdentifier_, spec.tableMetaDataIdentifier_)
                // evaluate field identifiers
            && UtilityFunctions.propertiesEqual(fieldIds_, spec.fieldIds_)
                // evaluate table element parameters 
            && UtilityFunctions.propertiesEqual(parameters_, spec.parameters_)
        ;
    }

    public int hashCode() {

        return maxRowCount_
                ^ tableMetaDataIdentifier_.hashCode()
                    // field identifiers array hashCode
                ^ fieldIds_.hashCode();
    }

    public String toString() {

        StringBuffer buffer = new StringBuffer();
        buffer.append("Table Specification:");
        buffer.append("\nclass: " + getClass());
        buffer.append("\nfield identifiers: ");
        if (fieldIds_ != null) {
            int count = fieldIds_.length;
            for (int i = 0; i < count; i++) {
                buffer.append(' ').append(fieldIds_[i]).append(';');
            }
        }
        buffer.append("\nfields meta data name: ");
        buffer.append(getTableMetaDataIdentifier());
        buffer.append("\ncalculation order: ");
        // Shows "none" until the order has been computed; toString never triggers the computation.
        if (calculationFieldOrder_ != null) {
            buffer.append(Arrays.asList(calculationFieldOrder_).toString());
        } else {
            buffer.append("none");
        }

	return buffer.toString();
    }

    /* From IRPTParameterizedElementSpec */

    /**
     * Obtain all parameter names.
     *
     * @return string array containing all parameters names.
     * @see IRPTParameterizedElementSpec
     */
    public String[] getAllParameterNames() {
        return parameters_.getAllParameterNames();
    }

    /**
     * Get parameter value by its name.
     *
     * @param name the name of parameter
     * @return parameter value from the parameters container
     */
    public Value getParameterValue(String name) {

        return parameters_.getParameterValue(name);
    }

    /**
     * ADD_FIELDS, REMOVE_FIELDS and REMOVE_DUPLS select the add, remove and remove-duplicates
     * solutions built by the base class.
     */
    protected static class SolutionCreator extends RPTBaseSolutionCreator {
        private static SolutionCreator Instance_ = new SolutionCreator();

        public static String createAddSolution(Object[] items) {
            return Instance_.createSolution(ADD_FIELDS, items);
        }

        public static String createRemoveSolution(Object[] items) {
            return Instance_.createSolution(REMOVE_FIELDS, items);
        }

        public static String createRemoveDuplsSolution(Object item) {
            return Instance_.createSolution(REMOVE_DUPLS, 
                    new Object[] { item });
        }
    }

}
