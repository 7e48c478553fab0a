/*
 * Exports an event by picking the exporter registered for the event's class, or for the nearest
 * superclass that has one. The constructor registers the default exporter for RPTEvent itself, so
 * any RPTEvent subclass finds at least that one.
 */
package com.zalrizo.report.converter;

import com.zalrizo.report.RPTEvent;

import java.io.IOException;
import java.io.Writer;
import java.util.HashMap;
import java.util.Map;

public abstract class RPTCompoundEventDataExporter implements IRPTEventDataExporter {

    private Map eventExporters_ = new HashMap();

    public RPTCompoundEventDataExporter() {
        // This runs during superclass construction, before subclass field initializers, so
        // createDefaultExporter must not rely on subclass fields.
        registerEventExporter(RPTEvent.class, createDefaultExporter());
    }

    protected synchronized void registerEventExporter(Class eventType, IRPTEventDataExporter exporter) {
        if (exporter == null)
            throw new NullPointerException("Exporter can not be null");
        if (!RPTEvent.class.isAssignableFrom(eventType))
            throw new ClassCastException(eventType.getName());

        // Registering a type again replaces its exporter.
        eventExporters_.put(eventType, exporter);
    }

    /* (non-Javadoc)
     * @see com.zalrizo.report.converter.IRPTEventDataExporter#exportEventData(com.zalrizo.report.RPTEvent, java.io.Writer)
     */
    public void exportEventData(RPTEvent event, Writer writer) throws IOException {
        IRPTEventDataExporter exporter = getEventDataExporter(event);
        exporter.exportEventData(event, writer);
    }

    protected synchronized IRPTEventDataExporter getEventDataExporter(RPTEvent event) {
        Class cl = event.getClass();
        IRPTEventDataExporter exporter = (IRPTEventDataExporter)eventExporters_.get(cl);
        // Example: for C extends B extends RPTEvent, with only RPTEvent registered, the lookups
        // try C, then B, then RPTEvent, and stop there.
        while (exporter == null) {
            if (cl == null)
                throw new IllegalStateException("At least EventDataExporter for " + RPTEvent.class.getName() + " should be registered");
            cl = cl.getSuperclass();
            exporter = (IRPTEventDataExporter)eventExporters_.get(cl);
        }
        return exporter;
    }

    protected abstract IRPTEventDataExporter createDefaultExporter();
}
