package com.zalrizo.report.tree.fields;

import com.zalrizo.report.RPTEvent;
import com.zalrizo.report.tree.RPTNode;
import com.zalrizo.report.tree.RPTTreeElement;

/**
 * Helper field for the "All or none" summation policy.
 * Its value packs the sum of the non-NaN children values together
 * with the count of NaN children, which is kept in the lowest bits
 * of the double. This field updates parent logic only; string values
 * are not supported.
 */
public abstract class RPTAllOrNoneSummationHelperFieldBase extends RPTParentUpdatingFieldBase {
	/**
	 * Constructor.
	 * 
	 * @param fieldMetaData the meta data of the field activator.
	 */
	public RPTAllOrNoneSummationHelperFieldBase(IRPTTreeFieldMetaData fieldMetaData) {
		super(fieldMetaData);
	}

	/**
	 * Retrieves human readable description of the field type.
	 * 
	 * @return the field type description.
	 */
	public static String getTypeDescription() {
		return "All or none summation field base helper";
	}

	/**
	 * Updates parent logic. Returns modified node value using the
	 * previous value of the node to modify it.
	 * 
	 * @param event the event to modify the value for.
	 * @param treeElement tree element to work with.
	 * @param node the node for which the result should be evaluated.
	 * @param childNode the node that caused the change to be re-evaluated.
	 * @param changeReason the reason of the change.
	 * 
	 * @return the updated value of the parent node.
	 */
	public double getNumericValue(RPTEvent event, RPTTreeElement treeElement, RPTNode node, RPTNode childNode, int changeReason) {
		// An unset (NaN) parent value is read as packed zero: sum 0 and no NaN children.
		double previousValue = node.getNumericFieldValue(getTag());
		
		if (Double.isNaN(previousValue)) {
			previousValue = 0;
		}
		
		//get current sum and current NaN children count
		double number = getNumberPart(previousValue);
		long counter = getCounterPart(previousValue);

		double actualChildValue = getActualNumericChildValue(getTag(), childNode, changeReason);
		
		// A child whose own counter is nonzero counts as NaN, so NaN propagates all the way up.
		double childNodeEmptyChildCount = getCounterPart(actualChildValue);
		actualChildValue = getNumberPart(actualChildValue);
	
		//a child that has NaN children itself is treated as NaN
		if (childNodeEmptyChildCount > 0) {
			actualChildValue = Double.NaN;
		}
		
		double previousChildValue = getPreviousNumericChildValue(getTag(), childNode, changeReason);
		
		childNodeEmptyChildCount = getCounterPart(previousChildValue);
		previousChildValue = getNumberPart(previousChildValue);
		
		//a child that had NaN children itself is treated as NaN
		if (childNodeEmptyChildCount > 0) {
			previousChildValue = Double.NaN;
		}
		
		//couple of corner cases here - if our previous value was Nan and actual value is not Nan,
		//income is + actual value, counter --, if previous value was not Nan and actual value is Nan,
		//income is - previous value, counter++
		if (Double.isNaN(previousChildValue) && !Double.isNaN(actualChildValue)) { 
			// For example, a parent at (10, 1) with a child going from NaN to 4 becomes (14, 0).
			counter--;
			number += actualChildValue;
		} else if (!Double.isNaN(previousChildValue) && Double.isNaN(actualChildValue)) { 
			// For example, a parent at (14, 0) with a child going from 4 to NaN becomes (10, 1).
			counter++;
			number -= previousChildValue;
		} else if (!Double.isNaN(previousChildValue) && !Double.isNaN(actualChildValue)) {
			//default case, replace the previous child value in the sum
			number = number - previousChildValue +
	                 actualChildValue;
		}
		
		//return the composed value
		return composeDouble(number, counter);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected double getNodeNumericValue(RPTNode node, RPTTreeElement treeElement, RPTEvent event) {
		// This is a full recompute from the packed values stored in the children. For example,
		// children (5, 0), (3, 0) and (7, 2) give (8, 1).
		int count = node.getChildCount();
		double result = 0;		
		long emptyChildCount = 0;
		
		for (int i = 0; i < count; i++) {
			RPTNode childNode = (RPTNode)node.getChildAt(i);
			
			double childValue = childNode.getNumericFieldValue(getTag());
			
			double childNodeEmptyChildCount = getCounterPart(childValue);
			childValue = getNumberPart(childValue);
				
			//a child that has NaN children itself is treated as NaN
			if (childNodeEmptyChildCount > 0) {
				childValue = Double.NaN;
			}
			
			if(!Double.isNaN(childValue)) {
				childValue = getNumberPart(childValue);
				result += childValue;
			} else {
				emptyChildCount++;
			}
		}
			
		result = composeDouble(result, emptyChildCount);
		
		return result;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected String getNodeStringValue(RPTNode node, RPTTreeElement treeElement, RPTEvent event) {
		throw new IllegalStateException("Summation is not implemented for strings");
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	protected String getLeafStringValue(RPTNode node, RPTTreeElement treeElement, RPTEvent event) {
		throw new IllegalStateException("Summation is not implemented for strings");
	}

	/**
	 * {@inheritDoc}
	 */
	public String getStringValue(RPTEvent event, RPTTreeElement treeElement, RPTNode node, RPTNode childNode, int changeReason) {
		throw new IllegalStateException("Summation is not implemented for strings");
	}
	
	/**
	 * Gets the number part of a packed double, i.e. the double with
	 * its 15 lowest bits cleared.
	 * 
	 * @param doubleCounter the counter double number.
	 * 
	 * @return the number part of the counter
	 */
	public static double getNumberPart(double doubleCounter) {
		// Raw bits are used so that NaN payloads are not collapsed to the canonical NaN.
		long longCounter = Double.doubleToRawLongBits(doubleCounter);
		
		// This clears the counter bits, leaving the sum 37 explicit mantissa bits. Whole numbers
		// are therefore exact only up to 2^38 (about 2.75E11).
		longCounter &= NUMBER_MASK;
		
		return Double.longBitsToDouble(longCounter);
	}
	
	/**
	 * Gets the counter part of a packed double, which is kept in
	 * its 15 lowest bits.
	 * 
	 * @param doubleCounter double containing the counter
	 * 
	 * @return the counter part of the double number.
	 */
	public static long getCounterPart(double doubleCounter) {
		long longCounter = Double.doubleToRawLongBits(doubleCounter);
		
		return longCounter & COUNTER_MASK;		
	}
	
	/**
	 * Composes a double using numberPart and counterPart. As LSBs contain
	 * the counter, we will use 15 LSBs to count the number of empty elements.
	 * 
	 * @param numberPart the number part of the target double.
	 * @param counterPart the counter part of the target double.
	 *  
	 * @return the composed double using numberPart and counterPart.
	 */
	public static double composeDouble(double numberPart, long counterPart) {
		//make sure we have 0s in the unused bits
		long longResult = Double.doubleToRawLongBits(numberPart);
		longResult &= NUMBER_MASK;
		// A counter outside 0..32767 keeps only its low 15 bits. For example, 32768 becomes 0 and
		// -1 becomes 32767.
		counterPart &= COUNTER_MASK;
		longResult |= counterPart;
		return Double.longBitsToDouble(longResult);
	}
	
	/**
	 * Prints the first whole number from the start value that is changed
	 * by clearing the counter bits.
	 */
	public static void main(String args[]) {
		// This start value lies just below 2^38. The loop stops at 2^38+1, the first whole number
		// whose lowest mantissa bit falls in the counter bits.
		double doubleNumber = 2.73E11;
				
		while(true)
		{
		
		long longNumber = Double.doubleToRawLongBits(doubleNumber);
		
		longNumber &= NUMBER_MASK;
		
		double doubleNumberNew = Double.longBitsToDouble(longNumber);
								
		if(doubleNumber != doubleNumberNew)
		{
			System.out.println("NUMBER IS:" + doubleNumber);
			break;
		}
		
		doubleNumber ++;
		}		
	}


	/**
	 * The counter occupies bits 0 to 14. NUMBER_MASK is its complement, so the two parts never
	 * overlap.
	 */
	private static long COUNTER_MASK = 0x7FFF;
	
	private static long NUMBER_MASK = 0xFFFFFFFFFFFF8000L;
}
