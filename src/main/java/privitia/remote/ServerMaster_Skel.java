/*
 * Unpacks incoming remote calls for a ServerMaster and runs the matching method on it. dispatch
 * first settles which of five operations is wanted: from a per-method hash when ident is negative,
 * or from ident itself once the interface hash matches. It then reads that operation's arguments
 * in declared order, releases the input stream, calls the server and writes the return value back.
 * Read failures become UnmarshalException and write failures MarshalException.
 */
package privitia.remote;

import privitia.utils.EventStamp;
import privitia.xml_parse.Repositories;

import java.io.IOException;
import java.io.ObjectInput;
import java.rmi.MarshalException;
import java.rmi.Remote;
import java.rmi.UnmarshalException;
import java.rmi.server.Operation;
import java.rmi.server.RemoteCall;
import java.rmi.server.Skeleton;
import java.rmi.server.SkeletonMismatchException;
import java.util.Vector;

public final class ServerMaster_Skel implements Skeleton {
    /**
     * The order fixes each operation's index: ident 0 is addClient and 4 is receiveActionName,
     * matching the case labels in dispatch.
     */
    private static final Operation[] operations = {
	new Operation("int addClient(java.lang.String, java.lang.String, java.lang.String, privitia.utils.EventStamp)"),
	new Operation("int checkUser(java.lang.String, java.lang.String)"),
	new Operation("privitia.xml_parse.Repositories getRepositories()"),
	new Operation("java.util.Vector getRoles()"),
	new Operation("privitia.utils.EventStamp receiveActionName(java.lang.String, java.lang.String)")
    };
    
    private static final long interfaceHash = -4900306598842274148L;
    
    public void dispatch(Remote remote, RemoteCall r, int ident, long hash)
	throws Exception
    {
	// A negative ident means the caller names the method by hash. Each known hash becomes its
	// index in operations, and an unknown one is rejected before any argument is read.
	if (ident < 0) {
	    if (hash == -8328114632806851388L) {
		ident = 0;
	    } else if (hash == -8835900791411361493L) {
		ident = 1;
	    } else if (hash == -3543130146308639979L) {
		ident = 2;
	    } else if (hash == 4510172818729708697L) {
		ident = 3;
	    } else if (hash == -7403784694503950238L) {
		ident = 4;
	    } else {
		throw new UnmarshalException("invalid method hash");
	    }
	} else {
	    // A non-negative ident is taken as the index only when the caller's interface hash equals
	    // interfaceHash.
	    if (hash != interfaceHash)
		throw new SkeletonMismatchException("interface hash mismatch");
	    
	}
	
	// This cast throws ClassCastException if remote is not a ServerMaster.
	ServerMaster server = (ServerMaster) remote;
	switch (ident) {
	case 0:
	    {
		String $param_String_1;
		String $param_String_2;
		String $param_String_3;
		EventStamp $param_EventStamp_4;
		try {
		    ObjectInput in = r.getInputStream();
		    $param_String_1 = (String) in.readObject();
		    $param_String_2 = (String) in.readObject();
		    $param_String_3 = (String) in.readObject();
		    $param_EventStamp_4
			= (EventStamp) in.readObject();
		} catch (IOException e) {
		    throw new UnmarshalException("error unmarshalling arguments",
						 e);
		} catch (ClassNotFoundException e) {
		    throw new UnmarshalException("error unmarshalling arguments",
						 e);
		} finally {
		    // The stream is released in finally, so it is freed whether reading succeeds or fails,
		    // and always before the server method runs.
		    r.releaseInputStream();
		}
		int $result
		    = server.addClient($param_String_1, $param_String_2,
				       $param_String_3, $param_EventStamp_4);
		try {
		    // Passing true marks a normal return, so the caller reads the int as the result and
		    // not as an exception.
		    r.getResultStream(true).writeInt($result);
		} catch (IOException e) {
		    throw new MarshalException("error marshalling return", e);
		}
	    }
	    break;
	case 1:
	    {
		String $param_String_1;
		String $param_String_2;
		try {
		    ObjectInput in = r.getInputStream();
		    $param_String_1 = (String) in.readObject();
		    $param_String_2 = (String) in.readObject();
		} catch (IOException e) {
		    throw new UnmarshalException("error unmarshalling arguments",
						 e);
		} catch (ClassNotFoundException e) {
		    throw new UnmarshalException("error unmarshalling arguments",
						 e);
		} finally {
		    r.releaseInputStream();
		}
		int $result = server.checkUser($param_String_1, $param_String_2);
		try {
		    r.getResultStream(true).writeInt($result);
		} catch (IOException e) {
		    throw new MarshalException("error marshalling return", e);
		}
	    }
	    break;
	case 2:
	    {
		// getRepositories takes no arguments, so the input stream is released at once.
		r.releaseInputStream();
		Repositories $result = server.getRepositories();
		try {
		    r.getResultStream(true).writeObject($result);
		} catch (IOException e) {
		    throw new MarshalException("error marshalling return", e);
		}
	    }
	    break;
	case 3:
	    {
		r.releaseInputStream();
		Vector $result = server.getRoles();
		try {
		    r.getResultStream(true).writeObject($result);
		} catch (IOException e) {
		    throw new MarshalException("error marshalling return", e);
		}
	    }
	    break;
	case 4:
	    {
		String $param_String_1;
		String $param_String_2;
		try {
		    ObjectInput in = r.getInputStream();
		    $param_String_1 = (String) in.readObject();
		    $param_String_2 = (String) in.readObject();
		} catch (IOException e) {
		    throw new UnmarshalException("error unmarshalling arguments",
						 e);
		} catch (ClassNotFoundException e) {
		    throw new UnmarshalException("error unmarshalling arguments",
						 e);
		} finally {
		    r.releaseInputStream();
		}
		// receiveActionName returns null on every path in ServerMaster, so the value written here
		// is a null stamp.
		EventStamp $result
		    = server.receiveActionName($param_String_1, $param_String_2);
		try {
		    r.getResultStream(true).writeObject($result);
		} catch (IOException e) {
		    throw new MarshalException("error marshalling return", e);
		}
	    }
	    break;
	default:
	    // Reached when a non-negative ident above 4 passes the interface hash check.
	    throw new UnmarshalException("invalid method number");
	}
    }
    
    public Operation[] getOperations() {
	// A clone is returned so callers cannot alter the shared static table.
	return ((Operation[]) operations.clone());
    }
}
