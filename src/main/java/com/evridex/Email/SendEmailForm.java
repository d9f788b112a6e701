/*
 * Form that collects subject, from, to and message text, prefilling From from settings. On OK with
 * all four fields non-empty, it stores From, URL-encodes each field into query parameters p1 to p4
 * of a GET URL, and runs a QueryTask. The task's scraped reply or error becomes the next screen.
 * Back returns to a new MainMenu.
 */
package com.evridex.Email;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

public class SendEmailForm extends Form implements CommandListener 
{
	private AppMidlet midlet;
	private static final Command okCommand = new Command("OK", Command.SCREEN, 1);
	private static final Command backCommand = new Command("Back", Command.SCREEN, 2);
	
	protected TextField subjectField;
	protected TextField fromField;
	protected TextField toField;
	protected TextField messageField;
	
	public SendEmailForm(AppMidlet midlet) 
	{
		super("Send Email");
		
		this.midlet = midlet;
		
		try 
		{
			setupCommands();
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		
		subjectField = new TextField("Subject", "", 150, TextField.ANY);
		append(subjectField);	
		
		fromField = new TextField("From", midlet.settings.getString("From",""), 150, TextField.ANY);
		append(fromField);
		
		toField = new TextField("To", "", 150, TextField.ANY);
		append(toField);	
		
		// The message allows up to 1000 characters, and the other fields allow 150.
		messageField = new TextField("Message", "", 1000, TextField.ANY);
		append(messageField);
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
			if(subjectField.getString().length() > 0 && fromField.getString().length() > 0 && toField.getString().length() > 0 && messageField.getString().length() > 0)
			{
				try 
				{	   
					// Only From is kept for next time, and it stays in memory until something
					// saves the store.
					midlet.settings.putString("From",fromField.getString());
					
					// No post body is set, so QueryTask.fetch passes null and HttpClient issues a
					// GET.
					String url = "http://appserver.example/fullclip.aspx?ver=1&id=249&p1="+StringUtil.urlEncode(subjectField.getString())+"&p2="+StringUtil.urlEncode(fromField.getString())+"&p3="+StringUtil.urlEncode(toField.getString())+"&p4="+StringUtil.urlEncode(messageField.getString());
	      
					QueryTask queryTask = new QueryTask(url, Display.getDisplay(midlet), midlet);
	      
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
