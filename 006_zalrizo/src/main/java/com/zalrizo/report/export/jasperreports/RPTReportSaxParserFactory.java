/*
 * Supplies the SAX parsers that read export templates, and configures a parser through the
 * JasperReports base class only when validation is on.
 */
package com.zalrizo.report.export.jasperreports;

import javax.xml.parsers.SAXParser;

import org.xml.sax.SAXException;

import net.sf.jasperreports.engine.xml.JRReportSaxParserFactory;

/**
 * Parser factory of the export templates (jasperreports.properties): the JasperReports one, whose
 * parser gets the report schema only when it validates. RPTExportTemplateDescriptor turns template
 * validation off, and the JAXP parsers refuse a schema source on a parser that does not validate.
 */
public class RPTReportSaxParserFactory extends JRReportSaxParserFactory
{
    protected void configureParser(SAXParser parser) throws SAXException
    {
        // When validation is off, the parser is left exactly as the JAXP factory built it.
        if (isValidating())
        {
            super.configureParser(parser);
        }
    }
}
