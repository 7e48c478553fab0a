/*
 * Final confirmation page of the push wizard. It shows a read-only HTML pane summarizing what will
 * be pushed and a checkbox asking whether to run the wizard again. Callers fill the pane through
 * setPushingInformation and afterwards read shouldRunAgain. No editor contributes a component to
 * it, and it accepts its data unconditionally.
 */
package com.zalrizo.app.report.client.workspacesharing.giver;

import com.zalrizo.view.CenteringHTMLEditorKit;
import com.zalrizo.view.html.HTMLUtils;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Arrays;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;

class RPTVFinishPage extends RPTVResourceSpecificPage implements
    IRPTVWorkspaceSharingWizardPage {
  /**
   * Position of this page in the wizard sequence, returned by getPageNumber.
   */
  private static final int pageNumber = 5;

  private JCheckBox runAgainCheckBox = new JCheckBox("Run this wizard again");
  private JPanel pagePanel = new JPanel(new GridBagLayout());

  private JEditorPane infoPane = new JEditorPane();

  String fromPath_;

  String toPath_;

  RPTVFinishPage() {
    // The centering kit is registered before setContentType, so the text/html content type picks
    // this kit up.
    infoPane.setEditorKitForContentType("text/html", new CenteringHTMLEditorKit(
        SwingConstants.CENTER));
    // Makes the HTML text use the pane's own font and foreground instead of the kit's defaults.
    infoPane.putClientProperty("JEditorPane.honorDisplayProperties",
        Boolean.TRUE);
    infoPane.setEditable(false);
    // Blends the read-only pane into the page background.
    infoPane.setBackground(pagePanel.getBackground());
    infoPane.setContentType("text/html");
    JScrollPane pane = new JScrollPane(infoPane);
    // The scroll pane takes all extra space (weights 1.0, fill BOTH). The checkbox row below has
    // zero weight and keeps its natural size at the bottom-left.
    pagePanel.add(pane, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
        GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0,
            0, 5, 5), 0, 0));
    pagePanel.add(runAgainCheckBox, new GridBagConstraints(0, 1, 1, 1, 0.0,
        0.0, GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE,
        new Insets(0, 0, 0, 5), 0, 0));

  }

  public JComponent getPageComponent() {
    return pagePanel;
  }

  public String getTitleText() {
    return "Confirmation";
  }

  @Override
  protected int getPageNumber() {
    return pageNumber;
  }

  @Override
  public boolean isValidData() {
    return true;
  }

  @Override
  protected JComponent getPageComponent(
      IRPTVWorkspaceResourceWizardEditor<?, ?> editor) {
    // Returns null for every editor, so no editor adds a component to this page.
    return null;
  }

  @Override
  protected boolean isSource() {
    return false;
  }

  boolean shouldRunAgain() {
    return runAgainCheckBox.isSelected();
  }

  /**
   * Builds the summary from two optional blocks: a per-entity block when sourceName is non-null
   * and a whole-workspace block when destinationWorkspaces is non-empty. Null arguments drop their
   * lines. If both blocks are absent, the pane shows an empty html document.
   */
  void setPushingInformation(String entityType, boolean multipleEntities,
      String sourceName, String userFriendlyHtmlDescription,
      String sourceWorkspaceName, String[] destinationWorkspaces) {
    StringBuilder html = new StringBuilder();
    html.append("<html>");
    if (sourceName != null) {
      // Pluralizes the heading: entityType "window" with multipleEntities true gives "Pushing
      // windows:", and with false gives "Pushing window:".
      html.append(HTMLUtils.applyFontStyle("Pushing " + entityType
          + (multipleEntities ? "s:" : ":"), Font.BOLD, null,
          1, null));
      html.append("<br>");
      html.append(sourceName);
      html.append("<br>");
      if (userFriendlyHtmlDescription != null) {
        html
            .append(HTMLUtils.applyFontStyle("<b>From:</b> "
                + userFriendlyHtmlDescription, Font.PLAIN, null,
                1, null));
        html.append("<br><br>");
      }

      // The To: line is written only for a non-null name and gets no trailing break, since it
      // closes the block.
      if (sourceWorkspaceName != null) {
        String toHtml = sourceWorkspaceName;
        html.append(HTMLUtils.applyFontStyle("<b>To:</b> " + toHtml,
            Font.PLAIN, null, 1, null));
      }
    }

    if (destinationWorkspaces != null && destinationWorkspaces.length > 0) {
      // The blank-line separator is needed only when the per-entity block was written above.
      if (sourceName != null) {
        html.append("<br><br>");
      }
      html.append(HTMLUtils.applyFontStyle("Pushing entire workspace to:",
          Font.BOLD, null, 1, null));
      // Arrays.toString renders the names as a bracketed, comma-separated list, e.g. [A, B].
      html.append(HTMLUtils.applyFontStyle(Arrays.toString(destinationWorkspaces),
          Font.PLAIN, null, 1, null));
    }

    html.append("</html>");
    infoPane.setText(html.toString());
  }
}
