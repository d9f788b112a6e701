/*
 * Application entry point: startApp loads the shared PrefsStore into settings. It then shows the
 * delay splash when no Registration key exists, and otherwise shows the main menu directly.
 */
package com.evridex.Email;

import javax.microedition.lcdui.Display;

public class Email extends AppMidlet {

	static Email instance;
	static Display	   display = null;
	
	public Email() {	
		super();
		instance = this;
	}

	public void startApp() {	
		try {
			settings = PrefsStore.getInstance(this);
		} catch (Exception ex) {
		}	
		
		// hasKey also falls back to the JAD properties, so a Registration entry there skips the
		// splash.
		if(!settings.hasKey("Registration")) {
			//If program not registered then show advert
			DelayForm delay = new DelayForm("Please Wait","Register at appserver.example to remove this startup screen delay", this);
			display = Display.getDisplay(this);
		    display.setCurrent(delay);		    
		}
		else {		
			MainMenu mainMenu = new MainMenu("Email", this);
			Display.getDisplay(this).setCurrent(mainMenu);
		}
	}
	
	public void pauseApp() {
	}

	public void destroyApp(boolean unconditional) {
	}

	//
	// Exit MIDlet
	//  
	public void quit()  {
		// quit works through the static instance set in the constructor, then clears it.
		instance.destroyApp(true);
		instance.notifyDestroyed();
		instance = null;
	}
}
