/*
 * Owns the global chart format schema for the superset chart fields and lets listeners follow
 * changes to it. The constructor loads the schema from the user's profile resource under the
 * "renderer" group, or starts with an empty schema when none is found. Reading and writing go
 * through an inner loader that turns XML into a schema and back with a lazily created converter.
 * setChartRendererSchema replaces the schema and notifies every registered
 * IDefaultChartRendererListener with the old and new schema. saveRendererSchema writes the
 * personal resource and sets a flag that callers can check while the save is running.
 */
package com.zalrizo.view.renderer.chart;

import com.zalrizo.security.util.SecurityUtilities;
import com.zalrizo.util.AbstractEntityLoader;
import com.zalrizo.util.BadResourceException;
import com.zalrizo.util.EventListenerList;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.util.xml.XMLEntityLoader;
import com.zalrizo.view.ViewSystem;
import com.zalrizo.view.renderer.chart.xml.XmlChartRendererSchemaConverter;
import com.zalrizo.view.renderer.fields.RendererFieldsMetaDataUtil;

/**Contains General Settings of Chart Renderer
 */
public class ChartFieldsMetaDataRendererSettings {

    /**
     * Resource key used both to find the stored schema and to save it.
     */
    private static final String RENDERER_SCHEMA_KEY = "Superset chart fields.format";

    /** name od settings */
    protected String name_;

    /** Meta data of chart*/
    protected IFieldsMetaData fieldsMetaData_;

    protected ChartRendererSchema rendererSchema_;

    /** converter from Chart renderer settings to xml and versa */
    protected XmlChartRendererSchemaConverter converter_;

    /** Holds the event listeners as type <class, listener>. */
    protected EventListenerList listenerList_;

    /**
     * True only while saveRendererSchema is running; read through isSavingProccessRendererSchema.
     */
    private boolean savingRendererSchema;

	private ChartRendererSchemaLoader schemaLoader = new ChartRendererSchemaLoader();

    /**
     * Creates Global(not related to fields..) Settings for  Chart Renderer
     */
    public ChartFieldsMetaDataRendererSettings() {

        this.name_ = "Superset chart fields";
        this.listenerList_ = new EventListenerList();

        // Runs in the constructor, so a broken stored schema makes construction throw.
        loadRendererSchema();
    }

    public XmlChartRendererSchemaConverter getConverter() {
        if (this.converter_ == null) {
            this.converter_ = new XmlChartRendererSchemaConverter();
        }
        return this.converter_;
    }

    public String getName() {
        return name_;
    }

    public IFieldsMetaData getFieldsMetaData() {
        if (fieldsMetaData_ == null) {
            // Built on first request and kept for later calls.
            fieldsMetaData_ = RendererFieldsMetaDataUtil.buildSupersetMetadata(false);
        }
        return fieldsMetaData_;
    };

    public ChartRendererSchema getChartRendererSchema() {
        return rendererSchema_;
    }

    public void setChartRendererSchema(ChartRendererSchema schema) {
        ChartRendererSchema oldDefaultSchema = rendererSchema_;
        rendererSchema_ = schema;

        // Listeners are notified even when the new schema is the same object as the old one.
        fireDefaultRendererChanged(oldDefaultSchema, rendererSchema_);
    }

    public void loadRendererSchema() {
		String userOrDefault = SecurityUtilities.findResourceForProcessInUserProfile(
				"renderer", RENDERER_SCHEMA_KEY);
		if (userOrDefault != null) {
			try {
				rendererSchema_ = (ChartRendererSchema)schemaLoader.load(userOrDefault);
			}
			catch (BadResourceException e) {
				// A stored schema that cannot be read is wrapped in an unchecked exception rather
				// than being replaced by an empty one.
				throw new RuntimeException(e);
			}
		}
		else {
			rendererSchema_ = new ChartRendererSchema();
		}
    }

    public void saveRendererSchema() {
        savingRendererSchema = true;
		try {
	        SecurityUtilities.savePersonalResourceIfChanged("renderer",
	        		RENDERER_SCHEMA_KEY, rendererSchema_, schemaLoader);
		} catch (BadResourceException e) {
			// A failed save is logged and not passed on, so the caller continues with the schema
			// it has in memory.
			ViewSystem.getLogFacility().error().write(e);
		}
        // The flag is cleared after a failed save too, because the BadResourceException is caught
        // above.
        savingRendererSchema = false;
    }

    public boolean isSavingProccessRendererSchema() {
        return savingRendererSchema;
    }

    public void addDefaultRenderersListener(final IDefaultChartRendererListener listener) {

        listenerList_.add(IDefaultChartRendererListener.class, listener);
    }

    public void removeDefaultRenderersListener(final IDefaultChartRendererListener listener) {

        listenerList_.remove(IDefaultChartRendererListener.class, listener);
    }

    protected void fireDefaultRendererChanged(ChartRendererSchema oldDefaultSchema, ChartRendererSchema newDefaultSchema) {

        // The list holds pairs: a class at an even index, followed by its listener.
        final Object[] listeners = listenerList_.getListenerList();
        if (listeners.length > 0) {
            // The event is created only when at least one listener is registered. Its getters give
            // out clones, so a listener cannot change either schema.
            final DefaultChartRendererChangedEvent event = new DefaultChartRendererChangedEvent(this, oldDefaultSchema, newDefaultSchema);

            // Walks the pairs from the last one to the first, so listeners added later are called
            // first.
            for (int i = listeners.length - 2; i >= 0; i -= 2) {
                if (listeners[i] == IDefaultChartRendererListener.class) {
                    ((IDefaultChartRendererListener) listeners[i + 1]).defaultRendererChanged(event);
                }
            }
        }

    }

    /**
     * An inner, non-static class so that load and save can use the owning settings' lazily created
     * converter.
     */
    private class ChartRendererSchemaLoader extends AbstractEntityLoader {

		private final XMLEntityLoader xmlLoader = new XMLEntityLoader();

		protected boolean isEmptyEntity(Object entity) {
			return ((ChartRendererSchema)entity).isEmpty();
		}

		@Override
		public Object load(String path) throws BadResourceException {
			XMLData data = new XMLData(path);
			return getConverter().convertRendererSchema(data);
		}

		public void save(String path, Object entity) throws BadResourceException {
			ChartRendererSchema schema = (ChartRendererSchema)entity;
			XMLData data = getConverter().convertRendererSchema(schema);
			xmlLoader.save(path, data);
		}
    }
}
