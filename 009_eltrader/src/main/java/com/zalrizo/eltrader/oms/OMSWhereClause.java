/*
 * Collects OMSWhereElements in the order they are added and records how they are joined. By
 * default they are all joined by AND; setUseANDlogicByDefault(false) joins them by OR. Once
 * setLogicalRule stores a rule string, isLogicalRuleSimple turns false and toString shows the rule
 * instead of the default join. toSQLWhereElements does not build SQL itself: it passes the whole
 * clause to OMSUtilityFunctions.convertWhereClauseToBoolExpr and returns that expression's SQL
 * string.
 */
package com.zalrizo.eltrader.oms;

import com.zalrizo.eltrader.oms.util.OMSUtilityFunctions;

import java.util.ArrayList;

/**
 * Restriction of a query on messages: a list of <CODE>OMSWhereElement</CODE>s joined either all by
 * AND or all by OR, or by a logical rule in the form of <CODE>BoolExpr.getExpressionLogic()</CODE>.
 */
public class OMSWhereClause {

    public void addWhereElement(OMSWhereElement element) {
        elements_.add(element);
    }

    public int countElements() {
        return elements_.size();
    }

    public OMSWhereElement elementAt(int index) {
        // The list is a raw ArrayList, so the cast holds only because addWhereElement is the one
        // way elements get in; a bad index throws IndexOutOfBoundsException.
        return (OMSWhereElement) elements_.get(index);
    }

    public void setUseANDlogicByDefault(boolean useAND) {
        useANDlogic_ = useAND;
    }

    public boolean isUsingANDlogicByDefault() {
        return useANDlogic_;
    }

    public void setLogicalRule(String rule) {
        logicalRule_ = rule;
    }

    public String logicalRule() {
        return logicalRule_;
    }

    /**
     * True when no logical rule is set and the elements are joined by the default logic.
     */
    public boolean isLogicalRuleSimple() {
        // A rule set to null makes the clause simple again, because only null counts as no rule.
        return null == logicalRule_;
    }

    /**
     * The SQL condition of this clause, made by the message filter expression it converts to.
     */
    public String toSQLWhereElements(FieldMetaDataSet fms) {
        return OMSUtilityFunctions.convertWhereClauseToBoolExpr(this).toSQLString();
    }

    public String toString() {
        // Example: elements "55 = X" and "44 IN [A, B]" with default logic print as "[55 = X, 44
        // IN [A, B]] AND"; with a rule R they print as "[...] R".
        return elements_ + (isLogicalRuleSimple() ? (useANDlogic_ ? " AND" : " OR") : " " + logicalRule_);
    }

    private ArrayList elements_ = new ArrayList();
    /**
     * Starts true, so a clause that never calls setUseANDlogicByDefault joins its elements by AND.
     */
    private boolean useANDlogic_ = true;
    private String logicalRule_;
}
