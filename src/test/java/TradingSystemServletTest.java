/*
 * Runs the SOAP path end to end. It starts the shared RMI server, then serves the web application
 * from Jetty on a free port. It sends each request with SOAPClient via a temporary file and pulls
 * the Return element out of the captured output. Tests compare positions relative to a value read
 * first, because trading state is shared with the other test classes.
 */
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The SOAP jobs: SOAPClient to TradingSystemServlet in Jetty, over RMI to the trading system
 */
public class TradingSystemServletTest {
	protected static Server server = null;
	protected static String url = null;

	@BeforeClass
	public static void startJetty() throws Exception {
		RMITradingSystemTest.startServer();
		// Port 0 makes Jetty pick a free port; the real port is read from the connector after
		// start.
		server = new Server(0);
		server.setHandler(new WebAppContext("src/main/webapp", "/"));
		server.start();
		url = "http://localhost:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort() + "/TradingSystem";
	}

	@AfterClass
	public static void stopJetty() throws Exception {
		server.stop();
	}

	/**
	 * Sends the request with SOAPClient and returns the response's Return
	 */
	protected String send(String xml) throws Exception {
		File file = File.createTempFile("request", ".xml");
		file.deleteOnExit();
		Files.write(file.toPath(), xml.getBytes("UTF-8"));
		// SOAPClient takes the request as a file path, which is why the XML is first written to a
		// temp file.
		String printed = RMITradingSystemTest.output(() -> { new SOAPClient().sendSOAPMessage(url, file.getPath()); return null; });
		Matcher m = Pattern.compile("<Return>(.*)</Return>").matcher(printed);
		// If no Return element is found, the whole printed output is returned, so a failed
		// assertion shows what the client actually printed.
		return m.find() ? m.group(1) : printed;
	}

	protected int position() throws Exception {
		return Integer.parseInt(send("<GetPosition><stock>IBM</stock></GetPosition>"));
	}

	@Test
	public void quoteBuyPosition() throws Exception {
		assertEquals(TradingSystemImplTest.quote("IBM"), send("<GetQuote><stock>IBM</stock></GetQuote>"));
		int before = position();
		assertEquals("success", send("<Buy><stock>IBM</stock><shares>10</shares></Buy>"));
		assertEquals(before + 10, position());
	}

	@Test
	public void errors() throws Exception {
		int held = position();
		// Selling one more share than held, for example 26 when 25 are held, must be refused and
		// leave the position unchanged.
		assertEquals("insufficient holding", send("<Sell><stock>IBM</stock><shares>" + (held + 1) + "</shares></Sell>"));
		assertEquals(held, position());
		// A non-numeric share count is expected to come back as the plain "error" reply.
		assertEquals("error", send("<Buy><stock>IBM</stock><shares>ten</shares></Buy>"));
	}
}
