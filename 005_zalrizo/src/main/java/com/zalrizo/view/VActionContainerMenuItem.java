package com.zalrizo.view;

import com.zalrizo.view.menu.MenuUtilities;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

/**
 * <p/>
 * VActionContainerMenuItem is a menu item component that can be used to attach actions to the menu item
 * besides the default one. These actions are represented as separated buttons at the extra part of menu item.
 * Those buttons correspond to actions, and their icons and tool tips.
 * <p/>
 * Demonstrative demo of usage is available throug main() method.
 */
public class VActionContainerMenuItem extends VAbstractCompoundMenuItem
{
    /**
     * implementation version ID
     */
    private static final long serialVersionUID = 1L;

    /**
     * Creates new unattached VMenuItem
     */
    public VActionContainerMenuItem()
    {
    }

    /**
     * Creates new VMenuItem attached to action
     *
     * @param action Action to attach new VMenuItem to
     */
    public VActionContainerMenuItem(Action action)
    {
        super(action);
    }

    public VActionContainerMenuItem(String title)
    {
        super(title);
    }

    public VActionContainerMenuItem(String title, boolean isCheckable)
    {
        super(title, isCheckable);
    }

    /**
     * Adds extra action as a button component
     *
     * @param extraAction Additional action to be attached ro the menu item
     */
    public void addExtraAction(Action extraAction)
    {
        // Defaults: hide the menu on click, no padding.
        addExtraAction(extraAction, true);
    }

    /**
     * Adds extra action as a button component
     *
     * @param extraAction Additional action to be attached ro the menu item
     * @param hideOnClick Sets up if this menu is to be hidden when this button is clicked
     */
    public void addExtraAction(Action extraAction, boolean hideOnClick)
    {
        addExtraAction(extraAction, hideOnClick, 0);
    }

    /**
     * Adds extra action as a button component
     *
     * @param extraAction Additional action to be attached ro the menu item
     * @param hideOnClick Sets up if this menu is to be hidden when this button is clicked
     * @param padding     Padding for buttons made for provided action
     */
    public void addExtraAction(Action extraAction, boolean hideOnClick, int padding)
    {
        AbstractButton button = createActionComponent(extraAction);
        customizeButton(button, padding);

        if (!hideOnClick)
        {
            // Only set when hiding is off; buttons without the property are left to the default
            // behaviour.
            button.putClientProperty("hideOnAdditionalComponentClick", Boolean.FALSE);
        }

        // Relies on createExtraComponent returning a Container; overrides must keep that.
        Container extraComponent = ( Container ) getExtraComponent();
        extraComponent.add(button);
    }

    /**
     * Returns component of the extra column that corresponds to provided index
     *
     * @param index Index of the button
     */
    public AbstractButton getActionButton(int index)
    {
        Container extraComponent = ( Container ) getExtraComponent();
        if (index >= 0 && index < extraComponent.getComponentCount())
        {
            // Every child is added by addExtraAction, so the cast holds unless a subclass adds
            // other components.
            return ( AbstractButton ) extraComponent.getComponent(index);
        }
        else
        {
            throw new IndexOutOfBoundsException("Index " + index + " is out of range (component count is " + extraComponent.getComponentCount() + ".");
        }
    }

    /**
     * Creates the container that holds the extra action buttons
     */
    @Override
    protected Component createExtraComponent()
    {
        JComponent component = new JPanel();
        // Buttons sit in one row in add order, which matches the getActionButton index. The panel
        // is non-opaque so the menu item background shows through.
        component.setLayout(new BoxLayout(component, BoxLayout.X_AXIS));
        component.setOpaque(false);

        return component;
    }

    protected AbstractButton createActionComponent(Action action)
    {
        // The button takes its text, icon and tooltip from the action.
        return new JButton(action);
    }

    protected void customizeButton(AbstractButton button, int padding)
    {
        // The button never takes keyboard focus when clicked.
        button.setFocusable(false);
        button.setMargin(new Insets(padding, padding, padding, padding));
        Dimension ps = button.getPreferredSize();
        // Narrow buttons are widened to square. For example, a 16-wide, 22-high button becomes
        // 22x22. The maximum size is also set so BoxLayout does not stretch it; wider buttons are
        // left as they are.
        if (ps.height > ps.width)
        {
            ps.width = ps.height;
            button.setPreferredSize(ps);
            button.setMaximumSize(ps);
        }
    }

    protected void customizeButton(AbstractButton button)
    {
        customizeButton(button, 0);
    }

    /**
     * The demonstrative usage demo
     */
    public static void main(String[] args)
    {
        VUtilityFunctions.setOwnLookAndFeel(VUtilityFunctions.WINDOWS_LF);

        JFrame f = new JFrame();
        f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        JMenuBar b = new JMenuBar();
        JMenu m = new VMenu("Menu");

        //1st item
        VActionContainerMenuItem mi1 = new VActionContainerMenuItem(new AbstractAction("Test action")
        {
            /**
             * implementation version ID
             */
            private static final long serialVersionUID = 1L;

            @Override
            public void actionPerformed(ActionEvent ae)
            {
                System.out.println(ae.getActionCommand());
            }
        });
        mi1.addExtraAction(new AbstractAction("X")
        {
            /**
             * implementation version ID
             */
            private static final long serialVersionUID = 1L;

            @Override
            public void actionPerformed(ActionEvent ae)
            {
                System.out.println(ae.getActionCommand());
            }
        });
        mi1.addExtraAction(new AbstractAction("Y")
        {
            /**
             * implementation version ID
             */
            private static final long serialVersionUID = 1L;

            @Override
            public void actionPerformed(ActionEvent ae)
            {
                System.out.println(ae.getActionCommand());
            }
        }, false);
        mi1.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F, InputEvent.CTRL_DOWN_MASK));

        AbstractAction act = new AbstractAction()
        {
            /**
             * implementation version ID
             */
            private static final long serialVersionUID = 1L;

            @Override
            public void actionPerformed(ActionEvent ae)
            {
                System.out.println("icon action");
            }
        };
        // The path is resolved relative to this class's package.
        act.putValue(AbstractAction.SMALL_ICON, new ImageIcon(VActionContainerMenuItem.class.getResource("images/Close.png")));

        //2nd item
        VActionContainerMenuItem mi2 = new VActionContainerMenuItem(new AbstractAction("Icon icon action")
        {
            /**
             * implementation version ID
             */
            private static final long serialVersionUID = 1L;

            @Override
            public void actionPerformed(ActionEvent ae)
            {
                System.out.println(ae.getActionCommand());
            }
        });
        mi2.addExtraAction(act);

        //3rd item
        JMenuItem mi3 = MenuUtilities.createMenuItem("Long-long-long name");
        mi3.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_M, InputEvent.CTRL_DOWN_MASK));

        //4th item
        VMenu mi4Menu = new VMenu("hell!!!");

        //5th item
        final VAbstractCompoundMenuItem mi4 = new VActionContainerMenuItem();
        mi4.setAction(new AbstractAction("Uncheckable")
        {
            /**
             * implementation version ID
             */
            private static final long serialVersionUID = 1L;

            @Override
            public void actionPerformed(ActionEvent ae)
            {
                System.out.println(mi4.isSelected());
            }
        });
        // The item behaves as a plain, uncheckable entry, so the printed selection state shows the
        // effect.
        mi4.setCheckable(false);

        m.add(mi1);
        m.add(mi2);
        m.add(mi3);
        m.add(mi4Menu);
        m.add(mi4);

        b.add(m);
        f.setJMenuBar(b);

        f.pack();
        f.setVisible(true);
    }
}
