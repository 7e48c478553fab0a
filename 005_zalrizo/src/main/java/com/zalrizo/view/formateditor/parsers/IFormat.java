/*
 * Common contract for parsed formats, which render themselves back to clause format text.
 */
package com.zalrizo.view.formateditor.parsers;

public interface IFormat {
    public String getFormatAsString();
}
