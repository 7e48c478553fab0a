/*
 * Marks expression parts that pass themselves to a RecursiveExprVisitor.
 */
package com.zalrizo.util.expr.visitor;

/**
 * An expression part that a visitor can walk: it hands itself to the matching visit method.
 */
public interface IExprVisitable
{
    void accept(RecursiveExprVisitor visitor);
}
