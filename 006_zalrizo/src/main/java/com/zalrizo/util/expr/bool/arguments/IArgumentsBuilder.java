/*
 * Factory contract the parser calls to turn constant text and field references into argument
 * objects. It also supplies the comparator that the built expression elements use.
 */
package com.zalrizo.util.expr.bool.arguments;

import com.zalrizo.util.expr.IField;

/**
 * Builds the arguments (constants and fields) of a boolean expression while it is parsed, and
 * gives the comparator that compares them.
 */
public interface IArgumentsBuilder
{
    /**
     * @param value the text of the constant
     * @param type  the token kind of the constant (see <code>BoolExpParserConstants</code>)
     */
    public Object constructArgument(String value, int type) throws ArgumentConstructionException;

    /**
     * The parser uses this for a string constant when no field on either side gives it a type.
     */
    public Object constructDefaultStringArgument(String value);

    public IField constructField(Object fieldId, int fieldTag);

    /**
     * The parser calls this for a field missing from the meta data, passing the name as written.
     */
    public IField constructArbitraryField(String name);

    public IArgumentsComparator getComparator();
}
