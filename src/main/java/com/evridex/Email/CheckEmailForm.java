/*
 * Form that collects a POP server, username and password, prefilled from settings under POPServer,
 * POPUsername and POPPassword. On OK with all three fields non-empty, it writes the values back to
 * settings, URL-encodes them into a form body with parameters p1 to p3, and hands the URL and body
 * to a QueryTask whose show() runs the request. Back returns to a fresh MainMenu.
 */
package com.evridex.Email;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

public class CheckEmailForm extends Form implements CommandListener 
{
	private AppMidlet midlet;
	private static final Command okCommand = new Command("OK", Command.SCREEN, 1);
	private static final Command backCommand = new Command("Back", Command.SCREEN, 2);
	
	protected TextField popServerField;
	protected TextField usernameField;
	protected TextField passwordField;
	
	public CheckEmailForm(AppMidlet midlet) 
	{
		super("Check Email");
		
		this.midlet = midlet;
		
		try 
		{
			setupCommands();
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		
		popServerField = new TextField("POP Server", midlet.settings.getString("POPServer",""), 150, TextField.ANY);
		append(popServerField);	
		
		usernameField = new TextField("Username", midlet.settings.getString("POPUsername",""), 150, TextField.ANY);
		append(usernameField);	
		
		this.passwordField = new TextField("Password", midlet.settings.getString("POPPassword",""), 150, TextField.ANY);
		append(passwordField);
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
		if (c == okCommand) 
		{
			// If any field is empty, OK does nothing and shows no message.
			if(popServerField.getString().length() > 0 && usernameField.getString().length() > 0 && passwordField.getString().length() > 0)
			{
				try 
				{	   
					// putString only updates the in-memory cache and marks it dirty, so these
					// values persist only when a later save runs, such as the forced save in
					// MainMenu on selection.
					midlet.settings.putString("POPServer",popServerField.getString());
					midlet.settings.putString("POPUsername",usernameField.getString());
					midlet.settings.putString("POPPassword",passwordField.getString());
	      
					String url = "http://appserver.example/fullclip.aspx?ver=1&id=250";
					String post = "p1="+StringUtil.urlEncode(popServerField.getString())+"&p2="+StringUtil.urlEncode(usernameField.getString())+"&p3="+StringUtil.urlEncode(passwordField.getString());
	      
					QueryTask queryTask = new QueryTask(url, Display.getDisplay(midlet), midlet);
					// QueryTask.fetch reads post, so it is set before show() is called.
					queryTask.post = post;
	      
					queryTask.show();
				
				} 
		        catch (Exception e1) 
		        {
				}	  
			}
		}
	
		if (c == backCommand) 
		{	  
			MainMenu mainMenu = new MainMenu("Email", midlet);
			Display.getDisplay(midlet).setCurrent(mainMenu);
		}
  }
}
