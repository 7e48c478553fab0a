/*
 * Lets JasperReports create an RPTListQueryExecuter for a dataset's query, and declares one
 * built-in parameter through which a report environment can be passed.
 */
package com.zalrizo.report.export.jasperreports;

import java.util.Map;

import net.sf.jasperreports.engine.JRDataset;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.query.JRQueryExecuter;
import net.sf.jasperreports.engine.query.JRQueryExecuterFactory;

public class RPTListQueryExecutorFactory implements JRQueryExecuterFactory
{
    /**
     * Name of the built-in parameter; its value is expected to be an
     * RPTExportJasperReportEnvironment.
     */
    public static final String JASPER_REPORT_ENVIRONMENT_PARAMETER = "JASPER_REPORT_ENVIRONMENT_PARAMETER";
    /**
     * The engine reads this array as name/class pairs, so its length must stay even.
     */
    private static final Object [] BUILT_IN_PARAMETERS =
        {
            JASPER_REPORT_ENVIRONMENT_PARAMETER, RPTExportJasperReportEnvironment.class
        };

    /**
     * @see net.sf.jasperreports.engine.query.JRQueryExecuterFactory#createQueryExecuter(net.sf.jasperreports.engine.JRDataset, java.util.Map)
     */
    public JRQueryExecuter createQueryExecuter(JRDataset dataSet, Map params) throws JRException
    {
        // A new executer is made for each dataset run, and it parses the query in its constructor.
        return new RPTListQueryExecuter(dataSet, params);
    }

    /**
     * @see net.sf.jasperreports.engine.query.JRQueryExecuterFactory#getBuiltinParameters()
     */
    public Object[] getBuiltinParameters()
    {
        return BUILT_IN_PARAMETERS;
    }

    /**
     * @see net.sf.jasperreports.engine.query.JRQueryExecuterFactory#supportsQueryParameterType(java.lang.String)
     */
    public boolean supportsQueryParameterType(String type)
    {
        // Every parameter type is accepted, since parameters are only turned into text in the
        // query.
        return true;
    }

}
