package com.evridex.Email;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

/**
 * A server request run on a thread of its own behind a WaitForm. Subclasses
 * fetch the response and set the screen that shows it.
 */
public abstract class NetworkTask implements Runnable {
  protected Displayable homeScreen;
  protected Displayable resultScreen;
  protected boolean finished;
  private volatile boolean cancelled;
  private Display display;
  private WaitForm waitForm;

  public NetworkTask(Display display) {
    this.display = display;
  }

  public abstract void fetch() throws Exception;

  /**
   * Put up the wait form and start the request
   */
  public void show() {
    waitForm = new WaitForm(this, "", display, homeScreen);
    new Thread(this).start();
  }

  /**
   * Called by the wait form's Cancel: the result is dropped
   */
  public void cancel() {
    cancelled = true;
  }

  public void run() {
    try {
      fetch();
    } catch (Exception e) {
      e.printStackTrace();
    }
    finished = true;

    // the wait form shows itself from its own thread: let it do so first,
    // so that it cannot cover the result
    while (!cancelled && !waitForm.isShown()) {
      try {
        Thread.sleep(20);
      } catch (InterruptedException e) {
      }
    }
    if (!cancelled) {
      waitForm.setNextScreen(resultScreen);
      waitForm.showNext();
    }
  }
}
