/*
 * Replaces the cell editors for string-represented value types with ones whose text fields reject
 * keystrokes that leave text XMLDataUtil.isNameToken refuses. The constructor registers one
 * VValueCellStringEditor for each supported type that Value reports as represented by a string.
 * Each of these editors has its own filtering field.
 */
package com.zalrizo.view.editors;

import com.zalrizo.util.value.Value;
import com.zalrizo.util.xml.XMLDataUtil;

import java.awt.BorderLayout;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.util.Iterator;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class VValidValueCellEditor extends VValueCellEditor {
	private static final long serialVersionUID = 1L;
	protected boolean beepOnError_ = true;

	public VValidValueCellEditor() {
		this(true);
	}

	public VValidValueCellEditor(boolean beepOnError) {
		super();
		// Set before the editors are built, so each new field gets this beep setting.
		beepOnError_ = beepOnError;
		replaceStringTypesEditors();
	}

	protected void replaceStringTypesEditors() {
		Iterator it = Value.getSupportedTypes();
		while (it.hasNext()) {
			int type = Value.convertType((String) it.next());
			if (Value.isTypeRepresentedAsString(type)) {
				registerEditor(
						type,
						new VValueCellStringEditor(
								new VValidValueTextField(beepOnError_)));
			}
		}
	}

	public static class VValidValueTextField extends JTextField {
		private static final long serialVersionUID = 1L;
		protected boolean shouldBeepOnError_ = true;

		public VValidValueTextField() {
			this(true);
		}

		public VValidValueTextField(boolean beepOnError) {
			super();
			shouldBeepOnError_ = beepOnError;
		}

		/**
		 * Saves the text and caret, lets normal key handling run, then restores both and beeps if
		 * enabled when the result is refused. Only key events are checked; setText, as in main,
		 * bypasses the filter.
		 */
		protected void processKeyEvent(KeyEvent KE) {
			String oldText = getText();
			int oldCaretPos = getCaretPosition();
			super.processKeyEvent(KE);
			if (!XMLDataUtil.isNameToken(getText())) {
				setText(oldText);
				setCaretPosition(oldCaretPos);
				if (shouldBeepOnError_) {
					Toolkit.getDefaultToolkit().beep();
				}
			}
		}
	}

	public static void main(String[] args) {
		VValidValueTextField tf = new VValidValueTextField();
		tf.setText("editttext");

		JFrame f = new JFrame("VValidValueTextField");
		f.getContentPane().setLayout(new BorderLayout());
		f.getContentPane().add(tf, BorderLayout.NORTH);
		f.getContentPane().add(new JPanel(), BorderLayout.CENTER);
		f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		f.pack();
		f.setVisible(true);
	}
}
