package F0

import android.content.Context
import com.shockwave.pdfium.PdfDocument
import com.shockwave.pdfium.PdfiumCore

/** Source of a PDF document, opened with [core] and the password [document]. */
interface q_2 {
    fun x(context: Context?, core: PdfiumCore, document: String?): PdfDocument
}
