package com.zalrizo.view.util.designer.palette;

import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.ResourceLoader;
import com.zalrizo.util.ResourceLoaderException;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.defaulting.DefaulterException;
import com.zalrizo.util.defaulting.rules.IEditorHandlerConfiguration;
import com.zalrizo.util.defaulting.xml.XMLEditorHandlerConfigurationConverter;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.view.VFileChooser;
import com.zalrizo.view.VOKCancelContainerDialog;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.dataedit.handler.DefaultEditorHandler;
import com.zalrizo.view.dataedit.handler.IEditorHandler;
import com.zalrizo.view.dataedit.handler.edit.VEditorHandlerConfigurationPanel;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Allows to edit defaulter rules and save or load them.
 */
public class VDefaulterRulesPanel extends JPanel {
  private static final long serialVersionUID = 1L;

  private IEditorHandlerConfiguration defaulterRules;
  private IFieldsMetaData fieldsMetaData;
  /**
   * If building from new rules throws DefaulterException, this keeps the previous handler, while
   * defaulterRules already holds the new rules.
   */
  private IEditorHandler editorHandler;

  private ActionListener rulesChangeListener;

  public VDefaulterRulesPanel(IFieldsMetaData fieldsMetaData) {
    super(new FlowLayout());
    // The order does not matter for the Edit button, whose listener reads fieldsMetaData only when
    // clicked.
    layoutComponents();
    this.fieldsMetaData = fieldsMetaData;
  }

  public IEditorHandlerConfiguration getDefaulterRules() {
    return defaulterRules;
  }

  public void setDefaulterRules(IEditorHandlerConfiguration defaulterRules) {
    this.defaulterRules = defaulterRules;
    rebuildEditorHandler();
  }

  public IEditorHandler getEditorHandler() {
    return editorHandler;
  }

  /**
   * Only one listener is kept, and a second call replaces the first.
   */
  public void setRulesChangeListener(ActionListener rulesChangeListener) {
    this.rulesChangeListener = rulesChangeListener;
  }

  public void removeRulesChangeListener() {
    this.rulesChangeListener = null;
  }

  private void layoutComponents() {
    JButton editButton = createEditButton(this);

    JButton saveRulesButton = new JButton("Save...");
    // Save and Load react to mouseClicked, not to an ActionListener, so keyboard activation of
    // these buttons does not trigger them.
    saveRulesButton.addMouseListener(new MouseAdapter() {
      @Override
      public void mouseClicked(MouseEvent e) {
        saveRules();
      }
    });

    JButton loadRulesButton = new JButton("Load...");
    loadRulesButton.addMouseListener(new MouseAdapter() {
      @Override
      public void mouseClicked(MouseEvent e) {
        loadRules();
      }
    });
    add(editButton);
    add(saveRulesButton);
    add(loadRulesButton);
  }

  private void saveRules() {
    String chosenResource = chooseResourcePath(true);

    // With no rules yet, the dialog still appears but nothing is written.
    if (defaulterRules != null && chosenResource != null) {
      // export current defaulter settings to XML resource.
      XMLData xmlData = XMLEditorHandlerConfigurationConverter.getSharedInstance().convertToXMLData(defaulterRules);
      try {
        // getBytes uses the platform default charset. Failures are printed and reported to the user.
        ResourceLoader.save(chosenResource, xmlData.stringValue(true).getBytes());
      } catch (ResourceLoaderException e1) {
        e1.printStackTrace();
        JOptionPane.showMessageDialog(this, "Could not save defaulter rules", "Error", JOptionPane.ERROR_MESSAGE);
      }
    }
  }

  private void loadRules() {
    String chosenResource = chooseResourcePath(false);

    // Any failure while loading, parsing or converting is only printed to standard error, and the
    // current rules stay unchanged because setDefaulterRules is never reached.
    if (chosenResource != null) {
      try {
        XMLData loadedRules = XMLData.valueOf(UtilityFunctions.bytesToString(ResourceLoader.load(chosenResource)));

        // load defaulter settings from XML resource
        setDefaulterRules(XMLEditorHandlerConfigurationConverter.getSharedInstance().convertFromXMLData(loadedRules));
      } catch (Exception exx) {
        exx.printStackTrace();
      }
    }
  }

  private static String chooseResourcePath(boolean allowSaving) {
    VFileChooser fc = new VFileChooser();
    fc.setAcceptAllFileFilterUsed(false);
    fc.setFileFilter("xml", "XML files");
    fc.setDialogTitle("Choose resource name");

    int returnVal;
    if (allowSaving) {
      returnVal = fc.showSaveDialog(null);
    } else {
      returnVal = fc.showOpenDialog(null);
    }
    return (returnVal == 0) ? "file://" + fc.getSelectedFile().getAbsolutePath() : null;
  }

  private JButton createEditButton(final JPanel editorPanel) {
    JButton editButton = new JButton("Edit...");
    editButton.setMnemonic('L');
    editButton.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        IFieldsMetaData metaData = fieldsMetaData;
        if (metaData != null) {
          final VEditorHandlerConfigurationPanel configPanel = new VEditorHandlerConfigurationPanel(metaData);
          configPanel.setConfiguration(defaulterRules);

          VOKCancelContainerDialog dlg = VOKCancelContainerDialog.createDialog(editorPanel, "Editor Handler Rules", true, configPanel);
          // The focus request is queued on the event thread, so it runs after the dialog has been
          // created and is being shown, not before.
          SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
              VUtilityFunctions.requestFocusToComponent(configPanel);
            }
          });

          int buttonClicked = dlg.showModal();

          // Only OK replaces the rules; otherwise the edited configuration is discarded. In both
          // cases the dialog is disposed.
          if (buttonClicked == JOptionPane.OK_OPTION) {
            defaulterRules = configPanel.getConfiguration();
            rebuildEditorHandler();
          }
          dlg.dispose();
        } else {
          JOptionPane.showMessageDialog(editorPanel, "Can not get metadata", "Error", JOptionPane.ERROR_MESSAGE);
        }
      }
    });

    return editButton;
  }

  /**
   * The listener fires only after the handler is built. A DefaulterException is logged and shown
   * to the user, and the listener is not called. A null configuration is passed straight to
   * DefaultEditorHandler.
   */
  private void rebuildEditorHandler() {
    try {
      editorHandler = new DefaultEditorHandler(defaulterRules);

      if (rulesChangeListener != null) {
        rulesChangeListener.actionPerformed(null);
      }
    } catch (DefaulterException e1) {
      GlobalSystem.getLogFacility().error().write("Could not create defaulter: ", e1);
      JOptionPane.showMessageDialog(this, "Could not initialize defaulter rules", "Error", JOptionPane.ERROR_MESSAGE);
    }
  }
}
