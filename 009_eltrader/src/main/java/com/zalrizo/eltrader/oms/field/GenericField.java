/*
 * Base for fields whose type comes from registered business field metadata and whose values are
 * aggregated upward only where enabled. Bit flags in properties_ control aggregation. The
 * portfolio flag applies to any business field entity visited. The trade-instrument and trade-side
 * flags apply only to entities of those kinds.
 */
package com.zalrizo.eltrader.oms.field;

import com.zalrizo.eltrader.oms.OMS;
import com.zalrizo.eltrader.oms.TradeEntity;
import com.zalrizo.util.AbstractFieldMetaData;
import com.zalrizo.util.BaseFieldMetaData;

public class GenericField extends CalculatedField {
    protected final static int PROPERTY_AGGREGATE_IN_TRADEINSTRUMENT = 1;
    protected final static int PROPERTY_AGGREGATE_IN_TRADESIDE = 2;
    protected final static int PROPERTY_AGGREGATE_IN_PORTFOLIO = 8;

    public GenericField(int tag, boolean parameterized) {
        this(tag);
        parameterized_ = parameterized;
    }

    public GenericField(int tag) {
        tag_ = tag;
        AbstractFieldMetaData name = OMSBusinessFieldsMetaData.getFieldMetaData(tag);
        // With no registered metadata, the type stays 0 until setType is called.
        type_ = null == name ? 0 : ((BaseFieldMetaData)name).getType();
    }

    public void setType(int type) {
        // Only fields without metadata may be retyped, so a field's type never contradicts its
        // registered metadata.
        if (null != OMSBusinessFieldsMetaData.getFieldMetaData(tag_)) {
            throw new IllegalArgumentException(
                    "Cannot change type of a field " + tag_ + " with registered metadata");
        }
        type_ = type;
    }

    // Aggregation is disabled by default; enable it before adding the element to the tree.
    public void enableAggregationInPortfolio(boolean enable){
    	enableProperty(PROPERTY_AGGREGATE_IN_PORTFOLIO, enable);
    }
    
    public void enableAggregationInTradeSide(boolean enable){
    	enableProperty(PROPERTY_AGGREGATE_IN_TRADESIDE, enable);
    }
    
    public void enableAggregationInTradeInstrument(boolean enable){
    	enableProperty(PROPERTY_AGGREGATE_IN_TRADEINSTRUMENT, enable);
    }

    
    protected final void enableProperty(int property, boolean enable){
    	// The flags are separate bits (1, 2 and 8), so setting or clearing one leaves the others
    	// as they are.
    	if (enable)
    		properties_ |= property;
    	else
    		properties_ &= ~property;
    }
    
    protected final boolean isPropertySet(int property){
    	// Any shared bit makes this true; e.g. properties_ of 9 tested with property 8 gives 9 & 8
    	// = 8, which is greater than 0.
    	return 0 < (properties_ & property);
    }
    
    public void visitBusinessFieldTradeEntity(TradeEntity te) {
    	// With no matching flag set, nothing is written, and the entity keeps whatever value it
    	// already had for this tag.
    	if (isPropertySet(PROPERTY_AGGREGATE_IN_PORTFOLIO) || 
			   (te.levelId() == OMS.KIND_TRADE_INSTR && isPropertySet(PROPERTY_AGGREGATE_IN_TRADEINSTRUMENT)) ||
			   (te.levelId() == OMS.KIND_TRADE_SIDE && isPropertySet(PROPERTY_AGGREGATE_IN_TRADESIDE)))
            visitTradeCollection(te, tag_);
    }

    //
    // properties_ flags stored in bits.
    //
    protected int properties_;
}
