package measurement

import java.util.concurrent.Executor

/** A queue that a channel's messages are handled on. */
class TaskQueue(@JvmField val executor: Executor)
