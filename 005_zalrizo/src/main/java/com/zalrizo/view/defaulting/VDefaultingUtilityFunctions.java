/*
 * Builds action editor parameters from field metadata, with the field ids sorted by their display
 * text.
 */
package com.zalrizo.view.defaulting;

import com.zalrizo.util.EmptyArrays;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.view.defaulting.action.IFieldActionEditorParameters;
import com.zalrizo.view.presentation.IdentifierPresentationRegistry;

import java.util.Arrays;
import java.util.Comparator;

public class VDefaultingUtilityFunctions {
	public static IFieldActionEditorParameters createEditorParametersFromMetadata(final IFieldsMetaData metaData) {
		// Null metadata gives an empty field list, and getFieldsMetaData then returns null.
		final Object[] fieldIds = metaData == null ? EmptyArrays.OBJECT_ARRAY : metaData.getAllFieldIds();
		// Sorting uses each id's registered presentation, or the id itself when none is
		// registered, and compares ignoring case, so presentations "beta" and "Alpha" sort as
		// "Alpha", "beta".
		Arrays.sort(fieldIds, new Comparator<Object>() {
			public int compare(Object fid1, Object fid2) {
				Object pres1 = IdentifierPresentationRegistry.getInstance().getPresentation(fid1);
				if (pres1 == null) {
					pres1 = fid1;
				}

				Object pres2 = IdentifierPresentationRegistry.getInstance().getPresentation(fid2);
				if (pres2 == null) {
					pres2 = fid2;
				}

				String str1 = pres1 != null ? pres1.toString() : null;
				String str2 = pres2 != null ? pres2.toString() : null;

				if (str1 == null) {
					return str2 == null ? 0 : -1;
				} else {
					return str1.compareToIgnoreCase(str2);
				}
			}
		});

		return new IFieldActionEditorParameters() {
			public Object[] getSortedFields() {
				// Returns the same sorted array on each call.
				return fieldIds;
			}

			public IFieldsMetaData getFieldsMetaData() {
				return metaData;
			}
		};
	}
}
