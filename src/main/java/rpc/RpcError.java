package rpc;

import io.grpc.Status;

// A failed RPC, as an unchecked exception carrying its status.
public class RpcError extends RuntimeException {
    public final Status status;

    public RpcError(Status status) {
        this.status = status;
    }
}
