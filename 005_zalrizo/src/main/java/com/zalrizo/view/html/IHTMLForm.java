/*
 * Gathers the string keys, input type names and custom-element attribute names used by HTML forms.
 * It also declares what a form offers: clearing, resetting, finding components by element or field
 * id, and getting or setting field values through an editor component.
 */
package com.zalrizo.view.html;

public interface IHTMLForm
{
	public static final String DOCUMENT= "document";
	public static final String DEBUG_LOGGER= "debug_out";
	public static final String WARNING_LOGGER= "warning_out";
	public static final String INFO_LOGGER= "info_out";
	public static final String ERROR_LOGGER= "error_out";
	public static final String UNDEFINED= "undefined";

	public static final String INPUT_TYPE_CHECKBOX= "checkbox";
	public static final String INPUT_TYPE_TEXT= "text";
	public static final String INPUT_TYPE_PASSWORD= "password";
	public static final String INPUT_TYPE_BUTTON= "button";
	public static final String INPUT_TYPE_RADIO= "radio";
	
	/**
	 * Names read from custom element tags. The history combo editor reads the max history size,
	 * initial values and delimiter attributes, and falls back to a comma when no usable delimiter
	 * is given.
	 */
	public static final String CUSTOM_FORM_ELEMENT_TAG= "object";
	public static final String CUSTOM_CONTROL_CODETYPE= "CustomControl";
	public static final String HISTORY_COMBO_BOX_TYPE_ATTRIBUTE= "historycombo";
	public static final String HISTORY_COMBO_BOX_MAX_HISTORY_SIZE_ATTRIBUTE= "maxhistorysize";
	public static final String HISTORY_COMBO_BOX_INITIAL_VALUES_ATTRIBUTE= "initialvalues";
	public static final String HISTORY_COMBO_BOX_INITIAL_VALUES_DELIMITER_ATTRIBUTE= "delimiter";
	public static final String POPUP_FORM_TYPE_ATTRIBUTE= "popupform";
	public static final String POPUP_FORM_SOURCE_ATTRIBUTE= "form";
	public static final String POPUP_FORM_SCRIPT_SOURCE_ATTRIBUTE= "script";
	public static final String POPUP_FORM_TITLE_ATTRIBUTE= "formtitle";

	/**
	 * A unique object, so it can only be recognised by identity comparison.
	 */
	public static final Object UNDEFINED_OBJECT= new Object();
	/**
	 * Divider placed inside compound radio button ids.
	 */
	public static final String RADIO_BUTTON_COMPOUND_ID_DIVIDER= ">";
	
	void clear();
	
	void reset();
	
	Object getComponent(Object inputElementId);
	
	Object getEditorComponent(Object fieldId);
	
	Object getFieldValue(Object editorComponent);
	
	void setFieldValue(Object editorComponent, Object value);
}
