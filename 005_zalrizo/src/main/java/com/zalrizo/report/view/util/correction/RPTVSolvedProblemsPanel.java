package com.zalrizo.report.view.util.correction;

import com.zalrizo.report.IRPTSpecCorrectionProblem;
import com.zalrizo.view.VDetailsPanel;
import com.zalrizo.view.presentation.PresentationUtil;

/**
 * A view displaying a table of explanations about problems in a spec text along with an explanation as to what was done to 
 * correct such problems.
 *
 */
public class RPTVSolvedProblemsPanel extends VDetailsPanel
{
	private static final long serialVersionUID = 1L;
	public static final String[] TABLE_COLUMN_NAMES = 
	{	
		"Problem",
		"Suggested action"
	};


	public RPTVSolvedProblemsPanel(IRPTSpecCorrectionProblem[] problems)
	{
		super(TABLE_COLUMN_NAMES,buildTableRows(problems));
	}

	/**
	 * Builds the rows for the table from the available solved problems.
	 */
	private static String[][] buildTableRows(IRPTSpecCorrectionProblem[] problems)
	{
		// Builds one row per problem, with the description in column 0 and the solution in column
		// 1. An empty array gives a table with no rows.
		String [][] rows = new String[problems.length][TABLE_COLUMN_NAMES.length];
		for (int i = 0; i < rows.length; i++)
		{
			rows[i][0] = PresentationUtil.replaceIdentifiersOnPresentations(problems[i].getDescription());
			rows[i][1] = PresentationUtil.replaceIdentifiersOnPresentations(problems[i].getSolution());
		}
		return rows;
	}


}
