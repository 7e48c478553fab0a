/*
 * Presents a registered settings object under its own name and fields metadata, forwarding every
 * lookup and conversion to that object while refusing the calls that change or store settings. The
 * source is resolved once, by name, through the RendererSystem singleton when the wrapper is
 * built, so the name must already be registered at that point. A later registration under the same
 * name does not reach a wrapper that already exists, because the source field is never reassigned.
 */
package com.zalrizo.view.renderer;

import com.zalrizo.util.BadConfigFileException;
import com.zalrizo.util.IComparator;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.IValueConverter;

import java.awt.Color;
import java.awt.Font;
import java.util.TimeZone;

/**
 * Implements the whole settings interface, so a wrapper can be passed wherever registered settings
 * are expected.
 */
public class RendererSettingsWrapper implements IFieldsMetaDataRendererSettings {

    private IFieldsMetaDataRendererSettings source;
    private IFieldsMetaData fieldsMetaData;
    private String name;

    /**
     * sourceName may be the superset key, which resolves to the system's superset settings rather
     * than an entry of the registry map. The name and metadata are stored before the null check,
     * but a missing source still ends construction with IllegalArgumentException, so no wrapper is
     * returned for an unknown name.
     */
    public RendererSettingsWrapper(String sourceName, IFieldsMetaData fmd, String name) {
        super();
        this.name = name;
        source = RendererSystem.getInstance().getFieldsMetaDataRendererSettings(sourceName);
        fieldsMetaData = fmd;
        if (source == null) {
            throw new IllegalArgumentException("Source settings cannot be null.");
        }
    }

    /**
     * Returns the metadata given to the constructor, not the source's, so field lookups follow the
     * wrapper while all rendering defaults follow the source.
     */
    @Override
    public IFieldsMetaData getFieldsMetaData() {
        return fieldsMetaData;
    }
    
    /**
     * Asks the source for its own name instead of keeping the sourceName passed to the
     * constructor.
     */
    public String getSourceName() {
        return source.getName();
    }

    @Override
    public String getName() {
        return name;
    }

    /**
     * This and the next four methods throw UnsupportedOperationException: schemas, listeners and
     * storage must be changed on the source settings, and those changes then show through the
     * wrapper's read methods.
     */
    @Override
    public void putRendererSchema(RendererSchema schema) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void removeRendererSchema(String schemaName) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void addDefaultRenderersListener(IDefaultRendererListener callback) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void removeDefaultRenderersListener(IDefaultRendererListener callback) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void storeSettings() throws BadConfigFileException {
        throw new UnsupportedOperationException();
    }

    /**
     * From here on, each method passes its arguments to the source and returns its result
     * unchanged, so defaults, schemas, colours, formats, type tests and value conversion always
     * match the source.
     */
    @Override
    public IRendererSchema getDefaultRendererSchema() {
        return source.getDefaultRendererSchema();
    }

    @Override
    public boolean isEmpty() {
        return source.isEmpty();
    }

    @Override
    public String[] getRendererSchemaNames() {
        return source.getRendererSchemaNames();
    }

    @Override
    public IRendererSchema getRendererSchema(String schemaName) {
        return source.getRendererSchema(schemaName);
    }

    @Override
    public Object createEmptyValue(int fieldType) {
        return source.createEmptyValue(fieldType);
    }

    @Override
    public Object createValue(String representation, int fieldType) {
        return source.createValue(representation, fieldType);
    }

    @Override
    public Object convertValueToStandardType(Object value) {
        return source.convertValueToStandardType(value);
    }

    @Override
    public String getTextOnNullValue() {
        return source.getTextOnNullValue();
    }

    @Override
    public IComparator<?> getComparator() {
        return source.getComparator();
    }

    @Override
    public IValueConverter getValueConverter() {
        return source.getValueConverter();
    }

    @Override
    public TimeZone getDefaultTimeZone() {
        return source.getDefaultTimeZone();
    }

    @Override
    public String[] getDefaultDecimalFormats() {
        return source.getDefaultDecimalFormats();
    }

    @Override
    public String[] getDefaultDateTimeFormats() {
        return source.getDefaultDateTimeFormats();
    }

    @Override
    public String[] getAllLevelIdentifiers() {
        return source.getAllLevelIdentifiers();
    }

    @Override
    public Color getDefaultForeground() {
        return source.getDefaultForeground();
    }

    @Override
    public Color getDefaultBackground() {
        return source.getDefaultBackground();
    }

    @Override
    public Color getDefaultBlinkingForeground() {
        return source.getDefaultBlinkingForeground();
    }

    @Override
    public Color getDefaultBlinkingBackground() {
        return source.getDefaultBlinkingBackground();
    }

    @Override
    public Color getSelectionBackground(Color colorToUseOnBlinking) {
        return source.getSelectionBackground(colorToUseOnBlinking);
    }

    @Override
    public Font getDefaultFont() {
        return source.getDefaultFont();
    }

    @Override
    public long getDefaultBlinkingInterval() {
        return source.getDefaultBlinkingInterval();
    }

    @Override
    public int getDefaultBlinkingTimeout() {
        return source.getDefaultBlinkingTimeout();
    }

    @Override
    public boolean getDefaultOverrideZebraSettings() {
        return source.getDefaultOverrideZebraSettings();
    }

    @Override
    public int getDefaultAlignment() {
        return source.getDefaultAlignment();
    }

    @Override
    public boolean isNullValue(Object value) {
        return source.isNullValue(value);
    }

    @Override
    public boolean isXmlFormatSupport() {
        return source.isXmlFormatSupport();
    }

    @Override
    public boolean isRowRuleAllowed() {
        return source.isRowRuleAllowed();
    }

    @Override
    public boolean isSelectionRowRuleAllowed() {
        return source.isSelectionRowRuleAllowed();
    }

    @Override
    public boolean isApplyRowRulesByDefault() {
        return source.isApplyRowRulesByDefault();
    }

    @Override
    public boolean isApplySelectionRowRulesByDefault() {
        return source.isApplySelectionRowRulesByDefault();
    }

    @Override
    public boolean isZebraAllowed() {
        return source.isZebraAllowed();
    }

    @Override
    public boolean isUseDefaultLikeReplacementIfNotDefined() {
        return source.isUseDefaultLikeReplacementIfNotDefined();
    }

    @Override
    public boolean isIntegerType(int fieldType) {
        return source.isIntegerType(fieldType);
    }

    @Override
    public boolean isFloatType(int fieldType) {
        return source.isFloatType(fieldType);
    }

    @Override
    public boolean isDateTimeType(int fieldType) {
        return source.isDateTimeType(fieldType);
    }

}
