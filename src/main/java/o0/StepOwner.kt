package o0

/** Owner of a blocking [step] and of the [error] to rethrow after it. */
class StepOwner(val step: g2.BlockingStep) {
    var error: Throwable? = null
}
