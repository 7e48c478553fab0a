/*
 * Groups trade entities by the name of a portfolio setup node at one configured level. An
 * execution or transaction looks up its portfolio ID in the system portfolio setup tree, while
 * other entities use the portfolio info of their nearest enclosing portfolio. getValueForPf then
 * picks the name at this field's level: the node's own name at the same level, an ancestor's name
 * when the node is deeper, and an empty value otherwise.
 */
package com.zalrizo.eltrader.oms.field;

import com.zalrizo.eltrader.message.value.ELTValue;
import com.zalrizo.eltrader.oms.ITransactionNode;
import com.zalrizo.eltrader.oms.Node;
import com.zalrizo.eltrader.oms.OMSExecution;
import com.zalrizo.eltrader.oms.OMSPortfolio;
import com.zalrizo.eltrader.oms.OMSPortfolioInfo;
import com.zalrizo.eltrader.oms.OMSTrade;
import com.zalrizo.eltrader.oms.OMSystem;
import com.zalrizo.eltrader.oms.TradeEntity;
import com.zalrizo.eltrader.oms.Tree;
import com.zalrizo.util.value.Value;

public class PortfolioInfo extends GroupingField {
    
    /**
     * Level in the portfolio setup tree whose node names this field reports, kept without the 300
     * offset.
     */
    private
    	int portfolioLevelId_;
    	
    public int getCategoryLevelId() {
    	return portfolioLevelId_;
    }
    
    /**
	 Constructor for the PortfolioInfo object
     */
    public PortfolioInfo(int level) {
        // Levels below 300 get 300 added for the field tag. For example, level 2 gives tag 302 and
        // level id 2, while 305 gives tag 305 and level id 5.
        super(level < 300 ? 300 + level : level);
        portfolioLevelId_ = level < 300 ? level : level - 300;
    }
    
    /**
     * Same level resolution as getValueForPf, but on any setup node type and without checking for
     * OMSPortfolioInfo.
     */
    public ELTValue getValueForExecutionOld(TradeEntity exec) {
        
        int pfId =  ((OMSExecution)exec).portfolioId();
        Node execPfSetupNode = ((Tree) OMSystem.portfolioSetup()).getNode(pfId);
        int execPfLevelId = execPfSetupNode.levelId();
        
        ELTValue value = value_;
        Node thisFieldPfSetupNode = null;
        
        if (portfolioLevelId_ == execPfLevelId) {
        	((Value)value).setValue(execPfSetupNode.name());
        } else if (portfolioLevelId_ < execPfLevelId) {
        	thisFieldPfSetupNode = execPfSetupNode.getAncestorOfLevelId(portfolioLevelId_);
        	if (thisFieldPfSetupNode != null) {
        		((Value)value).setValue(thisFieldPfSetupNode.name());
        	} else {
        		value.clear();
        	}
        } else {
        	value.clear();
        }
        return value;
    }

    public ELTValue getValueForExecution(TradeEntity exec) {
        
        int pfId =  ((OMSExecution)exec).portfolioId();
        Node execPfSetupNode = ((Tree) OMSystem.portfolioSetup()).getNode(pfId);
        if (execPfSetupNode instanceof OMSPortfolioInfo) {
        	return getValueForPf((OMSPortfolioInfo)execPfSetupNode);
        } else {
        	// A fresh typed but unset value is returned here, not the shared value_.
        	return new ELTValue(type_);
        }
    }
    
    public ELTValue getValueForTransaction(ITransactionNode trans) {
        
        int pfId =  trans.getPortfolioId();
        Node execPfSetupNode = ((Tree) OMSystem.portfolioSetup()).getNode(pfId);
        if (!(execPfSetupNode instanceof OMSPortfolioInfo)) {
        	value_.clear();
        	return value_;
        }
        return getValueForPf((OMSPortfolioInfo)execPfSetupNode);
    }
    
    
    
    public ELTValue getConstantValue(TradeEntity te) {
		if (te instanceof OMSExecution) {
			return getValueForExecution(te);
		} else if (te instanceof OMSTrade) {
			return getValueForTrade(te);
		} else {
			// find the nearest enclosing portfolio, starting at te itself
			Node n = null;
			for (n = te; n != null; n = n.parent())	{
				if(n instanceof OMSPortfolio)
					break;
			}
			if (n == null) {
				value_.clear();
				return value_;
			} else {
				// When the portfolio node's level ID equals this field's tag, the entity's own
				// name is used as the group value.
				if (this.tag() == n.levelId()) {
					((Value) value_).setValue(te.name());
					return value_;
				}
				OMSPortfolioInfo tePfSetupNode = ((OMSPortfolio) n).portfolioInfo();
				return getValueForPf(tePfSetupNode);
			}
		}
    }
    
    /**
     * Returns the shared value_, so each call overwrites what an earlier call returned.
     */
    private ELTValue getValueForPf(OMSPortfolioInfo pfSetupNode) {
         
        ELTValue value = value_;
        int pfLevelId = pfSetupNode.levelId();
        Node thisFieldPfSetupNode = null;
        
        if (portfolioLevelId_ == pfLevelId) {
        	((Value)value).setValue(pfSetupNode.name());
        } else if (portfolioLevelId_ < pfLevelId) {
        	thisFieldPfSetupNode = pfSetupNode.getAncestorOfLevelId(portfolioLevelId_);
        	if (thisFieldPfSetupNode != null) {
        		((Value)value).setValue(thisFieldPfSetupNode.name());
        	} else {
        		value.clear();
        	}
        } else {
        	value.clear();
        }
        
        return value;
     }

}
