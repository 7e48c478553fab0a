/*
 * Main frame for one domain manager: it shows a scrollable text area and, as a registered
 * listener, appends a line for each domain event it receives. initializeComponents creates the
 * parts with java.beans.Beans.instantiate and assembles them, and any error there is printed while
 * construction goes on.
 */
package com.zalrizo.app.report.domain;

import com.zalrizo.report.IRPTEventListener;
import com.zalrizo.report.RPTEvent;
import com.zalrizo.report.distribution.domain.RPTDomainEvent;
import com.zalrizo.view.VFrame;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * This class represents the <code>Frame</code> component for
 * domain manager application.
 *
 */
public class RPTVFrame extends VFrame implements IRPTEventListener {
    private static final long serialVersionUID = 1L;
	JPanel jPanel1;
    BorderLayout borderLayout1;
    JScrollPane jScrollPane1;
    JTextArea jTextArea1;

    /**
     * Creates main application frame with given title.
     *
     * @param title the title of the frame
     */
    public RPTVFrame(String title) {
        super(title);
        try
        {
            initializeComponents();
        }
        catch (Exception exception) {
            exception.printStackTrace();
        }

    }

    public Dimension getDefaultSize() {
        return new Dimension(300, 100);
    }

    protected String getStorableKey() {
        // The storable key is the frame title, which RPTDomainAppInitializer sets to the domain
        // manager's name.
        return getTitle();
    }


    public void processEvent(RPTEvent event) {
        // Events other than RPTDomainEvent are ignored.
        if(event instanceof RPTDomainEvent) {
            RPTDomainEvent domainEvent = (RPTDomainEvent) event;
            // Each entry starts with a newline and a space, so when the text is empty the first
            // entry sits on the second line.
            jTextArea1.append("\n " + domainEvent.getStringCode() + " with name = " + domainEvent.getName());
        }
    }

    private void initializeComponents() throws Exception {
        jPanel1 = (JPanel) java.beans.Beans.instantiate(this.getClass().getClassLoader(), JPanel.class.getName());
        borderLayout1 = (BorderLayout) java.beans.Beans.instantiate(this.getClass().getClassLoader(), BorderLayout.class.getName());
        jScrollPane1 = (JScrollPane) java.beans.Beans.instantiate(this.getClass().getClassLoader(), JScrollPane.class.getName());
        jTextArea1 = (JTextArea) java.beans.Beans.instantiate(this.getClass().getClassLoader(), JTextArea.class.getName());

        jPanel1.setLayout(borderLayout1);

        this.getContentPane().add(jPanel1, java.awt.BorderLayout.CENTER);

        jPanel1.add(jScrollPane1, java.awt.BorderLayout.CENTER);
        // The text area becomes the scroll pane's view by being added to its viewport.
        jScrollPane1.getViewport().add(jTextArea1, null);
    }


}
