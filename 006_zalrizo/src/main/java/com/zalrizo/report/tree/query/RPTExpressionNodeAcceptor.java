package com.zalrizo.report.tree.query;

import com.zalrizo.report.tree.IRPTTreeMetaData;
import com.zalrizo.report.tree.RPTNode;
import com.zalrizo.report.tree.RPTTreeElement;
import com.zalrizo.report.tree.RPTTreeElementSpec;
import com.zalrizo.security.util.SecurityUtilities;
import com.zalrizo.util.DefaultEqualComparator;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.UserTicket;
import com.zalrizo.util.expr.ExprException;
import com.zalrizo.util.expr.bool.BoolExpr;
import com.zalrizo.util.expr.bool.ValueBoolExpr;

/**
 * RPTExpressionNodeAcceptor represents a node acceptor based on an expression, such as
 * ID > 10, for example.
 * 
 */
public class RPTExpressionNodeAcceptor implements IRPTNodeAcceptor 
{
    protected String expressionString_;
    /**
     * The ticket is taken from the global system when the object is built. The two-argument
     * constructor replaces it afterwards.
     */
    protected UserTicket user_ = GlobalSystem.getUserTicket();
    
    // fields used for caching
    private transient Object metaDataId_;
    /**
     * These cache fields are transient. After deserialization they are null, and acceptNode
     * rejects every node until updateForTreeElement rebuilds the expression.
     */
    private transient BoolExpr expression_;
    private transient String convertedExprString_;

    /**
     * Creates a new predicate
     * @param expressionString a Boolean expression, such as ID > 10
     */
    public RPTExpressionNodeAcceptor(String expressionString) 
    {
        expressionString_ = expressionString;
    }

    /**
     * Creates a new predicate
     * @param expressionString a Boolean expression, such as ID > 10; can contain system variables
     *                         to parameterize the expression
     * @param user who will get the data accepted by this predicate
     */
    public RPTExpressionNodeAcceptor(String expressionString, UserTicket user) 
    {
        this(expressionString);
        user_ = user;
    }
    
    /**
     * @see com.zalrizo.report.tree.query.IRPTNodeAcceptor#acceptNode(com.zalrizo.report.tree.RPTNode)
     */
    public boolean acceptNode(RPTNode node) 
    {
        // An evaluation error is logged at debug level and counts as a rejection.
        if (expression_ != null) {
            try	{
                return expression_.evaluate(node);
            } 
            catch(ExprException ex) 
            {
                GlobalSystem.getLogFacility().debug().write(ex);
                return false;
            }
        }
        else {
            // The warning appears only while no expression has ever been built. If a later rebuild
            // fails, the old id stays set and nodes are rejected without a warning.
            if (metaDataId_ == null) {
                GlobalSystem.getLogFacility().warning().write(
                    "Node acceptor's expression (" + expressionString_ + 
                    ") is not created for lack of metadata.");
            }
            return false;
        }        
    }

    public void updateForTreeElement(RPTTreeElement treeElement) 
    {
        Object metaDataId = treeElement.getTreeSpec().getTreeMetaData().getIdentifier();
        // The expression is rebuilt only when the tree metadata identifier changes. A failed build
        // leaves the cached id as it was, so the next call tries again.
        if (metaDataId_ == null || !metaDataId_.equals(metaDataId)) {
            expression_ = createExpression(metaDataId, getConvertedExpressionString());
            if (expression_ != null) {
                // cache successfully created expression so we don't need to do it again
                metaDataId_ = metaDataId;
            }
        }
    }
    
    protected BoolExpr createExpression(Object metaDataId, String expressionString) 
    {
        BoolExpr result = null;
        try {
            IRPTTreeMetaData treeMetaData = RPTTreeElementSpec.getTreeMetaData(metaDataId);
            // When the tree metadata is not found, null field metadata is passed to the parser.
            IFieldsMetaData metaData = treeMetaData != null ? treeMetaData.getFieldsMetaData() : null;
            result = new ValueBoolExpr(metaData, expressionString);
        } 
        catch (ExprException ex) {
            GlobalSystem.getLogFacility().debug().write(ex);
        }
        return result;
    }
    
    /**
     * String representation of the acceptor
     * @return string representation of the acceptor
     */
    public String toString() 
    {
        return getClass().getName() + "[expression=" + expressionString_ + "]";
    }

    /**
     * @see java.lang.Object#hashCode()
     */
    public int hashCode() 
    {
        // A null expression string makes this throw NullPointerException.
        return expressionString_.hashCode();
    }

    /**
     * If both acceptors have the same user ticket, only expression strings in them are compared;
     * otherwise, actual conditions are compared
     */
    public boolean equals(Object obj) 
    {
        if (this == obj) return true;
        if (!(obj instanceof RPTExpressionNodeAcceptor)) return false;
        
        RPTExpressionNodeAcceptor that = (RPTExpressionNodeAcceptor)obj;
        // For different users the expanded strings are compared, because the same text can expand
        // differently per user. For the same user the raw text is enough.
        return !user_.equals(that.user_) 
            ? DefaultEqualComparator.getInstance().isEqual(that.getConvertedExpressionString(), getConvertedExpressionString())
            : DefaultEqualComparator.getInstance().isEqual(that.expressionString_, this.expressionString_);
    }
    
    private String getConvertedExpressionString() 
    {
        if (convertedExprString_ == null) {
            // Expansion runs once per instance with user_, so user_ must be final by the first
            // call.
            convertedExprString_ = SecurityUtilities.expandSystemVariables(expressionString_, user_);
        }
        return convertedExprString_;
    }
}
