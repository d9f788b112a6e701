/*
 * Network task that sends a registration code by GET. When the reply contains "Program registered
 * successfully", it stores Registration=1 and saves it, so Email skips the startup delay from then
 * on. Replies starting with Error, ERROR or SERVERERROR are shown verbatim.
 */
package com.evridex.Email;

import javax.microedition.lcdui.Display;

public class RegisterTask extends NetworkTask {
  private HttpClient client;
  String url;
  AppMidlet midlet;
  
  public RegisterTask(String url, Display disp, AppMidlet midlet) throws Exception {
	  super(disp);
	  client = new HttpClient();
	  this.url = url;
	  this.midlet = midlet;
	  homeScreen = new MainMenu("Email", midlet);
  }

  public void handleResponse(String response) {
	  
	   if(response.indexOf("Program registered successfully",0) > 0) {
		   midlet.settings.putInt("Registration",1);		   		   
		   try {
			   midlet.settings.save(true);
		   }
		   catch(Exception e) {			   
		   }
		   resultScreen = new MessageForm("Registration","Registration Successful", midlet);
	   }
	   else {
		   resultScreen = new MessageForm("Error","Registration unsuccessful", midlet);
	   }
  }

  public void fetch() throws Exception {

	finished = false;
	resultScreen = homeScreen;
    // A QUERYERROR reply matches none of these prefixes, so it reaches handleResponse and ends as
    // "Registration unsuccessful".
    String response = client.fetch(url);
          
    if(response.startsWith("Error") || response.startsWith("ERROR") || response.startsWith("SERVERERROR")) {
    	resultScreen = new MessageForm("Error",response, midlet);
    }
    else {
    	handleResponse(response);
    }
  }
}
