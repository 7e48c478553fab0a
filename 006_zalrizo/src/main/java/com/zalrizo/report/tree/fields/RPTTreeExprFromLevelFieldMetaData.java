/*
 * Expression field metadata that also names the grouper identifier of the level the expression is
 * tied to.
 */
package com.zalrizo.report.tree.fields;

public class RPTTreeExprFromLevelFieldMetaData extends RPTTreeExprFieldMetaData
{
    protected String grouperIdentifierOfDesignatedLevel_;

    public String getGrouperIdentifierOfDesignatedLevel() {
        return grouperIdentifierOfDesignatedLevel_;
    }

    public void setGrouperIdentifierOfDesignatedLevel(String grouperIdentifierOfDesignatedLevel) {
        this.grouperIdentifierOfDesignatedLevel_ = grouperIdentifierOfDesignatedLevel;
    }
}
