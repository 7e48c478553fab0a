/*
 * Holds what is needed to rebuild a chart view: name, data fields and label template, chart
 * properties, formatting, sorting, filtering, synchronization and info panel settings. All
 * constructors lead to the eight-argument one, which builds a new ChartProperties from the given
 * properties and keeps every other object as passed. clone likewise rebuilds only the properties.
 * getUsedFieldIdentifiers gathers each field the view depends on, and checkStructure validates the
 * view against table metadata. setDataFields rebuilds the coordinate list and per-series styles,
 * reusing existing series properties when names match and generating new ones otherwise.
 */
package com.zalrizo.report.view.util.chart;

import com.zalrizo.report.view.RPTViewStructureException;
import com.zalrizo.report.view.util.IRPTCompositeFilterInfo;
import com.zalrizo.report.view.util.IRPTInfoPanelSettings;
import com.zalrizo.report.view.util.sync.IRPTSynchronousViewSettings;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.map.OrderedMap;
import com.zalrizo.util.text.TextFormatter;
import com.zalrizo.util.value.Value;
import com.zalrizo.view.chart.ChartProperties;
import com.zalrizo.view.chart.IChartProperties;
import com.zalrizo.view.chart.ISeriesProperties;
import com.zalrizo.view.chart.ISeriesesProperties;
import com.zalrizo.view.chart.SeriesProperties;
import com.zalrizo.view.chart.SeriesStyle;
import com.zalrizo.view.chart.SeriesesProperties;
import com.zalrizo.view.chart.axis.AxisType;
import com.zalrizo.view.chart.format.ChartFormatSpec;
import com.zalrizo.view.chart.format.rules.AbstractChartFormatRuleSpec;
import com.zalrizo.view.chart.model.IFieldSortingCondition;
import com.zalrizo.view.sync.ISynchronizationParameters;

import java.awt.Color;
import java.util.HashSet;
import java.util.Set;

public class RPTChartViewSettings implements IRPTSynchronousViewSettings, Cloneable
{
    /**
     * Returned by getIdentifier for every instance and used as the default name.
     */
    public static final String IDENTIFIER = "Chart";

    protected String name_;
    protected IRPTChartDataInfo dataInfo_;
    protected ChartFormatSpec formatSpec_;
    protected IFieldSortingCondition sortingCondition_;
    protected IChartProperties properties_;
    protected IRPTCompositeFilterInfo filterInfo_;
    protected ISynchronizationParameters synchronization_;
    protected IRPTInfoPanelSettings infoPanelSettings_;

    /**
     * Default view: chart synchronization with all flags off, empty data info, default properties
     * and a format spec built from null; sorting, filter and info panel are null.
     */
    public RPTChartViewSettings()
    {
        this(
            IDENTIFIER,
            new RPTChartSynchronizationParameters(),
            new RPTChartDataInfo(),
            new ChartProperties(),
            new ChartFormatSpec(null),
            null,
            null,
            null);
    }

    /**
     * Reads everything through the source's getters; only the chart properties become a new
     * object, and the rest is shared with the source.
     */
    public RPTChartViewSettings(RPTChartViewSettings chartViewSettings)
    {
        this(
            chartViewSettings.getName(),
            chartViewSettings.getSynchronizationParameters(),
            chartViewSettings.getChartDataInfo(),
            chartViewSettings.getChartProperties(),
            chartViewSettings.getChartFormatSpec(),
            chartViewSettings.getChartSortingCondition(),
            chartViewSettings.getFilterInfo(),
            chartViewSettings.getInfoPanelSettings());
    }

    /**
     * Supplies fresh default chart synchronization parameters and no info panel settings.
     */
    public RPTChartViewSettings(
        String name,
        IRPTChartDataInfo chartDataInfo,
        IChartProperties chartProperties,
        ChartFormatSpec chartFormatSpec,
        IFieldSortingCondition chartFieldSortingCondition,
        IRPTCompositeFilterInfo filterInfo)
    {
        this(
            name,
            new RPTChartSynchronizationParameters(),
            chartDataInfo,
            chartProperties,
            chartFormatSpec,
            chartFieldSortingCondition,
            filterInfo,
            null);
    }

    public RPTChartViewSettings(
        String name,
        ISynchronizationParameters synchronization,
        IRPTChartDataInfo chartDataInfo,
        IChartProperties chartProperties,
        ChartFormatSpec chartFormatSpec,
        IFieldSortingCondition chartFieldSortingCondition,
        IRPTCompositeFilterInfo filterInfo,
        IRPTInfoPanelSettings infoPanelSettings)
    {
        name_ = name;
        synchronization_ = synchronization;
        dataInfo_ = chartDataInfo;
        // A new ChartProperties object, so setSeriesesProperties in setDataFields acts on this
        // view's object and not the caller's.
        properties_ = new ChartProperties(chartProperties);
        formatSpec_ = chartFormatSpec;
        sortingCondition_ = chartFieldSortingCondition;
        filterInfo_ = filterInfo;
        infoPanelSettings_ = infoPanelSettings;
    }

    public Object getIdentifier()
    {
        return IDENTIFIER;
    }

    public String getName()
    {
        return name_;
    }

    public IRPTChartDataInfo getChartDataInfo()
    {
        return dataInfo_;
    }

    public ChartFormatSpec getChartFormatSpec()
    {
        return formatSpec_;
    }

    public IChartProperties getChartProperties()
    {
        return properties_;
    }

    public IFieldSortingCondition getChartSortingCondition()
    {
        return sortingCondition_;
    }

    public IRPTCompositeFilterInfo getFilterInfo()
    {
        return filterInfo_;
    }

    public ISynchronizationParameters getSynchronizationParameters()
    {
        return synchronization_;
    }

    public void setSynchronizationParameters(ISynchronizationParameters synchronization)
    {
        synchronization_ = synchronization;
    }

    public IRPTInfoPanelSettings getInfoPanelSettings()
    {
        return infoPanelSettings_;
    }

    public void setInfoPanelSettings(IRPTInfoPanelSettings infoPanelSettings)
    {
        this.infoPanelSettings_ = infoPanelSettings;
    }

    /**
     * Collects, without duplicates, the coordinate fields, the keys named in the label template,
     * fields used by chart format rules, sorting fields, filter fields and info panel fields. The
     * result follows HashSet order, so its order is unspecified. dataInfo_ must be non-null.
     */
    public Object[] getUsedFieldIdentifiers(final boolean justChecked)
    {
        HashSet identifiers = new HashSet();

        for(int i = 0, n = dataInfo_.getCoordinateCount(); i < n; ++i)
        {
            identifiers.add(dataInfo_.getCoordinateFieldNameAt(i));
        }

        UtilityFunctions.addAll(identifiers, TextFormatter.getInstance().getKeys(dataInfo_.getLabelTemplate()));

        if(formatSpec_ != null)
        {
            // Only rule specs derived from AbstractChartFormatRuleSpec contribute field
            // identifiers.
            if(formatSpec_.getFormatRuleSpec() instanceof AbstractChartFormatRuleSpec)
            {
                UtilityFunctions.addAll(identifiers, ((AbstractChartFormatRuleSpec) formatSpec_.getFormatRuleSpec()).getFieldIdentifiers());
            }
        }

        if(sortingCondition_ != null)
        {
            for(int i = 0, n = sortingCondition_.getFieldCount(); i < n; ++i)
            {
                identifiers.add(sortingCondition_.getFieldIdentifierAt(i));
            }
        }

        if(filterInfo_ != null)
        {
            UtilityFunctions.addAll(identifiers, filterInfo_.getUsedFieldIdentifiers(false));
        }

        if(infoPanelSettings_ != null)
        {
            UtilityFunctions.addAll(identifiers, infoPanelSettings_.getUsedFieldIdentifiers(false));
        }

        return identifiers.toArray();
    }

    public String getType()
    {
        return "Chart View Settings";
    }

    /**
     * Checks that need no table metadata; checkStructure calls it after the chart-type check.
     */
    protected void checkViewStructure() throws Exception
    {
        properties_.checkStructure();

        if(formatSpec_ != null && formatSpec_.getFormatRuleSpec() != null)
        {
            formatSpec_.getFormatRuleSpec().checkStructure();
        }
    }

    /**
     * With table metadata, the chart type's creator checks a subset of the data info with numeric
     * metadata; without metadata, it checks the data info as stored. Any exception, including
     * runtime ones, is rethrown as a problem in this view under its name.
     */
    public void checkStructure(IFieldsMetaData tableModelFieldsMetaData) throws RPTViewStructureException
    {
        try
        {
            IRPTChartDataInfo chartDataInfo = tableModelFieldsMetaData != null
                ? RPTChartDataInfo.createNumericChartDataInfoSubset(getChartDataInfo(), tableModelFieldsMetaData) : getChartDataInfo();

            getChartProperties().getChartType().getCreator().checkStructure(chartDataInfo);

            checkViewStructure();
        }
        catch(final Exception ex)
        {
            throw RPTViewStructureException.createProblemInView(getName(), ex);
        }
    }

    public Object clone()
    {
        try
        {
            RPTChartViewSettings cloned = (RPTChartViewSettings) super.clone();

            // super.clone shares every field; the properties are rebuilt so that series changes on
            // the clone do not reach the original's properties object.
            cloned.properties_ = new ChartProperties(cloned.properties_);

            return cloned;
        }
        catch(CloneNotSupportedException e)
        {
            // Cannot occur because the class implements Cloneable; it is rethrown as an error
            // carrying the cause.
            throw (InternalError) new InternalError(e.getMessage()).initCause(e);
        }
    }

    public void setName(final String name)
    {
        this.name_ = name;
    }

    /**
     * With addCoordinateFields, the current coordinates lead the list, and the requested names not
     * already among them follow. Otherwise only the requested names are used. fieldsMetaData must
     * describe every field that ends up needing new series properties.
     */
    public void setDataFields(final Object[] dataFieldNames, final IFieldsMetaData fieldsMetaData, final boolean addCoordinateFields)
    {
        Object[] fields = new Object[addCoordinateFields ? dataInfo_.getCoordinateCount() : 0];

        if(addCoordinateFields)
        {
            for(int i = 0, n = dataInfo_.getCoordinateCount(); i < n; ++i)
            {
                fields[i] = dataInfo_.getCoordinateFieldNameAt(i);
            }
        }

        fields = UtilityFunctions.uniteArrays(fields, UtilityFunctions.excludeFromArray(dataFieldNames, fields));

        // Three passes share state. seriesesProperties is the new ordered result.
        // currentSeriesesProperties is a working copy of the old series, and claimed entries are
        // removed from it so no old entry is reused twice. usedColors collects the colors already
        // taken.
        OrderedMap seriesesProperties = new OrderedMap();
        ISeriesesProperties originalSeriesesProperties = properties_.getSeriesesProperties();
        OrderedMap currentSeriesesProperties = new OrderedMap(originalSeriesesProperties.getSeriesesProperties());
        Set usedColors = new HashSet();

        for(int i = 0; i < fields.length; ++i)
        {
            String fieldName = fields[i].toString();
            // First pass, exact name match: each field gets a slot in field order, and the slot is
            // null when no old series has exactly that name.
            ISeriesProperties props = (ISeriesProperties) currentSeriesesProperties.remove(fieldName);

            if(props != null)
            {
                usedColors.add(props.getColor());
            }

            seriesesProperties.add(fieldName, props);
        }

        for(int i = 0; i < seriesesProperties.size(); ++i)
        {
            String fieldName = (String) seriesesProperties.getKey(i);

            // Second pass fills only the null slots, and uses i to index fields as well as the
            // map, so it relies on one map entry per field.
            if(seriesesProperties.get(fieldName) != null)
            {
                continue;
            }

            ISeriesProperties props = null;
            // Falls back to matching the part after the last dot among unclaimed old series; for
            // example, field pkg.Close takes the first entry named Close or other.Close.
            String displayFieldName = stripPackagePrefix(fieldName);

            for(int j = 0; j < currentSeriesesProperties.size(); ++j)
            {
                if(displayFieldName.equals(stripPackagePrefix((String) currentSeriesesProperties.getKey(j))))
                {
                    props = (ISeriesProperties) currentSeriesesProperties.remove(j);
                    break;
                }
            }

            // A new series is created only when neither rule matched; its color avoids those in
            // usedColors and its style follows the field's data type.
            if(props == null)
            {
                props = createSeriesProperties(usedColors, i, fieldsMetaData.getFieldMetaDataById(fields[i]).getType());
            }

            seriesesProperties.put(fields[i].toString(), props);
            usedColors.add(props.getColor());
        }

        properties_.setSeriesesProperties(new SeriesesProperties(seriesesProperties));

        // Replaces the data info and keeps the label template; the new info has null field
        // metadata.
        dataInfo_ = new RPTChartDataInfo(fields, dataInfo_.getLabelTemplate());
    }

    private static String stripPackagePrefix(final String fullFieldName)
    {
        int index;

        // Returns the text after the last dot, or the whole name when there is no dot; a.b.Price
        // becomes Price.
        return (index = fullFieldName.lastIndexOf('.')) != -1 ? fullFieldName.substring(index + 1) : fullFieldName;
    }

    /**
     * seriesIndex is the field's position in the new field list and is passed with usedColors to
     * generateUniqueColor.
     */
    protected ISeriesProperties createSeriesProperties(Set<Color> usedColors, int seriesIndex, int dataType)
    {
        ISeriesProperties props = new SeriesProperties();

        props.setColor(SeriesesProperties.generateUniqueColor(usedColors, seriesIndex));

        // price fields are drawn as a line on the Y axis, all others as bars on Y2
        if(dataType != Value.typePrice)
        {
            props.setStyle(SeriesStyle.BAR);
            props.setLocation(AxisType.Y2);
        }
        else
        {
            props.setStyle(SeriesStyle.LINE);
            props.setLocation(AxisType.Y);
            // Price lines are drawn with a dot size of 0.
            props.setDotSize(0);
        }

        return props;
    }
}
