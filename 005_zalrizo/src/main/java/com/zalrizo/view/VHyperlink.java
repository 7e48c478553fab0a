/*
 * A JButton subclass that paints through the look-and-feel delegate registered under its own UI
 * class ID. It carries an extra hover colour for that delegate to read. Key-binding and action
 * events are passed to ActionUtilities for logging before the normal button handling runs, and
 * main shows one sample link in a dialog.
 */
package com.zalrizo.view;

import com.zalrizo.view.action.ActionUtilities;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.plaf.ButtonUI;

/**
 * A button that looks like a hyperlink
 * Custom behavior changes the UI
 */
public class VHyperlink extends JButton
{
    private static final long serialVersionUID = 1L;

    /**
     * Key that UIManager uses to look up this component's UI delegate instead of the standard
     * button UI.
     */
    private static final String UI_CLASS_ID = "HyperlinkUI";

    public VHyperlink(String text)
    {
        super(text);
    }

    public VHyperlink(Action action)
    {
        super(action);
    }

    /** 
     *  @see javax.swing.JComponent#getUIClassID()
     * */
    @Override
    public String getUIClassID()
    {
        return UI_CLASS_ID;
    }

    /**
     * Fires a "hoverColor" property change so listeners such as the UI delegate can react, then
     * repaints so the new colour shows at once.
     */
    public void setHoverColor(Color registerNameHyperlinkHoverForegroundColor)
    {
        Color old = hoverColor;
        hoverColor = registerNameHyperlinkHoverForegroundColor;
        firePropertyChange("hoverColor", old, hoverColor);
        repaint();
    }

    private Color hoverColor;

    public Color getHoverColor()
    {
        return hoverColor;
    }

    /** 
     *  @see javax.swing.JComponent#setUI(javax.swing.plaf.ComponentUI)
     * */
    @Override
    public void setUI(ButtonUI ui)
    {
        // preserve the alignment
        int alignment = -1;
        // During construction no UI is installed yet, so alignment stays -1 and nothing is
        // restored. On later UI changes, such as a look-and-feel switch, the previous alignment is
        // put back after the new delegate may have reset it.
        if (null != getUI())
            alignment = getHorizontalAlignment();

        super.setUI(ui);
        if (-1 != alignment)
            setHorizontalAlignment(alignment);
    }

    @Override
    protected boolean processKeyBinding(KeyStroke ks, KeyEvent e, int condition, boolean pressed)
    {
        // Logging runs before super, so it happens whether or not the binding is then consumed.
        ActionUtilities.logButtonActionIfNecessary(this, ks, condition);
        return super.processKeyBinding(ks, e, condition, pressed);
    }

    @Override
    protected void fireActionPerformed(ActionEvent event)
    {
        // The event is logged first and then dispatched to the registered action listeners.
        ActionUtilities.logButtonActionIfNecessary(this, event);
        super.fireActionPerformed(event);
    }

    public static void main(String[] args)
    {
        VUtilityFunctions.setOwnLookAndFeel(VUtilityFunctions.WINDOWS_LF);
        VHyperlink link = new VHyperlink("Some link to nowhere!");
        link.setIcon(VUtilityFunctions.loadLargeIcon(VHyperlink.class, "images/Exit16.png"));
        link.setHoverColor(Color.darkGray);
        link.setOpaque(true);
        link.setHorizontalAlignment(SwingConstants.CENTER);
        link.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                System.out.println("link clicked");
            }
        });
        JOptionPane.showOptionDialog(null, link, "Hyperlink", JOptionPane.DEFAULT_OPTION,
            JOptionPane.PLAIN_MESSAGE, null, null, null);
    }
}
