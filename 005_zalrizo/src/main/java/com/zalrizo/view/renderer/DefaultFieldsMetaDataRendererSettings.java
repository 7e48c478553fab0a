package com.zalrizo.view.renderer;

import com.zalrizo.security.util.SecurityUtilities;
import com.zalrizo.util.AbstractEntityLoader;
import com.zalrizo.util.BadConfigFileException;
import com.zalrizo.util.BadResourceException;
import com.zalrizo.util.DefaultComparator;
import com.zalrizo.util.DefaultValueConverter;
import com.zalrizo.util.EventListenerList;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IComparator;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.IValueConverter;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.map.OrderedMap;
import com.zalrizo.util.value.Value;
import com.zalrizo.view.VColorUtilities;
import com.zalrizo.view.ViewSystem;
import com.zalrizo.view.plaf.UISettingsManager;

import java.awt.Color;
import java.awt.Font;
import java.awt.SystemColor;
import java.util.Arrays;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import javax.swing.SwingConstants;
import javax.swing.UIManager;

/**
 * This class implements the default meta data settings.
 * Extend this class for modifying behavior of default renderers for each kind
 * of fields (identified by the specific columns meta data present in the
 * table model).
 */
public class DefaultFieldsMetaDataRendererSettings implements IDefaultRendererListener,
    IFieldsMetaDataRendererSettings
{
    private static final String DEFAULT_FONT_NAME = "Verdana";
    private static final int DEFAULT_FONT_SIZE = 12;
    private static final int DEFAULT_FONT_STYLE = Font.PLAIN;

    static final Color DEFAULT_SELECTION_BACKGROUND = VColorUtilities.createDerivedColor(
        "TableRenderer.selectionMask.color", new Color(80, 80, 150));

    private static final boolean DEFAULT_ENABLED_FLAG = true;

    protected static final Color DEFAULT_FOREGROUND_COLOR = SystemColor.windowText;
    protected static final Color DEFAULT_BACKGROUND_COLOR = SystemColor.window;
    protected static final Color DEFAULT_BLINKING_FOREGROUND_COLOR = DEFAULT_FOREGROUND_COLOR;
    protected static final Color DEFAULT_BLINKING_BACKGROUND_COLOR = DEFAULT_BACKGROUND_COLOR;
    protected static final Font DEFAULT_FONT = ViewSystem.adjustFont(new Font(
        DEFAULT_FONT_NAME, DEFAULT_FONT_STYLE, DEFAULT_FONT_SIZE));
    protected static final int DEFAULT_ALIGNMENT = SwingConstants.LEFT;
    protected static final boolean DEFAULT_LIKE_REPLACEMENT = true;
    protected static final long DEFAULT_BLINKING_INTERVAL = 0;
    protected static final int DEFAULT_BLINKING_TIMEOUT = 0;
    protected static final boolean DEFAULT_OVERRIDE_ZEBRA_WITH_BLINKING = true;
    /**
     * Null values are rendered as empty text through getTextOnNullValue.
     */
    protected static final String DEFAULT_NULL_VALUE_ALIAS = "";

    protected String name_;
    protected IFieldsMetaData fieldsMetaData_;
    protected OrderedMap<String, RendererSchema> rendererSchemas_;
    protected IComparator<?> comparator_;
    protected IValueConverter valueConverter_;
    protected TimeZone defaultTimeZone_;
    protected EventListenerList listenerList_;
    protected String defaultRendererFileName_;

    private RendererSchemasLoader schemasLoader = new RendererSchemasLoader();
    private boolean zebraAllowed = true;

    /**
     * These are the shared results of convertValueToStandardType. Their contents change on every
     * call, and that method is not synchronized.
     */
    private MutableValueNumber reusableValueNumber = new MutableValueNumber();
    private Calendar calendar = new Calendar();
    private Date reusableDate = new Date(0);

    /**
     * Creates settings with the specified name.
     * 
     * @param name name of fields meta renderers settings instance.
     */
    public DefaultFieldsMetaDataRendererSettings(String name) {
        name_ = name;
        // createComparator, createValueConverter and createDefaultTimeZone are overridable and run
        // here, before any subclass field initializers, so overrides must not depend on subclass
        // state.
        comparator_ = createComparator();
        valueConverter_ = createValueConverter();
        defaultTimeZone_ = createDefaultTimeZone();
        listenerList_ = new EventListenerList();
        rendererSchemas_ = new OrderedMap<String, RendererSchema>();

        // attachToSuperset runs before the two-argument constructor assigns fieldsMetaData_, so an
        // override sees it as null. From here on, superset schema changes reach
        // defaultRendererChanged.
        attachToSuperset();
    }

    /**
     * Creates settings with the specified name and fields meta data.
     * 
     * @param name name of fields meta renderers settings instance.
     * 
     * @param aFieldsMetaData fields meta data.
     */
    public DefaultFieldsMetaDataRendererSettings(String name, IFieldsMetaData aFieldsMetaData) {
        this(name);
        fieldsMetaData_ = aFieldsMetaData;
    }

    /**
     * @see com.zalrizo.view.renderer.IDefaultRendererListener#defaultRendererChanged(com.zalrizo.view.renderer.DefaultRendererChangedEvent)
     */
    @Override
    public synchronized void defaultRendererChanged(DefaultRendererChangedEvent event) {
        // check changes in superset renderer schemas only
        IRendererSchema newSchema = event.getNewDefaultSchema();
        IRendererSchema oldSchema = event.getOldDefaultSchema();
        // The event constructor rejects two null schemas, so when the new schema is absent the old
        // one supplies the name.
        String schemaName = (
            newSchema != null)
            ? newSchema.getName()
            : oldSchema.getName();

        // check all renderer schemas
        for (RendererSchema rSchema : rendererSchemas_.values()) {
            // Only schemas whose source is the changed superset schema are updated. All others
            // keep their renderers and fire no event.
            if (schemaName.equals(rSchema.getSourceSchemaName())) {
                // The snapshot is taken before setRenderers so that the fired event carries the
                // previous renderers.
                RendererSchema oldRendered = rSchema.clone();

                RendererSchema composedRendererSchema;
                // Replace cuts the old superset contribution out before composing the new one in.
                // Add composes only. Remove cuts the old one and then merges with the default
                // schema. Only the renderers of the composed result are copied back into rSchema,
                // which keeps its own identity in the map.
                if (newSchema != null && oldSchema != null) {
                    // composed schema
                    composedRendererSchema =
                        RendererSchema.composeRendererSchema(RendererSchema
                            .cutRendererSchema(rSchema, oldSchema), newSchema);
                    } else if (newSchema != null) {
                        // compose with the newly added schema
                        composedRendererSchema =
                            RendererSchema.composeRendererSchema(rSchema, newSchema);
                        } else {
                        // remove the specified schema
                        composedRendererSchema = RendererSchema.cutRendererSchema(rSchema, oldSchema);
                        // update the schema to superset
                        composedRendererSchema.mergeWithDefaultSchema();
                    }
                    // change superset rendered by updating renderers in the modified
                    // schema
                    rSchema.setRenderers(composedRendererSchema.getRenderers());

                    // notify all the listeners about new renderers set
                    fireDefaultRendererChanged(oldRendered, rSchema);
                }
            }
    }

    /**
     * @see com.zalrizo.view.renderer.IFieldsMetaDataRendererSettings#getName()
     */
    @Override
    public String getName() {
        return name_;
    }

    /**
     * @see com.zalrizo.view.renderer.IFieldsMetaDataRendererSettings#getFieldsMetaData()
     */
    @Override
    public IFieldsMetaData getFieldsMetaData() {
        return fieldsMetaData_;
    }

    /**
     * Creates an empty value for the specified type.
     * 
     * @see com.zalrizo.view.renderer.IFieldsMetaDataRendererSettings#createEmptyValue(int)
     */
    @Override
    public Object createEmptyValue(int type) {
        return new Value(type);
    }

    /**
     * @see com.zalrizo.view.renderer.IFieldsMetaDataRendererSettings#isNullValue(java.lang.Object)
     */
    @Override
    public boolean isNullValue(Object value) {
        // MutableValueNumber is checked as well because convertValueToStandardType returns one.
        // Any other object counts as null only when it is the null reference.
        return
            (value instanceof Value)
            ? ((Value) value).isNull()
            : ((value instanceof MutableValueNumber)
               ? ((MutableValueNumber) value).isNull()
               : value == null);
    }

    /**
     * Creates a value for the specified type.
     * 
     * @see com.zalrizo.view.renderer.IFieldsMetaDataRendererSettings#createValue(java.lang.String,
     *      int)
     */
    @Override
    public Object createValue(String strValue, int type) {
        return new Value(strValue, type);
    }

    /**
     * @see com.zalrizo.view.renderer.IFieldsMetaDataRendererSettings#convertValueToStandardType(java.lang.Object)
     */
    @Override
    public Object convertValueToStandardType(Object value) {
        // The result stays null for anything that is not a Value and for special date values.
        // String types return the same Value. Numeric and date results are the shared
        // reusableValueNumber or reusableDate, overwritten by the next call, so callers must use
        // them before converting again and must not keep them.
        Object clone = null;
        if (value instanceof Value) {
            Value val = (Value) value;
            if (Value.isTypeRepresentedAsString(val.type())) {
                clone = val;
            } else if (val.type() == Value.typeUTCTimeOnly) {
                calendar.setTimeOnly(val.timeValue());
                reusableDate.setTime(calendar.getTimeInMillis());
                clone = reusableDate;
            } else if (Value.isTypeRepresentedAsDate(val.type())) {
                // special date values are not converted to MutableValueNumbers
                if (Value.SpecialDateValues.dateToString(val.longValue()) == null) {
                    reusableValueNumber.setValue((Value) value);
                    clone = reusableValueNumber;
                }
            } else {
                reusableValueNumber.setValue((Value) value);
                clone = reusableValueNumber;
            }
        }
        return clone;
    }

    /**
     * @see com.zalrizo.view.renderer.IFieldsMetaDataRendererSettings#getComparator()
     */
    @Override
    public IComparator<?> getComparator() {
        return comparator_;
    }

    /**
     * @see com.zalrizo.view.renderer.IFieldsMetaDataRendererSettings#getValueConverter()
     */
    @Override
    public IValueConverter getValueConverter() {
        return valueConverter_;
    }

    /**
     * @see com.zalrizo.view.renderer.IFieldsMetaDataRendererSettings#getDefaultTimeZone()
     */
    @Override
    public TimeZone getDefaultTimeZone() {
        return defaultTimeZone_;
    }

    /**
     * @see com.zalrizo.view.renderer.IFieldsMetaDataRendererSettings#addDefaultRenderersListener(com.zalrizo.view.renderer.IDefaultRendererListener listener)
     */
    @Override
    public void addDefaultRenderersListener(IDefaultRendererListener listener) {
        listenerList_.add(IDefaultRendererListener.class, listener);
    }

    /**
     * @see com.zalrizo.view.renderer.IFieldsMetaDataRendererSettings#removeDefaultRenderersListener(com.zalrizo.view.renderer.IDefaultRendererListener listener)
     */
    @Override
    public void removeDefaultRenderersListener(IDefaultRendererListener listener) {
        listenerList_.remove(IDefaultRendererListener.class, listener);
    }

    /**
     * Returns list of default decimal formats: it is used only for GUI placeholder for
     * formats combobox.
     * 
     * @return list of default decimal formats
     */
    @Override
    public String[] getDefaultDecimalFormats() {
        return new String[] {"#,###", "#,##0.##", "#0.##", "#%", "0.###E00"};
    }

    /**
     * Returns list of default date-time formats: it is used only for GUI placeholder for
     * formats combobox.
     * 
     * @return list of default date-time formats
     */
    @Override
    public String[] getDefaultDateTimeFormats() {
        return new String[] {
        "hh:mm:ss a zzz",
        "hh:mm a",
        "MM.dd.yyyy hh:mm:ss a",
        "MM.dd.yyyy",
        "EEE, MMM d, yyyy"};
    }

    /**
     * @see com.zalrizo.view.renderer.IFieldsMetaDataRendererSettings#isXmlFormatSupport()
     */
    @Override
    public boolean isXmlFormatSupport() {
        return false;
    }

    /**
     * @see com.zalrizo.view.renderer.IFieldsMetaDataRendererSettings#isRowRuleAllowed()
     */
    @Override
    public boolean isRowRuleAllowed() {
        return true;
    }

    /**
     * @see com.zalrizo.view.renderer.IFieldsMetaDataRendererSettings#isSelectionRowRuleAllowed()
     */
    @Override
    public boolean isSelectionRowRuleAllowed() {
        return true;
    }

    /**
     * @see com.zalrizo.view.renderer.IFieldsMetaDataRendererSettings#isApplyRowRulesByDefault()
     */
    @Override
    public boolean isApplyRowRulesByDefault() {
        return false;
    }

    /**
     * @see com.zalrizo.view.renderer.IFieldsMetaDataRendererSettings#isApplySelectionRowRulesByDefault()
     */
    @Override
    public boolean isApplySelectionRowRulesByDefault() {
        return false;
    }

    /**
     * @see com.zalrizo.view.renderer.IFieldsMetaDataRendererSettings#isUseDefaultLikeReplacementIfNotDefined()
     */
    @Override
    public boolean isUseDefaultLikeReplacementIfNotDefined() {
        // This lookup loads the schemas on first use. The constant applies only when no "Default"
        // schema is present, for example after a failed load or after it was removed.
        IRendererSchema dfltRendererSchema = getRendererSchemaImpl("Default");
        if (dfltRendererSchema != null) {
            return dfltRendererSchema.isUseDefaultLikeReplacementIfNotDefined();
        } else {
            return DEFAULT_LIKE_REPLACEMENT;
        }
    }

    /**
     * @see com.zalrizo.view.renderer.IFieldsMetaDataRendererSettings#isZebraAllowed()
     */
    @Override
    public boolean isZebraAllowed() {
        return zebraAllowed;
    }

    /**
     * Enables/disables zebra setting.
     */
    public void setZebraAllowed(boolean allowed) {
        zebraAllowed = allowed;
    }

    /**
     * @see com.zalrizo.view.renderer.IFieldsMetaDataRendererSettings#isIntegerType(int)
     */
    @Override
    public boolean isIntegerType(int type) {
        return (
            type == 1)
            || (type == 4 || type == 10);
    }

    /**
     * @see com.zalrizo.view.renderer.IFieldsMetaDataRendererSettings#isFloatType(int)
     */
    @Override
    public boolean isFloatType(int type) {
        return (
            (type == 2)
             || (
            type == 13)
             || (
            type == 14)
             || (
            type == 15)
             || (
            type == 16)
             || (
            type == 31));
    }

    /**
     * @see com.zalrizo.view.renderer.IFieldsMetaDataRendererSettings#isDateTimeType(int)
     */
    @Override
    public boolean isDateTimeType(int type) {
        return (
            type == 21)
            || (type == 6 || type == 22
            || type == 7 || type == 19
            || type == 20);
    }

    /**
     * @see com.zalrizo.view.renderer.IFieldsMetaDataRendererSettings#getAllLevelIdentifiers()
     */
    @Override
    public String[] getAllLevelIdentifiers() {
        return new String[] {"All"};
    }

    /**
     * @see com.zalrizo.view.renderer.IFieldsMetaDataRendererSettings#getTextOnNullValue()
     */
    @Override
    public String getTextOnNullValue() {
        return DEFAULT_NULL_VALUE_ALIAS;
    }

    /**
     * @see com.zalrizo.view.renderer.IFieldsMetaDataRendererSettings#getSelectionBackground(java.awt.Color)
     */
    @Override
    public Color getSelectionBackground(Color background) {
        return getSelectionColor(background);
    }

    /**
     * @see com.zalrizo.view.renderer.IFieldsMetaDataRendererSettings#getDefaultForeground()
     */
    @Override
    public Color getDefaultForeground() {
        return DEFAULT_FOREGROUND_COLOR;
    }

    /**
     * @see com.zalrizo.view.renderer.IFieldsMetaDataRendererSettings#getDefaultBackground()
     */
    @Override
    public Color getDefaultBackground() {
        return DEFAULT_BACKGROUND_COLOR;
    }

    /**
     * @see com.zalrizo.view.renderer.IFieldsMetaDataRendererSettings#getDefaultBlinkingForeground()
     */
    @Override
    public Color getDefaultBlinkingForeground() {
        return DEFAULT_BLINKING_FOREGROUND_COLOR;
    }

    /**
     * @see com.zalrizo.view.renderer.IFieldsMetaDataRendererSettings#getDefaultBlinkingBackground()
     */
    @Override
    public Color getDefaultBlinkingBackground() {
        return DEFAULT_BLINKING_BACKGROUND_COLOR;
    }

    /**
     * @see com.zalrizo.view.renderer.IFieldsMetaDataRendererSettings#getDefaultBlinkingInterval()
     */
    @Override
    public long getDefaultBlinkingInterval() {
        return DEFAULT_BLINKING_INTERVAL;
    }

    /**
     * @see com.zalrizo.view.renderer.IFieldsMetaDataRendererSettings#getDefaultBlinkingTimeout()
     */
    @Override
    public int getDefaultBlinkingTimeout() {
        return DEFAULT_BLINKING_TIMEOUT;
    }

    /**
     * @see com.zalrizo.view.renderer.IFieldsMetaDataRendererSettings#getDefaultOverrideZebraSettings()
     */
    @Override
    public boolean getDefaultOverrideZebraSettings() {
        return DEFAULT_OVERRIDE_ZEBRA_WITH_BLINKING;
    }

    /**
     * @see com.zalrizo.view.renderer.IFieldsMetaDataRendererSettings#getDefaultAlignment()
     */
    @Override
    public int getDefaultAlignment() {
        return DEFAULT_ALIGNMENT;
    }

    /**
     * @see com.zalrizo.view.renderer.IFieldsMetaDataRendererSettings#getDefaultFont()
     */
    @Override
    public Font getDefaultFont() {
        return DEFAULT_FONT;
    }

    /**
     * @see com.zalrizo.view.renderer.IFieldsMetaDataRendererSettings#getDefaultRendererSchema()
     */
    @Override
    public IRendererSchema getDefaultRendererSchema() {
        // The name comes from the current UI settings. A name unknown to these settings falls back
        // to the superset schema of that name, which may itself be null.
        String schemaName = UISettingsManager.getInstance().getCurrentSettings()
            .getRendererSchemaName(null);

        IRendererSchema defaultSchema = getRendererSchemaImpl(schemaName);
        if (defaultSchema == null) {
            // if the schema is not found in these settings, use the superset one
            defaultSchema = getSupersetRendererSchema(schemaName);
        }
        return defaultSchema;
    }

    /**
     * Checks whether the rendering container holds renderer schemas for fields.
     * 
     * @return <code>true</code> if the container with renderer schemas for fields is
     *         empty, <code>false</code> otherwise.
     */
    @Override
    public synchronized boolean isEmpty() {
        // This does not trigger loading, so it reports true until some other access has loaded the
        // schemas.
        return rendererSchemas_.isEmpty();
    }

    /**
     * Returns set of unique renderer schema names.
     * 
     * @return set of unique renderer schema names.
     */
    @Override
    public synchronized String[] getRendererSchemaNames() {
        // Loading happens before the size is read, so the array always matches the loaded map.
        ensureSchemasLoaded();
        return rendererSchemas_.keySet().toArray(new String[rendererSchemas_.size()]);
    }

    /**
     * Gets composed renderer schema with name <code>schemaName</code>.
     * 
     * @return renderer schema with name <code>schemaName</code>, the default schema if
     *         there is no schema with such name, or <code>null</code> if neither exists.
     */
    @Override
    public synchronized IRendererSchema getRendererSchema(String schemaName) {
        IRendererSchema schema = getRendererSchemaImpl(schemaName);
        // Any missing name other than "Default" falls back to the "Default" schema and logs a
        // warning. A missing "Default" returns null without logging.
        if (schema == null && !"Default".equals(schemaName)) {
            // if renderer schema is not found in the settings, return the default one
            schema = getRendererSchemaImpl("Default");
            GlobalSystem
                .getLogFacility()
                .warning()
                .write(
                    "Default renderer schema with name '"
                        + schemaName
                        + "' is not found for "
                        + "settings with key '"
                        + getName()
                        + "'. Returning default schema.");
        }
        return schema;
    }

    /**
     * Puts unique renderer schema with a specified name into the container: if renderer
     * schema with such name has been in the settings, it will be replaced with the new
     * one. Also this method fires <code>DefaultRendererChanged</code> event.
     * 
     * @param schema renderer schema.
     */
    @Override
    public synchronized void putRendererSchema(RendererSchema schema) {
        if (schema == null) {
            throw new IllegalArgumentException("Renderer schema cannot be null.");
        }
        RendererSchema oldSchema;
        String key = schema.getName();
        IRendererSchema rS = getRendererSchemaImpl(key);
        // A new name always fires with a null old schema. A replacement fires only when the new
        // schema differs by equals, and the old one is cloned before the map entry is overwritten.
        // An equal schema is neither stored nor announced.
        if (rS == null) {
            // new schema
            oldSchema = null;
            rendererSchemas_.put(key, schema);
            fireDefaultRendererChanged(oldSchema, schema);
        } else if (!rS.equals(schema)) {
            // replace existing
            oldSchema = rS.clone();
            rendererSchemas_.put(key, schema);
            fireDefaultRendererChanged(oldSchema, schema);
        }
    }

    /**
     * Removes renderer schema from the settings container.
     * 
     * @param schemaName name of a renderer schema.
     */
    @Override
    public synchronized void removeRendererSchema(String schemaName) {
        // The lookup goes through getRendererSchemaImpl, so an unloaded map is loaded first.
        // Unknown names are ignored and fire no event.
        IRendererSchema schema = getRendererSchemaImpl(schemaName);
        if (schema != null) {
            rendererSchemas_.remove(schemaName);
            fireDefaultRendererChanged(schema, null);
        }
    }

    /**
     * @see com.zalrizo.view.renderer.IFieldsMetaDataRendererSettings#storeSettings()
     */
    @Override
    public final synchronized void storeSettings() throws BadConfigFileException {
        // Without loading first, an instance that was never read would save an empty array in
        // place of the stored schemas.
        ensureSchemasLoaded();

        // Cut the super-set renderer schema for each schema stored in the settings
        // container
        RendererSchema[] schemasForSaving = rendererSchemas_.values().toArray(
            new RendererSchema[rendererSchemas_.size()]);
        for (int i = 0; i < schemasForSaving.length; i++) {
            String parentSchemaName = schemasForSaving[i].getSourceSchemaName();
            IRendererSchema parentSchema = getSupersetRendererSchema(parentSchemaName);
            if (parentSchema != null) {
                schemasForSaving[i] =
                    RendererSchema.cutRendererSchema(schemasForSaving[i], parentSchema);
            }
        }

        try {
            SecurityUtilities.savePersonalResourceIfChanged(
                "renderer", createFormatResourceName(name_),
                schemasForSaving, schemasLoader);
        } catch(BadResourceException e) {
            // BadResourceException is wrapped so that callers of storeSettings see only
            // BadConfigFileException.
            throw new BadConfigFileException(e);
        }
    }

    /**
     * Creates the comparator used by these settings.
     */
    protected IComparator<?> createComparator() {
        return new DefaultComparator();
    }

    /**
     * Creates the value converter used by these settings.
     */
    protected IValueConverter createValueConverter() {
        return new DefaultValueConverter();
    }

    /**
     * Creates default implementation for controlling working time zone.
     * 
     * @return local time zone of the base system, or the JVM default if it is not set
     */
    protected TimeZone createDefaultTimeZone() {
        TimeZone timeZone = GlobalSystem.getLocalTimeZone();
        if (timeZone != null) {
            return timeZone;
        }
        return TimeZone.getDefault();
    }

    /**
     * Gets file name with renderer settings.
     * 
     * @return file with default renderer information or <code>null</code> if there is no
     *         such.
     */
    protected String getDefaultRendererFileName() {
        return defaultRendererFileName_;
    }

    /**
     * Sets file name for default renderer information loading and clears the loaded
     * schemas.
     * 
     * @param defaultRendererFileName new value of <code>defaultRendererFileName_</code>
     *            field.
     */
    protected synchronized void setDefaultRendererFileName(String defaultRendererFileName) {
        defaultRendererFileName_ = defaultRendererFileName;
        // Clearing the map makes the next access reload from the new file name. No events are
        // fired for the dropped schemas.
        rendererSchemas_.clear();
    }

    /**
     * Gets the renderer schema with the specified name, loading schemas if needed.
     */
    protected synchronized IRendererSchema getRendererSchemaImpl(String schemaName) {
        ensureSchemasLoaded();
        return rendererSchemas_.get(schemaName);
    }

    /**
     * Fires event notifying that default renderer has been changed.
     * 
     * @param oldSchema previous default schema.
     * @param newSchema new default schema.
     */
    protected void fireDefaultRendererChanged(IRendererSchema oldSchema, IRendererSchema newSchema) {
        // Guaranteed to return a non-null array
        Object[] listeners = listenerList_.getListenerList();
        // Process the listeners last to first
        if (listeners.length > 0) {
            // One event instance is shared by all listeners and is created only when at least one
            // listener exists. When called from the synchronized methods above, listeners run
            // while this object's monitor is held.
            DefaultRendererChangedEvent event =
                new DefaultRendererChangedEvent(this, oldSchema, newSchema);
            // The array holds pairs of listener class and listener, hence the step of 2 and the
            // cast of element i + 1. Starting at length - 2 visits the last added pair first.
            for (int i = listeners.length - 2; i >= 0; i -= 2) {
                if (listeners[i] == IDefaultRendererListener.class) {
                    ((IDefaultRendererListener) listeners[i + 1]).defaultRendererChanged(event);
                }
            }
        }
    }

    /**
     * Override this method for attaching a settings instance to a super-set.
     */
    protected void attachToSuperset() {
        WeakDefaultRendererListener.addDefaultRenderersListener(this, RendererSystem
            .getInstance().getSupersetRendererSettings());
    }

    /**
     * Loads default renderer schemas from the specified resources: an user file has higher
     * priority than application defaults.
     * 
     * @throws BadResourceException if default info has bad format
     */
    final synchronized void loadDefaultRendererSchemas() throws BadResourceException {
        // The lookup order is the process-specific resource in the user profile, then the general
        // user profile resource, then getDefaultRendererFileName(). An empty string from the first
        // lookup counts as not found.
        String customFormat =
            SecurityUtilities.findResourceForProcessInUserProfile(
                "renderer", createFormatResourceName(name_));
        if (customFormat == null || customFormat.length() == 0) {
            customFormat =
                SecurityUtilities.findResourceInUserProfile(
                    "renderer", createFormatResourceName(name_));
        }
        RendererSchema[] fromFile = null;
        String rendererFileName =
            ((customFormat != null)
                ? customFormat
                : getDefaultRendererFileName());
        if (rendererFileName != null) {
            fromFile =
                (RendererSchema[]) schemasLoader.load(rendererFileName);
        }
        // Each schema read from the file is composed with its superset parent and announced as
        // added.
        for (int i = 0; fromFile != null && i < fromFile.length; i++) {
            // loads a renderer from the specified set of default renderer resources
            applyDefaultRendererSchema(fromFile[i]);
        }
        // "Default" is added whenever the file supplied none, so a successful load never leaves
        // the map empty. ensureSchemasLoaded depends on this to avoid loading again.
        if (!rendererSchemas_.containsKey("Default")) {
            RendererSchema defaultSchema =
                new RendererSchema(name_, "Default");

            applyDefaultRendererSchema(defaultSchema);
        }
    }

    /**
     * Sets default schema from the specified resource: a default schema is composed with
     * factory renderers.
     * 
     * @param schema a renderers schema to apply.
     */
    synchronized void applyDefaultRendererSchema(RendererSchema schema) {
        // Without a superset parent the schema is stored as given. Otherwise the composed result
        // replaces it and unused fields are removed. An existing schema of the same name is
        // overwritten, yet the event reports no old schema.
        String parentSchemaName = schema.getSourceSchemaName();
        IRendererSchema parentSchema = getSupersetRendererSchema(parentSchemaName);
        if (parentSchema != null) {
            schema = RendererSchema.composeRendererSchema(schema, parentSchema);
            schema.removeUnusedFields();
        }
        rendererSchemas_.put(schema.getName(), schema);
        fireDefaultRendererChanged(null, schema);
    }

    /**
     * Gets superset renderer schema with name <code>schemaName</code>.
     * 
     * @return renderer schema with name <code>schemaName</code> or <code>null</code> if
     *         there is no schema with such name.
     */
    protected IRendererSchema getSupersetRendererSchema(String schemaName) {
        return RendererSystem.getInstance().getSupersetRendererSettings().getRendererSchema(
            schemaName);
    }

    /**
     * Gets a color used for selected cells applied on a specified base color.
     *
     * @param foreground any color.
     * @return standard filter color applied on the specified base color.
     */
    protected static final Color getSelectionColor(Color foreground) {
        // UIManager.getInt yields 0 when the key is missing or holds no Integer, which selects
        // colorCorrection. A value of 40 passes a factor of 0.4 to getColorOfRange.
        int opacity = UIManager.getInt("TableRenderer.selectionMask.transparency");
        Color selection;
        if (opacity > 0) {
            selection =
                VColorUtilities.getColorOfRange(DEFAULT_SELECTION_BACKGROUND, foreground, (double) opacity / 100);
        } else {
            selection =
                VColorUtilities.colorCorrection(foreground, 120, 0,
                    DEFAULT_SELECTION_BACKGROUND);
        }
        return selection;
    }

    /**
     * Build format resource name from settings name
     * 
     * @param settingsName - settings name
     * @return format resource name
     */
    static String createFormatResourceName(String settingsName) {
        // Loading and storing both build the resource name here, so they address the same
        // resource.
        return UtilityFunctions.normalizeFileName(settingsName) + ".format";
    }

    /**
     * Loads default schemas if they are not loaded yet.
     */
    private void ensureSchemasLoaded() {
        if(rendererSchemas_.isEmpty()) {
            try {
                // An empty map is the only sign that loading has not happened, so clearing
                // rendererSchemas_ forces a reload. A failure is only logged and may leave the map
                // empty, in which case loading is retried on the next access.
                loadDefaultRendererSchemas();
            } catch(BadResourceException re) {
                GlobalSystem.getLogFacility().error().write(
                    "Can't load default renderer schemas. " + re.getMessage());
            }
        }
    }

    /**
     * Calendar with capability to change time only, taking the date from the current
     * moment.
     */
    private static class Calendar extends GregorianCalendar {
        private static final long serialVersionUID = 1L;

        /**
         * Takes the time of day from the specified value and applies it to the current
         * date.
         * 
         * @param dateInMillis time encoded to long value.
         */
        public void setTimeOnly(long dateInMillis) {
            // The given millis are split in this calendar's time zone, which is the JVM default.
            // The date then becomes today's while hour, minute, second and millisecond are kept.
            super.setTimeInMillis(dateInMillis);
            int hour = get(HOUR_OF_DAY);
            int minute = get(MINUTE);
            int second = get(SECOND);
            int millisecond = get(MILLISECOND);

            // set() only changes fields, and the new time is computed on the next getTimeInMillis
            // call.
            super.setTimeInMillis(System.currentTimeMillis());

            set(HOUR_OF_DAY, hour);
            set(MINUTE, minute);
            set(SECOND, second);
            set(MILLISECOND, millisecond);
        }
    }

    /**
     * This class simplifies process of fields meta settings resource loading process.
     */
    private class RendererSchemasLoader extends AbstractEntityLoader {
        /**
         * @see com.zalrizo.util.AbstractEntityLoader#isEmptyEntity(java.lang.Object)
         */
        protected boolean isEmptyEntity(Object entity) {
            // Only RendererSchema arrays are expected. A null entity throws here, so callers check
            // for null first, as areEntitiesEqual does.
            return ((RendererSchema[]) entity).length == 0;
        }

        /**
         * Loads renderer schemas information from a storage with a specified path.
         */
        @Override
        public Object load(String path) throws BadResourceException {
            try {
                // The format follows isXmlFormatSupport(), which is false in this class. An
                // override therefore changes the format for both load and save.
                return RendererSchema.load(name_, path, isXmlFormatSupport(), false);
            } catch(BadConfigFileException e) {
                throw new BadResourceException(e);
            }
        }

        /**
         * Saves renderer schemas information into a storage with a specified path.
         */
        public void save(String path, Object entity) throws BadResourceException {
            RendererSchema[] schemas = (RendererSchema[]) entity;
            try {
                RendererSchema.save(schemas, path, isXmlFormatSupport(), false);
            } catch(BadConfigFileException e) {
                throw new BadResourceException(e);
            }
        }

        /**
         * Compares two schema arrays, treating <code>null</code> and empty as equal.
         */
        public boolean areEntitiesEqual(Object e1, Object e2) {
            // null and an empty array are equal, so an absent resource and an empty schema set
            // count as the same. Otherwise the arrays are compared element by element with equals.
            if (e1 == e2) {
                return true;
            } else if (e1 == null) {
                return isEmptyEntity(e2);
            } else if (e2 == null) {
                return isEmptyEntity(e1);
            } else if (isEmptyEntity(e1)) {
                return isEmptyEntity(e2);
            } else {
                return Arrays.equals((RendererSchema[]) e1, (RendererSchema[]) e2);
            }
        }
    }
}
