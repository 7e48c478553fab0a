/*
 * Builds a one-row status bar with three areas: a left area that shows either a color animation or
 * a container of status views, a fixed-width center message label, and a right panel holding a
 * message label and, optionally, a clock. A custom BorderLayout places them from right to left.
 * The right panel and center label take their preferred widths, and the left area gets whatever
 * remains. When the status-view container is shown and its children do not fit, an ellipsis
 * component is docked at the left area's east edge. The clock is driven by one timer task shared
 * by all panels; each panel registers its time label with it in addNotify and unregisters it in
 * removeNotify.
 */
package com.zalrizo.view;

import com.zalrizo.report.view.util.RPTVUtilityFunctions;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.TimeZoneDateFormat;
import com.zalrizo.util.TimerTask;
import com.zalrizo.view.statusbar.IRoundedWidth;
import com.zalrizo.view.statusbar.VStatusBarViewContainerComponent;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.MouseListener;
import java.beans.Beans;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;

public class VStatusPanel extends JPanel {
	private static final long serialVersionUID = 1L;

	private static DateFormat timeFormat = null;
	private static Date currentTime = null;

	private static int timeUpdateInterval = 0;
	private static UpdateStatusTimeTimerTask timeUpdateTask;

	static {
	    // The clock exists only when the system property statusBarTimeUpdateInterval is positive;
	    // otherwise the format, date and task stay null and panels build no time label.
	    try {
	        timeUpdateInterval = Integer.getInteger("statusBarTimeUpdateInterval", 0);
	        if (timeUpdateInterval > 0) {
	            String format = System.getProperty("statusBarTimeFormat");
	            // A statusBarTimeFormat pattern, when given, goes to TimeZoneDateFormat; without
	            // it the default time format is used.
	            timeFormat = format != null ? (DateFormat) new TimeZoneDateFormat(format, true) :
	                SimpleDateFormat.getTimeInstance();
	            currentTime = new Date();
	            timeUpdateTask = new UpdateStatusTimeTimerTask();
	            // The first delay aligns ticks to whole multiples of the interval: with an
	            // interval of 1000 and a current time ending in 350, the first run comes 650
	            // later, then every 1000.
	            GlobalSystem.getTimer().scheduleAtFixedRate(timeUpdateTask,
	            		timeUpdateInterval - (System.currentTimeMillis() % timeUpdateInterval),
	            		timeUpdateInterval);
	        }
        } catch (Exception ex) {
            // A failure in clock setup is logged instead of propagating out of class
            // initialization.
            GlobalSystem.getLogFacility().error().write(ex);
        }
    }

    /**
     * Preferred width of the center label; its height comes from the panel's preferred height.
     */
    private int centerLabelWidth = 250;
    /**
     * Number of sample characters used to fix the right label's width.
     */
    private static int sampleTextLength=15;

    private VStatusAnimator animator = new VStatusAnimator(Color.white, Color.blue);

    /**
     * While true, the text setters and both animation switches do nothing.
     */
    private boolean frozen = false;
    protected BorderLayout mainBorderLayout;
    protected JLabel centerLabel;

    protected JPanel rightPanel;
    protected JLabel rightLabel;
    protected JLabel timeLabel;

    protected JPanel animatorPanel;
    protected BorderLayout animatorBorderLayout;

    public static final String ELLIPSIS_STRING = "...";
    private JComponent ellipsisLabel;
    /**
     * A separate copy used only for measurement, so the preferred size later forced on the
     * displayed ellipsis does not change the measured width.
     */
    private JComponent ellipsisMeasureLabel;

    private VStatusBarViewContainerComponent statusViewContainer;

    protected Border border_;

    public VStatusPanel() {
        super();
        // initBeans must run before the layout and add calls below, which use the labels and
        // panels it creates; any exception is printed and leaves the panel partly built.
        try {
            border_ = new VTinyBevelBorder(BevelBorder.LOWERED);
            ellipsisLabel = createLabel(ELLIPSIS_STRING);
            ellipsisMeasureLabel = createLabel(ELLIPSIS_STRING);
            initBeans();

            // layoutContainer ignores BorderLayout's own placement and positions the three areas
            // through the getter methods.
            mainBorderLayout = new BorderLayout() {
            	private static final long serialVersionUID = 1L;

				public void layoutContainer(Container parent) {
					synchronized (parent.getTreeLock()) {
						Insets insets = parent.getInsets();

						int top = insets.top;
						int bottom = parent.getHeight() - insets.bottom;
						int left = insets.left;
						int right = parent.getWidth() - insets.right;

						Component west = null;
						Component east = null;
						// The right panel is placed first against the right inset at its preferred
						// width and full inner height, then the right edge moves left past it and
						// the horizontal gap.
						if ((east = getRightComponent()) != null) {
							east.setSize(east.getWidth(), bottom - top);
							Dimension dim = east.getPreferredSize();
							east.setBounds(right - dim.width, top, dim.width, bottom - top);
							right -= dim.width;
							right -= getHgap();
						}
						if ((east = getCenterComponent()) != null) {
							east.setSize(east.getWidth(), bottom - top);
							Dimension dim = east.getPreferredSize();
							east.setBounds(right - dim.width, top, dim.width, bottom - top);
							right -= dim.width;
							right -= getHgap();
						}
						// availableWidth is the left area's width minus its border's left and
						// right insets, that is, the room for its children.
						if ((west = getAnimatorComponent()) != null) {
							int availableWidth = right - left;
							availableWidth -= ((JComponent) west).getBorder().getBorderInsets(west).left;
							availableWidth -= ((JComponent) west).getBorder().getBorderInsets(west).right;
							west.setBounds(left, top, right - left, bottom - top);
							Component component = null;
							// Overflow is checked only while the status-view container is a child
							// of the left area, not while the animator is shown.
							if (statusViewContainer != null && Arrays.<Object> asList(((Container) west).getComponents()).contains(statusViewContainer)) {
							    component = findOverflowComponent(availableWidth);
							}
							if (component != null) {
							    // For an IRoundedWidth child, the ellipsis is removed and re-added
							    // so it appears once. A non-zero delta widens it to availableWidth
							    // - delta; for example, 400 and 330 give it a preferred width of
							    // 70.
							    if (component instanceof IRoundedWidth) {
							        ((Container) west).remove(getEllipsis());
							        int delta = ((IRoundedWidth) component).getRoundedWidth(availableWidth, ellipsisMeasureLabel);
							        west.setBounds(left, top, right - left, bottom - top);
							        ((Container) west).add(getEllipsis(), BorderLayout.EAST);
							        if (delta != 0) {
							            getEllipsis().setPreferredSize(new Dimension(availableWidth - delta, getEllipsis().getPreferredSize().height));
							        }
							    } else {
	                                ((Container) west).remove(getEllipsis());
							    }
							} else {
							    west.setBounds(left, top, right - left, bottom - top);
							    ((Container) west).remove(getEllipsis());
							}
						}
					}
				}

                // Adds up the children's current widths from left to right and returns the first
                // child at which the total plus the ellipsis width exceeds availableWidth, or null
                // if none does. The ellipsis width is skipped when it exceeds the total width of
                // the later children. Example: available 200, ellipsis 20, children 80, 80, 50. At
                // the second child, 160 + 20 = 180 fits. At the third child nothing follows, so
                // 210 is tested alone and that child is returned.
                private Component findOverflowComponent(int availableWidth) {
                    Component result = null;
                    int width = 0;
                    for (int i = 0; i <= statusViewContainer.getComponents().length - 1; i++) {
                        Component component = statusViewContainer.getComponent(i);
                        width += component.getWidth();
                        if ((width + (isGreaterThan((int) ellipsisMeasureLabel.getPreferredSize().getWidth(),
                        										sumComponentWidths(statusViewContainer.getComponents(), i + 1, statusViewContainer.getComponents().length - 1)) ?
                        												0 :
                        													ellipsisMeasureLabel.getPreferredSize().width)) > availableWidth) {
                            result = component;
                            break;
                        }
                    }
                    return result;
                }

                // Inclusive range; yields 0 when from is greater than till.
                private int sumComponentWidths(Component[] components, int from, int till) {
                    int sum = 0;
                    for (int i = from; i <= till; i++) {
                        sum += components[i].getWidth();
                    }
                    return sum;
                }

                private boolean isGreaterThan(int i, int j) {
                    return i > j;
                }
            };
            animatorPanel.setLayout(animatorBorderLayout);

            this.setLayout(mainBorderLayout);
            mainBorderLayout.setHgap(1);
            this.add(centerLabel, BorderLayout.CENTER);
            rightPanel = new JPanel(new BorderLayout(0,0));
            if (timeUpdateInterval > 0) {
                // The trailing spaces pad the initial text, and its preferred size is frozen so
                // later timer updates do not resize the label.
                timeLabel = new JLabel(timeFormat.format(currentTime) + "   ");
                timeLabel.setPreferredSize(timeLabel.getPreferredSize());
                timeLabel.setBorder(border_);
                rightPanel.add(timeLabel, BorderLayout.WEST);
            }
            rightPanel.add(rightLabel, BorderLayout.CENTER);
            this.add(rightPanel, BorderLayout.EAST);
            this.add(animatorPanel, BorderLayout.WEST);

            centerLabel.setPreferredSize(new Dimension(centerLabelWidth, this.getPreferredSize().height));
            animatorPanel.setBorder(border_);
            centerLabel.setBorder(border_);
            rightLabel.setBorder(border_);

            // Sizes the right label to sampleTextLength 'a' characters, freezes that size, then
            // clears the text, so the right area keeps a constant width whatever text is set
            // later.
            String str=new String();
            for (int i=0; i<sampleTextLength; i++){
            	str+='a';
            }
            rightLabel.setText(str);
            rightLabel.setPreferredSize(rightLabel.getPreferredSize());
            rightLabel.setText("");
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Registers before the peer is created; removeNotify unregisters after it is gone, so the
     * shared task drops labels of panels that leave the hierarchy.
     */
    public void addNotify() {
        if (timeUpdateTask != null) {
            timeUpdateTask.addLabel(timeLabel);
        }
        super.addNotify();
    }

    public void removeNotify() {
        super.removeNotify();
        if (timeUpdateTask != null) {
            timeUpdateTask.removeLabel(timeLabel);
        }
    }

    public void setFrozen(boolean frozen) {
        this.frozen = frozen;
    }

    /**
     * Uses repaintLabel so the new text is painted at once when called on the event dispatch
     * thread.
     */
    public void setCenterText(String text, Color color){
        if (!frozen) {
            centerLabel.setText(text);
            centerLabel.setForeground(color);
            repaintLabel(centerLabel);
        }
    }

    public void setCenterText(String text){
        setCenterText(text, this.getForeground());
    }

    public void setRightText(String text){
        if (!frozen) {
            rightLabel.setText(text);
            repaintLabel(rightLabel);
        }
    }

    /**
     * On the event dispatch thread the label is painted synchronously; from any other thread a
     * repaint is only scheduled.
     */
    private void repaintLabel(JLabel label) {
        if (SwingUtilities.isEventDispatchThread()) {
            label.paintImmediately(0, 0, label.getWidth(), label.getHeight());
        } else {
            label.repaint();
        }
    }

    public void setDefaultWaitAnimation() {
        setColoredAnimation(Color.white, Color.blue);
    }

    public void setDefaultErrorAnimation() {
        setColoredAnimation(Color.white, Color.red);
    }

    /**
     * Replaces whatever the left area holds, including the status-view container, with the running
     * animator; the tree lock keeps layout from running midway through the swap.
     */
    public void setColoredAnimation(Color bg, Color fg) {
        if (!frozen) {
            synchronized (getTreeLock()) {
                animatorPanel.removeAll();
                animatorPanel.add(animator, BorderLayout.CENTER);
                animator.setColors(bg, fg);
                animator.startAnimation();
                animatorPanel.revalidate();
                animatorPanel.repaint();
            }
        }
    }

	/**
	 * Without a status-view container, the left area is left empty.
	 */
	public void setDefaultEmptyImage() {
		if (!frozen) {
			synchronized (getTreeLock()) {
				animator.stopAnimation();
				animatorPanel.remove(animator);
				if (statusViewContainer != null) {
					animatorPanel.add(statusViewContainer, BorderLayout.CENTER);
					statusViewContainer.setOwner(this);
				}
				animatorPanel.revalidate();
				animatorPanel.repaint();
			}
		}
	}

    /**
     * A null container only clears the field and leaves the left area as it is. Otherwise the
     * container replaces the left area's content, and the mouse listener is installed on the
     * ellipsis.
     */
    public void setStatusViewContainer(VStatusBarViewContainerComponent statusViewContainer, MouseListener mouseListener) {
        this.statusViewContainer = statusViewContainer;
        if (this.statusViewContainer != null) {
            animatorPanel.removeAll();
            animatorPanel.add(this.statusViewContainer, BorderLayout.CENTER);
            this.statusViewContainer.setOwner(this);
            RPTVUtilityFunctions.installMenuAndActions(getEllipsis(), mouseListener, null, null);
            animatorPanel.revalidate();
            animatorPanel.repaint();
        }
    }

    /**
     * Plain JLabel, JPanel and BorderLayout instances are created through the class's own loader.
     */
    private void initBeans() throws Exception {
        centerLabel = (JLabel) Beans.instantiate(getClass().getClassLoader(), JLabel.class.getName());
        rightLabel = (JLabel) Beans.instantiate(getClass().getClassLoader(), JLabel.class.getName());
        animatorPanel = (JPanel) Beans.instantiate(getClass().getClassLoader(), JPanel.class.getName());
        animatorBorderLayout = (BorderLayout) Beans.instantiate(getClass().getClassLoader(), BorderLayout.class.getName());
    }

    private Component getCenterComponent() {
        return centerLabel;
    }

    private Component getAnimatorComponent() {
        return animatorPanel;
    }

    private Component getRightComponent() {
        return rightPanel;
    }

    public JComponent getEllipsis() {
        return ellipsisLabel;
    }

    private JLabel createLabel(String text) {
        return new JLabel(text);
    }

    /**
     * The timer thread only queues work; the shared date is updated and formatted on the event
     * dispatch thread, and only displayable labels receive the text.
     */
    private static class UpdateStatusTimeTimerTask extends TimerTask {
        private List<JLabel> labels = new ArrayList<JLabel>();

        protected void onTimerEvent() {
                SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            currentTime.setTime(System.currentTimeMillis());
                            String text = timeFormat.format(currentTime);
                            for (JLabel label : labels) {
                                if (label.isDisplayable()) {
                                    label.setText(text);
                                }
                            }
                        }
                    });
        }

        public void addLabel(JLabel label) {
            labels.add(label);
        }

        public void removeLabel(JLabel label) {
            labels.remove(label);
        }
    }
}
