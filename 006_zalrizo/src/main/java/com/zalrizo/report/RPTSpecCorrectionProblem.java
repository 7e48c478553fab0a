/*
 * Holds one correction problem as a description string and a solution string, flattening line
 * breaks in the description.
 */
package com.zalrizo.report;

public class RPTSpecCorrectionProblem
  implements IRPTSpecCorrectionProblem
{
	public RPTSpecCorrectionProblem(Object description, Object solution)
	{
		// Newlines inside the description become spaces so it stays on one line. toString is
		// called on both arguments, so a null argument throws NullPointerException.
		description_ = description.toString().replace(CR, SPACE);
		solution_ = solution.toString();
	}

	public String getDescription()
	{
		return description_;
	}

	public RPTSpecCorrectionProblem(Object[] description, Object solution)
	{
		StringBuffer descriptionBuf = new StringBuffer();
		for (int i = 0; i < description.length; i++) {
			// Each part is flattened to one line, and parts are separated by a blank line. trim
			// removes the final pair of newlines, so parts "a" and "b" give "a\n\nb".
			descriptionBuf.append(description[i].toString().replace(CR, SPACE));
			descriptionBuf.append(CR);
			descriptionBuf.append(CR);
		}
		description_ = descriptionBuf.toString().trim();
		solution_ = solution.toString();
	}

	public String getSolution()
	{
		return solution_;
	}

	public void setSolution(String solution)
	{
		solution_ = solution;
	}

	public String toString()
	{
		return "[Problem: " + description_ + "\nSolution: " + solution_ + "]";
	}

	protected String description_;
	protected String solution_;

	private static final char CR = '\n';
	private static final char SPACE = ' ';
}
