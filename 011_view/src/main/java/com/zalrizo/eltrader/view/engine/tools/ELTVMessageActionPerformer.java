/*
 * Runs view actions against a provider that is expected to be the SDI frame, and passes wait and
 * ready status on only when that provider supports status setting. Its main helper builds and
 * shows a modal warning dialog: an icon, a caption and a read-only text area whose scroll pane
 * gets a fixed height once the message has more lines than a threshold. That height comes from the
 * text area's font. A static helper walks a string one character at a time and inserts a delimiter
 * character when a running count reaches a wrap length.
 */
package com.zalrizo.eltrader.view.engine.tools;

import com.zalrizo.view.IActionDataProvider;
import com.zalrizo.view.IStatusSettingProvider;
import com.zalrizo.view.VAbstractActionPerformer;
import com.zalrizo.view.VOKCancelContainerDialog;
import com.zalrizo.view.framework.VDefaultSDIFrame;
import com.zalrizo.view.framework.VEqualSizeButtonPanel;
import com.zalrizo.view.framework.VSDIFrame;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.StringTokenizer;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.border.SoftBevelBorder;

public class ELTVMessageActionPerformer extends VAbstractActionPerformer
{
    // Average amounts of text lines to specify scrolling bars.
    private final int SCROLL_LINE_THRESHOLD = 7;
    private final int SCROLL_HEIGHT_LINES = 6;
    private final int TEXT_PADDING = 4;

    public ELTVMessageActionPerformer(IActionDataProvider adp) {
        // Passes an empty button array instead of null.
        this(adp, new AbstractButton[0]);
    }

  public ELTVMessageActionPerformer(IActionDataProvider adp,
    AbstractButton[] abuttons)
  {
    super(adp, abuttons);
  }

  public void doNothing(ActionEvent ae)
  {
  }

  public VDefaultSDIFrame getActiveFrame()
  {
    // The cast is unchecked, so a provider that is not a VDefaultSDIFrame makes this throw
    // ClassCastException.
    return (VDefaultSDIFrame) this.actionDataProvider_;
  }

  protected void setWaitStatus(String s, boolean b)
  {
    // A provider without status support is ignored silently, so callers can set wait or ready
    // status without checking first.
    if (this.actionDataProvider_ instanceof IStatusSettingProvider)
    {
      ((IStatusSettingProvider) this.actionDataProvider_).setWaitStatus(s, b);
    }
  }

  protected void setReadyStatus()
  {
    if (this.actionDataProvider_ instanceof IStatusSettingProvider)
    {
      ((IStatusSettingProvider) this.actionDataProvider_).setReadyStatus();
    }
  }

    protected void showScrollableErrorMessage(String caption, String message) {

        final JPanel LeftSidePanel = new JPanel(new BorderLayout(0, 5));

        final JPanel CenterRightPanel = new JPanel(new BorderLayout(0, 0));

        JLabel captionLabel = new JLabel(caption);
        captionLabel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    
        JLabel rightCaptionLabel = new JLabel();
        rightCaptionLabel.setIcon(UIManager.getIcon("OptionPane.warningIcon"));
        rightCaptionLabel.setBorder(new EmptyBorder(0, 0, 0, 5));
    
        JTextArea textArea = new JTextArea(message);
        // Putting the caret at offset 0 makes the scroll pane show the start of the message.
        textArea.setCaretPosition(0);
        textArea.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    
        textArea.setEditable(false);
    
    
        JScrollPane scrollPanel = new JScrollPane();

        scrollPanel.getViewport().add( textArea );

        // countTokens skips empty tokens, so blank lines are not counted: "a\n\nb" counts as 2
        // lines.
        StringTokenizer st = new StringTokenizer(message, "\n");
        int lines = st.countTokens();
        
        // Above 7 lines the height is fixed to six rows, and the width stays what the scroll pane
        // prefers at this point. With a 12-point font the height is (12 + 6 + 4) * 6 = 132 pixels.
        // The font used is the text area's own, read before the dialog font is applied below.
        if(lines > SCROLL_LINE_THRESHOLD) { 
            scrollPanel.setPreferredSize(new Dimension((int)(scrollPanel.getPreferredSize().getWidth()),
                                                       (textArea.getFont().getSize() + SCROLL_HEIGHT_LINES + TEXT_PADDING) * SCROLL_HEIGHT_LINES));
            
            scrollPanel.setBorder(new SoftBevelBorder(SoftBevelBorder.LOWERED));


        }
        else { // Remove the border around scroll pane.
            scrollPanel.setBorder(BorderFactory.createEmptyBorder(0,5,0,5));
        }

        CenterRightPanel.add(captionLabel, BorderLayout.NORTH);
        CenterRightPanel.add(scrollPanel, BorderLayout.CENTER);

        JPanel PanelContainer = new JPanel();
        PanelContainer.setLayout(new BorderLayout());
        // The icon sits at the top of a BorderLayout container placed WEST, so it lines up with
        // the caption instead of being centred vertically.
        PanelContainer.add(rightCaptionLabel, BorderLayout.NORTH);
                  
        LeftSidePanel.add(PanelContainer, BorderLayout.WEST);
        LeftSidePanel.add(CenterRightPanel, BorderLayout.CENTER);
    
        
        // The owner and the title both come from the active SDI frame, so one must exist when this
        // is called.
        VOKCancelContainerDialog errorDialog = 
            new VOKCancelContainerDialog(VSDIFrame.getActiveSDIFrame(),
                                         VSDIFrame.getActiveSDIFrame().getTitle(),
                                         true,
                                         LeftSidePanel){
            private static final long serialVersionUID = 1L;

            // Replaces the inherited button layout with a single OK button. That button is both
            // the default and the cancel button, so both routes end in okButtonActionPerformed.
            protected void prepare(){
                getContentPane().setLayout(new BorderLayout());
                buttonsPanel_ = new VEqualSizeButtonPanel();
                okButton_ = new JButton("OK");
                okButton_.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent evt) {
                        okButtonActionPerformed(evt);
                    }
                });
                buttonsPanel_.addButton(okButton_);
                JPanel contentPanel = new JPanel();
                contentPanel.setLayout(new BorderLayout());
                contentPanel.setBorder(new EmptyBorder(5,5,5,5));
    
                Component contentComp = getContentComponent();
    
                // A null content component leaves only the OK button in the dialog.
                if (contentComp != null) {
                    contentPanel.add(contentComp, BorderLayout.CENTER);
                }
    
                getContentPane().add(contentPanel, BorderLayout.CENTER);
                getContentPane().add(buttonsPanel_, BorderLayout.SOUTH);
                setDefaultButton(okButton_);
                setCancelButton(okButton_);
                // Packing before resizing is disabled fixes the dialog at its computed preferred
                // size.
                pack();
                this.setResizable(false);
                
            }
            
    
            // Restores only the saved location, so a stored size never overrides the packed one.
            public void restoreSize(String homePathName) {
                //don't restore size here
                restoreLocation(homePathName);
            }
            
        };
    
        // Matching the dialog's background and font makes the read-only text look like part of the
        // dialog rather than an input field.
        textArea.setBackground( errorDialog.getBackground() );
        textArea.setFont( errorDialog.getFont() );
    
        errorDialog.showModal();
    }

    /**
     * Adds the delimiter before a character when the index of the next space plus the characters
     * since the last break reaches wrapLength. Trace with "ab cd", '\n' and 3: the test value
     * stays at 2 until the final "d", where -1 + 4 = 3 meets the limit, which gives "ab c\nd".
     * Empty input returns an empty string. strToWrap must not be null.
     */
    public static String wrapString(String strToWrap, char delemeter, int wrapLength){
        String wrappedString="";     
        int count = 0;
        int firstSpace = 0;
        String restOfString = strToWrap;

        while (restOfString.length()>0){
            firstSpace = restOfString.indexOf(' ');
            count ++;

            // compare with the count as it was before this character
            if (firstSpace + count - 1 >= wrapLength){
                wrappedString += delemeter;
                count = 0;
            }

            wrappedString += restOfString.charAt(0); 
            restOfString = restOfString.substring(1, restOfString.length());
        }

        return wrappedString;
    }   
  
}
