package com.zalrizo.view.util.designer.palette;

import com.zalrizo.util.xml.XMLData;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

/**
 * UI editor of an action applying styles to a component. Extends {@link VAccessComponentActionEditor} 
 * with reference to stylesheet name and existing styles must be applied.
 */
public class VApplyStylesToComponentActionEditor extends VAccessComponentActionEditor {

	/** Stylesheet name editor. */
	private JComponent stylesheetEditor;
	
	/** Style set editor. */
	private VAppliedStylesEditor.VStyleSetEditor stylesEditor;

	@Override
	protected void populateAdvancedParams(XMLData advParams) {
		// stylesheet name
		String stylesheetName = getStylesheetName(stylesheetEditor);
		// A blank stylesheet name is treated as none and not written.
		stylesheetName = stylesheetName.trim().length() == 0 ? null : stylesheetName;
		if (stylesheetName != null) {
			advParams.setAttributeValue("styleSheetName", stylesheetName);
		}
		// styles names
		Set<String> styles = stylesEditor.getAppliedStyles();
		// styleNames is always written, as an empty array when no style is checked.
		advParams.setAttributeValue("styleNames", styles.toArray(new String[styles.size()]));
	}
	
	@Override
	protected void applyAdvancedParams(XMLData advParams) {
		// stylesheet name
		String stylesheetName = advParams.getAttributeStringValue("styleSheetName", null);
		// The style list must be rebuilt for this stylesheet before checking names. Otherwise
		// styles defined only in that stylesheet would not be in the list to be checked.
		setStylesheetName(stylesheetEditor, stylesheetName);
		// recalculate list of styles but actual names of styles are advParams attribute
		updateAvailableStyles();
		// styles names
		String[] styles = advParams.getAttributeArrayValue("styleNames", (String[]) null);
		// Without styleNames, the styles checked before the stylesheet change stay checked where
		// still available.
		if (styles != null) {
			Set<String> stylesSet = new HashSet<String>(styles.length);
			Collections.addAll(stylesSet, styles);
			stylesEditor.setAppliedStyles(stylesSet);
		}
	}

	@Override
	protected void preparePanel() {
		// The superclass creates the main panel and fills rows 0 and 1; this adds rows 2 and 3
		// below them.
		super.preparePanel();
		
		// 	recalculate available styles when stylesheet name has changed
		final ActionListener stylesheetListener = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				updateAvailableStyles();
			}
		};
		stylesheetEditor = createStylesheetEditor(stylesheetListener);
		// notify on focus lost also
		stylesheetEditor.addFocusListener(new FocusAdapter() {
			@Override
			public void focusLost(FocusEvent e) {
				stylesheetListener.actionPerformed(null);
			}
		});
		
		// style set editor
		stylesEditor = new VAppliedStylesEditor.VStyleSetEditor();
		
		// Stylesheet name
		getMainPanel().add(new JLabel("Stylesheet:"), new GridBagConstraints(0, 2, 1, 1, 0.0, 0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
		getMainPanel().add(stylesheetEditor, new GridBagConstraints(1, 2, 1, 1, 1.0, 0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 0), 0, 0));

		// Styles list
		JScrollPane stylesView = new JScrollPane(stylesEditor.getEditorComponent());
		stylesView.setBorder(BorderFactory.createCompoundBorder(
				BorderFactory.createEmptyBorder(), 
				BorderFactory.createTitledBorder("Styles")));
		stylesEditor.getEditorComponent().setBackground(getMainPanel().getBackground());
		// The styles list spans both columns and takes all spare vertical space.
		getMainPanel().add(stylesView, new GridBagConstraints(0, 3, 2, 1, 1.0, 1.0,
				GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
	}
	
	/**
	 * Gets string value of stylesheet name editor.
	 * 
	 * @param stylesheetEditor editor component.
	 * @return string value of stylesheet name editor.
	 */
	protected String getStylesheetName(JComponent stylesheetEditor) {
		// Assumes the editor came from createStylesheetEditor(). A subclass returning another
		// component type must override this getter and the setter too.
		return ((JTextField) stylesheetEditor).getText();
	}
	
	/**
	 * Sets string value of stylesheet name editor.
	 * 
	 * @param stylesheetEditor editor component.
	 * @param stylesheetName new value of stylesheet name.
	 */ 
	protected void setStylesheetName(JComponent stylesheetEditor, String stylesheetName) {
		((JTextField) stylesheetEditor).setText(stylesheetName);
	}
	
	/**
	 * Creates stylesheet name editor.
	 * 
	 * @param al action listener which should be notified on changes of stylesheet name.
	 * @return stylesheet name editor.
	 */
	protected JComponent createStylesheetEditor(ActionListener al) {
		JTextField stylesheetName = new JTextField();
		stylesheetName.addActionListener(al);
		return stylesheetName;		
	}
	
	/**
	 * Updates the list of available styles for the current stylesheet name.
	 */
	private void updateAvailableStyles() {
		String stylesheetName = getStylesheetName(stylesheetEditor);
		// A blank name becomes null, so only global styles are offered.
		stylesheetName = stylesheetName.trim().length() == 0 ? null : stylesheetName;
		stylesEditor.setStyleSheetName(stylesheetName);
	}
}
