package com.zalrizo.report.util.correction;

import com.zalrizo.report.RPTSpecCorrectionProblem;

import java.util.ArrayList;
import java.util.List;

/**
 * Вспомогательный класс, ассоциирующий описание структурной проблемы
 * с мероприятиями по коррекции и определяющий
 * соотношения структурных проблем между собой и их "фатальность".
 * Позволяет определить, является ли соответствующее количество
 * мероприятий достаточным для коррекции специфиации отчета, а также какие
 * именно проблемы могут быть исправлены выполнением мероприятий.
 */
public class RPTSpecCorrectionDecision extends RPTSpecCorrectionProblem {

	RPTSpecCorrectionDecision parent_;
	ArrayList children_;

	boolean fatal_;
	
	public RPTSpecCorrectionDecision() {
		this("", "", null, false);		
	}
	
	/**
	 * Creating a child adds it to the parent's list. The tree is built by construction order, and
	 * no removal exists.
	 */
	public RPTSpecCorrectionDecision(Object description, Object solution, RPTSpecCorrectionDecision parent,
                                     boolean fatal) {   
		super(description, solution);
		parent_ = parent; 
		fatal_ = fatal;
		children_ = new ArrayList();
		if(parent_ != null) parent_.children_.add(this);
	}
	
	/**
	 * When anything in the tree is fatal and grouping is asked for, it returns one problem holding
	 * all fatal descriptions and an empty solution. Otherwise it returns a pre-order list that
	 * skips nodes with blank descriptions.
	 */
	public RPTSpecCorrectionProblem[] toArray(boolean groupProblems) { 
		ArrayList list = new ArrayList();
		if(isFatal() && groupProblems) {
			collectDescriptions(list);
			return new RPTSpecCorrectionProblem[] {
				new RPTSpecCorrectionProblem(list.toArray(), "")
			};
		}
		else {
			collectProblems(list);
			return (RPTSpecCorrectionProblem[])list.toArray(new RPTSpecCorrectionProblem[list.size()]);
		}
	}
		
	/**
	 * Recursive over the whole subtree. collectDescriptions calls it for each child, so deep trees
	 * are walked repeatedly.
	 */
	public boolean isFatal() { 
		//Рассматривает "фатальность" данного узла и его дочерних узлов
		if(fatal_) return true;
		for(int i = 0; i < children_.size(); i++) {
			if(((RPTSpecCorrectionDecision)children_.get(i)).isFatal()) return true;
		}
		return false;
	}
	
	private void collectProblems(List container) { 
		//Собирает проблемы данного узла и всех дочерних узлов
		if(!description_.trim().equals("")) container.add(new RPTSpecCorrectionProblem(description_, solution_));
		for(int i = 0; i < children_.size(); i++) {
			((RPTSpecCorrectionDecision)children_.get(i)).collectProblems(container);
		}
	}
			
	private void collectDescriptions(List container) { 
		//Собирает описания данного узла и его "фатальных" дочерних узлов
		if(description_.trim().length() > 0) container.add(description_);
		for(int i = 0; i < children_.size(); i++) {
			RPTSpecCorrectionDecision decision = ((RPTSpecCorrectionDecision)children_.get(i));
			if(decision.isFatal()) 
				decision.collectDescriptions(container);
		}
	}
	
	
	
}
