/*
 * Collects parse warnings, errors and fatal errors as "line L, column C: message" strings, grouped
 * by kind. A fatal error is recorded and then rethrown so the parse stops. All access is
 * synchronized, and getIssues hands out copies.
 */
package com.zalrizo.util.xml;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * A SAX error handler that collects the warnings, errors and fatal errors of a parse (by kind)
 * instead of stopping at the first; a fatal error still ends the parse.
 */
public class XMLDefaultErrorHandler implements ErrorHandler
{
    /** The kinds of parse events, from the least serious. */
    public enum EventType
    {
        WARNING,
        ERROR,
        FATAL_ERROR
    }

    /**
     * A kind's list is created with its first message, so a present key always means at least one
     * message, which hasErrors relies on.
     */
    private final Map<EventType, List<String>> issues_ = new EnumMap<EventType, List<String>>(EventType.class);

    public void warning(SAXParseException exception)
    {
        add(EventType.WARNING, exception);
    }

    public void error(SAXParseException exception)
    {
        add(EventType.ERROR, exception);
    }

    public void fatalError(SAXParseException exception) throws SAXException
    {
        add(EventType.FATAL_ERROR, exception);
        // Rethrown after recording, so the message is kept even though the parse ends.
        throw exception;
    }

    private synchronized void add(EventType type, SAXParseException exception)
    {
        addIssue(type, "line " + exception.getLineNumber() + ", column " + exception.getColumnNumber() + ": " + exception.getMessage());
    }

    public synchronized void addIssue(EventType type, String message)
    {
        List<String> messages = issues_.get(type);
        if (messages == null)
        {
            messages = new ArrayList<String>();
            issues_.put(type, messages);
        }
        messages.add(message);
    }

    /**
     * @return the messages of each kind met (a copy)
     */
    public synchronized Map<EventType, List<String>> getIssues()
    {
        Map<EventType, List<String>> copy = new EnumMap<EventType, List<String>>(EventType.class);
        for (Map.Entry<EventType, List<String>> entry : issues_.entrySet())
        {
            // The copied, unmodifiable lists keep callers from changing the handler's state or
            // seeing later messages.
            copy.put(entry.getKey(), Collections.unmodifiableList(new ArrayList<String>(entry.getValue())));
        }
        return copy;
    }

    public synchronized boolean hasErrors()
    {
        // Warnings alone do not count as errors.
        return issues_.containsKey(EventType.ERROR) || issues_.containsKey(EventType.FATAL_ERROR);
    }

    public synchronized void clear()
    {
        issues_.clear();
    }
}
