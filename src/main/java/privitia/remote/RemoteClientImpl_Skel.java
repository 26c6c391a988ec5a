/*
 * RMI skeleton that turns an incoming call on a RemoteClientImpl into a local method call.
 * dispatch() picks the operation, reads its arguments from the call's input stream, invokes the
 * method and writes the return value to the result stream. The operations array lists the three
 * remote methods in the order used as operation numbers 0 to 2.
 */
package privitia.remote;

import privitia.utils.EventStamp;
import privitia.xml_parse.Repositories;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.rmi.MarshalException;
import java.rmi.Remote;
import java.rmi.UnmarshalException;
import java.rmi.server.Operation;
import java.rmi.server.RemoteCall;
import java.rmi.server.Skeleton;
import java.rmi.server.SkeletonMismatchException;

public final class RemoteClientImpl_Skel
implements Skeleton
{
    private static final Operation[] operations = new Operation[] {
	new Operation("void pong()"),
	new Operation("privitia.utils.EventStamp receiveActionName(java.lang.Object, java.lang.String, privitia.utils.EventStamp)"),
	new Operation("int updateRepositories(privitia.xml_parse.Repositories, privitia.utils.EventStamp)")
    };
    
    private static final long interfaceHash = -3819708194464981768L;
    
    public Operation[] getOperations() {
	// Returns a copy of the array so callers cannot replace entries in the shared table.
	return (Operation[]) operations.clone();
    }
    
    public void dispatch(Remote obj, RemoteCall call, int opnum, long hash)
	throws Exception
    {
	// A negative opnum means the caller named the method by its own hash, which is mapped to an
	// index. A non-negative opnum is used only if the caller's interface hash matches.
	if (opnum < 0) {
	    if (hash == -5941237182396893426L) {
		opnum = 0;
	    } else if (hash == -4688749714579785419L) {
		opnum = 1;
	    } else if (hash == 6472769578082167366L) {
		opnum = 2;
	    } else {
		throw new UnmarshalException("invalid method hash");
	    }
	} else {
	    if (hash != interfaceHash)
		throw new SkeletonMismatchException("interface hash mismatch");
	}
	
	RemoteClientImpl server = (RemoteClientImpl) obj;
	switch (opnum) {
	case 0:
	    {
		// pong()
		call.releaseInputStream();
		server.pong();
		try {
		    call.getResultStream(true);
		} catch (IOException ex) {
		    throw new MarshalException("error marshalling return",
				     ex);
		}
		break;
	    }
	    
	case 1:
	    {
		// receiveActionName(java.lang.Object, java.lang.String, privitia.utils.EventStamp)
		Object a0;
		String a1;
		EventStamp a2;
		try {
		    ObjectInput in = call.getInputStream();
		    a0 = in.readObject();
		    a1 = (String) in.readObject();
		    a2 = (EventStamp) in.readObject();
		} catch (IOException ex) {
		    throw new UnmarshalException("error unmarshalling arguments", ex);
		} catch (java.lang.ClassNotFoundException ex) {
		    throw new UnmarshalException("error unmarshalling arguments", ex);
		} finally {
		    // The input stream is released whether or not unmarshalling succeeded, and before the
		    // method runs.
		    call.releaseInputStream();
		}
		// A null result from receiveActionName is written as a null object.
		EventStamp result = server.receiveActionName(a0, a1, a2);
		try {
		    ObjectOutput out = call.getResultStream(true);
		    out.writeObject(result);
		} catch (IOException ex) {
		    throw new MarshalException("error marshalling return",
				     ex);
		}
		break;
	    }
	    
	case 2:
	    {
		// updateRepositories(privitia.xml_parse.Repositories, privitia.utils.EventStamp)
		Repositories a0;
		EventStamp a1;
		try {
		    ObjectInput in = call.getInputStream();
		    a0 = (Repositories) in.readObject();
		    a1 = (EventStamp) in.readObject();
		} catch (IOException ex) {
		    throw new UnmarshalException("error unmarshalling arguments", ex);
		} catch (java.lang.ClassNotFoundException ex) {
		    throw new UnmarshalException("error unmarshalling arguments", ex);
		} finally {
		    call.releaseInputStream();
		}
		int result = server.updateRepositories(a0, a1);
		try {
		    ObjectOutput out = call.getResultStream(true);
		    // The int result is written as a primitive rather than as an object.
		    out.writeInt(result);
		} catch (IOException ex) {
		    throw new MarshalException("error marshalling return",
				     ex);
		}
		break;
	    }
	    
	default:
	    // Reached only for a non-negative opnum above 2 whose interface hash matched.
	    throw new UnmarshalException("invalid method number");
	}
    }
}
