/*
 * Startup splash screen that replaces itself with the main menu after a delay kept in settings.
 * Each construction reads startdelay (default 10000 ms), stores that value plus 1000 and saves it.
 * For example, the first run waits 10 s and the next waits 11 s.
 */
package com.evridex.Email;

import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;

public class DelayForm extends Form 
{
	AppMidlet midlet;
	private Timer timer;
	private TimerTask task;
	
	public DelayForm(String heading, String s, AppMidlet midlet) 
	{
	  super(heading);
	  this.midlet = midlet;

	  try 
	  {
	    init();
	  } 
	  catch (Exception e) 
	  {
	    e.printStackTrace();
	  }
	  
	  append(s);
	}

	private void init() throws Exception 
	{		
		startTimer();
	}

	private void startTimer() 
	{
		task = new TimerTask() 
		{
			public void run() 
			{		  
			    MainMenu mainMenu = new MainMenu("Email", midlet);
				Display.getDisplay(midlet).setCurrent(mainMenu);
				
				stopTimer();
			}
		};
	
		int delay = 10000;
	
		if(midlet.settings.hasKey("startdelay"))
		{
			delay = midlet.settings.getInt("startdelay",delay);
		}
	
		midlet.settings.putInt("startdelay",delay+1000);
	
		try 
		{
			midlet.settings.save(true);
		} 
		catch (Exception e) 
		{
		}
	
		// The timer is set to repeat every delay ms, but the task cancels it on its first run, so
		// the menu is shown once.
		timer = new Timer();
	
		// each start lengthens the next delay by one second
		timer.schedule(task, delay, delay);
	}

	final void stopTimer() 
	{
		if(timer != null) 
		{	
			timer.cancel();
			timer = null;	  
		}
	}
}
