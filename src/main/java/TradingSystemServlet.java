/*
 * Accepts SOAP requests over HTTP and relays them to the trading server bound as TradingSystem in
 * the local RMI registry. doPost parses the envelope, takes the first body entry's element name as
 * the operation, reads its stock and shares children, and calls the matching remote method. A
 * successful Buy or Sell is followed by AddHolding or RemoveHolding with the same parameters,
 * which updates the stored position. sendSOAPResponse wraps the method name and result with a
 * message ID taken from a counter shared by all requests, then writes the serialized header and
 * body entries to the HTTP response.
 */
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.util.Enumeration;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicInteger;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.parsers.DocumentBuilder;

import org.apache.soap.Body;
import org.apache.soap.Envelope;
import org.apache.soap.Header;
import org.apache.soap.util.xml.DOM2Writer;
import org.apache.soap.util.xml.XMLParserUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class TradingSystemServlet extends HttpServlet {
	// Message ID
	AtomicInteger messageID = new AtomicInteger(1);

	// RMI server controller
	TradingSystemInterface tradingSystem = null;

	//***************************************
	// Constructor
	//***************************************
	public TradingSystemServlet () throws Exception {
		try {
			Registry registry = LocateRegistry.getRegistry();
			tradingSystem = (TradingSystemInterface)
				registry.lookup("TradingSystem");
		} catch (Exception e) {
			e.printStackTrace();
			// Rethrowing makes creating the servlet fail when the lookup fails, instead of leaving
			// tradingSystem null.
			throw e;
		}
	}


	//***************************************
	// Servlet's methods	
	//***************************************
	public void doGet(HttpServletRequest request, HttpServletResponse response)
		throws IOException, ServletException
	{
		// process the GET request from the client
		doPost(request, response);
		}
	
	public void doPost(HttpServletRequest request, HttpServletResponse response)
		throws IOException, ServletException
	{
		// A request with an empty body or an unknown length (-1) is skipped and produces no
		// output.
		if(request.getContentLength() > 0){
			try {
				// Read input from client
				String returnValue = "";
				BufferedReader reader = request.getReader();			

				// Load a XML document
				InputSource msgInput = new InputSource(reader);
				DocumentBuilder docBuilder = XMLParserUtils.getXMLDocBuilder();
				// Never resolve external entities from client input
				docBuilder.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
				Document msgDoc = docBuilder.parse(msgInput);
				Envelope envIn = Envelope.unmarshall(msgDoc.getDocumentElement());

				// Get XML body element
				Body bodyIn = envIn.getBody();
				Vector bodyEntries = bodyIn.getBodyEntries();
				// Only the first body entry is used: its qualified element name selects the
				// operation and its children carry the parameters, so
				// <Buy><stock>X</stock><shares>15</shares></Buy> gives methodName Buy with stock X
				// and shares 15.
				Element bodyElement = (Element) bodyEntries.elements().nextElement();
				NodeList paramList = bodyElement.getChildNodes();
				String methodName = bodyElement.getNodeName();
				System.out.println("\r\nSOAP Request: " + methodName);

				// Handle the message
				if (methodName.equalsIgnoreCase("GetQuote")) {
					returnValue = getQuote(paramList);

				} else if (methodName.equalsIgnoreCase("Buy")) {
				    returnValue = buy(paramList);

					// AddHolding runs only when Buy returned success (in any letter case), and its
					// result replaces Buy's, so the client receives the holding update's reply.
					if (returnValue.equalsIgnoreCase("success")) {
						// Update RMI local storage
						returnValue = addHolding(paramList);
						}

				} else if (methodName.equalsIgnoreCase("Sell")) {
				    returnValue = sell(paramList);

					// Likewise the holding is reduced only after a successful Sell, and
					// RemoveHolding's reply is what gets returned.
					if (returnValue.equalsIgnoreCase("success")) {
						// Update RMI local storage
						returnValue = removeHolding(paramList);
						}

				} else if (methodName.equalsIgnoreCase("GetPosition")) {
					returnValue = getPosition(paramList);
				}

				// Send response
				sendSOAPResponse(methodName, returnValue, response);
			} catch (Exception e) {
				e.printStackTrace();
				// Any exception while parsing or unpacking the request, such as an empty list of
				// body entries, ends here with a 400 status.
				response.sendError(HttpServletResponse.SC_BAD_REQUEST);
			}
	    }

	}

	//*****************************
	private void sendSOAPResponse(String methodName, String returnValue, HttpServletResponse response) {
		// Log the return value
		System.out.println("Return: " + returnValue);

		// The counter starts at 1 and is incremented before use, so the first response carries
		// MessageID 2; the atomic increment keeps IDs distinct across concurrent requests.
		try {
			// Increment the message ID
			int id = messageID.incrementAndGet();

			// Create a XML document holding the return message body
			Document bodyDoc = XMLParserUtils.getXMLDocBuilder().newDocument();
			Element msgBodyElement = bodyDoc.createElement("TradingSystemMsgBody");
			msgBodyElement.appendChild(bodyDoc.createTextNode("\n  "));
			Element methodElement = bodyDoc.createElement("Method");
			// String.valueOf writes a null method name or result as the text null instead of
			// throwing.
			methodElement.appendChild(bodyDoc.createTextNode(String.valueOf(methodName)));
			msgBodyElement.appendChild(methodElement);
			msgBodyElement.appendChild(bodyDoc.createTextNode("\n  "));
			Element returnElement = bodyDoc.createElement("Return");
			returnElement.appendChild(bodyDoc.createTextNode(String.valueOf(returnValue)));
			msgBodyElement.appendChild(returnElement);
			msgBodyElement.appendChild(bodyDoc.createTextNode("\n"));
			bodyDoc.appendChild(msgBodyElement);

			// Create Header entries with a custom header called "TradingSystemMsgHeader"
			Vector headerEntries = new Vector();

			// Create header entry element in the service namespace
			Element headerElement = bodyDoc.createElementNS("urn:tradingdemo", "TradingSystemMsgHeader");

			// Add message ID to header
			Element idHeaderElement = bodyDoc.createElement("MessageID");
			idHeaderElement.appendChild(bodyDoc.createTextNode("" + id));
			headerElement.appendChild(idHeaderElement);

			// Add created header element to the vector header entries
			headerEntries.add(headerElement);

			// Create header element
			Header header = new Header();
			header.setHeaderEntries(headerEntries);

			// Create body entries from the message body document
			Vector bodyEntries = new Vector();
			bodyEntries.add(bodyDoc.getDocumentElement());

			// Create body
			Body body = new Body();
			body.setBodyEntries(bodyEntries);

			// Create the envelope and add the header and body to it
			Envelope env = new Envelope();

			// Add header & body elements to the Envelope
			env.setHeader(header);
			env.setBody(body);

			// Serialize header and body entries
			StringWriter writer = new StringWriter();
			// The output is the header entries, a newline, then the body entries, written as raw
			// XML with no enclosing Envelope element.
			for (Enumeration e = headerEntries.elements(); e.hasMoreElements();) {
				Element headerEl = (Element) e.nextElement();
				DOM2Writer.serializeAsXML(headerEl, writer);
			}
			writer.write("\n");
			for (Enumeration e = bodyEntries.elements(); e.hasMoreElements();) {
				Element bodyEl = (Element) e.nextElement();
				DOM2Writer.serializeAsXML(bodyEl, writer);
			}
			response.setContentType("text/html");
			PrintWriter out = response.getWriter();
			out.println(writer.toString());

		} catch (Exception e) {
			// Errors here are only logged, so the client gets whatever was written before the
			// failure, possibly nothing.
			e.printStackTrace();
		}
}

	//*****************************
	private String getQuote(NodeList paramList) {
		String ret = "";
		try {
			// A missing stock element gives the empty string from getNodeValue, and that string is
			// passed on as the symbol.
			String symbol = getNodeValue("stock", paramList);
			System.out.println("stock=" + symbol);
			ret = tradingSystem.GetQuote(symbol);
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, remote or local, becomes the string error in the response.
			ret = "error";
		}
		return(ret);
	}

	//*****************************
	private String buy(NodeList paramList) {
		String ret = "";
		try {
			String symbol = getNodeValue("stock", paramList);
			String volume = getNodeValue("shares", paramList);
			// A missing or non-numeric shares value throws NumberFormatException here, so the
			// method returns error without calling the server; shares 15 gives 15.
			Integer vol = new Integer(volume);
			ret = tradingSystem.Buy(symbol, vol);
		} catch (Exception e) {
			e.printStackTrace();
			ret = "error";
		}
		return(ret);
	}

	//*****************************
	private String sell(NodeList paramList) {
		String ret = "";
		try {
			String symbol = getNodeValue("stock", paramList);
			String volume = getNodeValue("shares", paramList);
			Integer vol = new Integer(volume);
			ret = tradingSystem.Sell(symbol, vol);
		} catch (Exception e) {
			e.printStackTrace();
			ret = "error";
		}
		return(ret);
	}

	//*****************************
	private String addHolding(NodeList paramList) {
		String ret = "";
		try {
			String symbol = getNodeValue("stock", paramList);
			String volume = getNodeValue("shares", paramList);
			Integer vol = new Integer(volume);
			ret = tradingSystem.AddHolding(symbol, vol);
		} catch (Exception e) {
			e.printStackTrace();
			ret = "error";
		}
		return(ret);
	}

	//*****************************
	private String removeHolding(NodeList paramList) {
		String ret = "";
		try {
			String symbol = getNodeValue("stock", paramList);
			String volume = getNodeValue("shares", paramList);
			Integer vol = new Integer(volume);
			ret = tradingSystem.RemoveHolding(symbol, vol);
		} catch (Exception e) {
			e.printStackTrace();
			ret = "error";
		}
		return(ret);
	}

	//*****************************
	private String getPosition(NodeList paramList) {
		String ret = "";
		try {
			String symbol = getNodeValue("stock", paramList);
			ret = tradingSystem.GetPosition(symbol);
		} catch (Exception e) {
			e.printStackTrace();
			ret = "error";
		}
		return(ret);
	}

	//*****************************
	private String getNodeValue(String nodeName, NodeList paramList) {
		String ret = "";
		// Scans only direct children, comparing names ignoring case, and returns the text of the
		// first matching element's first child, so <shares>15</shares> yields 15; if nothing
		// matches, the result is the empty string.
		for (int j = 0; j < paramList.getLength(); j++) {
			String nm = paramList.item(j).getNodeName();
			if (nm.equalsIgnoreCase(nodeName)) {
				paramList.item(j).getChildNodes();
				Node el = paramList.item(j).getFirstChild();
				// An element with no children has a null first child, so this throws
				// NullPointerException, which the calling method turns into error.
				return el.getNodeValue();
			}
		}

		return(ret);
	}

}
