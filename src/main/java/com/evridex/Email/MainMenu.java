/*
 * Implicit list offering Check eMail and Send eMail, with Register and Exit commands. Selecting an
 * item saves its index under Selection, which the next MainMenu uses to preselect the same row. It
 * then opens CheckEmailForm for index 0 or SendEmailForm for index 1. Register opens
 * RegistrationForm, and Exit calls the midlet's quit.
 */
package com.evridex.Email;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

public class MainMenu extends List implements CommandListener 
{	
	private String title;
	private AppMidlet midlet;
	
	private static final Command selectCommand = new Command("Select", Command.SCREEN, 0);
	private static final Command registerCommand = new Command("Register", Command.SCREEN, 1);
	private static final Command exitCommand = new Command("Exit", Command.EXIT, 2);
	  
	public MainMenu(String title, AppMidlet midlet) 
	{ 
		super(title, List.IMPLICIT);
		  
		this.midlet = midlet;
		
		try 
		{
			init();
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}	  
	}
  
	private void init() throws Exception 
	{	  
		setCommandListener(this);
		addCommand(selectCommand);
		addCommand(registerCommand);
		addCommand(exitCommand);
	  
		populate();
	}
		
	private void populate() 
	{
		int size = size();
		
		for (int idx = 0; idx < size; idx++) 
		{
			delete(idx);
		}
		
		append("Check eMail", null);
		append("Send eMail", null);
		
		if(midlet.settings.hasKey("Selection"))
		{
			// setSelectedIndex throws IndexOutOfBoundsException for a stored index outside 0..1;
			// the constructor's catch prints it and the menu stays usable.
			setSelectedIndex(midlet.settings.getInt("Selection",0), true);
		}
	}
  
	public void commandAction(Command c, Displayable d) 
	{	
		// Exit is matched by command type rather than by identity, so any EXIT-type command quits.
		if (c.getCommandType() == Command.EXIT) 
		{
			midlet.quit();
		}
		
		// List.SELECT_COMMAND arrives when the user picks a row directly in this IMPLICIT list.
		if (c == selectCommand || c == List.SELECT_COMMAND) 
		{
			midlet.settings.putInt("Selection", this.getSelectedIndex());
				    
			try 
			{
				midlet.settings.save(true);		  
			}
			catch(Exception e) 
			{
			}	
			
			if(getSelectedIndex() == 0) 
			{
				CheckEmailForm checkEmailForm = new CheckEmailForm(midlet);
				Display.getDisplay(midlet).setCurrent(checkEmailForm);
			}
			else if(getSelectedIndex() == 1) 
			{
				SendEmailForm sendEmailForm = new SendEmailForm(midlet);
				Display.getDisplay(midlet).setCurrent(sendEmailForm);	  	
			}
		}	
	
		if (c == registerCommand) 
		{
			RegistrationForm registrationForm = new RegistrationForm("Register",midlet);
		    Display.getDisplay(midlet).setCurrent(registrationForm);
		}	
	}
}
