/*
 * Holds one fixed set of grouping settings, all passed to the constructor, and describes them as
 * indented lines of text in toString. The templates array is kept by reference as given.
 */
package com.zalrizo.view;

import com.zalrizo.view.problem.IProblemIdConfig;

/**
 * Implementation of {@link IProblemIdConfig.IProblemGrouperSpec} that
 * receives all configuration data in a constructor.
 *
 */
public class ProblemGrouperSpec implements IProblemIdConfig.IProblemGrouperSpec {

    private boolean expanded;
    private String columnName;
    private String[] templates;
    private double minimumSimilarity;
    private boolean equalValues;

    public ProblemGrouperSpec(String column, String[] templates, double minimumSimilarity,
                              boolean expand, boolean equal) {
        this.columnName = column;
        this.templates = templates;
        this.minimumSimilarity = minimumSimilarity;
        this.expanded = expand;
        this.equalValues = equal;
    }

    public String getColumnName() {
        return columnName;
    }

    public String[] getTemplates() {
        return templates;
    }

    public double getMinimumSimilarity() {
        return minimumSimilarity;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public boolean groupEqual() {
        return equalValues;
    }

    @Override
    public String toString() {
        StringBuilder bld = new StringBuilder("Problem grouper spec. Group by: \n");
        bld.append("Column: \"").append(columnName).append("\"\n");
        if (templates != null && templates.length > 0) {
            bld.append("Templates:\n");
            int idx = 0;
            for (String template: templates) {
                // Templates are listed in quotes and numbered from 1; the whole list is left out
                // for a null or empty array.
                bld.append("   ").append(++idx).append(". \"").append(template).append("\"\n");
            }
        }
        // Similarity is printed as a percentage only when it is positive; 0.75 prints as 75.0%.
        if (minimumSimilarity > 0) {
            bld.append("Values similar at: ").append(minimumSimilarity * 100).append("%\n");
        }
        bld.append("Equal values: ").append(equalValues).append("\n");
        bld.append("Expand group: ").append(expanded).append("\n");

        // Each newline gains four spaces, so every line after the header is indented, and the text
        // ends with a newline followed by four spaces.
        return bld.toString().replace("\n", "\n    ");
    }
}
