import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The native trading rules, driven in-process as SOATradingTest drives them
 */
public class TradingSystemImplTest {
	protected static SOATradingTest ttc = null;

	@BeforeClass
	public static void load() {
		// The native library must be on java.library.path; if it is not, every test in this class
		// fails.
		System.loadLibrary("JNITradingSystem");
		ttc = new SOATradingTest();
	}

	/**
	 * Price of a stock in the quote book
	 */
	public static String quote(String stock) throws Exception {
		// quotes.txt is read from the working directory. Each line is a symbol then a price,
		// separated by whitespace, and null means the symbol is absent.
		for (String line : Files.readAllLines(Paths.get("quotes.txt"))) {
			String[] fields = line.trim().split("\\s+");
			if (fields[0].equals(stock)) {
				return fields[1];
			}
		}
		return null;
	}

	@Test
	public void localJob() throws Exception {
		// State carries over between tests, so the expected position is the starting one plus 15.
		int before = Integer.parseInt(ttc.localGetPosition("IBM"));
		assertEquals(quote("IBM"), ttc.localGetQuote("IBM"));
		assertEquals("success", ttc.localBuy("IBM", 15));
		assertEquals("success", ttc.localAddHolding("IBM", 15));
		assertEquals(String.valueOf(before + 15), ttc.localGetPosition("IBM"));
		assertEquals("success", ttc.localSell("IBM", 15));
		assertEquals("success", ttc.localRemoveHolding("IBM", 15));
		assertEquals(String.valueOf(before), ttc.localGetPosition("IBM"));
	}

	@Test
	public void ruleErrors() throws Exception {
		// A stock that is not in the quote book
		assertEquals(null, quote("NOSUCH"));
		assertNotEquals("success", ttc.localBuy("NOSUCH", 1));
		assertNotEquals("success", ttc.localSell("NOSUCH", 1));
		String price = ttc.localGetQuote("NOSUCH");
		// For an unknown stock the answer is some text that is not a price.
		assertEquals(false, price.matches("[0-9.]+"));

		// Removing more shares than are held leaves the holding as it was
		assertEquals("success", ttc.localAddHolding("MSFT", 5));
		// Read after adding 5, so held is at least 5 and held + 1 is always more than the holding.
		String held = ttc.localGetPosition("MSFT");
		assertNotEquals("success", ttc.localRemoveHolding("MSFT", Integer.parseInt(held) + 1));
		assertEquals(held, ttc.localGetPosition("MSFT"));
		assertNotEquals("success", ttc.localRemoveHolding("AAPL", 1));
		// AAPL is never added, so a refused removal leaves it at 0 rather than negative.
		assertEquals("0", ttc.localGetPosition("AAPL"));

		// A number of shares that is not positive
		assertNotEquals("success", ttc.localBuy("IBM", 0));
		assertNotEquals("success", ttc.localSell("IBM", -1));
		assertNotEquals("success", ttc.localAddHolding("MSFT", 0));
		assertNotEquals("success", ttc.localRemoveHolding("MSFT", -5));
		// None of the refused non-positive counts changed the MSFT holding.
		assertEquals(held, ttc.localGetPosition("MSFT"));
	}
}
