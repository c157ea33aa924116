/*
 * Starts the trading server: main loads the native library, then the constructor creates a
 * TradingSystemImpl and binds it as TradingSystem in the RMI registry on the local host's default
 * port, where clients look it up.
 */
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;

public class RMITradingSystem {
protected TradingSystemImpl tradeStock = null;

public RMITradingSystem () {
	try {
		tradeStock = new TradingSystemImpl();

		Registry registry = LocateRegistry.getRegistry();
		try {
			registry.bind("TradingSystem", tradeStock);
			
		} catch (Exception e) {
			e.printStackTrace(); 
			// A failed bind unexports the object at once, with force set so it is removed even if
			// calls are in progress.
			UnicastRemoteObject.unexportObject(tradeStock, true);
		}

	} catch (Exception e) {
		e.printStackTrace();
	}
}

public static void main(String args[]) {
	try {
		System.loadLibrary("JNITradingSystem");
		new RMITradingSystem();
	} catch (Exception e) {
		e.printStackTrace();
	}
}

}
