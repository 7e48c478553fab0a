/*
 * Runs a list of operations one after another as a single operation, feeding each operation's
 * output context into the next and merging their reports with a SequentialResultReportFactory. The
 * group's id, splash message and timeout are computed once in the constructor from the operations.
 */
package com.zalrizo.view.action.generic;

import com.zalrizo.util.Pair;

import java.util.ArrayList;
import java.util.List;

/**
 * Operations sequentially combiner
 */
public class SequentialOperationGroup<In extends IGenericActionContext, Out extends IGenericActionContext>
    implements IOperation<In,Out> {
  /**
   * A single static factory serves every group; it combines the collected reports in run order.
   */
  private static final CompoundResultReportFactory resultReportFactory = new SequentialResultReportFactory();

  private final String operationIds;
  private final String splashWaiterDialogMessages;
  private final List<IOperation<IGenericActionContext, IGenericActionContext>> operations;
  private final long totalTimeOut;

  public SequentialOperationGroup(List<IOperation<IGenericActionContext, IGenericActionContext>> operations) {
    // The list is kept as given, not copied, and must hold at least one operation: with none,
    // substring(1) on the empty id builder throws.
    this.operations = operations;

    StringBuilder idBuilder = new StringBuilder();
    StringBuilder messagesBuilder = new StringBuilder();
    long timeOutSum = 0;
    for (IOperation op : this.operations) {
      idBuilder.append("/").append(op.getId());
      String opMessage = op.getSplashWaiterDialogMessage();
      if (opMessage != null && !opMessage.isEmpty()) {
        messagesBuilder.append("\n").append(op.getSplashWaiterDialogMessage());
      }

      long opTimeOut = op.getTimeOut();
      timeOutSum += opTimeOut;
    }

    // Drops the leading separator: ids a and b build "/a/b", stored as "a/b".
    this.operationIds = idBuilder.substring(1);
    // Null when no operation has a non-empty message; otherwise the messages are joined by
    // newlines.
    this.splashWaiterDialogMessages = (messagesBuilder.length()>0) ? messagesBuilder.substring(1) : null;
    // The total is the plain sum of the operations' timeouts.
    this.totalTimeOut = timeOutSum;
  }

  @SuppressWarnings("unchecked")
  @Override
  public Pair<Out, IResultReport> process(In context, ISpecProvider specProvider) {
    List<IResultReport> reports = new ArrayList<IResultReport>(operations.size());

    IGenericActionContext transContext = context;
    for (IOperation<IGenericActionContext, IGenericActionContext> operation : operations) {
      // The loop never inspects the reports, so each operation runs even after an earlier one
      // reports Stop.
      Pair<IGenericActionContext, IResultReport> result = operation.process(transContext, specProvider);
      transContext = result.getFirst();
      reports.add(result.getSecond());
    }

    // Unchecked cast: the last operation's output context must really be an Out.
    return new Pair<Out, IResultReport>((Out) transContext,
        resultReportFactory.createResultReport(reports.toArray(new IResultReport[reports.size()])));
  }

  @Override
  public String getId() {
    return operationIds;
  }

  @Override
  public String getSplashWaiterDialogMessage() {
    return splashWaiterDialogMessages;
  }

  @Override
  public long getTimeOut() {
    return totalTimeOut;
  }

}
