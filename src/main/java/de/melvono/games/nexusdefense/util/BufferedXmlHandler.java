/*
 * SAX handler that collects character data only while buffering is on. startBuffering must be
 * called before getBufferContent, which returns the collected text and stops collecting.
 */
package de.melvono.games.nexusdefense.util;

import org.xml.sax.helpers.DefaultHandler;

public class BufferedXmlHandler extends DefaultHandler {
	
	private StringBuffer buff = null;
	private boolean buffering = false;
	
	@Override
	public void characters(char[] ch, int start, int length) {
		if(buffering)
			buff.append(ch, start, length);
	}
	
	public void startBuffering(){
		buffering = true;
		buff = new StringBuffer("");
	}
	
	public String getBufferContent(){
		buffering = false;
		return buff.toString();
	}
	
}
