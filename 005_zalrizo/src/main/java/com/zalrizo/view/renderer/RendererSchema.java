package com.zalrizo.view.renderer;

import com.zalrizo.util.BadConfigFileException;
import com.zalrizo.util.Configurator;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.ISizedIterator;
import com.zalrizo.util.ResourceLoader;
import com.zalrizo.util.ResourceLoaderException;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.view.VColorUtilities;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.renderer.fields.RendererFieldsMetaDataUtil;

import java.awt.Color;
import java.awt.Font;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Vector;

/**
 * A named set of value renderers keyed by level name, plus default colors, fonts, alignment and
 * margins. After construction and after loading, the map always holds a renderer under "All".
 * Values not set here may be inherited from a source schema that is looked up by name.
 */
public class RendererSchema implements IRendererSchema, Cloneable {

 /**
  * The value the replacement flag takes when a file does not set it; only false is ever written.
  */
 public static final boolean USE_DEFAULT_LIKE_REPLACEMENT_IF_NOT_DEFINED = true;
 public static final String DEFAULT_SCHEMA_TYPE = "Default";
 public static final String GLOBAL_LEVEL = "All";

 public static final String ELEMENT_RENDERER_SCHEMA = "RendererSchema";
 public static final String ELEMENT_SCHEMAS = "Schemas";
 public static final String SCHEMA_TYPE_XML_TAG = "schemaType";
 public static final String SCHEMA_NAME_TAG = "schemaName";

 protected final static String SCHEMA_TYPE_TAG = "schema_type";
 protected final static String LEVEL_NAMES = "level_names";
 protected static final String SOURCE_SCHEMA_NAME_TAG = "sourceSchemaName";
 protected final static String USE_DEFAULT_LIKE_REPLACEMENT_IF_NOT_DEFINED_TAG =
     "useDefaultLikeReplacementIfNotDefined";

 protected static final String CONFIGURATOR_SCHEMA_NAME = "schema_name";

 protected final static String CONFIGURATOR_SCHEMA_NAMES = "schema_names";

 protected final static String DEFAULT_CONFIGURATOR_HEADER = "Renderer schema file";

 private final static String ROW_HEADER_BACK_COLOR_TAG = "rowHeaderBackColor";
 private static final String DEFAULT_HEADER_BACKGROUND_TAG =
     "defaultHeaderBackground";
 private static final String DEFAULT_HEADER_FOREGROUND_TAG =
     "defaultHeaderForeground";
 private static final String DEFAULT_HEADER_FONT_TAG = "defaultHeaderFont";
 private static final String DEFAULT_FORE_COLOR_TAG = "defaultForeColor";
 private static final String DEFAULT_BACK_COLOR_TAG = "defaultBackColor";
 private static final String DEFAULT_FONT_TAG = "defaultFont";
 private static final String DEFAULT_ALIGNMENT_TAG = "defaultAligment";
 private static final String DEFAULT_LEFT_MARGIN_TAG = "defaultLeftMargin";
 private static final String DEFAULT_RIGHT_MARGIN_TAG = "defaultRightMargin";

 private ValueRenderersMap renderers;

 /**
  * Must be non-null: it is compared with each renderer's key and selects the fields metadata
  * settings. The key "Superset fields" marks schemas that have no source schema.
  */
 private String rendererSettingsKey = null;

 //source schema
 private String sourceSchemaName;

 private String name;

 private boolean useDefaultLikeReplacement =
     USE_DEFAULT_LIKE_REPLACEMENT_IF_NOT_DEFINED;
 private Color defaultHeaderBackground_;
 private Color defaultHeaderForeground_;
 private Font defaultHeaderFont_;

 protected Color defaultForegroundColor_;

 protected Color defaultBackgroundColor_;

 protected Color rowHeaderBackground_;

 protected Font defaultFont_;

 protected int defaultAlignment_;

 private int defaultLeftMargin_;
 private int defaultRightMargin_;

 /**
         * Constructs new schema of the default type with empty renderers.
         * @param rendererSettingsKey
         */
 public RendererSchema(String rendererSettingsKey) {
  this(rendererSettingsKey, DEFAULT_SCHEMA_TYPE);
 }

 /**
         * Constructs new schema with empty renderers
         * .
         * @param name
         */

 public RendererSchema(String rendererSettingsKey, String name) {
  this(rendererSettingsKey, name, (String) null);
 }

 public RendererSchema(String rendererSettingsKey, String name,
                       String sourceSchemaName) {
  this(rendererSettingsKey, name, sourceSchemaName, new ValueRenderersMap());
 }

 /**
         * renderers map is cloned
         * .
         * @param name
         * @param renderers
         */
 public RendererSchema(String rendererSettingsKey, String name,
                       ValueRenderersMap renderers) {
  this(rendererSettingsKey, name, null, renderers);
 }

 /**
         * Constructs new schema with the name, renderers and settings of the given schema
         * .
         * @param schema
         */
 public RendererSchema(String rendererSettingsKey, IRendererSchema schema) {
  this(rendererSettingsKey, schema.getName(), schema);
 }

 /**
         * Constructs new schema with given name and renderers and settings. names,
         * renderers and schema renderers map are cloned.
         * @param name
         * @param schema
         */
 public RendererSchema(String rendererSettingsKey, String name,
                       IRendererSchema schema) {
  this(rendererSettingsKey, name, schema.getSourceSchemaName(), schema);
 }

 public RendererSchema(String rendererSettingsKey, String name,
                       String sourceSchemaName, IRendererSchema schema) {
  // The delegated constructor may already copy settings from the superset source schema. The copy
  // below runs after it, so the given schema's settings win.
  this(rendererSettingsKey, name, sourceSchemaName, schema.getRenderers());

  copySettingsFrom(schema);
 }

 /**
  * Every constructor ends here. rendererSettingsKey is stored before setRenderers runs because
  * setRenderer compares each renderer's key with it and the implicit All renderer is built with
  * it, so a null key fails there. A null name becomes "Default".
  */
 public RendererSchema(String rendererSettingsKey, String name, String sourceSchemaName,
                       IValueRenderersMap renderers) {

  this.rendererSettingsKey = rendererSettingsKey;
  this.name = name != null ? name : DEFAULT_SCHEMA_TYPE;
  this.sourceSchemaName = sourceSchemaName;
  setRenderers(renderers);
  IRendererSchema sourceSchema = null;
  // Schemas of the "Superset fields" settings never look up a source schema, so their defaults
  // always come from the fields metadata settings.
  if (!"Superset fields".equals(this.rendererSettingsKey) &&
      sourceSchemaName != null) {
   sourceSchema = RendererSystem.getInstance().
       getSupersetRendererSettings().getRendererSchema(sourceSchemaName);
  }
  // Without a source schema only background, foreground, font and alignment are seeded. Header
  // settings stay null and both margins stay 0.
  if (sourceSchema == null) {
   IFieldsMetaDataRendererSettings rendererSettings = getFieldsMetaDataSettings();
   setDefaultBackgroundColor(rendererSettings.getDefaultBackground());
   setDefaultForegroundColor(rendererSettings.getDefaultForeground());
   setDefaultFont(rendererSettings.getDefaultFont());
   setDefaultAlignment(rendererSettings.getDefaultAlignment());
  }
  else {
   // With a source schema, all general settings are taken from it, null header values included.
   copySettingsFrom(sourceSchema);
  }

 }

 /**
         * renderers map clones objects
         * Override this method to make clone for redefined renderer types.
         */
 public void setRenderers(IValueRenderersMap renderers) {
  // The map is rebuilt from clones of the given renderers. A null argument leaves just the All
  // renderer.
  this.renderers = new ValueRenderersMap();

  if (renderers != null) {
   Object[] levelNames = renderers.getKeys();
   ValueRenderer renderer;

   for (Object elem : levelNames) {
    renderer = renderers.get(elem).clone();
    setRenderer(elem, renderer);
   }
  }

  // Afterwards the map always holds an All renderer; an empty one is added when the given map had
  // none.
  if (!containsRenderer(GLOBAL_LEVEL)) {
   setRenderer(GLOBAL_LEVEL, new ValueRenderer(rendererSettingsKey, this));

  }
 }

 /**
         * Copies the general settings of the given schema into this one.
         * @param sourceSchema
         */
 private void copySettingsFrom(IRendererSchema sourceSchema) {

  // Header settings are copied including nulls, followed by colors, font, alignment and margins.
  // The row header background and the replacement flag are not copied.
  copyDefaultHeaderSettings(sourceSchema);
  setDefaultBackgroundColor(sourceSchema.getDefaultBackgroundColor());
  setDefaultForegroundColor(sourceSchema.getDefaultForegroundColor());
  setDefaultFont(sourceSchema.getDefaultFont());
  setDefaultAlignment(sourceSchema.getDefaultAlignment());
  setDefaultLeftMargin(sourceSchema.getDefaultLeftMargin());
  setDefaultRightMargin(sourceSchema.getDefaultRightMargin());
 }

 /**
    * копирует все или только не нулевые параметры
    * @param sourceSchema
    * @param completeCopy boolean
    */
 private void copyHeaderSettings(IRendererSchema sourceSchema,
                                 boolean completeCopy) {
  // With completeCopy false, null values in sourceSchema leave the current ones in place.
  if (completeCopy || sourceSchema.getDefaultHeaderBackground() != null) {
   setDefaultHeaderBackground(sourceSchema.getDefaultHeaderBackground());
  }
  if (completeCopy || sourceSchema.getDefaultHeaderForeground() != null) {
   setDefaultHeaderForeground(sourceSchema.getDefaultHeaderForeground());
  }
  if (completeCopy || sourceSchema.getDefaultHeaderFont() != null) {
   setDefaultHeaderFont(sourceSchema.getDefaultHeaderFont());
  }
 }

 /**
         * For concrete modification @see RendererSchema#setRenderer(Object, ValueRenderer)
         */
 @Override
 public ValueRenderersMap getRenderers() {
  return renderers;
 }

 @Override
 public ValueRenderer getRenderer(Object objType) {
  return renderers.get(objType);
 }

 public void setRenderer(Object objType, ValueRenderer renderer) {
  ValueRenderer rnd;
  if (!this.rendererSettingsKey.equals(renderer.getRendererSettingsKey())) {
   //	if we are trying to put one rendererSettings renderer to another
   // don't make a link to original, clone it
   rnd = new ValueRenderer(this.rendererSettingsKey, renderer);
  }
  else {
   // A renderer with the same key is stored as is, so the caller's object and this schema share
   // it. renderer must not be null.
   rnd = renderer;
  }

  renderers.put(objType, rnd);
 }

 @Override
 public boolean containsRenderer(Object objType) {
  return renderers.containsKey(objType);
 }

 @Override
 public String getName() {
  return name;
 }

 /**
         * Returns the source schema name, the default type if none is set
         * @return
         */
 @Override
 public String getSourceSchemaName() {
  // The default is written back into the field. After the first call, load() no longer takes the
  // source name from the file, and equals() sees a non-null name.
  if (sourceSchemaName == null) {
   sourceSchemaName = DEFAULT_SCHEMA_TYPE;
  }
  return sourceSchemaName;
 }

 /**
         * Function returns renderer composed from the renderers
         * specified by levelName and levelParrent in this schema.
         * A renderer missing in this schema is replaced with an empty one.
         * @param levelName
         * @param levelParrent
         * @return ValueRenderer
         */
 @Override
 public ValueRenderer getComposedRenderer(String levelName, String levelParrent) {

  // Missing levels become empty renderers, so the result is never null. Column settings of
  // levelName win over those of levelParrent.
  ValueRenderer levelR = renderers.get(levelName);
  if (levelR == null) {
   levelR = new ValueRenderer(this.rendererSettingsKey, this);
  }
  ValueRenderer parrentR = renderers.get(levelParrent);
  if (parrentR == null) {
   parrentR = new ValueRenderer(this.rendererSettingsKey, this);
  }
  return composeRenderer(levelR, parrentR);
 }

 @Override
 public Color getDefaultHeaderBackground() {
  return defaultHeaderBackground_;
 }

 public void setDefaultHeaderBackground(Color defaultHeaderBackground) {
  defaultHeaderBackground_ = defaultHeaderBackground;
 }

 @Override
 public Color getDefaultHeaderForeground() {
  return defaultHeaderForeground_;
 }

 public void setDefaultHeaderForeground(Color defaultHeaderForeground) {
  defaultHeaderForeground_ = defaultHeaderForeground;
 }

 @Override
 public Font getDefaultHeaderFont() {
  return defaultHeaderFont_;
 }

 public void setDefaultHeaderFont(Font defaultHeaderFont) {
  defaultHeaderFont_ = defaultHeaderFont;
 }

 /**
         * Gets default foreground color for this schema. This color is used in a cell rendering
         * if object is not found in a renderer.
         *
         * @return foreground color for this cell
         */
 @Override
 public Color getDefaultForegroundColor() {
  return defaultForegroundColor_;
 }

 /**
         * Gets default background color for this schema. This color is used in a cell rendering
         * if object is not found in a renderer.
         *
         * @return background color for this cell
         */
 @Override
 public Color getDefaultBackgroundColor() {
  return defaultBackgroundColor_;
 }

 /**
         * Gets default font for this schema. This font is used in a cell rendering
         * if object is not found in a renderer.
         *
         * @return font for this cell
         */
 @Override
 public Font getDefaultFont() {
  return defaultFont_;
 }

 /**
         * Gets default alignment for this schema. This alignment is used  in a cell
         * rendering if object is not found in a renderer.
         *
         * @return alignment for this cell
         */
 @Override
 public int getDefaultAlignment() {
  return defaultAlignment_;
 }

 @Override
 public int getDefaultLeftMargin() {
  return defaultLeftMargin_;
 }

 @Override
 public int getDefaultRightMargin() {
  return defaultRightMargin_;
 }

 /**
         * Sets default foreground color for this schema. This color is used in a cell
         * rendering if object is not found in a renderer.
         *
         * @param defaultForegroundColor default foreground color for this cell
         */
 public void setDefaultForegroundColor(Color defaultForegroundColor) {
  defaultForegroundColor_ = defaultForegroundColor;
 }

 /**
         * Sets default background color for this schema. This color is used in a cell
         * rendering if object is not found in a renderer.
         *
         * @param defaultBackgroundColor default background color for this cell
         */
 public void setDefaultBackgroundColor(Color defaultBackgroundColor) {
  defaultBackgroundColor_ = defaultBackgroundColor;
 }

 /**
         * Sets default font for this schema. This font is used in a cell
         * rendering if object is not found in a renderer.
         *
         * @param defaultFont default font for this cell
         */
 public void setDefaultFont(Font defaultFont) {
  defaultFont_ = defaultFont;
 }

 /**
         * Sets default alignment for this schema. This alignment is used in a cell
         * rendering if object is not found in a renderer.
         *
         * @param defaultAlignment default alignment for this cell
         */
 public void setDefaultAlignment(int defaultAlignment) {
  defaultAlignment_ = defaultAlignment;
 }

 public void setDefaultLeftMargin(int defaultLeftMargin) {
  defaultLeftMargin_ = defaultLeftMargin;
 }

 public void setDefaultRightMargin(int defaultRightMargin) {
  defaultRightMargin_ = defaultRightMargin;
 }

 /**
         * @return row header background Color
         */
 @Override
 public Color getRowHeaderBackground() {
  return rowHeaderBackground_;
 }

 public void setRowHeaderBackground(Color rowHeaderBackground) {
  rowHeaderBackground_ = rowHeaderBackground;
 }

 /**
         * @return true if this schema does not define any renderers
         * (for cut type it means it does not define different renderers)
         */
 @Override
 public boolean isEmpty() {
  // This is also true when the map is null or empty. One non-empty renderer is enough for false.
  boolean empty = true;
  ValueRenderer[] renderers;
  if (this.renderers != null && !this.renderers.isEmpty()) {
   renderers = this.renderers.getValueRenderers();
   for (ValueRenderer renderer : renderers) {
    if (!renderer.isEmpty()) {
     return false;
    }
   }
  }
  return empty;
 }

 /**
         * Loads schemas from the given resource, using the format configured
         * for the given renderer settings.
         * @param resourcePath
         */
 public static RendererSchema[] load(String rendererSettingsKey,
                                     String resourcePath) throws
     BadConfigFileException {

  // The file format is chosen by the fields metadata settings registered for the key.
  return load(rendererSettingsKey,
              resourcePath, RendererSystem.getInstance().
              getFieldsMetaDataRendererSettings(rendererSettingsKey).
              isXmlFormatSupport());
 }

 public static RendererSchema[] load(String rendererSettingsKey,
                                     String resourcePath, boolean xmlFormat) throws
     BadConfigFileException {
  return load(rendererSettingsKey, resourcePath, xmlFormat, true);
 }

 static RendererSchema[] load(String rendererSettingsKey, String resourcePath,
                              boolean xmlFormat, boolean mergeWithDefault) throws
     BadConfigFileException {

  Configurator conf = null;
  Collection<RendererSchema> rendererSchemas = new ArrayList();

  try {

   // A missing resource is not an error; the result is then an empty array.
   if (ResourceLoader.doesResourceExist(resourcePath)) {
    try {
     ResourceLoader.ResourcePath resourcePathObj = new ResourceLoader.
         ResourcePath(resourcePath);
     String realPath = resourcePathObj.getPath();

     if (xmlFormat) {
      //Load from xml
      rendererSchemas.addAll(loadFromXML(new XMLData(realPath),
                                         rendererSettingsKey, mergeWithDefault));
     }
     else { //Load from configurator
      conf = new Configurator(realPath);
      // Names come from schema_names, else from schema_name, else the single name "Default". Each
      // schema's keys carry its name plus '_' as prefix, so the level list of "Default" is under
      // "Default_level_names".
      String[] names = {
          DEFAULT_SCHEMA_TYPE};

      if (conf.isPropertySet(RendererSchema.CONFIGURATOR_SCHEMA_NAMES)) {
       names = conf.getPropertyArrayValue(RendererSchema.
                                          CONFIGURATOR_SCHEMA_NAMES, names);
      }
      else if (conf.isPropertySet(RendererSchema.CONFIGURATOR_SCHEMA_NAME)) {
       names[0] = conf.getPropertyStringValue(RendererSchema.
                                              CONFIGURATOR_SCHEMA_NAME);
      }

      for (String name : names) {
       RendererSchema schema = new RendererSchema(rendererSettingsKey, name);
       schema.load(conf, name + '_', mergeWithDefault);
       rendererSchemas.add(schema);
      }
     }

    }
    catch (Exception ex) {
     // Any failure while reading is logged and rethrown as BadConfigFileException naming the
     // resource.
     GlobalSystem.getLogFacility().error().write(ex);
     throw new BadConfigFileException(
         "Error during loading template from " + resourcePath + ".\n" +
         ex.getMessage());
    }

   }
  }
  catch (ResourceLoaderException e) {
   GlobalSystem.getLogFacility().error().write(e);
   throw new BadConfigFileException("Couldn't perform renderer schemas loading:" +
                                    e.getMessage(), e);
  }

  return rendererSchemas.toArray(
      new RendererSchema[rendererSchemas.size()]);

 }

 public static Collection<RendererSchema> loadFromXML(XMLData xmlData, String rendererSettingsKey,
     boolean mergeWithDefault) {
  //Create list of loaded renderer schemas
  Collection<RendererSchema> rendererSchemas = new ArrayList();
  XMLData schemaXMLData;
  String name = null;
  RendererSchema schema = null;

  ISizedIterator schemaXMLDataIterator = xmlData.getDocumentPartsByTagName(
      ELEMENT_RENDERER_SCHEMA);

  while (schemaXMLDataIterator.hasNext()) {
   schemaXMLData = (XMLData) schemaXMLDataIterator.next();
   // A schema element without a name attribute is loaded as "Default".
   name = schemaXMLData.getAttributeStringValue(
       RendererSchema.SCHEMA_NAME_TAG, RendererSchema.DEFAULT_SCHEMA_TYPE);

   //the superset schema name is loaded as the default one
   if ("SupersetSchema".equals(name)) {
    name = RendererSchema.DEFAULT_SCHEMA_TYPE;
   }
   //Добавляем новую schema
   schema = new RendererSchema(rendererSettingsKey, name);
   schema.load(schemaXMLData, ELEMENT_RENDERER_SCHEMA, mergeWithDefault);

   rendererSchemas.add(schema);
  }

  return rendererSchemas;
 }

 public static void save(RendererSchema[] schemas, String resourcePath, boolean xmlFormat) throws
     BadConfigFileException {
  save(schemas, resourcePath, xmlFormat, true);
 }

 public static void save(RendererSchema[] schemas, String resourcePath, boolean xmlFormat,
                         boolean useCutRenderers)
     throws BadConfigFileException {

  ResourceLoader.ResourcePath resourcePathObj;
  String realPath;

  // A "directory" protocol saves under that directory; any other saves to the path itself. Every
  // failure is logged and rethrown as BadConfigFileException.
  try {
   //Create new resourcePath object
   resourcePathObj = new ResourceLoader.ResourcePath(resourcePath);
   //Get real pathname
   realPath = resourcePathObj.getPath();

   // Check if it is just directory then save to file
   if (resourcePathObj.getProtocol().equalsIgnoreCase("directory")) { //Save to directory
    if (xmlFormat) {
     //Save templates to directory specified in URL in XML format
     XMLData xmlData = RendererSchema.saveToXMLData(schemas, useCutRenderers);

     //Save data to template file name under directory specified in file path
     xmlData.saveToDirectory(realPath);
    }
    else { //save to configurator
     //Build configurator
     Configurator config = buildConfigurator(schemas, useCutRenderers);

     //Save data to template file name under directory specified in file path
     config.saveToDirectory(realPath);
    }
   }
   else { //Save to file
    if (xmlFormat) {
     //Save templates to file specified in URL in XML format
     XMLData xmlData = RendererSchema.saveToXMLData(schemas, useCutRenderers);
     xmlData.saveToFile(realPath);
    }
    else { //save to configurator
     Configurator config = buildConfigurator(schemas, useCutRenderers);

     //Save data to file specified in file path
     config.save(realPath);
    }
   }
  }
  catch (Exception ex) {
   GlobalSystem.getLogFacility().error().write(ex);
   throw new BadConfigFileException(ex);
  }
 }

 public void load(Configurator conf) {
  load(conf, "");
 }

 public void load(Configurator conf, String prefix) {
  load(conf, prefix, true);
 }

 public void load(Configurator conf, String prefix, boolean mergeWithDefault) {

  //Load expansions from configuration file
  String[] valueRendererNames = conf.getPropertyArrayValue(
      prefix + LEVEL_NAMES, new String[] {});

  // An absent flag falls back to USE_DEFAULT_LIKE_REPLACEMENT_IF_NOT_DEFINED, which is why save()
  // writes it only when it is false.
  useDefaultLikeReplacement =
      conf.getPropertyBooleanValue(prefix +
                                   USE_DEFAULT_LIKE_REPLACEMENT_IF_NOT_DEFINED_TAG,
                                   USE_DEFAULT_LIKE_REPLACEMENT_IF_NOT_DEFINED);

  // A source name given to the constructor takes precedence over the file. The file value falls
  // back to "Default", which matches save() leaving that name out.
  if (sourceSchemaName == null) {
   sourceSchemaName = conf.getPropertyStringValue(prefix + SOURCE_SCHEMA_NAME_TAG,
       DEFAULT_SCHEMA_TYPE);
  }

  // This must follow the resolution of the source name, since the lookup uses it. For every value
  // below, an explicit entry wins, then the source schema's value, then the value already set.
  IRendererSchema sourceSchema = getSourceRendererSchema();
  String strVal =
      conf.getPropertyStringValue(prefix + DEFAULT_HEADER_BACKGROUND_TAG,
                                  null);
  if (strVal != null) {
   setDefaultHeaderBackground(VColorUtilities.stringToColor(strVal));
  }
  else if (sourceSchema != null) {
   setDefaultHeaderBackground(sourceSchema.getDefaultHeaderBackground());
  }

  strVal = conf.getPropertyStringValue(prefix + DEFAULT_HEADER_FOREGROUND_TAG, null);
  if (strVal != null) {
   setDefaultHeaderForeground(VColorUtilities.stringToColor(strVal));
  }
  else if (sourceSchema != null) {
   setDefaultHeaderForeground(sourceSchema.getDefaultHeaderForeground());
  }

  Font defaultHeaderFont = VUtilityFunctions.stringToFont(conf.
      getPropertyStringValue(prefix + DEFAULT_HEADER_FONT_TAG, null));
  if (defaultHeaderFont != null) {
   setDefaultHeaderFont(defaultHeaderFont);
  }
  else if (sourceSchema != null) {
   setDefaultHeaderFont(sourceSchema.getDefaultHeaderFont());
  }

  strVal = conf.getPropertyStringValue(prefix + DEFAULT_FORE_COLOR_TAG, null);
  if (strVal != null) {
   setDefaultForegroundColor(VColorUtilities.stringToColor(strVal));
  }
  else if (sourceSchema != null) {
   setDefaultForegroundColor(sourceSchema.getDefaultForegroundColor());
  }

  strVal = conf.getPropertyStringValue(prefix + DEFAULT_BACK_COLOR_TAG, null);
  if (strVal != null) {
   setDefaultBackgroundColor(VColorUtilities.stringToColor(strVal));
  }
  else if (sourceSchema != null) {
   setDefaultBackgroundColor(sourceSchema.getDefaultBackgroundColor());
  }

  strVal = conf.getPropertyStringValue(
      prefix + DEFAULT_FONT_TAG, null);
  setDefaultFont(RendererFieldsMetaDataUtil.convertStringToFont(strVal,
      sourceSchema != null ? sourceSchema.getDefaultFont() : defaultFont_));

  setDefaultAlignment(conf.getPropertyIntValue(
      prefix + DEFAULT_ALIGNMENT_TAG,
      sourceSchema != null ? sourceSchema.getDefaultAlignment() : defaultAlignment_));

  // Renderers read from the file replace the whole map. The configurator format carries no margins
  // and no row header background, so those keep the values set by the constructor.
  renderers = new ValueRenderersMap();
  String rendererName = null;
  ValueRenderer tempRenderer;
  //Load renderers from properties
  for (String elem : valueRendererNames) {
   rendererName = elem;
   tempRenderer = new ValueRenderer(rendererSettingsKey, this);
   // Each level's keys are the schema prefix, then the level name passed through
   // convertSpacesToUnderlines, then '_'.
   tempRenderer.load(conf, this,
                     prefix + UtilityFunctions.convertSpacesToUnderlines(rendererName) +
                     '_');

   renderers.put(rendererName, tempRenderer);
  }

  // All is read even when it is not listed, because save() leaves it out of level_names while
  // still writing its properties.
  if (!renderers.containsKey(RendererSchema.GLOBAL_LEVEL)) {
   tempRenderer = new ValueRenderer(rendererSettingsKey, this);
   tempRenderer.load(conf, this,
                     prefix + UtilityFunctions.convertSpacesToUnderlines(RendererSchema.GLOBAL_LEVEL) +
                     '_');

   renderers.put(RendererSchema.GLOBAL_LEVEL, tempRenderer);
  }

  if (mergeWithDefault) {
   mergeWithDefaultSchema();
  }

 }

 /**
    * Для настроек "Superset fields" возвращается null;
    * @return IRendererSchema
    */
 @Override
 public IRendererSchema getSourceRendererSchema() {
  // Only the "Superset fields" key has no source schema. Any other key looks its source up by name
  // in the superset settings, and the result may be null. A null key throws NullPointerException
  // here.
  return getRendererSettingsKey().equals("Superset fields") ?
      null : RendererSystem.getInstance().getSupersetRendererSettings().
      getRendererSchema(getSourceSchemaName());
 }

 /**
         * Saves template to configurator. fills saved properties array and saves changed fields names
         * usually is invoked when a configurator is built for the schemas array
         * @param conf
         * @param savedProperties
         * @param prefix prefix of the saved property names
         * @param useCutRenderers if true renderers will be saved in most minimal state
         */
 public void save(Configurator conf, Vector<String> savedProperties,
                  String prefix, boolean useCutRenderers) {

  ValueRenderer rnd;
  String name;
  String[] names;
  ValueRenderersMap cutRenderers;
  IRendererSchema sourceSchema = getSourceRendererSchema();
  // Values are written only where they differ from the source schema, or always when there is
  // none, so unchanged inherited values keep following the source. The flag is written only when
  // false, since load() treats a missing flag as true.
  if (!useDefaultLikeReplacement) {
   conf.setPropertyValue(prefix + USE_DEFAULT_LIKE_REPLACEMENT_IF_NOT_DEFINED_TAG,
                         useDefaultLikeReplacement);
   savedProperties.addElement(prefix +
                              USE_DEFAULT_LIKE_REPLACEMENT_IF_NOT_DEFINED_TAG);
  }
  // "Default" is omitted because it is what load() falls back to.
  if (!DEFAULT_SCHEMA_TYPE.equals(getSourceSchemaName())) {
   conf.setPropertyValue(prefix + SOURCE_SCHEMA_NAME_TAG, getSourceSchemaName());

   savedProperties.addElement(prefix + SOURCE_SCHEMA_NAME_TAG);
  }
  // Null header values are never written. On load, an absent value is taken from the source
  // schema.
  if (getDefaultHeaderBackground() != null &&
      (sourceSchema == null ||
       !getDefaultHeaderBackground().equals(sourceSchema.
      getDefaultHeaderBackground()))) {

   conf.setPropertyValue(prefix
                         + DEFAULT_HEADER_BACKGROUND_TAG,
                         VColorUtilities.colorToString(getDefaultHeaderBackground
       ()));

   savedProperties.add(prefix + DEFAULT_HEADER_BACKGROUND_TAG);
  }

  if (getDefaultHeaderForeground() != null &&
      (sourceSchema == null ||
       !getDefaultHeaderForeground().equals(sourceSchema.
      getDefaultHeaderForeground()))) {

   conf.setPropertyValue(prefix + DEFAULT_HEADER_FOREGROUND_TAG,
                         VColorUtilities.colorToString(getDefaultHeaderForeground
       ()));

   savedProperties.add(prefix + DEFAULT_HEADER_FOREGROUND_TAG);
  }

  if (getDefaultHeaderFont() != null &&
      (sourceSchema == null ||
       !getDefaultHeaderFont().equals(sourceSchema.getDefaultHeaderFont()))) {

   conf.setPropertyValue(prefix + DEFAULT_HEADER_FONT_TAG,
                         VUtilityFunctions.fontToString(getDefaultHeaderFont()));

   savedProperties.add(prefix + DEFAULT_HEADER_FONT_TAG);
  }

  if (sourceSchema == null ||
      !sourceSchema.getDefaultForegroundColor().
      equals(defaultForegroundColor_)) {

   conf.setPropertyValue(prefix + DEFAULT_FORE_COLOR_TAG,
                         VColorUtilities.colorToString(defaultForegroundColor_));

   savedProperties.addElement(prefix + DEFAULT_FORE_COLOR_TAG);
  }

  if (sourceSchema == null ||
      !sourceSchema.getDefaultBackgroundColor().
      equals(defaultBackgroundColor_)) {

   conf.setPropertyValue(prefix + DEFAULT_BACK_COLOR_TAG,
                         VColorUtilities.colorToString(defaultBackgroundColor_));

   savedProperties.addElement(prefix + DEFAULT_BACK_COLOR_TAG);
  }

  if (sourceSchema == null ||
      !sourceSchema.getDefaultFont().equals(defaultFont_)) {

   conf.setPropertyValue(prefix + DEFAULT_FONT_TAG,
                         RendererFieldsMetaDataUtil.convertFontToString(
       defaultFont_));

   savedProperties.addElement(prefix + DEFAULT_FONT_TAG);
  }

  if (sourceSchema == null ||
      sourceSchema.getDefaultAlignment() != defaultAlignment_) {

   conf.setPropertyValue(prefix + DEFAULT_ALIGNMENT_TAG,
                         defaultAlignment_);

   savedProperties.addElement(prefix + DEFAULT_ALIGNMENT_TAG);
  }

  // With useCutRenderers, the renderers are cut against the registered default schema. Otherwise
  // each level is only cut against the All renderer.
  cutRenderers = useCutRenderers ? getCutRenderers() : cutRenderers(renderers);

  if (cutRenderers != null && cutRenderers.size() > 0) {
   Object[] keys = cutRenderers.getKeys();
   Vector<String> aKeys = new Vector();

   savedProperties.addElement(prefix + LEVEL_NAMES);

   for (Object elem1 : keys) {
    name = elem1.toString();
    // All is kept out of level_names, but its renderer is still saved under its own prefix; load()
    // reads All separately.
    if (!name.equals(GLOBAL_LEVEL)) {
     aKeys.addElement(name);
    }
    rnd = cutRenderers.get(elem1);
    rnd.save(conf, savedProperties, this,
             prefix + UtilityFunctions.convertSpacesToUnderlines(name) + '_');
   }

   names = new String[aKeys.size()];
   aKeys.copyInto(names);
   conf.setPropertyValue(prefix + LEVEL_NAMES, names);
  }
 }

 public void load(XMLData xml) {
  load(xml, ELEMENT_RENDERER_SCHEMA);
 }

 public void load(XMLData xml, String prefix) {
  load(xml, prefix, true);
 }

 public void load(XMLData xml, String prefix, boolean mergeWithDefault) {
  XMLData elemData, valueRendererData;
  ISizedIterator xmlElementsIterator;
  ValueRenderer rnd;
  String nodeType;

  // If the element is missing, nothing in this schema changes.
  elemData = xml.getDocumentPart(prefix, false);

  if (elemData != null) {

   useDefaultLikeReplacement =
       elemData.getAttributeBooleanValue(USE_DEFAULT_LIKE_REPLACEMENT_IF_NOT_DEFINED_TAG,
                                         USE_DEFAULT_LIKE_REPLACEMENT_IF_NOT_DEFINED);

   if (sourceSchemaName == null) {
    sourceSchemaName = elemData.getAttributeStringValue(SOURCE_SCHEMA_NAME_TAG,
     DEFAULT_SCHEMA_TYPE);
   }

   IRendererSchema sourceSchema = getSourceRendererSchema();
   String strVal =
       elemData.getAttributeStringValue(DEFAULT_HEADER_BACKGROUND_TAG,
                                        null);
   if (strVal != null) {
    setDefaultHeaderBackground(VColorUtilities.stringToColor(strVal));
   }
   else if (sourceSchema != null) {
    setDefaultHeaderBackground(sourceSchema.getDefaultHeaderBackground());
   }

   strVal = elemData.getAttributeStringValue(DEFAULT_HEADER_FOREGROUND_TAG, null);
   if (strVal != null) {
    setDefaultHeaderForeground(VColorUtilities.stringToColor(strVal));
   }
   else if (sourceSchema != null) {
    setDefaultHeaderForeground(sourceSchema.getDefaultHeaderForeground());
   }

   Font defaultHeaderFont = VUtilityFunctions.stringToFont(elemData.
       getAttributeStringValue(DEFAULT_HEADER_FONT_TAG, null));
   if (defaultHeaderFont != null) {
    setDefaultHeaderFont(defaultHeaderFont);
   }
   else if (sourceSchema != null) {
    setDefaultHeaderFont(sourceSchema.getDefaultHeaderFont());
   }

   strVal = elemData.getAttributeStringValue(DEFAULT_FORE_COLOR_TAG, null);
   if (strVal != null) {
    setDefaultForegroundColor(VColorUtilities.stringToColor(strVal));
   }
   else if (sourceSchema != null) {
    setDefaultForegroundColor(sourceSchema.getDefaultForegroundColor());
   }

   strVal = elemData.getAttributeStringValue(DEFAULT_BACK_COLOR_TAG, null);
   if (strVal != null) {
    setDefaultBackgroundColor(VColorUtilities.stringToColor(strVal));
   }
   else if (sourceSchema != null) {
    setDefaultBackgroundColor(sourceSchema.getDefaultBackgroundColor());
   }

   setDefaultFont(RendererFieldsMetaDataUtil.convertStringToFont(elemData.
       getAttributeStringValue(DEFAULT_FONT_TAG, null),
       sourceSchema != null ? sourceSchema.getDefaultFont() : defaultFont_));

   setDefaultAlignment(elemData.getAttributeIntValue(DEFAULT_ALIGNMENT_TAG,
       sourceSchema != null ? sourceSchema.getDefaultAlignment() : defaultAlignment_));

   // Margins exist only in the XML format.
   setDefaultLeftMargin(elemData.getAttributeIntValue(DEFAULT_LEFT_MARGIN_TAG,
       sourceSchema != null ? sourceSchema.getDefaultLeftMargin() : defaultLeftMargin_));

   setDefaultRightMargin(elemData.getAttributeIntValue(DEFAULT_RIGHT_MARGIN_TAG,
       sourceSchema != null ? sourceSchema.getDefaultRightMargin() : defaultRightMargin_));
   // The row header background is set only when present and is not inherited from the source
   // schema.
   strVal = elemData.getAttributeStringValue(ROW_HEADER_BACK_COLOR_TAG, null);
   if (strVal != null) {
    setRowHeaderBackground(VColorUtilities.stringToColor(strVal));
   }

   //Iterate throgh value renderer specifications
   xmlElementsIterator =
       elemData.getDocumentPartsByTagName("ValueRenderer");
   // The map is replaced only if at least one ValueRenderer element exists; otherwise the
   // renderers set by the constructor stay.
   if (xmlElementsIterator.size() > 0) {
    renderers = new ValueRenderersMap();
   }

   while (xmlElementsIterator.hasNext()) {
    //Create new value renderer
    rnd = new ValueRenderer(rendererSettingsKey, this);
    valueRendererData = (XMLData) xmlElementsIterator.next();
    rnd.load(valueRendererData, this);
    // Each renderer is keyed by its levelName attribute.
    nodeType = valueRendererData.getAttributeStringValue("levelName");
    renderers.put(nodeType, rnd);
   }

   if (!renderers.containsKey(RendererSchema.GLOBAL_LEVEL)) {
    renderers.put(RendererSchema.GLOBAL_LEVEL,
                  new ValueRenderer(rendererSettingsKey, this));
   }

   if (mergeWithDefault) {
    mergeWithDefaultSchema();
   }
  }
 }

 @Override
 public void save(XMLData xmlData) {
  save(xmlData, ELEMENT_RENDERER_SCHEMA);
 }

 @Override
 public void save(XMLData xmlData, String tagName) {
  save(xmlData, tagName, true);
 }

 @Override
 public void save(XMLData xmlData, String tagName, boolean useCutRenderers) {
  XMLData schema = new XMLData();
  schema.setDocumentRoot(xmlData.createNewElement(tagName));

  //Save schema parameters
  schema.setAttributeValue(SCHEMA_NAME_TAG, getName());

  if (!useDefaultLikeReplacement) {
   schema.setAttributeValue(USE_DEFAULT_LIKE_REPLACEMENT_IF_NOT_DEFINED_TAG,
                            isUseDefaultLikeReplacementIfNotDefined());
  }
  if (!DEFAULT_SCHEMA_TYPE.equals(getSourceSchemaName())) {
   schema.setAttributeValue(SOURCE_SCHEMA_NAME_TAG, getSourceSchemaName());
  }
  IRendererSchema sourceSchema = getSourceRendererSchema();

  if (getDefaultHeaderBackground() != null &&
      (sourceSchema == null ||
       !getDefaultHeaderBackground().equals(sourceSchema.
      getDefaultHeaderBackground()))) {

   schema.setAttributeValue(DEFAULT_HEADER_BACKGROUND_TAG,
                            VColorUtilities.colorToString(getDefaultHeaderBackground
       ()));
  }

  if (getDefaultHeaderForeground() != null &&
      (sourceSchema == null ||
       !getDefaultHeaderForeground().equals(sourceSchema.
      getDefaultHeaderForeground()))) {

   schema.setAttributeValue(DEFAULT_HEADER_FOREGROUND_TAG,
                            VColorUtilities.colorToString(getDefaultHeaderForeground
       ()));
  }

  if (getDefaultHeaderFont() != null &&
      (sourceSchema == null ||
       !getDefaultHeaderFont().equals(sourceSchema.getDefaultHeaderFont()))) {

   schema.setAttributeValue(DEFAULT_HEADER_FONT_TAG,
                            VUtilityFunctions.fontToString(getDefaultHeaderFont()));
  }

  if (sourceSchema == null ||
      !sourceSchema.getDefaultForegroundColor().
      equals(defaultForegroundColor_)) {

   schema.setAttributeValue(DEFAULT_FORE_COLOR_TAG,
                            VColorUtilities.colorToString(defaultForegroundColor_));
  }

  if (sourceSchema == null ||
      !sourceSchema.getDefaultBackgroundColor().
      equals(defaultBackgroundColor_)) {

   schema.setAttributeValue(DEFAULT_BACK_COLOR_TAG,
                            VColorUtilities.colorToString(defaultBackgroundColor_));
  }

  if (sourceSchema == null ||
      !sourceSchema.getDefaultFont().equals(defaultFont_)) {

   schema.setAttributeValue(DEFAULT_FONT_TAG,
                            RendererFieldsMetaDataUtil.convertFontToString(
       defaultFont_));
  }

  if (sourceSchema == null ||
      sourceSchema.getDefaultAlignment() != defaultAlignment_) {

   schema.setAttributeValue(DEFAULT_ALIGNMENT_TAG,
                            defaultAlignment_);
  }

  if (sourceSchema == null ||
      sourceSchema.getDefaultLeftMargin() != defaultLeftMargin_) {

   schema.setAttributeValue(DEFAULT_LEFT_MARGIN_TAG,
                            defaultLeftMargin_);
  }

  if (sourceSchema == null ||
      sourceSchema.getDefaultRightMargin() != defaultRightMargin_) {

   schema.setAttributeValue(DEFAULT_RIGHT_MARGIN_TAG,
       defaultRightMargin_);
  }

  // This is written whenever it is set, without comparing to the source schema.
  if (rowHeaderBackground_ != null) {
   schema.setAttributeValue(ROW_HEADER_BACK_COLOR_TAG,
                            VColorUtilities.colorToString(rowHeaderBackground_));
  }

  ValueRenderersMap cutRenderers;

  cutRenderers = useCutRenderers ? getCutRenderers() : cutRenderers(renderers);

  if (cutRenderers != null && cutRenderers.size() > 0) {
   ValueRenderer rnd;
   //Save all the renderers to xml
   Object[] keys = cutRenderers.getKeys();
   // Sorting keeps the output order independent of map order. The keys must be mutually
   // Comparable, or Arrays.sort throws ClassCastException.
   Arrays.sort(keys);

   for (Object elem1 : keys) {
    rnd = cutRenderers.get(elem1);

    rnd.save(schema, this, elem1.toString());
   }
  }
  xmlData.addData(schema);
 }

 @Override
 public boolean isUseDefaultLikeReplacementIfNotDefined() {
  return useDefaultLikeReplacement;
 }

 //////////////// Static functions //////////////////

 public static boolean isDefaultSchema(Configurator conf) {
  return isDefaultSchema(conf, "");
 }

 public static boolean isDefaultSchema(Configurator conf, String prefix) {

  // A missing schema_type yields "", so the result is false. The comparison ignores case.
  String schemaType = conf.getPropertyStringValue(prefix + SCHEMA_TYPE_TAG,
   "");

  return schemaType.equalsIgnoreCase(DEFAULT_SCHEMA_TYPE);
 }

 public static boolean isDefaultSchema(XMLData xml) {
  return isDefaultSchema(xml, ELEMENT_RENDERER_SCHEMA);
 }

 public static boolean isDefaultSchema(XMLData xml, String prefix) {

  XMLData elemData = xml.getDocumentPart(prefix, false);
  if (elemData != null) {
   // The XML attribute is schemaType, not schema_type as in the configurator format. An absent
   // attribute gives false, while an absent element gives true.
   String schemaType = elemData.getAttributeStringValue(SCHEMA_TYPE_XML_TAG, "");
   return schemaType.equalsIgnoreCase(DEFAULT_SCHEMA_TYPE);
  }
  else {
   return true; //Default schema is whithout this element
  }

 }

 /**
  * Returns a clone of renderer that keeps only what differs from defaultRenderer; neither argument
  * is changed. Null arguments throw IllegalArgumentException.
  */
 public static ValueRenderer cutRenderer(IValueRenderer renderer,
                                         IValueRenderer defaultRenderer) {
  if (renderer == null || defaultRenderer == null) {
   throw new IllegalArgumentException(
       "Cutting renderers cannot be null.");
  }
  ValueRenderer cut = renderer.clone();
  ZebraRuleSettings cutZebraSettings = cut.getZebraSettings();

  //if specified zebra settings equal to one got from defaultRenderer
  // zebra setting null is the same as default zebra settings
  if (cutZebraSettings != null &&
      cutZebraSettings.equals(defaultRenderer.getZebraSettings())) {
   cut.setZebraSettings(null);
  }

  // First pass: drop columns whose info equals the default renderer's.
  String[] columnNames = defaultRenderer.getPresentColumnNames();

  IValueRendererInfo defRendererInfo, rendererInfo;
  //remove all fieldsRenderers that has the same rendering for defaultRenderer
  //and specified one may be the same
  for (String columnName : columnNames) {
   defRendererInfo = defaultRenderer.getRendererInfo(columnName);
   rendererInfo = cut.getRendererInfo(columnName);

   if (rendererInfo != null && defRendererInfo != null &&
       rendererInfo.equals(defRendererInfo)) {
    cut.removeRendererInfo(columnName);
   }
  }

  // Second pass over the remaining columns: a column in default state is dropped when the default
  // lacks it or also has it in default state. A column missing from the default therefore survives
  // only if it is not in default state.
  columnNames = cut.getPresentColumnNames();
  //remove all fieldsRenderers that are in default state
  //while the defaultRenderer one is missing or in default state too
  for (String columnName : columnNames) {
   defRendererInfo = defaultRenderer.getRendererInfo(columnName);
   rendererInfo = cut.getRendererInfo(columnName);

   if (rendererInfo != null && rendererInfo.isDefaultState() &&
       (defRendererInfo == null || defRendererInfo.isDefaultState())) {
    cut.removeRendererInfo(columnName);
   }
  }
  return cut;
 }

 /**
  * Every level except All is cut against All, and All itself stays whole. Without an All renderer
  * the result is a plain clone. Cut renderers that end up empty stay in the map, unlike in
  * cutRendererSchema.
  */
 public static ValueRenderersMap cutRenderers(ValueRenderersMap renderers) {
  ValueRenderersMap cutRenderers = renderers.clone();

  IValueRenderer allRenderer = renderers.get(RendererSchema.GLOBAL_LEVEL);
  if (allRenderer != null) {
   //remove all the renderers that match 'All' renderer
   for (Object elem : renderers.getKeys()) {
    if (!RendererSchema.GLOBAL_LEVEL.equals(elem)) {
     cutRenderers.put(elem,
                      cutRenderer(renderers.get(elem), allRenderer));
    }
   }
  }
  return cutRenderers;
 }

 /**
  * Levels with a counterpart in defaultSchema are cut against it and dropped when the cut is
  * empty. Levels without a counterpart are kept as they are. schema must be a RendererSchema,
  * since its clone is cast to one.
  */
 public static RendererSchema cutRendererSchema(IRendererSchema schema,
     IRendererSchema defaultSchema) {
  if (schema == null || defaultSchema == null) {
   throw new IllegalArgumentException("Cutting schemas cannot be null.");
  }
  RendererSchema cutSchema = schema.clone();
  ValueRenderersMap cutSchemaRenderers;
  ValueRenderer cutRenderer;
  IValueRenderer defaultRenderer;

  cutSchemaRenderers = cutSchema.getRenderers();

  //remove all the renderers that match corresponding default ones
  for (Object elem : schema.getRenderers().getKeys()) {
   defaultRenderer = defaultSchema.getRenderer(elem);

   if (defaultRenderer != null) {
    cutRenderer = cutRenderer(schema.getRenderer(elem), defaultRenderer);
    if (!cutRenderer.isEmpty()) {
     cutSchemaRenderers.put(elem, cutRenderer);

    }
    else {
     cutSchemaRenderers.remove(elem);
    }
   }
  }

  return cutSchema;
 }

 public static IRendererSchema updateRendererSchema(IRendererSchema schema,
     DefaultRendererChangedEvent
     evt) {
  return updateRendererSchema
      (schema, evt.getOldDefaultSchema(), evt.getNewDefaultSchema());
 }

 /**
         * Synchronize given schema with default renderers.
         * Function cut the schema with the difference between oldDefaultSchema and newDefaultSchema
         * and composes the results with the newDefaultSchema.
         * In this manner default changes in rendering will affect this schema but changes in the schema
         * will remain.
         */
 public static IRendererSchema updateRendererSchema(IRendererSchema schema,
     IRendererSchema
     oldDefaultSchema,
     IRendererSchema
     newDefaultSchema) {
  // If both defaults are null, a NullPointerException is thrown. A null schema yields a fresh
  // DefaultSchema for the new default's key, or null when only the old default is given.
  if (oldDefaultSchema == null && newDefaultSchema == null) {
   throw new NullPointerException();
  }
  else if (schema == null) {
   return newDefaultSchema != null ? new DefaultSchema(newDefaultSchema.
    getRendererSettingsKey()) : null;
  }
  else {
   IRendererSchema updatedSchema;
   String sourceSchemaTypeName = newDefaultSchema != null
       ? newDefaultSchema.getName()
       : oldDefaultSchema.getName();

   // A schema derived from another source is returned unchanged; only schemas built on this
   // default are updated.
   if (!sourceSchemaTypeName.equals(schema.getSourceSchemaName())) {
    return schema;
   }
   else {
    boolean mergeWithDefault;
    // Example: a column setting equal to the old default is removed by the cut and then supplied
    // again by the new default. A setting the user changed survives the cut and wins in the
    // compose, because the child's columns take precedence.
    if (newDefaultSchema != null && oldDefaultSchema != null) {
     updatedSchema = cutRendererSchema(schema, oldDefaultSchema);
     updatedSchema = composeRendererSchema(updatedSchema, newDefaultSchema);
     mergeWithDefault = false;
    }
    else if (newDefaultSchema != null) {
     updatedSchema = composeRendererSchema(schema, newDefaultSchema);
     mergeWithDefault = false;
    }
    else {
     // With only the old default, the cut schema is merged with whatever default is currently
     // registered for its source name. The cast below holds because cutRendererSchema returns a
     // RendererSchema.
     updatedSchema = cutRendererSchema(schema, oldDefaultSchema);
     mergeWithDefault = true;
    }

    if (mergeWithDefault) {
     ( (RendererSchema) updatedSchema).mergeWithDefaultSchema();
    }
    return updatedSchema;
   }
  }
 }

 ////////////// Function implementations //////////////////////

 /**
    * Removes from this schema renderers for fields that are not present in
    *  fields values.
    */
 public void removeUnusedFields() {
  getRenderers().removeUnusedFields();
 }

 @Override
 public String getRendererSettingsKey() {
  return rendererSettingsKey;
 }

 private IFieldsMetaDataRendererSettings getFieldsMetaDataSettings() {
  return RendererSystem.getInstance().getFieldsMetaDataRendererSettings(
      getRendererSettingsKey());
 }

 /**
         * Creates non shallow copy if this schema
         * @return
         */
 @Override
 public RendererSchema clone() {
  try {
   RendererSchema sc = (RendererSchema) super.clone();
   // Object.clone shares every field; only the renderers map is replaced, by its own clone.
   sc.renderers = this.renderers.clone();
   return sc;
  }
  catch (CloneNotSupportedException e) {
   // this shouldn't happen, since we are Cloneable
   throw new InternalError(e.toString());
  }
 }

 /**
         * Includes name comparison and renderer comparison
         * @param obj
         * @return
         */
 @Override
 public boolean equals(Object obj) {
  boolean eq = false;

  if (obj instanceof RendererSchema) {
   RendererSchema rnd = (RendererSchema) obj;
   // Equality requires a non-null sourceSchemaName on this side. Name, default colors and default
   // font must be non-null, or a NullPointerException follows. rendererSettingsKey and the
   // replacement flag are not compared.
   eq = (this.name.equals(rnd.name))
       && (this.sourceSchemaName !=
           null && this.sourceSchemaName.equals(rnd.sourceSchemaName))
       &&
       UtilityFunctions.eq(this.defaultHeaderBackground_,
                           rnd.defaultHeaderBackground_) &&
       UtilityFunctions.eq(this.defaultHeaderForeground_,
                           rnd.defaultHeaderForeground_) &&
       UtilityFunctions.eq(this.defaultHeaderFont_,
                           rnd.
                           defaultHeaderFont_) &&
       this.defaultBackgroundColor_.equals(rnd.defaultBackgroundColor_) &&
       this.defaultForegroundColor_.equals(rnd.defaultForegroundColor_)
         && defaultAlignment_ == rnd.defaultAlignment_ &&
       this.defaultFont_.equals(rnd.defaultFont_) &&
       defaultLeftMargin_ == rnd.defaultLeftMargin_ &&
       defaultRightMargin_ == rnd.defaultRightMargin_ &&
       UtilityFunctions.eq(rowHeaderBackground_, rnd.rowHeaderBackground_) &&
       renderers.equals(rnd.renderers);
  }

  return eq;
 }

 /**
         * Shows names, renderer settings key and renderers of the schema
         * @return
         */
 @Override
 public String toString() {
  StringBuilder sb = new StringBuilder();
  sb.append('\n');
  sb.append(" schema name: ").append(name);
  sb.append('\n');
  sb.append(" source schema name: ").append(sourceSchemaName);
  sb.append('\n');
  sb.append(" renderer settings key: ").append(rendererSettingsKey);
  sb.append('\n');
  sb.append(" renderers: ").append(renderers);
  return sb.toString();
 }

 /**
         * Compose renderers parent and child into newly created ValueRenderer object.
         * Creating uncut renderer
         * @param child Child renderer
         * @param parent Parent renderer
         * @return Composed renderer
         */
 public static ValueRenderer composeRenderer(IValueRenderer child,
                                             IValueRenderer parent) {

  if (child == null || parent == null) {
   throw new IllegalArgumentException("Composing renderers cannot be null.");
  }
  ValueRenderer composed;
  String rendererSettingsKey = child.getRendererSettingsKey();

  // The result carries child's settings key and starts as a copy of child. The flags and the font
  // scale come from child only.
  composed = new ValueRenderer(rendererSettingsKey, child);
  composed.setApplyRowRules(child.isApplyRowRules());
  composed.setApplySelectionRowRules(child.isApplySelectionRowRules());
  composed.setFontScale(child.getFontScale());
  composed.setApplyZebra(child.isApplyZebra());

  ZebraRuleSettings zr = child.getZebraSettings();
  // Zebra settings fall back to the parent's when child has none. This matches cutRenderer, which
  // nulls them when they equal the default.
  composed.setZebraSettings(zr != null ? zr : parent.getZebraSettings());

  String[] columns = parent.getPresentColumnNames();

  // Parent columns are added as clones and only where the child lacks them, so the child's
  // settings always win.
  for (String column : columns) {
   if (!composed.containsRendererInfo(column)) {
    composed.addRendererInfo(column, parent.getRendererInfo(column).clone());
   }
  }

  return composed;
 }

 public static RendererSchema composeRendererSchema(IRendererSchema schema,
     IRendererSchema defaultSchema) {

  IValueRenderersMap renderersMap = schema.getRenderers();
  //add defaultRendererNames
  Object[] defaultRendererNames = defaultSchema.getRenderers().getKeys();
  Object[] savedRendererNames;
  // Names that the default schema also has are excluded from the schema's side before the union,
  // so each default name is handled once.
  savedRendererNames = UtilityFunctions.excludeFromArray(
      renderersMap != null ? renderersMap.getKeys() : new Object[] {},
      defaultRendererNames);

  savedRendererNames = UtilityFunctions.uniteArrays(savedRendererNames,
      defaultRendererNames);

  return composeRendererSchema(schema, defaultSchema, savedRendererNames);
 }

 /**
         * Composes specified schemas renderers using saved names as keys.
         * @param savedRendererNames
         * @param schema
         * @param defaultSchema
         * @return
         */

 public static RendererSchema composeRendererSchema(IRendererSchema schema,
     IRendererSchema defaultSchema,
     Object[] savedRendererNames) {

  String rendererSettingsKey = schema.getRendererSettingsKey();
  // The constructor may already copy settings from a superset source schema. copySettingsFrom then
  // overwrites them with defaultSchema's, and the schema's own header values override only where
  // they are non-null.
  RendererSchema superschema = new RendererSchema(rendererSettingsKey,
      schema.getName(),
      defaultSchema.getName());

  //Set default settings
  superschema.copySettingsFrom(defaultSchema);
  //Set non-null header settings of the schema
  superschema.copyHeaderSettings(schema, false);

  ValueRenderersMap superschemaRenderers = superschema.getRenderers();

  IValueRenderersMap renderers = schema.getRenderers();
  IValueRenderersMap defaultRenderers = defaultSchema.getRenderers();

  IValueRenderer defaultRendererInfo;
  IValueRenderer schemaRendererInfo;

  for (Object elem : savedRendererNames) { //Для всех сохраняемых имен

   defaultRendererInfo = defaultRenderers.get(elem);
   //renderers in schema may not exist while they exist in defaultSchema
   schemaRendererInfo = renderers != null ? renderers.get(elem) : null;

   // Names present in neither map are skipped. A side that lacks the name is replaced by an empty
   // renderer, so composeRenderer always gets two non-null arguments. An All renderer created by
   // the constructor is overwritten here.
   if (!(schemaRendererInfo == null && defaultRendererInfo == null)) {
    //a missing renderer is replaced with an empty one
    superschemaRenderers.put(elem,
                             composeRenderer((schemaRendererInfo != null
         ? schemaRendererInfo
         : (IValueRenderer) new ValueRenderer(
         rendererSettingsKey, schema)),
                                             (defaultRendererInfo != null
         ? defaultRendererInfo
         : (IValueRenderer) new ValueRenderer(
         rendererSettingsKey, schema))));

   }
  }

  return superschema;
 }

 /**
         * Copies all header settings of the given schema, null ones included.
         */
 void copyDefaultHeaderSettings(IRendererSchema defSchema) {
  copyHeaderSettings(defSchema, true);
 }

 /**
  * Only the renderers change; colors, fonts and margins of this schema are left as they are.
  * Nothing happens when no default schema is registered for the source name.
  */
 void mergeWithDefaultSchema() {
  IFieldsMetaDataRendererSettings rs = getFieldsMetaDataSettings();
  IRendererSchema defaultSchema = rs.getRendererSchema(getSourceSchemaName());
  if (defaultSchema != null) {
   String name = defaultSchema.getName();
   // The lookup may return a schema under another name, and the source name then follows the
   // schema actually found.
   if (!name.equals(getSourceSchemaName())) {
    //keep the name of the schema actually found
    sourceSchemaName = name;
   }
   setRenderers(RendererSchema.composeRendererSchema(this, defaultSchema).
                getRenderers());
  }

 }

 @Override
 public ValueRenderersMap getCutRenderers() {
  //Saves most minimal schmema, excluding standard scheme exactly
  ValueRenderersMap rendererSchemaMap = RendererSchema.cutRenderers(getRenderers());
  // Without a registered default schema, the renderers are only cut against their own All
  // renderer. With one, the whole schema is cut against it instead.
  IFieldsMetaDataRendererSettings rs = getFieldsMetaDataSettings();
  IRendererSchema defaultSchema = rs.getRendererSchema(getSourceSchemaName());
  if (defaultSchema != null) {
   //Saves most minimal schmema
   rendererSchemaMap = RendererSchema.cutRendererSchema(this,
    defaultSchema).getRenderers();
  }
  return rendererSchemaMap;
 }

 /**
         *
         * @param rendererSchemas RendererSchema[]
         * @param useCutRenderers if true all renderers that duplicate their parent renderers will
         *                        be removed from saved schemas.
         * @return XMLData
         */
 public static XMLData saveToXMLData(IRendererSchema[] rendererSchemas,
                                     boolean useCutRenderers) {
  //Create new xml data
  XMLData xml = new XMLData();

  //Creating new section for value renderers
  xml.setDocumentRoot(xml.createNewElement(RendererSchema.ELEMENT_SCHEMAS));

  //Iterating throgh schemas
  for (IRendererSchema rendererSchema : rendererSchemas) {
   //Saving schema data to xml
   rendererSchema.save(xml, RendererSchema.ELEMENT_RENDERER_SCHEMA, useCutRenderers);
  }

  //Returne new XMLData
  return xml;
 }

 /**
  * Several schemas are listed under schema_names and a single one under schema_name, matching the
  * order in which load() looks for them. Each schema's keys get its name plus '_' as prefix. The
  * array must hold at least one schema, since rendererSchemas[0] is read otherwise.
  */
 private static Configurator buildConfigurator(RendererSchema[] rendererSchemas,
     boolean useCutRenderers) {
  RendererSchema rendererSchema;
  //Create new Configurator;
  Configurator config = new Configurator();
  //Create referense to the list of saved properties;
  Vector<String> propertiesList = new Vector();

  if (rendererSchemas.length > 1) { //if rendererSchemas.length > 1
   //Get array of schema names
   String[] schemaNames = new String[rendererSchemas.length];

   //Save schemas
   for (int i = 0; i < schemaNames.length; i++) {

    schemaNames[i] = rendererSchemas[i].getName();
    rendererSchemas[i].save(config, propertiesList, schemaNames[i] + '_',
                            useCutRenderers);
   }

   //Save SCHEMA_NAMES property to properties
   propertiesList.addElement(RendererSchema.CONFIGURATOR_SCHEMA_NAMES);
   config.setPropertyValue(RendererSchema.CONFIGURATOR_SCHEMA_NAMES,
                           schemaNames);
  }
  else { //rendererSchemas.length == 1

   rendererSchema = rendererSchemas[0];

   //Write schema type
   propertiesList.addElement(RendererSchema.CONFIGURATOR_SCHEMA_NAME);
   config.setPropertyValue(RendererSchema.CONFIGURATOR_SCHEMA_NAME,
                           rendererSchema.getName());

   //Write schema
   rendererSchema.save(config, propertiesList, rendererSchema.getName() + '_',
                       useCutRenderers);
  }

  //Save properties list to configurator
  String[] savedProperties = new String[propertiesList.size()];
  propertiesList.copyInto(savedProperties);
  // The property names collected by each schema's save call are handed over as the properties to
  // save.
  config.setPropertiesToSave(savedProperties);

  //Set configurator header
  config.setFileHeader(RendererSchema.DEFAULT_CONFIGURATOR_HEADER);

  return config;
 }

}
