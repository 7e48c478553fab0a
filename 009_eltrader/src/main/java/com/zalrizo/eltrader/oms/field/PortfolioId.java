/*
 * Stores the integer portfolio ID. Executions take it from their order, trades from the order of
 * their first child, and other entities from the nearest portfolio node at or above them.
 */
package com.zalrizo.eltrader.oms.field;

import com.zalrizo.eltrader.message.ELTAppMessage;
import com.zalrizo.eltrader.oms.Node;
import com.zalrizo.eltrader.oms.OMS;
import com.zalrizo.eltrader.oms.OMSExecution;
import com.zalrizo.eltrader.oms.OMSPortfolio;
import com.zalrizo.eltrader.oms.OMSTrade;
import com.zalrizo.eltrader.oms.TradeEntity;
import com.zalrizo.util.value.Value;

public class PortfolioId extends CalculatedField {
    /**
	 * Constructor for the PortfolioId object
	 */
    public PortfolioId() {
        tag_ = OMS.BF_PORTFOLIO_ID;
        type_ = Value.typeInteger;
    }
    
    public void visitExecution(TradeEntity exec) {
		OMSExecution omsExec = (OMSExecution)exec;
		ELTAppMessage order = omsExec.order();

		int portId = order.portfolioId();
        putIntValue(exec, tag_, portId);
    }
    
    public void visitTrade(TradeEntity trade) {
		OMSTrade omsTrade = (OMSTrade)trade;
    	// The trade's first child is cast to an execution, and its order supplies the ID.
    	OMSExecution exec = (OMSExecution)omsTrade.firstChild();
        putIntValue(trade, tag_,
		exec.order().portfolioId());
    }
    
    public void visitBusinessFieldTradeEntity(TradeEntity te) {
        int portfolioId = findPortfolioId(te);
        // Only positive IDs are stored; the -1 returned when no portfolio is found below the root
        // leaves the field unset.
        if (portfolioId > 0) {
            putIntValue(te, tag_, portfolioId);
        }
    }
    private int findPortfolioId(final TradeEntity te) {
		if(te instanceof OMSPortfolio){
			return ((OMSPortfolio)te).portfolioInfoId();
		}
        Node n = te.parent();
        // Parents are walked up to the root, and the root itself is never checked.
        while (!n.isRoot()) {
        	if(n instanceof OMSPortfolio){
        		return ((OMSPortfolio)n).portfolioInfoId();
        	}
            n = n.parent();
        }
        return -1;
    }
}
