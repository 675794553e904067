// Stand-in for the Flutter engine's spell-check plugin, whose text services are not available here: it keeps each
// request's locale and text and answers through the result it is given, finding no misspelled spans.
package io.flutter.plugin.editing

class g {
    val requests = ArrayList<List<String>>()

    fun a(locale: String, text: String, result: l5.MethodResult) {
        requests += listOf(locale, text)
        result.success(ArrayList<Any>())
    }
}
