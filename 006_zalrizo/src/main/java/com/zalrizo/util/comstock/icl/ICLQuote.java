/*
 * Holds the fields of one symbol's quote in a map keyed by tag. A field that was never set is
 * built with a default value on first lookup and stored, so later lookups return that same object.
 * setField replaces whatever is stored under the field's tag.
 */
package com.zalrizo.util.comstock.icl;

import com.zalrizo.util.comstock.IField;
import com.zalrizo.util.comstock.IFieldProvider;
import com.zalrizo.util.comstock.Symbol;
import com.zalrizo.util.map.IntToObjectHashMap;

public class ICLQuote implements IFieldProvider {
    public static final int SYMBOL = 0;
    
    protected Symbol symbol_;
    protected IntToObjectHashMap fieldMap_ = new IntToObjectHashMap();
    
    public ICLQuote(Symbol symbol) {
        symbol_ = symbol;        
    }
    
    public void setField(IField field) {
        fieldMap_.put(field.getTag(), field);
    }
        
    public IField getField(int tag) {
        IField field = (IField) fieldMap_.get(tag);
        if (field == null) {
            field = createField(tag);
        	setField(field);
		}
        return field;
    }    
    
    /**
     * Returns only fields that were set or already looked up, not every tag that createField
     * knows.
     */
    public IField[] getFields() {
        return (IField[]) fieldMap_.values().toArray(new IField[fieldMap_.size()]);
    }

    /**
     * Defaults: prices are 0.0, time and trend are 0, flags are false, CUR is null and SYMBOL
     * takes the symbol's text. A tag with no case yields null.
     */
    protected IField createField(int tag){
    	IField field = null;
    	switch(tag){
    	case SYMBOL:
    		field = new ICLField(SYMBOL, symbol_.getSymbol());
    		break;
    	case ICL.BID:
    		field = new ICLField(ICL.BID, 0.0);
    		break;
    	case ICL.ASK:
    		field = new ICLField(ICL.ASK, 0.0);
    		break;
    	case ICL.CUR:
    		field = new ICLField(ICL.CUR, null);
    		break;
    	case ICL.TRADE_TIME:
    		field = new ICLField(ICL.TRADE_TIME, 0);
    		break;
    	case ICL.TICTREND_IND:
    		field = new ICLField(ICL.TICTREND_IND, 0);
    		break;
    	case ICL.TRADE_PRICE:
    		field = new ICLField(ICL.TRADE_PRICE, 0.0);
    		break;
    	case ICL.VOLUME_MULTIPLIER:
    		// The symbol's exchange must be an ICLExchange, or this cast throws
    		// ClassCastException.
    		field = new ICLField(ICL.VOLUME_MULTIPLIER, ((ICLExchange)symbol_.getExchange()).getVolumeMultiplier());
    		break;
    	case ICL.IS_CYCLE:
    		field = new ICLField(ICL.IS_CYCLE, false);
    		break;
    	case ICL.IS_QUERY_RESPONSE:
    		field = new ICLField(ICL.IS_QUERY_RESPONSE, false);
    		break;
    	case ICL.IS_QUESTIONABLE_TRADE:
    		field = new ICLField(ICL.IS_QUESTIONABLE_TRADE, false);
    		break;
    	}
    	return field;
    }

    public String toString() {
        return "IClQuote [" + symbol_ + "]";
    }
}
