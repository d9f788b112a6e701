/*
 * Text screen that the network tasks use to show a result or an error. Its Back command always
 * builds a new MainMenu instead of returning to an earlier screen.
 */
package com.evridex.Email;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

public class MessageForm extends Form implements CommandListener 
{
	private String title;
	private AppMidlet midlet;
	
	private static final Command backCommand = new Command("Back", Command.SCREEN, 1);
	
	public MessageForm(String heading, String s, AppMidlet midlet) 
	{
		super(heading);
		
		this.midlet = midlet;
		
		try 
		{
			setupCommands();
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		
		append(s);			
	}

	/**
	 * Set the commands for the Form
	 * 
	 * @throws Exception
	 */
	private void setupCommands() throws Exception 
	{		
		setCommandListener(this);
		addCommand(backCommand);
	}
  
	public void commandAction(Command c, Displayable d) 
	{  
		if (c == backCommand) 
		{	  
			// A fresh menu rereads Selection from settings, so the last chosen row comes back
			// preselected.
			MainMenu mainMenu = new MainMenu("Email", midlet);
			Display.getDisplay(midlet).setCurrent(mainMenu);
		}
	}
}
