package com.zalrizo.view;

import static org.junit.Assert.assertEquals;

import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The closing handler of an OK/Cancel dialog learns which button closed it.
 */
public class VErrorDetailsDialogTest
{
    @Test(timeout = 60000)
    public void closingHandlerSeesOkAfterOkPressed() throws Exception
    {
        VUtilityFunctions.setOwnLookAndFeel(VUtilityFunctions.METAL_LF);
        final int[] seen = new int[] { -1 };
        SwingUtilities.invokeAndWait(new Runnable()
        {
            public void run()
            {
                VErrorDetailsDialog dialog = VErrorDetailsDialog.createDialog(null, "Save changes?", "Question",
                        VErrorDetailsDialog.OK_CANCEL_OPTION, VErrorDetailsDialog.QUESTION_MESSAGE, null, null, null,
                        true, new IDialogConfigurator<VErrorDetailsDialog>()
                        {
                            public void configure(VErrorDetailsDialog aDialog)
                            {
                                aDialog.setModal(false);
                            }
                        }, new VErrorDetailsDialog.IWindowClosingHandler()
                        {
                            public boolean handleWindowBeingClosedOrHidden(int result)
                            {
                                seen[0] = result;
                                return true;
                            }
                        });
                dialog.setVisible(true);
                dialog.acceptButton_.doClick();
                dialog.dispose();
            }
        });
        assertEquals(VErrorDetailsDialog.OK_OPTION, seen[0]);
    }
}
