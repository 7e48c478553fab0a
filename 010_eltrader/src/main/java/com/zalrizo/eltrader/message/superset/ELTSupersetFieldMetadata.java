package com.zalrizo.eltrader.message.superset;

import com.zalrizo.util.AbstractFieldMetaData;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.value.Value;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Provides a superset field metadata for {@link AbstractFieldMetaData custom
 * adapted FieldMetaData} according to custom field metadata of introduced
 * protocol.
 */
public class ELTSupersetFieldMetadata {

	private static final String USER_DEFINED_VERSION = ELTMetaData.USER_DEFINED_RESOURCE_PRESENTATION;

	private AbstractFieldMetaData fieldMetadata_ = null;
	private Map versionMetadatas_ = null;
	private String latestVersion_ = null;

	/**
	 * Constructs wrapper with field metadata corresponding to FIX protocol.
	 * 
	 * @param field
	 *            original FieldMetaData.
	 * @param protocol
	 *            similar to 'FIX.4.4'
	 * @param latestVersion
	 *            similar to 'FIX.4.4'
	 */
	public ELTSupersetFieldMetadata(AbstractFieldMetaData field,
			String protocol, String latestVersion) {
		// The map must exist and the latest version must be set before the first add, because
		// adding recomputes the metadata and reads both.
		versionMetadatas_ = new HashMap();
		setLatestVersion(latestVersion);
		addVersionFieldMetadata(field, protocol);
	}

	/**
	 * Gets superset field metadata. It can contain some invalid (obsolete)
	 * information or can be not loaded yet. Call {@link #isPreloaded()} to
	 * determine if field is preloaded metadata with some extra possibly not
	 * actual information or not preloaded superset FIX field metadata.
	 */
	public AbstractFieldMetaData getField() {
		return fieldMetadata_;
	}

	/**
	 * Generates common field metadata.
	 * 
	 * @return If the field does not exist in the user defined version and its
	 *         superset type is not 'Inherit' (0), a clone of the superset field
	 *         metadata. Otherwise a new FieldMetaData with the same tag and
	 *         name as the superset field; its type is set only if all versions
	 *         that define a type agree on it, and its validation style and
	 *         valid values are set only if a common style can be derived from
	 *         all versions (falling back to 'Open list' where the type
	 *         allows it).
	 */
	public AbstractFieldMetaData generateCommonFieldMetadata() {
		// checking user defined existence
		if (!fieldExistInUserDefinedVersion()
				&& (fieldMetadata_.getType() != Value.typeNone)) {
			return (AbstractFieldMetaData) fieldMetadata_.clone();
		}
		AbstractFieldMetaData commonFieldMetadata = new AbstractFieldMetaData(
				fieldMetadata_.getTag(), fieldMetadata_.getName());

		// getting summarized info about field protocols
		String[] versionsArray = gerVersionArrayForCommonFieldMetadata();
		int commonType = defineCommonFieldMetadataType(versionsArray);
		// 0 means the versions define no type or conflicting types, so only the tag and name are
		// kept.
		if (commonType == Value.typeNone) {
			return commonFieldMetadata;
		}
		commonFieldMetadata.setType(commonType);
		// The type size is the largest size across all versions, not only those in versionsArray.
		commonFieldMetadata.setTypeSize(defineCommonTypeSize());
		int commonStyle = defineCommonFieldMetadataStyle(commonType,
				versionsArray);
		// With no common style, no valid values are attached.
		if (commonStyle == Value.validationNone) {
			return commonFieldMetadata;
		}
		commonFieldMetadata.setValidationStyle(commonStyle);
		// append validity values
		for (int i = 0, count = versionsArray.length; i < count; i++) {
			appendValidValuesFromVersion(versionsArray[i], commonFieldMetadata);
		}
		return commonFieldMetadata;
	}

	/**
	 * Versions whose type is 0 are skipped, and any two different nonzero types give 0. For
	 * example, types [0, 5, 5] give 5, while [5, 0, 6] give 0.
	 */
	private int defineCommonFieldMetadataType(String[] versionsArray) {
		int commonType = 0;
		int nextType = 0;
		for (int i = 0, count = versionsArray.length; i < count; i++) {
			nextType = getTypeForVersion(versionsArray[i]);
			if (commonType == Value.typeNone) {
				commonType = nextType;
			} else {
				if ((nextType != Value.typeNone)
						&& (commonType != nextType)) {
					return Value.typeNone;
				}
			}
		}
		return commonType;
	}

	/**
	 * The style of the first version in the array is the base, even if it is 0. A differing
	 * version that has values and is not a range (2) forces open list (9), or 0 where the type
	 * does not allow open list. A differing version with no style (0) gives 0 against a range base
	 * and open list against a list (1) base. Other differences are ignored.
	 */
	private int defineCommonFieldMetadataStyle(int commonType,
			String[] versionsArray) {
		int commonStyle = 0;
		int nextStyle = 0;
		for (int i = 0, count = versionsArray.length; i < count; i++) {
			nextStyle = getStyleForVersion(versionsArray[i]);
			if (i == 0) {
				commonStyle = nextStyle;
			} else {
				if (nextStyle != commonStyle) {
					if ((nextStyle != Value.validationRange)
							&& hasValues(versionsArray[i])) {
						return canTypeBeOpenListValidated(commonType) ? Value.validationOpenValueList
								: Value.validationNone;
					}
					if (nextStyle == Value.validationNone) {
						if (commonStyle == Value.validationRange) {
							return Value.validationNone;
						}
						if (commonStyle == Value.validationValueList) {
							return canTypeBeOpenListValidated(commonType) ? Value.validationOpenValueList
									: Value.validationNone;
						}
					}
				}
			}
		}
		// A range whose bounds differ between versions cannot be merged, so there is no
		// validation.
		if ((commonStyle == Value.validationRange)
				&& !areValuesEqual()) {
			return Value.validationNone;
		}
		// A range list whose values differ between versions falls back to open list.
		if ((commonStyle == Value.validationRangeAndValueList)
				&& !areValuesEqual()) {
			return Value.validationOpenValueList;
		}
		return commonStyle;
	}

	private int defineCommonTypeSize() {
		int maxTypeSize = 0;
		Iterator iterator = versionMetadatas_.keySet().iterator();
		while (iterator.hasNext()) {
			int nextTypeSize = getTypeSizeForVersion((String) iterator.next());
			if (nextTypeSize > maxTypeSize) {
				maxTypeSize = nextTypeSize;
			}
		}
		return maxTypeSize;
	}

	/**
	 * Values added later come last, so the user-defined version ends up last and the latest
	 * version just before it. The other versions follow the map's iteration order.
	 */
	private String[] gerVersionArrayForCommonFieldMetadata() {
		List versions = new ArrayList(versionMetadatas_.keySet());
		// move latest specific protocol to the end
		if (versions.contains(latestVersion_)) {
			versions.remove(latestVersion_);
			versions.add(latestVersion_);
		}
		// move user protocol to the very end
		if (versions.contains(USER_DEFINED_VERSION)) {
			versions.remove(USER_DEFINED_VERSION);
			versions.add(USER_DEFINED_VERSION);
		}
		return (String[]) versions.toArray(new String[versions.size()]);
	}

	/**
	 * Determines if type of field can be open list validation style.
	 * 
	 * @param valueType
	 *            type of value.
	 * @return <code>true</code> if given type can be used in open list
	 *         validation style where values applied in list can be out of range
	 *         existing in specified range or range list. For example: Char,
	 *         double etc.
	 */
	public static boolean canTypeBeOpenListValidated(int valueType) {
		// Only char, double, int, long and string representations may be open-list validated.
		return (Value.isTypeRepresentedAsChar(valueType)
				|| Value.isTypeRepresentedAsDouble(valueType)
				|| Value.isTypeRepresentedAsInt(valueType)
				|| Value.isTypeRepresentedAsLong(valueType) || Value
					.isTypeRepresentedAsString(valueType));
	}

	/**
	 * A user-defined version decides the type, otherwise the latest version does. Failing both,
	 * all versions must share one type, or the type becomes 0 and this returns false. With an
	 * empty map the type is 0 and this returns true.
	 */
	private boolean checkFieldType() {
		if (fieldExistInUserDefinedVersion() || fieldExistInLatestVersion()) {
			fieldMetadata_
					.setType(getTypeForVersion(fieldExistInUserDefinedVersion() ? USER_DEFINED_VERSION
							: latestVersion_));
			return true;
		}
		int firstType = -1;
		Iterator iterator = versionMetadatas_.keySet().iterator();
		while (iterator.hasNext()) {
			int nextType = getTypeForVersion((String) iterator.next());
			if (firstType < 0) {
				firstType = nextType;
			} else {
				if (firstType != nextType) {
					fieldMetadata_.setType(Value.typeNone);
					return false;
				}
			}
		}
		fieldMetadata_.setType(firstType >= 0 ? firstType
				: Value.typeNone);
		return true;
	}

	/**
	 * A user-defined version's style wins outright, with no merging.
	 */
	private boolean checkFieldValidationStyle() {
		if (fieldExistInUserDefinedVersion()) {
			fieldMetadata_.setValidationStyle(getStyleForVersion(USER_DEFINED_VERSION));
			return true;
		}
		int firstStyle = -1;
		Iterator iterator = versionMetadatas_.keySet().iterator();
		while (iterator.hasNext()) {
			String protocol = (String) iterator.next();
			int nextStyle = getStyleForVersion(protocol);
			if (firstStyle < 0) {
				firstStyle = nextStyle;
			} else {
				if (nextStyle != firstStyle) {
					if ((nextStyle != Value.validationRange)
							&& hasValues(protocol)) {
						boolean isOpenList = canTypeBeOpenListValidated(fieldMetadata_
								.getType());
						fieldMetadata_.setValidationStyle(isOpenList ? Value.validationOpenValueList
								: Value.validationNone);
						return isOpenList;
					}
					if (nextStyle == Value.validationNone) {
						if (firstStyle == Value.validationRange) {
							fieldMetadata_
									.setValidationStyle(Value.validationNone);
							return false;
						}
						if (firstStyle == Value.validationValueList) {
							boolean isOpenList = canTypeBeOpenListValidated(fieldMetadata_
									.getType());
							fieldMetadata_.setValidationStyle(isOpenList ? Value.validationOpenValueList
									: Value.validationNone);
							return isOpenList;
						}
					}
				}
			}
		}
		// firstStyle stays negative only when the map is empty.
		if (firstStyle >= 0) {
			if ((firstStyle == Value.validationRange)
					&& !areValuesEqual()) {
				fieldMetadata_
						.setValidationStyle(Value.validationNone);
				return false;
			}
			if ((firstStyle == Value.validationRangeAndValueList)
					&& !areValuesEqual()) {
				fieldMetadata_.setValidationStyle(Value.validationOpenValueList);
				return true;
			}
			fieldMetadata_.setValidationStyle(firstStyle);
			return true;
		}
		fieldMetadata_.setValidationStyle(Value.validationNone);
		return false;
	}

	/**
	 * Updates common field metadata.
	 */
	protected void updateCommonFieldMetadata() {
		// Values are cleared first so that values from removed or replaced versions do not remain
		// after the recompute.
		fieldMetadata_.removeAllValueInfos();
		boolean isFieldTypeCorrect = checkFieldType();
		boolean isValidStyleCorrect = false;
		if (isFieldTypeCorrect) {
			isValidStyleCorrect = checkFieldValidationStyle();
		} else {
			fieldMetadata_.setValidationStyle(Value.validationNone);
		}
		fieldMetadata_.setTypeSize(isFieldTypeCorrect ? defineCommonTypeSize()
				: 0);
		// append values
		if (fieldExistInUserDefinedVersion()) {
			// just append all values from user defined protocol
			appendValidValuesFromVersion(USER_DEFINED_VERSION, fieldMetadata_);
			return;
		}
		// When styles cannot be reconciled, no values are added.
		if (!isValidStyleCorrect) {
			return;
		}
		if (isFieldTypeCorrect) {
			String protocol = null;
			// append values from all protocols firstly
			for (Iterator i = versionMetadatas_.keySet().iterator(); i
					.hasNext();) {
				protocol = (String) i.next();
				// The latest version is skipped here so that it is appended last.
				if (protocol.equals(latestVersion_)) {
					continue;
				}
				appendValidValuesFromVersion(protocol, fieldMetadata_);
			}
		}
		// lastly append from latest protocol to have latest values or their
		// descriptions
		appendValidValuesFromVersion(latestVersion_, fieldMetadata_);
	}

	/**
	 * Adds field metadata of specific protocol version. Use '<b>Superset</b>'
	 * as specific protocol if you want to use as main field metadata a field
	 * metadata that needs to be replaced after reloading protocols.
	 * 
	 * @param versionMetadata
	 *            field metadata of specific version like FIX4.2.
	 * @param protocol
	 *            similar 'FIX.4.4' or 'Superset'.
	 */
	public void addVersionFieldMetadata(AbstractFieldMetaData versionMetadata,
			String protocol) {
		// Only the first added version supplies the tag and name; later versions never rename the
		// field.
		if (fieldMetadata_ == null) {
			fieldMetadata_ = new AbstractFieldMetaData(versionMetadata.getTag(),
					versionMetadata.getName());
		}
		versionMetadatas_.put(protocol, versionMetadata);
		updateCommonFieldMetadata();

		// check for any type changes
		if (!latestVersion_.equals("") && fieldExistInLatestVersion()
				&& (getTypeForVersion(latestVersion_) != versionMetadata.getType())
				&& !protocol.equals(latestVersion_)
				&& !protocol.equals("Superset")) {
			GlobalSystem
					.getLogFacility()
					.warning()
					.write("Types of field \""
							+ fieldMetadata_.getName()
							+ "\" in latest protocol ("
							+ latestVersion_
							+ ") and protocol \""
							+ protocol
							+ "\" are incompatible: "
							+ Value.convertTypeToString(getTypeForVersion(latestVersion_))
							+ " vs "
							+ Value.convertTypeToString(versionMetadata.getType()));
		}
	}

	/**
	 * Removes FieldMetaData for specific version.
	 * 
	 * @param protocol
	 *            similar 'FIX.4.4'.
	 */
	public void removeVersionFieldMetadata(String protocol) {
		versionMetadatas_.remove(protocol);
		if (versionMetadatas_.isEmpty()) {
			// After the last version is removed, getField returns null until another version is
			// added.
			fieldMetadata_ = null;
		} else {
			updateCommonFieldMetadata();
		}
	}

	/**
	 * Changes FieldMetaData for specific version.
	 * 
	 * @param versionMetadata
	 *            field metadata of specific version like FIX4.2.
	 * @param protocol
	 *            similar 'FIX.4.4'.
	 */
	public void changeVersionFieldMetadata(
			AbstractFieldMetaData versionMetadata, String protocol) {
		// This also adds the version if it is absent, and it keeps the existing tag and name.
		if (fieldMetadata_ == null) {
			fieldMetadata_ = new AbstractFieldMetaData(versionMetadata.getTag(),
					versionMetadata.getName());
		}
		versionMetadatas_.put(protocol, versionMetadata);
		updateCommonFieldMetadata();
	}

	/**
	 * Checks if the field has valid values in the given version.
	 */
	private boolean hasValues(String protocol) {
		return getValidValuesForVersion(protocol).length > 0;
	}

	/**
	 * Checks if valid value sets are equal.
	 */
	private boolean areValuesEqual() {
		// Every version's value array is compared position by position, ignoring case, with the
		// first version's array. Order matters, so ["A","B"] and ["b","a"] are unequal. With fewer
		// than two versions this returns true.
		String[] array1 = null, array2 = null;

		Iterator i = versionMetadatas_.keySet().iterator();
		while (i.hasNext()) {
			String nextProtocol = (String) i.next();
			if (array1 == null) {
				array1 = getValidValuesForVersion(nextProtocol);
				continue;
			}
			array2 = getValidValuesForVersion(nextProtocol);
			if (array1.length != array2.length) {
				return false;
			}
			for (int j = 0; j < array1.length; j++) {
				if (!array1[j].equalsIgnoreCase(array2[j])) {
					return false;
				}
			}
		}
		return true;
	}

	private void appendValidValuesFromVersion(String protocol,
			AbstractFieldMetaData targetMetadata) {
		if (!hasValues(protocol)) {
			return;
		}
		// Style 0 and any style not listed here append nothing.
		switch (targetMetadata.getValidationStyle()) {
		case Value.validationValueList:
			appendValidValuesToList(protocol, targetMetadata);
			break;

		case Value.validationRange:
			appendValidValuesToRange(protocol, targetMetadata);
			break;

		case Value.validationRangeAndValueList:
			appendValidValuesToRangeList(protocol, targetMetadata);
			break;

		case Value.validationOpenValueList:
			appendValidValuesToOpenList(protocol, targetMetadata);
			break;

		case Value.validationMultipleValueString:
			appendValidValuesToList(protocol, targetMetadata);
			break;
		}
	}

	private void appendValidValuesToList(String protocol,
			AbstractFieldMetaData targetMetadata) {

		AbstractFieldMetaData versionMetadata = getMetadadaForVersion(protocol);

		String[] versionValues = versionMetadata.getArrayOfValues();
		int len = versionValues.length;
		for (int i = 0; i < len; i++) {
			String nextValue = versionValues[i];
			targetMetadata.addValueInfo(nextValue,
					versionMetadata.getDescriptionForValue(nextValue));
		}
	}

	private void appendValidValuesToRange(String protocol,
			AbstractFieldMetaData targetMetadata) {
		appendValidValuesToList(protocol, targetMetadata);
	}

	private void appendValidValuesToRangeList(String protocol,
			AbstractFieldMetaData targetMetadata) {
		appendValidValuesToList(protocol, targetMetadata);
	}

	// append additional values not contained in range or range list
	private void appendValidValuesToOpenList(String protocol,
			AbstractFieldMetaData targetMetadata) {
		// Range and unstyled versions add nothing here. A range-list (7) version skips its first
		// two entries, so values [1, 10, 15, 20] add only 15 and 20.
		int style = getStyleForVersion(protocol);
		if ((style == 2)
				|| (style == 0)) {
			return;
		}

		AbstractFieldMetaData versionMetadata = getMetadadaForVersion(protocol);

		String[] versionValues = versionMetadata.getArrayOfValues();
		int startIndex = (style == 7) ? 2 : 0;
		int len = versionValues.length;
		for (int i = startIndex; i < len; i++) {
			String nextValue = versionValues[i];
			targetMetadata.addValueInfo(nextValue,
					versionMetadata.getDescriptionForValue(nextValue));
		}
	}

	/**
	 * Checks if superset field is preloaded.
	 */
	public boolean isPreloaded() {
		return versionMetadatas_.containsKey("Superset");
	}

	/**
	 * Checks if superset field exists in latest version specified in {@link
	 * #setLatestVersion(String)}.
	 */
	public boolean fieldExistInLatestVersion() {
		return versionMetadatas_.containsKey(latestVersion_);
	}

	/**
	 * Checks if superset field exists in 'user defined' version.
	 */
	public boolean fieldExistInUserDefinedVersion() {
		return versionMetadatas_.containsKey(USER_DEFINED_VERSION);
	}

	/**
	 * Sets latest protocol version used in getting field type from latest
	 * protocol.
	 * 
	 * @param latestVersion
	 *            similar to 'FIX.4.4'
	 */
	public void setLatestVersion(String latestVersion) {
		latestVersion_ = latestVersion;
	}

	private AbstractFieldMetaData getMetadadaForVersion(String protocol) {
		return (AbstractFieldMetaData) versionMetadatas_.get(protocol);
	}

	private int getTypeForVersion(String protocol) {
		AbstractFieldMetaData md = getMetadadaForVersion(protocol);
		// A missing version reads as type 0, which the type merge treats as "no type".
		return (md != null) ? md.getType() : 0;
	}

	private int getTypeSizeForVersion(String protocol) {
		AbstractFieldMetaData md = getMetadadaForVersion(protocol);
		return (md != null) ? md.getTypeSize() : 0;
	}

	private int getStyleForVersion(String protocol) {
		AbstractFieldMetaData md = getMetadadaForVersion(protocol);
		return (md != null) ? md.getValidationStyle()
				: 0;
	}

	private String[] getValidValuesForVersion(String protocol) {
		String[] result = null;
		AbstractFieldMetaData md = getMetadadaForVersion(protocol);
		if (md != null) {
			result = md.getArrayOfValues();
		}
		// A missing version or a null value array yields an empty array, so callers can read
		// length without a null check.
		return (result != null) ? result : new String[0];
	}

}
