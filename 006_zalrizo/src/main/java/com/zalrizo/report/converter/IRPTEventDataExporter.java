/*
 * An exporter writes an event's data to a character writer, and I/O failures come out as
 * IOException.
 */
package com.zalrizo.report.converter;

import com.zalrizo.report.RPTEvent;

import java.io.IOException;
import java.io.Writer;

/**
 * Writes the data of an event.
 */
public interface IRPTEventDataExporter {
	public void exportEventData(RPTEvent event, Writer writer) throws IOException;
}
