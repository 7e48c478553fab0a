/*
 * Editor for query table pivot sub-views, whose nested editor limits format choices to one level.
 * `setLevelIdentifier` stores the level id as a string in the nested editor. The format panel and
 * the schema normalization read it back. When a level is set, the allowed field ids are passed as
 * one group under that level id; otherwise the panel's plain overloads are used.
 */
package com.zalrizo.report.querytable.view.pivot.edit;

import com.zalrizo.report.querytable.edit.view.IRPTQueryTableSubViewEditor;
import com.zalrizo.report.view.IRPTViewSpec;
import com.zalrizo.report.view.util.edit.RPTNestedSubViewEditor;
import com.zalrizo.report.view.util.edit.RPTSubViewEditor;
import com.zalrizo.report.view.util.mditable.pivot.edit.RPTTableSubViewPivotEditor;
import com.zalrizo.view.renderer.RendererSchema;
import com.zalrizo.view.renderer.edit.VSelectionConfigRendererPanel;

public class RPTQueryTableSubViewPivotEditor extends RPTTableSubViewPivotEditor implements IRPTQueryTableSubViewEditor {
    public RPTQueryTableSubViewPivotEditor(Class<? extends IRPTViewSpec> ownerViewSpecClass) {
        super(ownerViewSpecClass);
    }

    /**
     * The cast holds only because `createNestedEditor` below builds a
     * `QueryTablePivotNestedEditor`.
     */
    public void setLevelIdentifier(Object levelIdentifier) {
        ((QueryTablePivotNestedEditor)getNestedEditor()).setLevelId(levelIdentifier);
    }

    /**
     * Overridden so that the base editor uses the level-aware nested editor.
     */
    @Override
    protected RPTNestedSubViewEditor createNestedEditor(Class<? extends IRPTViewSpec> ownerViewSpecClass) {
        return new QueryTablePivotNestedEditor(this, ownerViewSpecClass);
    }

    protected static class QueryTablePivotNestedEditor extends TablePivotNestedEditor {
        /**
         * Null means no level is set, and the panel then falls back to its overloads without a
         * level.
         */
        private String levelId;

        protected QueryTablePivotNestedEditor(RPTSubViewEditor parentEditor, Class<? extends IRPTViewSpec> ownerViewSpecClass) {
            super(parentEditor, ownerViewSpecClass);
        }

        @Override
        protected VSelectionConfigRendererPanel createFormatEditorPanel() {
            return new VSelectionConfigRendererPanel() {
                private static final long serialVersionUID = 1L;

                @Override
                public void initializationWithDefaultRenderers(String typeName, String[] allowedFieldIds) {
                    // Example: with level "L1" and allowed ids {"a","b"}, the panel receives
                    // {"L1"} and {{"a","b"}}, so row 0 of the allowed ids belongs to level 0.
                    if (QueryTablePivotNestedEditor.this.getLevelId() != null) {
                        super.initializationWithDefaultRenderers(typeName, new String[] { QueryTablePivotNestedEditor.this.getLevelId() }, new String[][] { allowedFieldIds });
                    } else {
                        super.initializationWithDefaultRenderers(typeName, allowedFieldIds);
                    }
                }

                @Override
                public void initialization(String typeName, String[] allowedFieldIds, RendererSchema rendererSchema) {
                    // Same grouping as in `initializationWithDefaultRenderers`, applied when an
                    // existing schema is loaded.
                    if (QueryTablePivotNestedEditor.this.getLevelId() != null) {
                        super.initialization(typeName, new String[] { QueryTablePivotNestedEditor.this.getLevelId() }, new String[][] { allowedFieldIds }, rendererSchema);
                    } else {
                        super.initialization(typeName, allowedFieldIds, rendererSchema);
                    }
                }
            };
        }

        @Override
        protected RendererSchema normalizeRendererSchema(RendererSchema rendererSchema, String typeName) {
            // The level id may be null here, and it is passed on as it is.
            return normalizeRendererSchema(rendererSchema, typeName, getLevelId());
        }

        protected String getLevelId() {
            return levelId;
        }

        protected void setLevelId(Object levelIdentifier) {
            // Stored as a string; a null identifier stays null.
            this.levelId = levelIdentifier != null ? levelIdentifier.toString() : null;
        }
    }
}
