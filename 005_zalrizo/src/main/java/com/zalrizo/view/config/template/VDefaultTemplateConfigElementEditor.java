/*
 * A JPanel base for template editors that serves as its own editor component and keeps an editable
 * flag; getElementType, setConfigElement and fillConfigElement throw UnsupportedOperationException
 * at this level. A static helper picks between the template path and the plain path for loading an
 * element into any editor.
 */
package com.zalrizo.view.config.template;

import com.zalrizo.util.ConfigElement;
import com.zalrizo.view.config.IConfigElementEditor;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class VDefaultTemplateConfigElementEditor extends JPanel implements
		ITemplateConfigElementEditor {

	private static final long serialVersionUID = 1L;
	/**
	 * Only stored and returned here; nothing in this class reads it to enable or disable child
	 * components.
	 */
	protected boolean editable_ = true;
	
	public VDefaultTemplateConfigElementEditor() {
		this(true);
	}

	public VDefaultTemplateConfigElementEditor(boolean editable) {
		super();
		this.editable_ = editable;
	}
	
	@Override
	public Object getElementType() {
		throw new UnsupportedOperationException("Method getElementType() not yet implemented.");
	}

	@Override
	public JComponent getEditorComponent() {
		return this;
	}

	@Override
	public void setConfigElement(ConfigElement configElement) {
		throw new UnsupportedOperationException("Method setConfigElement() not yet implemented.");
	}

	@Override
	public void fillConfigElement(ConfigElement configElement) {
		throw new UnsupportedOperationException("Method fillConfigElement() not yet implemented.");
	}

	public boolean isEditable() {
		return editable_;
	}
	public void setEditable(boolean editable) {
		this.editable_ = editable;
	}
	
	/**
	 * The template path is taken only when fromTemplate is true and the editor implements
	 * ITemplateConfigElementEditor; a plain IConfigElementEditor asked to load a template gets
	 * setConfigElement instead.
	 */
	protected static void setConfigOrTemplateElement(IConfigElementEditor configEditor, ConfigElement element, boolean fromTemplate) {
		if (fromTemplate && (configEditor instanceof ITemplateConfigElementEditor)) {
			((ITemplateConfigElementEditor) configEditor).setTemplateElement(element);
		}
		else {
			configEditor.setConfigElement(element);
		}	
	}

}
