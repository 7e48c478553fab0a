package com.zalrizo.report.view.util.renderers;

import com.zalrizo.util.BadConfigFileException;
import com.zalrizo.util.IComparator;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.IValueConverter;
import com.zalrizo.view.renderer.IDefaultRendererListener;
import com.zalrizo.view.renderer.IFieldsMetaDataRendererSettings;
import com.zalrizo.view.renderer.IRendererSchema;
import com.zalrizo.view.renderer.RendererSchema;
import com.zalrizo.view.renderer.RendererSystem;

import java.awt.Color;
import java.awt.Font;
import java.util.TimeZone;

/**
 * Class to wrap source renderer settings, but provide wrapped meta data.
 * Do not auto register itself to the RendererSystem.
 */
public class RPTRendererSettingsWrapper implements IFieldsMetaDataRendererSettings
{
   /** source renderer settings object to wrap */
   private IFieldsMetaDataRendererSettings source_; 
   /** wrapped meta data */
   private IFieldsMetaData fieldsMetaData_;
   /** name of wrapper settings displayed on user interface */
   private String name_;

   /**
     * Constructor for the renderer settings wrapper.
     * @param sourceSettingsKey initial settings key
     * @param fieldsMetaData meta data to display instead of source one
     * @param name name of wrapper settings displayed on user interface
     */
    public RPTRendererSettingsWrapper(String sourceSettingsKey, IFieldsMetaData fieldsMetaData, String name)
    {
        // This name is separate from the source name. getName returns it, and getSourceName
        // returns the name of the wrapped settings.
        name_ = name;
        // The source is looked up only once. If settings are later registered again under the same
        // key, this wrapper does not see them.
        source_ = RendererSystem.getInstance().getFieldsMetaDataRendererSettings(
                sourceSettingsKey);
        fieldsMetaData_ = fieldsMetaData;
        // An unknown key stops construction here. The meta data and the name are not checked and
        // may be null.
        if (source_ == null)
        {
            throw new IllegalArgumentException("Source settings cannot be null.");
        }
    }

    /*
     * (non-Javadoc)
     * @see com.zalrizo.view.renderer.IFieldsMetaDataRendererSettings#getFieldsMetaData()
     */
    public IFieldsMetaData getFieldsMetaData()
    {
        // The meta data is the only thing taken from the wrapper. Every other getter below
        // forwards to the source.
        return fieldsMetaData_;
    }
    
    /* (non-Javadoc)
     * @see com.zalrizo.view.renderer.IRendererSettings#getSourceName()
     */
    public String getSourceName()
    {
        return source_.getName();
    }

    /* (non-Javadoc)
     * @see com.zalrizo.view.renderer.IRendererSettings#getName()
     */
    public String getName()
    {
        return name_;
    }

    /** Throws {@link UnsupportedOperationException Unsupported Operation Exception}
     */
    public void putRendererSchema(RendererSchema schema)
    {
        // The wrapper is read-only for schemas. Changes have to be made on the source settings,
        // and they then show through getRendererSchema.
        throw new UnsupportedOperationException();
    }

    /** Throws {@link UnsupportedOperationException Unsupported Operation Exception}
     */
    public void removeRendererSchema(String name)
    {
        throw new UnsupportedOperationException();
    }

    /** Throws {@link UnsupportedOperationException Unsupported Operation Exception}
     */
    public void addDefaultRenderersListener(IDefaultRendererListener listener)
    {
        // Listener registration is rejected as well, so default renderer changes cannot be
        // observed through the wrapper.
        throw new UnsupportedOperationException();
    }

    /** Throws {@link UnsupportedOperationException Unsupported Operation Exception}
     */
    public void removeDefaultRenderersListener(IDefaultRendererListener listener)
    {
        throw new UnsupportedOperationException();
    }

    /* (non-Javadoc)
     * @see com.zalrizo.view.renderer.IRendererSettings#storeSettings()
     */
    public void storeSettings() throws BadConfigFileException
    {
        // The declared checked exception is never thrown. Every call fails with the unchecked
        // UnsupportedOperationException.
        throw new UnsupportedOperationException();
    }

    /*
     * (non-Javadoc)
     * @see com.zalrizo.view.renderer.IRendererSettings#getDefaultRendererSchema()
     */
    public IRendererSchema getDefaultRendererSchema()
    {
        return source_.getDefaultRendererSchema();
    }

    /*
     * (non-Javadoc)
     * @see com.zalrizo.view.renderer.IRendererSettings#getRendererSchemaNames()
     */
    public String[] getRendererSchemaNames()
    {
        return source_.getRendererSchemaNames();
    }

    /*
     * (non-Javadoc)
     * @see com.zalrizo.view.renderer.IRendererSettings#getRendererSchema(java.lang.String)
     */
    public IRendererSchema getRendererSchema(String name)
    {
        // Schemas are read live from the source, so changes made on the source are visible here
        // right away.
        return source_.getRendererSchema(name);
    }

    /*
     * (non-Javadoc)
     * @see com.zalrizo.view.renderer.IRendererSettings#createEmptyValue(int)
     */
    public Object createEmptyValue(int type)
    {
        // Value creation and conversion follow the type rules of the source. Type codes from the
        // wrapped meta data are therefore interpreted by the source.
        return source_.createEmptyValue(type);
    }

    /*
     * (non-Javadoc)
     * @see com.zalrizo.view.renderer.IRendererSettings#createValue(java.lang.String, int)
     */
    public Object createValue(String value, int type)
    {
        return source_.createValue(value, type);
    }

    /*
     * (non-Javadoc)
     * @see com.zalrizo.view.renderer.IRendererSettings#convertValueToStandardType(java.lang.Object)
     */
    public Object convertValueToStandardType(Object object)
    {
        return source_.convertValueToStandardType(object);
    }

    /*
     * (non-Javadoc)
     * @see com.zalrizo.view.renderer.IRendererSettings#getTextOnNullValue()
     */
    public String getTextOnNullValue()
    {
        // The text for null values comes from the source. A summary
        // RPTFieldsMetaDataRendererSettings source therefore gives "" here too.
        return source_.getTextOnNullValue();
    }

    /*
     * (non-Javadoc)
     * @see com.zalrizo.view.renderer.IRendererSettings#getComparator()
     */
    public IComparator getComparator()
    {
        return source_.getComparator();
    }

    /*
     * (non-Javadoc)
     * @see com.zalrizo.view.renderer.IRendererSettings#getValueConverter()
     */
    public IValueConverter getValueConverter()
    {
        return source_.getValueConverter();
    }

    /*
     * (non-Javadoc)
     * @see com.zalrizo.view.renderer.IRendererSettings#getDefaultTimeZone()
     */
    public TimeZone getDefaultTimeZone()
    {
        return source_.getDefaultTimeZone();
    }

    /*
     * (non-Javadoc)
     * @see com.zalrizo.view.renderer.IRendererSettings#getDefaultDecimalFormats()
     */
    public String[] getDefaultDecimalFormats()
    {
        return source_.getDefaultDecimalFormats();
    }

    /*
     * (non-Javadoc)
     * @see com.zalrizo.view.renderer.IRendererSettings#getDefaultDateTimeFormats()
     */
    public String[] getDefaultDateTimeFormats()
    {
        return source_.getDefaultDateTimeFormats();
    }

    /*
     * (non-Javadoc)
     * @see com.zalrizo.view.renderer.IRendererSettings#getAllLevelIdentifiers()
     */
    public String[] getAllLevelIdentifiers()
    {
        // Level identifiers come from the source and are not derived from the wrapped meta data.
        return source_.getAllLevelIdentifiers();
    }

    /*
     * (non-Javadoc)
     * @see com.zalrizo.view.renderer.IRendererSettings#getDefaultForeground()
     */
    public Color getDefaultForeground()
    {
        return source_.getDefaultForeground();
    }

    /*
     * (non-Javadoc)
     * @see com.zalrizo.view.renderer.IRendererSettings#getDefaultBackground()
     */
    public Color getDefaultBackground()
    {
        return source_.getDefaultBackground();
    }

    /*
     * (non-Javadoc)
     * @see com.zalrizo.view.renderer.IRendererSettings#getDefaultBlinkingForeground()
     */
    public Color getDefaultBlinkingForeground()
    {
        return source_.getDefaultBlinkingForeground();
    }

    /*
     * (non-Javadoc)
     * @see com.zalrizo.view.renderer.IRendererSettings#getDefaultBlinkingBackground()
     */
    public Color getDefaultBlinkingBackground()
    {
        return source_.getDefaultBlinkingBackground();
    }

    /*
     * (non-Javadoc)
     * @see com.zalrizo.view.renderer.IRendererSettings#getSelectionBackground(java.awt.Color)
     */
    public Color getSelectionBackground(Color currentBackground)
    {
        // Colors, fonts and blinking values are all taken from the source without change.
        return source_.getSelectionBackground(currentBackground);
    }

    /*
     * (non-Javadoc)
     * @see com.zalrizo.view.renderer.IRendererSettings#getDefaultFont()
     */
    public Font getDefaultFont()
    {
        return source_.getDefaultFont();
    }

    /*
     * (non-Javadoc)
     * @see com.zalrizo.view.renderer.IRendererSettings#getDefaultBlinkingInterval()
     */
    public long getDefaultBlinkingInterval()
    {
        return source_.getDefaultBlinkingInterval();
    }

    /*
     * (non-Javadoc)
     * @see com.zalrizo.view.renderer.IRendererSettings#getDefaultBlinkingTimeout()
     */
    public int getDefaultBlinkingTimeout()
    {
        return source_.getDefaultBlinkingTimeout();
    }

    /*
     * (non-Javadoc)
     * @see com.zalrizo.view.renderer.IRendererSettings#getDefaultAlignment()
     */
    public int getDefaultAlignment()
    {
        return source_.getDefaultAlignment();
    }

    /*
     * (non-Javadoc)
     * @see com.zalrizo.view.renderer.IRendererSettings#isNullValue(java.lang.Object)
     */
    public boolean isNullValue(Object value)
    {
        return source_.isNullValue(value);
    }

    /*
     * (non-Javadoc)
     * @see com.zalrizo.view.renderer.IRendererSettings#isXmlFormatSupport()
     */
    public boolean isXmlFormatSupport()
    {
        // XML support follows the source and is not fixed at true.
        return source_.isXmlFormatSupport();
    }

    /*
     * (non-Javadoc)
     * @see com.zalrizo.view.renderer.IRendererSettings#isRowRuleAllowed()
     */
    public boolean isRowRuleAllowed()
    {
        return source_.isRowRuleAllowed();
    }

    /*
     * (non-Javadoc)
     * @see com.zalrizo.view.renderer.IRendererSettings#isApplyRowRulesByDefault()
     */
    public boolean isApplyRowRulesByDefault()
    {
        return source_.isApplyRowRulesByDefault();
    }

    public boolean isSelectionRowRuleAllowed()
    {
        return source_.isSelectionRowRuleAllowed();
    }

    public boolean isApplySelectionRowRulesByDefault()
    {
        return source_.isApplySelectionRowRulesByDefault();
    }

    public boolean getDefaultOverrideZebraSettings()
    {
        return source_.getDefaultOverrideZebraSettings();
    }

    public boolean isEmpty()
    {
        return source_.isEmpty();
    }

    /*
     * (non-Javadoc)
     * @see com.zalrizo.view.renderer.IRendererSettings#isZebraAllowed()
     */
    public boolean isZebraAllowed()
    {
        // Zebra permission comes from the source, so wrapping summary settings keeps zebra
        // striping off.
        return source_.isZebraAllowed();
    }

    /*
     * (non-Javadoc)
     * @see com.zalrizo.view.renderer.IRendererSettings#isUseDefaultLikeReplacementIfNotDefined()
     */
    public boolean isUseDefaultLikeReplacementIfNotDefined()
    {
        return source_.isUseDefaultLikeReplacementIfNotDefined();
    }

    /*
     * (non-Javadoc)
     * @see com.zalrizo.view.renderer.IRendererSettings#isIntegerType(int)
     */
    public boolean isIntegerType(int type)
    {
        // Type classification comes from the source, as it does for value creation.
        return source_.isIntegerType(type);
    }

    /*
     * (non-Javadoc)
     * @see com.zalrizo.view.renderer.IRendererSettings#isFloatType(int)
     */
    public boolean isFloatType(int type)
    {
        return source_.isFloatType(type);
    }

    /*
     * (non-Javadoc)
     * @see com.zalrizo.view.renderer.IRendererSettings#isDateTimeType(int)
     */
    public boolean isDateTimeType(int type)
    {
        return source_.isDateTimeType(type);
    }
}
