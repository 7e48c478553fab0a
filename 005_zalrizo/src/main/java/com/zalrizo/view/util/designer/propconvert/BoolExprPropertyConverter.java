package com.zalrizo.view.util.designer.propconvert;

import com.zalrizo.util.expr.ExprException;
import com.zalrizo.util.expr.bool.BoolExpr;

/**
 * BoolExpr property converter.
 * 
 */
public class BoolExprPropertyConverter extends AbstractStringPropertyConverter<BoolExpr> {
    
    /**
     * Returns empty string for null value.
     * Otherwise returns string returned by toString method of BoolExpr. 
     */
    public String propertyValueToString(String propertyName, BoolExpr propertyValue) {
        // A null value gives an empty value attribute rather than an exception.
        return propertyValue != null ? propertyValue.toString() : "";
    }


    public BoolExpr propertyStringToValue(String propertyName, String value) throws PropertyParseException {
        try {
            // Parse errors are wrapped so callers see the declared PropertyParseException instead
            // of ExprException.
            return new BoolExpr(value);
        } catch (ExprException e) {
            throw new PropertyParseException("Expression cannot be parsed.", e);
        }                            
    }

}// class
