package com.zalrizo.report.view.framework;

import com.zalrizo.report.IRPTElementSpec;
import com.zalrizo.report.IRPTReportReference;
import com.zalrizo.report.IRPTStateQuery;
import com.zalrizo.report.RPTQueryMetaDataRegistry;
import com.zalrizo.report.view.IRPTViewPresentation;
import com.zalrizo.report.view.RPTViewFactory;
import com.zalrizo.report.view.RPTViewPresentationRegistry;
import com.zalrizo.report.view.util.RPTVUtilityFunctions;
import com.zalrizo.view.VList;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Set;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * A classical "select one of the list" panel to choose the view specification from.
 */
public class RPTVViewSpecListPanel extends JPanel // NO_UCD
{
    /** Version id for serialization. */
    private static final long serialVersionUID = 1L;

    /** The view specifications available. */
    protected VList viewList_;

    /**
     * The constructor calls prepare(), so subclass overrides of prepare() or createViewSpecList()
     * run before the subclass's own field initializers.
     */
    public RPTVViewSpecListPanel()
    {
        prepare();
    }

    /**
     * Prepares the panel.
     */
    protected void prepare()
    {
        setLayout(new BorderLayout());

        // createViewSpecList() is the hook through which subclasses supply the list, already
        // filled if they want initial entries.
        viewList_ = createViewSpecList();
        viewList_.setMultiSelection(false);
        viewList_.setCellRenderer(new ListViewCellRenderer());

        // Preselecting the first entry lets getViewSpecClass return a class before the user clicks
        // anything.
        if (viewList_.getModel().getSize() > 0)
        {
            viewList_.setSelectedIndex(0);
        }

        add(new JScrollPane(viewList_), BorderLayout.CENTER);
    }

    /**
     * Sets the source for the view.
     * 
     * @param source The element to view.
     * @param reference The reference through which the element is seen in the model, if such a
     *            reference exists. The reference can be null.
     */
    public void updateForSource(IRPTElementSpec source, IRPTReportReference reference)
    {
        // We convert the "single" source requirements to the "multiple" sources ones.
        updateForSources(new IRPTElementSpec[] { source }, new IRPTReportReference[] { reference });
    }

    /**
     * Sets the sources for the view and shows only the presentations applicable to all of the
     * given elements with the given references.
     * 
     * @param source The elements to view.
     * @param reference The references through which the elements are seen in the model; an
     *            element without a reference gets null as the corresponding reference.
     */
    public void updateForSources(IRPTElementSpec[] source, IRPTReportReference[] reference)
    {
        // A presentation is kept only if its view class accepts every source and a query allowed
        // for that source. A null source rules it out. An empty source array keeps every class
        // that has a presentation.
        final Class[] classes = RPTViewFactory.getInstance().getRegisteredViewSpecClasses();
        final HashSet states = new HashSet(classes.length);

        for (int i = 0; i < classes.length; i++)
        {
            final IRPTViewPresentation presentation =
                RPTViewPresentationRegistry.getInstance().getPresentation(classes[i]);
            if (presentation != null)
            {
                boolean canHaveSources = true;
                // The loop stops at the first source that rejects this class.
                for (int j = 0; j < source.length && canHaveSources; j++)
                {
                    if (source[j] != null)
                    {
                        canHaveSources =
                            RPTViewFactory.getInstance().getViewCreator(classes[i]).canHaveSource(
                                source[j], null);

                        if (canHaveSources)
                        {
                            // reference is indexed in step with source, so it must be at least as
                            // long as source.
                            IRPTStateQuery query =
                                reference[j] != null ? reference[j].getStateQuery() : null;

                            if (query == null)
                            {
                                // Without a query, the view is applicable if any query
                                // available for the element is allowed.
                                final String[] types =
                                    RPTVUtilityFunctions.listAvailableQueriesForElement(source[j],
                                        null);
                                boolean typePresent = false;
                                // An element with no available query types leaves typePresent
                                // false and so rejects the class.
                                for (int k = 0; k < types.length; k++)
                                {
                                    final Class queryClass =
                                        RPTQueryMetaDataRegistry.getInstance().getQueryClassByType(
                                            types[k]);
                                    if (RPTVUtilityFunctions.isQueryAllowedToElement(queryClass,
                                        classes[i], source[j]))
                                    {
                                        typePresent = true;
                                        break;
                                    }
                                }
                                canHaveSources = typePresent;
                            }
                            else
                            {
                                // The runtime class of the query decides, not the declared
                                // interface.
                                final Class queryClass = query.getClass();
                                canHaveSources =
                                    RPTVUtilityFunctions.isQueryAllowedToElement(queryClass,
                                        classes[i], source[j]);
                            }
                        }
                    }
                    else
                    {
                        canHaveSources = false;
                    }
                }
                if (canHaveSources)
                {
                    states.add(presentation);
                }
            }
        }

        // If nothing qualified, the set is empty and refreshPresentationList falls back to showing
        // all registered presentations.
        refreshPresentationList(states);
    }

    /**
     * Shows the presentations (and only them) that are present in the set given. If the set has 0
     * elements, all the presentations are present.
     * @param presentations The set of presentations that need to be present in the list after
     *            refresh.
     */
    private void refreshPresentationList(final Set presentations)
    {
        // This adds to the caller's set in place, and the contains() check below depends on the
        // filled set.
        if (presentations.size() == 0)
        {
            presentations.addAll(Arrays.asList(RPTViewPresentationRegistry.getInstance()
                .getRegisteredPresentations()));
        }

        // The HashSet has already removed duplicate presentations. Only the display order is
        // decided below.
        final IRPTViewPresentation[] presentationArray =
            (IRPTViewPresentation[])presentations.toArray(new IRPTViewPresentation[presentations
                .size()]);
        // Let's sort the array by the name.
        Arrays.sort(presentationArray, new Comparator()
        {
            public int compare(Object o1, Object o2)
            {
                final IRPTViewPresentation viewPresentation1 = (IRPTViewPresentation)o1;
                final IRPTViewPresentation viewPresentation2 = (IRPTViewPresentation)o2;
                // Names compare case-sensitively, so "a" sorts after "Z". A null name throws here.
                return viewPresentation1.getName().compareTo(viewPresentation2.getName());
            }
        });

        // The selection is read before setListData replaces the model, because replacing it drops
        // the selection.
        final Object prevSelected = viewList_.getSelectedValue();
        viewList_.setListData(presentationArray);
        // The previous presentation is found again through its equals/hashCode in the set.
        if (prevSelected != null && presentations.contains(prevSelected))
        {
            viewList_.setSelectedValue(prevSelected, true);
        }
        else
        {
            // The list holds at least one entry here unless the registry itself is empty.
            viewList_.setSelectedIndex(0);
        }
    }

    /**
     * Creates the set of view specs to be shown.
     * @return The new view spec list.
     */
    protected VList createViewSpecList()
    {
        return new VList();
    }

    /**
     * Gets the class of the selected view specs.
     * @return The view spec class.
     */
    public Class getViewSpecClass()
    {
        final Class result;
        final IRPTViewPresentation presentation =
            (IRPTViewPresentation)viewList_.getSelectedValue();
        // This returns null when nothing is selected.
        if (presentation != null)
        {
            result = presentation.getViewSpecClass();
        }
        else
        {
            result = null;
        }
        return result;
    }

    /**
     * Sets the view spec class to be selected.
     * @param viewSpecClass The view spec class to set.
     */
    public void setViewSpecClass(final Class viewSpecClass)
    {
        final IRPTViewPresentation presentation =
            RPTViewPresentationRegistry.getInstance().getPresentation(viewSpecClass);
        // A class without a registered presentation leaves the current selection untouched.
        if (presentation != null)
        {
            viewList_.setSelectedValue(presentation, true);
        }
    }

    /** The renderer for the view cell. */
    private static class ListViewCellRenderer extends DefaultListCellRenderer
    {
        /** Version id for serialization. */
        private static final long serialVersionUID = 1L;

        /** {@inheritDoc} */
        public Component getListCellRendererComponent(JList list, Object value, int index,
            boolean isSelected, boolean cellHasFocus)
        {
            // The list only ever holds IRPTViewPresentation objects, so the cast assumes nothing
            // else is put into it.
            final IRPTViewPresentation presentation = (IRPTViewPresentation)value;
            final DefaultListCellRenderer result =
                (DefaultListCellRenderer)super.getListCellRendererComponent(list, value, index,
                    isSelected, cellHasFocus);
            // The superclass call sets colours and text from toString(). Icon, text and tooltip
            // are then replaced from the presentation.
            result.setIcon(presentation.getIcon());
            result.setText(presentation.getName());
            result.setToolTipText(presentation.getDescription());
            return result;
        }
    }
}
