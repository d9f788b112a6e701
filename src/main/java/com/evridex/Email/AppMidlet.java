/*
 * Base MIDlet giving every screen a shared settings store and a quit hook.
 */
package com.evridex.Email;

import javax.microedition.midlet.MIDlet;

abstract public class AppMidlet extends MIDlet 
{
	public PrefsStore settings;

	abstract public void quit();
}
