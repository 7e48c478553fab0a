/*
 * Keeps a VTable's default cell renderer and its header colors and font in step with a renderer
 * schema. initialize stores the schema and its settings key, builds and installs the renderer,
 * styles the header and subscribes to default-renderer changes that RendererSystem reports for
 * that key. Later schema events, table font-scale changes and level identifier changes each rerun
 * updateTableRenderer and then updateTableHeaderStyle. The renderer comes from the schema's "All"
 * entry, composed with the level identifier when one is set. Before that, report fields unknown to
 * the key's metadata receive default renderers, and the result is optionally wrapped by a cell
 * proxy and then by an alert renderer. uninitialize drops both subscriptions.
 */
package com.zalrizo.report.view.util.table;

import com.zalrizo.report.view.util.alert.RPTAlertTableCellRenderer;
import com.zalrizo.report.view.util.alert.RPTViewAlertManager;
import com.zalrizo.util.IFieldMetaData;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.view.FontValue;
import com.zalrizo.view.StyleSettings;
import com.zalrizo.view.VTable;
import com.zalrizo.view.renderer.ColoringRuleLike;
import com.zalrizo.view.renderer.DefaultRendererChangedEvent;
import com.zalrizo.view.renderer.DefaultSchema;
import com.zalrizo.view.renderer.FieldDescriptionsFormat;
import com.zalrizo.view.renderer.IDefaultRendererListener;
import com.zalrizo.view.renderer.IFieldsMetaDataRendererSettings;
import com.zalrizo.view.renderer.IRendererSchema;
import com.zalrizo.view.renderer.IValueRenderer;
import com.zalrizo.view.renderer.RendererSchema;
import com.zalrizo.view.renderer.RendererSystem;
import com.zalrizo.view.renderer.ValueRenderer;
import com.zalrizo.view.renderer.ValueRendererInfo;
import com.zalrizo.view.renderer.ValueRenderersMap;
import com.zalrizo.view.renderer.fields.RendererFieldsMetaDataUtil;

import java.awt.Color;
import java.awt.Font;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;

public class RPTRendererSchemaManager implements PropertyChangeListener
	{
	/**
	 * Kept so removeDefaultRendererSchemaListener can unregister the same instance; every
	 * addDefaultRendererSchemaListener call sets it, even when no settings were found to register
	 * with.
	 */
	private IDefaultRendererListener rendererListener;
	private IRendererSchema rendererSchema;
	/**
	 * Derived from the schema in initialize; it is also the lookup key for the listener's settings
	 * and for the field metadata read by addMissingFieldRenderers.
	 */
	private String rendererSettingsKey;
	private StyleSettings styleSettings;
	private VTable table;

	/**
	 * Last renderer built, possibly wrapped; it stays null until a schema yields an "All"
	 * renderer, and setTableRenderer installs it even while null.
	 */
	private TableCellRenderer renderer;
	/**
	 * Fixed at construction; decides whether getActualRenderer inserts the RPTTableCellRenderer
	 * layer.
	 */
	private boolean useCellProxy;
	/**
	 * Both wrappers are created lazily on first need and then reused; each rebuild only swaps
	 * their base renderer.
	 */
	private RPTTableCellRenderer rendererProxy;
	private RPTAlertTableCellRenderer alertRenderer;

	/**
	 * Identifier used to access structure level specific renderer. May be <code>null</code> if only
	 * value of <code>rendererSettingsKey</code> is used.
	 */
	private Object levelIdentifier;

	/**
	 * Report fields checked by addMissingFieldRenderers; when null, the schema is used without
	 * additions.
	 */
	private IFieldsMetaData fieldsMetaData;

	/**
	 * Read only when a renderer is rebuilt, so setting it alone does not change the installed
	 * renderer.
	 */
	private RPTViewAlertManager alertManager;

	public RPTRendererSchemaManager()
		{
		// No table and no cell proxy; setTable can attach a table later.
		this(null, false);
		}

	public RPTRendererSchemaManager(final VTable table, final boolean cellProxyRequested)
	{
	    this(table, cellProxyRequested, null);
	}

    public RPTRendererSchemaManager(final VTable table, final boolean cellProxyRequested, final Object levelIdentifier)
		{
		// Runs before useCellProxy is assigned, which has no effect yet because no renderer
		// exists; the schema is still null, so setLevelIdentifier below can at most restyle the
		// header.
		setTable(table);
		useCellProxy = cellProxyRequested;

        setLevelIdentifier(levelIdentifier);
		}

	public TableCellRenderer getRenderer()
		{
		return renderer;
		}

    public Object getLevelIdentifier()
        {
        return levelIdentifier;
        }

    public void setLevelIdentifier(final Object levelIdentifier)
        {
        // Rebuilds only when propertiesEqual reports a change; both update steps read the new
        // identifier.
        if (!UtilityFunctions.propertiesEqual(this.levelIdentifier, levelIdentifier))
            {
            this.levelIdentifier = levelIdentifier;
            updateTableRenderer();
            updateTableHeaderStyle();
            }
        }

	/**
	 * Moves the fontScale subscription from the old table to the new one, then pushes the last
	 * built renderer, so a table swap carries it over.
	 */
	public void setTable(final VTable table)
		{
		if (this.table != null)
			{ // unregister from previous table
			this.table.removePropertyChangeListener("fontScale", this);
			}

		this.table = table;

		if (this.table != null)
			{ // register with new source
			this.table.addPropertyChangeListener("fontScale", this);
			}

		setTableRenderer();
		}

	public void setAlertManager(final RPTViewAlertManager alertManager)
		{
		this.alertManager = alertManager;
		}

	public void setStyleSettings(final StyleSettings styleSettings)
		{
		this.styleSettings = styleSettings;
		}

	/**
	 * Colors and font resolve in three layers, each overriding the one before only with non-null
	 * values: UIManager "TableHeader.*" defaults, then the schema's header defaults, then style
	 * settings that are not default. For example, a schema header background of blue plus style
	 * settings with only a foreground give a blue background and the style foreground.
	 */
	public void updateTableHeaderStyle()
	{
	    if (this.table != null && this.table.getTableHeader() != null)
	        {
	        Color background = UIManager.getColor("TableHeader.background");
	        Color foreground = UIManager.getColor("TableHeader.foreground");
	        Font font = UIManager.getFont("TableHeader.font");

	        final IRendererSchema rendererSchema = getRendererSchema();
	        if (rendererSchema != null)
	            {
	            if (rendererSchema.getDefaultHeaderBackground() != null)
	                {
	                background = rendererSchema.getDefaultHeaderBackground();
	                }
	            if (rendererSchema.getDefaultHeaderForeground() != null)
	                {
	                foreground = rendererSchema.getDefaultHeaderForeground();
	                }
	            if (rendererSchema.getDefaultHeaderFont() != null)
	                {
	                font = rendererSchema.getDefaultHeaderFont();
	                }
	            }

	        // override default settings with local style settings
	        if (this.styleSettings != null && !this.styleSettings.isDefault())
	            {
	            if (this.styleSettings.getBackground() != null)
	                {
	                background = this.styleSettings.getBackground();
	                }
	            if (this.styleSettings.getForeground() != null)
	                {
	                foreground = this.styleSettings.getForeground();
	                }
	            // A font value counts only when it is itself not default; it is derived from the
	            // font chosen so far, so unspecified attributes keep the schema or UIManager
	            // values.
	            if (this.styleSettings.getFontValue() != null && !this.styleSettings.getFontValue().isDefault())
	                {
	                font = FontValue.deriveFont(this.styleSettings.getFontValue(), font);
	                }
	            }
	        // Both colors are always wrapped; the flag is true only when style settings exist and
	        // leave that color unset, and false when there are no style settings.
	        background = new ColorWrapper(background, this.styleSettings != null && this.styleSettings.getBackground() == null);
	        foreground = new ColorWrapper(foreground, this.styleSettings != null && this.styleSettings.getForeground() == null);

	        this.table.getTableHeader().setBackground(background);
	        this.table.getTableHeader().setForeground(foreground);
	        this.table.getTableHeader().setFont(font);

	        }
	    }

	/**
	 * <code>Color</code> that contains information whether this color is RPT override color or default renderer table header color.
	 */
	public static class ColorWrapper extends Color
	{
	    private static final long serialVersionUID = 1L;
	    protected boolean isOverrideColor_;

        /**
         * Copies the RGB value of color, so color must be non-null.
         */
        public ColorWrapper(final Color color, final boolean isOverrideColor_)
        {
            super(color.getRGB());
            this.isOverrideColor_ = isOverrideColor_;
        }

        public boolean isOverrideColor()
        {
            return isOverrideColor_;
        }
	}

	/**
	 * Each event is merged into the current schema by RendererSchema.updateRendererSchema, then
	 * renderer and header are rebuilt. Registration happens only if RendererSystem has settings
	 * for the current key.
	 */
	protected void addDefaultRendererSchemaListener()
		{
		rendererListener = new IDefaultRendererListener()
			{
			@Override
			public void defaultRendererChanged(final DefaultRendererChangedEvent event)
				{
				rendererSchema = RendererSchema.updateRendererSchema(rendererSchema, event);
				updateTableRenderer();
                updateTableHeaderStyle();
				}
			};

		final IFieldsMetaDataRendererSettings rendererSettings = RendererSystem.getInstance()
			.getFieldsMetaDataRendererSettings(rendererSettingsKey);
		if (rendererSettings != null)
			{
			rendererSettings.addDefaultRenderersListener(rendererListener);
			}
		}

	/**
	 * Looks the settings up again by rendererSettingsKey, which is why initialize calls this
	 * before replacing the key; with the key already changed, the listener would stay attached to
	 * the old settings.
	 */
	protected void removeDefaultRendererSchemaListener()
		{
		if (rendererListener != null)
			{
			final IFieldsMetaDataRendererSettings rendererSettings = RendererSystem.getInstance()
				.getFieldsMetaDataRendererSettings(rendererSettingsKey);
			if (rendererSettings != null)
				{
				rendererSettings.removeDefaultRenderersListener(rendererListener);
				}
			rendererListener = null;
			}
		}

	/**
	 * Leaves the installed renderer as is when there is no schema or the schema yields no
	 * renderer. The schema used may carry defaults added by addMissingFieldRenderers; the
	 * rendererSchema field is not reassigned.
	 */
	protected void updateTableRenderer()
		{
		if (rendererSchema != null)
			{
			final IRendererSchema modifiedRendererSchema = addMissingFieldRenderers(rendererSchema);
			final IValueRenderer valueRendererToUse;
			if (levelIdentifier != null)
			    {
    			// With a level identifier, its string form is composed with the "All" renderer;
    			// without one, "All" alone is used.
    			valueRendererToUse = modifiedRendererSchema.getComposedRenderer(levelIdentifier.toString(),
    				"All");
			    }
			else
			    {
			    valueRendererToUse = modifiedRendererSchema.getRenderer("All");
			    }
			if (valueRendererToUse != null)
				{
				renderer = getActualRenderer(valueRendererToUse);
				setTableRenderer();
				}
			}
		}

	/**
	 * The ValueRenderer that ValueRenderer.resolveRenderer returns, if any, gets the table's
	 * current font scale before installation, which is how fontScale events reach painted cells.
	 */
	protected void setTableRenderer()
		{
		if (table != null)
			{ // 'renderer' may be null
			final ValueRenderer valueRenderer = (ValueRenderer) ValueRenderer.resolveRenderer(renderer);
			if (valueRenderer != null)
				{
				valueRenderer.setFontScale(table.getFontScale());
				}
			table.setDefaultRenderer(Object.class, renderer);
			table.repaint();
			}
		}

	/**
	 * Protected factory hooks, so subclasses can supply their own wrapper instances.
	 */
	protected RPTTableCellRenderer createRendererProxy()
		{
		return new RPTTableCellRenderer();
		}

	/**
	 * Wraps inside out: the cell proxy, if requested, wraps the base, and the alert renderer, when
	 * an alert manager is set, wraps that result. With both, painting goes alert renderer, then
	 * proxy, then the schema's renderer.
	 */
	protected TableCellRenderer getActualRenderer(TableCellRenderer baseRenderer)
		{
		if (useCellProxy)
			{
			if (rendererProxy == null)
				{
				rendererProxy = createRendererProxy();
				}

			rendererProxy.setBaseCellRenderer(baseRenderer);
			baseRenderer = rendererProxy;
			}

		if (alertManager != null)
			{
			if (alertRenderer == null)
				{
				alertRenderer = createAlertRenderer();
				}

			alertRenderer.setBaseCellRenderer(baseRenderer);
			alertRenderer.setAlertManager(alertManager);
			baseRenderer = alertRenderer;
			}

		return baseRenderer;
		}

	protected RPTAlertTableCellRenderer createAlertRenderer()
		{
		return new RPTAlertTableCellRenderer();
		}

	/**
	 * Sets renderer based on renderers from <code>RendererSystem</code> and stores information about used renderer key.
	 *
	 * @param rendererSettingsKey
	 *            contains key referencing <code>IFieldsMetaDataRendererSettings</code> object
	 */
	public void initialize(final String rendererSettingsKey)
		{
		initialize(rendererSettingsKey, null);
		}

	/**
	 * Sets custom renderer and stores information about used renderer key.
	 */
	public void initialize(final IRendererSchema renderersSettings)
		{
		initialize(renderersSettings, null);
		}

	/**
	 * A non-null key becomes a DefaultSchema for that key; a null key clears the schema, so no
	 * renderer is rebuilt and the previous one stays installed.
	 */
	public void initialize(final String rendererSettingsKey, final IFieldsMetaData fieldsMetaData)
		{
		if (rendererSettingsKey != null)
			{
			initialize(new DefaultSchema(rendererSettingsKey), fieldsMetaData);
			}
		else
			{
			initialize((RendererSchema) null, fieldsMetaData);
			}
		}

	public void initialize(final IRendererSchema renderersSettings, final IFieldsMetaData fieldsMetaData)
		{
		// Order matters: unsubscribe under the old key, swap schema, key and fields, rebuild,
		// restyle, then subscribe under the new key.
		removeDefaultRendererSchemaListener();

		rendererSchema = renderersSettings;
		rendererSettingsKey = rendererSchema != null ? rendererSchema.getRendererSettingsKey() : null;

		this.fieldsMetaData = fieldsMetaData;

		updateTableRenderer();
		updateTableHeaderStyle();
		addDefaultRendererSchemaListener();
		}

	/**
	 * Drops both subscriptions but keeps the table, schema and installed renderer.
	 */
	public void uninitialize()
		{
		if (table != null)
		    {
            table.removePropertyChangeListener("fontScale", this);
		    }
		removeDefaultRendererSchemaListener();
		}

	public IRendererSchema getRendererSchema()
		{
		return rendererSchema;
		}

	/**
	 * This class registers itself only for "fontScale", so a call here follows a scale change of
	 * the current table; rebuilding lets setTableRenderer pass the new scale on.
	 */
	@Override
	public void propertyChange(final PropertyChangeEvent evt)
		{
		updateTableRenderer();
        updateTableHeaderStyle();
		}

    /**
     * Resolves issue with custom fields when custom field is not assigned either to renderer that is used for 'All' layout
     * or to any other renderers.
     * Rules:
     * * If there is no field format. Set format based on field type;
     * * If there is no coloring rule. Set coloring rule of the default field for the field type;
     *
     * @param rendererSchemaToUse renderers settings that should be updated
     * @param fieldsToCheck list that contains field meta datas to be checked
     * @return correct renders settings
     */
    public static IRendererSchema resolveCustomFieldRenderers(final IRendererSchema rendererSchemaToUse, final List<IFieldMetaData> fieldsToCheck)
        {
        IRendererSchema rendererSettingsResult = rendererSchemaToUse;
        if (!fieldsToCheck.isEmpty())
            {
            final RendererSchema rendererSettingsToUpdate = rendererSchemaToUse.clone();
            rendererSettingsResult = rendererSettingsToUpdate;
            final ValueRenderersMap renderers = rendererSettingsToUpdate.getRenderers();
            final Object[] rendererKeys = renderers.getKeys();
            for (final Object key : rendererKeys)
                {
                final ValueRenderer renderer = renderers.get(key);
                for (final IFieldMetaData fieldInfo: fieldsToCheck)
                    {
                    final String fieldKey = fieldInfo.getIdentifier().toString();
                    ValueRendererInfo fieldRenderer = renderer.getRendererInfo(fieldKey);
                    // A field without an entry in this renderer starts from an empty info that the
                    // steps below complete.
                    if (fieldRenderer == null)
                        {
                        fieldRenderer = new ValueRendererInfo(null, null);
                        }
                    if (fieldRenderer.getRule() == null)
                        {
                        final String defaultFieldKey = RendererFieldsMetaDataUtil.getDefaultFieldNameByType(fieldInfo.getType());
                        // The rule refers to the schema being filled, not the input, and names the
                        // default field that RendererFieldsMetaDataUtil gives for this field's
                        // type.
                        final ColoringRuleLike rule = new ColoringRuleLike(rendererSettingsResult, defaultFieldKey);
                        fieldRenderer.setRule(rule);
                        }
                    if (fieldRenderer.getFormat() == null)
                        {
                        fieldRenderer.setFormat(RendererFieldsMetaDataUtil.createDefaultFormat(fieldInfo));
                        }
                    // Applies to default and pre-existing description formats alike: the anonymous
                    // subclass returns fieldInfo from getMetaData instead of using the
                    // metaDataRenderers argument.
                    if (fieldInfo.hasValues() && fieldRenderer.getFormat() instanceof FieldDescriptionsFormat)
                        {
                        fieldRenderer.setFormat(new FieldDescriptionsFormat(fieldInfo.getIdentifier().toString())
                            {
                            private static final long serialVersionUID = 1L;

                            @Override
                            protected IFieldMetaData getMetaData(final IFieldsMetaDataRendererSettings metaDataRenderers)
                                {
                                return fieldInfo;
                                }
                            });
                        }
                    // Stores the entry under the identifier's string form, also when it already
                    // existed.
                    renderer.addRendererInfo(fieldKey, fieldRenderer);
                    }
                }
            }
        return rendererSettingsResult;
        }

    /**
     * Adds default renderer for all fields that are new (so without a renderer). Fields that are present in fields meta data will be skipped.
     *
     * @param renderersSettings render settings to be resolved;
     * @return resolved renderer settings
     */
    private IRendererSchema addMissingFieldRenderers(final IRendererSchema renderersSettings)
        {
        IRendererSchema rendererSettingsResult = renderersSettings;
        if (renderersSettings != null && fieldsMetaData != null)
            {
            final List<IFieldMetaData> newFieldsMetaData = new ArrayList<IFieldMetaData>();
            final IFieldsMetaDataRendererSettings metaDataRenderers = RendererSystem.getInstance().getFieldsMetaDataRendererSettings(rendererSettingsKey);
            for (final IFieldMetaData fieldToCheck : fieldsMetaData.getAllFieldMetaDatas())
                {
                if (!metaDataRenderers.getFieldsMetaData().fieldExists(fieldToCheck.getIdentifier()))
                    {
                    newFieldsMetaData.add(fieldToCheck);
                    }
                }
            rendererSettingsResult = resolveCustomFieldRenderers(renderersSettings, newFieldsMetaData);
            }

        return rendererSettingsResult;
        }
	}
