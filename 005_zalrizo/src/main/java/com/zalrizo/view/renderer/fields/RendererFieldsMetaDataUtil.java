/*
 * Static helpers that a table renderer uses to look up field metadata and field types by renderer
 * key, falling back to the built-in default fields when the renderer does not know a field. They
 * convert field values to and from the forms the editors use, and they build the default coloring
 * rules, formats, replacement maps and format styles, caching these in static maps keyed by schema
 * identity, renderer key or default field name. They also merge every renderer's metadata into one
 * superset, convert fonts to and from text, and order field names for display. The time-only type
 * 20 is folded into type 7 wherever a default field name is chosen.
 */
package com.zalrizo.view.renderer.fields;

import com.zalrizo.util.BaseFieldMetaData;
import com.zalrizo.util.BaseFieldsMetaData;
import com.zalrizo.util.DefaultSelectedValue;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IFieldMetaData;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.Pair;
import com.zalrizo.util.RunningProfile;
import com.zalrizo.util.SelectedValue;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.map.IntHashSet;
import com.zalrizo.util.map.WeakIdentityHashMap;
import com.zalrizo.util.map.WeakValueMap;
import com.zalrizo.util.metadata.DefaultFields;
import com.zalrizo.util.value.Value;
import com.zalrizo.view.ViewSystem;
import com.zalrizo.view.renderer.ColoringRule;
import com.zalrizo.view.renderer.ColoringRuleLike;
import com.zalrizo.view.renderer.ColoringRuleNone;
import com.zalrizo.view.renderer.EmptyValueFormat;
import com.zalrizo.view.renderer.FieldDescriptionsFormat;
import com.zalrizo.view.renderer.FormatStyle;
import com.zalrizo.view.renderer.IFieldsMetaDataRendererSettings;
import com.zalrizo.view.renderer.IRendererSchema;
import com.zalrizo.view.renderer.LikeFormat;
import com.zalrizo.view.renderer.LikeReplacementMap;
import com.zalrizo.view.renderer.RendererSchema;
import com.zalrizo.view.renderer.RendererSystem;
import com.zalrizo.view.renderer.ReplacementMap;
import com.zalrizo.view.renderer.ValueRenderer;
import com.zalrizo.view.renderer.ValueRendererInfo;

import java.awt.Font;
import java.lang.ref.Reference;
import java.text.Format;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.UIManager;

/**
 * This class contains utility functions for rendering fields metadata. 
 */
public class RendererFieldsMetaDataUtil {

	/**
	 * Like-name shared by every default field, so all default fields map to one like target
	 * instead of one per type.
	 */
	public static final String DEFAULT_FIELD_NAME = "Defaults";

	/**
	 * Rule maps are keyed by schema identity, so two equal but distinct schema objects each get
	 * their own map; the maps themselves are held through references.
	 */
	private static Map<IRendererSchema, Map<String, ColoringRule>> coloringRulesBySchema = new WeakValueMap<IRendererSchema, Map<String, ColoringRule>>(
			new WeakIdentityHashMap<IRendererSchema, Reference<Map<String, ColoringRule>>>()) {
		protected void removeStale(Reference<? extends Map<String, ColoringRule>> reference) {}
	};
	/**
	 * One LikeFormat per default field name, shared across all renderers, because the format
	 * depends only on that name.
	 */
	private static Map<String, Format> likeFormatsByName = new HashMap<String, Format>();
	/**
	 * Renderer key to like-name to the shared LikeReplacementMap for that pair.
	 */
	private static Map<String, Map<String, ReplacementMap>> replacementMapsByRenderer = new HashMap<String, Map<String, ReplacementMap>>();
	/**
	 * One FormatStyle per schema object, built from the settings of whichever renderer key asks
	 * first; later keys with different blinking or zebra settings still get that first style.
	 */
	private static Map<IRendererSchema, FormatStyle> formatStylesBySchema = new WeakIdentityHashMap<IRendererSchema, FormatStyle>();
	/**
	 * Filled once at class load; the static block then removes the type 20 name from it.
	 */
	private static String[] regularDefaultFieldNames = DefaultFields.getDefaultFieldNames();

	static {
		// elimination of time only from the regular default field names. This default name is defined, just not exposed
		regularDefaultFieldNames = UtilityFunctions.excludeFromArray(regularDefaultFieldNames,
				new String[]{DefaultFields.getDefaultFieldNameByType(20)});
	}

	/**
	 * Returns the shared static array itself, so a caller that writes into it changes the list for
	 * every other caller.
	 */
	public static String[] getDefaultFieldNames() {
		return regularDefaultFieldNames;
	}

	/**
	 * Gets the default field names based on the data types of the specified field names.
	 * @param fieldNames an array of field names to check
	 * @return an array containing the default field names for the types of the specified field names.
	 */
	public static String[] getDefaultFieldNamesForRegularOnes(String rendererKey, String[] fieldNames) {
		// A set removes duplicate types, so ten string fields still yield one string default name;
		// normalizing first makes a time-only field contribute the type 7 default name.
		IntHashSet types = new IntHashSet();
		for (String fieldName : fieldNames) {
			types.add(normalizeType(getType(rendererKey, fieldName)));
		}
		return DefaultFields.getDefaultFieldNames(types.toArray());
	}

	public static boolean isDefaultField(final String fieldName) {
		return DefaultFields.isDefaultField(fieldName);
	}

	public static boolean isHeadDefaultField(final String fieldName) {
		return DefaultFields.isHeadDefaultField(fieldName);
	}

	public static int getSupportedType(final String rendererKey, final String fieldName) {
		// The lookup type is normalized before DefaultFields maps it, so a time-only field reports
		// whatever type 7 is mapped to.
		return DefaultFields.getSupportedType(normalizeType(getType(rendererKey, fieldName)));
	}

	/**
	 * Turns an editor's output back into a field value. A combo selection is read by index into
	 * the field's value array; a SelectedValue for a field without values, a null and an empty
	 * string are all returned as given; any other non-empty value is re-parsed from its text using
	 * the field's type.
	 */
	public static Object convertValueFromEditing(final IFieldsMetaDataRendererSettings renderSettings, final String fieldName,
			final Object value) {
		Object result = value;
		IFieldMetaData fmd = getFieldMetaDataByName(renderSettings, fieldName);
		if (value instanceof SelectedValue) {
			SelectedValue selValue = (SelectedValue)value;
			if (fmd != null && fmd.hasValues()) {
				// combo box case - the value needs to be retrieved based on the selected description index and vice-versa
				int selectedIndex = selValue.getSelectedIndex();
				// Index -1 means nothing is selected and becomes a null pattern. Otherwise the
				// description index is used directly as a value index, so descriptions and values
				// must be kept in the same order.
				String valuePattern = (selectedIndex != -1 ? (String)fmd.getValueArray()[selectedIndex] : null);
				result = renderSettings.createValue(valuePattern, fmd.getType());
			}
		} else if (value != null && value.toString().length() > 0) {
			result = renderSettings.createValue(value.toString(), fmd.getType());
		}
		return result;
	}

	/**
	 * Builds the object an editor starts from. Fields with value lists get a combo model: when
	 * editing a default it lists descriptions and selects the value's description, otherwise it
	 * lists and selects raw values. Other fields get a value of a single editing type chosen from
	 * the field's type representation.
	 */
	public static Object convertValueForEditing(final IFieldsMetaDataRendererSettings renderSettings, final String fieldName,
			final boolean editingDefault, final Object value) {
		Object result;
		IFieldMetaData fmd = getFieldMetaDataByName(renderSettings, fieldName);
		if (fmd.hasValues()) {
			if (editingDefault) {
				// get the descriptions array
				Object[] descriptionsPattern = UtilityFunctions.convertToDescriptions(fmd, fmd.getValueArray());
				result = new DefaultSelectedValue(descriptionsPattern);
			} else {
				result = new DefaultSelectedValue(fmd.getValueArray());
			}
			if (value != null) {
				((SelectedValue)result).setSelectedValue(
						editingDefault ? fmd.getValueDescription(value.toString()) : value.toString());
			}
		} else {
			int type = fmd.getType();
			int editingType = 0;
			// The checks run in order and the first match wins; a type matching none of them
			// leaves editingType at 0. For example, a time-only field edits as type 20 and a time
			// field as type 7.
			if (Value.isTypeRepresentedAsString(type)) {
				editingType = 3;
			} else if (Value.isTypeRepresentedAsInt(type)) {
				editingType = 1;
			} else if (Value.isTypeRepresentedAsDouble(type)) {
				editingType = 2;
			} else if (Value.isTypeRepresentedAsLong(type)) {
				editingType = 10;
			} else if (Value.isTypeRepresentedAsTime(type)) {
				editingType = 7;
			} else if (Value.isTypeRepresentedAsDate(type)) {
				editingType = 6;
			} else if (Value.isTypeRepresentedAsChar(type)) {
				editingType = 24;
			} else if (Value.isTypeRepresentedAsMonthYear(type)) {
				editingType = 8;
			} else if (Value.isTypeRepresentedAsTimeOnly(type)) {
				editingType = 20;
			}
			result = (value != null ? renderSettings.createValue(value.toString(), editingType) :
					renderSettings.createEmptyValue(editingType));
		}
		return result;
	}

	/**
	 * Resolves a field's type in three steps: the renderer's own metadata, then the default field
	 * metadata of that name, then the string type 3. Head default fields skip the last step and
	 * keep 0. For example, an unknown field "X" gives 3, while an unknown head default field gives
	 * 0.
	 */
	public static int getType(final String rendererKey, String fieldName) {
		int result = 0;
		IFieldsMetaDataRendererSettings rendererSettings;
		rendererSettings = RendererSystem.getInstance().getFieldsMetaDataRendererSettings(rendererKey);
		if (rendererSettings != null) {
			IFieldsMetaData fieldsMetaData = rendererSettings.getFieldsMetaData();
			if (fieldsMetaData != null) {
				// first try to get the field metadata - this works for regular fields
				IFieldMetaData fmd = fieldsMetaData.getFieldMetaDataById(fieldName);
				if (fmd != null) {
					result = fmd.getType();
				}
			}
		}
		if (result == 0) {
			IFieldMetaData fmd = DefaultFields.getDefaultFieldMetadata(fieldName);
			if (fmd != null) {
				result = fmd.getType();
			}
		}
		// if the field is not head default and no valid type was found - fall back to the string type
		if (result == 0 && !isHeadDefaultField(fieldName)) {
			result = 3;
		}
		return result;
	}

	/**
	 * Resolves the settings registered for the key and delegates; a key with no settings still
	 * reaches the default field fallbacks.
	 */
	public static IFieldMetaData getFieldMetaDataByName(final String rendererKey, String fieldName) {
		IFieldsMetaDataRendererSettings rendererSettings;
		rendererSettings = RendererSystem.getInstance().getFieldsMetaDataRendererSettings(rendererKey);
		return getFieldMetaDataByName(rendererSettings, fieldName);
	}

	/**
	 * Gets IFieldMetaData for the specified fieldName and renderSettings.
	 * @param renderSettings the renderer settings to get the IFieldsMetadata from.
	 * @param fieldName the field name to get the IFieldMetaData about.
	 * @return the IFieldMetaData, falling back to the default field metadata if none was found.
	 */
	public static IFieldMetaData getFieldMetaDataByName(final IFieldsMetaDataRendererSettings renderSettings, String fieldName) {
		IFieldMetaData result = null;
		// first try to get the field metadata - this works for regular fields
		if (renderSettings != null) {
			IFieldsMetaData fieldsMetaData = renderSettings.getFieldsMetaData();
			if (fieldsMetaData != null) {
				result = fieldsMetaData.getFieldMetaDataById(fieldName);
			}
		}
		// Reached when there are no settings, no metadata, or the renderer does not define the
		// field.
		if (result == null) {
			result = DefaultFields.getDefaultFieldMetadata(fieldName);
		}
		if (result == null) {
			// default to the metadata of the string default field
			result = DefaultFields.getDefaultFieldMetadata(getDefaultFieldNameByType(3));
		}
		return result;
	}

	public static String getDefaultFieldNameByType(final int type) {
		// Normalizing here makes time-only fields share the time default name.
		return DefaultFields.getDefaultFieldNameByType(normalizeType(type));
	}

	/**
	 * Default fields all collapse to DEFAULT_FIELD_NAME; a regular field maps to the default name
	 * for its type, so a string field "Note" maps to getDefaultFieldNameByType(3).
	 */
	public static String getLikeDefaultFieldName(final String rendererKey, final String fieldName) {
		return (isDefaultField(fieldName) ? DEFAULT_FIELD_NAME :
				getDefaultFieldNameByType(getType(rendererKey, fieldName)));
	}

	/**
	 * Regular and plain default fields get the shared like rule and the default format. A like
	 * replacement map is added only when the renderer asks for one to be used when none is
	 * defined. Because createDefaultFormat returns null for default fields, their info carries a
	 * null format.
	 */
	public static ValueRendererInfo createDefaultRendererInfo(final String rendererKey, final IRendererSchema schema, final String fieldName) {
		ValueRendererInfo result;
		if (!isHeadDefaultField(fieldName)) {
			ColoringRule rule = createDefaultRule(rendererKey, schema, fieldName);
			Format format = createDefaultFormat(rendererKey, fieldName);
			IFieldsMetaDataRendererSettings rendererSettings;
			rendererSettings = RendererSystem.getInstance().getFieldsMetaDataRendererSettings(rendererKey);
			ReplacementMap replacementMap = (rendererSettings != null &&
					rendererSettings.isUseDefaultLikeReplacementIfNotDefined() ? createDefaultReplacementMap(rendererKey, fieldName) : null);
			result = new ValueRendererInfo(rule, format, replacementMap);
		} else {
			// Head default fields render with no coloring and an empty format.
			result = createDefaultRendererInfo(rendererKey, schema);
		}
		return result;
	}

	public static ValueRendererInfo createDefaultRendererInfo(final String rendererKey, final IRendererSchema schema) {
		ColoringRuleNone rule = new ColoringRuleNone(schema, createDefaultFormatStyle(rendererKey, schema));
		return new ValueRendererInfo(rule, new EmptyValueFormat(), null);
	}

	/**
	 * For a regular field, returns the ColoringRuleLike cached for the schema and like-name, so
	 * every string field in one schema shares a single instance. Head default fields get a new
	 * ColoringRuleNone on each call, although its format style is cached.
	 */
	public static ColoringRule createDefaultRule(final String rendererKey, final IRendererSchema schema,
			final String fieldName) {
		ColoringRule result;
		if (!isHeadDefaultField(fieldName)) {
			// ColoringRuleLike are identical to each other so they can be shared
			Map<String, ColoringRule> rules = coloringRulesBySchema.get(schema);
			if (rules == null) {
				rules = new HashMap<String, ColoringRule>();
				coloringRulesBySchema.put(schema, rules);
			}
			String defaultFieldName = getLikeDefaultFieldName(rendererKey, fieldName);
			result = rules.get(defaultFieldName);
			if (result == null) {
				result = new ColoringRuleLike(schema, defaultFieldName);
				rules.put(defaultFieldName, result);
			}
		} else {
			// NOTE : The foreground and background colors attributes for this default instance are set to the schema default values.
			result = new ColoringRuleNone(schema, createDefaultFormatStyle(rendererKey, schema));
		}
		return result;
	}

	public static ColoringRule createRuleLikeDefault(final RendererSchema schema) {
		return new ColoringRuleLike(schema, DEFAULT_FIELD_NAME);
	}

	/**
	 * Returns null for head default fields and for fields that have value lists. Otherwise it
	 * returns the LikeReplacementMap cached per renderer key and like-name, created on first use.
	 */
	public static ReplacementMap createDefaultReplacementMap(final String rendererKey, final String fieldName) {
		ReplacementMap result = null;
		if (!isHeadDefaultField(fieldName)) {
			// only when there are no values defined
			IFieldMetaData fmd = getFieldMetaDataByName(rendererKey, fieldName);
			if (fmd != null && !fmd.hasValues()) {
				Map<String, ReplacementMap> rules = replacementMapsByRenderer.get(rendererKey);
				if (rules == null) {
					rules = new HashMap<String, ReplacementMap>();
					replacementMapsByRenderer.put(rendererKey, rules);
				}
				String defaultFieldName = getLikeDefaultFieldName(rendererKey, fieldName);
				result = rules.get(defaultFieldName);
				if (result == null) {
					result = new LikeReplacementMap(defaultFieldName);
					rules.put(defaultFieldName, result);
				}
			}
		}
		return result;
	}

	/**
	 * A descriptions format is implied only when the field has values and either allows only those
	 * values or has supported, normalized type 3, 24 or 11.
	 */
	public static boolean isDescriptionsFormatImplied(IFieldMetaData fmd) {
		int type = normalizeType(DefaultFields.getSupportedType(fmd.getType()));
		return (fmd.hasValues() && (fmd.hasOnlyAllowedValues() || type == 3 || type == 24 || type == 11));
	}
	
	/**
	 * A null fmd is treated as the string type 3. A FieldDescriptionsFormat is created afresh on
	 * each call, while the like format for the type's default name is cached in likeFormatsByName.
	 */
	public static Format createDefaultFormat(IFieldMetaData fmd) {
		Format result = null;
		if (fmd != null && isDescriptionsFormatImplied(fmd)) {
			result = new FieldDescriptionsFormat(fmd.getIdentifier().toString());
		}
		if (result == null) {
			String defaultFieldName = getDefaultFieldNameByType(fmd != null ? fmd.getType() : 3);
			result = likeFormatsByName.get(defaultFieldName);
			if (result == null) {
				result = new LikeFormat(defaultFieldName);
				likeFormatsByName.put(defaultFieldName, result);
			}
		}
		return result;
	}

	/**
	 * Default fields get no format (null). Regular fields are looked up only in the renderer's own
	 * metadata, not in the default-field fallback, so a field the renderer lacks gets the string
	 * like format.
	 */
	public static Format createDefaultFormat(final String rendererKey, final String fieldName) {
		Format result = null;
		if (!isDefaultField(fieldName)) {
			IFieldsMetaDataRendererSettings rendererSettings;
			rendererSettings = RendererSystem.getInstance().getFieldsMetaDataRendererSettings(rendererKey);
			IFieldMetaData fmd = null;
			if (rendererSettings != null) {
				IFieldsMetaData fieldsMetaData = rendererSettings.getFieldsMetaData();
				if (fieldsMetaData != null) {
					fmd = fieldsMetaData.getFieldMetaDataById(fieldName);
				}
			}
			result = createDefaultFormat(fmd);
		}
		return result;
	}

	/**
	 * The first call for a given schema needs settings registered for rendererKey, because those
	 * settings supply the blinking and zebra values. Colors, font and alignment come from the
	 * schema.
	 */
	public static FormatStyle createDefaultFormatStyle(final String rendererKey, final IRendererSchema schema) {
		FormatStyle result = formatStylesBySchema.get(schema);
		if (result == null) {
			IFieldsMetaDataRendererSettings rendererSettings;
			rendererSettings = RendererSystem.getInstance().getFieldsMetaDataRendererSettings(rendererKey);
			result = new FormatStyle(schema.getDefaultForegroundColor(), schema.getDefaultBackgroundColor(),
					rendererSettings.getDefaultBlinkingForeground(), rendererSettings.getDefaultBlinkingBackground(),
					rendererSettings.getDefaultBlinkingInterval(), rendererSettings.getDefaultBlinkingTimeout(),
					rendererSettings.getDefaultOverrideZebraSettings(), schema.getDefaultFont(),
					schema.getDefaultAlignment());
			formatStylesBySchema.put(schema, result);
		}
		return result;
	}

	/**
	 * Method used to convert a Font object into a string
	 * @param font the Font to convert
	 * @return string representing the font values in the ; separated format: Name; Style; Size
	 */
	public static String convertFontToString(Font font) {
		// Style is the AWT style integer, so a bold 12-point "Dialog" font gives "Dialog; 1; 12".
		return font.getName() + "; " + font.getStyle() + "; " + font.getSize();
	}

	/**
	 * Method used to convert from string to a valid font object. It is expected that the string used for conversion was produced by calling the #convertFontToString(Font) 
	 * method. If the string has no tokens the original font value is returned.
	 * @param str the string to convert into a Font
	 * @param originalFont the original font whose values are used for any of the values that are missing.
	 */
	public static Font convertStringToFont(String str, Font originalFont) {
		// Tokens fill the name, style and size in that order, and missing trailing tokens keep the
		// original font's values: with two tokens, the size comes from originalFont. A style or
		// size token that Integer.parseInt cannot read throws NumberFormatException.
		Font result = originalFont;
		String[] tokens = UtilityFunctions.getTokens(str, ";", true);
		if (tokens != null && tokens.length > 0) {
			String name = originalFont.getName();
			int style = originalFont.getStyle();
			int size = originalFont.getSize();

			if (tokens.length > 0) {
				name = tokens[0];
			}
			if (tokens.length > 1) {
				style = Integer.parseInt(tokens[1]);
			}
			if (tokens.length > 2) {
				size = Integer.parseInt(tokens[2]);
			}

			result = new Font(name, style, size);
			// Every rebuilt font goes through ViewSystem.adjustFont; when no tokens are found,
			// originalFont is returned without adjustment.
			result = ViewSystem.adjustFont(result);
		}

		return result;
	}

	/**
	 * Groups the field metadata of every registered renderer by field identifier, then merges each
	 * group into one field of the result. Renderers whose key starts with "FIX " are included only
	 * when strict is true. Every listed key must have settings, because they are read without a
	 * null check. A renderer with no metadata is logged and skipped.
	 */
	public static IFieldsMetaData buildSupersetMetadata(boolean strict) {
		Map<Object, List<Pair<Object, IFieldMetaData>>> fieldMetaDatas = new HashMap<Object, List<Pair<Object, IFieldMetaData>>>();
		Object[] rendererKeys = RendererSystem.getInstance().getAllRenderersKey();
		for (Object rendererKey : rendererKeys) {
			String rendererKeyStr = rendererKey.toString();
			// the FIX renderers can be ignored with some options
			if (strict || !rendererKeyStr.startsWith("FIX ")) {
				IFieldsMetaData fmds = RendererSystem.getInstance().getFieldsMetaDataRendererSettings(
						rendererKeyStr).getFieldsMetaData();
				if (fmds == null) {
					ViewSystem.getLogFacility().warning().write("Unable to obtains fields metadata for '" +
							rendererKeyStr + "' renderer key.");
				} else {
					for (IFieldMetaData fmd : fmds.getAllFieldMetaDatas()) {
						Object fieldName = fmd.getIdentifier();
						List<Pair<Object, IFieldMetaData>> fmdsList = fieldMetaDatas.get(fieldName);
						if (fmdsList == null) {
							fmdsList = new ArrayList<Pair<Object, IFieldMetaData>>();
							fieldMetaDatas.put(fieldName, fmdsList);
						}
						// The metadata identifier, or the renderer key when there is none, labels
						// where each field came from; it is used only in the type-mismatch
						// message.
						Object processingKey = fmds.getIdentifier();
						if (processingKey == null) {
							processingKey = rendererKeyStr;
						}
						fmdsList.add(new Pair<Object, IFieldMetaData>(processingKey, fmd));
					}
				}
			}
		}

		// all fmds were collected, build the output out of them
		BaseFieldsMetaData result = new BaseFieldsMetaData();
		for (Map.Entry<?, List<Pair<Object, IFieldMetaData>>> entry : fieldMetaDatas.entrySet()) {
			// Fields whose types cannot be merged come back null and are left out of the superset.
			IFieldMetaData merged = mergeFieldMetaData(entry.getValue());
			if (merged != null) {
				result.addFieldMetaData(merged);
			}
		}
		return result;
	}

	/**
	 * Every list passed in has at least one entry, because buildSupersetMetadata creates a list
	 * only when adding to it. A single entry is copied with its values, plus its validation when
	 * it is a BaseFieldMetaData. For several entries, the first entry's type is kept.
	 */
	private static IFieldMetaData mergeFieldMetaData(List<Pair<Object, IFieldMetaData>> fmds) {
		IFieldMetaData result = null;
		IFieldMetaData firstFmd = fmds.get(0).getSecond();
		Object id = firstFmd.getIdentifier();
		int type = firstFmd.getType();
		if (fmds.size() == 1) {
			BaseFieldMetaData newFmd = new BaseFieldMetaData(id, type);
			newFmd.copyValues(firstFmd);
			if (firstFmd instanceof BaseFieldMetaData) {
				newFmd.setValidation(((BaseFieldMetaData)firstFmd).getValidation());
			}
			result = newFmd;
		} else if (fmds.size() > 1) {
			boolean allTypesEqual = true;
			boolean allTypesCompatible = true;
			boolean onlyAllowedValues = true;
			for (Iterator<Pair<Object, IFieldMetaData>> iterator = fmds.iterator(); iterator.hasNext();) {
				Pair<Object, IFieldMetaData> entry = iterator.next();
				IFieldMetaData fmd = entry.getSecond();
				// Types that differ but share a representation are still merged; if any
				// representation differs, the field is dropped. For example, mixing type 20 and
				// type 7 is compatible only if Value reports equal representations.
				if (type != fmd.getType()) {
					allTypesEqual = false;
					if (!Value.isTypesRepresentationEqual(type, fmd.getType())) {
						allTypesCompatible = false;
					}
				}
			}
			
			StringBuilder typeDetail = null;
			if (!allTypesEqual || !allTypesCompatible) {
				// The message is built only under the code-checked profile; otherwise mismatches
				// pass silently, although incompatible fields are still dropped.
				if (RunningProfile.isCodeChecked()) {
					typeDetail = new StringBuilder();
					typeDetail.append(allTypesCompatible ? "Different" : "Incompatible");
					if (!allTypesCompatible) {
						typeDetail.append(" (having different representations)");
					}
					typeDetail.append(" types encountered for the field '").append(id).append(
							"' while generating rendering superset metadata:");
					Set<Integer> encounteredTypes = new HashSet<Integer>();
					for (Pair<Object, IFieldMetaData> entry : fmds) {
						IFieldMetaData fmd = entry.getSecond();
						// HashSet.add is true only the first time a type is seen, so each type is
						// listed once with the first source that had it, and every entry after the
						// first is preceded by a comma.
						if (encounteredTypes.add(fmd.getType())) {
							if (encounteredTypes.size() > 1) {
								typeDetail.append(',');
							}
							typeDetail.append(" ").append(Value.convertTypeToString(fmd.getType())).append(
									" (in '").append(entry.getFirst()).append("')");
						}
					}
					typeDetail.append(".");
					if (!allTypesCompatible) {
						typeDetail.append(" Field will be ignored.");
					}
				}
			} 
			
			if (allTypesCompatible) {
				// all types are compatible - build the field meta data
				BaseFieldMetaData newFmd = new BaseFieldMetaData(id, type);
				
				for (Iterator<Pair<Object, IFieldMetaData>> iterator = fmds.iterator(); iterator.hasNext();) {
					Pair<Object, IFieldMetaData> entry = iterator.next();
					IFieldMetaData fmd = entry.getSecond();
					Object[] values = fmd.getValueArray();
					// Only sources that have values affect onlyAllowedValues; a source without
					// values neither opens nor restricts the merged list. Values from every source
					// are added to the one merged field.
					if (values != null && values.length > 0) {
						onlyAllowedValues &= fmd.hasOnlyAllowedValues(); 
						for (Object value : values) {
							newFmd.addValueInfo(value, fmd.getValueDescription(value));
						}
					}
				}
				if (!onlyAllowedValues) {
					// If any contributing list accepts other values, the merged field is marked as
					// an open list.
					newFmd.setValidation(Value.validationOpenValueList);
				}
				result = newFmd;
			}
			
			if (typeDetail != null) {
				(allTypesCompatible ? GlobalSystem.getLogFacility().warning() : GlobalSystem.getLogFacility().error()).write(typeDetail.toString());
			}
		}
		return result;
	}

	// maps the time only type to the time type
	private static int normalizeType(final int type) {
		int result = type;
		if (type == 20) {
			result = 7;
		}
		return result;
	}

	/**
	 * Gets the implicit TableRenderer schema - which is used to generate the implicit renderer. 
	 * @return an implicit TableRenderer schema.
	 */
	public static String getImplicitSchemaName() {
		// The schema name comes from the UIManager key "TableRenderer.implicitSchema", with
		// "Default" used when the key is unset.
		String result = UIManager.getString("TableRenderer.implicitSchema");
		if (result == null) {
			result = "Default";
		}
		return result;
	}

	/**
	 * Gets the implicit renderer for specified renderer key. 
	 * @param rendererKey the renderer key to generate the implicit renderer for.
	 * @return an implicit renderer, or null if no fields metadata with that renderer key was set.
	 */
	public static ValueRenderer getImplicitRenderer(String rendererKey) {
		ValueRenderer result = null;
		// The renderer for the key is built on the "All" renderer of the superset settings'
		// implicit schema, so the superset must contain that schema and renderer.
		if (RendererSystem.getInstance().isRegisteredFieldsMetaDataRendererSettings(rendererKey)) {
			String implicitName = getImplicitSchemaName();
			ValueRenderer superset = (ValueRenderer)RendererSystem.getInstance().getSupersetRendererSettings()
					.getRendererSchema(implicitName).getRenderer("All");
			result = new ValueRenderer(rendererKey, superset);
		}
		return result;
	}

	/**
	 * Default fields sort before regular fields, and default fields sort among themselves by
	 * String.compareTo. Two regular fields compare as equal, so a stable sort keeps their incoming
	 * order: for ["b", "Def2", "a", "Def1"], where only the Def names are default fields, the
	 * result is Def1, Def2, b, a.
	 */
	public static Comparator<String> createFieldVisualOrderComparator() {
		return new Comparator<String>() {
			@Override
			public int compare(String fieldName1, String fieldName2) {
				int result = 0;
				boolean defaultFieldName1 = isDefaultField(fieldName1);
				boolean defaultFieldName2 = isDefaultField(fieldName2);
				if (!defaultFieldName1 && defaultFieldName2) {
					result = 1;
				} else if (defaultFieldName1 && !defaultFieldName2) {
					result = -1;
				} else if (defaultFieldName1 && defaultFieldName2) {
					result = fieldName1.compareTo(fieldName2);
				}
				return result;
			}
		};
	}

}
