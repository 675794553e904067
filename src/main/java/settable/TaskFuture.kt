package settable

import future.BaseFuture

/** A future that its task completes. */
class TaskFuture : BaseFuture()
