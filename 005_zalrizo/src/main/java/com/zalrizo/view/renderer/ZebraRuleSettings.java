/*
 * Holds a cycle of row formats that a table applies to alternating rows, for example a zebra
 * stripe. Row n gets format n modulo the cycle length. Settings are read and written either as
 * flat Configurator properties or as XML, and can be deep-copied with every format rescaled. In
 * both forms an absent or zero length means no rule, and the loaders return null.
 */
package com.zalrizo.view.renderer;

import com.zalrizo.util.Configurator;
import com.zalrizo.util.ISizedIterator;
import com.zalrizo.util.xml.XMLData;

import java.util.Arrays;
import java.util.Vector;

/**
 * It contains formats to be applied table's alternate list of rows.  
 */
public class ZebraRuleSettings {

	public static final int OVERRIDE_DEFAULT_COLUMN_SETTINGS_ONLY = 0;

	public static final int OVERRIDE_COLUMN_SETTINGS_WO_ROW_RULE = 1;

	public static final int OVERRIDE_ALL_COLUMN_SETTINGS = 2;
	private static final String ZEBRA_TAG = "Zebra";

	private static final String LENGTH_ATTRIBUTE = "length";

	private static final String FORMAT_TAG = "Format";

	private static final String INDEX_ATTRIBUTE = "index";

	private FormatStyle[] formats;

	public ZebraRuleSettings(FormatStyle[] formats) {
		this.formats = formats;
	}

	public boolean equals(Object o) {
		if (o instanceof ZebraRuleSettings) {
			ZebraRuleSettings that = (ZebraRuleSettings) o;
			// Two instances are equal when both have no array or when the arrays match element by
			// element.
			return formats == null && that.formats == null
					|| formats != null && Arrays.equals(formats, that.formats);
		}
		return false;
	}

	public IFormatStyle getFormat(int index) {
		if (formats != null && formats.length > 0) {
			// Cycles through the formats. With three formats, index 4 gives 4 % 3 = 1, so it
			// returns formats[1]. The index must not be negative, because Java's % keeps the sign
			// of the left operand. A slot that was left null returns null.
			return formats[index % formats.length];
		}
		return null; 
	}

	public IFormatStyle[] getFormats() {
		return formats;
	}

	public String toString() {
		return "ZebraRuleSettings [" + (formats != null ? Arrays.asList(formats).toString() : "") + "]";
	}

	/**
	 * Clones for scaling.
	 * Makes deep copy of all settings for resizing in renderers. 
	 * @param scale
	 * @return deep copy of settings for scaling
	 */
	ZebraRuleSettings cloneForScale(double scale){
		return new ZebraRuleSettings(cloneFormatsForScale(formats, scale));
	}
	
	/**
	 * Clones formats for scale. Returns array of copies.
	 * Copies made for all data in array as is for conditional formatting.
	 * @param scale
	 * @return clone
	 */
	private FormatStyle[] cloneFormatsForScale(FormatStyle[] formats, double scale){
		// A null source array gives a null copy. Null slots stay null, so index positions match
		// the original.
		FormatStyle[] clone = null;
		if(formats != null){
			clone = new FormatStyle[formats.length];
			for(int i = 0 ; i < formats.length ; ++ i){
				if(formats[i] != null){
					clone[i] = formats[i].cloneForScale(scale);
				}
			}
		}
		return clone;
	}
	
	static ZebraRuleSettings load(Configurator c, RendererSchema rendererSchema, String prefix, String tagName) {
		ZebraRuleSettings ret = null;
		// Keys are built from the prefix. For example, prefix "Col" with length 2 reads
		// "Col_Zebra_length", then formats under "Col_Zebra_0" and "Col_Zebra_1".
		String zPrefix = prefix + "_" + ZEBRA_TAG;
		int length = c.getPropertyIntValue(zPrefix + "_" + LENGTH_ATTRIBUTE, 0);
		if (length > 0) {
			FormatStyle[] formats = new FormatStyle[length];
			for (int i = 0; i < length; ++i) {
				// Every index from 0 to length-1 is loaded, including any that were skipped as
				// null when saving.
				formats[i] = FormatStyle.load(c, rendererSchema, zPrefix + "_" + String.valueOf(i), tagName);
			}
			ret = new ZebraRuleSettings(formats);
		}
		return ret;
	}

	static void save(ZebraRuleSettings rule, Configurator c, Vector<String> removedProperties, RendererSchema rendererSchema, String prefix, String tagName) {
		if (rule.formats != null) {
			String zPrefix = prefix + "_" + ZEBRA_TAG;
			int length = rule.formats.length;
			// Records the length key in removedProperties before writing it, alongside the
			// per-format keys that FormatStyle.save handles.
			removedProperties.addElement(zPrefix + "_" + LENGTH_ATTRIBUTE);
			c.setPropertyValue(zPrefix + "_" + LENGTH_ATTRIBUTE, length);
			for (int i = 0; i < length; ++i) {
				// Null slots are not written.
				if (rule.formats[i] != null) {
					FormatStyle.save(c, removedProperties, rendererSchema, zPrefix + "_" + String.valueOf(i), rule.formats[i], tagName);
				}
			}
		}
	}

	public static ZebraRuleSettings load(XMLData symbolData, RendererSchema rendererSchema, String tagName) {
		ZebraRuleSettings ret = null;
		XMLData zebra = symbolData.getDocumentPart(ZEBRA_TAG);
		if (zebra != null) {
			// A missing length attribute defaults to 0, which leads to a null result.
			int length = zebra.getAttributeIntegerValue(LENGTH_ATTRIBUTE, 0);
			if (length > 0) {
				FormatStyle[] formats = new FormatStyle[length];
				ISizedIterator formatIter = zebra.getDocumentPartsByTagName(FORMAT_TAG);
				XMLData formatData;
				while (formatIter.hasNext()) {
					formatData = (XMLData) formatIter.next();
					int index = formatData.getAttributeIntegerValue(INDEX_ATTRIBUTE, -1);
					// Format children with a missing index (read as -1) or an index outside 0 to
					// length-1 are ignored. Slots without a matching child stay null. For example,
					// length 3 with indexes 0 and 2 leaves formats[1] null.
					if (index >= 0 && index < length) {
						formats[index] = FormatStyle.load(formatData, rendererSchema, tagName);
					}
				}
				ret = new ZebraRuleSettings(formats);
			}
		}
		return ret;
	}

	public static void save(ZebraRuleSettings rule, XMLData symbolData, IRendererSchema rendererSchema, String tagName) {
		if (rule.formats != null) {
			int length = rule.formats.length;
			XMLData zebra = new XMLData();
			zebra.setDocumentRoot(zebra.createNewElement(ZEBRA_TAG));
			zebra.setAttributeValue(LENGTH_ATTRIBUTE, length);
			for (int i = 0; i < length; ++i) {
				if (rule.formats[i] != null) {
					XMLData formatData = new XMLData();
					formatData.setDocumentRoot(formatData.createNewElement(FORMAT_TAG));
					// The index attribute keeps each format in its slot, so gaps left by null
					// slots come back in the same positions on load.
					formatData.setAttributeValue(INDEX_ATTRIBUTE, i);
					FormatStyle.save(formatData, rendererSchema, rule.formats[i], tagName);
					zebra.addData(formatData);
				}
			}
			symbolData.addData(zebra);
		}
	}
}
