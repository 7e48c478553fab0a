package com.zalrizo.eltrader.view.engine.framework;

import com.zalrizo.eltrader.util.ELTUtilityFunctions;
import com.zalrizo.view.editors.VValueCellDoubleEditor;
import com.zalrizo.view.editors.VValueCellEditor;
import com.zalrizo.view.editors.VValueCellPositiveDoubleEditor;

/**
 * Default value cell editor for ELT application
 */
public class ELTVValueCellEditor extends VValueCellEditor {
	/** serialVersionUID */
	private static final long serialVersionUID = 5493609676344525940L;
	/**
     * Constructs the editor (maps default editors for supported data types to corresponding
     * table cell editors).
     */
    public ELTVValueCellEditor() {
        // The negative-price setting is read once at construction, so this editor keeps its signed
        // or positive-only behavior even if the setting changes later.
        super();
        // 14 is the double value type
        registerEditor(
            14,
            ELTUtilityFunctions.isNegativePriceAllowed() ?
				new VValueCellDoubleEditor() :
				new VValueCellPositiveDoubleEditor());
    }
}
