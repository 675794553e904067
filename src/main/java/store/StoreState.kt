package store

/** A store's state; states arrive in [version] order, and a data state yields only to a higher one. */
abstract class StoreState(@JvmField val version: Int)

/** Loaded data. */
class DataState(version: Int) : StoreState(version)

/** The last state, never replaced. */
class FinalState(version: Int) : StoreState(version)

/** A failed read, replaced by any state. */
class ReadFailure(version: Int) : StoreState(version)

/** The state before the first update. */
class Uninitialized private constructor() : StoreState(0) {
    companion object {
        @JvmField
        val INSTANCE = Uninitialized()
    }
}
