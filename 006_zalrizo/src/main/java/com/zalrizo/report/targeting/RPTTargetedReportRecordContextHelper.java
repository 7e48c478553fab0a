/*
 * Inverts the per-field dependency lists into one field set per targeting source name, each
 * listing the record-context indices of the targeted fields that depend on that source. For
 * example, field 3 depending on sources A and B and field 7 depending on A give the sets A[3, 7]
 * and B[3]. The sets are built once, in the constructor.
 */
package com.zalrizo.report.targeting;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Groups the targeted fields of a record context by the targeting event source they depend on.
 */
public class RPTTargetedReportRecordContextHelper {

    private final RPTTargetingFieldSet[] fieldSets_;

    /**
     * @param targetedFieldIndices the index in the record context of each targeted field
     * @param dependenciesData the source dependencies of each targeted field, null for none
     */
    public RPTTargetedReportRecordContextHelper(int[] targetedFieldIndices,
                                                RPTTargetingSourceDependencyData[][] dependenciesData) {
        // Sources keep the order in which their first field appears.
        Map<String, List<Integer>> sourceToIndices = new LinkedHashMap<String, List<Integer>>();
        for (int i = 0; i < targetedFieldIndices.length; i++) {
            // The two arrays are read at the same position; a field with null dependencies joins
            // no set.
            if (dependenciesData[i] == null)
                continue;
            for (RPTTargetingSourceDependencyData dependencyData : dependenciesData[i]) {
                List<Integer> indices = sourceToIndices.get(dependencyData.getTargetingSourceName());
                if (indices == null) {
                    indices = new ArrayList<Integer>();
                    sourceToIndices.put(dependencyData.getTargetingSourceName(), indices);
                }
                // A field naming the same source twice is listed once, and each list keeps
                // first-seen order.
                if (!indices.contains(targetedFieldIndices[i]))
                    indices.add(targetedFieldIndices[i]);
            }
        }
        fieldSets_ = new RPTTargetingFieldSet[sourceToIndices.size()];
        int setIndex = 0;
        for (Map.Entry<String, List<Integer>> entry : sourceToIndices.entrySet()) {
            int[] indices = new int[entry.getValue().size()];
            for (int i = 0; i < indices.length; i++)
                indices[i] = entry.getValue().get(i);
            fieldSets_[setIndex++] = new RPTTargetingFieldSet(entry.getKey(), indices);
        }
    }

    /**
     * @return one field set per targeting event source
     */
    public RPTTargetingFieldSet[] getFieldSets() {
        // The internal array itself is returned, not a copy.
        return fieldSets_;
    }
}
