package com.zalrizo.view.problem;

/**
 * Standard choices to proceed user interaction with problems.
 */
public class Choice implements IChoice {
    
    /**
     * The shared OK and CANCEL choices have no button text and index -1, so no dialog button is
     * made for them.
     */
    static final IChoice OK = new Choice(0);
    static final IChoice CANCEL = new Choice(1);
    
    private final String buttonText;
    private final int buttonIndex;
    private final int modalResult;
    
    /**
     * Constructs the choice.
     * 
     * @param buttonText a button title in auto generated dialog.
     *        If this argument is <code>null</code> then the dialog 
     *        isn't shown. 
     * @param buttonIndex a zero based index of the button in the dialog. 
     * @param modalResult result of the choice. 
     */
    public Choice(String buttonText, int buttonIndex, int modalResult) {
        this.buttonText = buttonText;
        this.buttonIndex = buttonIndex;
        this.modalResult = modalResult;
    }

    /**
     * Builds a choice that only carries a modal result and has no dialog button.
     */
    private Choice(int modalResult) {
        this(null, -1, modalResult);
    }
    
    /**
     * @see com.zalrizo.view.problem.IChoice#getButtonText()
     */
    @Override
    public String getButtonText() {
        return buttonText;
    }
    
    /**
     * @see com.zalrizo.view.problem.IChoice#getButtonIndex()
     */
    @Override
    public int getButtonIndex() {
        return buttonIndex;
    }
    
    /**
     * @see com.zalrizo.view.problem.IChoice#getModalResult()
     */
    @Override
    public int getModalResult() {
        return modalResult;
    }
    
}
