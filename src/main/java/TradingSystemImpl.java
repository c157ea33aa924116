/*
 * Serves the TradingSystemInterface calls as an RMI remote object, and each public method only
 * forwards its arguments to a native do* method and returns that method's string. Because the
 * class extends UnicastRemoteObject, constructing it exports it for remote calls and can throw
 * RemoteException. The native methods need the native library loaded first, which the main methods
 * of RMITradingSystem and SOATradingTest do before constructing it.
 */
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

/**
* Defines our very simple trading system
*/
public class TradingSystemImpl
	extends UnicastRemoteObject
	implements TradingSystemInterface {

/**
 * Constructor
 */
public TradingSystemImpl () throws RemoteException {
}

/**
* Get quote about given stock
*/
public String GetQuote (String stock)  throws RemoteException {
	return doGetQuote(stock);
}

/**
* Buy
*/
public String Buy (String stock, int shares)  throws RemoteException {
	return doBuy(stock, shares);
}

/**
* Sell
*/
public String Sell (String stock, int shares)  throws RemoteException {
	return doSell(stock, shares);
}

/**
* Add Holding
*/
public String AddHolding (String stock, int shares)  throws RemoteException {
	return doAddHolding(stock, shares);
}

/**
* Remove Holding
*/
public String RemoveHolding (String stock, int shares)  throws RemoteException {
	return doRemoveHolding(stock, shares);
}

/**
* Enum holdings
*/
public String EnumHoldings ()  throws RemoteException {
	return doEnumHoldings();
}

/**
* Get Position in portifolio
*/
public String GetPosition (String stock)  throws RemoteException {
	return doGetPosition(stock);
}

/** 
* Native methods 
*/
protected native String doGetQuote (String stock);
protected native String doBuy (String stock, int shares);
protected native String doSell (String stock, int shares);
protected native String doAddHolding (String stock, int shares);
protected native String doRemoveHolding (String stock, int shares);
protected native String doEnumHoldings ();
protected native String doGetPosition (String stock);

}
