package F0

import android.content.Context
import com.shockwave.pdfium.PdfDocument
import com.shockwave.pdfium.PdfiumCore

/** Source of a PDF document, opened with [core] and the [password]. */
interface PdfSource {
    fun createDocument(context: Context?, core: PdfiumCore, password: String?): PdfDocument
}
