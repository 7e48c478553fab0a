/*
 * Contract for type-specific edit panels: setObject loads a value, getObject returns its edited
 * form.
 */
package com.zalrizo.view.cfgedit.editpane;

import javax.swing.JPanel;

public abstract class CFGVInternalEditPanel extends JPanel {
	
	private static final long serialVersionUID = 1L;

	public abstract void setObject( Object object );
	
	public abstract Object getObject( );
}
