/*
 * Builds the body of a feedback dialog as a vertical split pane. The top holds a message text
 * area, a popup button for adding images, and Send and Cancel buttons. The bottom shows attached
 * image thumbnails, but only once the first image is attached. Images come from renderings of
 * visible application windows or from the system clipboard. Each image is wrapped in an ImagePanel
 * that is kept both in the imagePanels list and in the wrapping imagesPanel, so the two must be
 * changed together. On Send, every listed image is encoded, recipients and subject are read from a
 * support-contacts XML source, and the mail goes through the global mail client before the owning
 * dialog is disposed.
 */
package com.zalrizo.view.framework;

import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.MapValueProvider;
import com.zalrizo.util.text.TextFormatter;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.view.VColorUtilities;
import com.zalrizo.view.VCompoundPopupButton;
import com.zalrizo.view.VDialog;
import com.zalrizo.view.VFrame;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.action.AbstractAction;
import com.zalrizo.view.action.ActionProperties;
import com.zalrizo.view.action.IActionProperties;

import java.awt.AlphaComposite;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;
import javax.mail.MessagingException;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.border.EmptyBorder;

public class VFeedbackPanelWithImagesPanel extends JSplitPane {
    private static final long serialVersionUID = -8978145332292697524L;

    /**
     * Thumbnail size in pixels: images are scaled to it and each thumbnail panel uses it as its
     * preferred size, so changing it changes where the image rows wrap.
     */
    private static int thumbnailWidth = 187;
    private static int thumbnailHeight = 124;

    /**
     * Used as both the preferred and the minimum size of the message scroll pane, so it sets the
     * dialog's width when packed and the text area never shrinks below it.
     */
    private static int previewPaneWidth = 625;
    private static int previewPaneHeight = 240;

    /**
     * Previews wider than this share of the screen are shrunk to fit. On a 1920x1080 screen a
     * 2500x1000 image becomes 1728 wide and 1728/2.5 = 691 high.
     */
    private static double maxScreenFraction = 0.9;

    private static String sendText = "Send";
    private static String cancelText = "Cancel";
    private static String attachClipboardText = "Attach image from clipboard";
    private static String attachScreenshotText = "Attach application screenshot";

    /**
     * The format name is used both by the ImageIO writer and as the attachment file extension, and
     * it must agree with the MIME type below.
     */
    private static String imageFormat = "jpg";
    private static String jpegMimeType = "image/jpeg";

    /**
     * Source of the from, to, cc and subject attributes; it is read again on every send.
     */
    private static String supportContactsPath = "directory://ElTrader/TMS/Config/SupportContacts.xml";

    private static String fromAttributeName = "from";
    private static String toAttributeName = "to";
    private static String ccAttributeName = "cc";
    private static String subjectAttributeName = "subject";

    private static String addImageIconPath = "classpath://com/zalrizo/view/images/AddImage16.png";
    private static String mailIconPath = "classpath://com/zalrizo/view/images/Mail16.png";

    private JTextArea messageArea;
    private JPanel imagesPanel;
    private JScrollPane imagesScrollPane;

    private VDialog dialog;

    /**
     * Set once the bottom pane has been installed, and never reset, even if every image is later
     * removed.
     */
    private boolean attachmentsShown = false;
    /**
     * Mirrors the children of imagesPanel in attach order; this order sets the attachment
     * numbering in sendFeedback.
     */
    private List<ImagePanel> imagePanels;

    /**
     * The given dialog must be the window that contains this panel: Cancel and Send dispose it,
     * and the first attachment packs it.
     */
    public VFeedbackPanelWithImagesPanel(VDialog dialog) {
        this.dialog = dialog;
        this.imagePanels = new ArrayList<VFeedbackPanelWithImagesPanel.ImagePanel>();

        this.setOrientation(JSplitPane.VERTICAL_SPLIT);

        JPanel topPanel = new JPanel(new GridBagLayout());
        JPanel messagePanel = new JPanel();

        messageArea = new JTextArea();
        JScrollPane scrollPane = new JScrollPane(messageArea);
        scrollPane.setPreferredSize(new Dimension(previewPaneWidth, previewPaneHeight));
        scrollPane.setMinimumSize(new Dimension(previewPaneWidth, previewPaneHeight));
        messagePanel.add(scrollPane, BorderLayout.CENTER);
        // Cell (0,0) takes all extra space in both directions, so the text area grows with the
        // dialog.
        topPanel.add(scrollPane, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
                GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));

        JPanel addImagesPanel = new JPanel();
        VCompoundPopupButton addImagesButton = new VCompoundPopupButton();

        // Menu order is the screenshot action first, then the clipboard action.
        addImagesButton.addMenuItem(createScreenshotAction());
        addImagesButton.addMenuItem(createClipboardAction());

        addImagesPanel.add(addImagesButton, BorderLayout.WEST);

        JPanel sendCancelPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        sendCancelPanel.add(createSendButton());
        sendCancelPanel.add(createCancelButton());

        JPanel buttonsPanel = new JPanel(new BorderLayout());
        buttonsPanel.add(addImagesPanel, BorderLayout.WEST);
        buttonsPanel.add(sendCancelPanel, BorderLayout.EAST);

        // Row 1 only stretches horizontally, so the buttons keep their height while Send and
        // Cancel stay at the right edge.
        topPanel.add(buttonsPanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        
        // ModifiedFlowLayout reports a height that includes wrapped rows. With the horizontal
        // scrollbar disabled, the panel's width follows the scroll pane and extra thumbnails form
        // new rows under a vertical scrollbar.
        imagesPanel = new JPanel(new ModifiedFlowLayout(FlowLayout.LEFT));
        imagesScrollPane = new JScrollPane(imagesPanel, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        imagesScrollPane.setBorder(new EmptyBorder(0, 0, 5, 0));
        
        this.setTopComponent(topPanel);
        // The bottom stays empty until addImagePanel installs imagesScrollPane.
        this.setBottomComponent(null);
    }

    /**
     * A FlowLayout whose preferred size allows for wrapping at the container's current width, so
     * an enclosing scroll pane learns the full height of all rows.
     */
    public static class ModifiedFlowLayout extends FlowLayout {
        private static final long serialVersionUID = -1370079184686933752L;

        public ModifiedFlowLayout() {
            super();
        }

        /**
         * This constructor uses 10-pixel gaps instead of FlowLayout's default of 5.
         */
        public ModifiedFlowLayout(int align) {
            super(align, 10, 10);
        }

        public ModifiedFlowLayout(int align, int hgap, int vgap) {
            super(align, hgap, vgap);
        }

        public Dimension minimumLayoutSize(Container target) {
            return computeMinimumSize(target);
        }

        public Dimension preferredLayoutSize(Container target) {
            return computePreferredSize(target);
        }

        /**
         * Simulates row wrapping. With width 600, no insets and a gap of 10, maxwidth is 580.
         * Three 187x124 thumbnails give 187, then 384, and 581 would exceed 580, so the third
         * starts a new row. The result is width 384 and height 10+124+124+10 = 268.
         */
        private Dimension computePreferredSize(Container target) {
            // Holding the tree lock keeps the component list and sizes stable during the
            // computation, as AWT layout managers expect.
            synchronized (target.getTreeLock()) {
                int hgap = getHgap();
                int vgap = getVgap();
                int w = target.getWidth();

                // Let this behave like a regular FlowLayout (single row)
                // if the container hasn't been assigned any size yet
                if (w == 0)
                    w = Integer.MAX_VALUE;

                Insets insets = target.getInsets();
                if (insets == null)
                    insets = new Insets(0, 0, 0, 0);
                int reqdWidth = 0;
                // A gap is reserved at both edges, as FlowLayout leaves one there.
                int maxwidth = w - (insets.left + insets.right + hgap * 2);
                int n = target.getComponentCount();
                int levelWidth = 0;
                int levelHeight = 0;
                Component c;
                Dimension d;
                int tot_H = 0;
                // One vgap goes above the first row; none is added below the last.
                int top_inset = insets.top + vgap; // always add top
                // inset,
                // at least
                for (int i = 0; i < n; i++) {
                    c = target.getComponent(i);
                    if (c.isVisible()) {
                        d = c.getPreferredSize();
                        // Requiring levelWidth != 0 means the first component of a row is always
                        // placed, so a component wider than maxwidth takes a row of its own
                        // instead of leaving an empty row.
                        if ((levelWidth != 0) && (levelWidth + d.width > maxwidth)) {
                            // Next row
                            levelWidth = d.width;
                            // The finished row's height plus one gap is added, and the current
                            // component opens the next row.
                            tot_H += (vgap + levelHeight);
                            levelHeight = d.height;
                        } else {
                            if (levelWidth > 0) {
                                levelWidth += hgap;
                            }
                            levelWidth += d.width;
                            levelHeight = Math.max(levelHeight, d.height);
                        }
                        reqdWidth = Math.max(reqdWidth, levelWidth);
                    }
                }
                // The last row is never closed by a wrap, so its height is added after the loop.
                // Invisible children count nowhere.
                tot_H += levelHeight;
                tot_H += top_inset;
                return new Dimension(reqdWidth + insets.left + insets.right, tot_H + insets.bottom);
            }
        }

        /**
         * Takes the smallest preferred width and height separately, so children of 187x124 and
         * 100x200 give 100x124. With no visible child the result is 0x0 rather than the MAX_VALUE
         * start values.
         */
        private static Dimension computeMinimumSize(Container target) {
            synchronized (target.getTreeLock()) {
                int minx = Integer.MAX_VALUE;
                int miny = Integer.MAX_VALUE;
                boolean found_one = false;
                int n = target.getComponentCount();

                for (int i = 0; i < n; i++) {
                    Component c = target.getComponent(i);
                    if (c.isVisible()) {
                        found_one = true;
                        Dimension d = c.getPreferredSize();
                        minx = Math.min(minx, d.width);
                        miny = Math.min(miny, d.height);
                    }
                }
                if (found_one) {
                    return new Dimension(minx, miny);
                }
                return new Dimension(0, 0);
            }
        }
    }

    /**
     * Draws its image at the top-left corner at the image's own size, and draws a close icon at
     * (5,5) only after a remove listener is set. It keeps the original image for encoding and a
     * scaled copy for painting.
     */
    private static class ImagePanel extends JPanel {
        private static final long serialVersionUID = 1704814393178995377L;

        private boolean hovered = false;

        private Image scaledImage;
        private BufferedImage image;
        private ImageIcon closeIcon;
        private ActionListener removeListener;

        /**
         * When fullSize is false the image is stretched to the thumbnail size, ignoring its aspect
         * ratio.
         */
        public ImagePanel(BufferedImage image, boolean fullSize) {
            this.image = image;
            if (fullSize) {
                this.scaledImage = image;
            } else {
                this.scaledImage = image.getScaledInstance(thumbnailWidth, thumbnailHeight, Image.SCALE_SMOOTH);
            }

            this.closeIcon = VUtilityFunctions.loadImageIcon("classpath://com/zalrizo/view/images/CloseSquare.png");
        }

        /**
         * Display-only panel drawn at the given size; with no remove listener, paintComponent
         * never uses the close icon.
         */
        public ImagePanel(BufferedImage image, int width, int height) {
            this.scaledImage = image.getScaledInstance(width, height, Image.SCALE_SMOOTH);
        }

        public BufferedImage getImage() {
            return image;
        }

        public void setRemoveActionListener(ActionListener l) {
            this.removeListener = l;
        }

        /**
         * A single press inside the close hotspot fires the remove listener with the command
         * "remove". super is still called afterwards, so the other mouse listeners still receive
         * the event.
         */
        @Override
        protected void processMouseEvent(MouseEvent e) {
            if (removeListener != null) {
                if (e.getID() == MouseEvent.MOUSE_PRESSED && e.getClickCount() == 1 && isOnCloseButton(e)) {
                    removeListener.actionPerformed(new ActionEvent(e, e.getID(), "remove"));
                }
            }
            super.processMouseEvent(e);
        }

        /**
         * Tracks whether the pointer is over the close hotspot and repaints so the icon's
         * brightness follows it.
         */
        @Override
        protected void processMouseMotionEvent(MouseEvent e) {
            if (removeListener != null) {
                if (e.getID() == MouseEvent.MOUSE_MOVED) {
                    hovered = isOnCloseButton(e);
                    revalidate();
                    repaint();
                }
            }
            super.processMouseMotionEvent(e);
        }

        @Override
        protected void paintComponent(Graphics g) {
            g.drawImage(scaledImage, 0, 0, null);

            if (removeListener != null) {
                Graphics2D g2 = (Graphics2D) g;
                g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
                // Resets the composite to fully opaque before drawing the icon.
                g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1.0f));

                if (hovered) {
                    // While hovered, the icon's brightness is scaled by 1.5.
                    g2.drawImage(VColorUtilities.rescaleIconBrightness(closeIcon, 1.5f).getImage(), 5, 5, null);
                } else {
                    g2.drawImage(closeIcon.getImage(), 5, 5, null);
                }
            }
        }

        private boolean isOnCloseButton(MouseEvent e) {
            // The strict bounds accept x from 7 to 15 and y from 5 to 13, close to the icon drawn
            // at (5,5).
            return e.getX() > 6 && e.getX() < 16 && e.getY() > 4 && e.getY() < 14;
        }
    }

    /**
     * A VDialog that closes on Escape and keeps only its window location between sessions.
     */
    public static class FeedbackDialog extends VDialog {
        private static final long serialVersionUID = -4672815132101318289L;

        private static final String cancelKey = "cancel";

        public FeedbackDialog(Frame owner, String title, boolean modal) {
            super(owner, title, modal);

            // WHEN_IN_FOCUSED_WINDOW lets Escape work whichever child has focus.
            getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW)
                    .put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), cancelKey);
            getRootPane().getActionMap().put(cancelKey, new javax.swing.AbstractAction() {
                private static final long serialVersionUID = -7493067745294361274L;

                public void actionPerformed(ActionEvent e) {
                    dispose();
                }
            });
        }

        /**
         * Both overrides route to the location methods, so stored settings hold the position but
         * no size.
         */
        @Override
        public void saveSize(String prefix) {
            super.saveLocation(prefix);
        }

        @Override
        public void restoreSize(String prefix) {
            super.restoreLocation(super.getSettingsSaver(prefix));
        }
    }

    private Action createScreenshotAction() {
        IActionProperties aps = new ActionProperties();
        aps.setProperty(Action.NAME, attachScreenshotText);
        aps.setProperty(Action.SMALL_ICON, addImageIconPath);
        // Both menu actions share the add-image icon and only differ in name and handler.
        return new AbstractAction(aps) {
            public void actionPerformed(ActionEvent e) {
                attachApplicationScreenshots();
            }
        };
    }

    private Action createClipboardAction() {
        IActionProperties aps = new ActionProperties();
        aps.setProperty(Action.NAME, attachClipboardText);
        aps.setProperty(Action.SMALL_ICON, addImageIconPath);
        return new AbstractAction(aps) {
            public void actionPerformed(ActionEvent e) {
                attachClipboardImage();
            }
        };
    }

    private JButton createSendButton() {
        JButton result = new JButton(sendText);
        result.setIcon(VUtilityFunctions.loadImageIcon(mailIconPath));
        result.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // sendFeedback also disposes the dialog, whether or not sending succeeded.
                sendFeedback();
            }
        });
        return result;
    }

    private JButton createCancelButton() {
        JButton result = new JButton(cancelText);
        result.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dialog.dispose();
            }
        });
        return result;
    }

    /**
     * Attaches one rendering per visible window, in getWindows order. It skips any VDialog whose
     * content pane directly contains a feedback panel, so the feedback dialog itself is left out.
     * Only direct children of the content pane are checked.
     */
    private void attachApplicationScreenshots() {
        for (Window w : Frame.getWindows()) {
            if (w.isVisible()) {
                boolean isAppFrame = true;

                if (w instanceof VDialog) {
                    Component[] components = ((VDialog) w).getContentPane().getComponents();
                    for (Component c : components) {
                        if (c instanceof VFeedbackPanelWithImagesPanel) {
                            isAppFrame = false;
                        }
                    }
                }

                if (isAppFrame) {
                    addImagePanel(getScreenShot(w));
                }
            }
        }
    }

    /**
     * Paints the component into an RGB image of the same size instead of reading screen pixels, so
     * windows overlapping it do not appear in the result.
     */
    public BufferedImage getScreenShot(Component component) {
        BufferedImage image = new BufferedImage(component.getWidth(), component.getHeight(), BufferedImage.TYPE_INT_RGB);
        component.paint(image.getGraphics());
        return image;
    }

    private void sendFeedback() {
        // Three parallel arrays, indexed by position in imagePanels.
        byte[][] imageBytes = new byte[imagePanels.size()][];
        String[] imagesTypes = new String[imagePanels.size()];
        String[] imagesNames = new String[imagePanels.size()];

        int i = 0;
        for (ImagePanel imagePanel : imagePanels) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            try {
                // The original image is encoded, not the thumbnail.
                ImageIO.write(imagePanel.getImage(), imageFormat, baos);
                baos.flush();

                imageBytes[i] = baos.toByteArray();
                baos.close();

                imagesTypes[i] = jpegMimeType;
                // For example, the third image is named image_2.jpg.
                imagesNames[i] = "image_" + i + "." + imageFormat;

                i++;
            } catch (IOException ex) {
                // A failed image is logged and skipped, and sending continues with the rest.
                GlobalSystem.getLogFacility().warning().write("Can't send images from Feedback dialog. \n" + ex.toString());
            }
        }

        XMLData supportData = new XMLData(supportContactsPath);

        String mailTo = supportData.getAttributeStringValue(toAttributeName, "");
        InternetAddress[] supportEmailAddressTo = parseAddresses(mailTo);

        String mailCC = supportData.getAttributeStringValue(ccAttributeName, "");
        InternetAddress[] supportEmailAddressCC = parseAddresses(mailCC);

        // The subject attribute is run through the text formatter with an empty value map.
        String mailSubject = TextFormatter.defaultFormat(supportData.getAttributeStringValue(subjectAttributeName, ""),
                new MapValueProvider(Collections.emptyMap()));
        
        String mailFrom = supportData.getAttributeStringValue(fromAttributeName, "");
        // Without a from attribute no mail is sent, yet the dialog is still disposed below. Only
        // the first parsed from address is used.
        if (!mailFrom.isEmpty()) {
            InternetAddress[] supportEmailAddressFrom = parseAddresses(mailFrom);
            try {
                GlobalSystem.getMailClient().sendMessageWithAttachments(supportEmailAddressFrom[0], mailSubject,
                        messageArea.getText(), supportEmailAddressTo, supportEmailAddressCC, null, imageBytes, imagesTypes,
                        imagesNames, false);
            } catch (MessagingException ex) {
                GlobalSystem.getLogFacility().warning().write("Can't send email to support. \n" + ex.toString());
            }
        }
        
        this.dialog.dispose();
    }

    /**
     * Splits on commas without trimming, so a string with two commas yields three entries. A null
     * or empty string gives an empty array.
     */
    private InternetAddress[] parseAddresses(String addresses) {
        if (addresses == null || addresses.isEmpty()) {
            return new InternetAddress[0];
        }

        String[] parts = addresses.split(",");

        InternetAddress[] result = new InternetAddress[parts.length];
        for (int i = 0; i < parts.length; i++) {
            try {
                result[i] = new InternetAddress(parts[i]);
            } catch (AddressException e) {
                // An unparsable part is logged and its slot is left null.
                GlobalSystem.getLogFacility().warning()
                        .write("Can't create InternetAddress from '" + parts[i] + "\n" + e.toString());
            }
        }

        return result;
    }

    private void attachClipboardImage() {
        Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();

        BufferedImage imageToPaste = null;

        try {
            imageToPaste = (BufferedImage) clipboard.getData(DataFlavor.imageFlavor);
        } catch (UnsupportedFlavorException | IOException ex) {
            // No image in clipboard
        }

        addImagePanel(imageToPaste);
    }

    /**
     * Adds the image to both the list and the visible panel. The first attachment also installs
     * the bottom pane and packs the dialog so it grows to show the thumbnails; later attachments
     * only lay out and repaint again.
     */
    private void addImagePanel(BufferedImage imageToPaste) {
        if (imageToPaste != null) {
            ImagePanel imagePanel = createImagePanel(imageToPaste);
            imagePanels.add(imagePanel);

            imagesPanel.add(imagePanel);

            if (!attachmentsShown) {
                setBottomComponent(imagesScrollPane);
                revalidate();
                repaint();
                // Packing after setBottomComponent makes the dialog's size include the new pane.
                this.dialog.pack();
                attachmentsShown = true;
            } else {
                revalidate();
                repaint();
            }
        }
    }

    private ImagePanel createImagePanel(BufferedImage image) {
        final ImagePanel imgPanel = new ImagePanel(image, false);

        // Each copied listener also turns on motion events for the thumbnail, which ImagePanel's
        // hover tracking depends on.
        MouseMotionListener[] mouseMotionListeners = getMouseMotionListeners();
        for (MouseMotionListener l : mouseMotionListeners) {
            imgPanel.addMouseMotionListener(l);
        }

        imgPanel.setRemoveActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Removing from both the panel and the list keeps the thumbnail off the screen and
                // out of the sent mail.
                imagesPanel.remove(imgPanel);
                imagePanels.remove(imgPanel);

                imagesPanel.revalidate();
                imagesPanel.repaint();
                revalidate();
                repaint();
            }
        });

        // A fixed preferred size keeps the flow rows uniform.
        imgPanel.setPreferredSize(new Dimension(thumbnailWidth, thumbnailHeight));
        imgPanel.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // Fits the preview to the screen. On 1920x1080, a 3000x2000 image becomes
                // 1728x1152, which is too tall, so it becomes 1458x972. A 1000x1200 image only
                // exceeds the full screen height and becomes 810x972. A 1000x1050 image is shown
                // at full size.
                Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();

                int previewWidth = image.getWidth();
                int previewHeight = image.getHeight();
                double ratio = previewWidth * 1.0 / previewHeight;

                ImagePanel panel;

                if (image.getWidth() > screenSize.getWidth() * maxScreenFraction) {
                    previewWidth = (int) (screenSize.getWidth() * maxScreenFraction);
                    previewHeight = (int) (previewWidth / ratio);

                    if (previewHeight > screenSize.getHeight() * maxScreenFraction) {
                        previewHeight = (int) (screenSize.getHeight() * maxScreenFraction);
                        previewWidth = (int) (ratio * previewHeight);
                    }

                    panel = new ImagePanel(image, previewWidth, previewHeight);
                } else if (image.getHeight() > screenSize.getHeight()) {
                    previewHeight = (int) (screenSize.getHeight() * maxScreenFraction);
                    previewWidth = (int) (ratio * previewHeight);

                    panel = new ImagePanel(image, previewWidth, previewHeight);
                } else {
                    panel = new ImagePanel(image, true);
                }

                final VDialog fullSizePreviewImageDialog = new VDialog(VFrame.getTopmostFrame(), "Preview", true);

                fullSizePreviewImageDialog.addKeyListener(new KeyAdapter() {
                    @Override
                    public void keyPressed(KeyEvent e) {
                        if (e.getKeyCode() == KeyEvent.VK_ESCAPE)
                            fullSizePreviewImageDialog.dispose();
                    }
                });
                fullSizePreviewImageDialog.getContentPane().add(panel);
                fullSizePreviewImageDialog.setResizable(false);
                fullSizePreviewImageDialog.setPerformSizePositionStoring(false);
                // The dialog is made 6 pixels wider and 28 taller than the image, leaving room for
                // the window decorations around the panel.
                fullSizePreviewImageDialog.setPreferredSize(new Dimension(previewWidth + 6, previewHeight + 28));
                fullSizePreviewImageDialog.showModal();
            }

            @Override
            public void mouseEntered(MouseEvent e) {
                super.mouseEntered(e);
                // A red border marks the hovered thumbnail, and an empty border clears it on exit.
                imgPanel.setBorder(BorderFactory.createLineBorder(Color.RED));
            }

            @Override
            public void mouseExited(MouseEvent e) {
                super.mouseExited(e);
                imgPanel.setBorder(new EmptyBorder(0, 0, 0, 0));
            }
        });
        return imgPanel;
    }
}
