package com.zalrizo.view;

import com.zalrizo.util.UserPreferences;

import javax.swing.ListModel;

/**
 * A type-ahead key selection helper for list models.  The
 * <code>selectionForKey()</code> method
 * returns the first selected index after a list of characters has been typed.
 * <p>
 * The delay may be adjusted modifying the <code>setDelay()</code> and
 * <code>getDelay()</code> methods.  The default value is 750ms.
  */

public class KeySelectionManager
{

	public static final int DEFAULT_DELAY = 750;
	public static final String STORE_KEY = "Type_Ahead_Sensitivity_Delay";	// NON-NLS


    private static final boolean DEBUG = false;

    protected String keyInput_ = "";
    protected int prevMatch_ = 0;
    private long lastCallTime = 0;
    /**
     * Static and shared by every instance. It is read from user preferences once at class load,
     * falling back to 750 ms.
     */
    private static int delay = -1;

    static {
		delay = UserPreferences.isInitialized()
				? UserPreferences.getInstance().getInt(STORE_KEY, DEFAULT_DELAY)
				: DEFAULT_DELAY;
	}

	/**
	 * Affects all instances, and is persisted only when preferences are initialized.
	 */
	public static void setDelay(int newDelay) { 
		delay = newDelay;
		if (UserPreferences.isInitialized())
			UserPreferences.getInstance().putInt(STORE_KEY, delay);
	}

	public static int getDelay() { return delay; }

    /**
     * Returns the first selected index after a list of characters
     * has been typed.  Override this method to change the matching behavior.
     *
     * @param key				key that was just typed
     * @param model			contains the elements of the JList
	 * @return					the first selected index.
     */

    public int selectionForKey(char key, ListModel model)
	{
        return selectionForKey(key, model, -1, null);
    }

    public int selectionForKey(char key, ListModel model,
			IItemPresenter itemPresenter)
	{
        return selectionForKey(key, model, -1, itemPresenter);
    }

    public int selectionForKey(char key, ListModel model, int startIndex)
	{
        return selectionForKey(key, model, startIndex, null);
    }

    public int selectionForKey(char key, ListModel model, int startIndex,
			IItemPresenter itemPresenter)
	{
        return selectionForKey(key, model, startIndex, itemPresenter, false);
    }

    public int selectionForKey(char key, ListModel model, int startIndex,
			IItemPresenter itemPresenter, boolean matchCase)
	{
        int selectedIndex = -1;
        // A pause longer than the delay starts a new typed sequence.
        if (sinceLastCall() > delay)
			clearKeyInput();

        storeLastCall();

        String seq = keyInput_ + key;

        int firstMatch = -1;
        int nextMatch = -1;
        int matchLen = 0;

        String matchFT = null;
        int size = model.getSize();
		for (int i = 0; i < size; i++)
		{
            matchFT = (itemPresenter != null) ? itemPresenter.getPresentation(model.getElementAt(i))
                    : getElementPresentation(model, i);
            matchLen = match(seq, matchFT, matchCase);
			// prevMatch_ carries over from earlier calls. Only a strictly longer prefix match
			// moves the selection, so among equal matches the first in model order wins.
			if (matchLen > prevMatch_)
			{
                prevMatch_ = matchLen;
                keyInput_ = seq;
                selectedIndex = i;
            }
			if ((firstMatch == -1) && (matchFT.length() > 0) &&
					(charsMatch(matchFT.charAt(0), key, matchCase)))
			{
                firstMatch = i;
            }
            // Ends as the first item after startIndex whose first character equals the key.
            if ((nextMatch <= startIndex) && (i > startIndex) &&
					(matchFT.length() > 0) &&
					(charsMatch(matchFT.charAt(0), key, matchCase)))
			{
                nextMatch = i;
            }
        }
		// Repeating one character cycles. When the best match is one character long, jump to the
		// next item after startIndex and restart the sequence from this key.
		if ((prevMatch_ == 1) && (nextMatch != -1) &&
            (selectedIndex != nextMatch))
		{
            selectedIndex = nextMatch;
            keyInput_ = "" + key;
        }
		// The accumulated sequence matched nothing, so restart from the key alone at its first
		// match, wrapping to the top.
		if ((selectedIndex == -1) && (firstMatch != -1))
		{
            selectedIndex = firstMatch;
            keyInput_ = "" + key;
            prevMatch_ = 1;
        }
        return selectedIndex;
    }

	protected String getElementPresentation(ListModel model, int index)
	{
        Object element = model.getElementAt(index);
        return (element != null) ? element.toString() : ""; // NON-NLS
    }

    public long sinceLastCall()
	{
        return System.currentTimeMillis() - lastCallTime;
    }

    public void storeLastCall()
	{
        lastCallTime = System.currentTimeMillis();
    }

    public void clearKeyInput()
	{
        keyInput_ = "";
        prevMatch_ = 0;
    }

    public int match(String pattern, String text)
	{
        return match(pattern, text, false);
    }

    // Determines the number of consecutive characters that match
    // starting from the left
    public int match(String pattern, String text, boolean matchCase)
	{
        int i = 0;
		// A null pattern or text counts as zero characters matched.
		if ((pattern == null) || (text == null))
            return i;

		if ((!matchCase && pattern.equalsIgnoreCase(text)) || pattern.equals(text))
            return pattern.length();

        int length = Math.min(pattern.length(), text.length());
		while (i < length)
		{
			if (!charsMatch(pattern.charAt(i), text.charAt(i), matchCase))
				break;
			i++;
		}
        return i;
    }

	private boolean charsMatch(char c1, char c2, boolean matchCase)
	{
        if (matchCase)
		{
            return c1 == c2;
        }
		else
		{
            return Character.toLowerCase(c1) == Character.toLowerCase(c2);
        }
    }
}
