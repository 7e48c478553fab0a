package com.zalrizo.report.converter.xml;

import com.zalrizo.report.IRPTEventSource;
import com.zalrizo.report.IRPTStateQuery;
import com.zalrizo.report.RPTAccessException;
import com.zalrizo.report.converter.RPTSnapshotBuilder;

import java.io.IOException;
import java.io.Writer;

/**
 * Represents a snapshot builder that converts source data
 * to the XML like data.
 */
public class RPTXmlSnapshotBuilder extends RPTSnapshotBuilder {

	private static final String ROOT_ELEEMENT = "ReportData";

	public RPTXmlSnapshotBuilder() {
		super(RPTXmlEventDataExporter.getInstance());
	}
	
	/**
	 * Puts to the writer the data provided via the IRPTEventSource
	 * instance, enclosed in the root element.
	 *
	 * @param  		source	the source of report events to make snapshot from.
	 * 				It cannot be <code>null</code>.
	 * @param		query	the query the state is requested with.
	 * @param   	writer	the <code>Writer</code> instance to append the data to.
	 */
	public synchronized void makeSnapshot(IRPTEventSource source, IRPTStateQuery query, Writer writer)
	throws RPTAccessException, IOException {
		// The output is "<ReportData>", then the exported events, then "</ReportData>". The method
		// is synchronized, so concurrent snapshots on one builder never interleave in the writer.
		writer.write('<');
		writer.write(ROOT_ELEEMENT);
		writer.write('>');
		super.makeSnapshot(source, query, writer);
		writer.write('<');
		writer.write('/');
		writer.write(ROOT_ELEEMENT);
		writer.write('>');
	}
}
