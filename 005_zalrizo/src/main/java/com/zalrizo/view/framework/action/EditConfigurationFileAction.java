/*
 * Lets the user edit a delimited key/value text resource in a dialog and writes it back.
 * actionPerformed loads the resource, splits it with parseLines, keeps an optional first header
 * line through parseHeader and turns the other lines into pairs with parseData. After OK, the
 * edited pairs are sorted by key and written with composeContent and saveResource. The static
 * helpers are plain string functions driven by the spec's delimiter and line delimiter. A load or
 * save failure, or Cancel, cancels a SequencingActionEvent.
 */
package com.zalrizo.view.framework.action;

import com.zalrizo.util.BadResourceException;
import com.zalrizo.util.EmptyArrays;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.Pair;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.view.VOKCancelContainerDialog;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.action.AbstractConfiguredAction;
import com.zalrizo.view.action.IActionProperties;
import com.zalrizo.view.editors.VKeyValueEditor;
import com.zalrizo.view.framework.FrameManagerRegistry;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.JOptionPane;

public class EditConfigurationFileAction extends AbstractConfiguredAction<EditConfigurationFileActionSpec> {
	public EditConfigurationFileAction(IActionProperties props) {
		super(props);
	}
	@Override
	public Class<EditConfigurationFileActionSpec> getSpecClass() {
		return EditConfigurationFileActionSpec.class;
	}
	@SuppressWarnings("unchecked")
	@Override
	public void actionPerformed(ActionEvent _e) {

		final EditConfigurationFileActionSpec spec = getSpec();
		String content;
		try {
			content = UtilityFunctions.loadResource(spec.getFileName());
		} catch (BadResourceException e1) {
			showError(_e, "Error to open file : " + spec.getFileName(), e1);
			if (_e instanceof SequencingActionEvent) {
				((SequencingActionEvent)_e).cancel();
			}
			return;
		}
		String[] lines = parseLines(content, spec.getLineDelimeter());
		final String header = parseHeader(lines, spec.hasHeader());				
		List<Pair<String, String>> data = parseData(lines, spec.hasHeader(), spec.getDelimeter()); 
		VKeyValueEditor editor = new VKeyValueEditor();
		editor.setData(data);

		// Copied into a final local so that the save Runnable can reach the event.
		final ActionEvent e = _e;		
		VOKCancelContainerDialog dialog = new VOKCancelContainerDialog(FrameManagerRegistry.getInstance().getActiveWindow(), 
					"Edit Configuration File", true, editor);
		dialog.setPreferredSize(new Dimension(550, 440));
		int ret = dialog.showModal();
		if (JOptionPane.OK_OPTION == ret) { //OK pressed;
			final List<Pair<String, String>> newData = editor.getData();
			// Pairs are saved in key order using String.compareTo, so uppercase keys sort before
			// lowercase ones.
			Collections.sort(newData, new Comparator<Pair<String, String>>() {
				public int compare(Pair<String, String> o1, Pair<String, String> o2) {
					return o1.getFirst().compareTo(o2.getFirst());
				}			
			});
			
			VUtilityFunctions.executeAndWait(FrameManagerRegistry.getInstance().getActiveWindow(), new Runnable() {
				public void run() {
					try {
						String content = composeContent(header, newData, spec.hasHeader(), spec.getDelimeter(), spec.getLineDelimeter());
						UtilityFunctions.saveResource(spec.getFileName(), content);
					} catch (BadResourceException e2) {
						String message = "Error to write file : " + spec.getFileName();
						showError(e, message, e2);
						if (e instanceof SequencingActionEvent) {
							((SequencingActionEvent)e).cancel();
						}
						return;						
					}
				}
			}, "Saving...", false );
			
		} else { //Cancel pressed
			if (_e instanceof SequencingActionEvent) {
				((SequencingActionEvent)_e).cancel();
			}
		}
	}
	public static String composeContent(String header,
			List<Pair<String, String>> newData, boolean hasHeader,
			String delimeter, String lineDelimeter) {
		StringBuilder sb = new StringBuilder();
		// The line delimiter is written only when something precedes it: with header "H", pairs
		// (a,1) and (b,2), tab and CRLF, the result is "H\r\na\t1\r\nb\t2". An empty header leaves
		// the builder empty, so the first pair starts the text.
		if (hasHeader) {
			sb.append(header);
		}
		for (Pair<String, String> p : newData) {
			if (sb.length() > 0) {
				sb.append(lineDelimeter);
			}			
			sb.append(p.getFirst()).append(delimeter).append(p.getSecond());
		}
		return sb.toString();
	}
	public static String[] parseLines(String content, String lineDelimeter) {
		// The line delimiter is checked before the content, so a bad delimiter throws even for
		// null content; otherwise null content yields an empty array.
		if (lineDelimeter == null || lineDelimeter.isEmpty()) {
			throw new IllegalArgumentException("Line delimeter can't be null or empty, but was:" + (lineDelimeter == null ? null : "empty"));
		}
		if (content == null) {
			return EmptyArrays.STRING_ARRAY;
		}
		return UtilityFunctions.getTokensWithFullDelimeter(content, lineDelimeter, false, false);
	}
	public static String parseHeader(String[] lines, boolean hasHeader) {
		if (hasHeader && lines.length > 0) {
			return lines[0];
		} else {
			return "";
		}
	}
	public static List<Pair<String, String>> parseData(String [] lines, boolean hasHeader, String delimeter) {
		List<Pair<String, String>> newData = new ArrayList<Pair<String, String>>(lines.length);
		
		// Starts at 1 to skip the header line. Blank lines, which parsePair turns into two empty
		// strings, are dropped.
		for (int i = hasHeader ? 1 : 0; i < lines.length; i++) {
			Pair<String, String> p =  parsePair(lines[i], delimeter);
			if (p.getFirst().isEmpty() && p.getSecond().isEmpty()) {
				continue;
			} else {
				newData.add(p);	
			}
		}
		return newData;
	}
	
	public static Pair<String, String> parsePair(String line, String delimeter) {
		if (delimeter == null || delimeter.isEmpty()) {
			throw new IllegalArgumentException("Delimeter can't be null or empty, but was:" + (delimeter == null ? null : "empty"));
		}
		// Lines are trimmed first, which also strips a tab delimiter at either end: "key\t" gives
		// ("key", "") and "\tval" gives ("val", "").
		if (line == null || line.trim().isEmpty()) {
			return new Pair<String, String>("", "");
		}
		line = line.trim();
		// Splits at the first delimiter only, so "a\tb\tc" gives key "a" and value "b\tc"; with no
		// delimiter the whole line becomes the key.
		int idx = line.indexOf(delimeter);
		if (idx == - 1) 
			return new Pair<String, String>(line, "");
		
		String key = line.substring(0, idx);
		String value = line.substring(idx + delimeter.length(), line.length());
		return new Pair<String, String>(key, value);
	
	}
	/**
	 * Shows the message over the active window and logs it together with the exception.
	 */
	private void showError(ActionEvent e, String message, Exception ex) {
		JOptionPane.showMessageDialog(
				FrameManagerRegistry.getInstance().getActiveWindow(), message, 
				"Error", JOptionPane.ERROR_MESSAGE);
		GlobalSystem.getLogFacility().error().write(message, ex);
	}
}
