package com.zalrizo.util.expr.visitor;

import com.zalrizo.util.expr.DefaultMacro;
import com.zalrizo.util.expr.IField;
import com.zalrizo.util.expr.bool.BoolExpr;
import com.zalrizo.util.expr.bool.BoolExprElement;
import com.zalrizo.util.expr.bool.operations.IBooleanOperation;

import java.util.List;

/**
 * Walks a boolean expression depth first: each nested expression, element and operation of it, and
 * the fields and macros the elements use as arguments. Subclasses override the visit methods they
 * care about and call the super method to go on into the children.
 */
public class RecursiveExprVisitor
{
    /**
     * Walks a boolean expression depth first and gives subclasses a hook at each kind of node. The
     * walk covers nested expressions, elements and operations, and the fields and macros that
     * elements use as arguments. visitItem dispatches on the runtime type, and the visit methods
     * for expressions and elements call it for their children. The leaf visits do nothing, so a
     * subclass overrides only what it needs.
     */
    public void visit(BoolExpr expr)
    {
        // All items are visited before any operation, so a subclass sees operands ahead of
        // operators.
        for (Object item : expr.getItems())
        {
            visitItem(item);
        }
        for (Object operation : expr.getOperations())
        {
            visitItem(operation);
        }
    }

    public void visit(IBooleanOperation operation)
    {
    }

    public void visit(BoolExprElement element)
    {
        visitItem(element.getLeftArgument());
        Object rightArg = element.getRightArg();
        // The right argument may be a list, an array or a single value. Lists and arrays are
        // opened only one level deep, and each of their entries is dispatched in turn.
        if (rightArg instanceof List)
        {
            for (Object arg : (List<?>) rightArg)
            {
                visitItem(arg);
            }
        }
        else if (rightArg instanceof Object[])
        {
            for (Object arg : (Object[]) rightArg)
            {
                visitItem(arg);
            }
        }
        else
        {
            visitItem(rightArg);
        }
    }

    /**
     * Leaf hook; nothing below a field is walked.
     */
    public void visit(IField field)
    {
    }

    public void visit(DefaultMacro macro)
    {
    }

    /**
     * Calls the visit method for the kind of the item; other items (plain values) are passed by.
     */
    protected void visitItem(Object item)
    {
        // Nulls and plain values match none of the branches and are skipped. The order of the
        // checks matters: an object that is both a DefaultMacro and an IField is visited only as a
        // macro.
        if (item instanceof BoolExpr)
        {
            visit((BoolExpr) item);
        }
        else if (item instanceof BoolExprElement)
        {
            visit((BoolExprElement) item);
        }
        else if (item instanceof IBooleanOperation)
        {
            visit((IBooleanOperation) item);
        }
        else if (item instanceof DefaultMacro)
        {
            visit((DefaultMacro) item);
        }
        else if (item instanceof IField)
        {
            visit((IField) item);
        }
    }
}
