/*
 * Treats the dataset's query text as an XML document that lists reports, and turns it into an
 * RPTListDataSource instead of running it against a database. Parameter references in the query
 * are replaced with the string form of each parameter's value before the XML is parsed.
 */
package com.zalrizo.report.export.jasperreports;

import com.zalrizo.util.xml.XMLBadDataException;
import com.zalrizo.util.xml.XMLData;

import java.util.Map;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRDataset;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.query.JRAbstractQueryExecuter;

public class RPTListQueryExecuter extends JRAbstractQueryExecuter
{
    public RPTListQueryExecuter(JRDataset dataSet, Map params)
    {
        super(dataSet, params);

        // parseQuery must run here so that getQueryString() in createDatasource returns text with
        // the parameters already substituted.
        parseQuery();
    }

    @Override
    public JRDataSource createDatasource() throws JRException
    {
        String queryString = getQueryString();
        try
        {
            // Invalid XML and failures while compiling a report's template are both passed to the
            // engine wrapped in JRException.
            XMLData queryXml = XMLData.valueOfWithException(queryString);
            return new RPTListDataSource(queryXml);
        }
        catch(XMLBadDataException e)
        {
            throw new JRException(e);
        }
        catch(Exception e)
        {
            throw new JRException(e);
        }
    }

    @Override
    public boolean cancelQuery() throws JRException
    {
        // Cancelling isn't supported: the data source is built in one step from the query text.
        return false;
    }

    @Override
    public void close()
    {

    }

    @Override
    /**
     * @see net.sf.jasperreports.engine.query.JRAbstractQueryExecuter#getParameterReplacement(java.lang.String)
     */
    protected String getParameterReplacement(String parameterName)
    {
        // String.valueOf turns a null parameter value into the text "null" inside the query.
        return String.valueOf(getParameterValue(parameterName));
    }

}
