package d5

/** Binary messenger. */
typealias b_2 = messaging.MessageTransport
