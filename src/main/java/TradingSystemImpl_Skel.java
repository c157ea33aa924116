/*
 * Dispatches incoming RMI calls for a TradingSystemImpl on the server side. It resolves which
 * method is called, reads that method's arguments from the call stream, invokes the method on the
 * server object and writes the string result back. A call names its method in one of two ways: by
 * a non-negative operation number that indexes the operations array, with the interface hash
 * checked, or by a negative number plus a per-method hash mapped to the same index. Both paths end
 * in one switch over indices 0 to 6. Errors while reading arguments become UnmarshalException, and
 * errors while writing the result become MarshalException.
 */
import java.io.IOException;
import java.io.ObjectInput;
import java.rmi.MarshalException;
import java.rmi.Remote;
import java.rmi.UnmarshalException;
import java.rmi.server.Operation;
import java.rmi.server.RemoteCall;
import java.rmi.server.Skeleton;
import java.rmi.server.SkeletonMismatchException;

public final class TradingSystemImpl_Skel implements Skeleton {
    /**
     * Signatures are listed alphabetically, and each position is the operation number handled by
     * the matching switch case and hash mapping below, so all three must keep the same order.
     */
    private static final Operation[] operations =
    {new Operation("java.lang.String AddHolding(java.lang.String, int)"),
    new Operation("java.lang.String Buy(java.lang.String, int)"),
    new Operation("java.lang.String EnumHoldings()"),
    new Operation("java.lang.String GetPosition(java.lang.String)"),
    new Operation("java.lang.String GetQuote(java.lang.String)"),
    new Operation("java.lang.String RemoveHolding(java.lang.String, int)"),
    new Operation("java.lang.String Sell(java.lang.String, int)")};
    /**
     * One hash for the whole interface, checked only when the method is given by operation number.
     */
    private static final long interfaceHash = 1630267170319347372L;
    @Override
    public void dispatch(final Remote remote, final RemoteCall call, int opnum, final long hash) throws Exception {
        // A negative operation number means the method is identified by its hash
        if (opnum < 0) {
            // Each known method hash maps to that method's index in operations; for example, the
            // hash that sets opnum to 1 leads to case 1, which calls Buy.
            if (hash == 8419067704634226891L) {
                opnum = 0;
            }
            else if (hash == -3926647451535036709L) {
                opnum = 1;
            }
            else if (hash == 5966284443539253498L) {
                opnum = 2;
            }
            else if (hash == 7431403953558936739L) {
                opnum = 3;
            }
            else if (hash == 2470378272260382913L) {
                opnum = 4;
            }
            else if (hash == -1740244879549618165L) {
                opnum = 5;
            }
            else {
                // The last hash is still compared explicitly, so an unknown hash is rejected
                // instead of falling through to Sell.
                if (hash != -4702255049128689922L) {
                    throw new UnmarshalException("invalid method hash");
                }
                opnum = 6;
            }
        }
        else if (hash != interfaceHash) {
            // Reached only for a non-negative operation number; the hash path relies on the
            // per-method hash instead.
            throw new SkeletonMismatchException("interface hash mismatch");
        }
        // Assumes the remote object is a TradingSystemImpl; any other object makes this cast throw
        // ClassCastException before any argument is read.
        final TradingSystemImpl server = (TradingSystemImpl)remote;
        switch (opnum) {
            case 0: {
                String stock;
                int shares;
                try {
                    // Arguments are read in declared order, first the symbol as an object and then
                    // the share count as a raw int, matching the order the caller wrote them.
                    final ObjectInput in = call.getInputStream();
                    stock = (String)in.readObject();
                    shares = in.readInt();
                }
                catch (IOException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                catch (ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                finally {
                    // Releasing in finally frees the input stream whether reading succeeded or
                    // threw, and always before the server method runs.
                    call.releaseInputStream();
                }
                // Exceptions thrown by the server method itself, RemoteException included, leave
                // dispatch unchanged instead of being wrapped as marshalling errors.
                final String addHolding = server.AddHolding(stock, shares);
                try {
                    // getResultStream(true) marks a normal return, after which the result is
                    // written as a single object.
                    call.getResultStream(true).writeObject(addHolding);
                    // The break sits inside the try, so a successful write leaves the switch and a
                    // failed write throws instead.
                    break;
                }
                catch (IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
            }
            // Buy follows the same read, release, invoke and write sequence as case 0; only the
            // method called differs.
            case 1: {
                String stock;
                int shares;
                try {
                    final ObjectInput in = call.getInputStream();
                    stock = (String)in.readObject();
                    shares = in.readInt();
                }
                catch (IOException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                catch (ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                finally {
                    call.releaseInputStream();
                }
                final String buy = server.Buy(stock, shares);
                try {
                    call.getResultStream(true).writeObject(buy);
                    break;
                }
                catch (IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
            }
            case 2: {
                // EnumHoldings takes no arguments, but the input stream must still be released
                // before the call.
                call.releaseInputStream();
                final String enumHoldings = server.EnumHoldings();
                try {
                    call.getResultStream(true).writeObject(enumHoldings);
                    break;
                }
                catch (IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
            }
            case 3: {
                String stock;
                try {
                    // Single-argument methods read only the symbol, with no int after it.
                    stock = (String)call.getInputStream().readObject();
                }
                catch (IOException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                catch (ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                finally {
                    call.releaseInputStream();
                }
                final String position = server.GetPosition(stock);
                try {
                    call.getResultStream(true).writeObject(position);
                    break;
                }
                catch (IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
            }
            case 4: {
                String stock;
                try {
                    stock = (String)call.getInputStream().readObject();
                }
                catch (IOException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                catch (ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                finally {
                    call.releaseInputStream();
                }
                final String quote = server.GetQuote(stock);
                try {
                    call.getResultStream(true).writeObject(quote);
                    break;
                }
                catch (IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
            }
            case 5: {
                String stock;
                int shares;
                try {
                    final ObjectInput in = call.getInputStream();
                    stock = (String)in.readObject();
                    shares = in.readInt();
                }
                catch (IOException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                catch (ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                finally {
                    call.releaseInputStream();
                }
                final String removeHolding = server.RemoveHolding(stock, shares);
                try {
                    call.getResultStream(true).writeObject(removeHolding);
                    break;
                }
                catch (IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
            }
            case 6: {
                String stock;
                int shares;
                try {
                    final ObjectInput in = call.getInputStream();
                    stock = (String)in.readObject();
                    shares = in.readInt();
                }
                catch (IOException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                catch (ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                }
                finally {
                    call.releaseInputStream();
                }
                final String sell = server.Sell(stock, shares);
                try {
                    call.getResultStream(true).writeObject(sell);
                    break;
                }
                catch (IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
            }
            // Reached only for a non-negative operation number above 6, because every hash path
            // sets a value from 0 to 6 or throws.
            default: {
                throw new UnmarshalException("invalid method number");
            }
        }
    }
    
    @Override
    public Operation[] getOperations() {
        // Returns a copy, so callers cannot change the shared static array that the operation
        // numbers index.
        return TradingSystemImpl_Skel.operations.clone();
    }
}
