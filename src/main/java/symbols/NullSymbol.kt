package symbols

/** Stands for null in a holder, whose empty value means "not set". */
class NullSymbol private constructor() {
    companion object {
        @JvmField
        val INSTANCE = NullSymbol()
    }
}
