package com.zalrizo.report.view.util.mditree;

import com.zalrizo.report.view.util.RPTDataConnectionState;
import com.zalrizo.report.view.util.record.IRPTActiveRecordListener;
import com.zalrizo.report.view.util.record.IRPTActiveRecordProvider;
import com.zalrizo.report.view.util.record.RPTAbstractActiveRecordProvider;
import com.zalrizo.report.view.util.record.RPTActiveRecordEvent;

import java.util.ArrayList;

/**
 * This class provides basic functionality of an IRPTActiveRecordProvider which is
 * also a container of tree selection views.
 * @see IRPTActiveRecordProvider
 * @see IRPTTreeSelectionViewContainer
 * @see IRPTTreeSelectionView
 * @see RPTAbstractActiveRecordProvider
 */
public abstract class RPTAbstractTreeSelectionViewContainer extends RPTAbstractActiveRecordProvider
  implements IRPTTreeSelectionViewContainer
{
  /**
   * Every access to views_ through these methods is synchronized on the container.
   */
  public synchronized int getTreeSelectionViewCount()
  {
    return views_.size();
  }

  public synchronized IRPTTreeSelectionView getTreeSelectionViewAt(int index)
  {
    return views_.get(index);
  }

  /**
   * A view that provides active records gets the shared redirector, so its events are re-fired
   * from this container.
   */
  public synchronized void insertTreeSelectionViewAt(IRPTTreeSelectionView treeView, int index)
  {
    views_.add(index, treeView);
    if (treeView instanceof IRPTActiveRecordProvider)
      ((IRPTActiveRecordProvider) treeView).addListener(getActiveRecordEventsRedirector());
  }

  /**
   * Listeners are detached before the view leaves the list. Unlike removeAll, the view is not
   * untied here.
   */
  public synchronized IRPTTreeSelectionView removeTreeSelectionViewAt(int index)
  {
    removeListeners(views_.get(index));
    return views_.remove(index);
  }

  public synchronized void removeAllTreeSelectionViews()
  {
    for (IRPTTreeSelectionView view : views_)
    {
      // Each view is untied first, so it clears its display before being dropped.
      view.setDataConnectionState(RPTDataConnectionState.DATA_IS_UNTIED);
      removeListeners(view);
    }
    views_.clear();
  }

  /**
   * A method which can be overridden by derived classes to detach themselves
   * from a view that is being removed.
   */
  protected void removeListeners(IRPTTreeSelectionView view)
  {
    removeActiveRecordListener(view);
  }

  /**
   * Removes the link used for redirection of active record events from the
   * given view. Can be overridden by derived classes.
   */
  protected void removeActiveRecordListener(IRPTTreeSelectionView view)
  {
    if (view != null && view instanceof IRPTActiveRecordProvider)
      ((IRPTActiveRecordProvider) view).removeListener(getActiveRecordEventsRedirector());
  }

  /**
   * One redirector instance is shared. Removing it from a view works only because the same
   * instance that was added is passed.
   */
  protected IRPTActiveRecordListener getActiveRecordEventsRedirector()
  {
    if (activeRecordRedirector_ == null)
      activeRecordRedirector_ = new IRPTActiveRecordListener()
      {
        public void processEvent(RPTActiveRecordEvent event)
        {
          fireActiveRecordEvent(event);
        }
      };
    return activeRecordRedirector_;
  }

  protected void fireActiveRecordEvent(RPTActiveRecordEvent event)
  {
    super.fireActiveRecordEvent(event);
  }

  /*
   * Data members:
   */

  protected ArrayList<IRPTTreeSelectionView> views_ = new ArrayList<IRPTTreeSelectionView>();

  private IRPTActiveRecordListener activeRecordRedirector_;
}
