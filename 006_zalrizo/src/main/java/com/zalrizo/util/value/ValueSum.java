package com.zalrizo.util.value;

/**
 * Keeps a running double total. getTotalValue writes it into a single reused Value of the
 * constructor's type, so each call overwrites the last result.
 */
public class ValueSum
{
  private double total_;
  private Value totalValue_;

  public ValueSum(int type)
  {
    totalValue_ = new Value(type);
  }

  public final void addValue(Value value)
  {
    total_ += value.doubleValue();
  }

  public final void subtractValue(Value value)
  {
    total_ -= value.doubleValue();
  }

  public final Value getTotalValue()
  {
    totalValue_.setValue(total_);
    return totalValue_;
  }
}
