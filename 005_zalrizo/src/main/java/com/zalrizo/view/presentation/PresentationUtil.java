/*
 * Wraps the shared identifier registry for callers that work with display text. Lookups fall back
 * to the identifier itself when nothing is assigned, quoted identifiers inside a string can be
 * swapped for their presentations, and a component listener is kept registered only while it sits
 * in a component hierarchy.
 */
package com.zalrizo.view.presentation;

import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.view.presentation.dialogs.VIdentifierPresentationEditorDialog;

import java.awt.Dimension;
import java.awt.Frame;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

/** Holds static methods related to identifier presentations.
 * 
 */
public class PresentationUtil {

	public static void setIdentifierPresentation(Object identifier, Object presentation) {
		// A null presentation means the assignment is cleared rather than set to null.
		if(presentation != null) {
			IdentifierPresentationRegistry.getInstance().assignPresentation(identifier, presentation);
		} else {
			IdentifierPresentationRegistry.getInstance().removePresentation(identifier);
		}
	}

	public static Object getPresentation(Object identifier) {
		Object presentation = IdentifierPresentationRegistry.getInstance().getPresentation(identifier);

		// An unassigned identifier is its own presentation, so callers never get null for a
		// non-null identifier.
		return presentation != null ? presentation : identifier;
	}

	/** Scan the given string and replace anything between quotes with the presentation found for that text.
	 * IE. string = "\"text\"" would be replaced with the quoted presentation of "text".
	 * 
	 * @param text
	 * @return
	 */
	public static String replaceIdentifiersOnPresentations(String text) {
		if(text == null) {
			return "";
		}
		StringBuilder presentationEst = new StringBuilder();
		String quote = "\"";
		int s = 0, b = -1, e = -1;
		while(s < text.length()) {
			b = text.indexOf(quote, s);
			e = text.indexOf(quote, b + 1);
			// No further opening quote, or one with no closing quote, ends the scan and copies the
			// rest verbatim; e.g. Sum of "f1" and "f2 becomes Sum of "Alpha" and "f2 when f1 is
			// shown as Alpha.
			if(b < 0 || e <= 0) {
				presentationEst.append(text.substring(s));
				break;
			}

			presentationEst.append(text.substring(s, b)); //append any non quoted text
			//replace text between the quotes with presenation of that text index
			presentationEst.append(quote).append(getPresentation(text.substring(b + 1, e))).append(quote);

			s = e + 1;
		}

		return presentationEst.toString();
	}

	public static void attachToPresentationRegistry(final IPresentationListener listener) {
		if(listener instanceof JComponent) {
			((JComponent) listener).addAncestorListener(new AncestorListener() {
				public void ancestorAdded(AncestorEvent event) {
					IdentifierPresentationRegistry.getInstance().addPresentationListener(listener);
				}

				public void ancestorMoved(AncestorEvent event) {
				}

				public void ancestorRemoved(AncestorEvent event) {
					IdentifierPresentationRegistry.getInstance().removePresentationListener(listener);
				}
			});
		} else {
			IdentifierPresentationRegistry.getInstance().addPresentationListener(listener);
		}
	}

	public static void modifyFieldAlias(Frame ownerFrame, String fieldId) {
		VIdentifierPresentationEditorDialog dialog = new VIdentifierPresentationEditorDialog(ownerFrame, "Field/Level Names", true);
		dialog.setMinimumSize(new Dimension(450, 400));
		dialog.setSelectedFieldName(fieldId);

		dialog.showModal();

		// Runs after the modal dialog closes and saves the whole registry even if nothing changed;
		// failures are logged and shown using the message or the exception class name.
		try {
			PresentationManager.getInstance().savePresentations();
		} catch(Exception e) {
			GlobalSystem.getLogFacility().error().write("Failed to modify field aliases", e);
			String toolTipText = e.getMessage();
			if (UtilityFunctions.isEmpty(toolTipText)) {
				toolTipText = e.getClass().getSimpleName();
			}
			JOptionPane.showMessageDialog(dialog, "Failed to modify field aliases: " + toolTipText, "Error", JOptionPane.ERROR_MESSAGE);
		}

		dialog.dispose();
	}
}
