package com.zalrizo.view.statusbar;

import com.zalrizo.util.map.OrderedMap;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is a container for the list of the <code>VStatusDetailsViewContainerComponent</code>.
 * <p>Basically it holds and manages a set of the monitors's viewers.</p>
 */
public class VStatusDetailsViewContainer implements IStatusView<UpDownStatusViewContainerSpec>
{
  /**
   * Container components created by this view, in creation order. Each one is refilled whenever
   * the set of views changes.
   */
  private List<VStatusDetailsViewContainerComponent> components;

  /**
   * It contains all the type's views, keyed by their spec type.
   */
  protected OrderedMap<String, VBaseStatusView> statusViews_;
  private String type;


  /**
   * Instances are created within this package only. Subclasses such as VSystemStatusMonitorView
   * reach it through super().
   */
  VStatusDetailsViewContainer()
  {
    components = new ArrayList<VStatusDetailsViewContainerComponent>();
    statusViews_ = new OrderedMap<String, VBaseStatusView>();    
  }
  
  /**
   * Creates a <code>VStatusDetailsViewContainerComponent</code> for the purpose of incapsulating 
   * the logic connected with the monitor's viewer. Viewer creatd on the basis of statuses metadata 
   * of the <code>StatusViewMetaDataRegistry</code>.
   * @return a <code>VStatusDetailsViewContainerComponent</code>
   */
  public synchronized VStatusDetailsViewContainerComponent createStatusViewContainerComponent()
  {
    VStatusDetailsViewContainerComponent component = new VStatusDetailsViewContainerComponent();
    // The table components are attached before the component is stored and refilled, because
    // reFill reads them. There is one table per view, in statusViews_ order.
    component.setStatusBarViewComponents(createStatusBarViewComponents(component.getId()));
    components.add(component);
    component.reFill();
    return component;
  }

  public synchronized void removeStatusDetailsViewContainerComponent(VStatusDetailsViewContainerComponent component)
  {
    // Every view drops its component that belongs to the removed container.
    for (int i = 0; i < statusViews_.size(); i++)
    {
      // Each view keys its components by container id, so this drops exactly the tables that
      // belong to the removed component.
      statusViews_.get(i).removeStatusViewComponent(component.getId());
    }
    components.remove(component);
  }  
  
  /**
   * An stub for the interface <code>IStatusView</code>.
   * @see IStatusView
   */
  public void addListener(IComponentStatusListener listener)
  {
    throw new UnsupportedOperationException();
  }

  /**
   * An stub for the interface <code>IStatusView</code>.
   * @see IStatusView
   */
  public void removeListener(IComponentStatusListener listener)
  {
    throw new UnsupportedOperationException();
  }

  void setType(String type)
  {
    this.type = type;
  }

  /**
   * The core of this class. All the logic for maintining viewers managed here.
   * @see IStatusView
   */
  public synchronized boolean setSpec(UpDownStatusViewContainerSpec spec)
  {
    setType(spec.getType());
    IUpDownStatusViewSpec[] viewSpecs = spec.getViewSpecs();

    // Trying to optimize reusing of the views.
    // Check one to one correspondence between views.
    boolean views1 = statusViews_.size() == viewSpecs.length;
    if (views1)
    {
      for (int i = 0; i < viewSpecs.length; i++)
      {
        views1 &= statusViews_.get(i).getSpecType().equals(viewSpecs[i].getType());
      }
    }

    if (views1)
    {
      // The view are in 1 to 1 correspondence.
      for (IUpDownStatusViewSpec viewSpec : viewSpecs)
      {
        // The existing view instances stay in place. The registry is asked again with the new
        // spec, and its result is ignored.
        updateView(viewSpec);
      }
    } else
    {
      // All new views are obtained before any old one is uninitialized.
      List<VBaseStatusView> views = new ArrayList<VBaseStatusView>();
      for (IUpDownStatusViewSpec viewSpec : viewSpecs)
      {
        views.add(createView(viewSpec));
        // Types that are still present are taken out of the map first. The loop below then
        // uninitializes only the views whose type was dropped.
        statusViews_.remove(viewSpec.getType());
      }

      for (VBaseStatusView view : statusViews_.values())
      {
        view.uninitialize();
      }

      statusViews_.clear();

      for (VBaseStatusView view : views)
      {
        // The map order follows the order of viewSpecs, and the indexed loops in this class rely
        // on that order.
        statusViews_.put(view.getSpecType(), view);
      }

      // Every existing component gets fresh tables that match the new views. With zero views it
      // shows the empty message.
      for (VStatusDetailsViewContainerComponent component : components)
      {
        component.setStatusBarViewComponents(createStatusBarViewComponents(component.getId()));
        component.reFill();
      }
    }

    // This always returns true, whichever branch ran.
    return true;
  }

  protected void updateView(IStatusViewSpec spec)
  {
    StatusViewMetaDataRegistry.getInstance().getStatusViewMetaData(spec.getType()).
            getView(PresentationType.DetailsType, spec);
  }

  protected VBaseStatusView createView(IStatusViewSpec spec)
  {
    return (VBaseStatusView) StatusViewMetaDataRegistry.getInstance().getStatusViewMetaData(spec.getType()).
            getView(PresentationType.DetailsType, spec);
  }

  public UpDownStatusViewContainerSpec getSpec()
  {
    throw new UnsupportedOperationException();
  }

  public void uninitialize()
  {
    for (IStatusView view : statusViews_.values())
    {
      view.uninitialize();
    }
    statusViews_.clear();
    // This uses the type recorded by the last setSpec.
    StatusViewMetaDataRegistry.getInstance().getStatusViewMetaData(type).clear(PresentationType.DetailsType);
  }

  synchronized int getViewContainerComponentsSize()
  {
    return components.size();
  }

  private VTableStatusViewComponent[] createStatusBarViewComponents(int containerId)
  {
    VTableStatusViewComponent[] components = new VTableStatusViewComponent[statusViews_.size()];
    for (int i = 0; i < statusViews_.size(); i++)
    {
      // Every view must produce a VTableStatusViewComponent here, or the cast throws
      // ClassCastException.
      components[i] = (VTableStatusViewComponent) statusViews_.get(i).getNewStatusViewComponent(containerId);
    }
    return components;
  }
}
