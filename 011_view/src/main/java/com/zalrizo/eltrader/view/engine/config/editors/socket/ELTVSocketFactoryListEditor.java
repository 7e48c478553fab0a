/*
 * A Swing list panel holds socket factory config elements and lets the user add, copy, view or
 * edit, and delete them. It also answers name lookups for other code through
 * ISocketFactoryDataProvider. setConfigElement loads the list from an element's sub-elements, and
 * propListChanged then enables buttons from the current selection and the editable flag. Add and
 * edit share one modal dialog, created on first use and wrapping a single
 * ELTVSocketFactoryPropEditor. That editor is given the current factory names before each showing
 * so it can reject a duplicate name. Copy and delete change the list model directly, without the
 * dialog.
 */
package com.zalrizo.eltrader.view.engine.config.editors.socket;

import com.zalrizo.eltrader.view.engine.config.ELTVDeleteEntitiesPane;
import com.zalrizo.eltrader.view.engine.config.ELTVListPanel;
import com.zalrizo.eltrader.view.engine.config.provider.ISocketFactoryDataProvider;
import com.zalrizo.util.ConfigElement;
import com.zalrizo.util.NameDuplicator;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.config.VEditConfigElementDialog;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.ListSelectionModel;

public class ELTVSocketFactoryListEditor
    extends ELTVListPanel<ConfigElement>
    implements ISocketFactoryDataProvider
{
    private static final long serialVersionUID = 1L;

    protected JButton addButton_ = new JButton();
    protected JButton copyButton_ = new JButton();
    protected JButton propertiesButton_ = new JButton();
    protected JButton deleteButton_ = new JButton();

    /**
     * Created on first add or edit and reused afterwards. Both paths attach socketFactoryEditor_,
     * which initComponents builds at construction, so it exists before either path runs.
     */
    protected VEditConfigElementDialog dialog_ = null;
    protected ELTVSocketFactoryPropEditor socketFactoryEditor_;

    /**
     * Constructor.
     * @param editable     editable flag (controls whether the add, copy and delete
     *                     buttons are shown)
     * @param panelTitle   the panel title string
     */
    public ELTVSocketFactoryListEditor(boolean editable, String panelTitle)
    {
        super(editable, panelTitle);

        // Runs after the super constructor, because it reads editable_ and configures propList_
        // and buttonPanel_, which the superclass provides.
        initComponents();
    }

    /**
     * Set the config element to edit.
     * @param element the config element
     */
    public void setConfigElement(ConfigElement element)
    {
        // The list's previous contents are replaced. Selecting the first row enables Properties.
        // propListChanged also runs for an empty list, so the buttons are reset either way.
        propListModel_.setListData(element.getSubElementsList());
        if (propListModel_.getSize() > 0) {
            propList_.setSelectedIndex(0);
        }
        propListChanged();
    }

    /*
     * (non-Javadoc)
     * @see com.zalrizo.eltrader.view.engine.config.provider.ISocketFactoryDataProvider#getExistingSocketFactories()
     */
    @Override
    public List<String> getExistingSocketFactories()
    {
        // Builds a fresh list each call, so callers such as edit can remove entries from it
        // without touching the list model.
        List<String> names = new ArrayList<String>(propListModel_.getSize());
        propListModel_.getAllElements().forEach(el -> names.add(el.getPropStringValue("name")));
        return names;
    }

    /*
     * (non-Javadoc)
     * @see com.zalrizo.eltrader.view.engine.config.provider.ISocketFactoryDataProvider#getSocketFactory(java.lang.String)
     */
    @Override
    public ConfigElement getSocketFactory(String name)
    {
        if (name == null)
            return null;

        List<ConfigElement> factories = propListModel_.getAllElements();
        // The first element whose "name" equals the argument is returned, so with duplicate names
        // later entries are never found. No match gives null.
        for (ConfigElement factory : factories) {
            if (factory.getPropStringValue("name").equals(name))
                return factory;
        }

        return null;
    }

    /*
     * (non-Javadoc)
     * @see com.zalrizo.eltrader.view.engine.config.ELTVListPanel#propListChanged()
     */
    @Override
    protected void propListChanged()
    {
        // Example: with two rows selected, isSelection is true and isSingleSelection is false, so
        // Properties and Copy are off and Delete is on only when editable.
        boolean isSelection = (propListModel_.getSize() > 0) && !propList_.getSelectionModel().isSelectionEmpty();
        boolean isSingleSelection = (propList_.getSelectedIndices().length == 1);

        // Properties depends only on the selection, so a read-only panel can still open the dialog
        // to view an entry.
        addButton_.setEnabled(editable_);
        propertiesButton_.setEnabled(isSelection && isSingleSelection);
        copyButton_.setEnabled(editable_ && isSelection && isSingleSelection);
        deleteButton_.setEnabled(editable_ && isSelection);
    }

    /*
     * (non-Javadoc)
     * @see com.zalrizo.eltrader.view.engine.config.ELTVListPanel#mouseClicked()
     */
    @Override
    protected void mouseClicked()
    {
        // Goes straight to edit, which reads the selected value.
        edit();
    }

    /**
     * Copy the selected socket factory under a new unique name.
     */
    protected void copy(ActionEvent e) {
        // Reached from the Copy button, which propListChanged enables only when exactly one row is
        // selected.
        ConfigElement element = propList_.getSelectedValue().clone();
        // The validator rebuilds the name list on each check, so any name already in the list is
        // rejected as the new name is derived from the old one.
        String newName = NameDuplicator.duplicateName(
                element.getPropStringValue("name", null),
                new NameDuplicator.INameValidator() {
                    @Override
                    public boolean isNameUnique(String name) {
                        return !getExistingSocketFactories().contains(name);
                    }
                });
        element.setPropStringValue("name", newName);

        propListModel_.addItem(element);

        // Selects and scrolls to the new copy, then refreshes the buttons for the new selection.
        propList_.setSelectedValue(element, true);
        propListChanged();
    }

    /**
     * Edit the selected socket factory in the properties dialog.
     */
    protected void edit()
    {
        // The dialog edits a clone. The list entry is replaced only when showModal returns OK, so
        // any other result leaves the original as it was.
        ConfigElement selectedElement = propList_.getSelectedValue();
        ConfigElement element = selectedElement.clone();

        if (dialog_ == null) {
            dialog_ = new VEditConfigElementDialog(
                VUtilityFunctions.getParentFrame(this),
                "",
                true,
                editable_);
            dialog_.setConfigElementEditor(socketFactoryEditor_);
        }


        // The edited element's own name is taken out, so saving it unchanged does not fail the
        // duplicate check in performCheck. remove drops only the first matching entry.
        List<String> existingSocketFactories = getExistingSocketFactories();
        existingSocketFactories.remove(element.getPropStringValue("name"));
        socketFactoryEditor_.setExistingSocketFactories(existingSocketFactories);

        dialog_.setTitle("Socket Factory Properties");
        dialog_.setConfigElement(element);

        if (dialog_.showModal() == JOptionPane.OK_OPTION) {
            // The edited clone takes the original's place in the model.
            propListModel_.changeItem(selectedElement, element);
        }
        // Keeps the selected row in view whether the dialog was confirmed or not.
        propList_.ensureIndexIsVisible(propList_.getSelectedIndex());
    }

    /**
     * Add a new socket factory via the properties dialog.
     */
    protected void addButton__actionPerformed(ActionEvent e)
    {
        // The new element starts with no name, so the editor shows an empty name field and
        // performCheck requires one before OK can succeed.
        ConfigElement element = ConfigElement.createConfigElement(ELTVSocketFactoryPropEditor.TYPE.toString());
        if (dialog_ == null) {
            dialog_ = new VEditConfigElementDialog(
                VUtilityFunctions.getParentFrame(this),
                "",
                true,
                editable_);
            dialog_.setConfigElementEditor(socketFactoryEditor_);
        }

        // Unlike edit, the full name list is passed, since the new element owns none of those
        // names.
        socketFactoryEditor_.setExistingSocketFactories(getExistingSocketFactories());

        dialog_.setTitle("Add Socket Factory");
        dialog_.setConfigElement(element);

        // The new element enters the list only when showModal returns OK. Otherwise it is dropped.
        if (dialog_.showModal() == JOptionPane.OK_OPTION) {
            propListModel_.addItem(element);
            propList_.setSelectedValue(element, true);
            propListChanged();
        }
        propList_.ensureIndexIsVisible(propList_.getSelectedIndex());
    }

    /**
     * Remove the selected socket factories after confirmation.
     */
    protected void deleteButton__actionPerformed(ActionEvent e)
    {
        // Several rows can be selected, because initComponents sets multiple-interval selection.
        ConfigElement[] elements = propList_.getSelectedValuesList().toArray(new ConfigElement[0]);
        if (elements.length > 0) {
            // The message says "factory" for one element and "factories" for two or more.
            ELTVDeleteEntitiesPane<ConfigElement> deleteConfirmationPane = new ELTVDeleteEntitiesPane<ConfigElement>(
                "Selected socket factor" + (elements.length == 1 ? "y" : "ies") + " will be removed.\nContinue?",
                elements);

            // The pane's size is restored before it is shown and stored after it closes, whether
            // or not the user confirmed.
            deleteConfirmationPane.restoreSize();
            if (JOptionPane.showConfirmDialog(
                    this,
                    deleteConfirmationPane,
                    "Confirm",
                    JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
                // Removes what the confirmation pane reports as selected, not the original list
                // selection, so the pane decides which entries go.
                Arrays
                    .stream(deleteConfirmationPane.getSelectedEntities())
                    .forEach(el -> propListModel_.removeItem(el));

                propListChanged();
            }
            deleteConfirmationPane.storeSize();
        }
    }

    private void initComponents()
    {
        propList_.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

        this.setBorder(BorderFactory.createTitledBorder(" Socket Factories "));

        /* ADD BUTTON */
        addButton_.setMargin(new Insets(2, 5, 2, 5));
        addButton_.setText("Add...");
        addButton_.setMnemonic('A');
        addButton_.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                addButton__actionPerformed(e);
            }
        });

        /* COPY BUTTON */
        copyButton_.setMargin(new Insets(2, 5, 2, 5));
        copyButton_.setText("Copy");
        copyButton_.setMnemonic('C');
        copyButton_.setEnabled(false);
        copyButton_.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                copy(e);
            }
        });

        /* PROPERTIES BUTTON */
        propertiesButton_.setEnabled(false);
        propertiesButton_.setMargin(new Insets(2, 5, 2, 5));
        propertiesButton_.setText("Properties...");
        propertiesButton_.setMnemonic('P');
        propertiesButton_.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                edit();
            }
        });

        /* DELETE BUTTON */
        deleteButton_.setEnabled(false);
        deleteButton_.setMargin(new Insets(2, 5, 2, 5));
        deleteButton_.setText("Delete");
        deleteButton_.setMnemonic('D');
        deleteButton_.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                deleteButton__actionPerformed(e);
            }
        });

        // In read-only mode only Properties is placed in the panel. The other three buttons are
        // still built, and propListChanged keeps them disabled.
        if (editable_) {
            buttonPanel_.addButton(addButton_);
            buttonPanel_.addButton(copyButton_);
            buttonPanel_.addButton(deleteButton_);
        }
        buttonPanel_.addButton(propertiesButton_);

        // Created last. It is constructed with the same editable flag, so the dialog's form is
        // read-only exactly when this panel is.
        socketFactoryEditor_ = new ELTVSocketFactoryPropEditor(editable_);
    }
}
