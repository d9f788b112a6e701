/*
 * Form that takes a registration code of up to 30 characters. On OK it builds the register URL
 * with the code URL-encoded and starts a RegisterTask, whose response decides the next screen.
 * Back builds a new MainMenu.
 */
package com.evridex.Email;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

public class RegistrationForm extends Form implements CommandListener 
{
	private String title;
	private AppMidlet midlet;
	private static final Command okCommand = new Command("OK", Command.SCREEN, 1);
	private static final Command backCommand = new Command("Back", Command.SCREEN, 2);
	
	protected TextField codeField;
	
	public RegistrationForm(String heading, AppMidlet midlet) 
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
		
		append("Enter your registration code");
		
		codeField = new TextField("Code", "", 30, TextField.ANY);
		append(codeField);			
	}

	/**
	 * Set the commands for the Form
	 * 
	 * @throws Exception
	 */
	private void setupCommands() throws Exception 
	{
		setCommandListener(this);
		addCommand(okCommand);
		addCommand(backCommand);
	}
  
	public void commandAction(Command c, Displayable d) 
	{  
		if(c == okCommand) 
		{
			try 
			{	   	
				// An empty code is not rejected; it is sent as an empty regcode parameter.
				String url = "http://appserver.example/register.aspx?regcode="+StringUtil.urlEncode(codeField.getString());
	      
				// Any exception from building or showing the task is swallowed, which leaves this
				// form on screen.
				new RegisterTask(url, Display.getDisplay(midlet), midlet).show();
				
			} 
			catch (Exception e1) 
			{
			}
		}
	
		if (c == backCommand) 
		{	  
			MainMenu mainMenu = new MainMenu("Email", midlet);
			Display.getDisplay(midlet).setCurrent(mainMenu);
		}
	}
}
