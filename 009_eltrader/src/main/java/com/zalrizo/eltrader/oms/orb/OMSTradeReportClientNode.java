/*
 * A node in the trade-report client tree that holds an ordered list of field tags with their
 * values. The first numOfRemoteTags_ tags are remote fields and the rest are local fields, which
 * this node computes itself. Each value is made by OMSBusinessFieldFactory, kept at the same index
 * in values_ as its tag in fieldTags_, and handed to putValue under that tag so getValue(tag) can
 * find it. The calculate methods pick a BusinessField visitor by level id, and local calculation
 * first registers the node once with the tree's symbol and market-symbol indexes.
 */
package com.zalrizo.eltrader.oms.orb;

import com.zalrizo.eltrader.message.value.ELTValue;
import com.zalrizo.eltrader.oms.OMS;
import com.zalrizo.eltrader.oms.TradeEntity;
import com.zalrizo.eltrader.oms.field.BusinessField;
import com.zalrizo.eltrader.oms.field.OMSBusinessFieldFactory;
import com.zalrizo.eltrader.oms.field.OMSBusinessFieldsMetaData;
import com.zalrizo.recorddata.IRDRecord;
import com.zalrizo.util.AbstractFieldMetaData;
import com.zalrizo.util.value.Value;

public class OMSTradeReportClientNode extends TradeEntity {

/**
 * Empty arrays make hasFields() and hasLocalFields() false, so getValue returns null for every tag
 * and no local calculation runs.
 */
OMSTradeReportClientNode() {
	fieldTags_ = new int[0];
	localFields_ = new BusinessField[0];
	values_ = new ELTValue[0];
}

/**
 * The superclass gets the total tag count; setFieldTags then splits the tags into remote and
 * local.
 */
OMSTradeReportClientNode(int id, int levelId, String entityId, int[] fieldTags, int numOfRemoteTags) {
	super(levelId, entityId, fieldTags.length);
	setId(id);
	setFieldTags(fieldTags, numOfRemoteTags);
}

/**
 * Throws when the tag is unknown or the node has no fields at all.
 */
public void setFieldValue(int tag, String strValue) {
	ELTValue value = getValue(tag);
	if (null == value)
		throw new IllegalArgumentException("Field " + tag + " is not present");
	else
		((Value)value).setValue(strValue);
}

/**
 * Copies by tag, as strings; any source tag this node lacks is skipped.
 */
public void setFieldValuesFrom(OMSTradeReportClientNode srcNode) {
	int[] srcTags = srcNode.getFieldTags();
	ELTValue value;
	for (int i = srcTags.length - 1; i >= 0; --i) {
		value = getValue(srcTags[i]);
		if (null != value)
			((Value)value).setValue( srcNode.getValue(srcTags[i]).stringValue() );
	}
}

/**
 * The array is stored as given, not copied, and the tags from index numOfRemoteTags onward are the
 * local ones.
 */
void setFieldTags(int[] fieldTags, int numOfRemoteTags) {
	fieldTags_ = fieldTags;
	numOfRemoteTags_ = numOfRemoteTags;

	values_ = OMSBusinessFieldFactory.createFieldValues(fieldTags_);
	for (int i = values_.length - 1; i >= 0; --i) {
		putValue(fieldTags_[i], values_[i]);
	}
	// local fields follow the remote ones
	int startFrom = numOfRemoteTags;
	localFields_ = OMSBusinessFieldFactory.getFieldInstances(fieldTags, startFrom);
}

/**
 * The first numOfRemoteTags_ entries of newFieldTags must be the same remote tags, because remote
 * values are kept by position and are not registered again. Example: with 3 remote tags and 5 old
 * tags, 4 new tags clear old indexes 4 and 3, copy values 0..2 into a 4-slot array, and create one
 * new local value at index 3.
 */
void setLocalFieldTags(int[] newFieldTags) {
	if (newFieldTags.length == numOfRemoteTags_ && fieldTags_.length == numOfRemoteTags_) //there are no new fields
		return;
	//remove old ones
	for (int i = fieldTags_.length - 1; i >= numOfRemoteTags_; --i) {
		removeValue(fieldTags_[i]); //clears the old local value
	}
	// When the length is unchanged, the old array is reused and its local slots are overwritten
	// below.
	if (fieldTags_.length != newFieldTags.length) { //obtain a values array of the new size, keeping the remote values
		ELTValue[] oldValues = values_;
		values_ = new ELTValue[newFieldTags.length];
		System.arraycopy(oldValues, 0, values_, 0, numOfRemoteTags_);
	}
	fieldTags_ = newFieldTags;
	int startFrom = numOfRemoteTags_;
	ELTValue[] localFieldValues = OMSBusinessFieldFactory.createFieldValues(fieldTags_, startFrom);
	System.arraycopy(localFieldValues, 0, values_, numOfRemoteTags_, localFieldValues.length);
	//add the new local values to the node
	for (int i = fieldTags_.length - 1; i >= numOfRemoteTags_; --i) {
		putValue(fieldTags_[i], values_[i]);
	}
	localFields_ = OMSBusinessFieldFactory.getFieldInstances(fieldTags_, startFrom);
	// Indexing is checked again because the new local fields may change what the node depends on.
	checkedIfHasToBeIndexedBySymbol_ = false;
	checkedIfHasToBeIndexedByMarketSymbols_ = false;
}

/**
 * Accepts either just the remote values or all values, set by position. Example: with 3 remote and
 * 5 total tags, an array of 3 sets the remote values, 5 sets all of them, and 4 returns false.
 */
boolean setValues(String[] values) {
	if (numOfRemoteTags_ != values.length && getFieldCount() != values.length) {
		return false;
	}
	for (int i = values.length - 1; i >= 0; --i) {
		((Value)values_[i]).setValue(values[i]);
	}
	return true;
}

protected final void checkIfHasToBeIndexedBySymbol() {
	if (!checkedIfHasToBeIndexedBySymbol_) {
		if (hasToBeIndexedBySymbol()) {
			String symbol = symbol();
			// The flag stays false for an empty symbol, so indexing is tried again on the next
			// call once a symbol arrives.
			if (symbol.length() > 0) {
				((OMSTradeReportClientTree)tree()).indexNodeBySymbol(symbol, this);
				checkedIfHasToBeIndexedBySymbol_ = true;
			}
		} else {
			checkedIfHasToBeIndexedBySymbol_ = true;
		}
	}
}

/**
 * Unlike symbol indexing, this is marked done after one attempt whatever the result.
 */
protected final void checkIfHasToBeIndexedByMarketSymbols() {
	if (!checkedIfHasToBeIndexedByMarketSymbols_) {
		if (hasToBeIndexedBySymbol()) {
			((OMSTradeReportClientTree)tree()).indexNodeByMarketSymbols(this);
			checkedIfHasToBeIndexedByMarketSymbols_ = true;
		} else {
			checkedIfHasToBeIndexedByMarketSymbols_ = true;
		}
	}
}

/**
 * With no local fields this returns before any indexing happens.
 */
public void calculateLocalFields() {
	if (0 == localFields_.length)
		return;
	checkIfHasToBeIndexedBySymbol();
	checkIfHasToBeIndexedByMarketSymbols();
	calculateFields(localFields_);
}

/**
 * A market update only ensures market-symbol indexing, not symbol indexing.
 */
public void calculateLocalFieldsOnMarketUpdate(IRDRecord record) {
	if (0 == localFields_.length)
		return;
	checkIfHasToBeIndexedByMarketSymbols();
	calculateFieldsOnMarketUpdate(localFields_, record);
}

public void calculateLocalFields(OMSTradeReportClientNode changedChild, int reasonForChange) {
	if (0 == localFields_.length)
		return;
	checkIfHasToBeIndexedBySymbol();
	checkIfHasToBeIndexedByMarketSymbols();
	calculateFields(localFields_, changedChild, reasonForChange);
}

public void calculateLocalFieldsOnMarketUpdate(OMSTradeReportClientNode changedChild, int reasonForChange, IRDRecord record) {
	if (0 == localFields_.length)
		return;
	checkIfHasToBeIndexedByMarketSymbols();
	calculateFieldsOnMarketUpdate(localFields_, changedChild, reasonForChange, record);
}

public void calculateRemoteFields() {
	// Only the leading remote range of the tags is calculated; a null result means there is
	// nothing to calculate.
	BusinessField[] fields = OMSBusinessFieldFactory.getFieldInstances(fieldTags_, 0, numOfRemoteTags_);
	if (null == fields)
		return;
	calculateFields(fields);
}

public void calculateField(int fieldTag) {
	calculateFields(new int[]{fieldTag});
}

public void calculateFields(int[] fieldTags) {
	BusinessField[] fields = OMSBusinessFieldFactory.getFieldInstances(fieldTags);
	if (null == fields)
		return;
	calculateFields(fields);
}

public void calculateFieldsOnMarketUpdate(int[] fieldTags, IRDRecord record) {
	BusinessField[] fields = OMSBusinessFieldFactory.getFieldInstances(fieldTags);
	if (null == fields)
		return;
	calculateFieldsOnMarketUpdate(fields, record);
}

/**
 * Trade and execution levels get their own visit method; every other level gets the generic one.
 * Fields are visited from last to first.
 */
final void calculateFields(BusinessField[] fields) {
	int fieldCount = fields.length;
	switch (levelId()) {
		case OMS.KIND_TRADE:
			for (int i = fieldCount - 1; i >= 0; --i) {
				fields[i].visitTrade(this);
			}
			break;
		case OMS.KIND_EXECUTION:
			for (int i = fieldCount - 1; i >= 0; --i) {
				fields[i].visitExecution(this);
			}
			break;
		default:
			for (int i = fieldCount - 1; i >= 0; --i) {
				fields[i].visitBusinessFieldTradeEntity(this);
			}
			break;
	}
}

final void calculateFieldsOnMarketUpdate(BusinessField[] fields, IRDRecord record) {
	int fieldCount = fields.length;
	for (int i = fieldCount - 1; i >= 0; --i) {
		fields[i].visitBusinessFieldTradeEntityOnMarketUpdate(this, record);
	}
}

/**
 * Only the generic level also gets the changed-child visit, after the plain visit; trade and
 * execution levels ignore changedChild and reasonForChange.
 */
final void calculateFields(BusinessField[] fields, OMSTradeReportClientNode changedChild, int reasonForChange) {
	int fieldCount = fields.length;
	switch (levelId()) {
		case OMS.KIND_TRADE:
			for (int i = fieldCount - 1; i >= 0; --i) {
				fields[i].visitTrade(this);
			}
			break;
		case OMS.KIND_EXECUTION:
			for (int i = fieldCount - 1; i >= 0; --i) {
				fields[i].visitExecution(this);
			}
			break;
		default:
			for (int i = fieldCount - 1; i >= 0; --i) {
				fields[i].visitBusinessFieldTradeEntity(this);
				fields[i].visitBusinessFieldTradeEntity(this, changedChild, reasonForChange);
			}
			break;
	}
}

final void calculateFieldsOnMarketUpdate(BusinessField[] fields, OMSTradeReportClientNode changedChild, int reasonForChange, IRDRecord record) {
	int fieldCount = fields.length;
	for (int i = fieldCount - 1; i >= 0; --i) {
		fields[i].visitBusinessFieldTradeEntityOnMarketUpdate(this, record);
		fields[i].visitBusinessFieldTradeEntityOnMarketUpdate(this, changedChild, reasonForChange, record);
	}
}

public void aggregateField(int fieldTag) {
	aggregateFields(new int[]{fieldTag});
}

public void aggregateFields(int[] fieldTags) {
	BusinessField[] fields = OMSBusinessFieldFactory.getFieldInstances(fieldTags);
	if (null == fields)
		return;
	aggregateFields(fields);
}

/**
 * Aggregation always uses visitTradeCollection, whatever the node's level.
 */
final void aggregateFields(BusinessField[] fields) {
	for (int i = fields.length - 1; i >= 0; --i) {
		fields[i].visitTradeCollection(this);
	}
}

/*
The value is not taken out of the node; it is only cleared.
*/
public final ELTValue removeValue(int tag) {
	// The value object stays registered under its tag, so a later putValue or setValue can reuse
	// it.
	ELTValue value = getValue(tag);
	if (null != value)
		value.clear();
	return value;
}

public final OMSTradeReportClientTree getClientTree() {
	return (OMSTradeReportClientTree)tree();
}

public final int[] getFieldTags() {
	return fieldTags_;
}

public final int getFieldCount() {
	return fieldTags_.length;
}

public final ELTValue getValue(int tag) {
	// A node with no fields returns null without asking the superclass.
	return hasFields() ? super.getValue(tag) : null;
}

public final ELTValue[] getValues() {
	// The internal array is returned, so writes through it change this node.
	return values_;
}

/**
 * Every slot of values_ must be non-null, or this throws.
 */
public final String[] stringValues() {
	String[] stringValues = new String[fieldTags_.length];
	for (int i = stringValues.length - 1; i >= 0; --i) {
		stringValues[i] = values_[i].stringValue();
	}
	return stringValues;
}

public final boolean hasLocalFields() {
	return localFields_.length > 0;
}

public final boolean hasFields() {
	return fieldTags_.length > 0;
}

public final String symbol() {
	// At level id 60 the node name is used as the symbol; otherwise the BF_SYMBOL value is used,
	// or an empty string when that field is absent.
	if (60 == levelId())
		return name();
	ELTValue value = getValue(OMS.BF_SYMBOL);//symbol field
	return null == value ? "" : value.stringValue();
}

public final boolean isMarketDataDependent() {
	return ((OMSTradeReportClientTree)tree()).isLevelMarketDataDependent(level());
}

private final boolean hasToBeIndexedBySymbol() {
	// Indexing is needed only when quote updates are on and this node's level depends on market
	// data.
	return ((OMSTradeReportClientTree)tree()).isQuoteUpdatesEnabled() && isMarketDataDependent();
}

public final boolean isPortfolio() {
	return OMS.isPorfolioKind(levelId());
}

public String toString() {
	return name();
}

/**
 * Builds tab-separated "name = value" pairs and prints "N/A" for undefined values. values_[i] is
 * read by position, so tags must line up with the node's own field order.
 */
private final String toString(int[] tags) {
	StringBuffer s = new StringBuffer();
	for (int i = 0; i < tags.length; i++) {
		s.append('\t');
		s.append(((AbstractFieldMetaData)OMSBusinessFieldsMetaData.getFieldMetaData(tags[i])).getName());
		s.append(" = ");
		ELTValue value = values_[i];
		if (OMS.isValueUndefined(value))
			s.append("N/A");
		else
			s.append(value.stringValue());
	}
	return s.toString();
}

protected int[] fieldTags_;
/**
 * Count of leading entries in fieldTags_ that are remote; the entries after it are local.
 */
protected int numOfRemoteTags_;
protected ELTValue[] values_;
protected BusinessField[] localFields_;
/**
 * Set once indexing is finished or not needed, so the tree is not asked again on every
 * calculation.
 */
protected boolean checkedIfHasToBeIndexedBySymbol_ = false;
protected boolean checkedIfHasToBeIndexedByMarketSymbols_ = false;
}
