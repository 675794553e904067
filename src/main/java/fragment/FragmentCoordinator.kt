package fragment

import java.util.ArrayDeque

/** Receives the result of the permissions it requested. */
fun interface Fragment {
    fun onPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray)
}

/** A permission request: the requesting fragment's who and its request code. */
class LaunchedRequest(@JvmField val who: String, @JvmField val requestCode: Int)

/** The active fragments by who. */
class FragmentStore {
    @JvmField
    val active = HashMap<String, Fragment>()

    /** null for an unknown who. */
    fun findByWho(who: String): Fragment? = active[who]
}

/** Fragments and their pending permission requests, answered oldest first. */
class FragmentCoordinator {
    @JvmField
    val pendingPermissionRequests = ArrayDeque<LaunchedRequest>()
    @JvmField
    val store = FragmentStore()
}
