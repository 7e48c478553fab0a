/*
 * Computes the order in which record fields should be calculated so that each listed field comes
 * after the fields it depends on. getCalculationFieldOrder first calls
 * buildFieldOrderForCalculation. That method walks each listed field's dependency graph twice:
 * checkFieldDependencies rejects cycles, and fillFieldPriorities gives each field a priority equal
 * to the depth at which other fields reach it, so sorting FieldPriority entries puts the deepest
 * dependencies first. The result is then re-sorted through the Field wrapper, which keeps that
 * order within three calculation modes: no dependencies, explicit dependencies, and dependencies
 * on all fields. Fields are looked up by name in nameFieldMap, and a name without an entry counts
 * as having no dependencies.
 */
package com.zalrizo.recorddata.fields;

import com.zalrizo.util.ArrayMap;
import com.zalrizo.util.GlobalSystem;

import java.util.Arrays;
import java.util.Map;

/**
 * This class contains common functions for the whole RecordData Fields module.
 */
public class RDFieldsUtilityFunctions {
    // returns the given field names ordered so that every field
    // is calculated after the fields it depends on
    public static Object[] getCalculationFieldOrder(Object[] fieldsToSort,
            Map nameFieldMap, int numberOfAllFields)
            throws RDFieldCyclicDependenciesException
    {
        Object[] fieldNames = fieldsToSort;
        // A null or empty array is returned unchanged; otherwise the result is the new array built
        // by buildFieldOrderForCalculation, so the caller's array is not reordered.
        if ((fieldNames != null) && (fieldNames.length >= 1)) {
            fieldNames = buildFieldOrderForCalculation(fieldsToSort, nameFieldMap, numberOfAllFields);
            // stable re-sort by calculation mode: fields without dependencies first,
            // fields depending on all other fields last
            Field[] sortableFields = new Field[fieldNames.length];
            for(int i = 0; i < sortableFields.length; i++) {
                // Each wrapper remembers its position in the dependency order so the mode sort can
                // use it as a tie-breaker; a name missing from nameFieldMap gives a null field,
                // which counts as the no-dependency mode.
                sortableFields[i] = new Field( (IRDField)nameFieldMap.get(fieldNames[i]), i);
            }
            // Because compareTo falls back to the original index, the result keeps the dependency
            // order within a mode: [C, A, B], where A depends on all fields and C and B have none,
            // becomes [C, B, A].
            Arrays.sort(sortableFields);
            for(int i = 0; i < sortableFields.length; i++) {
                fieldNames[i] = sortableFields[i].getName();
            }            
        }
        return fieldNames;
    }



    // orders fields by their dependency priorities;
    // throws if cyclic dependencies are detected
    public static Object[] buildFieldOrderForCalculation(
        Object[] fieldsToSort,
        Map nameFieldMap,
        int numberOfAllFields)
        throws RDFieldCyclicDependenciesException
    {
        // One FieldPriority per listed field, keyed by name; only these entries reach the result,
        // so names met only as dependencies steer priorities without being returned.
        ArrayMap dependantFieldNameMap = new ArrayMap(fieldsToSort.length);
        for(int i = 0; i < fieldsToSort.length; i++) {
            Object[] dependencies = getDependencies(fieldsToSort[i], nameFieldMap);
            // The dependency count only breaks priority ties; a field depending on all fields is
            // recorded with -1.
            dependantFieldNameMap.add(fieldsToSort[i], new FieldPriority(fieldsToSort[i], dependencies == IRDField.ALL_FIELD_DEPENDENCIES ? -1 : dependencies.length));
        }
        // Holds the dependency path being walked by the cycle check; a path never repeats a name
        // without throwing, so numberOfAllFields must be at least the number of distinct names
        // reachable from fieldsToSort.
        Object[] pathToField = new Object[numberOfAllFields];
		for(int i = 0; i < fieldsToSort.length; i++) {
			// The cycle check has to run before fillFieldPriorities for the same field, because
			// fillFieldPriorities recurses through dependencies without any guard and would never
			// end on a cycle.
			checkFieldDependencies(fieldsToSort, pathToField, fieldsToSort[i], 0, nameFieldMap);
			fillFieldPriorities(dependantFieldNameMap, fieldsToSort, fieldsToSort[i], nameFieldMap);
		}

		Object[] sortedFieldPriorities = dependantFieldNameMap.values().toArray();
		// FieldPriority.compareTo puts higher priorities first. For example, if A depends on B and
		// B depends on C, the pass from A gives B priority 1 and C priority 2, so the order is C,
		// B, A.
		Arrays.sort(sortedFieldPriorities);
        Object[] sortedFields = new Object[sortedFieldPriorities.length];
        int count = sortedFieldPriorities.length;
		for(int i = 0; i < count; i++) {
			sortedFields[i] = ((FieldPriority)sortedFieldPriorities[i]).getFieldName();
		}

        return sortedFields;
    }



    /**
     * Starts a priority walk from a listed field, treating a field with no entry in
     * fieldPriorities as priority 0.
     */
    static private void fillFieldPriorities(ArrayMap fieldPriorities, Object[] fieldsToSort,
            Object processedField, Map nameFieldMap)
    {
        fillFieldPriorities(fieldPriorities, fieldsToSort, processedField, nameFieldMap, 0);
    }

    // unlistedPriority is used when processedField has no entry in fieldPriorities
    static private void fillFieldPriorities(ArrayMap fieldPriorities, Object[] fieldsToSort,
            Object processedField, Map nameFieldMap, int unlistedPriority)
    {
        FieldPriority processedFieldPriority = (FieldPriority)fieldPriorities.get(processedField);
        int processedPriority = processedFieldPriority == null ? unlistedPriority : processedFieldPriority.getFieldPriority();
        Object[] dependencies = getDependencies(processedField, nameFieldMap);
        // A null array means the field depends on every other field in fieldsToSort; the array is
        // sized one shorter than fieldsToSort, so processedField is expected to be in that list.
        if (dependencies == null) {
            dependencies = new Object[fieldsToSort.length - 1];
            int j = 0;
            for(int i = 0, count = fieldsToSort.length; i < count; i++) {
                if (!processedField.equals(fieldsToSort[i])) {
                    dependencies[j] = fieldsToSort[i];
                    j++;
                }
            }
        }
        // Each listed dependency is raised to at least processedPriority + 1, so it ends one above
        // the highest priority of any field that reaches it; a higher existing value is kept.
        for(int i = 0; i < dependencies.length; i++) {
            FieldPriority dependant = (FieldPriority)fieldPriorities.get(dependencies[i]);
            if (dependant != null) {
                dependant.increaseFieldPriorityWithBase(processedPriority);
            }
        }
        // Recursing only after all direct dependencies are raised carries the new priorities down
        // the chain; an unlisted dependency passes processedPriority + 1 on as its own priority,
        // so listed fields behind it still get the right depth.
        for(int i = 0; i < dependencies.length; i++) {
            fillFieldPriorities(fieldPriorities, fieldsToSort, dependencies[i], nameFieldMap, processedPriority + 1);
        }
    }



// -----  function detects cyclic field dependencies ------------
    static private void checkFieldDependencies(Object[] fieldsToSort,
			Object[] pathToProcessedField, Object processedFieldName,
			int recursionLevel, Map nameFieldMap)
			throws RDFieldCyclicDependenciesException
	{
        // Only slots below recursionLevel belong to the current path; later slots may still hold
        // names from an earlier branch and are ignored.
        for(int i = 0; i < recursionLevel; i++) {
            if (pathToProcessedField[i].equals(processedFieldName)) {
                // The exception receives the path plus the repeated name, e.g. [A, B, A] when A
                // depends on B and B depends on A.
                Object[] cyclicDependencies = new Object[recursionLevel + 1];
                System.arraycopy(pathToProcessedField, 0, cyclicDependencies, 0, cyclicDependencies.length - 1);
                cyclicDependencies[recursionLevel] = processedFieldName;
                throw new RDFieldCyclicDependenciesException(cyclicDependencies);
            }
        }
		pathToProcessedField[recursionLevel] = processedFieldName;

		Object[] fieldDependencies = getDependencies(processedFieldName, nameFieldMap);
        if (fieldDependencies == null) { // => depends from ALL fields
            // Every other listed field becomes a dependency here, so two fields that both depend
            // on all fields form a cycle.
            for(int i = 0, count = fieldsToSort.length; i < count; i++) {
                if (!fieldsToSort[i].equals(processedFieldName)) {
                    checkFieldDependencies(fieldsToSort, pathToProcessedField, fieldsToSort[i],
                            recursionLevel + 1, nameFieldMap);
                }
            }
		} else {
            for(int i = 0, count = fieldDependencies.length; i < count; i++) {
                checkFieldDependencies(fieldsToSort, pathToProcessedField, fieldDependencies[i],
                        recursionLevel + 1, nameFieldMap);
            }
		}
	}



	/**
	 * Names missing from nameFieldMap have no dependencies, so they end each walk as leaves.
	 */
	static private Object[] getDependencies(Object processedFieldName, Map nameFieldMap) {
	    IRDField field = (IRDField)nameFieldMap.get(processedFieldName);
	    if (field == null) {
	        return IRDField.NO_FIELD_DEPENDENCIES;
	    } else {
	        return field.getDependencies();
	    }
	}



    ///////////////////////////////////////////////////////////////////////////////////
    // nested types declaration
    ///////////////////////////////////////////////////////////////////////////////////
    // -------------- class FieldPriority ---------------
    private static class FieldPriority
    implements Comparable
    {
        private Object fieldName_;
        /**
         * Deepest dependency level found so far; starts at 0 and only grows.
         */
        private int fieldPriority_ = 0;
        /**
         * Count of explicit dependencies, or -1 for a field depending on all fields; used only to
         * break priority ties.
         */
        private int fieldDependenciesCount_;

        public FieldPriority(Object fieldName, int fieldDependenciesCount) {
            fieldName_ = fieldName;
            fieldPriority_ = 0;
            fieldDependenciesCount_ = fieldDependenciesCount;
        }
        public Object getFieldName() {return fieldName_;}
        public int getFieldPriority() {return fieldPriority_;}
        /**
         * Raises the priority to base + 1 unless it is already at least that high, so repeated
         * walks keep the maximum depth.
         */
        public void increaseFieldPriorityWithBase(int base) {
            if (fieldPriority_ == PRIORITY_DEPENDS_FROM_ALL) {
                return;
            } else if (base + 1 > fieldPriority_) {
                fieldPriority_ = base + 1;
            }
        }
        public int getFieldDependenciesCount() {return fieldDependenciesCount_;}

        /**
         * Orders by descending priority, then by ascending dependency count, so with equal
         * priority fewer dependencies come first and a count of -1 sorts before 0.
         */
        public int compareTo(Object o) {
            FieldPriority fw = (FieldPriority)o;
            if (fieldPriority_ < fw.fieldPriority_) {
                return 1;
            } else if (fieldPriority_ == fw.fieldPriority_) {
                if (fieldDependenciesCount_ < fw.fieldDependenciesCount_) {
                    return -1;
                } else if (fieldDependenciesCount_ == fw.fieldDependenciesCount_) {
                    return 0;
                } else {
                    return 1;
                }
            } else {
                return -1;
            }
        }

        public String toString() {
            return "name: " + getFieldName() + " priority: " + getFieldPriority()
                + " dependenciesCount: " + getFieldDependenciesCount();
        }
    }

    /**
     * Wrapper around IRDField object
     * and containing field usage index in record.
     */
    private static class Field
    implements Comparable
    {
        private IRDField field_;
        /**
         * Position in the dependency order; used as the tie-breaker that keeps the mode sort
         * stable.
         */
        private int originalIndex_;

        public Field(IRDField field, int index) {
            field_ = field;
            originalIndex_ = index;
        }
        public String getName() {return field_ == null ? null : field_.getName();}

        public int compareTo(Object obj) {
            if (obj == this) {
                return 0;
            }
            Field other = (Field)obj;

            // First rule - order by calculation mode: no dependencies,
            // some dependencies, dependencies on all fields
            int result = getExtendedFieldCalculationMode(field_) - getExtendedFieldCalculationMode(other.field_);
            if (result != 0) {
                return result;
            }
        
            // Second rule - same mode, keep the original index order
            return originalIndex_ - other.originalIndex_;
        }

        /**
         * Modes 1, 2 and 3 make the difference in compareTo put no-dependency fields first and
         * all-field dependants last. The checks compare by reference with the IRDField constants,
         * so an empty array that is not NO_FIELD_DEPENDENCIES itself counts as mode 2.
         */
        private int getExtendedFieldCalculationMode(IRDField field) {
            int mode = 2;
            if (field == null || field.getDependencies() == IRDField.NO_FIELD_DEPENDENCIES) {
                mode = 1;
            } else if (field.getDependencies() == IRDField.ALL_FIELD_DEPENDENCIES) {
                mode = 3;
            }
            return mode;
        }
    }



    /**
     * Parses a non-negative int. Text that fails to parse, including null, or a negative number
     * returns defaultValue and logs an error naming attributeName; "0" gives 0, while "-5" and
     * "abc" give defaultValue.
     */
    public static int convertStringToIntValue(String attributeName, String stringValue, int defaultValue)
    {
        int result = defaultValue;
        try {
            result = Integer.parseInt(stringValue);
            if (result < 0) {
                // Throwing here sends negative values through the same catch block, so they get
                // the default and the same log entry as unparsable text.
                throw new Exception(stringValue + " is NOT positive");
            }
        }
        catch (Throwable ex) {
            result = defaultValue;
            GlobalSystem.getLogFacility().error().write(new Object[] {attributeName + " attribute is not valid, exception: ", ex});
        }

        return result;
    }



    ///////////////////////////////////////////////////////////////////////////////////
    // private data declaration
    ///////////////////////////////////////////////////////////////////////////////////
    public static final int PRIORITY_DEPENDS_FROM_ALL = -1;
}
