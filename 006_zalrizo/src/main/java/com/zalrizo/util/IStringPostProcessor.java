/*
 * One method that takes a text and returns its changed form.
 */
package com.zalrizo.util;

/**
 * Changes a text before it is shown (a title, a cell text).
 */
public interface IStringPostProcessor
{
    String process(String text);
}
