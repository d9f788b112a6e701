package com.evridex.Email;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

/**
 * Form shown while a server request is underway. The form is put on the
 * display from a low-priority thread, and the user may cancel the operation
 * at any time.
 */
public class WaitForm extends Form implements Runnable, CommandListener {
  private Thread 		worker;
  private NetworkTask 	task;
  private Displayable 	nextScreen, returnScreen = null;
  private Alert 		alert = null;
  private Display 		display;

  private static final Command cancelCommand = new Command("Cancel",
			  Command.BACK, 2);

  /**
   * @param task
   *          the network task, cancelled when the user presses Cancel
   * @param display
   *          the application's display, used to switch screens
   * @param returnScreen
   *          the screen to return to when the operation is cancelled or fails
   *          to start
   */
  public WaitForm(NetworkTask task, String s, Display display, Displayable returnScreen) {
    super("Please wait...");
    this.returnScreen = returnScreen;
    this.task = task;
    init(s, display);
  }

  /**
   * Set up the form and start the worker thread
   * 
   */
  private void init(String s, Display disp) {
    try {
      this.display = disp;
      worker = new Thread(this);
      worker.setPriority(Thread.MIN_PRIORITY);
      
      append("Accessing server. Visit appserver.example to download more shareware applications!");      
      addCommand(cancelCommand);
      setCommandListener(this);      
      start();

    } catch (Exception e) {
      System.out.println("Error starting the Gauge");
      this.display.setCurrent(returnScreen);
    }
  }

  /**
   * Start the worker thread.
   */
  public void start() {
    if (!worker.isAlive()) {
      worker.start();
    }
  }

  public void showNext() {
    if (nextScreen == null) {
      nextScreen = returnScreen;
    }
    if (alert == null) {
      display.setCurrent(nextScreen);
    } else {
      display.setCurrent(alert, nextScreen);
    }

  }

  public void run() {
    display.setCurrent(this);
  }

  /**
   * Set the next alert and displayable to transition to once the client calls
   * showNext()
   * 
   * @param alert
   *          the Alter to be displayed as the next screen
   * @param nextScreen
   *          the Displayable to be displayed as the next screen. If the Alert
   *          is visible, it will appear on top of this displayable.
   */
  public void setAlert(Alert alert, Displayable nextScreen) {
    this.alert = alert;
    this.nextScreen = nextScreen;
  }

  /**
   * Set the next displayable to transition to once the client calls showNext()
   * 
   * @param nextScreen
   *          the Displayable to be displayed as the next screen
   */
  public void setNextScreen(Displayable nextScreen) {
    this.alert = null;
    this.nextScreen = nextScreen;
  }

  public void commandAction(Command c, Displayable s) {
    if (c == cancelCommand) {
      showNext();
      task.cancel();
      display.setCurrent(returnScreen);
    }
  }

}
