/*
 * Editor for a query-table sub-view that adds a level identifier to the inherited table editor's
 * renderer handling. setLevelIdentifier stores the level, as a string, in the nested editor that
 * createNestedEditor supplies. applyRendererInfoToRendererSchema then copies the renderer info
 * onto that level's renderer, or removes it. The nested editor's format panel and its schema
 * normalization are scoped to the same level. When no level is set, each of these steps keeps the
 * inherited behaviour.
 */
package com.zalrizo.report.querytable.view.table.edit;

import com.zalrizo.report.querytable.edit.view.IRPTQueryTableSubViewEditor;
import com.zalrizo.report.view.IRPTViewSpec;
import com.zalrizo.report.view.util.edit.RPTNestedSubViewEditor;
import com.zalrizo.report.view.util.edit.RPTSubViewEditor;
import com.zalrizo.report.view.util.mditable.table.edit.RPTTableSubViewTableEditor;
import com.zalrizo.report.view.util.table.edit.RPTTableNestedSubViewEditor;
import com.zalrizo.view.record.tablesummary.metadata.ISummaryMetaDataTable;
import com.zalrizo.view.renderer.IRendererSchema;
import com.zalrizo.view.renderer.RendererSchema;
import com.zalrizo.view.renderer.ValueRenderer;
import com.zalrizo.view.renderer.ValueRendererInfo;

public class RPTQueryTableSubViewTableEditor extends RPTTableSubViewTableEditor implements IRPTQueryTableSubViewEditor {

	public RPTQueryTableSubViewTableEditor(ISummaryMetaDataTable summaryMetaDataTable, Class<? extends IRPTViewSpec> viewSpecClass) {
		super(summaryMetaDataTable, viewSpecClass);
	}
	
	@Override
	protected RendererSchema applyRendererInfoToRendererSchema(String schemaName, IRendererSchema schema, String rendererName, ValueRendererInfo rendererInfo) {
		RendererSchema rs = super.applyRendererInfoToRendererSchema(schemaName, schema, rendererName, rendererInfo);
		// The cast relies on createNestedEditor below, which supplies a QueryTableNestedEditor as
		// the nested editor.
		String levelId = ((QueryTableNestedEditor)getNestedEditor()).getLevelId();
		// With no level set, or no renderer for that level in the schema, the schema from the
		// superclass is returned as is.
		if (levelId != null) {
			ValueRenderer r = rs.getRenderer(levelId);
			if (r != null) {
				// Null renderer info means removal, so the entry named rendererName is dropped
				// from the level renderer instead of added.
				if (rendererInfo != null)
					r.addRendererInfo(rendererName, rendererInfo);
				else
					r.removeRendererInfo(rendererName);
			}
		}
		return rs;
	}
	
	@Override
	protected RPTNestedSubViewEditor createNestedEditor(Class<? extends IRPTViewSpec> viewSpecClass, ISummaryMetaDataTable summaryMetaDataTable) {
		return new QueryTableNestedEditor(this, viewSpecClass, summaryMetaDataTable);
	}
	
	/**
	 * The identifier is not stored in this editor; the nested editor keeps it as a string.
	 */
	@Override
	public void setLevelIdentifier(Object levelIdentifier) {
		((QueryTableNestedEditor)getNestedEditor()).setLevelId(levelIdentifier);
	}

	protected class QueryTableNestedEditor extends RPTTableSubViewTableEditor.TableNestedEditor {
		private String levelId;
		
		protected QueryTableNestedEditor(RPTSubViewEditor parentEditor, Class<? extends IRPTViewSpec> viewSpecClass, ISummaryMetaDataTable summaryMetaDataTable) {
			super(parentEditor, viewSpecClass, summaryMetaDataTable);
		}
		
		@Override
		protected RPTTableNestedSubViewEditor.FormatEditorPanel createFormatEditorPanel() {
			return new FormatEditorPanel(false) {
				private static final long serialVersionUID = 1L;

				public void initializationWithDefaultRenderers(String defaultSchemaName, String[] rendererNames) {
					// With a level set, the renderer names are wrapped as one group under that
					// level id; for example, level "L1" with names {a, b} becomes {"L1"} with {{a,
					// b}}.
					if (QueryTableNestedEditor.this.getLevelId() != null) {
						super.initializationWithDefaultRenderers(defaultSchemaName, new String[] {QueryTableNestedEditor.this.getLevelId()}, new String[][] {rendererNames});
					} else {
						super.initializationWithDefaultRenderers(defaultSchemaName, rendererNames);
					}
				}

				public void initialization(String defaultSchemaName, String[] rendererNames, RendererSchema currentSchema) {
					if (QueryTableNestedEditor.this.getLevelId() != null) {
						super.initialization(defaultSchemaName, new String[] {QueryTableNestedEditor.this.getLevelId()}, new String[][] {rendererNames}, currentSchema);
					} else {
						super.initialization(defaultSchemaName, rendererNames, currentSchema);
					}
				}
			};
		}

		/**
		 * The level id goes in as the third argument, so normalization targets that level, or null
		 * when none is set.
		 */
		@Override
		protected RendererSchema normalizeRendererSchema(RendererSchema tableRendererSchema, String valuesSectionName) {
			return normalizeRendererSchema(tableRendererSchema, valuesSectionName, getLevelId());
		}

		protected String getLevelId() {
			return levelId;
		}

		/**
		 * Any identifier object is reduced to its toString form, so an Integer 3 becomes "3"; null
		 * clears the level.
		 */
		protected void setLevelId(Object levelId) {
			this.levelId = levelId != null ? levelId.toString() : null;
		}
	}
	
}
