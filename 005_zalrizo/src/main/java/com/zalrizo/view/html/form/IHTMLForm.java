/*
 * Contract for an html-based form. It holds shared string keys for the document, the loggers,
 * input types and the attributes of custom object elements. It declares operations to reset or
 * clear the form and to get components, editors and field values by id.
 */
package com.zalrizo.view.html.form;

/**
 * Interface contract of html-based form.
 */
public interface IHTMLForm {
	
    /**
     * Keys such as maxhistorysize, initialvalues and delimiter are looked up in an element's
     * attribute set, as HTMLHistoryComboBoxEditorComponent.initialize does.
     */
    final static String
      DOCUMENT		  					= "document",
	  DEBUG_LOGGER						= "debug_out",
	  WARNING_LOGGER					= "warning_out",
	  INFO_LOGGER						= "info_out",
	  ERROR_LOGGER						= "error_out",
	  UNDEFINED							= "undefined",
	  INPUT_TYPE_CHECKBOX				= "checkbox",
	  INPUT_TYPE_TEXT					= "text",
	  INPUT_TYPE_PASSWORD				= "password",
	  INPUT_TYPE_BUTTON					= "button",
	  INPUT_TYPE_RADIO					= "radio",
	  CUSTOM_FORM_ELEMENT_TAG			= "object",
	  CUSTOM_CONTROL_CODETYPE			= "CustomControl", 
	  HISTORY_COMBO_BOX_TYPE_ATTRIBUTE   						= "historycombo",
	  HISTORY_COMBO_BOX_MAX_HISTORY_SIZE_ATTRIBUTE   			= "maxhistorysize",
	  HISTORY_COMBO_BOX_INITIAL_VALUES_ATTRIBUTE     			= "initialvalues",
	  HISTORY_COMBO_BOX_INITIAL_VALUES_DELIMITER_ATTRIBUTE  	= "delimiter",
	  POPUP_FORM_TYPE_ATTRIBUTE			  	= "popupform",
	  POPUP_FORM_SOURCE_ATTRIBUTE		  	= "form",
	  POPUP_FORM_SCRIPT_SOURCE_ATTRIBUTE 	= "script",
	  POPUP_FORM_TITLE_ATTRIBUTE		  	= "formtitle";
	
	/**
	 * A sentinel whose equals is plain identity, so it differs from null and from every other
	 * object.
	 */
	final static Object UNDEFINED_OBJECT = new Object();
	
	/**
	 * Divider of the parts of compound radio button identifiers in html-form.
	 */
	final static String RADIO_BUTTON_COMPOUND_ID_DIVIDER  = ">";
	
    void reset();
    void clear();
    
    
    // html-form component attribute accessor;
    Object getComponent(Object id);
    Object getEditorComponent(Object id);
    Object getFieldValue(Object id);
    
    void setFieldValue(Object id, Object value);
}
