/*
 * A client-side proxy that makes the trading interface callable over RMI. Each interface method
 * forwards to one helper with a fixed operation number and its arguments. The helper opens a call
 * on the remote reference, writes the arguments, invokes the call and reads back the single String
 * result. The operation table comes from the skeleton, so the numbers 0 to 6 used here and the
 * interface hash must agree with that class.
 */
import java.io.IOException;
import java.io.ObjectOutput;
import java.rmi.MarshalException;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import java.rmi.UnmarshalException;
import java.rmi.server.Operation;
import java.rmi.server.RemoteCall;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;

public final class TradingSystemImpl_Stub extends RemoteStub implements TradingSystemInterface {
    // The skeleton's operation table, so that both halves number the operations alike
    private static final Operation[] operations = new TradingSystemImpl_Skel().getOperations();
    /**
     * Passed to newCall with every operation, together with the shared operation table.
     */
    private static final long interfaceHash = 1630267170319347372L;

    public TradingSystemImpl_Stub(final RemoteRef ref) {
        super(ref);
    }

    @Override
    public String AddHolding(final String stock, final int shares) throws RemoteException {
        // Operation numbers follow the method names in alphabetical order, from 0 for AddHolding
        // to 6 for Sell, and must stay aligned with the skeleton's table.
        return invoke(0, stock, shares);
    }

    @Override
    public String Buy(final String stock, final int shares) throws RemoteException {
        return invoke(1, stock, shares);
    }

    @Override
    public String EnumHoldings() throws RemoteException {
        // The args array is empty here, so nothing is written before the call is invoked.
        return invoke(2);
    }

    @Override
    public String GetPosition(final String stock) throws RemoteException {
        return invoke(3, stock);
    }

    @Override
    public String GetQuote(final String stock) throws RemoteException {
        return invoke(4, stock);
    }

    @Override
    public String RemoveHolding(final String stock, final int shares) throws RemoteException {
        return invoke(5, stock, shares);
    }

    @Override
    public String Sell(final String stock, final int shares) throws RemoteException {
        return invoke(6, stock, shares);
    }

    // Writes the arguments in the skeleton's order (String as object, int as int) and reads the String result
    private String invoke(final int opnum, final Object... args) throws RemoteException {
        try {
            final RemoteCall call = ref.newCall(this, operations, opnum, interfaceHash);
            try {
                final ObjectOutput out = call.getOutputStream();
                for (final Object arg : args) {
                    // The int shares parameter arrives boxed through the varargs array, so it is
                    // unboxed and written as a raw int. For example, Buy("IBM", 10) writes the
                    // String object and then the int 10.
                    if (arg instanceof Integer) {
                        out.writeInt((Integer)arg);
                    }
                    else {
                        out.writeObject(arg);
                    }
                }
            }
            catch (IOException e) {
                throw new MarshalException("error marshalling arguments", e);
            }
            ref.invoke(call);
            try {
                return (String)call.getInputStream().readObject();
            }
            catch (IOException e) {
                throw new UnmarshalException("error unmarshalling return", e);
            }
            catch (ClassNotFoundException e) {
                throw new UnmarshalException("error unmarshalling return", e);
            }
            finally {
                // Once invoke has returned, done releases the call whether reading the result
                // succeeds or throws.
                ref.done(call);
            }
        }
        catch (RuntimeException e) {
            throw e;
        }
        catch (RemoteException e) {
            throw e;
        }
        catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }
}
