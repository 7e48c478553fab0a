/*
 * Validates indexed FIX field groups against their metadata and records the outcome on the message
 * itself. The private validateFieldGroup checks required fields first. In ON mode it then checks
 * conditional fields and field values. It finally recurses into every populated subgroup through
 * the public overload. Errors accumulate in the StringBuffer held by errorHolder. On failure the
 * entry points copy that text into tag 16584, and on success they remove the tag.
 * isFirstFieldSetInSubgroups is a separate recursive check that each subgroup starts with its
 * first tag.
 */
package com.zalrizo.eltrader.message.fieldgroup.indexed;

import com.zalrizo.eltrader.engine.ELTValidationMode;
import com.zalrizo.eltrader.message.ELTField;
import com.zalrizo.eltrader.message.ELTFieldVersionSpecificMetaData;
import com.zalrizo.eltrader.message.fieldgroup.ELTFieldGroupValidator;
import com.zalrizo.util.ObjectHolder;
import com.zalrizo.util.expr.ExprException;
import com.zalrizo.util.expr.bool.BoolExpr;

public final class ELTIndexedFixValidator extends ELTFieldGroupValidator {
	
	/**
	 * errorHolder must hold a StringBuffer whenever validation fails, because its text is cast and
	 * copied into tag 16584. A 16584 left by an earlier failed run is removed when this run
	 * passes.
	 */
	public static boolean validateMessage(ELTIndexedFieldGroup message, ObjectHolder errorHolder, ELTValidationMode mode) {
		boolean retVal = validateFieldGroup(message, errorHolder, mode);
		if (!retVal) {
			message.createFieldByTag(16584).setValue(((StringBuffer)errorHolder.getObject()).toString());
		} else {
			message.removeFieldByTag(16584);
		}
		return retVal;
	}

	public static boolean validateMessageBodyOnly(ELTIndexedFieldGroup message, ObjectHolder errorHolder, ELTValidationMode mode) {
		// The cast assumes the group's metadata is ELTIndexedMessageMetaData. Only this top level
		// is checked against the body-only lists.
		ELTIndexedMessageMetaData messageMetadata = (ELTIndexedMessageMetaData)message.metadata_;
		boolean retVal = validateFieldGroup(message, messageMetadata.bodyRequiredGroupFieldIndexes_, messageMetadata.bodyConditionalGroupFieldIndexes_, errorHolder, mode);
		if (!retVal) {
			message.createFieldByTag(16584).setValue(((StringBuffer)errorHolder.getObject()).toString());
		} else {
			message.removeFieldByTag(16584);
		}
		return retVal;
	}

	/**
	 * Walks the group tree depth-first and stops at the first subgroup whose first tag is missing
	 * or unset. At message level it always appends a "Message '<type>':" heading, taken from tag
	 * 35, before descending. Later subgroup errors therefore follow that heading.
	 */
	public final static boolean isFirstFieldSetInSubgroups(ELTIndexedFieldGroup message,
			                                               ObjectHolder errorHolder) {
		boolean retVal = true;
		ELTIndexedFieldGroupMetaData metadata = message.metadata_;
		ELTIndexedFieldGroup[] subGroups = null;
		if (!metadata.isItMsgMetaData()) {
			int firstGroupTag = metadata.getFirstFieldTagInTheGroup();
			ELTField field = message.getFieldByTag(firstGroupTag);
			retVal = field != null && field.isSet();
			if (!retVal) {
				addError(errorHolder, "Subgroup '"+metadata.getGroupTag()+"' has always to be started with tag '"+firstGroupTag+"'");
			}
		} else {
			String msgType = message.getFieldByTag(35).stringValue();
			addError(errorHolder, "Message '"+msgType+"':");
		}
		if (retVal && metadata.doesHaveSubgroup()) {
			int icount = metadata.getIndexSize();
			// Index 0 is never examined. The loop ends as soon as one subgroup fails.
			for (int i=1; i<icount && retVal; i++) {
				//check all field that are in the indexes list and that are subgroups themselfes
				if (metadata.isItSubgroupIndex(i)) {
	    			subGroups = message.getSubgroupListByIndexImpl(i);
	    			if (null != subGroups) {
	    				int j=0;
	    				int jcount=subGroups.length;
	    				while (j<jcount && retVal) {
							retVal = isFirstFieldSetInSubgroups(subGroups[j], errorHolder);
							j++;
	    				}
	    			}
				}
			}
		}
		return retVal;
	}
//for the recursive case it's enough to validate the subgroup itself
//because if it has some errors inside they will appear
	public static boolean validateFieldGroup(ELTIndexedFieldGroup fieldGroup, ObjectHolder errorHolder, ELTValidationMode mode) {
		// Each group uses its own full required and conditional lists. Subgroups reached by
		// recursion are therefore never limited to the body lists.
		return validateFieldGroup(fieldGroup, fieldGroup.metadata_.getRequiredGroupFieldIndexes(), fieldGroup.metadata_.getConditionalGroupFieldIndexes(), errorHolder, mode);
	}
	
	// A group carrying a set do-not-validate flag (tag 16590) is not validated.
	private static boolean skipValidation(ELTIndexedFieldGroup fieldGroup) {
		ELTField doNotValidateFlag = fieldGroup.getFieldByTag(16590);
		if (doNotValidateFlag != null && doNotValidateFlag.booleanValue()) {
			return true;
		}
		return false;
	}
	
	/**
	 * Returns true at once for a flagged group or for mode OFF, without touching errorHolder. Any
	 * other mode checks required fields and subgroups, and only ON adds the conditional and value
	 * checks. A failure clears retVal but checking continues, so every error in the group is
	 * reported.
	 */
	private static boolean validateFieldGroup(ELTIndexedFieldGroup fieldGroup, int[] requiredFieldIndexes, int[] conditionalFieldIndexes, ObjectHolder errorHolder, ELTValidationMode mode) {
		boolean retVal = true;
		if (skipValidation(fieldGroup)) {
			return true;
		}
		ELTIndexedFieldGroupMetaData fgMetadata = fieldGroup.metadata_;
		ELTIndexedProtocolVersion protocolVersion = fgMetadata.protocolVersion_;
		int indexes[] = null;
		if (mode != ELTValidationMode.OFF) {
			//check if all required field are set
			indexes = requiredFieldIndexes;
			int requiredCount = indexes.length;
			for (int i = 0; i < requiredCount; i++) {
				ELTField field = fieldGroup.getFieldByGroupFieldIndex(indexes[i]);
				if (null == field || !field.isSet()) {
					int tag = fgMetadata.getFieldTagByGroupFieldIndex(indexes[i]);
					addRequiredMustHaveAValueError(errorHolder, tag);
					retVal = false;
				}
			}
			if (mode == ELTValidationMode.ON) {
				//second check if conditional field must to have values
				indexes = conditionalFieldIndexes;
				BoolExpr condition = null;
				int conditionalCount = indexes.length;
				for (int i = 0; i < conditionalCount; i++) {
					ELTField field = fieldGroup.getFieldByGroupFieldIndex(indexes[i]);
					// Every conditional index is expected to have a condition. An error is raised
					// only when the condition, evaluated against this group, holds and the field
					// is absent or unset.
					condition = fgMetadata.getConditionByGroupFieldIndex(indexes[i]);
					try {
						if (condition.evaluate(fieldGroup) && !(null != field && field.isSet())) {
							int tag = fgMetadata.getFieldTagByGroupFieldIndex(indexes[i]);
							addConditionalMustHaveAValueError(errorHolder, condition.toSQLString(), tag);
							retVal = false;
						}
					} catch (ExprException ex) {
						//a condition that fails to evaluate is reported like an unmet one
						int tag = fgMetadata.getFieldTagByGroupFieldIndex(indexes[i]);
						addConditionalMustHaveAValueError(errorHolder, condition.toSQLString(), tag);
						retVal = false;	
					}
				}
				//third - check if all set field are valid
				indexes = fgMetadata.reverseGroupFieldIndexesList_;
				//the last field with index field count 
				final int lastFieldIndex = fgMetadata.indexSize_;
				ELTField field;
				for (int i=1;i < lastFieldIndex; i++) {
					field = fieldGroup.getFieldByGroupFieldIndex(i);
					//validate field content if it is allowed to set
					if (null != field && //field is set here
						field.tag() != 8 &&	//except tag 8
						field.isSet()) { 					//and really set, not an empty box
						ELTFieldVersionSpecificMetaData fieldMetadata = protocolVersion.getFieldMetadataByIndex(indexes[i]);
						//check if we have metadata for it
						if (null != fieldMetadata &&
						    !field.isValid(fieldMetadata.getValidationInfo(), fieldMetadata.getValidationStyle())) {
							addInvalidValueError(errorHolder, field, fieldMetadata);
							retVal = false;
						}
					}
				}
			}
			indexes = fgMetadata.reverseGroupFieldIndexesList_;
			//the last field with index field count 
			final int lastFieldIndex = fgMetadata.indexSize_;
			ELTField field;
			//validate subgroups
			for (int i=1;i < lastFieldIndex; i++) {
				field = fieldGroup.getFieldByGroupFieldIndex(i);
				// A subgroup is entered only when its counter field is present, positive and
				// marked as existing. Every counted instance is validated, and one failing
				// instance does not stop the others.
				if (null != field && //field is set
					fgMetadata.isItSubgroupIndex(i) && //it is subgroup, but not the message
					field.intValue() > 0 && //subgroup counter is > 0
					fieldGroup.doesFieldExistByGroupFieldIndex(i)) { //and subgroup value is set here
					//validate all subgroups
					int subgroupsCount = fieldGroup.getSubgroupCountByTag(field.tag());
					for (int j=0; j<subgroupsCount; j++) {
						if (!validateFieldGroup(fieldGroup.getSubgroupByTag(field.tag(),j), errorHolder, mode)) {
							retVal = false;
						}
					}
				}
			}
		}
		return retVal;
	}

    /**
     * No instances: the class offers only static methods.
     */
    private ELTIndexedFixValidator()
    {}
}
