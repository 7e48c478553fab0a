package com.zalrizo.view.problem;

/**
 * Choice to proceed user interaction with problems.
 * Implementation should be able to define dialog button title, 
 * which should be added to the dialog.  
 */  
public interface IChoice extends IProblemsContainer.IProceedChoice {

    /**
     * Returns text of the dialog button, which corresponds to this choice. 
     * If dialog button isn't intended, then this method should return 
     * <code>null</code>.
     * 
     * @return a button title string or <code>null</code> 
     */
    public String getButtonText();
    
    /**
     * Returns zero index position of the dialog button for this choice.
     * This position of the dialog button is ignored if choice isn't
     * associated with dialog button.  
     * 
     * @return a button index in dialog or negative number if this choice 
     *         doesn't belong to dialog
     */
    public int getButtonIndex();
    
    /**
     * Returns result of the choice or dialog modal result. 
     * 
     * @return a result of dialog. One of <code>JOptionPane</code> options 
     *       like <code>JOptionPane.OK_OPTION</code>, 
     *       <code>JOptionPane.CANCEL_OPTION</code> and so on.
     */
    public int getModalResult();
    
}
