/*
 * Runs a report query written as XML. It resolves each report reference in the query to a report,
 * fetches that report's current records synchronously, and joins the records of all references
 * into one RPTDataSource. A report is first looked up in the environment passed as a built-in
 * parameter, then in the first manager it is registered with. Field metadata comes from the first
 * reference's report and is shared by all records.
 */
package com.zalrizo.report.export.jasperreports;

import com.zalrizo.report.IRPTReport;
import com.zalrizo.report.IRPTReportReference;
import com.zalrizo.report.IRPTStateQuery;
import com.zalrizo.report.RPTException;
import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.report.util.RPTUtilityFunctions;
import com.zalrizo.report.util.xml.RPTXmlUtilityFunctions;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.metadata.MetaDataRegistry;
import com.zalrizo.util.xml.XMLBadDataException;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.util.xml.XMLDataUtil;

import java.util.ArrayList;
import java.util.Map;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRDataset;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.query.JRAbstractQueryExecuter;

public class RPTQueryExecuter extends JRAbstractQueryExecuter
{
    public RPTQueryExecuter(JRDataset dataSet, Map params)
    {
        super(dataSet, params);
        // Parsing the query in the constructor substitutes parameters before createDatasource
        // reads the query string.
        parseQuery();
    }

    /**
     * @see net.sf.jasperreports.engine.query.JRQueryExecuter#cancelQuery()
     */
    public boolean cancelQuery() throws JRException
    {
        return false;
    }

    /**
     * @see net.sf.jasperreports.engine.query.JRQueryExecuter#close()
     */
    public void close()
    {

    }

    /**
     * @see net.sf.jasperreports.engine.query.JRQueryExecuter#createDatasource()
     */
    public JRDataSource createDatasource() throws JRException
    {
        try
        {
            // The key comes from RPTQueryExecutorFactory; if the value is missing or of another
            // type, environment stays null and only the managers are used.
            Object paramValue = getParameterValue(RPTQueryExecutorFactory.JASPER_REPORT_ENVIRONMENT_PARAMETER);

            RPTExportJasperReportEnvironment environment = null;

            if (paramValue instanceof RPTExportJasperReportEnvironment)
            {
                environment = (RPTExportJasperReportEnvironment) paramValue;
            }

            XMLData xmlData = new XMLData();
            // Ampersands are escaped through XMLDataUtil before parsing, because a bare "&" from a
            // substituted parameter value is not well-formed XML.
            String replacedQuery = XMLDataUtil.replaceAmpersandsWithoutRepeating(getQueryString());
            // The parsed query is added to an empty XMLData wrapper, and the reference loader
            // reads from that wrapper.
            xmlData.addData(XMLData.valueOfWithException(replacedQuery));

            IFieldsMetaData fieldsMetaData = null;
            ArrayList<IRPTRecord> recordsArray = new ArrayList<IRPTRecord>();

            //now extract state
            IRPTReportReference[] refs = RPTXmlUtilityFunctions.loadReportReferenceListWithSources (xmlData, false, null, true, false);
            // Records are appended in reference order, so the data source returns the first
            // reference's records first.
            for (IRPTReportReference ref : refs)
            {
                String reportName = ref.getReportName();

                IRPTReport report = null;

                //try to obtain report from the report environment
                if (environment != null)
                {
                    // A report found in the environment takes precedence over any manager lookup
                    // below.
                    report = environment.getReport(reportName);
                }

                //try to get report from a list of managers
                if (report == null
                    && ref.getManagersReportIsRegisteredWith() != null
                    && ref.getManagersReportIsRegisteredWith().length > 0)
                {
                    //pick the head of the list of managers
                    report = RPTUtilityFunctions.getReport(ref.getManagersReportIsRegisteredWith()[0], reportName);
                }

                IRPTStateQuery stateQuery = ref.getStateQuery();
    
                // The call blocks until the state query returns, which is why InterruptedException
                // is handled below.
                IRPTRecord[] localRecords = RPTUtilityFunctions.requestStateSync(report, stateQuery);

                UtilityFunctions.addAll(recordsArray, localRecords);

                //at least once we must obtain fields meta data
                if (fieldsMetaData == null)
                {
                    // Metadata is fetched only on the first pass, so later references reuse the
                    // first report's field metadata.
                    Object metaDataId = RPTUtilityFunctions.getMetaDataIdByReportSpec(report.getSpec());
                    
                    fieldsMetaData = MetaDataRegistry.getInstance().getMetaData(metaDataId).getFieldsMetaData();
                }
            }

            IRPTRecord[] records = recordsArray.toArray(new IRPTRecord[recordsArray.size()]);

            // If the query has no references, the data source gets an empty record array and null
            // metadata.
            return new RPTDataSource(records, fieldsMetaData);
        }
        catch (RPTException e)
        {
            // The three checked exception types are each wrapped in JRException; unchecked
            // exceptions pass through unwrapped.
            throw new JRException(e);
        }
        catch (XMLBadDataException e)
        {
            throw new JRException(e);
        }
        catch (InterruptedException e)
        {
            throw new JRException(e);
        }
    }


    /**
     * Replace parameter reference in the query string with current parameter value.
     *
     * @param parameterName parameter name to substitute
     * @return string used to replace parameter name in the query string
     *
     * @see net.sf.jasperreports.engine.query.JRAbstractQueryExecuter#getParameterReplacement(java.lang.String)
     */
    @Override
    protected String getParameterReplacement(String parameterName)
    {
        // A null parameter value becomes the text "null" in the query XML.
        return String.valueOf(getParameterValue(parameterName));
    }

    /**
     * Escapes every ampersand, including ones already inside an entity, so "&amp;" becomes
     * "&amp;amp;".
     */
    private String replaceAmpersands(String queryString)
    {
        // A null query is returned as null rather than causing an exception.
        if (queryString == null)
        {
            return null;
        }

        return  queryString.replaceAll("&", "&amp;");
    }

}
