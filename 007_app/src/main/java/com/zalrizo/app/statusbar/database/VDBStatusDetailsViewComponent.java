/*
 * Shows database connection health as one bold label rather than table rows. initialize creates
 * the label with the healthy text. Each reFillViewComponent call then sets it either to the red
 * down message, with the first event's component name as its tooltip, or back to the healthy
 * message in the component's own foreground colour.
 */
package com.zalrizo.app.statusbar.database;

import com.zalrizo.view.statusbar.UpDownStatusViewEvent;
import com.zalrizo.view.statusbar.VUpDownStatusDetailsViewComponent;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.LayoutManager;

import javax.swing.JLabel;

public class VDBStatusDetailsViewComponent extends VUpDownStatusDetailsViewComponent {

    private static final long serialVersionUID = 1L;
    private static final String DOWN_MESSAGE = "Database Connections are DOWN!";
    private static final String HEALTHY_MESSAGE = "Database Connections are healthy";
    private JLabel statusLabel;

    VDBStatusDetailsViewComponent(String title, int productionWidth) {
        super(title, productionWidth);
    }

    @Override
    protected void initializeTablePresentation() {
    }

    @Override
    public boolean isFlexibleViewSize() {
        return false;
    }

    @Override
    protected void initialize() {
        super.initialize();
        // The label must exist before reFillViewComponent runs, because that method uses it
        // without a null check.
        statusLabel = createTitleLabel();
        statusLabel.setText(HEALTHY_MESSAGE);
        add(statusLabel);
    }

    protected JLabel createTitleLabel() {
        final JLabel statusLabel = new JLabel();
        statusLabel.setFont(statusLabel.getFont().deriveFont(Font.BOLD));
        return statusLabel;
    }

    @Override
    public void reFillViewComponent(UpDownStatusViewEvent[] events) {
        // Only the first event is read. A null or empty array, or a first event with an empty
        // component name, counts as healthy.
        if (events != null && events.length != 0
                && events[0].getComponentName().length() != 0) {
            statusLabel.setToolTipText(events[0].getComponentName());
            statusLabel.setText(DOWN_MESSAGE);
            statusLabel.setForeground(Color.RED);
        } else {
            statusLabel.setToolTipText(null);
            statusLabel.setText(HEALTHY_MESSAGE);
            // Resetting the colour and tooltip undoes an earlier down state, so the label can flip
            // back and forth on each refill.
            statusLabel.setForeground(getForeground());
        }
    }

    protected LayoutManager getLayoutManager() {
        return new BorderLayout();
    }
}
