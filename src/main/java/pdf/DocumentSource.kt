package pdf

import android.content.Context
import com.shockwave.pdfium.PdfDocument
import com.shockwave.pdfium.PdfiumCore

/** Opens a PDF document with the given password. */
interface DocumentSource {
    fun createDocument(context: Context, core: PdfiumCore, password: String?): PdfDocument
}
