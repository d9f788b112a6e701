/*
 * Network task that fetches a URL, with an optional POST body, and picks the screen to show
 * afterwards. QUERYERROR or SERVERERROR replies become an error MessageForm, and any other reply
 * becomes the text scraped from the HTML.
 */
package com.evridex.Email;

import javax.microedition.lcdui.Display;

public class QueryTask extends NetworkTask {
  private HttpClient client;
  String url;
  String post;
  AppMidlet midlet;
  
  public QueryTask(String url, Display disp, AppMidlet midlet) throws Exception {
	  super(disp);
	  client = new HttpClient();
	  this.url = url;
	  this.midlet = midlet;
	  homeScreen = new MainMenu("Email", midlet);
  }

  public void handleResponse(String response) {
	  	   	
	   String match = "TOP: 8px\">"; 
	   int start = response.indexOf(match, 0);
	   int end = response.indexOf("</span>",start);
	   
	   if(start > 0 && end > 0) {
		   // The text starts right after the 10-character marker and ends at the next </span>, and
		   // <br /> tags become newlines.
		   String result = StringUtil.replaceAll(response.substring(start+10,end), "<br />", "\n");			   
		   resultScreen = new MessageForm("Result",result, midlet);
	   }
	   else {
		   resultScreen = new MessageForm("Error","Service unavailable, please try later", midlet);
	   }
  }

  public void fetch() throws Exception {

	finished = false;
	// homeScreen is the fallback if no branch below replaces resultScreen.
	resultScreen = homeScreen;
    String response = client.fetch(url, post);
          
    if(response.startsWith("QUERYERROR") || response.startsWith("SERVERERROR")) {
    	resultScreen = new MessageForm("Error",response, midlet);
    }
    else {
    	handleResponse(response);
    }
  }
}
