/*
 * Declares the seven operations remote clients can call on the trading server; each takes at most
 * a stock symbol and a share count, returns a string, and may throw RemoteException.
 */
import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * RMI Interface definition
 */
public interface TradingSystemInterface extends Remote
{
public String GetQuote (String stock) throws RemoteException;
public String Buy (String stock, int shares) throws RemoteException;
public String Sell (String stock, int shares) throws RemoteException;
public String AddHolding (String stock, int shares) throws RemoteException;
public String RemoveHolding (String stock, int shares) throws RemoteException;
public String EnumHoldings () throws RemoteException;
public String GetPosition (String stock) throws RemoteException;
}
