/*
 * Drives ResultHandler.dispatchCall under Robolectric, choosing each operation by an integer kind,
 * and checks document writes, batches, queries, aggregates, named queries, network calls and
 * settings by their replies. Each reply is a list whose first element is the result, null, or an
 * error code string such as NOT_FOUND. Each test uses its own app name and so its own getInstance
 * store.
 */
package app.bridge

import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit.SECONDS
import messages.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import store.DocumentSnapshot
import store.Firestore
import store.QueryHandle

@RunWith(RobolectricTestRunner::class)
class FirestoreHostApiTest {
    // Sends one call; its reply list arrives in the queue.
    private fun send(kind: Int, vararg args: Any?) =
        LinkedBlockingQueue<Any>().also { q -> ResultHandler(kind).dispatchCall(arrayListOf(*args)) { q.add(it) } }
    /**
     * On timeout poll returns null, and the cast to List then fails the test instead of letting it
     * hang.
     */
    private fun call(kind: Int, vararg args: Any?) = send(kind, *args).poll(5, SECONDS) as List<*>
    private fun app(name: String) = AppRef().apply { appName = name }
    private fun doc(path: String, data: Map<String, Any>? = null, op: Int = 0, merge: Boolean = false) =
        DocumentRequest().also { it.path = path; it.data = data; it.op = op; it.merge = merge }
    /**
     * The first reply element is the list of snapshots, and only their paths are compared.
     */
    private fun paths(reply: List<*>) = (reply[0] as List<*>).map { (it as DocumentSnapshot).path }

    @Test fun documents() {
        val a = app("d")
        call(17, a, doc("c/d", mapOf("x" to 1)))
        call(17, a, doc("c/d", mapOf("y" to 2)))
        call(17, a, doc("c/d", mapOf("z" to 3), merge = true))
        // The second plain write dropped x and the merged write added z, so this update replaces
        // only y, giving {y=4, z=3}.
        call(18, a, doc("c/d", mapOf("y" to 4)))
        assertEquals(mapOf("y" to 4, "z" to 3), (call(19, a, doc("c/d"))[0] as DocumentSnapshot).data)
        call(20, a, doc("c/d"))
        assertFalse((call(19, a, doc("c/d"))[0] as DocumentSnapshot).exists)
        assertEquals("NOT_FOUND", call(18, a, doc("c/d", mapOf("y" to 1)))[0])
    }

    @Test fun batchQueriesAggregates() {
        val a = app("q")
        val set = { p: String, n: Int -> doc(p, mapOf("g" to 1, "n" to n), 15) }
        assertNull(call(7, a, arrayListOf(set("c/a", 30), set("c/b", 10), set("c/c", 20), set("x/y/c/e", 5), doc("c/f", mapOf("g" to 2), 15)))[0])
        // All or nothing: the failing update leaves the delete undone.
        assertEquals("NOT_FOUND", call(7, a, arrayListOf(doc("c/a", op = 14), doc("c/z", mapOf("n" to 1), 18)))[0])
        // With g=1 in collection c the matches are c/a 30, c/b 10 and c/c 20. c/a is still there
        // because the batch failed, x/y/c/e is nested, and c/f has g=2. Sorting by n descending
        // with limit 2 leaves c/a and c/c.
        val p = QueryParameters().apply { where["g"] = 1; orderBy = "n"; descending = true; limit = 2 }
        assertEquals(listOf("c/a", "c/c"), paths(call(21, a, "c", false, p, GetOptions())))
        // Two sums over a collection group, each matched to its own spec.
        val specs = listOf(1 to null, 2 to "n", 3 to "n", 2 to "g").map { (t, f) -> AggregateSpec().apply { type = t; field = f } }
        val g = QueryParameters().apply { where["g"] = 1 }
        // Across the group, c/a, c/b, c/c and x/y/c/e give count 4, an n sum of 30+10+20+5=65, an
        // average of 16.25 and a g sum of 4.
        assertEquals(listOf(4L, 65.0, 16.25, 4.0), call(22, a, "c", g, 0, specs, true)[0])
        // An empty spec list throws straight out of dispatchCall instead of replying.
        assertThrows(IndexOutOfBoundsException::class.java) { ResultHandler(22).dispatchCall(arrayListOf(a, "c", g, 0, listOf<Any>(), false)) {} }
        Firestore.getInstance("q").namedQueries["f"] = QueryHandle(Firestore.getInstance("q"), "c", false, mapOf("g" to 2), null, false, null)
        assertEquals(listOf("c/f"), paths(call(8, a, "f", GetOptions())))
        assertEquals("NOT_FOUND", call(8, a, "h", GetOptions())[0])
    }

    @Test fun appCalls() {
        val a = app("a")
        call(17, a, doc("c/d", mapOf("x" to 1)))
        call(10, a)
        // After kind 10, the earlier write reads back as missing.
        assertFalse((call(19, a, doc("c/d"))[0] as DocumentSnapshot).exists)
        call(11, a)
        assertEquals("UNAVAILABLE", call(21, a, "c", false, QueryParameters(), GetOptions().apply { source = "server" })[0])
        // An offline write stays pending until the network is back.
        call(17, a, doc("c/d", mapOf("x" to 1)))
        val wait = send(14, a)
        assertNull(wait.poll(300, java.util.concurrent.TimeUnit.MILLISECONDS))
        call(12, a)
        // The kind-14 reply arrives only after kind 12, as a list holding null.
        assertEquals(listOf(null), wait.poll(5, SECONDS))
        call(13, a)
        assertEquals("FAILED_PRECONDITION", call(19, a, doc("c/d"))[0])
    }

    @Test fun settings() {
        val a = app("s")
        val s = Firestore.getInstance("s")
        call(15, a, "{}")
        assertEquals("{}", s.indexConfig)
        assertEquals("INVALID_ARGUMENT", call(15, a, "{")[0])
        // Kind 9 takes a mode: 0 turns autoIndexing on, 1 turns it off, and 2 clears indexConfig.
        call(9, a, 0)
        assertTrue(s.autoIndexing)
        call(9, a, 1)
        assertFalse(s.autoIndexing)
        call(9, a, 2)
        assertNull(s.indexConfig)
        // Kind 16 takes no app and sets the class-wide logging flag.
        call(16, true)
        assertTrue(Firestore.logging)
    }
}
