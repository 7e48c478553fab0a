package com.zalrizo.eltrader.view.engine.config;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Cursor;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.Document;

/** Displays html code from a URL or from a resource path
 *  
 */
public class ELTVHtmlPanel extends JPanel implements HyperlinkListener {

	private static final long serialVersionUID = 1L;
	protected JEditorPane html_;

	protected URL url_;
	protected Cursor cursor_;

	/**
	 * Constructor
	 */
	public ELTVHtmlPanel() {
		setLayout(new BorderLayout());

		html_ = new JEditorPane();
		html_.setEditable(false);
		html_.addHyperlinkListener(this);
		JScrollPane s = new JScrollPane();
		JViewport vp = s.getViewport();
		vp.add(html_);
		vp.setScrollMode(JViewport.BACKINGSTORE_SCROLL_MODE);
		add(s, BorderLayout.CENTER);

	}

	/**
	 * Constructor which takes a URL to an HTML file
	 * @param url - from where the text is shown
	 */
	public ELTVHtmlPanel(final String url) {
		this();
		showURL(url);
	}

	/**
	 * Display the HTML resources that are found at the url
	 * @param url url - from where the text is shown
	 */
	public void showURL(final String url) {
		// The name is resolved by getResource against the runtime class. If nothing is found the
		// call does nothing and the current page stays.
		final URL u = getClass().getResource(url);
		if (u != null)
		{
			showURL(u);
		}
	}

	/**
	 * Display the HTML resources that are found at the url
	 * @param url url - from where the text is shown
	 */
	@SuppressWarnings("nls")
	public void showURL(final URL url) {
		// Load errors are swallowed, so a bad URL shows no message.
		try {
			html_.setPage(url);
		}
		catch (final MalformedURLException e) {
		}
		catch (final IOException e) {
		}
	}

	/**
	 * Invoked when hypertext link has been activated
	 * @param e - the event
	 */
	public void hyperlinkUpdate(final HyperlinkEvent e) {
		// Only link activation is handled. Hover enter and exit events are ignored.
		if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
			linkActivated(e.getURL());
		}
	}

	/**
	 * Shows the URL where the link points to 
	 * @param u - the URL to load
	 */
	protected void linkActivated(final URL u) {
		// The wait cursor is set now and the page is loaded later on the event thread. PageLoader
		// restores the original cursor.
		final Cursor c = html_.getCursor();
		final Cursor waitCursor = Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);
		html_.setCursor(waitCursor);
		final Runnable runner = new PageLoader(u, c);
		SwingUtilities.invokeLater(runner);
	}


	/**
	 * Class to load a page
	 */
	class PageLoader implements Runnable {

		/**
		 * The loader stores into the enclosing panel's url_ and cursor_, which all loaders share.
		 */
		PageLoader(final URL u, final Cursor c) {
			url_ = u;
			cursor_ = c;
		}

		/**
		 * This runs twice. The first pass loads the page, clears url_ and reposts itself. The
		 * second pass sees null and restores the cursor after the paint.
		 */
		public void run() {
			if (url_ == null) {
				// restore the original cursor
				html_.setCursor(cursor_);

				final Container parent = html_.getParent();
				parent.repaint();
			}
			else {
				final Document doc = html_.getDocument();
				try {
					html_.setPage(url_);
				}
				catch (final IOException ioe) {
					// On a load failure the previous document is put back.
					html_.setDocument(doc);
				}
				finally {
					// schedule the cursor to revert after
					// the paint has happended.
					url_ = null;
					SwingUtilities.invokeLater(this);
				}
			}
		}
	}

}
