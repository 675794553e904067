package app.bridge;

import io.grpc.Status;
import store.ErrorKind;
import store.StoreException;

final class StatusMapper {
    // The status code names the error kind; description and cause carry over.
    static Exception toException(Status status) {
        return new StoreException(status.getDescription(), ErrorKind.valueOf(status.getCode().name()), status.getCause());
    }
}
