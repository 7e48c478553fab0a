/*
 * Converts pivot table view settings to and from an XML PivotSettings element. Writing runs from
 * getXMLSettings through saveSettings, which calls one protected store method per part on a fresh
 * PivotSettings element. Reading runs from getPivotTableViewSettings through getPivotXMLSettings
 * to createPivotTableViewSettings, which calls the matching protected load methods on that element
 * and assembles the result. Because each part has its own protected hook, a subclass can change
 * how one part is read or written. initialize must run before reading, because filter loading uses
 * the fields metadata and schema loading calls toString on the renderer source.
 */
package com.zalrizo.report.view.util.chart.xml;

import com.zalrizo.report.RPTConfigurationException;
import com.zalrizo.report.view.util.IRPTCompositeFilterInfo;
import com.zalrizo.report.view.util.table.IRPTColumnSizesInfo;
import com.zalrizo.report.view.util.table.IRPTGeneralTableInfo;
import com.zalrizo.report.view.util.table.IRPTPivotTableInfo;
import com.zalrizo.report.view.util.table.RPTColumnSizesInfo;
import com.zalrizo.report.view.util.table.RPTPivotTableInfo;
import com.zalrizo.report.view.util.table.RPTPivotTableViewSettings;
import com.zalrizo.report.view.util.table.xml.RPTXmlGeneralTableInfo;
import com.zalrizo.report.view.util.table.xml.RPTXmlPivotTableInfo;
import com.zalrizo.report.view.util.xml.RPTVXmlUtilityFunctions;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.ISizedIterator;
import com.zalrizo.util.IntArrayList;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.util.xml.XMLException;
import com.zalrizo.view.renderer.DefaultSchema;
import com.zalrizo.view.renderer.IRendererSchema;
import com.zalrizo.view.renderer.RendererSchema;
import com.zalrizo.view.renderer.permission.DefaultFormatsUsagePermission;
import com.zalrizo.view.table.pivot.PivotStructure;
import com.zalrizo.view.table.pivot.xml.XmlPivotStructure;

import java.awt.Point;
import java.util.ArrayList;

public class RPTXmlBasePivotViewSettingsToStringConverter
{
    private static final String ELEMENT_PIVOT_SETTINGS = "PivotSettings";
    private static final String ELEMENT_GENERAL = "General";
    private static final String ELEMENT_COLUMNS = "Columns";
    private static final String ELEMENT_COLUMN = "Column";

    private static final String ATTRIBUTE_ID = "id";
    private static final String ATTRIBUTE_WIDTH = "width";
    private static final String ATTRIBUTE_AUTO_RESIZE_MODE = "autoResizeMode";
    private static final String ATTRIBUTE_VERTICAL_SCROLL = "verticalScroll";
    private static final String ATTRIBUTE_HORIZONTAL_SCROLL = "horizontalScroll";

    /**
     * Set by initialize and used only when filter info is loaded.
     */
    private IFieldsMetaData fieldsMetaData;
    /**
     * Set by initialize. Its toString result becomes the schema info hint in loadRendererSchema,
     * so it must be non-null before any load.
     */
    private Object          rendererSource;
    /**
     * Read once at construction, so a later change of the permission does not affect this
     * instance. When true, every loaded schema is a DefaultSchema.
     */
    private boolean         alwaysUseFormatDefaults;

    public RPTXmlBasePivotViewSettingsToStringConverter()
    {
        alwaysUseFormatDefaults = DefaultFormatsUsagePermission.isAlwaysUseFormatDefaults();
    }

    public void initialize(IFieldsMetaData fieldsMetaData, Object rendererSource)
    {
        this.fieldsMetaData = fieldsMetaData;
        this.rendererSource = rendererSource;
    }

    /**
     * Builds a new PivotSettings element and fills it through saveSettings. The returned element
     * is what getPivotTableViewSettings expects to find as a child of its argument.
     */
    public XMLData getXMLSettings(RPTPivotTableViewSettings data)
    {
        XMLData settingsData = createSettingsData();
        saveSettings(settingsData, data);
        return settingsData;
    }

    /**
     * Expects data to be the parent of the PivotSettings element, not the element itself. A
     * missing element is reported as RPTConfigurationException before any part is parsed.
     */
    public RPTPivotTableViewSettings getPivotTableViewSettings(XMLData data) throws RPTConfigurationException, XMLException
    {
        return createPivotTableViewSettings(getPivotXMLSettings(data));
    }

    /**
     * Loads each part from the PivotSettings element in turn and passes them all to the settings
     * constructor. Any load step that throws XMLException aborts the whole read.
     */
    protected RPTPivotTableViewSettings createPivotTableViewSettings(XMLData data) throws XMLException
    {
        PivotStructure pivotStructure = loadPivotStructure(data);
        IRPTPivotTableInfo pivotTableInfo = loadPivotTableInfo(data);
        IRPTGeneralTableInfo generalTableInfo = loadGeneralTableInfo(data);
        IRPTColumnSizesInfo columnSizesInfo = loadColumnSizes(data);
        IRPTCompositeFilterInfo filterInfo = loadFilterInfo(data);
        Point scrollPoint = createScrollPoint(data);
        RendererSchema rendererSchema = loadRendererSchema(data);
        return new RPTPivotTableViewSettings(pivotStructure, pivotTableInfo, generalTableInfo, columnSizesInfo,
                filterInfo, scrollPoint, rendererSchema);
    }

    protected PivotStructure loadPivotStructure(XMLData data) throws XMLException
    {
        return new XmlPivotStructure(data);
    }

    protected void storePivotStructure(XMLData data, PivotStructure pivotStructure)
    {
        new XmlPivotStructure(pivotStructure).save(data);
    }

    /**
     * A missing General element yields a fresh RPTPivotTableInfo instead of an error, so XML
     * without it still loads.
     */
    protected IRPTPivotTableInfo loadPivotTableInfo(XMLData data) throws XMLException
    {
        XMLData generalData = data.getDocumentPart(ELEMENT_GENERAL);
        if (generalData != null)
        {
            return new RPTXmlPivotTableInfo(generalData);
        }
        return new RPTPivotTableInfo();
    }

    /**
     * Reuses an existing General child if one is present, and otherwise creates and appends one,
     * so this method never adds a second General element.
     */
    protected void storePivotTableInfo(XMLData data, IRPTPivotTableInfo pivotTableInfo)
    {
        XMLData generalData = data.getDocumentPart(ELEMENT_GENERAL);
        if (generalData != null)
        {
            new RPTXmlPivotTableInfo(pivotTableInfo).save(generalData);
        }
        else
        {
            generalData = XMLData.newInstance(ELEMENT_GENERAL);
            new RPTXmlPivotTableInfo(pivotTableInfo).save(generalData);
            data.addData(generalData);
        }
    }

    protected IRPTGeneralTableInfo loadGeneralTableInfo(XMLData data)
    {
        return new RPTXmlGeneralTableInfo(data);
    }

    protected void storeGeneralTableInfo(XMLData data, IRPTGeneralTableInfo generalTableInfo)
    {
        new RPTXmlGeneralTableInfo(generalTableInfo).save(data);
    }

    /**
     * Builds parallel key and size lists from the Column children of Columns. Both lists grow in
     * the same branch, so index i in each refers to the same column. Columns without an id are
     * skipped, and a missing width falls back to DEFAULT_COLUMN_SIZE. Example:
     * autoResizeMode="true" with Column id="a" width="80" plus a Column without an id gives keys
     * [a], sizes [80] and auto resize on. With no Columns element the result is empty and auto
     * resize is off.
     */
    protected IRPTColumnSizesInfo loadColumnSizes(XMLData data)
    {
        ArrayList keys = new ArrayList();
        IntArrayList sizes = new IntArrayList();
        boolean autoResizeMode = false;
        XMLData cols = data.getDocumentPart(ELEMENT_COLUMNS);
        if (cols != null)
        {
            autoResizeMode = cols.getAttributeBooleanValue(ATTRIBUTE_AUTO_RESIZE_MODE, false);
            ISizedIterator it = cols.getDocumentPartsByTagName(ELEMENT_COLUMN);
            while (it.hasNext())
            {
                XMLData colData = (XMLData)it.next();
                String fieldName = colData.getAttributeStringValue(ATTRIBUTE_ID, null);
                if (fieldName != null)
                {
                    keys.add(fieldName);
                    sizes.add(colData.getAttributeIntValue(ATTRIBUTE_WIDTH, IRPTColumnSizesInfo.DEFAULT_COLUMN_SIZE));
                }
            }
        }
        return new RPTColumnSizesInfo(keys.toArray(), sizes.toArray(), autoResizeMode);
    }

    /**
     * Null sizes write nothing. Otherwise each key becomes one Column, with the key's toString as
     * id and its size as width, all under a new Columns element.
     */
    protected void storeColumnSizes(XMLData data, IRPTColumnSizesInfo columnSizes)
    {
        if (columnSizes == null)
        {
            return;
        }
        XMLData xmlCols = XMLData.newInstance(ELEMENT_COLUMNS);
        Object[] keys = columnSizes.getColumns();
        for (int i = 0; i < keys.length; i++)
        {
            XMLData colData = XMLData.newInstance(ELEMENT_COLUMN);
            colData.setAttributeValue(ATTRIBUTE_ID, keys[i].toString());
            colData.setAttributeValue(ATTRIBUTE_WIDTH, columnSizes.getColumnSize(keys[i]));
            xmlCols.addData(colData);
        }
        data.addData(xmlCols);
    }

    protected IRPTCompositeFilterInfo loadFilterInfo(XMLData data)
    {
        return RPTVXmlUtilityFunctions.createFilterInfoFromXml(data, fieldsMetaData);
    }

    /**
     * A loaded RendererSchema is used only when the permission does not force defaults and data is
     * not marked as a default schema. In every other case a DefaultSchema is returned and the
     * schema XML is not read.
     */
    protected RendererSchema loadRendererSchema(XMLData data)
    {
        String schemaInfoHint = rendererSource.toString();
        RendererSchema schema = null;
        if (!alwaysUseFormatDefaults && !RendererSchema.isDefaultSchema(data))
        {
            schema = new RendererSchema(schemaInfoHint);
            schema.load(data);
        }
        else
        {
            schema = new DefaultSchema(schemaInfoHint);
        }
        return schema;
    }

    protected void storeFilterInfo(XMLData data, IRPTCompositeFilterInfo filterInfo)
    {
        RPTVXmlUtilityFunctions.storeFilterInfoToXml(data, filterInfo);
    }

    /**
     * A null schema writes nothing.
     */
    protected void storeRendererSchema(XMLData data, IRendererSchema schema)
    {
        if (schema != null)
        {
            schema.save(data);
        }
    }

    /**
     * The error names the PivotSettings element and the root node of the document that holds data,
     * so the missing part can be located.
     */
    protected XMLData getPivotXMLSettings(XMLData data) throws RPTConfigurationException
    {
        XMLData settings = data.getDocumentPart(ELEMENT_PIVOT_SETTINGS);
        if (settings == null)
        {
            throw new RPTConfigurationException(XMLException.createElementNotFoundInElement(ELEMENT_PIVOT_SETTINGS, data.getDocumentRoot().getNodeName()));
        }
        return settings;
    }

    /**
     * Only verticalScroll is read and x is always 0, so a missing attribute gives (0, 0).
     */
    protected Point createScrollPoint(XMLData data)
    {
        return new Point(0, data.getAttributeIntegerValue(ATTRIBUTE_VERTICAL_SCROLL, 0));
    }

    /**
     * Scroll offsets go onto the PivotSettings element itself, which is where createScrollPoint
     * reads them. A null scroll point writes neither attribute. The other parts follow in this
     * order: pivot structure, general table info, pivot table info, column sizes, renderer schema.
     */
    private void saveSettings(XMLData data, RPTPivotTableViewSettings settings)
    {
        IRPTCompositeFilterInfo filerInfo = settings.getFilterInfo();
        storeFilterInfo(data, filerInfo);
        Point scrollPoint = settings.getScrollPoint();
        if (scrollPoint != null)
        {
            data.setAttributeValue(ATTRIBUTE_HORIZONTAL_SCROLL, scrollPoint.x);
            data.setAttributeValue(ATTRIBUTE_VERTICAL_SCROLL, scrollPoint.y);
        }
        storePivotStructure(data, settings.getPivotStructure());
        storeGeneralTableInfo(data, settings.getGeneralTableInfo());
        storePivotTableInfo(data, settings.getPivotTableInfo());
        storeColumnSizes(data, settings.getColumnSizes());

        IRendererSchema schema = settings.getRendererSchema();
        storeRendererSchema(data, schema);
    }

    private XMLData createSettingsData()
    {
        return XMLData.newInstance(ELEMENT_PIVOT_SETTINGS);
    }
}
