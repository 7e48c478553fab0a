/*
 * Edits the advanced parameters of a custom defaulter implementation as XML text.
 * setAdvancedParams turns an AdvancedParams element into text, with one child element per line, or
 * only the attribute text when the element has no children. parseAdvancedParams reads the text
 * back into an element named AdvancedParams by trying three readings in turn. getAdvancedParams
 * shows parse errors in a dialog and returns null, while isValidData rethrows them as a
 * DefaulterException.
 */
package com.zalrizo.view.defaulting;

import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.ISizedIterator;
import com.zalrizo.util.defaulting.DefaulterException;
import com.zalrizo.util.xml.XMLBadDataException;
import com.zalrizo.util.xml.XMLData;

import java.awt.Component;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.UIManager;

/**
 * Edits advanced parameters as an XML fragment in a text area.
 */
public class VDefaulterCustomImplDefaultAdvancedParamsEditor implements IDefaulterCustomImplAdvancedParamsEditor {
	
	public VDefaulterCustomImplDefaultAdvancedParamsEditor() {
		// textArea is set by a field initializer, so it already exists when this body runs.
		textArea.setRows(4);
		scrollPane = new JScrollPane(textArea) {
			private static final long serialVersionUID = 1L;
			@Override
			public void setEnabled(boolean enabled) {
				super.setEnabled(enabled);
				textArea.setEnabled(enabled);
			}
		};
	}
	
	/**
	 * Field metadata is not used; this method does nothing.
	 */
	@Override
	public void initialize(IFieldsMetaData fieldsMetaData) {
	}
	
	@Override
	public XMLData getAdvancedParams() {
		// Null is returned both for blank text and after a parse error has been shown.
		XMLData xmlData = null;
		try {
			xmlData = parseAdvancedParams();
		} catch (XMLBadDataException xe) {
			JOptionPane.showMessageDialog(getEditorComponent(), "XML tags do not represent a correct XML fragment.\n" + xe.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
		}
		return xmlData;
	}
	
	@Override
	public void setAdvancedParams(XMLData advancedParams) {
		if (advancedParams != null) {
			StringBuilder advancedParamsString = new StringBuilder();
			ISizedIterator iterator = advancedParams.getChildElements();
			if (iterator.hasNext()) {
				while(iterator.hasNext()) {
					// Each child element is serialized and trimmed onto its own line, with no
					// newline after the last one.
					advancedParamsString.append(((XMLData)iterator.next()).stringValue(true, false).trim());
					if (iterator.hasNext()) {
						advancedParamsString.append("\n");
					}
				}
			} else if (advancedParams.hasAttributes()) {
				// With no children, stripping "<AdvancedParams" and "/>" from the root's
				// serialization leaves only the attribute text, which the second parse attempt
				// accepts.
				advancedParamsString.append(advancedParams.stringValue(false, false).replace("<AdvancedParams", "").replace("/>", "").trim());
			}
			textArea.setText(advancedParamsString.toString());
		} else {
			textArea.setText(null);
		}
	}

	@Override
	public Component getEditorComponent() { return scrollPane; }
	
	@Override
	public boolean isValidData() throws DefaulterException {
		try {
			parseAdvancedParams();
		} catch (XMLBadDataException xe) {
			throw DefaulterException.createEditorError(xe, "XML tags do not represent a correct XML fragment.\n" + xe.getMessage());
		}
		return true;
	}

	private XMLData parseAdvancedParams() throws XMLBadDataException {
		
		String advancedParams = textArea.getText();
		// Blank text means no parameters, and isValidData accepts it.
		if (advancedParams.trim().isEmpty()) {
			return null;
		}
		
		XMLData advancedParamsXML = null;
		try {
			// First attempt: the text is a complete element, e.g. <AdvancedParams a="1"/>.
			advancedParamsXML = XMLData.valueOfWithException(advancedParams, true);
		} catch (XMLBadDataException xe) {
			try {
				// Second attempt: the text is attribute text, e.g. a="1"; a failure here is
				// ignored so that the third attempt can run.
				advancedParamsXML = XMLData.valueOfWithException("<AdvancedParams " + advancedParams + " />", true);
			} catch (XMLBadDataException xne) { /* do nothing */ }
		}
		
		// This also catches text that parses as an element with another name, e.g. <x/>, which
		// becomes a child of AdvancedParams; if this last wrap fails, its exception reaches the
		// caller.
		if (advancedParamsXML == null || !advancedParamsXML.getName().equals("AdvancedParams")) {
			advancedParamsXML = XMLData.valueOfWithException("<AdvancedParams>" + advancedParams + "</" + "AdvancedParams" + ">", true);
		}
		
		// Plain text with no attributes and no child elements is rejected.
		if (!advancedParamsXML.hasAttributes() && !advancedParamsXML.hasChildElements() && advancedParamsXML.getTextValueOfNode() != null && !advancedParamsXML.getTextValueOfNode().isEmpty()) {
			throw new XMLBadDataException("Node value is not allowed in <AdvancedParams> section: " + advancedParamsXML.getTextValueOfNode());
		}
		
		return advancedParamsXML;
		
	}
	
	private JTextArea textArea = new JTextArea() {
		private static final long serialVersionUID = 1L;
		@Override
		public void setEnabled(boolean enabled) {
			super.setEnabled(enabled);
			// A disabled text area takes the "control" background color from UIManager.
			setBackground(enabled ? UIManager.getColor("TextArea.background") : UIManager.getColor("control"));
		}
	};
	private JScrollPane scrollPane;

}
