/*
 * Swing panel that lets the user pick a chart format rule by identifier from a combo box and edit
 * its spec with that rule's editor component. Identifiers come from the
 * ChartFormatRuleCreatorRegistry singleton; choosing one looks up its creator, takes its spec
 * editor and puts the editor's component in the center panel, or a blank panel when there is none.
 * getSpec reads the spec from the active editor and setSpec picks the editor matching a spec's
 * identifier. When templates are enabled, a template selector in the top row uses an inner
 * consumer that turns a ChartFormatTemplate into a spec and back.
 */
package com.zalrizo.view.chart.format;

import com.zalrizo.util.BaseFieldMetaData;
import com.zalrizo.util.BaseFieldsMetaData;
import com.zalrizo.util.template.CannotConsumeTemplateException;
import com.zalrizo.util.template.ITemplate;
import com.zalrizo.util.template.ITemplateConsumer;
import com.zalrizo.util.value.Value;
import com.zalrizo.view.VComboBox;
import com.zalrizo.view.VMessagingFacility;
import com.zalrizo.view.chart.format.metadata.ChartPointMetaData;
import com.zalrizo.view.chart.format.metadata.IChartPointMetaData;
import com.zalrizo.view.chart.format.rules.compareto.xml.CompareToChartFormatRuleCreator;
import com.zalrizo.view.chart.format.rules.equalto.xml.EqualToChartFormatRuleCreator;
import com.zalrizo.view.chart.format.rules.expression.xml.ExpressionChartFormatRuleCreator;
import com.zalrizo.view.chart.format.rules.gradient.xml.GradientChartFormatRuleCreator;
import com.zalrizo.view.chart.template.ChartFormatTemplate;
import com.zalrizo.view.plaf.windows.WindowsLookAndFeel;
import com.zalrizo.view.template.selector.DefaultTemplateSelector;
import com.zalrizo.view.template.selector.ITemplateSelector;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

/**
 * Chart format editor panel
 */
public class VChartFormatEditorPanel extends JPanel
{
    private static final long serialVersionUID = 1L;

    /**
     * Placeholder inserted at index 0 of the combo; selecting it finds no creator unless one is
     * registered under this same string, so the blank editor is shown.
     */
    protected static final String NO_RULE_NAME = "<none>";

//  Selector identifier
    public static final String CHART_FORMAT_TEMPLATE_SELECTOR_ID = "ChartFormatTemplateSelector";

    protected JComboBox ruleComboBox_;
    protected JPanel centerPanel_;

    /**
     * Null means no rule is selected and getSpec returns null.
     */
    protected IChartFormatRuleSpecEditor currentRuleEditor_ = null;
    /**
     * Handed to each editor's getEditorComponent and to every spec loaded from a template.
     */
    protected IChartPointMetaData metaData_ = null;
    protected Component noRuleEditorComponent_;
    protected ITemplateConsumer templateConsumer_;
    protected ITemplateSelector templateSelector_;
    /**
     * Read once by prepare; changing it later has no effect on the built panel.
     */
    protected boolean isUseTemplates_;

    public VChartFormatEditorPanel()
    {
        this(true);
    }

    public VChartFormatEditorPanel(boolean isUseTemplates)
    {
        isUseTemplates_ = isUseTemplates;
        // Because prepare runs in the constructor, subclass overrides of the create methods run
        // before the subclass's own fields are initialized.
        prepare();
    }

    protected void prepare()
    {
        // Both components are built before the layout; setEditorComponent at the end needs
        // centerPanel_, and the combo's listener reads ruleComboBox_.
        noRuleEditorComponent_ = createNoRuleEditorComponent();
        ruleComboBox_ = createRuleComboBox();

        centerPanel_ = new JPanel(new BorderLayout(5, 5));
        centerPanel_.setBorder(BorderFactory.createEtchedBorder());

        JPanel northPanel = new JPanel(new GridBagLayout());
        northPanel.add(new JLabel("Rule:"), new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        northPanel.add(ruleComboBox_, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 5, 5), 0, 0));

        // The consumer is created even without templates, so getTemplateConsumer never returns
        // null after construction.
        templateConsumer_ = createTemplateConsumer();

        if (isUseTemplates_)
        {
            templateSelector_ = createTemplateSelector();
            northPanel.add(templateSelector_.getSelectorComponent(templateConsumer_), new GridBagConstraints(2, 0, 1, 1, 1.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
        }

        setLayout(new BorderLayout());

        add(northPanel, BorderLayout.NORTH);
        add(centerPanel_, BorderLayout.CENTER);

        // Matches the combo's initial placeholder selection.
        setEditorComponent(noRuleEditorComponent_);
    }

    protected Component createNoRuleEditorComponent()
    {
        return new JPanel();
    }

    protected JComboBox createRuleComboBox()
    {
        // Identifiers are copied when the combo is built, so creators registered later are not
        // listed; with no registry installed the combo holds only the placeholder.
        VComboBox comboBox = ChartFormatRuleCreatorRegistry.getInstance() != null ?
                new VComboBox(ChartFormatRuleCreatorRegistry.getInstance().getRegisteredChartFormatRuleCreatorIdentifiers()) :
                new VComboBox();
        comboBox.setNullSelectionAllowed(false);
        // Keeping the placeholder first lets setSpec(null) select it through getItemAt(0).
        comboBox.insertItemAt(NO_RULE_NAME, 0);
        comboBox.setSelectedItem(NO_RULE_NAME);

        // The listener is added after the initial selection, so no event fires while ruleComboBox_
        // is still unassigned.
        comboBox.addActionListener(new ActionListener()
        {
            /* (non-Javadoc)
             * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
             */
            public void actionPerformed(ActionEvent e)
            {
                Object selectedItem = ruleComboBox_.getSelectedItem();
                // A user choice starts the editor with a null spec.
                setCurrentRuleEditor(selectedItem, null);
            }
        });

        return comboBox;
    }

    public ITemplateConsumer getTemplateConsumer()
    {
        return templateConsumer_;
    }

    protected ITemplateConsumer createTemplateConsumer()
    {
        return new ChartFormatTemplateConsumer();
    }

    protected ITemplateSelector createTemplateSelector()
    {
        return new DefaultTemplateSelector(CHART_FORMAT_TEMPLATE_SELECTOR_ID);
    }

    protected void setEditorComponent(Component comp)
    {
        // The component tree changes after the panel may already be shown, so revalidate and
        // repaint are needed to lay out and draw the new editor.
        centerPanel_.removeAll();
        centerPanel_.add(comp, BorderLayout.CENTER);
        centerPanel_.revalidate();
        centerPanel_.repaint();
    }

    protected IChartFormatRuleSpecEditor getCurrentRuleEditor()
    {
        return currentRuleEditor_;
    }

    protected void setCurrentRuleEditor(IChartFormatRuleSpecEditor editor, IChartFormatRuleSpec spec)
    {
        currentRuleEditor_ = editor;

        boolean zeroEditor = currentRuleEditor_ == null;

        // Keeps the combo in step with the editor when the editor is set from code, such as
        // through setSpec.
        ruleComboBox_.setSelectedItem(zeroEditor ? NO_RULE_NAME : currentRuleEditor_.getIdentifier());

        Component editorComp = zeroEditor ? null : currentRuleEditor_.getEditorComponent(metaData_, spec);

        // An editor may return no component; the blank panel then fills the center.
        if (editorComp == null) editorComp = noRuleEditorComponent_;

        setEditorComponent(editorComp);
    }

    protected void setCurrentRuleEditor(Object editorId, IChartFormatRuleSpec spec)
    {
        // Unknown identifiers, including the placeholder, yield a null creator and therefore the
        // blank editor.
        IChartFormatRuleCreator creator = ChartFormatRuleCreatorRegistry.getInstance().getChartFormatRuleCreator(editorId);
        setCurrentRuleEditor(creator != null ? creator.getFormatRuleSpecEditor() : null, spec);
    }

    public IChartFormatRuleSpec getSpec()
    {
        IChartFormatRuleSpecEditor editor = getCurrentRuleEditor();

        // The spec is taken from the editor at call time, so it reflects the user's current edits.
        return editor != null ? editor.getFormatRuleSpec() : null;
    }

    public void setChartPointMetaData(IChartPointMetaData newMetaData)
    {
        metaData_ = newMetaData;

        // A spec built against the old metadata no longer fits, so the panel resets to the first
        // combo item with no spec.
        setSpec(null);
    }

    public void setSpec(IChartFormatRuleSpec spec)
    {
        if (spec != null)
        {
            // The spec's identifier must match a registered creator identifier, otherwise the
            // blank editor is shown.
            setCurrentRuleEditor(spec.getIdentifier(), spec);
        }
        else
        {
            if (ruleComboBox_.getItemCount() > 0) setCurrentRuleEditor(ruleComboBox_.getItemAt(0), null);
        }
    }

    protected class ChartFormatTemplateConsumer implements ITemplateConsumer
    {
        public Object getTemplateType()
        {
            // Reported in CannotConsumeTemplateException when a template of another kind is
            // offered.
            return "Chart Format";
        }

        public void setTemplate(ITemplate template) throws CannotConsumeTemplateException
        {
            if (!(template instanceof ChartFormatTemplate))
            {
                throw new CannotConsumeTemplateException(getTemplateType(), template.getType());
            }

            IChartFormatRuleSpec spec = ((ChartFormatTemplate)template).getFormatRuleSpec();
            
            try
            {
                // The spec is bound to the current metadata before its structure is checked; a
                // failed check only warns, and setSpec below still applies the spec.
                if (spec != null)
                {
                    spec.setChartPointMetaData(metaData_);
                    spec.checkStructure();
                }
            }
            catch (ChartFormatRuleStructureException e)
            {
                VMessagingFacility.showWarningMessageEDT(VChartFormatEditorPanel.this, e.getMessage());
            }

            setSpec(spec);
        }

        public ITemplate getTemplate(Object templateTypeId)
        {
            IChartFormatRuleSpec spec = getSpec();

            // With no rule selected there is nothing to save, so no template is produced.
            return spec != null ? new ChartFormatTemplate(spec, templateTypeId) : null;

        }
    }

    /**
     * Manual test harness: the registry is installed and filled before the panel is built, because
     * the combo reads identifiers only at creation.
     */
    public static void main(String[] args)
    {
        try
        {
            UIManager.setLookAndFeel(new WindowsLookAndFeel());
        }
        catch (Exception e)
        {
            // A failure here only prints the trace; the default look and feel stays in use.
            e.printStackTrace();
        }

        // Throws IllegalStateException if a registry is already installed.
        ChartFormatRuleCreatorRegistry.initialize();
        GradientChartFormatRuleCreator creator = new GradientChartFormatRuleCreator();
        ChartFormatRuleCreatorRegistry.getInstance().registerChartFormatRuleCreator(creator);
        ChartFormatRuleCreatorRegistry.getInstance().registerChartFormatRuleCreator(new ExpressionChartFormatRuleCreator());
        ChartFormatRuleCreatorRegistry.getInstance().registerChartFormatRuleCreator(new EqualToChartFormatRuleCreator());
        ChartFormatRuleCreatorRegistry.getInstance().registerChartFormatRuleCreator(new CompareToChartFormatRuleCreator());

        JFrame frame = new JFrame("Rule panel tester");
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

        final VChartFormatEditorPanel panel = new VChartFormatEditorPanel();

        final BaseFieldsMetaData fieldsMeta = new BaseFieldsMetaData();

        // Four sample fields: Field1 and Field2 are double, Field3 alphanumeric, and Field4 double
        // with display labels for values 1 to 3.
        BaseFieldMetaData fn = new BaseFieldMetaData("Field1");
        fn.setType(Value.typeDouble);
        fieldsMeta.addFieldMetaData(fn);

        fn = new BaseFieldMetaData("Field2");
        fn.setType(Value.typeDouble);
        fieldsMeta.addFieldMetaData(fn);

        fn = new BaseFieldMetaData("Field3");
        fn.setType(Value.typeAlphaNumeric);
        fieldsMeta.addFieldMetaData(fn);

        fn = new BaseFieldMetaData("Field4");
        fn.setType(Value.typeDouble);
        fn.addValueInfo("1", "One");
        fn.addValueInfo("2", "Two");
        fn.addValueInfo("3", "Three");
        fieldsMeta.addFieldMetaData(fn);

        // Installs the sample metadata and resets the panel to the placeholder rule.
        panel.setChartPointMetaData(new ChartPointMetaData("Test meta data", fieldsMeta));

        JButton button = new JButton("Reset spec");

        button.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // Round-trips the current spec, rebuilding the editor component from the spec the
                // editor returned.
                panel.setSpec(panel.getSpec());
            }
        });

        frame.getContentPane().add(panel, BorderLayout.CENTER);
        frame.getContentPane().add(button, BorderLayout.SOUTH);

        frame.setSize(500, 400);
        frame.setVisible(true);
    }
}
