/*
 * Lists the views of a watched view container, one row per view, showing each view's title and
 * icon with its view name as the tooltip. ViewListModel mirrors the container as a list of view
 * specs and listens to the container and to every view. Insertions, removals, reorders and spec
 * changes therefore update the rows and move the selection. The list stays empty until
 * startWatchViewContainer binds a container, and getSelectedView maps the list index straight to
 * the container index, relying on the model keeping the container's order.
 */
package com.zalrizo.report.view.framework;

import com.zalrizo.report.view.IRPTView;
import com.zalrizo.report.view.IRPTViewContainer;
import com.zalrizo.report.view.IRPTViewHeader;
import com.zalrizo.report.view.IRPTViewListener;
import com.zalrizo.report.view.IRPTViewPresentation;
import com.zalrizo.report.view.IRPTViewSpec;
import com.zalrizo.report.view.RPTViewContainerEvent;
import com.zalrizo.report.view.RPTViewEvent;
import com.zalrizo.report.view.RPTViewPresentationRegistry;
import com.zalrizo.report.view.RPTViewStatusEvent;
import com.zalrizo.view.VList;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.ArrayList;

import javax.swing.AbstractListModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionListener;

public class RPTVViewListPanel extends JPanel
{

  private static final long serialVersionUID = 1L;
  private VList viewList;
  private IRPTViewContainer viewContainer;

  public RPTVViewListPanel()
  {
    prepare();
  }
  protected void prepare()
  {
    setLayout(new BorderLayout());
    viewList = createViewList();
    // Single selection matches getSelectedView, which returns one view.
    viewList.setMultiSelection(false);
    add(new JScrollPane(viewList), BorderLayout.CENTER);
  }

  protected VList createViewList()
  {
    VList lst = new VList(createListDataModel());
    lst.setCellRenderer(new PresentationCellRenderer());
    return lst;
  }
  protected ViewListModel createListDataModel()
  {
    return new ViewListModel();
  }

  public void startWatchViewContainer(IRPTViewContainer container)
  {
    // The old model unsubscribes while viewContainer still points at the old container, so the
    // order of these two lines matters.
    stopWatchViewContainer();
    this.viewContainer = container;
    // A fresh model is subscribed to the new container before it replaces the list's model.
    ViewListModel lmodel = createListDataModel();
    lmodel.subscribeToContainer();
    viewList.setModel(lmodel);
  }

  public void stopWatchViewContainer()
  {
    ((ViewListModel) viewList.getModel()).unsubscribeFromContainer();
  }

  public IRPTView getSelectedView()
  {
    int selIndex = viewList.getSelectedIndex();
    // The list index is used as the container index; with no selection the result is null.
    return (selIndex >= 0)?viewContainer.getViewAt(selIndex):null;
  }

  public void addListSelectionListener(ListSelectionListener listener)
  {
    viewList.addListSelectionListener(listener);
  }
  public void removeListSelectionListener(ListSelectionListener listener)
  {
    viewList.removeListSelectionListener(listener);
  }
  protected class PresentationCellRenderer extends DefaultListCellRenderer
  {
    private static final long serialVersionUID = 1L;
    /*
     * This is the only method defined by ListCellRenderer. We just
     * reconfigure the Jlabel each time we're called.
     */

    public Component getListCellRendererComponent(JList list,
        Object value, // value to display
        int index, // cell index
        boolean isSelected, // is the cell selected
        boolean cellHasFocus) // the list and the cell have the focus
    {
      DefaultListCellRenderer c = (DefaultListCellRenderer) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
      if (value != null)
      {
        IRPTViewSpec viewSpec = (IRPTViewSpec) value;
        // Title and header icon come from the container's view at the same index as the row.
        IRPTViewHeader header = viewContainer.getViewAt(index).getViewHeader();
        c.setText(header.getTitle());
        Icon icon = header.getIcon();
        // Without a header icon, the presentation registered for the spec's class or one of its
        // ancestors supplies one.
        if(icon == null)
          icon = getIconForClass(viewSpec.getClass());
        c.setIcon(icon);
        c.setToolTipText(viewSpec.getViewName());
      }
      return c;
    }
    private Icon getIconForClass(Class cls)
    {
      // Climbs the class chain only while a presentation exists but has no icon. If spec class B
      // extends A, B's presentation has no icon and A's has one, A's icon is used. A class with no
      // presentation ends the search with null.
      IRPTViewPresentation pres = RPTViewPresentationRegistry.getInstance().getPresentation(cls);
      if(pres == null)
        return null;
      Icon icon = pres.getIcon();
      if(icon == null)
        return getIconForClass(cls.getSuperclass());
      return icon;
    }
  }
  protected class ViewListModel extends AbstractListModel implements IRPTViewListener
  {
    
    private static final long serialVersionUID = 1L;
    /**
     * Specs in container order; these are the list's elements.
     */
    private ArrayList items = new ArrayList();
    /**
     * Views this model listens to, kept so that a reorder can unsubscribe all of them.
     */
    private ArrayList views = new ArrayList();
    public ViewListModel()
    {
    }
    
    public void subscribeToContainer()
    {
      // Builds the rows from the container and registers with it and with each view; with no
      // container the list stays empty.
      items.clear();
      if(viewContainer!=null)
      {
        viewContainer.addViewListener(this);
        int numViews = viewContainer.getViewCount();
        for(int i = 0; i<numViews; i++)
        {
          items.add(viewContainer.getViewAt(i).getViewSpec());
          viewContainer.getViewAt(i).addViewListener(this);
          views.add(viewContainer.getViewAt(i));
        }
      }
    }
    public void unsubscribeFromContainer()
    {
      // Detaches from the container and from every view it currently holds, then empties both
      // lists.
      if(viewContainer!=null)
      {
        viewContainer.removeViewListener(this);
        int numViews = viewContainer.getViewCount();
        for(int i = 0; i<numViews; i++)
          viewContainer.getViewAt(i).removeViewListener(this);
      }
      items.clear();
      views.clear();
    }
    public int getSize()
    {
      return items.size();
    }
    public Object getElementAt(int index)
    {
      return items.get(index);
    }
    public void processViewEvent(RPTViewEvent event)
    {
      if(event instanceof RPTViewContainerEvent)
      {
        RPTViewContainerEvent vevent = (RPTViewContainerEvent)event;
        // An insertion adds a view at its index, a removal removes it, and a position change
        // rebuilds the whole list from the container.
        if(vevent.getAction()==RPTViewContainerEvent.ACTION_VIEW_INSERTED)
        {
          // The spec is inserted at the event's index before the list listeners are told.
          items.add(vevent.getViewIndex(), vevent.getView().getViewSpec());
          fireIntervalAdded(this, vevent.getViewIndex(), vevent.getViewIndex());
          vevent.getView().addViewListener(this);
          views.add(vevent.getView());
        }
        else if(vevent.getAction()==RPTViewContainerEvent.ACTION_VIEW_REMOVED)
        {
          items.remove(vevent.getViewIndex());
          fireIntervalRemoved(this, vevent.getViewIndex(), vevent.getViewIndex());
          vevent.getView().removeViewListener(this);
          views.remove(vevent.getView());
        }
        else if(vevent.getAction()==RPTViewContainerEvent.ACTION_VIEW_POSITION_CHANGED)
        {
          items.clear();
          for(int i=0; i<views.size(); i++)
            ((IRPTView)views.get(i)).removeViewListener(this);
          views.clear();
          for(int i=0; i<viewContainer.getViewCount(); i++)
          {
            items.add(viewContainer.getViewAt(i).getViewSpec());
            viewContainer.getViewAt(i).addViewListener(this);
            views.add(viewContainer.getViewAt(i));
          }
          // Rows 0 to count minus one, the whole new list, are reported changed.
          fireContentsChanged(this, 0, viewContainer.getViewCount()-1);
        }
        // After any container change the selection moves to the event's index, clamped to the last
        // row: removing index 2 of 3 views leaves 2 rows and selects row 1.
        if (getSize() > 0)
        {
          viewList.setSelectedIndex(Math.min(vevent.getViewIndex(),
              getSize() - 1));
        }
      }
      // This is not an else branch. A status event with ACTION_VIEW_SPEC_CHANGED replaces the spec at the view's
      // current index and refreshes only that row.
      if(event instanceof RPTViewStatusEvent)
      {
        RPTViewStatusEvent vevent = (RPTViewStatusEvent)event;
        if(event.getAction() == RPTViewStatusEvent.ACTION_VIEW_SPEC_CHANGED)
        {
          int index = viewContainer.getIndexOfView((IRPTView)vevent.getSource());
          // A view that is no longer in the container is ignored.
          if(index < 0)
            return;
          items.remove(index);
          items.add(index, ((IRPTView)vevent.getSource()).getViewSpec());
          fireContentsChanged(this, index, index);
        }
      }
    }
  }
}
