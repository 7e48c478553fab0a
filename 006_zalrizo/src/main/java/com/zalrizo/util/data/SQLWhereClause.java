/*
 * Wraps a boolean expression and gives its SQL text, through toSQLString(true), as its string
 * form.
 */
package com.zalrizo.util.data;

import com.zalrizo.util.expr.bool.BoolExpr;

/**
 * SQL where clause object.
 */
public class SQLWhereClause
{    
    private BoolExpr expr_;
 
    public SQLWhereClause(BoolExpr expr)
    {
        expr_ = expr;
    }
 
       public String toString()
    {
        return expr_.toSQLString(true);
    }    

}
