/*
 * Runs a modal two-page wizard for creating or editing a server alert: the first page picks one
 * report, the second edits the alert spec and reaction action for it. The wizard remembers the
 * metadata id and tree flag of the report the editor was last set up for; when the picked report
 * differs, the user must confirm on the first page and the editor is then reinitialized with empty
 * properties. getServerAlertInfo builds the result from the first selected report reference and
 * the editor's values.
 */
package com.zalrizo.app.report.client.alert;

import com.zalrizo.app.report.client.alert.RPTServerAlertManager.ServerAlertInfo;
import com.zalrizo.report.IRPTReportReference;
import com.zalrizo.report.IRPTReportSpec;
import com.zalrizo.report.RPTAccessException;
import com.zalrizo.report.chainreport.RPTChainReportSpec;
import com.zalrizo.report.tree.RPTTreeElementSpec;
import com.zalrizo.report.tree.query.RPTNodeRecordsStateQuery;
import com.zalrizo.report.util.RPTUtilityFunctions;
import com.zalrizo.report.view.framework.wizards.RPTVLinkToReportsPage;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.view.IVPropertyPage;
import com.zalrizo.view.VAbstractWizardDialog;
import com.zalrizo.view.VWizardDialog;
import com.zalrizo.view.treetable.VTreeTable;

import java.awt.Frame;

import javax.swing.BorderFactory;
import javax.swing.JOptionPane;
import javax.swing.ListSelectionModel;

/**
 * A wizard for creating or editing alerts for server reports.
 */
public class RPTVCreateServerAlertWizard extends VWizardDialog
{

  private static final long serialVersionUID = 1L;

  private RPTVLinkToReportsPage linkToReportsPage;

  private RPTVServerAlertEditorPage alertEditorPage;

  /**
   * Passed on unchanged to every reinitialization of the alert editor page.
   */
  private String[] reinitOptions;
  /**
   * Data of the report that the alert editor page was last initialized for.
   */
  private ReportData lastReportData;

  /**
   * A null info opens an empty wizard for a new alert.
   */
  public RPTVCreateServerAlertWizard( Frame owner, String title, ServerAlertInfo serverAlertInfo,
                                      String[] reinitOptions )
  {
    super( owner, title + " Wizard", true );

    this.reinitOptions = reinitOptions;

    // Pages must exist before init fills them from an existing alert.
    prepare();

    init( serverAlertInfo );
  }

  public ServerAlertInfo getServerAlertInfo()
  {
    // Uses only the first report reference, so a report must have been selected.
    return new ServerAlertInfo( linkToReportsPage.getReportReferences()[0],
        alertEditorPage.getAlertSpec(), alertEditorPage.getReactActionId());
  }

  /**
   * Both pages get a 5-pixel empty border and are added in wizard order under the names the first
   * page's getNextPageName relies on.
   */
  protected void prepare()
  {
    // pages creation
    linkToReportsPage = createLinkToReportsPage();
    linkToReportsPage.setBorder( BorderFactory.createEmptyBorder( 5, 5, 5, 5 ) );
    alertEditorPage = createAlertEditorPage();
    alertEditorPage.setBorder( BorderFactory.createEmptyBorder( 5, 5, 5, 5 ) );
    // adding pages to wizard
    addPage( "LinkToReportsPage", linkToReportsPage );
    addPage( "SetAlertPropertiesPage", alertEditorPage );
  }

  protected void init( ServerAlertInfo serverAlertInfo )
  {
    if ( serverAlertInfo != null )
    {
      linkToReportsPage.setReportReferences( new IRPTReportReference[]{ serverAlertInfo.getReportReference() } );
      // Remembered before the editor is filled, so leaving the first page without changing the
      // report keeps the loaded properties.
      lastReportData = getSelectedReportData();
      // If the reference no longer resolves to a report spec, the editor is left empty and no
      // report data is remembered.
      if( lastReportData != null )
      {
        alertEditorPage.reinitialize( serverAlertInfo.getAlertSpec(), serverAlertInfo.getReactActionId(),
            lastReportData.getMetaDataId(), lastReportData.isTreeReport(), reinitOptions );
      }
    }
  }
  
  protected RPTVLinkToReportsPage createLinkToReportsPage()
  {
    return new RPTVLinkToReportsPage()
        {
          private static final long serialVersionUID = 1;

          public String getNextPageName()
          {
            return "SetAlertPropertiesPage";
          }

          public String getPageTitle()
          {
            return "Link To Report";
          }

          protected VTreeTable createTreeTable()
          {
            VTreeTable table = super.createTreeTable();
            // Single selection keeps the alert tied to one report.
            table.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
            return table;
          }

          // Runs when leaving the first page; if the picked report's data differs from the
          // remembered one, the editor is reset with a null spec and action id but the new
          // metadata id and tree flag, and the new data is remembered.
          public void onDeactivate( VAbstractWizardDialog wizard )
          {
            super.onDeactivate( wizard );
            ReportData selectedReportData = getSelectedReportData();
            if( selectedReportData != null 
                && !selectedReportData.equals( lastReportData ) )
            {//The changed data are given to the alert editor by next call:
              alertEditorPage.reinitialize( null, null, 
                  selectedReportData.getMetaDataId(), selectedReportData.isTreeReport(), reinitOptions );
              lastReportData = selectedReportData;
            }
          }

          public boolean isValidData()
          {
            // Acceptance needs the base check, a viewable report and a non-null metadata id;
            // otherwise the user stays on the page.
            if( super.isValidData() )
            {
              if ( !checkWhetherReportViewable() )
              {
                return false;
              }
              ReportData selectedReportData = getSelectedReportData();
              if ( selectedReportData.getMetaDataId() == null )
              {
                showInvalidSelectedReportMessage();
                return false;
              }
              //Check whether the report spec is actually changed, and require confirmation if really so:
              if( lastReportData != null 
                  && !lastReportData.equals( selectedReportData ))
              {
                // A changed report needs the user's confirmation, and declining keeps the page and
                // the current properties. While lastReportData is null, as for a new alert,
                // nothing is asked.
                return needAlertPropertiesReinit();
              }
              return true;
            }
            return false;
          }
        };
  }

  protected RPTVServerAlertEditorPage createAlertEditorPage()
  {
    return new RPTVServerAlertEditorPage();
  }

  /*
  * A page can be the last one if it is the wizard's last page or allows being last itself.
  */
  protected boolean canBeLast( IVPropertyPage page )
  {
    // Lets a page finish the wizard early when it allows being last.
    return isLastPage( page ) || page.canBeLast();
  }
  
  /**
   * Returns meta data id and tree flag information for the report selected in the {@link RPTVLinkToReportsPage link report page}.
   */
  protected ReportData getSelectedReportData()
  {
    IRPTReportReference[] references = linkToReportsPage.getReportReferences();
    // Returns null when nothing is selected, the first reference is null, or the report spec
    // cannot be accessed or found.
    if ( references.length == 0 ) 
    {
      return null;
    }
    IRPTReportReference reportRef = references[ 0 ];
    if ( reportRef == null )
    {
      return null;
    }
    IRPTReportSpec reportSpec = null;
    try
    {
      reportSpec = RPTUtilityFunctions.findReportSpec( reportRef );
    }
    catch( RPTAccessException e )
    {
      return null;
    }
    if ( reportSpec != null )
    {
      Object metaDataId = RPTUtilityFunctions.getMetaDataIdByReportSpec( reportSpec );
      boolean isTreeReport = false;
      // A chain report counts as a tree report when it has a tree element spec.
      if ( reportSpec instanceof RPTChainReportSpec )
      {
        isTreeReport = 
          ( ( RPTChainReportSpec )reportSpec ).findLastElementSpecOfClass( RPTTreeElementSpec.class ) != null;
      }
      // A reference queried by node records is reported as not a tree report even if its chain
      // holds a tree element.
      if ( isTreeReport && ( reportRef.getStateQuery() instanceof RPTNodeRecordsStateQuery ) )
      {
        //A report queried by node records is not treated as a tree report by the alert editor.
        isTreeReport = false; 
      }
      return new ReportData( isTreeReport, metaDataId );
    }
    return null;
  }

  protected boolean needAlertPropertiesReinit()
  {
    // Only a Yes answer returns true; No or closing the dialog returns false.
    return JOptionPane.showConfirmDialog( this, "Current alert properties are not appropriate to the selected report and will be cleaned. Proceed?",
        "Confirm", JOptionPane.YES_NO_OPTION ) == JOptionPane.YES_OPTION;
  }
  
  protected static class ReportData
  {
    private boolean treeReport = false;
    private Object metaDataId;
    public ReportData( boolean treeReport, Object metaDataId )
    {
      super();
      this.treeReport = treeReport;
      this.metaDataId = metaDataId;
    }
    public boolean isTreeReport()
    {
      return treeReport;
    }
    public Object getMetaDataId()
    {
      return metaDataId;
    }
    public boolean equals( Object object )
    {
      if ( object == this )
      {
        return true;
      }
      if ( !( object instanceof ReportData ) )
      {
        return false;
      }
      // Equal metadata id and tree flag mean the report counts as unchanged, so switching between
      // such reports keeps the editor's properties.
      return UtilityFunctions.eq( metaDataId, ( ( ReportData ) object ).metaDataId ) &&
             treeReport == ( ( ReportData ) object ).treeReport;
    }
    
    
  }

}
