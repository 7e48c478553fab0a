/*
 * Turns an XML list of "Report" elements into a JasperReports data source with one record per
 * element. Each record maps attribute names to their values. A "path" attribute that names a
 * .jrxml file is compiled to a .jasper file while the records are built, and the record holds the
 * compiled file's name instead. The engine moves through the records by calling next() and reads a
 * field of the current record by name with getFieldValue().
 */
package com.zalrizo.report.export.jasperreports;

import com.zalrizo.util.ISizedIterator;
import com.zalrizo.util.ResourceLoader;
import com.zalrizo.util.xml.XMLData;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRField;
import net.sf.jasperreports.engine.JasperCompileManager;
import net.sf.jasperreports.engine.util.JRProperties;

public class RPTListDataSource implements JRDataSource
{
    public static final String TAG_NAME         = "Report";
    public static final String PATH_TAG_NAME    = "path";


    /**
     * Holds one element's attributes keyed by attribute name, so a report field is looked up by
     * the attribute of the same name; getValue returns null when the element had no such
     * attribute.
     */
    class RPTListRecord
    {
        //key - attribute name, value - attribute value
        private HashMap<String, String>  cells_ = new HashMap<String, String>(0);

        public int getSize()
        {
            return cells_.size();
        }

        public String getValue(String columnName)
        {
            return cells_.get(columnName);
        }

        public void setValue(String columnName, String value)
        {
            cells_.put(columnName, value);
        }
    }


    /**
     * -1 places the cursor before the first record, so the engine's first next() call moves it to
     * index 0.
     */
    private int             currentIndex_   = -1;
    /**
     * Left as an empty array when the XML has no usable elements, so next() returns false on its
     * first call.
     */
    private RPTListRecord[] records_        = new RPTListRecord[0];

    public RPTListDataSource(XMLData xmlReportList) throws Exception
    {
        ISizedIterator<XMLData> iter = xmlReportList.getDocumentPartsByTagName(TAG_NAME);
        ArrayList<RPTListRecord> records = new ArrayList<RPTListRecord>(0);
        while (iter.hasNext())
        {
            XMLData elem = iter.next();
            List<XMLData.XMLAttrNameValuePair> attrList = elem.getAttributeList();
            RPTListRecord record = new RPTListRecord();
            for (XMLData.XMLAttrNameValuePair pair : attrList)
            {
                String attrName = pair.getKey();
                String attrValue = pair.getValue();

                // Only the "path" attribute is compiled; for example a value "reports/list.jrxml"
                // is stored as "reports/list.jasper".
                if (attrName.equals(PATH_TAG_NAME))
                {
                    attrValue = compileJReport(attrValue);
                }

                record.setValue(attrName, attrValue);
            }

            // An element without attributes gives an empty record, which is dropped so that it
            // doesn't become a blank row.
            if (record.getSize() > 0)
            {
                records.add(record);
            }
        }

        if (records.size() > 0)
        {
            records_ = records.toArray(new RPTListRecord[records.size()]);
        }
    }

    public Object getFieldValue(JRField jrField) throws JRException
    {
        String fieldName = jrField.getName();
        String result = null;

        // Only the upper bound is checked here, because next() never moves the cursor past the
        // last index.
        if (currentIndex_ < records_.length)
        {
            result = records_[currentIndex_].getValue(fieldName);
        }
        return result;
    }

    public boolean next() throws JRException
    {
        boolean result = false;
        // The cursor advances only if another record exists: with 2 records, next() returns true
        // twice (indices 0 and 1) and false after that, leaving the index at 1.
        if (currentIndex_ + 1 < records_.length)
        {
            currentIndex_++;
            result = true;
        }
        return result;
    }

    private String compileJReport(String fileName) throws Exception
    {
        String outFileName = fileName;
        // The first ".jrxml" in the name is used; a name without it is returned unchanged and
        // nothing is compiled.
        int index = fileName.indexOf(".jrxml");

        // JRProperties holds static, process-wide settings, so the validation switch below affects
        // every later compilation in the process, not only this one.
        if (index >= 0)
        {
            // turn validation off
            JRProperties.setProperty("net.sf.jasperreports.compiler.xml.validation", false);

            // The name is cut before the first ".jrxml" and ".jasper" is added, so "a.jrxml"
            // becomes "a.jasper".
            outFileName = fileName.substring(0, index).concat(".jasper");

            // The template is compiled fully in memory and then written under the derived name
            // through ResourceLoader, which the returned name must match.
            byte[] fileBytes = ResourceLoader.load(fileName);
            ByteArrayInputStream inputStream = new ByteArrayInputStream(fileBytes);
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            JasperCompileManager.compileReportToStream(inputStream, outputStream);
            ResourceLoader.save(outFileName, outputStream.toByteArray());
        }

        return outFileName;
    }
}
