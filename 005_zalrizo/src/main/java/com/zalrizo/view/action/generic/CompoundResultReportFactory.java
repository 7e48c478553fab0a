/*
 * Merges several result reports into one ProblemReport. Warnings, severe warnings and errors are
 * concatenated in argument order. Each scalar property (flow direction, problem degree,
 * must-report flag, general message and message type) is folded left to right through an abstract
 * combine method that a subclass defines. ProblemDegreeComparator gives a fixed ranking of degrees
 * from NoProblems up to CannotProceed, which such combine methods can use.
 */
package com.zalrizo.view.action.generic;

import com.zalrizo.view.problem.IProblemIdObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public abstract class CompoundResultReportFactory {
	
	public CompoundResultReportFactory(){
		
	}
	
	public <I> IResultReport createResultReport(IResultReport... reports){
		Collection<IProblemIdObject<?, ?>> allWarnings = new ArrayList<>();
		Collection<IProblemIdObject<?, ?>> allSevereWarnings = new ArrayList<>();  
		Collection<IProblemIdObject<?, ?>> allErrors = new ArrayList<>();
		
		// Each accumulator starts null and takes the first non-null value it meets. A combine
		// method is called only once the accumulator holds a value, so its first argument is never
		// null, though its second may be. If a combine returns null, the next report's value is
		// taken as is. With no reports everything stays null and the three lists are empty.
		IFlowDirection furtherDirection = null;
		IResultReport.ProblemDegree problemDegree = null;
		Boolean mustReport = null;
		IResultReport.GeneralMessage generalMessage = null;
		String problemMessageType = null;
		
		for (IResultReport report : reports) {
			furtherDirection = furtherDirection != null? combineFurtherDirection(furtherDirection, report.getFurtherDirection()) : report.getFurtherDirection();
			problemDegree = problemDegree != null? combineProblemDegree(problemDegree, report.getProblemDegree()) : report.getProblemDegree();
			// The report's boolean is boxed, so after the first report mustReport stays non-null
			// unless combineMustReport returns null.
			mustReport = mustReport != null? combineMustReport(mustReport, report.mustReportProblemsAfterStepFinishes()) : report.mustReportProblemsAfterStepFinishes();
			generalMessage = generalMessage != null? combineGeneralMessage(generalMessage, report.getGeneralMessage()) : report.getGeneralMessage();
			problemMessageType = problemMessageType != null? combineProblemMessageType(problemMessageType, report.getProblemMessageType()) : report.getProblemMessageType();
			
			Collection<? extends IProblemIdObject<?, ?>> warnings = report.getWarnings();
			Collection<? extends IProblemIdObject<?, ?>> severeWarnings = report.getSevereWarnings();
			Collection<? extends IProblemIdObject<?, ?>> errors = report.getErrors();
			
			// addAll needs each report's collections to be non-null; a null collection throws
			// NullPointerException here.
			allWarnings.addAll(warnings);
			allSevereWarnings.addAll(severeWarnings);
			allErrors.addAll(errors);
		}
		
		return new ProblemReport(generalMessage, furtherDirection, problemMessageType, problemDegree, mustReport, allWarnings, allSevereWarnings, allErrors);
	}


	protected abstract IFlowDirection combineFurtherDirection(IFlowDirection first, IFlowDirection second);
	protected abstract IResultReport.ProblemDegree combineProblemDegree(IResultReport.ProblemDegree first, IResultReport.ProblemDegree second);
	protected abstract Boolean combineMustReport(Boolean mustReport, Boolean b);

	protected abstract IResultReport.GeneralMessage combineGeneralMessage(IResultReport.GeneralMessage first, IResultReport.GeneralMessage second);
	protected abstract String combineProblemMessageType(String problemMessageType, String problemMessageType2);

	/**
	 * Comparador que ordena els degrees de la manera següent:
	 * <ul>
	 * 	<li>NoProblems</li>
	 * 	<li>NoErrors</li>
	 * 	<li>CanProceedWithRemaining</li>
	 * 	<li>CannotProceed</li>
	 * </ul>
	 */
	public static class ProblemDegreeComparator implements Comparator<IResultReport.ProblemDegree> {

		private static final List<IResultReport.ProblemDegree> degreeOrder = Collections.unmodifiableList(Arrays.asList(IResultReport.ProblemDegree.NoProblems,
																										 IResultReport.ProblemDegree.NoErrors, 
																										 IResultReport.ProblemDegree.CanProceedWithRemaining, 
																										 IResultReport.ProblemDegree.CannotProceed));
		
		@Override
		public int compare(IResultReport.ProblemDegree first, IResultReport.ProblemDegree second) {
			// indexOf gives -1 for a null or unlisted degree, which then ranks below NoProblems;
			// for example, compare(NoErrors, CannotProceed) becomes compare(1, 3), which is
			// negative.
			return Integer.compare(degreeOrder.indexOf(first), degreeOrder.indexOf(second));
		}
	}
}
