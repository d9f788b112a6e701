/*
 * Blocking HTTP helper that performs one GET, or a form-urlencoded POST when a body is given, and
 * returns the response as a string. Failures are never thrown. A non-200 status or an exception
 * becomes a string starting with QUERYERROR:, and a 200 body containing SERVERERROR: is cut down
 * to that message. Callers tell errors from data by these prefixes.
 */
package com.evridex.Email;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public class HttpClient 
{
	
	public HttpClient()
	{				
	}
	
	public String fetch(String url) 
	{
		// A null body selects GET.
		return fetch(url, null);
	}
	
	/**
	 * Fetch the given URL, posting the form data given if not null, and return
	 * the response body, or an error message starting with QUERYERROR or SERVERERROR.
	 */
	public String fetch(String url, String post) 
	{
		
		String response = "";
		
		HttpConnection connection = null;
		InputStream inputStream = null;
		
		try 
		{
			//Open the connection
			connection = (HttpConnection)Connector.open(url);
			
			if(post != null)
			{
				connection.setRequestMethod(HttpConnection.POST);
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream outputStream = connection.openOutputStream();
				// getBytes uses the platform default encoding; callers build the body from
				// urlEncode output, which is plain ASCII.
				outputStream.write(post.getBytes());
				outputStream.close();
			}
			
			//Make the request			
			if(connection.getResponseCode() == HttpConnection.HTTP_OK) 
			{
				inputStream = connection.openInputStream();
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				byte[] buffer = new byte[256];
				int len = 0;
				// Reads in 256-byte chunks until end of stream; baos.toString decodes with the
				// platform default charset.
				while( (len = inputStream.read(buffer, 0, 256)) != -1) 
				{
					baos.write(buffer, 0, len);
				}
				
				response = baos.toString();
				
				//Look for embedded SERVERERROR messages in response
				int sErrorIndex = response.indexOf("SERVERERROR:");	      
				
				if(sErrorIndex >= 0)
			    {
			    	// The message runs up to the next '<' or to the end of the text. For example,
			    	// "x SERVERERROR:Bad<br>" becomes "SERVERERROR:Bad".
			    	int sErrorEnd = response.indexOf("<",sErrorIndex);					    	
			    	if(sErrorEnd < 0)
			    	{
			    		sErrorEnd = response.length();
			    	}
			    	response = new String(response.substring(sErrorIndex,sErrorEnd));
			    }
			}
			else 
			{			
				response = "QUERYERROR:Service currently unavailable, please try later";
			}	
		} 
		catch(IOException e) 
		{
			response = "QUERYERROR:Unable to connect to the service, " + e.toString();
		} 
		catch(Exception e) 
		{
			response = "QUERYERROR:Service unavailable due to an error, " + e.toString();
		} 
		finally 
		{
			if(inputStream != null) 
			{
				try 
				{
					inputStream.close();
				} 
				catch (IOException e) 
				{
					//Suppress catch error
				}
			}
			
			if(connection != null) 
			{
				try 
				{
					connection.close();
				} 
				catch (IOException e) 
				{
					//Suppress catch error
				}
			}
		}	
		
		return response;
	}

}
