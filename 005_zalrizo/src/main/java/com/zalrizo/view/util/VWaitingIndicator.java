package com.zalrizo.view.util;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.Timer;

/**
 * A waiting indicator. That is a rotating sector of circle taken off from user. And arrow.
 * 
 */
public class VWaitingIndicator extends JComponent {
    private static final long serialVersionUID = 1L;

    /**
     * Waiting state. That is a rotating sector of circle.
     */
    public static final int STATE_WAITING = 0;
    /**
     * Error state. That an arrow fill full circle.
     */
    public static final int STATE_ERROR = 1;

    /**
     * 18 degrees every 50 ms gives 20 ticks, or one second, per full turn.
     */
    private static final int ANGLE_STEP = 18;

    private static final int ANIMATION_DELAY = 50;

    private int arrowAngle = 0;
    private Timer animationTimer;
    private int state;

    /**
     * @param component waiting indicator above the component
     */
    public VWaitingIndicator(JComponent component) {
        setComponent(component);
    }

    /**
     * Creates unattached indicator.
     */
    public VWaitingIndicator() {
        super();
    }

    /**
     * @param component waiting indicator above the component
     */
    public void setComponent(JComponent component) {
        // Keeps exactly one wrapped child; setToolTipText relies on it being at index 0.
        removeAll();

        setLayout(new BorderLayout());
        add(component, BorderLayout.CENTER);

        // The spokes and dots are drawn in this color.
        setForeground(component.getForeground()); // Let use component foreground as our foreground
    }

    /**
     * @return current angle position for error state.
     */
    public int getArrowAngle() {
        return this.arrowAngle;
    }

    /**
     * @param arrowAngle current angle position for error state.
     */
    protected void setArrowAngle(int arrowAngle) {
        this.arrowAngle = arrowAngle;

        repaint();
    }

    @Override
    public void paint(Graphics g) {
        // Children are painted first, so the indicator is drawn on top of the wrapped component.
        super.paint(g);

        // Nothing is overlaid while the animation is stopped, whatever the state is.
        if (animationTimer == null) {
            return;
        }

        switch (getState()) {
            case STATE_WAITING:
                paintWaiting(g);
                break;
            case STATE_ERROR:
                paintError(g);
                break;

            default:
                break;
        }
    }

    /**
     * Does not repaint; a new state appears on the next timer tick or repaint.
     */
    public void setState(int state) {
        this.state = state;
    }

    public int getState() {
        return this.state;
    }

    /**
     * @param size Size of animated part.
     * @return Radius of waiting indicator.
     */
    protected int getRadius(Dimension size) {
        // Half the smaller side, using int division, minus 1. Example: 75x60 gives 60/2-1 = 29.
        return Math.round(Math.min(size.width, size.height) / 2) - 1;
    }

    /**
     * @param size Size of animated part.
     * @return Midpoint of waiting indicator.
     */
    protected Point getCenter(Dimension size) {
        int x = size.width / 2;
        int y = size.height / 2;

        return new Point(x, y);
    }

    /**
     * Paints waiting animation, arrow at the back.
     * 
     * @param g Graphics component passed from paint method.
     */
    protected void paintWaiting(Graphics g) {
        Graphics2D g2d = (Graphics2D)g;

        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

        Point center = getCenter(getSize());
        int radius = getRadius(getSize());
        // Each spoke runs from half the radius out to the rim.
        int midRadius = radius / 2;

        int cycleCount = 7;
        // Eight spokes (i = 0..7), 40 degrees apart. Alpha is 36*i, so it runs from 0, fully
        // transparent, up to 252.
        int alphaStep = 255 / cycleCount;

        for (int i = 0; i <= cycleCount; ++i) {
            double angle = Math.PI * (getArrowAngle() - 40 * i) / 180.0;
            Color color = getForeground();
            g.setColor(new Color(color.getRed(), color.getGreen(), color.getBlue(), alphaStep * i));

            // Paint larger part
            g.drawLine((int)Math.round(center.x + midRadius * Math.cos(angle)),
                    (int)Math.round(center.y - midRadius * Math.sin(angle)),
                    (int)Math.round(center.x + radius * Math.cos(angle)),
                    (int)Math.round(center.y - radius * Math.sin(angle)));
        }
    }

    /**
     * Paints arrow.
     * 
     * @param g Graphics component passed from paint method.
     */
    protected void paintError(Graphics g) {
        Point center = getCenter(getSize());
        int radius = getRadius(getSize());

        int lineWidth = 1;

        // With lineWidth 1, each drawLine has both ends at the same point, so each of the 12
        // positions, 30 degrees apart, is one dot.
        int sectionsCount = 12;
        double sectionOfCircle = Math.PI * 2 / sectionsCount;

        // arrowAngle runs from 0 down to -342, so this is zero or negative. Example: radius 29 and
        // angle -180 give round(28 * -0.5) = -14, which places the dots through the center on the
        // opposite side.
        int offsetRadius = (int)Math.round((radius - lineWidth) * getArrowAngle() / 360.0);

        for (int i = 0; i < sectionsCount; i++) {
            double angle = sectionOfCircle * i;

            double cosine = Math.cos(angle);
            double sine = Math.sin(angle);

            g.drawLine((int)Math.round(center.x + (radius - lineWidth + 1) * cosine),
                    (int)Math.round(center.y - (radius - lineWidth + 1) * sine),
                    (int)Math.round(center.x + radius * cosine),
                    (int)Math.round(center.y - radius * sine)); // paint big part of remaining part

            g.drawLine((int)Math.round(center.x + (offsetRadius - lineWidth + 1) * cosine),
                    (int)Math.round(center.y - (offsetRadius - lineWidth + 1) * sine),
                    (int)Math.round(center.x + offsetRadius * cosine),
                    (int)Math.round(center.y - offsetRadius * sine)); // paint arrow part
        }

    }

    /**
     * @param visible true Starts animation, false stops it.
     */
    public void setAnimationVisible(boolean visible) {
        // The timer is created only once, so repeated true calls do not add more timers. false
        // discards the timer but keeps arrowAngle.
        if (visible == true) {
            if (animationTimer == null) {
                animationTimer = new Timer(ANIMATION_DELAY, new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        setArrowAngle(getArrowAngle() - ANGLE_STEP);

                        // The angle steps 0, -18, ..., -342, -360. Only -360 divides to -1, which
                        // resets it to 0.
                        if (getArrowAngle() / 360 == -1) { // Zeroing after 360
                            setArrowAngle(0);
                        }
                    }
                });
                animationTimer.start();
            }
        } else {
            if (animationTimer != null) {
                animationTimer.stop();
                animationTimer = null;
            }
        }

        repaint();
    }

    @Override
    public void setToolTipText(String toolTip) {
        // The tooltip goes to the wrapped child, which fills this component's area.
        if (getComponentCount() > 0) {
            ((JComponent)getComponent(0)).setToolTipText(toolTip);
        } else {
            super.setToolTipText(toolTip);
        }
    }

    /**
     * Demo: shows the error animation in an empty 75x75 frame.
     */
    public static void main(String[] args) {
        VWaitingIndicator indicator = new VWaitingIndicator();

        JFrame frame = new JFrame();

        frame.setSize(75, 75);
        frame.setLocationRelativeTo(null);
        frame.add(indicator);
        frame.setVisible(true);

        indicator.setState(STATE_ERROR);
        indicator.setAnimationVisible(true);
    }
}
