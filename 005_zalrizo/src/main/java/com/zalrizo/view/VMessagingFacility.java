/*
 * Shows modal error, warning and information dialogs on the Swing event thread, and builds HTML
 * strings that emphasize chosen substrings. Each show call queues a MessagingTask with
 * invokeLater. When the task runs, it derives a compound key and looks it up in the shared
 * activeSpecs map. If no dialog is registered under that key, it creates one, registers it, shows
 * it modally, then unregisters it and runs its finisher. A task that runs while a dialog with the
 * same key is still registered instead adds its detail message to that dialog, merges finishers
 * and repacks. Text-pane dialogs list details as lines; table dialogs list them as id and
 * description rows.
 */
package com.zalrizo.view;

import com.zalrizo.util.Pair;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.map.OrderedMap;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

public class VMessagingFacility {

	public static final String ERROR_TITLE = "Error";
	public static final String WARNING_TITLE = "Warning";
	public static final String INFORMATION_TITLE = "Information";
	
	private static final int MAX_LISTED_MESSAGES = 20;
	private static final boolean DEFAULT_ENABLED = true; 
	private static final String ELLIPSIS_LINE = "    etc...";
	private static final String KEY_SEPARATOR = ";";
	private static final String BOLD_OPEN_TAG = "<b>";
	private static final String BOLD_CLOSE_TAG = "</b>";
	private static final String ITALIC_OPEN_TAG = "<i>";
	private static final String ITALIC_CLOSE_TAG = "</i>";
	private static final String UNDERLINE_OPEN_TAG = "<u>";
	private static final String UNDERLINE_CLOSE_TAG = "</u>";
	
	/**
	 * Style flags are bits that callers combine with OR: ITALIC_FONT is 2<<0 = 2 and
	 * UNDERLYING_FONT is 2<<1 = 4, so BOLD_ITALIC_FONT = 3, BOLD_UNDERLYING_FONT = 5,
	 * ITALIC_UNDERLYING_FONT = 6 and BOLD_ITALIC_UNDERLYING_FONT = 7.
	 */
	public static final int USUAL_FONT = 0;
	public static final int BOLD_FONT = 1;
	public static final int ITALIC_FONT = 2<<0;
	public static final int BOLD_ITALIC_FONT = BOLD_FONT|ITALIC_FONT;
	public static final int UNDERLYING_FONT = 2<<1;
	public static final int BOLD_UNDERLYING_FONT = BOLD_FONT|UNDERLYING_FONT;
	public static final int ITALIC_UNDERLYING_FONT = ITALIC_FONT|UNDERLYING_FONT;
	public static final int BOLD_ITALIC_UNDERLYING_FONT = BOLD_FONT|ITALIC_FONT|UNDERLYING_FONT;
	
	private static final int DEFAULT_LEVEL = 1;
	
	/**
	 * Maps each compound key to the spec of the dialog currently open for it. The tasks read and
	 * change it only on the event thread, because every task is queued with invokeLater.
	 */
	private static final OrderedMap activeSpecs = new OrderedMap();
	
	private VMessagingFacility() {
		
	}
	
	/**
	 * The show overloads pass message type 0 for errors, 1 for information and 2 for warnings; the
	 * shorter forms fill in a null detail message, a default title and a null finisher.
	 */
	public static final void showErrorMessageEDT(
		Component component,
		String headerMessage) {
		
		showErrorMessageEDT(
			component,
			headerMessage,
			null,
			ERROR_TITLE);
	}
	
	public static final void showErrorMessageEDT(
		Component component,
		String headerMessage,
		String detailsTitle) {
		
		showErrorMessageEDT(
			component,
			headerMessage,
			null,
			detailsTitle);
	}
	
	public static final void showErrorMessageEDT(
		Component component,
		String headerMessage,
		String transientMessage,
		String detailsTitle) {
		
		showErrorMessageEDT(
			component,
			headerMessage,
			transientMessage,
			detailsTitle,
			null);
	}

	public static final void showErrorMessageEDT(
		Component component,
		String headerMessage,
		String transientMessage,
		String detailsTitle,
		Runnable edtFinisher) {

		showTextPaneMessage(
			component,
			headerMessage,
			transientMessage,
			detailsTitle,
			0,
			edtFinisher,
			false,
			false);
	}
	
	/**
	 * Same as the five-argument form, but lets the caller drop the leading blank line before the
	 * details and make the details pane read-only.
	 */
	public static final void showErrorMessageEDT(
		Component component,
		String headerMessage,
		String transientMessage,
		String detailsTitle,
		Runnable edtFinisher,
		boolean dontAddLeadLine,
		boolean isNonEditableEditor) {

		showTextPaneMessage(
			component,
			headerMessage,
			transientMessage,
			detailsTitle,
			0,
			edtFinisher,
			dontAddLeadLine,
			isNonEditableEditor);
	}
	
	public static final void showInformationMessageEDT(
		Component component,
		String headerMessage) {
		
		showInformationMessageEDT(
			component,
			headerMessage,
			null,
			INFORMATION_TITLE);
	}
	
	public static final void showInformationMessageEDT(
		Component component,
		String headerMessage,
		String detailsTitle) {
		
		showInformationMessageEDT(
			component,
			headerMessage,
			null,
			detailsTitle);
	}
	
	public static final void showInformationMessageEDT(
		Component component,
		String headerMessage,
		String transientMessage,
		String detailsTitle) {
		
		showInformationMessageEDT(
			component,
			headerMessage,
			transientMessage,
			detailsTitle,
			null);
	}

	public static final void showInformationMessageEDT(
		Component component,
		String headerMessage,
		String transientMessage,
		String detailsTitle,
		Runnable edtFinisher) {

		showTextPaneMessage(
			component,
			headerMessage,
			transientMessage,
			detailsTitle,
			1,
			edtFinisher,
			false,
			false);
	}
	
	public static final void showWarningMessageEDT(
		Component component,
		String headerMessage) {
		
		showWarningMessageEDT(
			component,
			headerMessage,
			null,
			WARNING_TITLE);
	}
	
	public static final void showWarningMessageEDT(
		Component component,
		String headerMessage,
		String detailsTitle) {
		
		showWarningMessageEDT(
			component,
			headerMessage,
			null,
			detailsTitle);
	}
	
	public static final void showWarningMessageEDT(
		Component component,
		String headerMessage,
		String transientMessage,
		String detailsTitle) {
		
		showWarningMessageEDT(
			component,
			headerMessage,
			transientMessage,
			detailsTitle,
			null);
	}

	public static final void showWarningMessageEDT(
		Component component,
		String headerMessage,
		String transientMessage,
		String detailsTitle,
		Runnable edtFinisher) {

		showTextPaneMessage(
			component,
			headerMessage,
			transientMessage,
			detailsTitle,
			2,
			edtFinisher,
			false,
			false);
	}


	public static String formatMessage(
		String message,
		String stringToEmphasize) {
	
		return formatMessage(
			message,
			stringToEmphasize,
			BOLD_FONT);
	}
	
	public static String formatMessage(
		String message,
		Color color) {
	
		// The whole message is passed as the emphasized string with USUAL_FONT (0). Value 0 is
		// even, is not an italic value and is below 4, so no style range is collected and the
		// message is only wrapped in the colored HTML header.
		return formatMessage(
			message, 
			message,
			USUAL_FONT,
			USUAL_FONT,
			color);
	}
	
	public static String formatMessage(
		String message,
		String[] stringsToEmphasize) {
		
		// Every string gets BOLD_FONT, so the result matches calling the single-string bold form
		// once for each string.
		int[] fonts = new int[stringsToEmphasize.length];
		
		for(int i=0; i<fonts.length; i++) {
			fonts[i] = BOLD_FONT;
		} 
		
		return formatMessage(
			message,
			stringsToEmphasize,
			fonts);
	}
	
	public static String formatMessage(
		String message,
		String stringToEmphasize,
		int dominatingFont) {

		return formatMessage(
			message,
			stringToEmphasize,
			dominatingFont,
			USUAL_FONT);
	}
	
	
	public static String formatMessage(
		String message,
		String[] stringsToEmphasize,
		int[] dominatingFonts) {
		
		return formatMessage(
			message,
			stringsToEmphasize,
			dominatingFonts,
			USUAL_FONT);
	}
	
	public static String formatMessage(
		String message,
		String stringToEmphasize,
		int dominatingFont,
		int defaultFont) {

		return formatMessage(
			message,
			new String[] {stringToEmphasize},
			new int[] {dominatingFont},
			defaultFont);
	}

	public static String formatMessage(
		String message,
		String stringToEmphasize,
		int dominatingFont,
		int defaultFont,
		Color color) {
	
		return formatMessage(
			message,
			new String[] {stringToEmphasize},
			new int[] {dominatingFont},
			defaultFont,
			color);
	}

	public static String formatMessage(
		String message,
		String[] stringsToEmphasize,
		int[] emphasizedFonts,
		int defaultFont) {

		return formatMessage(
			message,
			stringsToEmphasize,
			emphasizedFonts,
			defaultFont,
			null);
	}
	
	public static String formatMessage(
		String message,
		String[] stringsToEmphasize,
		int[] emphasizedFonts,
		int defaultFont,
		Color color) {

		// Each style keeps start and end character indexes plus a nesting counter, so overlapping
		// ranges of the same style give one open tag and one close tag instead of nested
		// duplicates.
		ArrayList boldStarts = new ArrayList(); 
		int boldNestingLevel = 0;
		ArrayList boldEnds = new ArrayList();
		ArrayList italicStarts = new ArrayList(); 
		int italicNestingLevel = 0;
		ArrayList italicEnds = new ArrayList();
		ArrayList underlyingStarts = new ArrayList(); 
		int underlyingNestingLevel = 0;
		ArrayList underlyingEnds = new ArrayList();

		collectStyleRanges(
			message, 
			stringsToEmphasize,
			emphasizedFonts,
			boldStarts,
			italicStarts,
			underlyingStarts,
			boldEnds,
			italicEnds,
			underlyingEnds);
		
		StringBuffer formatedMessage = new StringBuffer();
		appendHtmlHeader(
			formatedMessage,
			defaultFont,
			color);

		// At each index, closing tags for ranges that end there are written before opening tags
		// for ranges that start there. Example: formatMessage("Save file now", "file") gives bold
		// start 5 and end 9, so <b> goes before 'f' and </b> before the space, yielding "Save
		// <b>file</b> now" inside the header and </html>.
		for(int i=0; i<message.length(); i++) {
			if(boldEnds.contains(new Integer(i))) {
				boldNestingLevel--;
				if(boldNestingLevel==0) {
					formatedMessage.append(BOLD_CLOSE_TAG);
				}
			}
	
			if(italicEnds.contains(new Integer(i))) {
				italicNestingLevel--;
				if(italicNestingLevel==0) {
					formatedMessage.append(ITALIC_CLOSE_TAG);
				}
			}
	
			if(underlyingEnds.contains(new Integer(i))) {
				underlyingNestingLevel--;
				if(underlyingNestingLevel==0) {
					formatedMessage.append(UNDERLINE_CLOSE_TAG);
				}
			}
	
			if(boldStarts.contains(new Integer(i))) {
				if(boldNestingLevel==0) {
					formatedMessage.append(BOLD_OPEN_TAG);
				}
				boldNestingLevel++;
			}
	
			if(italicStarts.contains(new Integer(i))) {
				if(italicNestingLevel==0) {
					formatedMessage.append(ITALIC_OPEN_TAG);
				}
				italicNestingLevel++;
			}
	
			if(underlyingStarts.contains(new Integer(i))) {
				if(underlyingNestingLevel==0) {
					formatedMessage.append(UNDERLINE_OPEN_TAG);
				}
				underlyingNestingLevel++;
			}

			if(boldEnds.contains(new Integer(i)) && underlyingNestingLevel>0) {
				formatedMessage.append(UNDERLINE_OPEN_TAG);
			}

			// Each line becomes its own HTML block. Open tags are closed, </html> ends the block,
			// the newline is copied, and a fresh header reopens the tags that are still active, so
			// styling carries across the line break.
			if(message.charAt(i)=='\n') {
				if(boldNestingLevel>0) {
					formatedMessage.append(BOLD_CLOSE_TAG);
				}
				if(italicNestingLevel>0) {
					formatedMessage.append(ITALIC_CLOSE_TAG);
				}
				if(underlyingNestingLevel>0) {
					formatedMessage.append(UNDERLINE_CLOSE_TAG);
				}
				formatedMessage.append("</html>");
				formatedMessage.append(message.charAt(i));
				appendHtmlHeader(
					formatedMessage,
					defaultFont,
					color);
				if(boldNestingLevel>0) {
					formatedMessage.append(BOLD_OPEN_TAG);
				}
				if(italicNestingLevel>0) {
					formatedMessage.append(ITALIC_OPEN_TAG);
				}
				if(underlyingNestingLevel>0) {
					formatedMessage.append(UNDERLINE_OPEN_TAG);
				}
			} else {
				formatedMessage.append(message.charAt(i));
			}
		}
		
		formatedMessage.append("</html>");
		
		return formatedMessage.toString();
	}
	
	/**
	 * Returns the dialog of the entry at the highest index in the ordered map, or null when no
	 * dialog is registered.
	 */
	public static Dialog getActiveDialog() {
		return activeSpecs.isEmpty() ? 
			null : 
			((MessagingTaskSpec)activeSpecs.getByIndex(activeSpecs.size()-1)).dialog_;
	}
	
	private static void appendHtmlHeader(
		StringBuffer formatedMessage,
		int defaultFont,
		Color color) {

		formatedMessage.append(
			VUtilityFunctions.getHtmlInitString(
				null,
				defaultFont,
				color));
	}
	
	/**
	 * Only the first occurrence (indexOf) of each string is styled, and a string not found in the
	 * message is skipped. Only min(strings, fonts) pairs are read. A style is not added twice for
	 * the same start index. Each end index is the start plus the string length.
	 */
	private static void collectStyleRanges(
		String message,
		String[] stringsToEmphasize,
		int[] emphasizedFonts,
		ArrayList boldStarts,
		ArrayList italicStarts,
		ArrayList underlyingStarts,
		ArrayList boldEnds,
		ArrayList italicEnds,
		ArrayList underlyingEnds) {

		int firstIndex;
		
		for(int i=0, n=Math.min(stringsToEmphasize.length,emphasizedFonts.length); i<n; i++) {
			Integer firstInteger = new Integer(firstIndex = message.indexOf(stringsToEmphasize[i]));
			if(firstIndex!=-1) {
				// Odd values (1, 3, 5, 7) include the bold bit.
				if((emphasizedFonts[i] % 2 == 1) &&
					!boldStarts.contains(firstInteger)) {
					boldStarts.add(firstInteger);
					boldEnds.add(new Integer(firstIndex+stringsToEmphasize[i].length()));
				}
	
				// Italic is chosen for exactly the values 2, 3, 6 and 7, the combinations that
				// contain the italic bit.
				if((emphasizedFonts[i] == ITALIC_FONT ||
					emphasizedFonts[i] == BOLD_ITALIC_FONT ||
					emphasizedFonts[i] == ITALIC_UNDERLYING_FONT ||
					emphasizedFonts[i] == BOLD_ITALIC_UNDERLYING_FONT) &&
					!italicStarts.contains(firstInteger)) {
					italicStarts.add(firstInteger);
					italicEnds.add(new Integer(firstIndex+stringsToEmphasize[i].length()));
				}
	
				// Any value of 4 or more includes the underline bit, given that flags come from
				// the constants, whose maximum is 7.
				if(emphasizedFonts[i] >= UNDERLYING_FONT &&
					!underlyingStarts.contains(firstInteger)) {
					underlyingStarts.add(firstInteger);
					underlyingEnds.add(new Integer(firstIndex+stringsToEmphasize[i].length()));
				}
			}
		}
	}
	
	/**
	 * Table-style dialogs are reachable only through this method, which passes the message type
	 * unchanged and lets the caller name the id and description columns.
	 */
	public static final void showMessageEDT(
		Component component,
		String headerMessage,
		String idTag,
		String transientId,
		String detailsTag,
		String transientMessage,
		String detailsTitle,
		int messageType,
		Runnable edtFinisher) {

		SwingUtilities.invokeLater(
			new TablePaneMessagingTask(
				component,
				headerMessage,
				idTag,
				transientId,
				detailsTag,
				transientMessage,
				detailsTitle,
				messageType,
				edtFinisher));
	}
	
	private static final void showTextPaneMessage(
		Component component,
		String headerMessage,
		String transientMessage,
		String detailsTitle,
		int messageType,
		Runnable edtFinisher,
		boolean dontAddLeadLine,
		boolean isNonEditableEditor) {
		
		SwingUtilities.invokeLater(
			new TextPaneMessagingTask(
				component,
				headerMessage,
				transientMessage,
				detailsTitle,
				messageType,
				edtFinisher,
				dontAddLeadLine,
				isNonEditableEditor));
	}
	
	/**
	 * Centers the dialog on the screen and clamps an axis to 0 when the dialog is larger than the
	 * screen. Example: a screen 1920 wide and a dialog 600 wide give x = (1920-600)/2 = 660.
	 */
	private static final void centerDialog(JDialog dialog){
		Dimension screenSize = dialog.getToolkit().getScreenSize();
		int x = (screenSize.width - dialog.getSize().width) / 2;
		int y = (screenSize.height - dialog.getSize().height) / 2;
		if (screenSize.width < dialog.getSize().width){
			x = 0;
		}

		if (screenSize.height < dialog.getSize().height){
			y = 0;
		}

		dialog.setLocation(x,y);
	}
	
	private static class TablePaneMessagingTask 
		extends MessagingTask<TableMessagingTaskSpec> {
		
		String idTag_;
		String transientId_;
		String messageTag_;
		
		TablePaneMessagingTask(
			Component component,
			String headerMessage,
			String idTag,
			String transientId,
			String detailsTag,
			String transientMessage,
			String detailsTitle,
			int messageType,
			Runnable edtFinisher) {
			
			super(component, headerMessage, transientMessage, detailsTitle, messageType, edtFinisher);
			
			// Null column names fall back to "Id" and "Description"; these names also form part of
			// the compound key.
			idTag_ = idTag==null ? "Id" : idTag;
			messageTag_ = detailsTag==null ? "Description" : detailsTag;
			transientId_ = transientId;
		}
		
		TableMessagingTaskSpec createMessagingTaskSpec(boolean isErrorDetailsEnabled, String headerMessage) {
			// The table starts with no rows; setMessages installs the rows later.
			VDetailsPanel detailsPanel = new VDetailsPanel(
				new String[] {
					idTag_, messageTag_
				},
				new String[0][2]);

			VErrorDetailsDialog errorDetailsDialog = 
				VErrorDetailsDialog.createDialog(
					component_,
					headerMessage,
					title_,
					DEFAULT_LEVEL,
					messageType_,
					new JScrollPane(detailsPanel),
					null,
					!isErrorDetailsEnabled);

			return new TableMessagingTaskSpec(
				edtFinisher_,
				detailsPanel,
				errorDetailsDialog,
				transientId_,
				transientMessage_);			
		}
		
		/**
		 * Copies each stored id/message pair into a new row and replaces the table model. With no
		 * stored messages, the empty table is left as it is.
		 */
		void setMessages(TableMessagingTaskSpec messagingTaskSpec) {
			int messagesSize = messagingTaskSpec.transientMessages_.size();
			
			if(messagesSize>0) {
				String[][] ids = new String[messagesSize][2];
				
				for(int i=0; i<ids.length; i++) {
					ids[i][0] = messagingTaskSpec.transientMessages_.get(i).getFirst();
					ids[i][1] = messagingTaskSpec.transientMessages_.get(i).getSecond();
				}
				messagingTaskSpec.detailsPanel_.getDetailsTable().setModel(
					new DefaultTableModel(
						ids,
						new String[] {
							idTag_, messageTag_
						}));
			}
		}
		
		/**
		 * The key includes the type, title, header and both column names. Example: type 0, title
		 * "Error", header "H" and the default columns give "0Error;H;Id;Description". Only reports
		 * that match on all of these share one dialog.
		 */
		String createCompoundKey() {
			return 
				new StringBuffer(String.valueOf(messageType_)).
					append(title_).
					append(KEY_SEPARATOR).
					append(header_).
					append(KEY_SEPARATOR).
					append(idTag_).
					append(KEY_SEPARATOR).
					append(messageTag_).
					toString();
		}

		/**
		 * Table dialogs have no per-task settings to merge into an open dialog.
		 */
		void adjustSpec(TableMessagingTaskSpec messagingTaskSpec) {
		}

		/**
		 * Returns true only if the pair was new, which tells run whether to refresh and repack.
		 */
		boolean addMessage(TableMessagingTaskSpec messagingTaskSpec) {
			return messagingTaskSpec.addTransientMessage(
				transientId_,
				transientMessage_);
		}
	}
	
	private static class TextPaneMessagingTask 
		extends MessagingTask<TextPaneMessagingTaskSpec> {
		
		final boolean dontAddLeadLine_;
		final boolean nonEditableEditor_;
		
		TextPaneMessagingTask(
			Component component,
			String headerMessage,
			String transientMessage,
			String detailsTitle,
			int messageType,
			Runnable edtFinisher,
			boolean dontAddLeadLine,
			boolean isNonEditableEditor) {
			
			super(component, headerMessage, transientMessage, detailsTitle, messageType, edtFinisher);
			
			dontAddLeadLine_ = dontAddLeadLine;
			nonEditableEditor_ = isNonEditableEditor;
		}
		
		TextPaneMessagingTaskSpec createMessagingTaskSpec(boolean isErrorDetailsEnabled, String headerMessage) {
			JTextPane optionPane = new JTextPane();
			optionPane.setEditable(!nonEditableEditor_);

			VErrorDetailsDialog errorDetailsDialog = 
				VErrorDetailsDialog.createDialog(
					component_,
					headerMessage,
					title_,
					DEFAULT_LEVEL,
					messageType_,
					new JScrollPane(optionPane),
					null,
					!isErrorDetailsEnabled);

			return new TextPaneMessagingTaskSpec(
				edtFinisher_, 
				optionPane, 
				errorDetailsDialog, 
				transientMessage_,
				dontAddLeadLine_);
		}
		
		/**
		 * Once any task asks for no leading line, the flag stays set for the open dialog.
		 * Editability is always taken from the most recent task.
		 */
		void adjustSpec(TextPaneMessagingTaskSpec messagingTaskSpec) {
			if(dontAddLeadLine_) {
				messagingTaskSpec.dontAddLeadLine_ = true;
			}
			
			messagingTaskSpec.optionPane_.setEditable(!nonEditableEditor_);
		}

		void setMessages(TextPaneMessagingTaskSpec messagingTaskSpec) {
			messagingTaskSpec.optionPane_.setText(buildMessageText(messagingTaskSpec));			
		}

		/**
		 * Returns "" when there are no messages. With exactly one message it is written as is.
		 * With more, each of the first 20 gets a "    - " bullet, index 20 adds the ellipsis line,
		 * and later ones are dropped. Example: 25 messages give 20 bullet lines plus "    etc...".
		 */
		private String buildMessageText(TextPaneMessagingTaskSpec messagingTaskSpec) {
			String text = "";

			List transientMessages = messagingTaskSpec.transientMessages_;
			StringBuffer buffer = new StringBuffer();
			
			if(transientMessages!=null && transientMessages.size()>0) {
				if(!messagingTaskSpec.dontAddLeadLine_) {
					buffer.append("\n");
				}
				if(transientMessages.size()>1) {
					for(int i=0; i<transientMessages.size(); i++) {
						if(i<MAX_LISTED_MESSAGES) {
							buffer.append("    - ").append((String)transientMessages.get(i)).append("\n");
						} else if(i==MAX_LISTED_MESSAGES) {
							buffer.append(ELLIPSIS_LINE).append("\n");
						}
					}
				} else {
					buffer.append((String)transientMessages.get(0)).append("\n");
				}
				text = buffer.toString();
			}
			
			return text;
		}

		/**
		 * Unlike the table key, the type is not included, so text dialogs with the same title and
		 * header share one dialog whatever their type.
		 */
		String createCompoundKey() {
			return
				new StringBuffer(title_).
					append(KEY_SEPARATOR).
					append(header_).
					toString();
		}

		boolean addMessage(TextPaneMessagingTaskSpec messagingTaskSpec) {
			return messagingTaskSpec.addTransientMessage(transientMessage_);
		}		
	}
	
	abstract private static class MessagingTask<Spec extends MessagingTaskSpec>
		implements Runnable {

		final int messageType_;
		final Component component_;
		final String header_;
		final String transientMessage_;
		final String title_;
		final Runnable edtFinisher_;

		MessagingTask(
			Component component,
			String header,
			String transientMessage,
			String title,
			int messageType,
			Runnable edtFinisher) {
			
			messageType_ = messageType;
			component_ = component;
			header_ = header;
			transientMessage_ = transientMessage; 
			title_ = title;
			edtFinisher_ = edtFinisher;
		}
		
		/**
		 * Runs on the event thread, because tasks are only queued with invokeLater.
		 */
		public void run() {
			String compoundKey = createCompoundKey();
			
			MessagingTaskSpec messagingTaskSpec = (MessagingTaskSpec)activeSpecs.get(compoundKey);
			
			if(messagingTaskSpec==null) {
				// A detail panel is enabled only when the detail message is non-null and
				// non-empty.
				boolean isErrorDetailsEnabled = transientMessage_!=null && transientMessage_.length()>0;
				
				StringBuffer headerMessageBuffer = new StringBuffer();
				// The header becomes HTML: the standard header is prepended and newlines turn into
				// <br> so line breaks survive HTML rendering.
				appendHtmlHeader(headerMessageBuffer, USUAL_FONT, null);
				headerMessageBuffer.append(
					UtilityFunctions.replace(
						header_,
						"\n",
						"<br>"));
					
				Spec newMessagingTaskSpec = createMessagingTaskSpec(isErrorDetailsEnabled, headerMessageBuffer.toString());
				
				// The spec is registered before the dialog is shown, so tasks that run while it is
				// still registered find it and add to it instead of opening a second dialog.
				activeSpecs.put(compoundKey, newMessagingTaskSpec);
				
				if(isErrorDetailsEnabled) {
					setMessages(newMessagingTaskSpec);
				} else {
					// Without details the detail panel is hidden and the dialog cannot be resized,
					// so its packed size stays fixed.
					newMessagingTaskSpec.dialog_.setDetailsPanelVisible(false);
					newMessagingTaskSpec.dialog_.setResizable(false);
				}
				
				newMessagingTaskSpec.dialog_.setModal(true);
				newMessagingTaskSpec.dialog_.pack();
				newMessagingTaskSpec.dialog_.showMessage();
				newMessagingTaskSpec.dialog_.dispose();
				
				// The finisher is read from the spec that was removed, not from this task, so it
				// includes any finishers merged in by later tasks while the dialog was open.
				MessagingTaskSpec storedMessagingSpec = (MessagingTaskSpec)activeSpecs.remove(compoundKey);
					
				if(storedMessagingSpec.finisher_!=null) {
					storedMessagingSpec.finisher_.run();
				}
			} else {
				// message type 0 is an error, 2 a warning
				if(0==messageType_||
					2==messageType_) {
					VUtilityFunctions.logErrorMessage(
						header_ + (transientMessage_==null ? "" : " "+transientMessage_),
	    					0==messageType_);
				}
				
				adjustSpec((Spec)messagingTaskSpec);
				
				// if there is one more finisher to be run, it is glued with previous finisher
				if(messagingTaskSpec.finisher_!=null &&
					edtFinisher_!=null &&
					!edtFinisher_.equals(messagingTaskSpec.finisher_)) {
					
					final Runnable finisher1 = messagingTaskSpec.finisher_;
					final Runnable finisher2 = edtFinisher_;
					messagingTaskSpec.finisher_ = new Runnable() {
						public void run() {
							finisher1.run();
							finisher2.run();
						}
					};
				} else if(messagingTaskSpec.finisher_==null && edtFinisher_!=null) {
					messagingTaskSpec.finisher_ = edtFinisher_; 
				}
				
				// When the message was a duplicate or null, nothing is refreshed. Otherwise the
				// details are rebuilt, and the dialog is repacked and centered again because its
				// size may have grown.
				if(addMessage((Spec)messagingTaskSpec)) {
					setMessages((Spec)messagingTaskSpec);
					messagingTaskSpec.dialog_.pack();
					centerDialog(messagingTaskSpec.dialog_);
				}
			}
		}
		
		/**
		 * Subclasses build the dialog and spec, copy messages into the view, merge per-task
		 * settings into an open spec, derive the grouping key and store this task's message; run
		 * calls them in that order.
		 */
		abstract Spec createMessagingTaskSpec(boolean isErrorDetailsEnabled, String headerMessage);
		
		abstract void setMessages(Spec messagingTaskSpec);
		
		abstract void adjustSpec(Spec messagingTaskSpec);
		
		abstract String createCompoundKey();
		
		abstract boolean addMessage(Spec messagingTaskSpec);
	}
	
	private static class TableMessagingTaskSpec 
		extends MessagingTaskSpec<Pair<String, String>> {

		VDetailsPanel detailsPanel_;

		public TableMessagingTaskSpec(
			Runnable finisher,
			VDetailsPanel detailsPanel,
			VErrorDetailsDialog dialog,
			String transientId,
			String transientMessage) {
			
			super(finisher, dialog, transientMessage);
			detailsPanel_ = detailsPanel;
			
			// The first detail message is added here, not by the base constructor. A null id
			// becomes "".
			addTransientMessage(
				transientId,
				transientMessage);
		}

		public boolean addTransientMessage(
			String transientId,
			String transientMessage) {
			
			return addTransientMessage(
				new Pair<String, String>(
					transientId==null ? "" : transientId,
					transientMessage));
		}
		
		/**
		 * A pair with a null message is rejected. Other pairs pass to the base method, which skips
		 * a pair already in the list according to the list's contains check.
		 */
		public boolean addTransientMessage(Pair<String, String> transientMessage) {
			return transientMessage==null ||
				transientMessage.getSecond()==null ?
				false :
				super.addTransientMessage(transientMessage);
		}
	}
	
	private static class TextPaneMessagingTaskSpec 
		extends MessagingTaskSpec<String> {

		boolean dontAddLeadLine_;
		JTextPane optionPane_;

		public TextPaneMessagingTaskSpec(
			Runnable finisher,
			JTextPane optionPane,
			VErrorDetailsDialog dialog,
			String transientMessage,
			boolean dontAddLeadLine) {
			
			super(finisher, dialog, transientMessage);
			dontAddLeadLine_ = dontAddLeadLine;
			optionPane_ = optionPane;
			
			// Adds the first detail message; a null message is ignored, which leaves the list
			// empty.
			addTransientMessage(transientMessage);
		}
	}

	private static abstract class MessagingTaskSpec<T> {
		Runnable finisher_;
		VErrorDetailsDialog dialog_;
		ArrayList<T> transientMessages_;

		public MessagingTaskSpec(
			Runnable finisher,
			VErrorDetailsDialog dialog,
			String transientMessage) {
			
			finisher_ = finisher;
			dialog_ = dialog;
			transientMessages_ = new ArrayList<T>();
		}

		/**
		 * Keeps messages in arrival order, ignores null and duplicates, and returns true only when
		 * the list grew.
		 */
		public boolean addTransientMessage(
			T transientMessage) {
			
			boolean stored = false;
			
			if(transientMessage!=null &&
				!transientMessages_.contains(transientMessage)) {
				transientMessages_.add(transientMessage);
				stored = true;
			}
			
			return stored;
		}
	
	}

	/**
	 * Shows an information dialog whose header contains inline HTML and that has one detail line.
	 */
	public static void main(String[] args) {
		String testString = "Test string <font color='Black'>with</font> color";
		
		VMessagingFacility.showInformationMessageEDT(
			null, 
			"my <font color='red' size='+1'>header</font>",
			"information message",
			"title");
	}

}
