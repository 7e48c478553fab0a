package com.zalrizo.report.tree.fields;

import com.zalrizo.report.RPTEvent;
import com.zalrizo.report.tree.RPTNode;
import com.zalrizo.report.tree.RPTTreeElement;
import com.zalrizo.report.tree.RPTTreeElementSpec;
import com.zalrizo.util.IFieldsMetaData;

/**
 * Field that implements "All or none" summation policy, i.e.
 * it returns the sum kept by the helper field it depends on, or NaN
 * if at least one of the summed children had a NaN value.
 */
public class RPTAllOrNoneSummationField extends RPTTreeFieldBase {
	/**
	 * Constructor.
	 * 
	 * @param fieldMetaData the meta data of the field activator.
	 */
	public RPTAllOrNoneSummationField(IRPTTreeFieldMetaData fieldMetaData) {
		super(fieldMetaData);
		// The type is checked here so that the later casts to the dependent meta data cannot fail.
		if (!(fieldMetaData instanceof RPTTreeDependentFieldMetaData)) {
			throw new IllegalStateException("Field meta data should be of \"" +
					RPTTreeDependentFieldMetaData.class.getName() + 
					"\" type");
		}
	}

	/**
	 * Retrieves human readable description of the field type.
	 * 
	 * @return the field type description.
	 */
	public static String getTypeDescription() {
		return "All or none summation fieldr";
	}

	/**
	 * {@inheritDoc}
	 */
	public Object[] getSameLevelDependencies(RPTTreeElementSpec treeElementSpec, Object levelIdentifier) {
		// This field depends only on the helper field of the same level, whose value already
		// covers the children.
		return new Object[] {
			((RPTTreeDependentFieldMetaData)getFieldMetaData()).getDependsOnField()
		};
	}

	/**
	 * {@inheritDoc}
	 */
	public Object[] getLowerLevelDependencies(RPTTreeElementSpec treeElementSpec, Object levelIdentifier) {
		return NO_FIELD_DEPENDENCIES;
	}

	/**
	 * {@inheritDoc}
	 */
	public String getStringValue(RPTNode node, RPTTreeElement treeElement, RPTEvent event) {
		throw new IllegalStateException("Field " + getIdentifier() + " has a non string type.");
	}

	/**
	 * {@inheritDoc}
	 */
	public double getNumericValue(RPTNode node, RPTTreeElement treeElement, RPTEvent event) {
		
		// The helper value is packed: the sum sits in the high bits and the count of NaN children
		// in the 15 lowest bits.
		double helperFieldValue = node.getNumericFieldValue(helperFieldTag_);
		
		long numberOfNaNChildren = RPTAllOrNoneSummationHelperFieldBase.getCounterPart(helperFieldValue);
		
		// NaN stands unless no child was NaN. For example, packed sum 12 with count 0 gives 12,
		// and with count 1 gives NaN.
		double result = Double.NaN;
		
		//the "All or None" policy is satisfied, i.e. there are no NaN values
		if (numberOfNaNChildren == 0) {
			result = RPTAllOrNoneSummationHelperFieldBase.getNumberPart(helperFieldValue);
		}
		
		return result;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void initializeDependentFieldTags(IFieldsMetaData fieldsMetaData) {
		helperFieldTag_ = fieldsMetaData.getFieldTagById(((RPTTreeDependentFieldMetaData)getFieldMetaData()).getDependsOnField());
	}

	/**
	 * The tag stays -2 until initializeDependentFieldTags runs, which must happen before the first
	 * getNumericValue.
	 */
	private int helperFieldTag_ = -2;
}
