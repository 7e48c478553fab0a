/*
 * Edits an audio file cell through a history combo that lists "No sound" first and keeps only
 * entries that AudioSystem can read as audio. Each combo action turns the typed text into an
 * AudioFile, and losing focus prunes the history again. startEditing opens a file chooser
 * restricted to wav, aiff and au files and commits on approval. stopCellEditing probes the typed
 * file before passing control to the superclass.
 */
package com.zalrizo.view.editors;

import com.zalrizo.util.AudioFile;
import com.zalrizo.view.VFileChooser;
import com.zalrizo.view.VHistComboBox;

import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.io.File;
import java.io.IOException;

import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.UnsupportedAudioFileException;
import javax.swing.ComboBoxModel;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;

public class VAudioFileEditor extends VFileEditor {
	public static final String NO_SOUND = "No sound";	
	
	protected Component createValueEditor() {
		Component vc = super.createValueEditor();
		if (vc instanceof VHistComboBox) {
			VHistComboBox histCombo = (VHistComboBox)vc;
			// Removing and then reinserting moves NO_SOUND to the top.
			histCombo.removeItem(NO_SOUND);
			histCombo.insertItemAt(NO_SOUND, 0);
			removeUnsatisfactoryElements(histCombo);
		}
		return vc;
	}
	
	protected void removeUnsatisfactoryElements(VHistComboBox histCombo) {
		// The index advances only when an item is kept, because a removal shifts the next item
		// into slot i; for ["No sound", "x.txt", "b.wav"], slot 1 is checked twice if x.txt is
		// dropped.
		int i = 0;
		ComboBoxModel model = histCombo.getModel();
		do {
			if (i >= model.getSize()) {
				break;
			}			
			String text = (String)model.getElementAt(i);
			if (!text.trim().equalsIgnoreCase(NO_SOUND)) {
				AudioFile file = new AudioFile(text);
				// Text that does not come back as the same path, compared case-insensitively, is
				// dropped without probing.
				if (!text.equalsIgnoreCase(file.getPath())) {
					histCombo.removeItem(text);
				} else {
					try {
						// Probing reads the file, so a missing or unreadable file throws and its
						// entry is removed.
						AudioSystem.getAudioFileFormat(file);
						i++;
					} catch(Exception e) {
						histCombo.removeItem(text);
					}
				}
			} else {
				i++;
			}
		} while (true);
	}

	protected void addListeners(final VHistComboBox comboBox) {
		comboBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The editing value follows the combo text on every action.
				editingValue_ = new AudioFile(comboBox.getText());
			}
		});
		comboBox.getEditor().getEditorComponent().addFocusListener(new FocusAdapter() {			
			public void focusLost(FocusEvent e) {
				removeUnsatisfactoryElements(comboBox);
			}
		});
	}
	/**
	 * Starts cell editing
	 */
	public void startEditing(final Frame frame) {
		// Only a File value opens the chooser; any other value leaves this call doing nothing.
		if (editingValue_ instanceof File) {
			final File file = (File) editingValue_;
			// The class lock guards the lazy creation of the chooser and the setting of its
			// filter.
			synchronized(VAudioFileEditor.class) {
				if (chooser_ == null) {
					chooser_ = new com.zalrizo.view.VFileChooser();
				}
				chooser_.setFileFilter(new AudioFilter());
			}
			chooser_.setCurrentDirectory(file);
			chooser_.setSelectedFile(file);
			if (chooser_.showOpenDialog(frame) == JFileChooser.APPROVE_OPTION) {
				editingValue_ = new AudioFile(chooser_.getSelectedFile().getAbsolutePath());
				setValueToRepresenter(editingValue_);
				// Approving the dialog commits the edit immediately.
				stopCellEditing();
			}
			// Filters are reset whether or not the dialog was approved.
			chooser_.resetChoosableFileFilters();
		}
	}
	
	public boolean stopCellEditing() {
		// The committed value is rebuilt from what the combo shows.
		editingValue_ = new AudioFile(((VHistComboBox)valueEditor_).getText()); 
		// Empty text and NO_SOUND skip the probe.
		if (!(editingValue_.toString().trim().isEmpty() || editingValue_.toString().trim().equalsIgnoreCase(NO_SOUND))) {
			try {
	    		AudioSystem.getAudioFileFormat((File)editingValue_);
	    	} catch(UnsupportedAudioFileException ex) {
	    		JOptionPane.showMessageDialog(null, editingValue_.toString()+" is unsupported audio file!", "Error message", JOptionPane.ERROR_MESSAGE);
	    		((VHistComboBox)valueEditor_).removeItem(editingValue_.toString());
	    		setValueToRepresenter(NO_SOUND);
	    	} catch(IOException ex) {
	    		JOptionPane.showMessageDialog(null, "Can't read " + editingValue_.toString(), "Error message", JOptionPane.ERROR_MESSAGE);
	    		((VHistComboBox)valueEditor_).removeItem(editingValue_.toString());
	    		setValueToRepresenter(NO_SOUND);
	    	} catch(Exception e) {	    		
	    		((VHistComboBox)valueEditor_).removeItem(editingValue_.toString());
	    		setValueToRepresenter(NO_SOUND);
	    	}
		}
        return super.stopCellEditing();
    }
	
	public static class AudioFilter extends FileFilter {
		public boolean accept(File f) {
			if (f.isDirectory()) {
				return true;
			}

			String extension = null;
			String s = f.getName();
			int i = s.lastIndexOf('.');
			// An extension exists only if the dot is neither first nor last: ".wav" has none and
			// is rejected, while "a.WAV" gives "wav" and is accepted.
			if (i > 0 && i < s.length() - 1) {
				extension = s.substring(i + 1).toLowerCase();
			}
			if (extension != null) {
				if (extension.equals("wav") || extension.equals("aiff") ||extension.equals("au")) { 
					return true;
				}
				return false;

			}
			return false;
		}

		//The description of this filter
		public String getDescription() {
			return "Audio files (*.wav;*.au;*.aiff)";
		}
	}
	
	
}
