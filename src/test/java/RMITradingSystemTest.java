/*
 * Integration tests start an RMI registry on the standard port and the trading server in the same
 * JVM once, then drive them. One test runs the console client and inspects what it prints. The
 * other looks up the remote object and checks holdings arithmetic through the stub. Server state
 * persists across tests, so expectations are computed from values read first.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.util.concurrent.Callable;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The RMI jobs: a registry on the default port, RMITradingSystem and TSClient
 */
public class RMITradingSystemTest {
	protected static Registry registry = null;

	/**
	 * Starts the registry and RMITradingSystem once for the whole test run
	 */
	@BeforeClass
	public static synchronized void startServer() throws Exception {
		// The null check lets the servlet tests call this too without creating a second registry
		// on the same port, which would fail because the port is taken.
		if (registry == null) {
			registry = LocateRegistry.createRegistry(Registry.REGISTRY_PORT);
			RMITradingSystem.main(new String[0]);
		}
	}

	/**
	 * Runs a job and returns what it printed
	 */
	public static String output(Callable<?> job) throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// Autoflush ensures printed text is in the byte buffer before toString reads it.
		System.setOut(new PrintStream(bytes, true));
		try {
			job.call();
		} finally {
			// Restored in finally so a failing job does not leave later output captured.
			System.setOut(out);
		}
		return bytes.toString();
	}

	@Test
	public void tsClient() throws Exception {
		String printed = output(() -> { TSClient.main(new String[0]); return null; });
		assertTrue(printed, printed.contains("Quote: " + TradingSystemImplTest.quote("IBM")));
		assertTrue(printed, printed.contains("Result of Buy request: success"));
	}

	@Test
	public void holdingsThroughStub() throws Exception {
		TradingSystemInterface ts = (TradingSystemInterface) registry.lookup("TradingSystem");
		assertTrue(ts instanceof TradingSystemImpl_Stub);
		// If before is 3, adding 7 expects "10" and an EnumHoldings line "ORCL 10\n"; removing 7
		// then expects "3" again.
		int before = Integer.parseInt(ts.GetPosition("ORCL"));
		assertEquals("success", ts.AddHolding("ORCL", 7));
		assertEquals(String.valueOf(before + 7), ts.GetPosition("ORCL"));
		assertTrue(ts.EnumHoldings(), ts.EnumHoldings().contains("ORCL " + (before + 7) + "\n"));
		assertEquals("success", ts.RemoveHolding("ORCL", 7));
		assertEquals(String.valueOf(before), ts.GetPosition("ORCL"));
	}
}
