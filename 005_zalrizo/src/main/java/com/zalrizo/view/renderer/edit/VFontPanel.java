package com.zalrizo.view.renderer.edit;

import com.zalrizo.util.IObjectChangeListener;
import com.zalrizo.view.VFontEditPanel;
import com.zalrizo.view.renderer.IFieldsMetaDataRendererSettings;
import com.zalrizo.view.renderer.IRendererSchema;

import java.awt.BorderLayout;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

/**
 * Panel for selecting and viewing selected font.
 * It wraps a VFontEditPanel.
 * 
 */
class VFontPanel extends JPanel {
	
	private static final long serialVersionUID = 1L;

	/**
	 * Font editor.
	 */
	protected VFontEditPanel fontEditor_;
	
	/**
	 * Listener of changes in formatting properties.
	 */
	protected IObjectChangeListener updateFormatListener_;

	protected IFieldsMetaDataRendererSettings settings_;
	private IRendererSchema rendererSchema;
	
	/** 
	 * Creates a new VFontPanel.
	 * 
	 */
	public VFontPanel() {
		// The example popup of the font editor is off by default.
		this(false);
	}

	/**
	 * Creates a new VFontPanel.
	 * @param showExamplePopup - passed on to the font editor.
	 */
	public VFontPanel(boolean showExamplePopup) {
		// construct the panel
		setLayout(new BorderLayout());
		
		// build the font editor 
		fontEditor_ = new VFontEditPanel(VFontEditPanel.SMALL_VIEW_MODE, showExamplePopup);
		add(fontEditor_, BorderLayout.CENTER);
		setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		
		// handle format events from the font editor
		fontEditor_.addUpdateFontListener(new IObjectChangeListener() {
			// The listener field is read on every event, so a listener set later with
			// setUpdateFormatListener still gets the events. While it is null, font changes are
			// dropped.
			public void dataChanged(boolean bAdjusting) {
				if (updateFormatListener_ != null) {
					updateFormatListener_.dataChanged(bAdjusting);
				}
			}
		});
	}

	/**
	 * init must run before reset or isDefaultState, because both read the schema stored here and
	 * it is null until then.
	 */
	public void init(IFieldsMetaDataRendererSettings settings, IRendererSchema rendererSchema) {
		settings_ = settings;
		this.rendererSchema = rendererSchema;
	}
	
	/** 
	 * Gets the selected font.
	 * @return the font.
	 */
	public Font getFontValue() {
		// get the font value
		return fontEditor_.getFontValue();
	}
	
	/** 
	 * Sets the selected font.
	 * @param font - font.
	 */
	public void setFontValue(Font font) {
		// set the font
		fontEditor_.setFontValue(font);
	}
	
	/** 
	 * Sets the selected font to default font.
	 */
	public void reset() {
		// reset the font to the default font
		setFontValue(rendererSchema.getDefaultFont());
	}
	
	/** 
	 * Gets whether the selected font is equals to the 
	 * default font.
	 * @return true if selected font is the default 
	 *         one. false otherwise.
	 */
	public boolean isDefaultState() {
		// return whether formatted attributes are in default state
		return rendererSchema.getDefaultFont().equals(getFontValue());
	}

	/**
	 * Sets the listener of changes in formatting properties.
	 * @param l - listener.
	 */
	public void setUpdateFormatListener(IObjectChangeListener l) {
		updateFormatListener_ = l;
	}
}
