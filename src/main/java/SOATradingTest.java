/**
 * Exercises TradingSystemImpl in-process, calling its methods directly instead of looking it up
 * through the RMI registry. Each local* method forwards to the matching trading call and returns
 * its string, or returns the empty string after printing the stack trace when the call throws.
 * main loads the native library before constructing the object. It then runs a fixed sequence on
 * one symbol: a quote, a buy of 15 shares, adding a holding of 15, and reading the position,
 * printing each result.
 */
public class SOATradingTest {
	// Our interface to TradingSystem
	protected TradingSystemImpl tradingSys = null;

	/**
	* Constructor
	*/
	public SOATradingTest() {
		try{
			// Constructing TradingSystemImpl also exports it as a remote object; if this throws,
			// tradingSys stays null and every local call then fails inside its catch and returns
			// an empty string.
			tradingSys = new TradingSystemImpl();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	* Local buy
	*/
	public String localBuy (String stock, int shares) {
		String result = "";
		try {
			result = tradingSys.Buy(stock,shares);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return result;
	}

	/**
	* Local sell
	*/
	public String localSell (final String stock, final int shares) {
		String result = "";
		try {
			result = tradingSys.Sell(stock,shares);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return result;
	}

/**
 * Local getQuote
 */
public String localGetQuote (final String stock) {
	String result = "";

	try {
	result = tradingSys.GetQuote(stock);
	}
	catch (Exception e)
	{
	e.printStackTrace();
	}

	return result;
	}

	/**
	* Local AddHolding
	*/
	public String localAddHolding (String stock, int shares) {
		String result = "";

		try {
			result = tradingSys.AddHolding(stock,shares);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return result;
	}

	/**
	* Local RemoveHolding
	*/
	public String localRemoveHolding (String stock, int shares) {
		String result = "";

		try {
			result = tradingSys.RemoveHolding(stock,shares);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return result;
	}

	/**
	* Gets Position of stock in portifolio
	*/
	public String localGetPosition (String stock) {
		String result = "";

		try {
			result = tradingSys.GetPosition(stock);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return result;
	}

	/**
	* Main method
	*/
	public static void main(String[] args) {
		try {
			System.loadLibrary("JNITradingSystem");
			SOATradingTest ttc = new SOATradingTest();
			String result = "";

			// Get quote for a stock
			result = ttc.localGetQuote("IBM");
			System.out.println("GetQuote: " + result);

			// Buy a stock
			result = ttc.localBuy("IBM",15);
			System.out.println("Buy: " + result);

			// Update the local stock repository (portfolio)
			result = ttc.localAddHolding("IBM",15);
			System.out.println("AddHolding: " + result);

			// Get position in portifolio
			result = ttc.localGetPosition("IBM");
			System.out.println("Position on IBM: " + result);

			// Exits explicitly because the exported object can keep the JVM running after main
			// returns.
			System.exit(0);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
}
