/*
 * Modal dialog for editing a database ConfigElement that adds a "Test..." button placed before OK.
 * The test fills a copy of the element from the editor, then runs a connection test chosen by the
 * URL's database type and reports the result.
 */
package com.zalrizo.eltrader.view.engine.config.editors.database;

import com.zalrizo.eltrader.engine.ELTLogFacilityUtil;
import com.zalrizo.eltrader.engine.filedb.ELTFdbDataUtil;
import com.zalrizo.util.ConfigElement;
import com.zalrizo.util.data.DataUtils;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.config.VEditConfigElementDialog;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JOptionPane;

public class ELTVDatabasePropEditDialog extends VEditConfigElementDialog {

	private static final long serialVersionUID = 1L;
	protected JButton testButton_;

	public ELTVDatabasePropEditDialog(Frame owner, String title, boolean editable) {
		super(owner, title, true, editable);
	}

	public ELTVDatabasePropEditDialog(Dialog owner, String title, boolean editable) {
		super(owner, title, true, editable);
	}
	
	public JButton getTestButton() {
		return testButton_;
	}

	protected void prepare() {
		super.prepare();
		testButton_ = new JButton("Test...");
		testButton_.setMnemonic('T');
		testButton_.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
            	testButton__actionPerformed(e);
            }
		});
		// The button is always created, but it is only added when editable; pack resizes the
		// dialog to fit it.
		if ( isEditable() ) {
	        buttonPanel_.addButton(testButton_, buttonPanel_.indexOfButton(okButton_));
	        pack();
		}
	}
	
	protected void testButton__actionPerformed(ActionEvent e) {
    	// The clone receives the unsaved edits, so testing leaves configElement_ unchanged.
    	ConfigElement cfg = configElement_.clone();
    	editor_.fillConfigElement(cfg);
    	String url = cfg.getPropStringValue("url");
    	try {
    		// Any type other than "jdbc" goes to the file-db tester; every Throwable, including
    		// Errors, is caught and shown with details.
    		if ( ELTLogFacilityUtil.getDBTypeByURL(url).equals("jdbc") )
    			DataUtils.testDb(cfg.getAsXml());
    		else
    			ELTFdbDataUtil.testDb(cfg.getAsXml());
			JOptionPane.showMessageDialog(this, "Test passed.", "Info", JOptionPane.INFORMATION_MESSAGE);
		} catch (Throwable th) {
			VUtilityFunctions.showErrorsWithDetails(this, "Test failed.", "Error", new Throwable[]{th});
		}
	}
}
