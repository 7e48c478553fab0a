/*
 * Edits the child view specs of a container view spec through a list and a column of buttons.
 * setViewSpec loads a spec's children, layout type and layout settings into the list model, and
 * getViewSpec builds a new container spec from the model in its current order. Add takes a spec
 * from a creation wizard, Properties replaces the selected spec through a shared editor dialog,
 * and Remove, Move Up and Move Down change the model directly. Each selection change calls
 * updateState to enable only the buttons that suit the selected row. Adding, removing or moving a
 * view sets the layout settings to null, while a Properties edit keeps them.
 */
package com.zalrizo.report.view.container.edit;

import com.zalrizo.report.view.IRPTViewPresentation;
import com.zalrizo.report.view.IRPTViewSpec;
import com.zalrizo.report.view.RPTAbstractViewSpec;
import com.zalrizo.report.view.RPTViewPresentationRegistry;
import com.zalrizo.report.view.container.IRPTLayoutSettings;
import com.zalrizo.report.view.container.RPTViewContainerViewSpec;
import com.zalrizo.report.view.framework.dialogs.RPTVViewSpecEditorDialog;
import com.zalrizo.report.view.framework.wizards.RPTVCreateReportAndViewWizard;
import com.zalrizo.view.VList;
import com.zalrizo.view.VUtilityFunctions;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.JOptionPane;

public class RPTVViewContainerViewSpecEditorPanel extends JPanel {
  private static final long serialVersionUID = 1L;
  protected VList viewSpecList_;
  /**
   * Holds the child specs in display order, and getViewSpec writes them out in this same order.
   */
  protected DefaultListModel viewSpecListModel_ = new DefaultListModel();
  /**
   * Set only by setViewSpec and passed unchanged to every spec that getViewSpec builds.
   */
  private int layoutType;
  /**
   * Set to null by any add, remove or move, so a rebuilt spec carries no settings after the list
   * changes shape.
   */
  private IRPTLayoutSettings layoutSettings;

  private JPanel controlsPanel;
  private AbstractButton newViewButton;
  private AbstractButton propertiesButton;
  private AbstractButton removeButton;
  private AbstractButton upButton;
  private AbstractButton downButton;

  /**
   * Created on first use by getViewSpecEditorDialog and then reused by each Properties click.
   */
  private RPTVViewSpecEditorDialog viewSpecEditorDialog;

  public RPTVViewContainerViewSpecEditorPanel() {
    super();
    prepare();
  }

  /**
   * Buttons are created in prepareControlsPanel, which must run before any selection event,
   * because updateState reads all five button fields.
   */
  protected void prepare() {
    setLayout(new BorderLayout());

    viewSpecList_ = createViewSpecList();
    viewSpecList_.setModel(viewSpecListModel_);
    // With single selection, getSelectedIndex names the one row that Properties, Remove and the
    // move buttons act on.
    viewSpecList_.setMultiSelection(false);
    viewSpecList_.addListSelectionListener(new ListSelectionListener() {
      @Override
      public void valueChanged(ListSelectionEvent evt) {
        updateState();
      }
    });

    JScrollPane scrollPane = new JScrollPane(viewSpecList_);

    controlsPanel = new JPanel();
    prepareControlsPanel(controlsPanel);

    add(scrollPane, BorderLayout.CENTER);
    add(controlsPanel, BorderLayout.EAST);
  }

  protected void prepareControlsPanel(JPanel controlsPanel_) {
    newViewButton = createNewViewButton();
    propertiesButton = createPropertiesButton();
    removeButton = createRemoveButton();
    upButton = createUpButton();
    downButton = createDownButton();
    controlsPanel_.setLayout(new GridBagLayout());

    controlsPanel_.add(newViewButton, new GridBagConstraints(0, 0, 1, 1, 1, 0,
      GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));
    controlsPanel_.add(propertiesButton, new GridBagConstraints(0, 1, 1, 1, 1, 0,
      GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 0), 0, 0));
    controlsPanel_.add(removeButton, new GridBagConstraints(0, 2, 1, 1, 1, 0,
      GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 0), 0, 0));
    controlsPanel_.add(upButton, new GridBagConstraints(0, 3, 1, 1, 1, 0,
      GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 0), 0, 0));
    controlsPanel_.add(downButton, new GridBagConstraints(0, 4, 1, 1, 1, 0,
      GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 0), 0, 0));
    // This empty filler is the only cell with vertical weight, so it takes the spare height and
    // keeps the buttons stacked at the top.
    controlsPanel_.add(new JPanel(), new GridBagConstraints(0, 5, 1, 1, 1, 1,
      GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(0, 5, 0, 0), 0, 0));
  }

  protected VList createViewSpecList() {
    VList list = new VList();
    // The renderer shows each spec's icon and title instead of its toString text.
    list.setCellRenderer(new PresentationCellRenderer());
    return list;
  }

  protected AbstractButton createNewViewButton() {
    JButton newViewButton = new JButton("Add...");
    newViewButton.setMnemonic('A');
    newViewButton.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e_) {
        // The wizard is parented to the frame that holds this panel, so it opens as a modal child
        // of that window.
        RPTVCreateReportAndViewWizard createViewWizard = new RPTVCreateReportAndViewWizard(
          VUtilityFunctions.getParentFrame(RPTVViewContainerViewSpecEditorPanel.this));
        // Only an OK result adds the wizard's spec. Any other result discards it.
        if (createViewWizard.showModal() == JOptionPane.OK_OPTION) {
          viewSpecListModel_.addElement(createViewWizard.getViewSpec());
          // dropping layout settings
          layoutSettings = null;
        }
        createViewWizard.dispose();
      }
    });
    return newViewButton;
  }

  protected AbstractButton createPropertiesButton() {
    JButton propertiesButton = new JButton("Properties...");
    propertiesButton.setMnemonic('P');
    // Properties starts disabled and is enabled by updateState only while a row is selected, so
    // the index below is never -1 when clicked.
    propertiesButton.setEnabled(false);
    propertiesButton.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e_) {
        int index = viewSpecList_.getSelectedIndex();
        IRPTViewSpec viewSpec = (IRPTViewSpec) viewSpecListModel_.get(index);
        if (viewSpec != null) {
          RPTVViewSpecEditorDialog viewEditorDialog = getViewSpecEditorDialog();
          viewEditorDialog.setViewSpec(viewSpec);
          if (viewEditorDialog.showModal() == JOptionPane.OK_OPTION) {
            // The edited spec replaces the old one at the same index, so order and layout settings
            // are kept.
            viewSpecListModel_.set(index, viewEditorDialog.getViewSpec());
          }
          viewEditorDialog.dispose();
        }
      }
    });

    return propertiesButton;
  }

  protected AbstractButton createRemoveButton() {
    JButton removeButton = new JButton("Remove");
    removeButton.setMnemonic('R');
    removeButton.setEnabled(false);
    removeButton.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        // Removing a row clears the selection, and updateState then disables the selection-based
        // buttons.
        viewSpecListModel_.remove(viewSpecList_.getSelectedIndex());
        updateState();
        // dropping layout settings
        layoutSettings = null;
      }
    });
    return removeButton;
  }

  protected AbstractButton createUpButton() {
    JButton button = new JButton("Move Up");
    button.setMnemonic('U');
    button.setEnabled(false);
    button.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent evt_) {
        int index = viewSpecList_.getSelectedIndex();
        // Example: at index 2 the item is removed and reinserted at 1, and the selection follows
        // it. Move Up is enabled only when the index is above 0, so index - 1 is never negative.
        Object item = viewSpecListModel_.remove(index);
        viewSpecListModel_.insertElementAt(item, index - 1);
        viewSpecList_.setSelectedIndex(index - 1);
        updateState();
        // dropping layout settings
        layoutSettings = null;
      }
    });
    return button;
  }

  protected AbstractButton createDownButton() {
    JButton button = new JButton("Move Down");
    button.setMnemonic('D');
    button.setEnabled(false);
    button.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent evt_) {
        int index = viewSpecList_.getSelectedIndex();
        // Example: at index 0 in a list of 3 the item goes to index 1. Move Down is enabled only
        // when the index is below size - 1, so index + 1 stays in range.
        Object item = viewSpecListModel_.remove(index);
        viewSpecListModel_.insertElementAt(item, index + 1);
        viewSpecList_.setSelectedIndex(index + 1);
        updateState();
        // dropping layout settings
        layoutSettings = null;
      }
    });
    return button;
  }

  protected void updateState() {
    int index = viewSpecList_.getSelectedIndex();
    // -1 means no row is selected.
    if (index != -1) {
      propertiesButton.setEnabled(true);
      removeButton.setEnabled(true);
      upButton.setEnabled(index > 0);
      // Example: with 3 rows and index 2 selected, Move Up is enabled and Move Down is disabled.
      downButton.setEnabled(index < viewSpecListModel_.getSize() - 1);
    } else {
      propertiesButton.setEnabled(false);
      removeButton.setEnabled(false);
      upButton.setEnabled(false);
      downButton.setEnabled(false);
    }
  }

  protected RPTVViewSpecEditorDialog getViewSpecEditorDialog() {
    // The dialog is parented to this panel's frame and built with a true flag.
    if (viewSpecEditorDialog == null) {
      viewSpecEditorDialog = new RPTVViewSpecEditorDialog(VUtilityFunctions.getParentFrame(this), "View Properties",
        true);
    }
    return viewSpecEditorDialog;
  }

  public JComponent getControlsContainer() {
    return controlsPanel;
  }

  public IRPTViewSpec getViewSpec() {
    // The array is filled in model order, which sets the order of the children in the new
    // container spec.
    IRPTViewSpec[] viewSpecs = new IRPTViewSpec[viewSpecListModel_.size()];
    for (int i = 0; i < viewSpecs.length; i++) {
      viewSpecs[i] = (IRPTViewSpec) viewSpecListModel_.getElementAt(i);
    }
    // A new container spec is built on every call, with an empty string as its first argument.
    return new RPTViewContainerViewSpec("", viewSpecs, layoutType, layoutSettings);
  }

  protected void setViewSpec(IRPTViewSpec viewSpec_) {
    viewSpecListModel_.removeAllElements();
    // Settings are cleared first, so a null spec leaves none. layoutType is not reset, so it keeps
    // its earlier value.
    layoutSettings = null;
    boolean orderControlsVisible = false;
    if (viewSpec_ != null) {
      // The cast expects a container spec, and any other spec type throws ClassCastException here.
      RPTViewContainerViewSpec containerViewSpec = (RPTViewContainerViewSpec) viewSpec_;
      IRPTViewSpec[] viewSpecs = containerViewSpec.getViewsSpecs();
      for (int i = 0; i < viewSpecs.length; i++) {
        viewSpecListModel_.addElement(viewSpecs[i]);
      }
      layoutType = containerViewSpec.getLayoutType();
      layoutSettings = containerViewSpec.getLayoutSettings();
      // ordering buttons are only shown for the view list layout
      if (containerViewSpec.getLayoutType() == RPTViewContainerViewSpec.LAYOUT_VIEW_LIST) {
        orderControlsVisible = true;
      }
    }
    // When the spec is null or uses another layout, both move buttons are hidden.
    upButton.setVisible(orderControlsVisible);
    downButton.setVisible(orderControlsVisible);
  }

  protected static class PresentationCellRenderer extends DefaultListCellRenderer {
    private static final long serialVersionUID = 1L;

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
        boolean cellHasFocus) {
      DefaultListCellRenderer renderer = (DefaultListCellRenderer) super.getListCellRendererComponent(list, value,
        index, isSelected, cellHasFocus);
      if (value != null) {
        IRPTViewSpec spec = (IRPTViewSpec) value;
        // The presentation is looked up by the spec's runtime class. If none is found, the cell
        // keeps the default renderer's icon.
        IRPTViewPresentation presentation = RPTViewPresentationRegistry.getInstance().getPresentation(spec.getClass());

        if (presentation != null) {
          renderer.setIcon(presentation.getIcon());
        }

        // A title from the view header is preferred. If there is none, or the spec is not an
        // abstract view spec, the view name is shown instead.
        String name = (spec instanceof RPTAbstractViewSpec) ? ((RPTAbstractViewSpec) value).getViewHeaderSettings()
          .getViewTitle() : null;

        if (name == null) {
          name = spec.getViewName();
        }
        renderer.setText(name);
        // The tooltip always shows the view name, even when the cell text is a title.
        renderer.setToolTipText(spec.getViewName());
      }
      return renderer;
    }
  }
}
