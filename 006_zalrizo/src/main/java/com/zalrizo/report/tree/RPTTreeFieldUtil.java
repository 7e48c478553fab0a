/*
 * Validates how the fields of a multi-level report tree specification depend on each other, and
 * orders them for calculation. checkAllFieldDependencies first checks each level's fields against
 * that level's own field list through one shared DependenciesChecker, and records which fields
 * reach upper-level data. It then checks each pair of adjacent levels in both directions: every
 * referenced field must exist on the neighbouring level and must not be in that level's recorded
 * set. Errors from all passes are collected and thrown together. Nested extractor classes adapt
 * tree fields to the checker's IDependenciesExtractor interface, and main runs the full check on
 * in-memory test fields and levels.
 */
package com.zalrizo.report.tree;

import com.zalrizo.directory.DirectorySystem;
import com.zalrizo.report.RPTEvent;
import com.zalrizo.report.fields.IRPTCompositeFieldMetaData;
import com.zalrizo.report.fields.IRPTFieldMetaData;
import com.zalrizo.report.tree.fields.IRPTTreeFieldMetaData;
import com.zalrizo.report.tree.fields.RPTTreeFieldBase;
import com.zalrizo.report.util.RPTUtilityFunctions;
import com.zalrizo.util.CollectedException;
import com.zalrizo.util.EmptyArrays;
import com.zalrizo.util.IFieldMetaData;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.ObjectHolder;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.dependency.CyclicDependenciesException;
import com.zalrizo.util.dependency.DependenciesChecker;
import com.zalrizo.util.dependency.DependencyException;
import com.zalrizo.util.dependency.EntityNotFoundException;
import com.zalrizo.util.dependency.ExtraDependenciesException;
import com.zalrizo.util.dependency.IDependenciesExtractor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Defines checks on the field dependencies within the report tree specification.
 */
public class RPTTreeFieldUtil {

    /**
     * Entity name passed to the checker and to every ExtraDependenciesException built here. It is
     * not final, and the checker reads its value only once, when it is first created.
     */
    public static String DEPENDENCIES_CHECK_ENTITY = "field";

    /**
     * Shared by every check in the class and created lazily, so read it only through
     * getDependenciesChecker.
     */
    private static DependenciesChecker DependenciesChecker_;

    /**
     * Builds the checker on the first call and returns that same instance on every later call.
     */
    private static DependenciesChecker getDependenciesChecker() {
        if (DependenciesChecker_ == null) {
            DependenciesChecker_ = new DependenciesChecker(DEPENDENCIES_CHECK_ENTITY);
        }
        return DependenciesChecker_;
    }

    /**
    * This method performs the complete structural check of the report tree specification in respect
    * to the field dependencies.
    * @param treeSpec The report tree specification to check.
    */
    public static void checkAllFieldDependencies(
            RPTTreeElementSpec treeSpec) throws RPTTreeElementStructureException {
        // Stays null until some level produces an error, and the method throws at the end only if
        // it is non-null.
        CollectedException exceptionContainer = null;

        // contains the identifiers of the fields that have links to upper levels level by level
        Map/*<Object, Set<Object>*/ levelToIllegalDependencies = new HashMap();

        // Check 1. For all the fields of a particular level, check their same level dependencies.
        RPTTreeFieldFactory factory = treeSpec.getFieldFactory();

        // holders for errors for each level
        ObjectHolder/*<ArrayList<ExtraDependenciesException>>*/ dependencyErrorsHolder = new ObjectHolder();
        // Both holders are reused across every level and every pass, and are cleared before each
        // level so that errors are grouped per level.
        ObjectHolder/*<CollectedException>*/ otherExceptionsHolder = new ObjectHolder();

        // Index 0 is the top level: the later passes treat level i-1 as the parent and level i+1
        // as the child.
        for (int i = 0; i < treeSpec.getLevelCount(); i++) {
            RPTLevelSpec levelSpec = treeSpec.getLevelSpecAt(i);
            Object levelId = levelSpec.getGroupingConditionIdentifier();
            Object[] fieldIds = levelSpec.getFieldIdentifiers();

            dependencyErrorsHolder.setObject(null); // reset holders for this level
            otherExceptionsHolder.setObject(null);

            // set containing all the fields that are referencing upper levels directly or indirectly
            Set/*<Object>*/ illegalDependencies = null;

            for (int j = 0; j < fieldIds.length; j++) {
                // A field that is not registered on this level aborts the whole check with an
                // immediate throw, and errors collected so far are not reported.
                if (!factory.isFieldRegistered(fieldIds[j], levelId))
                    throw RPTTreeElementStructureException.createFieldIsNotRegisteredOnLevel(fieldIds[j], levelId);

                // A true result means a field that this field's check looked up has upper-level
                // dependencies. For example, field4 on l2 in loadFields declares the upper
                // dependency field3, so it enters l2's set.
                try {
                    // for each field of the level check its dependencies in respect to the upper levels
                    if (checkSameLevelFieldDependencies(treeSpec, levelId, fieldIds[j], fieldIds)) {
                        if (illegalDependencies == null)
                            illegalDependencies = new HashSet();
                        illegalDependencies.add(fieldIds[j]);
                    }
                } catch (ExtraDependenciesException ex) {
                    // ExtraDependenciesException, raised for a dependency outside the level's
                    // fields, is gathered separately so it can be wrapped into one same-level
                    // exception for the level.
                    ArrayList dependencyErrors = (ArrayList) dependencyErrorsHolder.getObject();
                    if (dependencyErrors == null) {
                        dependencyErrors = new ArrayList();
                        dependencyErrorsHolder.setObject(dependencyErrors);
                    }
                    dependencyErrors.add(ex);
                } catch (DependencyException ex) {
                    // Every other dependency error, such as a missing field or a cycle, goes into
                    // a CollectedException.
                    CollectedException otherExceptions = (CollectedException) otherExceptionsHolder.getObject();
                    if (otherExceptions == null) {
                        otherExceptions = new CollectedException();
                        otherExceptionsHolder.setObject(otherExceptions);
                    }
                    otherExceptions.addException(ex);
                }
            }

            // The set is stored even when it is null, meaning no field of the level reaches upper
            // levels, and check 2 then skips the illegal-reference test against this level. Levels
            // that share an identifier overwrite each other here.
            levelToIllegalDependencies.put(levelId, illegalDependencies);

            // Extra dependencies become one exception naming the level, and the other errors are
            // wrapped with the level identifier before both are added to the running container.
            exceptionContainer = updateExceptionContainer(
                exceptionContainer,
                !dependencyErrorsHolder.isNull() ? RPTTreeElementStructureException.createSameLevelExtraDependenciesDetected(levelId, (ExtraDependenciesException[])((ArrayList)dependencyErrorsHolder.getObject()).toArray(new ExtraDependenciesException[0])) : null,
                !otherExceptionsHolder.isNull() ? new RPTTreeElementStructureException(levelId, (CollectedException)otherExceptionsHolder.getObject()) : null
            );
        }

        // Check 2. Dependencies of each field on the neighbouring levels must exist there
        // and must not point to fields that reference upper levels.

        // checking lower levels
        for (int i = 0; i < treeSpec.getLevelCount() - 1; i++) {
            // Pairs level i with its child i+1, stopping one short because the last level has no
            // child. The child's recorded set decides which child fields may not be referenced.
            RPTLevelSpec anotherLevelSpec = treeSpec.getLevelSpecAt(i + 1);
            Object[] anotherLevelFieldIds = anotherLevelSpec.getFieldIdentifiers();
            RPTLevelSpec levelSpec = treeSpec.getLevelSpecAt(i);
            Object levelId = levelSpec.getGroupingConditionIdentifier();
            Object[] fieldIds = levelSpec.getFieldIdentifiers();

            // set containing all the fields that are referencing upper levels directly or indirectly
            Set/*<Object>*/ illegalDependencies = (Set/*<Object>*/) levelToIllegalDependencies.get(anotherLevelSpec.getGroupingConditionIdentifier());

            dependencyErrorsHolder.setObject(null); // reset holders for this level
            otherExceptionsHolder.setObject(null);

            for (int j = 0; j < fieldIds.length; j++) {
                // Each field's declared lower-level dependencies are tested against the child
                // level's ids. For example, field3 on l1 depends on field3, which l2 lists, so no
                // extra-dependency error arises.
                IRPTTreeField field = factory.getFieldInternal(fieldIds[j], levelId);
                checkAnotherLevelDependencies(
                    treeSpec, fieldIds[j], field.getLowerLevelDependencies(treeSpec, levelId),
                    anotherLevelFieldIds, // ids of lower (child) level fields
                    levelId, anotherLevelSpec.getGroupingConditionIdentifier(),
                    illegalDependencies,
                    dependencyErrorsHolder, otherExceptionsHolder
                );
            }

            // Unlike check 1, the other errors are passed as the raw CollectedException, so
            // updateExceptionContainer adds them one by one without a level wrapper.
            exceptionContainer = updateExceptionContainer(
                exceptionContainer,
                !dependencyErrorsHolder.isNull() ? RPTTreeElementStructureException.createLowerLevelExtraDependenciesDetected(levelId, (ExtraDependenciesException[])((ArrayList)dependencyErrorsHolder.getObject()).toArray(new ExtraDependenciesException[0])) : null,
                (CollectedException)otherExceptionsHolder.getObject()
            );
        }

        // checking upper levels
        for (int i = 1; i < treeSpec.getLevelCount(); i++) {
            // Mirrors the lower-level pass: level i is checked against its parent i-1, starting at
            // 1 because the top level has no parent. For example, field5 on l2 depends upward on
            // field1, which l1 lists.
            RPTLevelSpec anotherLevelSpec = treeSpec.getLevelSpecAt(i - 1);
            Object[] anotherLevelFieldIds = anotherLevelSpec.getFieldIdentifiers();
            RPTLevelSpec levelSpec = treeSpec.getLevelSpecAt(i);
            Object levelId = levelSpec.getGroupingConditionIdentifier();
            Object[] fieldIds = levelSpec.getFieldIdentifiers();

            // set containing all the fields that are referencing upper levels directly or indirectly
            Set/*<Object>*/ illegalDependencies = (Set/*<Object>*/) levelToIllegalDependencies.get(anotherLevelSpec.getGroupingConditionIdentifier());

            dependencyErrorsHolder.setObject(null); // reset holders for this level
            otherExceptionsHolder.setObject(null);

            for (int j = 0; j < fieldIds.length; j++) {
                IRPTTreeField field = factory.getFieldInternal(fieldIds[j], levelId);
                checkAnotherLevelDependencies(
                    treeSpec, fieldIds[j], field.getUpperLevelDependencies(treeSpec, levelId),
                    anotherLevelFieldIds, // ids of upper (parent) level fields
                    levelId, anotherLevelSpec.getGroupingConditionIdentifier(),
                    illegalDependencies,
                    dependencyErrorsHolder, otherExceptionsHolder
                );
            }

            // Extra upward references of this level become one upper-level exception.
            exceptionContainer = updateExceptionContainer(
                exceptionContainer,
                !dependencyErrorsHolder.isNull() ? RPTTreeElementStructureException.createUpperLevelExtraDependenciesDetected(levelId, (ExtraDependenciesException[])((ArrayList)dependencyErrorsHolder.getObject()).toArray(new ExtraDependenciesException[0])) : null,
                (CollectedException)otherExceptionsHolder.getObject()
            );
        }

        // Throws only after all three passes, so a single exception reports every problem found.
        if (exceptionContainer != null)
            throw new RPTTreeElementStructureException(exceptionContainer);
    }

    /**
     * Shared by both neighbour passes. It first reports dependencies missing from the other level,
     * and only when none are missing does it test each dependency against the other level's
     * illegal set. Errors go into the caller's holders, whose lists are created on demand.
     */
    private static void checkAnotherLevelDependencies(
        RPTTreeElementSpec treeSpec,
        Object fieldId, Object[] fieldDependencies,
        Object[] anotherLevelFieldIds,
        Object levelId, Object anotherLevelId,
        Set/*<Object>*/ illegalDependencies,
        ObjectHolder/*<ArrayList<ExtraDependenciesException>>*/ dependencyErrorsHolder,
        ObjectHolder/*<CollectedException>*/ otherExceptionsHolder
    ) {
        // A null or empty dependency list needs no check.
        if (fieldDependencies != null && fieldDependencies.length > 0) {
            // Any ids returned here are reported together in one ExtraDependenciesException for
            // this field.
            Object[] extraFieldIds = UtilityFunctions.excludeFromArray(fieldDependencies, anotherLevelFieldIds);

            if (extraFieldIds.length > 0) {
                ArrayList dependencyErrors = (ArrayList) dependencyErrorsHolder.getObject();
                if (dependencyErrors == null) {
                    dependencyErrors = new ArrayList();
                    dependencyErrorsHolder.setObject(dependencyErrors);
                }
                dependencyErrors.add(new ExtraDependenciesException(DEPENDENCIES_CHECK_ENTITY, fieldId, extraFieldIds));
            } else if (illegalDependencies != null) {
                // checking if some field of the other level is referenced which has some hard
                // or indirect upper level dependencies
                for (int k = 0; k < fieldDependencies.length; k++) {
                    // Each referenced field found in the illegal set yields its own error, so one
                    // field can produce several.
                    if (illegalDependencies.contains(fieldDependencies[k])) {
                        CollectedException otherExceptions = (CollectedException) otherExceptionsHolder.getObject();
                        if (otherExceptions == null) {
                            otherExceptions = new CollectedException();
                            otherExceptionsHolder.setObject(otherExceptions);
                        }
                        // The final flag is true when the referenced field's own upper-level list
                        // is non-null and empty. Such a field is in the illegal set only through
                        // the fields it was checked with, not through a direct upper reference.
                        Object[] dependencies = treeSpec.getFieldFactory().getFieldInternal(fieldDependencies[k], anotherLevelId)
                            .getUpperLevelDependencies(treeSpec, anotherLevelId);
                        otherExceptions.addException(RPTTreeElementStructureException.createWrongDependencyToUpperLevelDependentField(
                            levelId, anotherLevelId, fieldId, fieldDependencies[k],
                            dependencies != null && dependencies.length == 0)
                        );
                    }
                }
            }
        }
    }

    /**
     * Merges one level's results into the running container. The container is created only when
     * there is something to add; otherwise the argument, possibly null, is returned unchanged.
     */
    private static CollectedException updateExceptionContainer(
        CollectedException container, RPTTreeElementStructureException dependenciesException, Throwable other)
    {
        if (dependenciesException != null || other != null) {
            if (container == null)
                container = new CollectedException();
            if (dependenciesException != null)
                container.addException(dependenciesException);
            // A CollectedException is flattened so its individual exceptions join the container
            // directly, while any other throwable is added as it is.
            if (other instanceof CollectedException) {
                Throwable[] errors = ((CollectedException) other).getExceptions();
                for (int i = 0; i < errors.length; i++)
                    container.addException(errors[i]);
            } else if (other != null) {
                container.addException(other);
            }
        }

        return container;
    }

    /**
     * Helper for check 1. It uses a fresh extractor per call, so the upper-reference flag covers
     * only this field's check, and the flag is returned only if the checker does not throw.
     */
    static boolean checkSameLevelFieldDependencies(
    	RPTTreeElementSpec spec, Object levelId, Object fieldId, Object[] fieldIds)
    	throws EntityNotFoundException, CyclicDependenciesException, ExtraDependenciesException {
        // the extractor also records whether upper-level fields are referenced
        AdvancedSameLevelDependenciesExtractor extractor =
            new AdvancedSameLevelDependenciesExtractor(spec, levelId);
        getDependenciesChecker().checkDependencies(fieldId, fieldIds, extractor);
        // referencing upper-level fields
        return extractor.doesReferenceUpperFields();
    }

    // returned fields are ordered according calculation order
    public static Object[] buildFieldOrderForCalculation(
        RPTTreeElementSpec spec, Object levelId, Object[] fieldIds,
        boolean processOnlyFrontendFields)
        throws EntityNotFoundException, CyclicDependenciesException, ExtraDependenciesException
    {
        // Null and empty input are returned unchanged, without touching the checker.
        if (fieldIds == null || fieldIds.length < 1)
            return fieldIds;

        // When processOnlyFrontendFields is set, non-frontend fields report no dependencies, so
        // only the dependencies of frontend fields shape the order.
        IDependenciesExtractor dependenciesExtractor = (!processOnlyFrontendFields ?
            (IDependenciesExtractor)new SameLevelDependenciesExtractor(spec, levelId) : (IDependenciesExtractor)new FrontendFieldsDependenciesExtractor(spec, levelId));

        // Failures surface as the declared missing-entity, cycle or extra-dependency exceptions.
        return getDependenciesChecker().buildDependencyOrder(fieldIds, dependenciesExtractor);
    }

    // returned fields are ordered according calculation order
    // ! Note that fields of other levels references will not be included
    public static Object[] buildFieldOrderForCalculation(
        RPTTreeElementSpec spec, Object levelId, Object[] fieldIds)
        throws EntityNotFoundException, CyclicDependenciesException, ExtraDependenciesException
    {
        // Uses the full same-level extractor, so every field's dependencies count.
        return buildFieldOrderForCalculation(spec, levelId, fieldIds, false);
    }

    public static Object[] getFrontendFieldIds(IFieldsMetaData fmd) {
        return RPTUtilityFunctions.getFrontendFieldIds(fmd);
    }

    public static Object[] getBackendFieldIds(IFieldsMetaData fmd) {
        return RPTUtilityFunctions.getBackendFieldIds(fmd);
    }

    /**
     * Intersects the backend fields of the whole tree metadata with the fields listed for levelId,
     * giving the backend fields of that level.
     */
    public static Object[] getBackendFieldIds(IRPTTreeMetaData metaData, Object levelId) {
        Object[] backendFields = getBackendFieldIds(metaData.getFieldsMetaData());
        Object[] levelFields = metaData.getLevelsMetaData().getFieldIdentifiers(levelId);

        return UtilityFunctions.findIntersectionOfArrays(backendFields, levelFields);
    }

    /**
     * Returns backendFields plus those frontend fields of the level whose same-level dependencies
     * all pass the check within the combined pool of frontend and backend ids. Frontend fields
     * that fail are dropped silently.
     */
    public static Object[] getAllowedFrontendFields(RPTTreeElementSpec frontendTreeSpec, Object[] backendFields, Object levelId) {
        IFieldsMetaData fmd = frontendTreeSpec.getFieldsMetaData(levelId);
        IRPTTreeMetaData md = frontendTreeSpec.getTreeMetaData();
        Object[] levelFields = md.getLevelsMetaData().getFieldIdentifiers(levelId);

        // The same pool is the candidate list and also the allowed dependency set for each check
        // below.
        Object[] fields = UtilityFunctions.uniteArrays(getFrontendFieldIds(fmd), backendFields);

        ArrayList/*<Object>*/ allowedFields = new ArrayList(fields.length);

        for (int i = 0; i < fields.length; i++) {
            IRPTTreeFieldMetaData fieldMetaData = (IRPTTreeFieldMetaData)fmd.getFieldMetaDataById(fields[i]);
            // Only ids whose metadata marks them frontend and that the level's metadata lists are
            // tested. Other ids are neither tested nor added here.
            if (fieldMetaData != null && fieldMetaData.isFrontendField())
                if (UtilityFunctions.indexOfInArray(fields[i], levelFields) >= 0) {
                    try {
                        // Any DependencyException, whether a missing field, a cycle or a
                        // dependency outside the pool, excludes the field instead of failing the
                        // call.
                        getDependenciesChecker().checkDependencies(fields[i], fields, new SameLevelDependenciesExtractor(frontendTreeSpec, levelId));
                        allowedFields.add(fields[i]);
                    } catch (DependencyException ex) {
                        // invalid field as frontend
                    }
                }
        }

        // Backend fields stay in the result whatever their dependencies, and only frontend
        // additions are filtered.
        return UtilityFunctions.uniteArrays(backendFields, allowedFields.toArray());
    }

    /**
     * Returns the given ids plus everything they depend on at the same level, transitively. Ids
     * not valid for the level are left out together with their dependencies, and the order comes
     * from a HashSet, not from calculation order.
     */
    public static Object[] getFieldIdsWithDependencies(Object[] ids, Object levelId, RPTTreeElementSpec spec) {
        RPTTreeFieldFactory fieldFactory = spec.getFieldFactory();
        HashSet fieldSet = new HashSet();
        for (int i=0; i<ids.length; i++) {
            // Skips ids already collected through an earlier id's dependencies.
            if (!fieldSet.contains(ids[i]))
                collectFieldsWithDependenciesRecursively(fieldSet, fieldFactory, spec, ids[i], levelId);
        }
        return fieldSet.toArray();
    }

    private static void collectFieldsWithDependenciesRecursively(HashSet fieldSet,
        RPTTreeFieldFactory fieldFactory, RPTTreeElementSpec spec, Object fieldId, Object levelId)
    {
        // An id that is not valid for levelId is ignored, so its dependencies are not followed
        // either.
        if (spec.isFieldValidForLevel(fieldId, levelId)) {
            IRPTTreeField field = fieldFactory.getFieldInternal(fieldId, levelId);
            // A field with null same-level dependencies, or none found, contributes only itself.
            Object[] dependencies = (field != null ? getSameLevelFieldDependencies(field, spec, levelId) : null);
            if (dependencies != null) {
                for (int i=0; i<dependencies.length; i++) {
                    if (!fieldSet.contains(dependencies[i]))
                        collectFieldsWithDependenciesRecursively(fieldSet, fieldFactory, spec, dependencies[i], levelId);
                }
            }
            // The field is added after its dependencies have been visited, in depth-first
            // post-order.
            fieldSet.add(fieldId);
        }
    }


    /**
     * The field's own same-level dependencies, extended by helper dependencies when it is a
     * RPTTreeFieldBase with composite metadata. A null list from the field stays null, even for
     * composite fields.
     */
    protected static Object[] getSameLevelFieldDependencies(IRPTTreeField field, RPTTreeElementSpec spec, Object levelId) {
        Object[] result = field.getSameLevelDependencies(spec, levelId);
        if (result != null && field instanceof RPTTreeFieldBase) {
            IFieldMetaData fieldMetaData = ((RPTTreeFieldBase)field).getFieldMetaData();
            if (fieldMetaData instanceof IRPTCompositeFieldMetaData) {
                result = UtilityFunctions.uniteArrays(result, ((IRPTCompositeFieldMetaData)fieldMetaData).getHelperDependencies());
            }
        }
        return result;
    }

    /**
     * The dependencies extractor implementation for fields of a level.
     */
    private static class SameLevelDependenciesExtractor implements IDependenciesExtractor {

        /**
         * The spec and level are fixed at construction, so every lookup resolves fields on this
         * one level.
         */
        protected RPTTreeElementSpec spec_;
        protected Object levelId_;

        protected SameLevelDependenciesExtractor(RPTTreeElementSpec spec, Object levelId) {
            spec_ = spec;
            levelId_ = levelId;
        }

        /**
         * A field the factory cannot supply is reported as EntityNotFoundException under the
         * shared entity name.
         */
        public Object[] getDependencies(Object fieldId) throws EntityNotFoundException {
            IRPTTreeField field = getFieldInstance(fieldId);
            if (field == null)
                throw new EntityNotFoundException(DEPENDENCIES_CHECK_ENTITY, fieldId);
            return RPTTreeFieldUtil.getSameLevelFieldDependencies(field, spec_, levelId_);
        }

        /**
         * Overridden by the advanced extractor so it sees every field that is looked up.
         */
        protected IRPTTreeField getFieldInstance(Object fieldId) {
            return spec_.getFieldFactory().getFieldInternal(fieldId, levelId_);
        }
    }

    /**
     * Extractor that also remembers whether any field it looked up has upper-level dependencies.
     */
    private static class AdvancedSameLevelDependenciesExtractor extends SameLevelDependenciesExtractor {

        /**
         * Set once and never reset, so one instance must serve exactly one check.
         */
        private boolean doesReferenceUpperFields_;

        protected AdvancedSameLevelDependenciesExtractor(
            RPTTreeElementSpec spec, Object levelId)
        {
            super(spec, levelId);
        }

        protected IRPTTreeField getFieldInstance(Object fieldId) {
            IRPTTreeField field = super.getFieldInstance(fieldId);
            if (field != null) {
                Object[] upperDependencies = field.getUpperLevelDependencies(spec_, levelId_);
                // A null upper list counts as a reference, as does any non-empty list, while only
                // an empty list leaves the flag unchanged.
                if (upperDependencies == null || upperDependencies.length > 0) {
                    doesReferenceUpperFields_ = true;
                }
            }
            return field;
        }

        public boolean doesReferenceUpperFields() {
            return doesReferenceUpperFields_;
        }
    }

    /**
     * Extractor for frontend-only ordering, in which non-frontend fields appear to have no
     * dependencies.
     */
    private static class FrontendFieldsDependenciesExtractor extends SameLevelDependenciesExtractor {

        private IFieldsMetaData fieldsMetaData_;

        protected FrontendFieldsDependenciesExtractor(RPTTreeElementSpec spec, Object levelId) {
            super(spec, levelId);
            // The level's metadata is read once here and reused for every lookup.
            this.fieldsMetaData_ = spec.getFieldsMetaData(levelId);
        }

        public Object[] getDependencies(Object fieldId) throws EntityNotFoundException {
            IRPTFieldMetaData fieldMetaData = (IRPTFieldMetaData)fieldsMetaData_.getFieldMetaDataById(fieldId);
            // Fields absent from the metadata also get an empty list rather than an error.
            return (fieldMetaData != null && fieldMetaData.isFrontendField() ?
                super.getDependencies(fieldId) : EmptyArrays.STRING_ARRAY);
        }
    }

    /**
     * Initializes the directory system, registers the test fields in a factory and the factory in
     * the registry, then binds a test tree to that factory's metadata identifier and runs the full
     * check, printing any exception's stack trace.
     */
    public static void main(String[] args) {
        try {
            com.zalrizo.directory.DirectorySystem.initializeDefault(
                "\\Contoso\\Projects\\Releases\\Contoso\\TMS_DEV\\release\\backend\\Directory"
            );

            RPTTreeFieldFactory factory = new RPTTreeFieldFactory(
                "testMetaData"
            );

            IRPTTreeField[] fields = loadFields();
            for (int i = 0; i < fields.length; i++)
                factory.registerField(fields[i]);

            // The registry must be initialized before the factory can be registered in it.
            RPTTreeFieldFactoryRegistry.initialize(new RPTTreeFieldFactoryRegistry());
            RPTTreeFieldFactoryRegistry.getInstance().registerTreeFieldFactory(factory);


            RPTTreeElementSpec treeSpec = loadTreeSpec();
            // Uses the same identifier the factory was created with.
            treeSpec.setTreeMetaDataIdentifier("testMetaData");
            checkAllFieldDependencies(treeSpec);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Three levels, l1, l2 and l3 from top to bottom, each listing its field ids.
     */
    static RPTTreeElementSpec loadTreeSpec() {
        return new RPTGroupingTreeElementSpec(
            new RPTGroupingTreeLevelSpec[] {
                new RPTGroupingTreeLevelSpec( "l1", null, new Object[] { "field1", "field3" }, false),
                new RPTGroupingTreeLevelSpec("l2", null, new Object[] { "field1", "field3", "field4", "field5"}, false),
                new RPTGroupingTreeLevelSpec("l3", null, new Object[] { "field1", "field2"}, false)
        }, null, -1, -1, true, null, null);
    }

    /**
     * The arguments after each id are the same-level, lower-level and upper-level dependencies.
     * field4 and field5 each declare a non-empty upper list, so check 1 flags both on l2.
     */
    static IRPTTreeField[] loadFields() {
        Object[] _no_dep_ = IRPTTreeField.NO_FIELD_DEPENDENCIES;
        return new IRPTTreeField[] {
            new Field("field1", _no_dep_, _no_dep_, _no_dep_),
            new Field("field2", new Object[] { "field1" }, _no_dep_, _no_dep_),
            new Field("field4", new Object[] {"field3"}, _no_dep_, new Object[] {"field3"}),
            new Field("field5", new Object[] {"field4"}, _no_dep_, new Object[] {"field1"}),
            new Field("field3") {
                // field3 depends on field1 at its own level on every level.
                public Object[] getSameLevelDependencies(RPTTreeElementSpec spec, Object levelId) {
                    return new Object[] {"field1"};
                }
                public Object[] getLowerLevelDependencies(RPTTreeElementSpec spec, Object levelId) {
                    // Only on l1 does field3 depend on field3 of the child level; on every other
                    // level it returns null.
                    return levelId.equals("l1") ? new Object[] {"field3"} : null;
                }
            }
        };
    }

    /**
     * Minimal IRPTTreeField for the test. Its dependency lists are fixed per instance and ignore
     * the spec and level, and its value methods return null, NaN, 0 or false.
     */
    static class Field implements IRPTTreeField {

        /**
         * These defaults are kept by the one-argument constructor.
         */
        Object[] sameLevelDependencies_ = NO_FIELD_DEPENDENCIES;
        Object[] lowerLevelDependencies_ = NO_FIELD_DEPENDENCIES;
        Object[] upperLevelDependencies_ = NO_FIELD_DEPENDENCIES;
        String id_;

        public Field(String id) {
            id_ = id;
        }

        public Field (
            String id, Object[] sameLevelDependencies, Object[] lowerLevelDependencies, Object[] upperLevelDependencies)
        {
            id_ = id;
            sameLevelDependencies_ = sameLevelDependencies;
            upperLevelDependencies_ = upperLevelDependencies;
            lowerLevelDependencies_ = lowerLevelDependencies;
        }

        public Object getIdentifier() {
            return id_;
        }

        public int getType() {
            return 0;
        }

        public boolean isNumeric() {
            return false;
        }

        public int getCalculationMode() {
            // Declares calculation based on dependencies, which is what the checks above inspect.
            return CALCULATION_MODE_BASED_ON_DEPENDENCIES;
        }

        public String getStringValue(RPTNode node, RPTTreeElement treeElement, RPTEvent event) {
            return null;
        }

        public double getNumericValue(RPTNode node, RPTTreeElement treeElement, RPTEvent event) {
            return Double.NaN;
        }

        public Object[] getSameLevelDependencies(RPTTreeElementSpec spec, Object levelId) {
            return sameLevelDependencies_;
        }

        public Object[] getLowerLevelDependencies(RPTTreeElementSpec spec, Object levelId) {
            return lowerLevelDependencies_;
        }

        public Object[] getUpperLevelDependencies(RPTTreeElementSpec spec, Object levelId) {
            return upperLevelDependencies_;
        }

        /**
         * Shows the identifier with its same-level and lower-level lists, passing null for both
         * spec and level.
         */
        public String toString() {
            return (
                getIdentifier() + "\n"
                + "same level:\n" + Arrays.asList(getSameLevelDependencies(null, null)) + "\n"
                + "lower level:\n" + Arrays.asList(getLowerLevelDependencies(null, null))
            );
        }
    }

}
