package com.zalrizo.view.util.designer.palette;

import com.zalrizo.view.VCompoundPopupButton;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.action.AbstractAction;
import com.zalrizo.view.action.ActionProperties;
import com.zalrizo.view.action.IActionProperties;

import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Action;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

public class VPalette extends JPanel {
  
  private static final long serialVersionUID = 1L;

  
  private static final String MOUSE_ARROW_PATH = 
      "classpath://com/zalrizo/view/images/MouseArrow.png";


  /**
   * Слушатели событий смены активного компонента палитры.
   */
  public interface IActiveComponentChangedListener extends ActionListener {}

  
  /**
   * Ориентация положения кнопок компонентов на палитре.
   */
  public enum Orientation {
    
    /**
     * Кнопка выбора режима выделения компонентов размещается слева,
     * кнопка с выбором типа создаваемого компонента справа.
     */
    HORIZONTAL,
    
    /**
     * Кнопка выбора режима выделения компонентов размещается вверху,
     * кнопка с выбором типа создаваемого компонента внизу.
     */
    VERTICAL
    
  }
  
  
  private static final Map<String, String> ICON_PATHS_BY_NAME = new HashMap<String, String>();
  
  static {
    ICON_PATHS_BY_NAME.put("Label", 
        "classpath://com/zalrizo/view/images/Label.png");
    ICON_PATHS_BY_NAME.put("Simple Container", 
        "classpath://com/zalrizo/view/images/Container.png");
    ICON_PATHS_BY_NAME.put("Optional Container", 
        "classpath://com/zalrizo/view/images/OptionalContainer.png");
  }
  
  
  private static final Map<String, String> ITEM_LABELS = new HashMap<String, String>();
  
  static {
    ITEM_LABELS.put("Simple Container", "Panel");
    ITEM_LABELS.put("Optional Container", "Toggle");
  }
  
  
  private Orientation orientation;

  private List<IVPaletteComponent> components;
  
  private JToggleButton selectButton;
  
  VCompoundPopupButton popupButton_;
  
  /**
   * Активный компонент (или null, если активен режим выделения компонентов).
   */
  private IVPaletteComponent activeComponent;

  private boolean notificationsEnabled = true;

  
  public VPalette() {
    this(Orientation.HORIZONTAL);
  }
  
  
  public VPalette(Orientation orientation) {
    this.orientation = orientation;

    popupButton_ = new VCompoundPopupButton();
    
    selectButton = new JToggleButton("Select");
    selectButton.setIcon(VUtilityFunctions.loadImageIcon(MOUSE_ARROW_PATH));
    selectButton.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        selectButton.setSelected(true);
        popupButton_.setSelected(false);
        updateActiveComponent();
      }
    });
    
  }

  
  /**
   * Инициализация палитры набором компонентов, которые будут представлены
   * на ней.
   * @param components Компоненты.
   */
  public void initialize(IVPaletteComponent[] components) {
    removeAll();
    popupButton_ = new VCompoundPopupButton();
    
    // The array is copied into a new list, so later changes to the array are not seen.
    this.components = new ArrayList<IVPaletteComponent>();
    for (IVPaletteComponent component : components) {
      this.components.add(component);
    }
    
    buildLayout();
  }
  
  
  /**
   * @return Активный компонент или null, если активен режим выделения компонентов.
   */
  public IVPaletteComponent getActiveComponent() {
    // This reads the popup's chosen item whether or not the popup is pressed. It throws
    // IllegalStateException when no component has that name.
    if (selectButton.isSelected()) {
      return null;
    }
    String name = popupButton_.getSelectedMenuItem().getText();
    for (IVPaletteComponent component : components) {
      if (component.getName().equals(name)) {
        return component;
      }
    }
    throw new IllegalStateException("Nothing is selected");
  }
  
  
  /**
   * Переключение палитры в режим выделения компонентов, активный 
   * компонент сбрасывается в null.
   */
  public void setSelectionMode() {
    // doClick runs the select button's listener, which deselects the popup and notifies listeners
    // if the active component changes.
    if (!selectButton.isSelected()) {
      selectButton.doClick();
    }
  }

  
  /**
   * Переключение палитры между режимом выделения компонентов и режимом 
   * создания новых компонентов.
   * @param isSelectionModeOn Если true, палитра переключается в режим выделения 
   * компонентов, и текущий активный компонент сбрасывается; если false,
   * палитра переключается в режим создания компонентов, и активным 
   * становится текущий выбранный элемент на выпадающем списке типов 
   * компонентов.
   */
  public void setSelectionMode(boolean isSelectionModeOn) {
    if (isSelectionModeOn) {
      setSelectionMode();
    } else {
      if (selectButton.isSelected()) {
        selectButton.setSelected(false);
        popupButton_.setSelected(true);
        updateActiveComponent();
      }
    }
  }

  
  /**
   * Регистрация слушателя событий смены активного компонента.
   * @param listener Слушатель событий.
   */
  public void addActiveComponentChangeListener(IActiveComponentChangedListener listener) {
    listenerList.add(IActiveComponentChangedListener.class, listener);
  }
  
  
  /**
   * Удаление слушателя событий смены активного компонента.
   * @param listener Слушатель событий.
   */
  public void removeActiveComponentChangeListener(IActiveComponentChangedListener listener) {
    listenerList.remove(IActiveComponentChangedListener.class, listener);
  }

  
  @Override
  public void setEnabled(boolean enabled) {
    if (enabled == isEnabled()) {
      return;
    }
    
    // Notifications are suppressed while forcing selection mode, so setEnabled alone never
    // notifies listeners. The select button stays enabled so that pressing it can re-enable the
    // palette.
    notificationsEnabled = false;
    super.setEnabled(enabled);
    setSelectionMode();
    for (Component component : getComponents()) {
      if (component != selectButton) {
        component.setEnabled(enabled);
      }
    }
    notificationsEnabled = true;
  }
  
  
  private void fireActiveComponentChanged() {
    IActiveComponentChangedListener[] listeners = listenerList.getListeners(
        IActiveComponentChangedListener.class);
    for (int i = 0; i < listeners.length; i++) {
      // Listeners always receive a null event.
      listeners[i].actionPerformed(null);
    }
  }
  
  
  private void buildLayout() {
    // The grid always has two cells, the select button and the popup button, and every palette
    // component goes into the popup's menu.
    setLayout(orientation == Orientation.HORIZONTAL ? 
        new GridLayout(1, 2) :
        new GridLayout(2, 1));
    
    add(selectButton);
    for (int i = 0; i < components.size(); i++) {
      IActionProperties props = new ActionProperties();
      props.setProperty("Name", components.get(i).getName());
      
      String iconPath = ICON_PATHS_BY_NAME.get(components.get(i).getName());
      if (iconPath != null) { //иконку можно и не задавать
        props.setProperty("SmallIcon", 
            VUtilityFunctions.loadImageIcon(iconPath));
      }
      
      popupButton_.addMenuItem(createMenuItemAction(props));
    }
    
    add(popupButton_);
    
    // Selection mode is set directly here, which fires no notification.
    selectButton.setSelected(true);
  }

  
  private Action createMenuItemAction(IActionProperties props) {
    return new AbstractAction(props) {
      @Override
      public void actionPerformed(ActionEvent e) {
        // The select button is cleared before the popup is selected, so updateActiveComponent sees
        // creation mode.
        selectButton.setSelected(false);
        popupButton_.setSelected(true);
        updateActiveComponent();
      }
    };
  }

  
  private void updateActiveComponent() {
    if (!notificationsEnabled) {
      return;
    }
    
    IVPaletteComponent newActiveComponent = null;
    String activeComponentName = popupButton_.isSelected() ?
        popupButton_.getSelectedMenuItem().getText() : null;
    // There is no break, so with duplicate names the last match wins.
    for (IVPaletteComponent component : components) {
      if (component.getName().equals(activeComponentName)) {
        newActiveComponent = component;
      }
    }
    
    // Components are compared by identity, so listeners fire only when a different object becomes
    // active.
    boolean eventRequired = activeComponent != newActiveComponent;
    activeComponent = newActiveComponent;
    
    if (eventRequired) {
      if (activeComponent == null) { //активен режим выделения компонентов
        selectButton.setSelected(true);
      }
      fireActiveComponentChanged();
    }
    
    // Choosing selection mode while disabled re-enables the palette and notifies listeners a
    // second time.
    if (selectButton.isSelected() && !isEnabled()) {
      setEnabled(true);
      fireActiveComponentChanged();
    }
  }

}
