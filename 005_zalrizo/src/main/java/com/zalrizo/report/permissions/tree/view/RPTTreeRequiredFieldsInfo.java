package com.zalrizo.report.permissions.tree.view;

import com.zalrizo.util.EmptyArrays;
import com.zalrizo.util.UtilityFunctions;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * This class keeps information about required fields for meta data levels.
 */
public class RPTTreeRequiredFieldsInfo implements Serializable, Cloneable {
	/** Required by Serializable. */
	private static final long serialVersionUID = 1L;
	
	/** Indicates that a level restriction is applied to any level from a meta data.  */
	public static final String ANY_LEVEL = "*";
	
	/** An array of level restriction objects with unique meta data identifier and level identifier. */
	LevelRestriction[] restrictions_;
	

	/**
	 * Constructor of the level restriction information.
	 * 
	 * @param restrictions an array of level restriction objects with unique meta data identifier and level identifier.
	 */
	public RPTTreeRequiredFieldsInfo(LevelRestriction[] restrictions) {
		// Null is rejected so every method can loop over restrictions_ without a null check. An
		// empty array is accepted and means no restrictions.
		if (restrictions == null) {
			throw new IllegalArgumentException("An array of level restriction info cannot be null");
		}
		
		// The caller's array is stored as is. merge later replaces the field with a new array and
		// never writes into this one.
		this.restrictions_ = restrictions;
	}
	
	
	/**
	 * Returns identifiers of the restricted levels of the specified meta data.
	 * 
	 * @param metaDataId identifier of the meta data.
	 * @return identifiers of the restricted levels of the specified meta data.
	 */
	public String[] getRestrictedLevelIds(Object metaDataId) {
		ArrayList restrictions = new ArrayList();
		
		// Restrictions are collected in array order, so a level listed twice appears twice. Every
		// restriction needs a non-null meta data id, because equals is called on it.
		for (int i=0; i<restrictions_.length; i++) {
			if (restrictions_[i].getMetaDataId().equals(metaDataId)) {
				restrictions.add(restrictions_[i].getLevelId());
			}
		}
		
		// With no match the result is an empty array, never null.
		String[] result = new String[restrictions.size()];
		restrictions.toArray(result);
		return result;
	}


	/**
	 * Returns required fields for level with specified identifier on meta data with specified identifier.
	 * 
	 * @param metaDataId identifier of the meta data containing needed level.
	 * @param levelId identifier of the level for which we should return required fields list.
	 * 
	 * @return delimited list of required fields to be included in the tree table view according to specified restrictions.
	 */
	public String getRequiredFieldsValue(Object metaDataId, String levelId) {
		LevelRestriction restriction  = findRestriction(metaDataId, levelId);
		// No matching restriction gives an empty string. A matching one built with a null
		// delimited value still gives null.
		return restriction != null ? restriction.getRequiredFieldsValue() : "";
	}
	
	
	/**
	 * Returns required fields for level with specified identifier on meta data with specified identifier.
	 * 
	 * @param metaDataId identifier of the meta data containing needed level.
	 * @param levelId identifier of the level for which we should return required fields list.
	 * 
	 * @return list of required fields to be included in the tree table view according to specified restrictions.
	 */
	public String[] getRequiredFields(Object metaDataId, String levelId) {
		LevelRestriction restriction  = findRestriction(metaDataId, levelId);
		// No matching restriction gives the shared empty array. A matching one with a null
		// delimited value still gives null.
		return restriction != null ? restriction.getRequiredFields() : EmptyArrays.STRING_ARRAY;
	}


	/**
	 * Returns the first restriction whose meta data id and level id both equal the arguments, or
	 * null. The level match is exact, so an ANY_LEVEL entry is found only when "*" itself is
	 * passed.
	 */
	private LevelRestriction findRestriction(Object metaDataId, String levelId) {
		LevelRestriction result = null;
		
		for (int i=0; i<restrictions_.length; i++) {
			if (restrictions_[i].getMetaDataId().equals(metaDataId) && restrictions_[i].getLevelId().equals(levelId)) {
				result = restrictions_[i];
				break;
			}
		}
		
		return result;
	}


	/**
	 * Returns default list of required fields.
	 * 
	 * <p>If there is a restriction for any level on given tree meta data, 
	 * it will be returned as default list, otherwise an empty array is returned.</p>
	 * 
	 * @param metaDataId an identifier of the tree meta data.
	 * @return default list of required fields.
	 */
	public String[] getDefaultRequiredFields(Object metaDataId) {
		// Only the entry whose level id is literally ANY_LEVEL is used. getRequiredFields never
		// falls back to it, so callers must ask for it separately.
		return this.getRequiredFields(metaDataId, ANY_LEVEL);
	}
	
	
	/**
	 * Merges the specified restrictions with this set of required fields for the same meta data.
	 * 
	 * <p>If there are different level restrictions for the same levels of the same meta data, 
	 * required field lists are intersected for the corresponding levels.</p>
	 * 
	 * @param info a set of required fields restrictions.
	 */
	public void merge(RPTTreeRequiredFieldsInfo info) {
		// The list starts as a copy of the current restrictions, and new entries go only to its
		// end. An index found in restrictions_ therefore addresses the same entry in
		// restrictionList.
		ArrayList restrictionList = new ArrayList();
		
		UtilityFunctions.addAll(restrictionList, restrictions_);
		
		LevelRestriction[] anotherRestrictions = info.restrictions_;
		
		for (int i=0; i<anotherRestrictions.length; i++) {
			// Check that this restriction is already included.
			int restrictionIndex = -1;
			
			// Only entries present before this merge are searched, so the index always points into
			// the original prefix of the list.
			for (int j=0; j<restrictions_.length; j++) {
				if (restrictions_[j].getMetaDataId().equals(anotherRestrictions[i].getMetaDataId()) &&
					restrictions_[j].getLevelId().equals(anotherRestrictions[i].getLevelId())) 
				{
					restrictionIndex = j;
					break;
				}
			}
			
			// Fields are intersected only when both lists are non-empty. If either side is empty,
			// the existing entry stays unchanged. For example, old "a, b, c" and new "b, c, d"
			// keep only b and c.
			if (restrictionIndex != -1) {
				// Restriction is already included: 
				// the corresponding lists are intersected if both of them are not empty.
				String[] newRequiredFields = anotherRestrictions[i].getRequiredFields();
				if (newRequiredFields == null || newRequiredFields.length == 0) {
					info.getDefaultRequiredFields(anotherRestrictions[i].getMetaDataId());
				}
				
				String[] oldRequiredFields = restrictions_[restrictionIndex].getRequiredFields();
				
				if (newRequiredFields != null && newRequiredFields.length > 0 &&
						oldRequiredFields != null && oldRequiredFields.length > 0) {
					LevelRestriction newRestriction = new LevelRestriction(anotherRestrictions[i].getMetaDataId(), 
							anotherRestrictions[i].getLevelId(), UtilityFunctions.findIntersectionOfArrays(newRequiredFields, oldRequiredFields));
					restrictionList.set(restrictionIndex, newRestriction);
				}
			}
			else {
				// The restriction from info is added by reference, so both objects share it
				// afterwards.
				restrictionList.add(anotherRestrictions[i]);
			}
		}
		
		restrictions_ = new LevelRestriction[restrictionList.size()];
		restrictionList.toArray(restrictions_);
	}

	
	/*
	 * (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		// Only restrictions with a non-empty field list are counted.
		int counter = 0;
		for (int i=0; i<restrictions_.length; i++) {
			if (restrictions_[i].getRequiredFields() != null && restrictions_[i].getRequiredFields().length > 0) {
				counter++;
			}
		}
		return counter + " restriction(s)";
	}
	

	/*
	 * (non-Javadoc)
	 * @see java.lang.Object#clone()
	 */
	public Object clone() {
		// Each restriction is cloned, so the copy holds its own array and entries. A later merge
		// on either instance leaves the other unchanged.
		LevelRestriction[] restrictionClones = new LevelRestriction[restrictions_.length];
		for (int i=0; i<restrictions_.length; i++) {
			restrictionClones[i] = (LevelRestriction)restrictions_[i].clone();
		}
		return new RPTTreeRequiredFieldsInfo(restrictionClones);
	}
	
	/**
	 * This is a data object keeping information about a content restriction for a tree level.
	 */
	public static class LevelRestriction implements Serializable, Cloneable {
		/** Required by Serializable interface. */
		private static final long serialVersionUID = 1L;
		/** Tree meta data identifier. */
		Object metaDataId_;
		/** Level identifier. */
		String levelId_;
		/** Delimited list of required fields */
		String requiredFieldsValue_;
		/** Required fields array is cached on demand from delimited list. */
		transient String[] requiredFields_;
		
		/**
		 * Constructor of level restriction info.
		 * 
		 * <p>The level restriction specifies a list of required fields that should be included into 
		 * the table view to provide useful report data. If an empty array of required fields is specified, 
		 * full set of tree level fields should be included.</p>
		 * 
		 * @param metaDataId tree meta data identifier.
		 * @param levelId level identifier.
		 * @param requiredFields an array of requires fields. 
		 */
		public LevelRestriction(Object metaDataId, String levelId, String[] requiredFields) {
			this.metaDataId_ = metaDataId;
			this.levelId_= levelId;
			// The array is joined with ", " into the delimited value. The array form is rebuilt
			// later by getRequiredFields.
			this.requiredFieldsValue_ = UtilityFunctions.arrayToString(requiredFields, ", ");
		}
		
		
		/**
		 * Constructor of level restriction info.
		 * 
		 * <p>The level restriction specifies a list of required fields that should be included into 
		 * the table view to provide useful report data. If an empty array of required fields is specified, 
		 * full set of tree level fields should be included.</p>
		 * 
		 * @param metaDataId tree meta data identifier.
		 * @param levelId level identifier.
		 * @param requiredFieldsValue a delimited list of requires fields. 
		 */
		public LevelRestriction(Object metaDataId, String levelId, String requiredFieldsValue) {
			this.metaDataId_ = metaDataId;
			this.levelId_= levelId;
			// Stored as given. A null value makes getRequiredFields return null.
			this.requiredFieldsValue_ = requiredFieldsValue;
		}


		/**
		 * Returns tree meta data identifier.
		 * 
		 * @return tree meta data identifier.
		 */
		public Object getMetaDataId() {
			return metaDataId_;
		}

		
		/**
		 * Returns level identifier.
		 * 
		 * @return level identifier.
		 */
		public String getLevelId() {
			return levelId_;
		}

		
		/**
		 * Returns required fields of the level in delimited form.
		 * 
		 * @return required fields of the level in delimited form.
		 */
		public String getRequiredFieldsValue() {
			return requiredFieldsValue_;
		}

		
		/**
		 * Returns required fields of the level in array form.
		 * 
		 * @return required fields of the level in array form.
		 */
		public String[] getRequiredFields() {
			// The array is parsed once and cached. The cache is transient, so after
			// deserialization it is rebuilt from the delimited value on first use. Callers get the
			// cached array itself.
			if (requiredFields_ == null && requiredFieldsValue_ != null) {
				requiredFields_ = UtilityFunctions.getTokens(requiredFieldsValue_, ",", true);
			}
			return requiredFields_;
		}
		

		/*
		 * (non-Javadoc)
		 * @see java.lang.Object#clone()
		 */
		public Object clone() {
			// The clone is built from the delimited value only and parses its own array when first
			// asked.
			return new LevelRestriction(metaDataId_, levelId_, requiredFieldsValue_);
		}
	}
}
