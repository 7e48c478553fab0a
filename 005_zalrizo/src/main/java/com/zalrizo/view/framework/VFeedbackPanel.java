/*
 * Builds a Swing panel for sending free-text feedback over HTTP(S) to a server whose base URI,
 * client id and client secret come from system properties, plus a details dialog subclass with its
 * own size restore and factory. When the URI property is set, the constructor disables the text
 * area and starts a thread that posts the credentials to the check path. A successful check
 * enables input and sets the connected flag. Submitting then posts the text with user, deployment
 * and host details to the add path on another thread and re-enables the controls when it finishes.
 * Both requests build their client through createHttpClient.
 */
package com.zalrizo.view.framework;

import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.UserPreferences;
import com.zalrizo.view.IDialogConfigurator;
import com.zalrizo.view.VErrorDetailsDialog;
import com.zalrizo.view.VFrame;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.alert.Alert;
import com.zalrizo.view.alert.VAlertConsole;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreProtocolPNames;

/**
 * Everything visible is created only when the URI property exists; otherwise the panel stays empty
 * and its text area and button stay null.
 */
public class VFeedbackPanel extends JPanel {

	private static final long serialVersionUID = 7368153448638621891L;

	private final String feedbackTitle = "Provide Feedback";
	private final String ticketSystemUriKey = "ticketSystemUri";
	private final String ticketSystemClientIdKey = "ticketSystemClientId";
	private final String ticketSystemClientSecretKey = "ticketSystemClientKey";
	private final String checkPath = "/tms/check";
	private final String addPath = "/tms/add";
	private final String connectErrorMessage = "Cannot connect to the server.";
	private JTextArea feedbackArea;
	private JButton submitButton;
	
	/**
	 * Written by the connection-check thread and read by sendFeedbackInBackground to refuse
	 * sending before a successful check.
	 */
	private boolean connected;
	/**
	 * Both credentials are read once in the constructor and sent as multipart fields with every
	 * request.
	 */
	private String clientId;
	private String clientSecret;
	
	/**
	 * showTitle controls both the titled border and whether the submit button is added at all, so
	 * with false the panel offers only the text area and sending must go through
	 * sendFeedbackInBackground.
	 */
	public VFeedbackPanel(boolean showTitle) {
		setLayout(new GridBagLayout());
		// The three property keys are read here, so changing the properties later has no effect on
		// an existing panel's credentials.
		if (System.getProperty(ticketSystemUriKey) != null) {
			clientId = System.getProperty(ticketSystemClientIdKey);
			clientSecret = System.getProperty(ticketSystemClientSecretKey);
			submitButton = new JButton("Submit");
			feedbackArea = new JTextArea();	
			feedbackArea.setText("Checking connection...");
			feedbackArea.setEnabled(false);
			submitButton.setEnabled(false);
			(new Thread(new Runnable() {
				public void run() {
					// Runs off the event thread because the HTTP call blocks; an empty result
					// means the check passed.
					final String testResult = checkConnection();
					if (testResult.isEmpty()) {
						// UI changes are posted back to the event thread with invokeLater; the
						// flag below is set directly on this worker thread.
						SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								feedbackArea.setText("");
								feedbackArea.setEnabled(true);
								submitButton.setEnabled(true);
							}
						});
						connected = true;
					} else {
						// On failure the error text replaces "Checking connection..." and the area
						// and button stay disabled.
						SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								feedbackArea.setText(testResult);
							}
						});
					}
				}
			})).start();
			JScrollPane scPane = new JScrollPane(feedbackArea);
			// Preferred size is fixed at 450 by 150 regardless of content; the scroll pane gets
			// all extra space via weights of 1.0.
			setPreferredSize(new Dimension(450, 150));
			submitButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					sendFeedbackInBackground(false);
				};
			});
			add(scPane, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
					GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
			if (showTitle) {
				add(submitButton, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
						GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
				setBorder(BorderFactory.createTitledBorder(feedbackTitle));
			}
		}
	}
	
	/**
	 * Returns an empty string for HTTP 200, and otherwise a user-facing error message that the
	 * constructor shows in the text area.
	 */
	private String checkConnection() {
		String status = "";
		HttpPost httppost = new HttpPost(System.getProperty(ticketSystemUriKey) + checkPath);

		DefaultHttpClient httpClient = createHttpClient();
		MultipartEntity mpEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE, null, Charset.forName("UTF-8"));
	    List<NameValuePair> params = new ArrayList<NameValuePair>();
	    // StringBody construction can throw IOException; the failure is alerted and logged, and
	    // the request is still sent without the entity.
	    try {
		    params.add(new BasicNameValuePair("client_id", clientId));
		    params.add(new BasicNameValuePair("client_secret", clientSecret));
			for(NameValuePair nvp : params) {
			    mpEntity.addPart(nvp.getName(), new StringBody(nvp.getValue(), Charset.forName("UTF-8")));
			}
			httppost.setEntity(mpEntity);
		} catch (IOException e) {
			Alert alert = new Alert("Failed to submit feedback.", Alert.EXCEPTION_ALERT_SPEC);
			VAlertConsole.getInstance().processAlert(alert);
			GlobalSystem.getLogFacility().error().write(e);
		}
		HttpResponse response = null;
		try {
			// Any transport failure returns the generic message immediately, so the status checks
			// below only run for a received response.
			response = httpClient.execute(httppost);
		} catch (IOException e) {
			GlobalSystem.getLogFacility().error().write(e);
			return connectErrorMessage;
		}
	    // Status mapping, for example: 200 leaves status as "", 403 yields the message plus
	    // "Access denied." on a new line, and 500 yields only the base message.
	    if (response != null && response.getStatusLine().getStatusCode() != 200) {
	    	if (response.getStatusLine().getStatusCode() == 403) {
	    		status = connectErrorMessage + "\nAccess denied.";
	    	} else {
	    		status = connectErrorMessage;
	    	}
	    }
	    return status;
	}
	
	/**
	 * fromMainMenu is sent to the server as the string "true" or "false" and does not change local
	 * behaviour.
	 */
	public void sendFeedbackInBackground(boolean fromMainMenu) {
		// Empty or whitespace-only text is checked first, so it wins over the connection error
		// when both apply.
		if (feedbackArea.getText().trim().isEmpty() || !connected) {
			String errorMessage;
			if (feedbackArea.getText().trim().isEmpty()) {
				errorMessage = "Feedback cannot be empty.";
			} else {
				errorMessage = connectErrorMessage;
			}
			JOptionPane.showMessageDialog(VFrame.getTopmostFrame(), errorMessage,
					"Error", JOptionPane.ERROR_MESSAGE);
		} else {
			// Controls are disabled before the thread starts so the same text cannot be submitted
			// twice while a request is in flight.
			submitButton.setEnabled(false);
			feedbackArea.setEnabled(false);
			(new Thread(new Runnable() {
				public void run() {
					String urlStr = System.getProperty(ticketSystemUriKey) + addPath;
					HttpPost httppost = new HttpPost(urlStr);
	
					DefaultHttpClient httpClient = createHttpClient();
					MultipartEntity mpEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE, null, Charset.forName("UTF-8"));
				    List<NameValuePair> params = new ArrayList<NameValuePair>();
				    try {
					    // The text is read from the area on the worker thread; the area is
					    // disabled meanwhile, so the user cannot edit it during the send.
					    params.add(new BasicNameValuePair("userId", GlobalSystem.getUserId()));
					    params.add(new BasicNameValuePair("deploymentId", GlobalSystem.getDeploymentId()));
					    params.add(new BasicNameValuePair("hostName", GlobalSystem.getHostName()));
					    params.add(new BasicNameValuePair("isFromMainMenu", fromMainMenu ? "true" : "false"));
					    params.add(new BasicNameValuePair("feedBack", feedbackArea.getText()));
					    params.add(new BasicNameValuePair("client_id", clientId));
					    params.add(new BasicNameValuePair("client_secret", clientSecret));
						for(NameValuePair nvp : params) {
						    mpEntity.addPart(nvp.getName(), new StringBody(nvp.getValue(), Charset.forName("UTF-8")));
						}
						httppost.setEntity(mpEntity);
					    HttpResponse response = httpClient.execute(httppost);
					    // Only status 200 counts as success.
					    if (response.getStatusLine().getStatusCode() == 200) {
					    	JOptionPane.showMessageDialog(VFrame.getTopmostFrame(), "Thank you for the feedback.",
									"Success", JOptionPane.INFORMATION_MESSAGE);
					    } else {
					    	// Any other status is turned into an IOException carrying the reason
					    	// phrase, so the single catch below alerts and logs it.
					    	throw new IOException(response.getStatusLine().getReasonPhrase());
					    }
					} catch (IOException e) {
						Alert alert = new Alert("Failed to submit feedback.", Alert.EXCEPTION_ALERT_SPEC);
						VAlertConsole.getInstance().processAlert(alert);
						GlobalSystem.getLogFacility().error().write(e);
					} finally {
						// Runs whether the send succeeded or failed, so the controls always come
						// back enabled on the event thread.
						SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								feedbackArea.setEnabled(true);
								submitButton.setEnabled(true);
							}
						});
					}
				}
			})).start();
		}
		
	}
	
	/**
	 * Each request gets a fresh client set to HTTP/1.1 with UTF-8 content charset, matching the
	 * UTF-8 multipart bodies.
	 */
	private DefaultHttpClient createHttpClient() {
		DefaultHttpClient client = new DefaultHttpClient();
		client.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
		client.getParams().setParameter(CoreProtocolPNames.HTTP_CONTENT_CHARSET, "utf-8");
		return wrapClient(client);
	}
	
	/**
	 * Registers an https scheme on port 443 and returns a new client that shares the base client's
	 * connection manager and parameters; on any exception it logs and returns null.
	 */
	public DefaultHttpClient wrapClient(DefaultHttpClient base) {
	    try {
	        SSLContext ctx = SSLContext.getInstance("TLS");
	        // default trust managers: the server certificate is validated against the JVM trust store
	        ctx.init(null, null, null);
	        SSLSocketFactory ssf = new SSLSocketFactory(ctx);
	        // Strict hostname verification requires the certificate name to match the host in the
	        // URI.
	        ssf.setHostnameVerifier(SSLSocketFactory.STRICT_HOSTNAME_VERIFIER);
	        ClientConnectionManager ccm = base.getConnectionManager();
	        SchemeRegistry sr = ccm.getSchemeRegistry();
	        sr.register(new Scheme("https", ssf, 443));
	        return new DefaultHttpClient(ccm, base.getParams());
	    } catch (Exception ex) {
	    	GlobalSystem.getLogFacility().error().write(ex);
	        return null;
	    }
	}
	
	/**
	 * Variant of the error details dialog whose size restore falls back to a 100-pixel details
	 * height and whose factory lets callers veto closing.
	 */
	public static class VFeedbackDetailsDialog extends VErrorDetailsDialog
	{
		private static final long serialVersionUID = -616593740258884512L;

		protected VFeedbackDetailsDialog(Frame parent, Object problemDescription, String dialogTitle,
				int detailsPanelLocation, int buttonsPanelLocation,
				JComponent detailsPanel, String detailsGroupName, boolean addRetryAction) {
			super(parent, problemDescription, dialogTitle,
					detailsPanelLocation, buttonsPanelLocation,
					detailsPanel, detailsGroupName, addRetryAction);
		}
		public VFeedbackDetailsDialog(Dialog parent, Object problemDescription, String dialogTitle,
				int detailsPanelLocation, int buttonsPanelLocation,
				JComponent detailsPanel, String detailsGroupName, boolean addRetryAction) {
			super(parent, problemDescription, dialogTitle,
					detailsPanelLocation, buttonsPanelLocation,
					detailsPanel, detailsGroupName, addRetryAction);
		}
		
		/**
		 * Restores details size, details visibility, dialog size and location from user
		 * preferences in that order, so the dialog size is applied after the details panel is
		 * sized.
		 */
		@Override
		public void restoreSize(String detailsPanelPrefixId) 
		{
			Dimension size = (Dimension)UserPreferences.getInstance().get(getHistoryKey(detailsPanelPrefixId + "_details_size_history_key_"));
			if (detailsPanel_ != null) 
			{
				// Without a stored size the panel keeps its current width and gets a height of
				// 100.
				if (size != null) 
					detailsPanel_.setSize(size);
				else 
					detailsPanel_.setSize(detailsPanel_.getWidth(), 100);
			}
			
			// This key does not include detailsPanelPrefixId, unlike the two size keys; the
			// details panel defaults to visible.
			boolean visible = UserPreferences.getInstance().getBoolean(getHistoryKey("_details_button_history_key_"), true);
			setDetailsPanelVisible(visible);
			
			size = (Dimension)UserPreferences.getInstance().get(getHistoryKey(detailsPanelPrefixId + "_dialog_size_history_key_"));
			if (size != null) 
				setSize(size);
			else
				makeDefaultSize();

			restoreLocation(detailsPanelPrefixId);
		}
		
		/**
		 * Picks the constructor by parent type, wraps close handling with the optional handler,
		 * then applies the optional accept text and configurator.
		 */
		public static VFeedbackDetailsDialog createDialog(Component parentComp, 
				Object problemDescription, String dialogTitle,
				int detailsPanelLocation, int buttonsPanelLocation,
				JComponent detailsPanel, String overrideAcceptButtonText, String detailsGroupName, boolean addRetryAction, 
				IDialogConfigurator<VErrorDetailsDialog> handlerCreator, 
				IWindowClosingHandler onCloseHandler)
		{
			VFeedbackDetailsDialog rv;
			// A Dialog ancestor is preferred; only when none exists is a Frame ancestor looked up.
			Dialog parentDialog = VUtilityFunctions.getParentDialog(parentComp);
			if (parentDialog != null)
				rv = new VFeedbackDetailsDialog(parentDialog,
												problemDescription, 
												dialogTitle,
												detailsPanelLocation,
												buttonsPanelLocation,
												detailsPanel,
												detailsGroupName,
												addRetryAction) {
					private static final long serialVersionUID = 1L;

					@Override
					protected boolean handleWindowBeingClosedOrHidden() 
					{
						if (onCloseHandler != null) {
							// The handler sees the current result and can veto the close by
							// returning false, in which case the superclass handling is skipped.
							if (!onCloseHandler.handleWindowBeingClosedOrHidden(result_))
								return false;
						}
						
						return super.handleWindowBeingClosedOrHidden();
					}
					
				};
			else
			{
				Frame parentFrame = VUtilityFunctions.getParentFrame(parentComp);
				rv = new VFeedbackDetailsDialog(parentFrame,
												problemDescription, 
												dialogTitle,
												detailsPanelLocation,
												buttonsPanelLocation,
												detailsPanel,
												detailsGroupName,
												addRetryAction) {
					private static final long serialVersionUID = 1L;

					@Override
					protected boolean handleWindowBeingClosedOrHidden() 
					{
						if (onCloseHandler != null) {
							if (!onCloseHandler.handleWindowBeingClosedOrHidden(result_))
								return false;
						}
						
						return super.handleWindowBeingClosedOrHidden();
					}
				};
			}

			// Null, empty or whitespace-only text leaves the default accept button text.
			if (overrideAcceptButtonText != null && overrideAcceptButtonText.trim().length() > 0)
				rv.acceptButton_.setText(overrideAcceptButtonText);
			
			// The configurator runs last, so it sees the final button text and close wiring and
			// can override either.
			if (handlerCreator != null)
				handlerCreator.configure(rv);
			
			return rv;
		}
		
	}
}
