package com.zalrizo.view;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.Beans;
import java.util.Stack;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * <p/>
 * VAbstractWizardDialog is used to decrease complexity of showing a sequence of pages; The pages must implement
 * IVPropertyPage interface; VAbstractWizardDialog manages pages navigation, page switching and validation control.
 */
public abstract class VAbstractWizardDialog extends VDialog
{
    /**
     * implementation version ID
     */
    private static final long serialVersionUID = 1L;

    /**
     * Key for saving and restoring the dialog size; the constructor sets it to the title.
     */
    private String storageKey;

//The name of first page to be displayed
    private String firstPage = null;

    //The name of the current displayed page
    private String activePage = null;

    //If true, the Finish button is not shown. This must be set before jbInit for properly init of buttons
    private boolean noFinishMode = false;

    //stack to store names of viewed pages - it helps to navigate backward
    private Stack pageHistory = new Stack();

    //If true, the Finish button is enabled
    private boolean allowToFinish = false;

    /**
     * Appended to each page title by getUpdatedPageTitle; an empty name adds no suffix.
     */
    protected String wizardName_;

    JPanel mainPanel = new JPanel();
    BorderLayout mainLayout = new BorderLayout();
    JPanel controlPanel;
    JPanel pagesPanel;
    CardLayout pagesLayout;
    JPanel navigatePanel;
    JButton nextButton;
    JButton backButton;
    JPanel endPanel;
    JButton finishButton;
    JButton cancelButton;


    /**
     * doFirst, doNext and doPrevious skip names for which this returns null, but updateActivePage,
     * fireOnDispose and updateTitle use the result without a null check.
     */
    public abstract IVPropertyPage getPage(String pageName);

    /**
     * Returns page names in current wizard navigation path
     *
     * @return An array containing page names (associated with page beans)
     */
    public abstract String[] getPagePath(String firstPage);

    /**
     * Creates new wizard dialog. Size settings are stored under the title
     *
     * @param parent Parent frame
     * @param title  The title of wizard dialog
     */
    public VAbstractWizardDialog(Frame parent, String title, boolean modal)
    {
        this(parent, title, modal, false);
    }

    /**
     * Creates new wizard dialog. Size settings are stored under the title
     *
     * @param parent       Parent frame
     * @param title        The title of wizard dialog
     * @param noFinishMode If true, the Finish button is not shown
     */
    public VAbstractWizardDialog(Frame parent, String title, boolean modal,
                                 boolean noFinishMode)
    {
        super(parent, title, modal);

        storageKey = title;
        // Must be assigned before jbInit, which reads it to label the Cancel button and to decide
        // whether the Finish button is added.
        this.noFinishMode = noFinishMode;
        wizardName_ = title;

        // An exception from jbInit or the button setup is printed, and construction still
        // completes.
        try
        {
            jbInit();
            pack();

            //disable Back button
            backButton.setEnabled(false);
            backButton.setMnemonic('b');

            // In no-finish mode the Finish button is created but never added to the layout, so it
            // is left unconfigured.
            if (!noFinishMode)
            {
                //disable finish button till last page
                finishButton.setEnabled(false);
                finishButton.setRequestFocusEnabled(false);
                finishButton.setMnemonic('f');
            }

            setDefaultButton(nextButton);
            setCancelButton(cancelButton);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    public VAbstractWizardDialog()
    {
        // Non-modal with an empty title, so titles get no " - name" suffix and sizes are stored
        // under an empty key.
        this(null, "", false);
    }

    @Override
    public void dispose()
    {
        // Pages are notified before super.dispose, while the dialog still exists.
        fireOnDispose();
        super.dispose();
    }

    /**
     * Returns true if specified page is last in navigation path
     *
     * @param pageName The name of page (associated with page bean)
     * @return boolean True if page is last, false otherwise
     */
    public boolean isLastPage(String pageName)
    {
        return isLastPage(getPage(pageName));
    }

    /**
     * Returns true if specified page is first in navigation path
     *
     * @param pageName The name of page (associated with page bean)
     * @return boolean True if page is first, false otherwise
     */
    public boolean isFirstPage(String pageName)
    {
        // Requires the first page to be set, since firstPage is dereferenced.
        return firstPage.equals(pageName);
    }

    /**
     * Sets the name of first page to be displayed in wizard dialog
     *
     * @param pageName The name of page (associated with page bean)
     */
    public void setFirstPage(String pageName)
    {
        // Shows the page at once and clears the back history.
        firstPage = pageName;
        doFirst();
    }

    /**
     * Returns name of the first page of wizard dialog
     *
     * @return The name of first page (associated with page bean)
     */
    public String getFirstPageName()
    {
        return firstPage;
    }

    /**
     * Returns name of the active (displayed) page of wizard dialog, null if no pages were added
     *
     * @return The name of active page (associated with page bean)
     */
    public String getActivePageName()
    {
        return activePage;
    }

    /**
     * Returns true if bean is last in navigation path
     *
     * @param page IVPropertyPage to check
     * @return boolean True if page is last, false otherwise
     */
    protected boolean isLastPage(IVPropertyPage page)
    {
        // A page is last when it names no successor, so the path can change with page data.
        return page.getNextPageName() == null;
    }

    /**
     * Returns page names in current wizard navigation path
     *
     * @return An array containing page names (associated with page beans)
     */
    public String[] getPagePath()
    {
        return getPagePath(firstPage);
    }

    public final String getWizardName()
    {
        return wizardName_;
    }

    /**
     * Sets enable/disable state of Back, Next and Finish buttons;
     */
    protected void updateButtonState()
    {
        // activePage must name an existing page here.
        setButtonState(isFirstPage(activePage), isLastPage(activePage),
                allowToFinish);
    }

    /**
     * Sets enable/disable state of Back, Next and Finish buttons;
     *
     * @param isFirst  If true, the Back button will be disabled
     * @param isLast   If true, the Next button will be disabled
     * @param canFinish If true, the Finish button will be enabled (the Next button may be either enabled or disabled)
     */
    protected void setButtonState(boolean isFirst, boolean isLast,
                                  boolean canFinish)
    {
        backButton.setEnabled(!isFirst);
        backButton.setRequestFocusEnabled(!isFirst);
        nextButton.setEnabled(!isLast);
        nextButton.setRequestFocusEnabled(!isLast);
        // Skipped in no-finish mode, where the Finish button is not in the layout.
        if (!noFinishMode)
        {
            finishButton.setEnabled(canFinish);
            finishButton.setRequestFocusEnabled(canFinish);
        }
    }

    /**
     * Brings first page of wizard dialog
     */
    public void doFirst()
    {
        // Does nothing while the first page is unset or unknown. Clearing the history keeps Back
        // from going before the first page.
        if (firstPage != null && getPage(firstPage) != null)
        {
            pagesLayout.show(pagesPanel, firstPage);
            pageHistory.removeAllElements();
            activePage = firstPage;
            updateActivePage();
        }
    }

    /**
     * Brings next page of wizard dialog (while validating data of active page)
     *
     * @see IVValidateable
     */
    public void doNext()
    {
        // The page is validated first; if it is invalid it stays shown and is not deactivated.
        IVPropertyPage page = getPage(activePage);

        if (page != null)
        {
            if (isValidPage(page))
            {
                page.onDeactivate(this);

                // Read after onDeactivate, so the successor may depend on what onDeactivate did.
                String nextPage = page.getNextPageName();

                if (nextPage != null)
                {
                    if (getPage(nextPage) != null)
                    {
                        pagesLayout.show(pagesPanel, nextPage);
                        // Pushed before activePage is overwritten, so doPrevious can return here.
                        pageHistory.push(activePage);
                        activePage = nextPage;
                        updateActivePage();
                    }
                }
            }
        }
    }

    /**
     * Brings previously selected (viewed) page
     */
    public void doPrevious()
    {
        // Going back does not validate the current page.
        if (!pageHistory.empty())
        {
            // The name is popped even if getPage then returns null for it.
            String page = (String) pageHistory.pop();

            if (getPage(page) != null)
            {
                getPage(activePage).onDeactivate(this);
                pagesLayout.show(pagesPanel, page);
                activePage = page;
                updateActivePage();
            }
        }
    }

    /**
     * Finishes wizard dialog - sets modal result to zero (OK)
     */
    public void finish()
    {
        // Checks every page on the path, not only the visited ones.
        String invalidDataPage = getInvalidDataPageName();

        if (invalidDataPage == null)
        {
            //all pages are valid

            IVPropertyPage page = getPage(activePage);

            if (page != null)
            {
                page.onDeactivate(this);
            }

            // 0 means OK and 1 means Cancel (see close). It is set before onFinish, and onFinish
            // runs before the dialog is hidden.
            modalResult_ = OK;
            onFinish();
            setVisible(false);
        }
        else
        {
            //some invalid pages found, bring the first one

            doFirst();

            // Pages before invalidDataPage on the path are valid, so doNext advances through them.
            // The last-page test also ends the walk if the next links never reach that page.
            while (invalidDataPage.equals(activePage) == false && isLastPage(activePage) == false)
            {
                doNext();
            }
        }
    }

    protected void onFinish()
    {
        //extending classes may override and process result here if needed
    }

    /**
     * Hides the wizard dialog with modal result CANCEL
     */
    protected void close()
    {
        modalResult_ = CANCEL;
        setVisible(false);
    }

    /**
     * Returns the name of page with invalid data
     *
     * @return Page name (see getPagePath), or null if all pages have valid data
     */
    protected String getInvalidDataPageName()
    {
        // Returns the first invalid page in path order.
        String[] pages = getPagePath();
        for (int i = 0; i < pages.length; i++)
        {
            String pageName = pages[i];
            if (isValidPage(getPage(pageName)) == false)
            {
                return pageName;
            }
        }

        return null;
    }

    protected static boolean isValidPage(IVPropertyPage page)
    {
        // Pages that do not implement IVValidateable, and null pages, count as valid.
        return (page instanceof IVValidateable == false || ((IVValidateable) page).isValidData());
    }

    @Override
    public void restoreSize()
    {
        restoreSize(getStorableKey());
    }

    @Override
    public void saveSize()
    {
        saveSize(getStorableKey());
    }

    @Override
    protected String getStorableKey()
    {
        return storageKey;
    }

    public boolean getNoFinishMode()
    {
        return noFinishMode;
    }

    /**
     * Fires onDispose on all pages
     */
    protected void fireOnDispose()
    {
        // Only pages on the current path are notified.
        String[] pagePath = getPagePath();
        for (int i = 0; i < pagePath.length; i++)
        {
            final IVPropertyPage page = getPage(pagePath[i]);
            page.onDispose(this);
        }
    }

    protected void updateActivePage()
    {
        // canBeLast ORs in the current allowToFinish, so once Finish is allowed it stays allowed
        // on later pages until setAllowToFinish(false).
        final IVPropertyPage page = getPage(activePage);
        allowToFinish = canBeLast(page);
        // Runs after allowToFinish is computed, so the page can still change it with
        // setAllowToFinish.
        page.onActivate(this);
        updateTitle();
        updateButtonState();
    }

    protected void updateTitle()
    {
        setTitle(getUpdatedPageTitle(getPage(activePage)));
    }

    protected String getUpdatedPageTitle(final IVPropertyPage page)
    {
        // For example, page title "Options" with wizard name "Setup" gives "Options - Setup".
        String title = page.getPageTitle();
        if (wizardName_ != null && wizardName_.length() > 0)
        {
            title += " - " + wizardName_;
        }

        return title;
    }

    protected void setAllowToFinish(final boolean allow)
    {
        // Buttons are refreshed at once rather than on the next page change.
        allowToFinish = allow;

        updateButtonState();
    }

    protected boolean canBeLast(final IVPropertyPage page)
    {
        return allowToFinish
                || isLastPage(page)
                || page.canBeLast();
    }

    void jbInit() throws Exception
    {
        controlPanel = ( JPanel ) Beans.instantiate(getClass().getClassLoader(), JPanel.class.getName());
        pagesPanel = ( JPanel ) Beans.instantiate(getClass().getClassLoader(), JPanel.class.getName());
        pagesLayout = ( CardLayout ) Beans.instantiate(getClass().getClassLoader(), CardLayout.class.getName());
        navigatePanel = ( JPanel ) Beans.instantiate(getClass().getClassLoader(), JPanel.class.getName());
        nextButton = ( JButton ) Beans.instantiate(getClass().getClassLoader(), JButton.class.getName());
        backButton = ( JButton ) Beans.instantiate(getClass().getClassLoader(), JButton.class.getName());
        endPanel = ( JPanel ) Beans.instantiate(getClass().getClassLoader(), JPanel.class.getName());
        finishButton = ( JButton ) Beans.instantiate(getClass().getClassLoader(), JButton.class.getName());
        cancelButton = ( JButton ) Beans.instantiate(getClass().getClassLoader(), JButton.class.getName());
        mainPanel.setLayout(mainLayout);
        nextButton.setText("Next  >");
        backButton.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                backButton_actionPerformed(e);
            }
        });
        backButton.setText("<  Back");
        finishButton.setText("Finish");
        finishButton.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                finishButton_actionPerformed(e);
            }
        });
        // With no Finish button, Cancel is the only way out, so it reads "Close".
        cancelButton.setText(noFinishMode ? "Close" : "Cancel");
        cancelButton.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                cancelButton_actionPerformed(e);
            }
        });
        nextButton.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                nextButton_actionPerformed(e);
            }
        });
        // CardLayout.show finds pages by the name they were added under, and it ignores unknown
        // names, so pages must be added to pagesPanel under their page names.
        pagesPanel.setLayout(pagesLayout);
        getContentPane().add(mainPanel);
        mainPanel.add(controlPanel, BorderLayout.SOUTH);
        controlPanel.add(navigatePanel, null);
        navigatePanel.add(backButton, null);
        navigatePanel.add(nextButton, null);
        controlPanel.add(endPanel, null);
        if (!noFinishMode)
        {
            endPanel.add(finishButton, null);
        }
        endPanel.add(cancelButton, null);
        mainPanel.add(pagesPanel, BorderLayout.CENTER);
    }

    void nextButton_actionPerformed(ActionEvent e)
    {
        doNext();
    }

    void backButton_actionPerformed(ActionEvent e)
    {
        doPrevious();
    }

    void finishButton_actionPerformed(ActionEvent e)
    {
        finish();
    }

    void cancelButton_actionPerformed(ActionEvent e)
    {
        close();
    }
}
