package com.zalrizo.report.chainreport.edit.view;

import com.zalrizo.report.IRPTElementSpec;
import com.zalrizo.report.IRPTStateQuery;
import com.zalrizo.report.RPTElementStructureException;
import com.zalrizo.report.chainreport.RPTChainReportSpec;
import com.zalrizo.report.edit.view.IRPTCustomElementSpecEditor;
import com.zalrizo.report.edit.view.IRPTElementSpecEditor;
import com.zalrizo.report.edit.view.RPTElementSpecEditorRegistry;
import com.zalrizo.report.util.RPTDefaultMetaInfoContainer;
import com.zalrizo.report.view.IRPTElementPresentation;
import com.zalrizo.report.view.RPTElementPresentationRegistry;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.template.ITemplateConsumer;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.template.selector.DefaultTemplateSelector;
import com.zalrizo.view.template.selector.ITemplateSelector;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Image;

import javax.swing.BorderFactory;
import javax.swing.DefaultSingleSelectionModel;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * This component is used to display and edit {@link 
 * RPTChainReportSpec}s as a tabbed pane.
 */
public class RPTVTabbedReportEditorPanel extends JPanel {

    private static final long serialVersionUID = 1L;
    /** The selector ID used for saving {@link 
     * RPTChainReportSpec}s. */
    public static final String REPORT_TEMPLATE_SELECTOR_ID = "ReportSpecTemplateSelector";
    /** The selector group used for saving {@link 
     * RPTChainReportSpec}s. */
    private static final String STRUCTURE_SELECTOR_NAME = "Structure";
    /** Encapsulates {@link RPTChainReportSpec}s edited in 
     * this component. */
    protected RPTSpecEditable editedSpec_ = null;
    /** This name editor is on the top of the tabbed pane. */
    private RPTVReportNamePanel reportNamePanel;
    protected JTabbedPane tabs_ = null;
    /** The template consumer used for applying templates to 
     * this component. */
    protected ITemplateConsumer templateConsumer_;
    /** The template selector used for saving reports. */
    protected ITemplateSelector templateSelector_;
    /** The element spec editor. */
    protected IRPTElementSpecEditor editor_;
    /** For the element spec editors capable of using the 
     * source spec, contains the spec itself. */
    private IRPTElementSpec sourceSpec;
    /** For the element spec editors capable of using the 
     * source spec, contains the state query. */
    private IRPTStateQuery stateQuery;
    /* Contains the indices of the tabs where editors have 
     * been updated for source spec. */
    private int[] updatedIndexes;
    /** Whether this component takes templates as inputs */
    private boolean templateMode;
    private boolean editable;

    /**
     * Creates a tabbed report editor with the given element 
     * spec editor.
     */
    public RPTVTabbedReportEditorPanel(IRPTElementSpecEditor editor) {
        this.editor_ = editor;
        prepare();
    }

    /**
     * Creates a tabbed report editor with the given element 
     * spec editor and initializes it to edit the given 
     * {@link RPTChainReportSpec}.
     */
    public RPTVTabbedReportEditorPanel(RPTChainReportSpec chainSpec,
            IRPTElementSpecEditor editor) {
        this(editor);
        setElementSpec(chainSpec);
    }

    /** Initializes the components of this tabbed editor panel */
    protected void prepare() {
        // The consumer must exist before the selector component is requested, since
        // getSelectorComponent() takes it.
        templateConsumer_ = createTemplateConsumer();
        templateSelector_ = createTemplateSelector();
        reportNamePanel = new RPTVReportNamePanel();
        JPanel namePanel = new JPanel();
        namePanel.setLayout(new BorderLayout(5, 0));
        namePanel.add(reportNamePanel, BorderLayout.WEST);
        namePanel.add(templateSelector_.getSelectorComponent(templateConsumer_),
                BorderLayout.EAST);
        tabs_ = new JTabbedPane();
        // The custom model is installed before any tab is added, so every selection change,
        // including the first one, goes through SpecModel.
        tabs_.setModel(new SpecModel());
        setLayout(new BorderLayout(5, 5));
        add(namePanel, BorderLayout.NORTH);
        add(tabs_, BorderLayout.CENTER);
    }

    /** 
     * Returns the template consumer used for the GUI 
     * components of this panel. 
     */
    protected ITemplateConsumer createTemplateConsumer() {
        // This is called from prepare(), which runs after editor_ is assigned in the constructor.
        return new RPTChainReportSpecEditorTemplateConsumer(editor_);
    }

    /** 
     * Returns the template selector used for saving 
     * {@link RPTChainReportSpec}s.
     */
    protected ITemplateSelector createTemplateSelector() {
        return new DefaultTemplateSelector(REPORT_TEMPLATE_SELECTOR_ID,
                STRUCTURE_SELECTOR_NAME);
    }

    /**
     * Creates the tabs for each element specification in the chain report
     * spec.
     */
    protected void addTabs() {
        if (editedSpec_ != null) {
            for (int i = 0; i < editedSpec_.getElementSpecCount(); i++) {
                IRPTElementPresentation presentation = RPTElementPresentationRegistry
                        .getInstance().getPresentation(
                                editedSpec_.getElementSpecAt(i).getClass());
                if (presentation != null) {
                    Icon icon = presentation.getIcon();
                    ImageIcon scaledIcon = null;
                    // Only ImageIcon icons are scaled down to 16x16. Any other Icon type leaves
                    // the tab without an icon.
                    if (icon instanceof ImageIcon) {
                        Image img = ((ImageIcon) icon).getImage()
                                .getScaledInstance(16, 16, Image.SCALE_REPLICATE);
                        scaledIcon = new ImageIcon(img);
                    }
                    tabs_.addTab(presentation.getName(), scaledIcon, new JPanel(),
                            presentation.getDescription());
                    // A tab whose element class has no registered editor is shown but disabled, so
                    // it cannot be selected. Tabs without a presentation stay enabled and use the
                    // class name as their title.
                    if (RPTElementSpecEditorRegistry.getInstance()
                            .getElementEditor(editedSpec_.getElementSpecAt(i)
                                    .getClass()) == null) {
                        tabs_.setEnabledAt(tabs_.getTabCount() - 1, false);
                    }
                } else {
                    tabs_.addTab(editedSpec_.getElementSpecAt(i).getClass()
                            .getName(),
                            new JPanel());
                }
            }
        }
    }

    /**
     * Prepares the editor component of this panel to work on the 
     * given element specification, and to be enabled or disabled 
     * according to the given boolean.
     */
    public void prepareEditorComponent(IRPTElementSpec elementSpec,
            boolean enabled) {
        // The flag is stored before setElementSpec(), because the editor components created while
        // tabs are added and selected read it.
        editable = enabled;
        VUtilityFunctions.setEnabledRecursively(reportNamePanel, enabled);
        ((DefaultTemplateSelector) templateSelector_)
                .setSaveOnlyMode(!enabled);
        setElementSpec(elementSpec);
    }

    /**
     * Sets the specification of the editor component as a template.
     */
    void setTemplateElementSpec(IRPTElementSpec elementSpec) {
        // Keep the current meta info of the edited spec
        RPTDefaultMetaInfoContainer metaInfo = new RPTDefaultMetaInfoContainer(
                editedSpec_);
        templateMode = true;
        setElementSpec(elementSpec);
        templateMode = false;
        // Set back the original meta data
        editedSpec_.setMetaInfo(metaInfo);
    }

    /**
     * Sets the given {@link RPTChainReportSpec} to be edited by 
     * this component.
     */
    public void setElementSpec(IRPTElementSpec elementSpec) {
        if (elementSpec == null) {
            throw new IllegalArgumentException(
                    "Report specification cannot be null");
        }
        // Template mode keeps the source spec, the state query and the list of updated tabs, so
        // applying a template does not lose the source context.
        if (!templateMode) {
            sourceSpec = null;
            stateQuery = null;
            updatedIndexes = null;
        }
        // The selection and the previous spec are read before removeAll(), which clears the tabs
        // and their selection. getElementSpec() also flushes the pending edits of the selected tab
        // into the old wrapper first.
        int index = tabs_.getSelectedIndex();
        IRPTElementSpec prevSpec = getElementSpec();
        tabs_.removeAll();
        // The cast means only RPTChainReportSpec instances are accepted here; any other spec type
        // fails with a ClassCastException. A fresh RPTSpecEditable wraps the spec on every call,
        // so edits kept in the previous wrapper are dropped.
        editedSpec_ = new RPTSpecEditable((RPTChainReportSpec) elementSpec);
        reportNamePanel.setReportName(editedSpec_.getReportName());
        addTabs();
        boolean sameSpec = specsHaveSameClasses(prevSpec, elementSpec);
        // Index 0 is skipped because adding the first tab already selects it. Another index is
        // restored only when both chains have the same element classes in the same order, so the
        // same position means the same kind of editor.
        if (index > 0 && sameSpec) {
            tabs_.setSelectedIndex(index);
        }
    }

    /**
     * Returns the edited element spec.
     */
    public IRPTElementSpec getElementSpec() {
        // The selected tab's editor may hold edits that have not yet been stored in editedSpec_,
        // so they are merged in before the spec is returned.
        if (tabs_.getSelectedIndex() >= 0) {
            IRPTElementSpec elemSpec = editedSpec_.getElementSpecAt(tabs_
                    .getSelectedIndex());
            if (elemSpec != null) {
                IRPTElementSpecEditor currEditor = RPTElementSpecEditorRegistry
                        .getInstance()
                        .getElementEditor(elemSpec.getClass());
                if (currEditor != null) {
                    editedSpec_.replaceElementSpec(elemSpec, currEditor
                            .getElementSpec());
                }
            }
        }
        if (editedSpec_ != null) {
            editedSpec_.setReportName(reportNamePanel.getReportName());
            // Structure is checked only once a report name has been entered. When a check fails, i
            // still holds the index of the first failing element, and that tab is selected.
            if (editedSpec_.getReportName().length() != 0) {
                // Check the structure of the elements and select the tab of
                // the first failing one
                IRPTElementSpec[] elements = editedSpec_.getElementSpecs();
                int i = 0;
                try {
                    for (; i != elements.length; i ++) {
                        elements[i].checkStructure();
                    }
                } catch (RPTElementStructureException e) {
                    if (tabs_ != null && tabs_.getComponentCount() >= i) {
                        tabs_.setSelectedIndex(i); 
                    }
                }
            }
        }
        return editedSpec_ != null ? editedSpec_.getEditedSpec() : null;
    }

    /**
     * Stores the source spec and state query for the element spec
     * editors capable of using them and updates the editor of the
     * selected tab.
     */
    public void updateForSourceSpec(IRPTElementSpec elem,
            IRPTStateQuery queryThis, boolean clearEarlier) {
        // The source spec and query are kept even when no tab is selected, so that tabs selected
        // later can be updated through SpecModel.
        sourceSpec = elem;
        stateQuery = queryThis;
        // Clearing the list makes the next update of every tab count as a first update again.
        if (clearEarlier) {
            updatedIndexes = null;
        }
        int index = tabs_.getSelectedIndex();
        // Update the editor of the selected tab
        if (index != -1) {
            IRPTElementSpecEditor editor = RPTElementSpecEditorRegistry
                    .getInstance().getElementEditor(
                    editedSpec_.getElementSpecAt(index).getClass());
            updateEditorForSource(editor, index);
        }
    }

    /**
     * Method which uses the "template mode" flag of this component to call the
     * proper setElementSpec method of the given element editor.
     * 
     * @param currEditor One of the current element spec editors.
     * @param currElemSpec The element spec that can be edited in the current
     *        element spec editors.
     */
    private void setSpecInEditor(IRPTElementSpecEditor currEditor,
            IRPTElementSpec currElemSpec) {
        // Only custom editors get a template-specific path. All other editors receive the spec the
        // normal way, even in template mode.
        if (templateMode && currEditor instanceof IRPTCustomElementSpecEditor) {
            ((IRPTCustomElementSpecEditor) currEditor)
                    .setTemplateElementSpec(currElemSpec);
        } else {
            currEditor.setElementSpec(currElemSpec);
        }
    }

    /* Calls the update method on the given element spec editor with the 
     * source spec and state query previously saved in this editor. The tab 
     * index is used for checking if the editor of that tab has been already 
     * updated for the source spec.
     */
    private void updateEditorForSource(IRPTElementSpecEditor elementEditor,
            int tabIndex) {
        if (elementEditor instanceof IRPTCustomElementSpecEditor) {
            boolean firstUpdate = false;
            // firstUpdate is true only the first time a tab index is seen since the list was last
            // cleared. For example, with {0, 2} stored, selecting tab 1 grows the array to {0, 2,
            // 1} and passes true. Selecting tab 2 passes false.
            if (updatedIndexes == null
                    || UtilityFunctions.indexOfInArray(tabIndex,
                            updatedIndexes) == -1) {
                firstUpdate = true;
                int length = updatedIndexes != null ? updatedIndexes.length : 0;
                int[] newArray = new int[length + 1];
                if (length > 0) {
                    System.arraycopy(updatedIndexes, 0, newArray, 0, length);
                }
                newArray[length] = tabIndex;
                updatedIndexes = newArray;
            }
            ((IRPTCustomElementSpecEditor) elementEditor).updateForSourceSpec(
                    sourceSpec, stateQuery, firstUpdate);
        }
    }

    /**
     * Returns whether both specs are {@link RPTChainReportSpec}s with the
     * same number of element specifications of the same classes.
     */
    private boolean specsHaveSameClasses(IRPTElementSpec firstSpec,
            IRPTElementSpec secondSpec) {
        if (!(firstSpec instanceof RPTChainReportSpec)
                || !(secondSpec instanceof RPTChainReportSpec)) {
            return false;
        }
        RPTChainReportSpec firstChain = (RPTChainReportSpec) firstSpec;
        RPTChainReportSpec secondChain = (RPTChainReportSpec) secondSpec;
        // Chains with a different element count never match, which also stops the loop below from
        // reading past the shorter array.
        int count = firstChain.getElementSpecCount();
        if (count != secondChain.getElementSpecCount()) {
            return false;
        }
        IRPTElementSpec[] specs1 = firstChain.getElementSpecs();
        IRPTElementSpec[] specs2 = secondChain.getElementSpecs();
        for (int i = 0; i < count; i++) {
            if (specs1[i].getClass() != specs2[i].getClass()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Selection model that stores the edits of the previously selected tab
     * and prepares the editor of the newly selected one.
     */
    protected class SpecModel extends DefaultSingleSelectionModel {

        private static final long serialVersionUID = 1L;

        @Override
        public void setSelectedIndex(int index) {
            // Before the selection moves, the edits held by the current tab's editor are written
            // back into editedSpec_. Without this, switching tabs would lose them.
            if (getSelectedIndex() >= 0) {
                IRPTElementSpec elemSpec = editedSpec_
                        .getElementSpecAt(getSelectedIndex());
                if (elemSpec != null) {
                    IRPTElementSpecEditor currEditor = RPTElementSpecEditorRegistry
                            .getInstance()
                            .getElementEditor(elemSpec.getClass());
                    if (currEditor != null) {
                        editedSpec_.replaceElementSpec(elemSpec, currEditor
                                .getElementSpec());
                    }
                }
            }
            if (index >= 0) {
                JPanel pnl = (JPanel) tabs_.getComponent(index);
                IRPTElementSpec elemSpec = editedSpec_.getElementSpecAt(index);
                if (elemSpec != null) {
                    IRPTElementSpecEditor currEditor = RPTElementSpecEditorRegistry
                            .getInstance()
                            .getElementEditor(elemSpec.getClass());
                    if (currEditor != null) {
                        // Each tab starts with an empty JPanel, and the editor component is built
                        // only the first time its tab is selected. Later selections reuse it, so
                        // the editable flag is applied only when the component is created.
                        if (pnl.getComponentCount() < 1) {
                            pnl.setLayout(new java.awt.BorderLayout());
                            Component cmp = currEditor.getEditorComponent(
                                    elemSpec, editable);
                            if (cmp instanceof JComponent) {
                                ((JComponent) cmp).setBorder(BorderFactory
                                        .createEmptyBorder(5, 5, 5, 5));
                            }
                            pnl.add(cmp, java.awt.BorderLayout.CENTER);
                            if (!cmp.isVisible()) {
                                cmp.setVisible(true);
                            }
                        }
                        // The spec is pushed into the editor on every selection, even when the
                        // component already exists, because the editor returned by the registry
                        // may be shared between tabs.
                        setSpecInEditor(currEditor, elemSpec);
                        updateEditorForSource(currEditor, index);
                    } else {
                        pnl.removeAll();
                        pnl.setLayout(new java.awt.BorderLayout());
                        pnl.add(new JLabel(
                                        "Element editor for the element specification was not found."), java.awt.BorderLayout.CENTER);
                    }
                } else {
                    pnl.removeAll();
                    pnl.setLayout(new java.awt.BorderLayout());
                    pnl.add(new JLabel(
                                    "Element specification for the index was not found."), java.awt.BorderLayout.CENTER);
                }
            }
            // The superclass call comes last, so the new editor is ready before selection
            // listeners are notified.
            super.setSelectedIndex(index);
        }
    }
}
