/*
 * A Swing status panel for a running process, with a waiting indicator on the left, a status text
 * in the centre and a small "..." button on the right that shows a details dialog. While
 * setPercentsComplete gets a positive fraction, the centre label is swapped for a progress bar
 * that shows the same text. The message field, description area and trace area are built once in
 * prepare(), are never placed in this panel, and are shown only inside the dialog that
 * showDescription() builds on each click. Because the bar copies the label text when a fraction is
 * set, set the text before the fraction. main opens a test frame with buttons that drive each
 * setter.
 */
package com.zalrizo.report.view.util;

import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.view.VDialog;
import com.zalrizo.view.VStyledButton;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.framework.VEqualSizeButtonPanel;
import com.zalrizo.view.plaf.windows.WindowsLookAndFeel;
import com.zalrizo.view.util.VWaitingIndicator;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.UIManager;

/**
 * The panel showing status of the view's execution process.
 *
 */
public class RPTVViewStatusShower extends JPanel implements IRPTViewStatusShower {
   private static final long serialVersionUID = 1L;

   private static final Color indicatorColor =  Color.white;
   private static final Color labelColor     = new Color(230, 230, 230);
   
   /**
    * Starts at 0. setState accepts only 0 and 1 and passes the new value on to the waiting
    * indicator.
    */
   private int state = 0;

   protected VWaitingIndicator waitingIndicator_;
   protected JLabel            progressStatusLabel_;
   /**
    * Stays null until the first positive setPercentsComplete. After that the same bar is reused
    * and is only removed from the layout, never dropped.
    */
   protected JProgressBar      progressBar_;
   
   protected VStyledButton descriptionButton_;
   /**
    * These three read-only components are not added to this panel. Each details dialog places
    * them, and the setters write into them, so an open dialog shows current values.
    */
   protected JTextField    messagePane_;
   protected JTextArea     descriptionPane_;
   protected JTextArea     exceptionPane_;

   public RPTVViewStatusShower() {
      super();
      prepare();
   }   
   
   /**
    * Called from the constructor. A subclass that overrides it runs before that subclass's own
    * field initializers.
    */
   protected void prepare(){
      setOpaque(false);
      // The preferred size is fixed at 18x18, so the WEST slot of the BorderLayout gets a fixed
      // width whatever the indicator's default size is.
      waitingIndicator_ = new VWaitingIndicator() {
         private static final long serialVersionUID = 1L;

         public Dimension getPreferredSize() {
            return new Dimension(18, 18);
         }
      };
      
      waitingIndicator_.setForeground(indicatorColor);
      
      progressStatusLabel_ = new JLabel("", JLabel.LEFT);
      progressStatusLabel_.setFont(progressStatusLabel_.getFont().deriveFont(Font.ITALIC));
      progressStatusLabel_.setOpaque(false);
      progressStatusLabel_.setForeground(labelColor);
      
      messagePane_ = new JTextField(); 
      messagePane_.setEditable(false);
      
      descriptionPane_ = new JTextArea();      
      descriptionPane_.setEditable(false);

      exceptionPane_ = new JTextArea();      
      exceptionPane_.setEditable(false);
      
      descriptionButton_ = new VStyledButton("...");
      descriptionButton_.setStyle(VStyledButton.ButtonStyle.ROUNDED);
      descriptionButton_.setPreferredSize(new Dimension(16, 16));
      descriptionButton_.setMinimumSize(new Dimension(16, 16));
      descriptionButton_.setMaximumSize(new Dimension(16, 16));
      descriptionButton_.setFocusable(false);
      // Hidden at first; updateButtonState shows it once a description or exception trace is not
      // empty.
      descriptionButton_.setVisible(false);
      descriptionButton_.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            showDescription();
         }}
      );
      
      setLayout(new BorderLayout(5, 5));
      setBorder(BorderFactory.createEmptyBorder(0, 0, 1, 0));
      
      add(waitingIndicator_, BorderLayout.WEST);
      // The label holds CENTER at first. setPercentsComplete swaps it with the progress bar and
      // back.
      add(progressStatusLabel_, BorderLayout.CENTER);
      add(descriptionButton_, BorderLayout.EAST);      
   }
   
   /**
    * Builds a new modal dialog on every click but reuses the shared text components. Adding them
    * here moves them into this dialog's layout.
    */
   protected void showDescription() {
      final VDialog d = new VDialog(VUtilityFunctions.getParentFrame(this),  "Details", true) {
         private static final long serialVersionUID = 1L;

         protected void makeDefaultSize() {
            setSize(300, 200);
         }
      };
      
      JPanel top = new JPanel(new BorderLayout(5, 5));
      top.add(new JLabel("Message:"), BorderLayout.WEST);
      top.add(messagePane_, BorderLayout.CENTER);
      
      JTabbedPane tabs = new JTabbedPane();
      tabs.addTab("Description", new JScrollPane(descriptionPane_));
      tabs.addTab("Exception",   new JScrollPane(exceptionPane_));

      VEqualSizeButtonPanel buttons = new VEqualSizeButtonPanel();      
      JButton closeButton = new JButton("Close");
      closeButton.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            d.dispose();
         }}
      );
      buttons.addButton(closeButton);
      d.setCancelButton(closeButton);
      
      JPanel content = new JPanel(new BorderLayout(5, 5));
      content.add(top, BorderLayout.NORTH);
      content.add(tabs, BorderLayout.CENTER);
      content.add(buttons, BorderLayout.SOUTH);
      content.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
      d.getContentPane().add(content);
      d.showModal();
   }

	public Component getShowingComponent() {
		return this;
	}

	public void setAnimationVisible(boolean isVisible) {
		waitingIndicator_.setAnimationVisible(isVisible);
		repaint();
	}

	/**
	 * Skips all work when the text is unchanged. The message field is kept in step so the details
	 * dialog shows the latest status. An existing progress bar picks up the new text only on the
	 * next setPercentsComplete call.
	 */
	public void setProgressStatusText(String text) {
		if (!UtilityFunctions.eq(progressStatusLabel_.getText(), text)) {
			progressStatusLabel_.setText(text);
			progressStatusLabel_.setToolTipText(text);
			waitingIndicator_.setToolTipText(text);
			messagePane_.setText(text);
		}
	}
	
	/** 
	 * @return The text, currently showed in the status label
	 */
	public String getProgressStatusText(){
	   return progressStatusLabel_.getText();
	}

	/**
	 * NaN, zero or a negative value hides the bar and restores the label. A positive value is read
	 * as a fraction of 1, not a percentage: with the default 0..100 bar, 0.3 gives a range of 100
	 * and a value of 30.
	 */
	public void setPercentsComplete(double percentsComplete) {
		if (Double.isNaN(percentsComplete) || percentsComplete <= 0){
			if (progressBar_ != null) {
				progressBar_.setValue(progressBar_.getMinimum());
				remove(progressBar_);
			}		
			// Container.add removes a component from its current parent first, so calling this
			// while the label is already shown does not add it twice.
			add(progressStatusLabel_, BorderLayout.CENTER);
		} else {
			if (progressBar_ == null) {
				progressBar_ = new JProgressBar();
			}			
			final int range = progressBar_.getMaximum() - progressBar_.getMinimum();		
			progressBar_.setValue((int)(range * percentsComplete));
			// Copies the label text at each call, so the bar and the label show the same message.
			progressBar_.setString(progressStatusLabel_.getText());
			progressBar_.setStringPainted(true);				
			remove(progressStatusLabel_);
			add(progressBar_, BorderLayout.CENTER);			
		}
		
		// The children have changed, so the layout must be redone before the repaint shows the
		// swap.
		revalidate();
		repaint();
	}

	public void setState(int state) {
		// An unchanged value returns at once. Any value other than 0 or 1 throws and leaves the
		// state as it was.
		if (this.state == state) return;
		switch (state) {
			case 0 :
			case 1 :
				this.state = state;
				waitingIndicator_.setState(state);
				repaint();
				break;
	
			default :
				throw new IllegalArgumentException("State value " + state + " is not allowed");
		}
	}	

	public int getState() {
		return this.state;
	}

	public void setDescription(String descr) {
		descriptionPane_.setText(descr);
		updateButtonState();
	}
	
	/** @return The current description */
	public String getDescription(){
      return descriptionPane_.getText();
   }

	public void setExceptionStackTrace(String exceptionTrace) {
		exceptionPane_.setText(exceptionTrace);
		updateButtonState();
	}
	
	/** @return The current exception stack trace */
	public String getExceptionStackTrace() {
      return exceptionPane_.getText();
   }
	
	/**
	 * The button shows when either text is not empty. Setting both to an empty text hides it
	 * again.
	 */
	protected void updateButtonState(){
		String description = getDescription();
		String exTrace = getExceptionStackTrace();
		descriptionButton_.setVisible(
			(description != null && description.length() >0) ||
			(exTrace != null && exTrace.length() > 0)
		);
	}
	
	/**
	 * Opens a frame for trying out the status shower by hand.
	 */
	public static void main(String[] args) {
		// A failure to set the look and feel is only printed; the frame still opens with the
		// default look.
		try{
			UIManager.setLookAndFeel(new WindowsLookAndFeel());
		} catch (Exception x){
			x.printStackTrace();
		}
		
		final JFrame f = new JFrame("Status Shower Tester");
		f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		final RPTVViewStatusShower statusShower = new RPTVViewStatusShower();    	
		statusShower.setPreferredSize(new Dimension(22, 22));    	
		
		statusShower.setProgressStatusText("Testing status text");    	
		
		JButton startButton = new JButton("Start");
		startButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				statusShower.setAnimationVisible(true);
			}
		});
		JButton stopButton = new JButton("Stop");
		stopButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				statusShower.setAnimationVisible(false);
			}
		});
		JButton switchButton = new JButton("Switch");
		switchButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Toggles between the only two accepted states: 0 becomes 1 and 1 becomes 0.
				statusShower.setState((statusShower.getState() + 1) % 2);
			}
		});
		final JButton descrButton = new JButton("Description");
		descrButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
			   String s = statusShower.getDescription();
			   // Acts as a toggle: a non-empty description clears both texts, otherwise both are
			   // filled with the same sample.
			   if (s != null && s.length() > 0) {
			      statusShower.setDescription(null);
			      statusShower.setExceptionStackTrace(null);
			   } else {
		         final int l = 300;
		         StringBuffer buf = new StringBuffer(l * 2);
		         // Appends chars 0..299, with a newline after each index divisible by 50 (0, 50,
		         // ..., 250). That gives 306 chars, within the 600 capacity.
		         for (int i = 0; i < l; i++){
		            buf.append((char)i);
		            if (i % 50 == 0) buf.append('\n');
		         }
		         statusShower.setDescription(buf.toString());
		         statusShower.setExceptionStackTrace(buf.toString());
			   }
			}
		});
		
		final JButton progressButton = new JButton("Progress");
      progressButton.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e){
            final JButton button = (JButton)e.getSource();
            button.setEnabled(false);
            
            // A separate thread, so the 200 ms sleeps do not block the button handler. Ten steps
            // from 0.1 to 1.0 move the bar from 10 to 100 in about 2 s.
            new Thread(){
               public void run(){
                  final String prevStatus = statusShower.getProgressStatusText();
                  // Set before the first fraction, so the bar is labelled "Downloading".
                  statusShower.setProgressStatusText("Downloading");
                  for (int i = 1; i <= 10; i++){
                     statusShower.setPercentsComplete(i / 10.);
                     try{
                        Thread.sleep(200);
                     } catch (InterruptedException x){
                        x.printStackTrace();
                     }
                  }
                  // NaN puts the label back before the earlier status text is restored and the
                  // button is enabled again.
                  statusShower.setPercentsComplete(Double.NaN);
                  button.setEnabled(true);
                  statusShower.setProgressStatusText(prevStatus);
               }
            }.start();
         }
      });
		
		JPanel buttonPanel = new JPanel();
		buttonPanel.add(startButton);
		buttonPanel.add(stopButton);
		buttonPanel.add(switchButton);
		buttonPanel.add(descrButton);
		buttonPanel.add(progressButton);

		f.getContentPane().add(statusShower, BorderLayout.NORTH);
		f.getContentPane().add(buttonPanel, BorderLayout.SOUTH);

		f.pack();
		f.setVisible(true);
	}


}
