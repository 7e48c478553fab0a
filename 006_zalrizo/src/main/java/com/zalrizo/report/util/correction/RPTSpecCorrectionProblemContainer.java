/*
 * Collects specification correction problems in insertion order, either one at a time or in bulk
 * from an array or another container. getAllProblems returns a new array snapshot, while
 * getProblemCount and getProblemAt give indexed access in the same order.
 */
package com.zalrizo.report.util.correction;

import com.zalrizo.report.IRPTSpecCorrectionProblem;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Контейнер для хранения и передачи объектов
 * с описаниями структурных проблем отчета
 * и мероприятий по их исправлению.
 */
public class RPTSpecCorrectionProblemContainer {

	private ArrayList problems_ = new ArrayList();

	public RPTSpecCorrectionProblemContainer() {}

	public RPTSpecCorrectionProblemContainer(IRPTSpecCorrectionProblem[] problems) {
		addAllProblems(problems);
	}
	

	public void addProblem(IRPTSpecCorrectionProblem problem) {
		problems_.add(problem);
	}
	
	public void addAllProblems(RPTSpecCorrectionProblemContainer problemContainer) {
		addAllProblems(problemContainer.getAllProblems());
	}
	
	public void addAllProblems(IRPTSpecCorrectionProblem[] problems) {
		// Duplicates and null elements are kept as given; a null array throws from Arrays.asList.
		problems_.addAll(Arrays.asList(problems));
	}

	public IRPTSpecCorrectionProblem[] getAllProblems() {
		return (IRPTSpecCorrectionProblem[])problems_.toArray(new IRPTSpecCorrectionProblem[]{});
	}
	
	public int getProblemCount() {
		return problems_.size();
	}

	public IRPTSpecCorrectionProblem getProblemAt(int idx) {
		return (IRPTSpecCorrectionProblem)problems_.get(idx);
	}
}
