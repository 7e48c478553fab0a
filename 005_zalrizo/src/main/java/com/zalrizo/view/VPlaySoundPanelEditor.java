/*
 * A panel where the user switches sound playback on or off, picks a sound resource into a history
 * combo box through a browser dialog, and plays it with a test button. The switch's selection
 * drives the other controls. The switch's own listener and setPlayable both enable or disable the
 * combo box and browse button. updateTestButtonState enables the test button only when the switch
 * is on and the combo text names an existing resource. Playback goes through a private
 * TestSoundPlayer, which also holds the volume: it reports the shared SoundPlayer level until
 * setVolumeLevel is called, and the overridden level after that.
 */
package com.zalrizo.view;

import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.ResourceLoader;
import com.zalrizo.util.ResourceLoaderException;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.view.directory.browser.VCompoundBrowser;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.sound.sampled.Line;
import javax.sound.sampled.UnsupportedAudioFileException;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.UIManager;

/**
 * Panel Editor to edit sound file to be played and volume level.
 */
public class VPlaySoundPanelEditor extends JPanel {

	private static final long serialVersionUID = 1L;

	private JPanel controlPanel;

	/**
	 * Used by the constructors that take no prefix; with the suffix added below it names the combo
	 * box "sound_editor_sound_file_name".
	 */
	private static final String defaultNamePrefix = "sound_editor";

	private JToggleButton playSoundSwitch;
	
	private VHistComboBox soundFileComboBox;
	
	private JButton browseButton;
	
	private JButton testButton;
	
	/**
	 * Created once in the constructor and kept for the panel's life; it holds the volume override
	 * read by getVolumeLevel and written by setVolumeLevel.
	 */
	private TestSoundPlayer soundPlayer;
	
	
	/**
	 * Constructor. 
	 * Switch button for playable state is JCheckBox.
	 */
	public VPlaySoundPanelEditor() {
		this(defaultNamePrefix);
	}
	
	/**
	 * Constructor. 
	 */
	public VPlaySoundPanelEditor(JToggleButton aPlaySoundSwitch) {
		this(defaultNamePrefix, aPlaySoundSwitch);
	}

	/**
	 * Constructor. 
	 * Switch button for playable state is JCheckBox.
	 * @param namePrefix used to generate various GUI element names.
	 */
	public VPlaySoundPanelEditor(String namePrefix) {
		this(namePrefix, new JCheckBox("Play sound:"));
	}

	/**
	 * Constructor. 
	 */
	public VPlaySoundPanelEditor(String namePrefix, JToggleButton aPlaySoundSwitch) {
		
		playSoundSwitch = aPlaySoundSwitch;
		
		((JPanel)getEditorComponent()).setLayout(new BorderLayout(0, 0));

		controlPanel = new JPanel(new GridBagLayout());
		
		// Create child components
		soundFileComboBox = new VHistComboBox(namePrefix + "_sound_file_name");
		soundFileComboBox.setEditable(false);
		// The prototype string makes the combo's preferred width come from this fixed run of
		// characters rather than from the longest entry.
		soundFileComboBox.setPrototypeDisplayValue("XXXXXXXXXXXXXXXXXXXXXXXXXXXX");
		soundFileComboBox.setRenderer(new VHistResourceSelectorPanel.ResourceSelectorRenderer(soundFileComboBox));
		
		browseButton = new JButton("Browse...");
		
		testButton = new JButton(new ArrowIcon(9, 3, UIManager.getColor("Button.foreground"), UIManager.getColor("controlShadow")));
		// Width is set to the browse button's preferred height, so the test button is square with
		// a side equal to that height.
		Dimension dim = browseButton.getPreferredSize();
		dim.width = dim.height;
		testButton.setPreferredSize(dim);
		
		// Layout controlPanel
		controlPanel.add(playSoundSwitch, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
		// The combo spans grid columns 1 and 2 and is the only cell with horizontal weight, so it
		// takes all extra width when the panel grows.
		controlPanel.add(soundFileComboBox, new GridBagConstraints(1, 1, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 0), 0, 0));
		controlPanel.add(browseButton, new GridBagConstraints(3, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 5, 0), 0, 0));
		controlPanel.add(testButton, new GridBagConstraints(4, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 5, 0), 0, 0));
				
		// controlPanel added to the editorComponent
		((JPanel)getEditorComponent()).add(controlPanel, BorderLayout.CENTER);
		
		// Listeners
		browseButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				onBrowse();
			}
		});
		
		testButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				onTestSound();
			}
		});
		
		soundPlayer = new TestSoundPlayer();
		
		// Re-checks the test button after every key release in the combo's editor component, so
		// its state follows the text now shown.
		soundFileComboBox.getEditor().getEditorComponent().addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {
				updateTestButtonState();
			}
		});
		
		// Choosing an entry fires an action event, so the test button is re-evaluated for the
		// newly selected file.
		soundFileComboBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				updateTestButtonState();
			}
		});
		
		
		// This runs only on user clicks. Calling setSelected on a toggle button fires no action
		// event, which is why setPlayable repeats the same enabling by hand.
		playSoundSwitch.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// update child components states depending on switch button state
				// so user will not confused that component seems editable, but its not
				boolean isEnabled = playSoundSwitch.isSelected();
				soundFileComboBox.setEnabled(isEnabled);
				browseButton.setEnabled(isEnabled);
				// Update test button state
				updateTestButtonState();
			}
		});
		
		// Set initial state
		setPlayable(false);
	}
	
	public JToggleButton getPlaySoundSwitch() {
		return playSoundSwitch;
	}

	/**
	 * Returns the component used for editing, which is this panel itself.
	 */
	public JComponent getEditorComponent() {
		return this;
	}
	
	/**
	 * Currently edited name (path to file) of the sound file to be played, or <code>null</code> if component is not playable.
	 */
	public String getSoundFileName() {
		// Returns null whenever the switch is off, even if the combo still holds text, so null
		// means "no sound" to callers.
		if (playSoundSwitch.isSelected())
			return soundFileComboBox.getText();
		else
			return null;
	}
	public void setSoundFileName(String audioFileName) {
		// Null is stored as empty text, so a playable editor that was cleared returns "" from
		// getSoundFileName, not null.
		if (audioFileName == null)
			soundFileComboBox.setText("");
		else
			soundFileComboBox.setText(audioFileName);
	}
	
	/**
	 * Indicates if component should be played.
	 */
	public boolean isPlayable() {
		return playSoundSwitch.isSelected();
	}
	public void setPlayable(boolean playable) {
		// setSelected does not reach the switch's action listeners, so the child controls are
		// enabled here directly.
		playSoundSwitch.setSelected(playable);

		soundFileComboBox.setEnabled(playable);
		browseButton.setEnabled(playable);
		
		// Update test button state
		updateTestButtonState();
	}
	
	
	/**
	 * Returns the shared SoundPlayer level until setVolumeLevel has been called, and the
	 * overridden value after that.
	 */
	public float getVolumeLevel() {
		return soundPlayer.getEffectiveVolume();
	}
	public void setVolumeLevel(float volumeLevel) {
		// The range 0 to 1 is closed: 0.0 and 1.0 pass, and 1.01 throws. Once a level is set,
		// nothing here switches back to the shared default.
		if (volumeLevel < 0.0f || volumeLevel > 1.0f)
			throw new IllegalArgumentException("Volume level value should be between 0 and 1.");
		
		soundPlayer.overrideVolume(volumeLevel);
	}
	
	
	/**
	 * Updates Enabled state of <i>Test</i> button.
	 */
	protected void updateTestButtonState() {
		// The button starts as disabled and stays so if the switch is off, the resource is
		// missing, or the existence check throws.
		boolean enable = false;
		if (playSoundSwitch.isSelected()) {
			try {
				if (ResourceLoader.doesResourceExist(soundFileComboBox.getText())) {
					enable = true;
				}
			}
			catch (ResourceLoaderException e) {
				// Do nothing here
			}
		}
		
		testButton.setEnabled(enable);
	}
	
	public void addChangePlayableStateListener(ActionListener listener) {
		playSoundSwitch.addActionListener(listener);
	}

	
	/**
	 * <code>browseButton</code> handler.
	 * Does resource browsing.
	 */
	protected void onBrowse() {
		// The browser opens in the directory of the current combo text.
		VCompoundBrowser browser = new VCompoundBrowser(UtilityFunctions.getFileDir(soundFileComboBox.getText()));
		browser.addChoosableFileFilter("*.wav|*.au|*.aiff", "Audio files (*.wav;*.au;*.aiff)");
		// On cancel the text is left as it was, but the test button is still re-checked below.
		if (browser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
			soundFileComboBox.setText(browser.getSelectedResourcePath());
		}
		
		// Update test button state
		updateTestButtonState();
	}
	
	/**
	 * <code>testButton</code> handler.
	 * Tries to play specified sound.
	 */
	protected void onTestSound() {
		try {
			// Exceptions thrown out of play show an "Error" dialog and are logged. Failures the
			// player routes to handleException show a "Playback error" dialog instead.
			soundPlayer.play(soundFileComboBox.getText());
		} catch (Exception e) {
			String mes = "Cannot play sound "+soundFileComboBox.getText()+".";
			// The exception text is appended on its own line only when it is non-empty, e.g.
			// "Cannot play sound a.wav." followed by the message.
			if (e.getMessage() != null && e.getMessage().length() > 0)
				mes = mes + "\n" + e.getMessage();

			JOptionPane.showMessageDialog(this, mes, "Error", JOptionPane.ERROR_MESSAGE);
			GlobalSystem.getLogFacility().error().write(e);
		}
	}
	
	/*
	 * Our 'tunable' subclass of SoundPlayer.
	 */
	private class TestSoundPlayer extends SoundPlayer {
		/**
		 * True until overrideVolume is first called, and never set back.
		 */
		private boolean useDefaultVolume = true;
		private float overriddenVolume = 1.0f;
		public TestSoundPlayer() {
			super(false);
		}
		protected void handleException(Exception exc, String soundIdent) {
			String mes = exc.getMessage();
			// An unsupported format gets fixed text; any other exception shows its own message,
			// which may be null.
			if (exc instanceof UnsupportedAudioFileException)
				mes = "Unsupported audio file";
			
			JOptionPane.showMessageDialog(VPlaySoundPanelEditor.this, mes, "Playback error", JOptionPane.ERROR_MESSAGE);
		}
		protected void setLineVolumeLevel(Line line, float volumeLevel) {
			// Every line volume the base class sets is redirected here. For example, after
			// setVolumeLevel(0.5f) each line gets 0.5 whatever level the base class passes in.
			super.setLineVolumeLevel(line, useDefaultVolume ? volumeLevel : overriddenVolume);
		}
		protected boolean shouldPlayIntro() {
			// Test playback never asks the base player for its intro.
			return false;
		}
		private float getEffectiveVolume() {
			if (useDefaultVolume) {
				return SoundPlayer.getVolumeLevel();
			}
			else {
				return overriddenVolume;
			}
		}
		private void overrideVolume(float volume) {
			useDefaultVolume = false;
			overriddenVolume = volume;
		}
	}
}
