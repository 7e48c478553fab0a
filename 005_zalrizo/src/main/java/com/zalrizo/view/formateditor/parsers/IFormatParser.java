/*
 * Parses a format string into one IFormat type; the implementations here can return null.
 */
package com.zalrizo.view.formateditor.parsers;

public interface IFormatParser<Format extends IFormat> {
    public Format parse(String format);
}
