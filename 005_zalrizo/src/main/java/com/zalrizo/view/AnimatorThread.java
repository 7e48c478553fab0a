/*
 * Advances the status animator's peak point about every 50 ms on a named thread. Only clearing
 * runFlag_ stops the loop, because interrupts are swallowed.
 */
package com.zalrizo.view;

class AnimatorThread extends Thread {


  AnimatorThread(VStatusAnimator animator){
    super("Animator Thread");
    animator_ = animator;
    runFlag_ = true;
  }


  public void run(){

    while (animator_ != null && runFlag_){
      try {
        animator_.nextPeakPoint();
        Thread.sleep(50);
      } catch (InterruptedException ex) {
      }
    }

  }


  /**
   * Volatile so that a false written by another thread is seen by the run loop.
   */
  volatile boolean runFlag_;
  VStatusAnimator animator_;
} // end of class AnimatorThread
