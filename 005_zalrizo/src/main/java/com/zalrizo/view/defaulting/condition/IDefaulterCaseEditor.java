package com.zalrizo.view.defaulting.condition;

import com.zalrizo.util.IFieldMetaData;
import com.zalrizo.util.defaulting.rules.conditions.IDefaulterCase;
import com.zalrizo.view.IVValidateable;

import java.awt.Container;

/**
 * This interface declares basic methods for components intended
 * for editing {@link IDefaulterCase} objects.
 *
 */
public interface IDefaulterCaseEditor extends IVValidateable {

	/**
	 * Returns defaulter case object edited by this editor.
	 *
	 * @return defaulter case object edited by this editor.
	 */
	IDefaulterCase getCase();

	/**
	 * Sets defaulter case object for this editor.
	 *
	 * @param defaulterCase defaulter case object to set.
	 */
	void setCase(IDefaulterCase defaulterCase);

	/**
	 * Removes any user setups and sets default editor setting.
	 */
	void clear();

	/**
	 * Returns UI component that is used as visual
	 * representation of this editor.
	 *
	 * @return UI component that is used as visual
	 * representation of this editor.
	 */
	Container getEditorComponent();

	/**
	 * Sets meta data for fields whose values are edited by this editor.
	 *
	 * @param fieldMetaData meta data to set for field, referenced in the
	 * case that is edited by this editor.
	 */
	void setFieldMetadata(IFieldMetaData fieldMetaData);
}
