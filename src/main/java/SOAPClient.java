/*
 * Sends an XML document read from a file to a URL as the body of a SOAP envelope, then prints the
 * raw reply to standard output. main takes the URL and the file name as its two arguments and
 * passes them to sendSOAPMessage. That method parses the file, wraps its root element as the
 * single body entry, posts the envelope with the urn:tradingdemo target, and reads the transport's
 * response line by line.
 */
import java.io.BufferedReader;
import java.io.FileReader;
import java.net.URL;
import java.util.Vector;

import org.apache.soap.Body;
import org.apache.soap.Envelope;
import org.apache.soap.messaging.Message;
import org.apache.soap.util.xml.XMLParserUtils;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;

/**
 * A very simple SOAP sender...
 */
public class SOAPClient {
protected final static String URI = "urn:tradingdemo";

public SOAPClient () {
} 

/**
 * Sends the XML as entry to a given host
 */
public void sendSOAPMessage (String url, String filename) {
	System.out.println("\n\nSOAP Server request:\n" +
		" XML from file " + filename + 
		" to host " + url + "\n");
	try {
		// Read XML document from a file
		Document xmlDoc;
		// try-with-resources closes the file even when parsing throws; every failure in this
		// method is only printed.
		try (FileReader xmlfile = new FileReader(filename)) {
			xmlDoc = XMLParserUtils.getXMLDocBuilder().parse(new InputSource(xmlfile));
		}
		// Fill the message
		Envelope env = new Envelope();
		Vector bodyEntries = new Vector();
		bodyEntries.add(xmlDoc.getDocumentElement());
		Body body = new Body();
		body.setBodyEntries(bodyEntries);
		env.setBody(body);

		// Send it
		Message smsg = new Message();
		URL urlObject = new URL(url);
		smsg.send(urlObject, URI, env);

		// Receive the response
		BufferedReader resmsg = smsg.getSOAPTransport().receive();
		System.out.println("\r\nSOAP Server response: ");
		String line = resmsg.readLine();
		while (line != null) {
			System.out.println(line);
			line = resmsg.readLine(); 
			}
		resmsg.close();
	} catch (Exception e) {
		e.printStackTrace();
	}
}	

public static void main(String args[]) {
	// With fewer than two arguments the program prints usage and exits with status 0.
	if (args.length < 2) {
		System.out.println("usage: java SimpleSoapSender <URL> <filename>");
		System.exit(0);
	}

	String url = args[0];
	String filename = args[1];

	SOAPClient sss = new SOAPClient();
	sss.sendSOAPMessage(url, filename);
}
}
