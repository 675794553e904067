package rpc;

import io.grpc.Status;

// A failed RPC, as a checked exception carrying its status.
public class RpcFailure extends Exception {
    public final Status status;

    public RpcFailure(Status status) {
        this.status = status;
    }
}
