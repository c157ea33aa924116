/*
 * Looks up the object bound as TradingSystem in the local RMI registry, then asks for a quote and
 * buys 100 shares of one fixed symbol, printing each reply; any failure is only printed.
 */
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;

public class TSClient {
	TradingSystemInterface tradingSystem = null;

	public TSClient(){

		try {			
			Registry registry = LocateRegistry.getRegistry();
			TradingSystemInterface tradeStock = (TradingSystemInterface) registry.lookup("TradingSystem");

			tradingSystem = tradeStock;

			String rv = tradeStock.GetQuote("IBM");
			System.out.println("Quote: " + rv);

			String s = tradeStock.Buy("IBM", 100);
			System.out.println("Result of Buy request: " + s);


		} catch (Exception e) {
			
			e.printStackTrace();
		}
	}

	public static void main(String args[]) {

		try {
			new TSClient();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
