/*
 * Shows a CFGVEntryPropertiesPanel in a dialog with an OK and a Cancel button below it, for
 * editing one key and value pair. Callers pass the key and value in through setKey and setValue,
 * show the dialog, then read the result flag and getKey and getValue. Key and value calls only
 * forward to the inner panel, and setKey and setValue repack so the dialog fits the new editors.
 * OK and Cancel each store a result in modalResult_ and hide the dialog.
 */
package com.zalrizo.view.cfgedit;

import com.zalrizo.view.VDialog;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.Beans;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class CFGVEntryPropertiesDialog extends VDialog
{
	
	private static final long serialVersionUID = 1L;
	private EmptyBorder panelBorder = new EmptyBorder( 5 , 5 , 5 , 5 );
	/**
	 * The 150-pixel left and right insets keep the button row narrow and centred.
	 */
	private EmptyBorder buttonPanelBorder = new EmptyBorder( 0 , 150 , 0 ,150 );
    JPanel panel1 = new JPanel();
    BorderLayout borderLayout1 = new BorderLayout();
    JPanel jPanel1;
    JPanel jPanel2;
    GridLayout gridLayout1;    
    JButton m_OkButton;
    JButton m_CancelButton;
    CFGVEntryPropertiesPanel m_MainPanel;
    
    public CFGVEntryPropertiesDialog( Frame owner , String title , boolean modal )
    {
        super( owner , title , modal , false );
        try 
        {
            // jbInit must run first because it creates both buttons that the next calls register
            // and the panel that pack measures.
            jbInit();
            pack();
            this.setCancelButton( m_CancelButton );
            this.setDefaultButton( m_OkButton );
            this.centering();
        }
        catch (Exception e)
        {
            // An exception here is only printed, so the constructor still returns a dialog that
            // may be partly built.
            e.printStackTrace();
        }
    }
    
    public CFGVEntryPropertiesDialog(){
        // The no-argument form has no owner, an empty title and is not modal.
        this( null , "" , false );
    }
    
    void jbInit() throws Exception
    {        
        // Beans.instantiate builds each object by class name through its no-argument constructor,
        // so m_MainPanel gets the key and value editors made in that panel's constructor.
        jPanel1 = ( JPanel ) Beans.instantiate( 
                this.getClass().getClassLoader() , JPanel.class.getName() );
        jPanel2 = ( JPanel ) Beans.instantiate( 
                this.getClass().getClassLoader() , JPanel.class.getName() );
        gridLayout1 = ( GridLayout ) Beans.instantiate( 
                        this.getClass().getClassLoader() , GridLayout.class.getName() );
        m_OkButton = ( JButton ) Beans.instantiate( 
                this.getClass().getClassLoader() , JButton.class.getName() );
        m_CancelButton = ( JButton ) Beans.instantiate( 
                this.getClass().getClassLoader() , JButton.class.getName() );
        m_MainPanel = ( CFGVEntryPropertiesPanel ) Beans.instantiate(
                this.getClass().getClassLoader() , CFGVEntryPropertiesPanel.class.getName() );
        
        panel1.setLayout(borderLayout1);
        jPanel2.setLayout(gridLayout1);
        
        panel1.setBorder( panelBorder );
        jPanel2.setBorder( buttonPanelBorder );
        // A GridLayout made with no arguments puts every child in one row, so OK and Cancel sit
        // side by side with equal widths and this 5-pixel gap between them.
        gridLayout1.setHgap(5);
        
        m_OkButton.setText("OK");
        m_OkButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                m_OkButton_actionPerformed(e);
            }
        }
        );
        m_CancelButton.setText("Cancel");
        m_CancelButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                m_CancelButton_actionPerformed(e);
            }
        }
        );
        
        this.getContentPane().add(panel1);
        // jPanel1 keeps JPanel's default FlowLayout, which holds the button grid at its preferred
        // size in the middle of the south edge.
        panel1.add(jPanel1,  BorderLayout.SOUTH);
        jPanel1.add(jPanel2, null);
        jPanel2.add( m_OkButton, null);
        jPanel2.add( m_CancelButton, null);
        panel1.add( m_MainPanel , BorderLayout.CENTER );
    }
    
    public void setKey( Object key ){
        m_MainPanel.setKey( key );
        // Repacking lets the dialog grow or shrink to the editor's new preferred size.
        this.pack();
    }

    public void setValue( Object value ){
        m_MainPanel.setValue( value );
        this.pack();        
    }
 

    /**
     * The panel reads its key editor when one is set, so this returns the key as edited, not as
     * passed to setKey.
     */
    public Object getKey(){
        return m_MainPanel.getKey();
    }
       
    public Object getValue(){
        return m_MainPanel.getValue();
    }
    
    void m_OkButton_actionPerformed( ActionEvent e ){
          // The result is stored before hiding, so any code that reads it after the dialog closes
          // sees it.
          modalResult_ = OK;
          this.setVisible( false );
    }
    
    void m_CancelButton_actionPerformed( ActionEvent e ){
        modalResult_ = CANCEL;
        this.setVisible( false );
    }

    /**
     * The mode should be one of the MODE_RESIZE_* constants of CFGVEntryPropertiesPanel, and
     * unlike setKey this does not repack.
     */
    public void setSubPanelResizingMode(int mode) {
        m_MainPanel.setSubPanelResizingMode( mode );
    }

}
