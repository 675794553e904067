// Stand-in for pdfium's PdfiumCore, whose native library is not available here: it reads the document's
// bytes and renders nothing.
package com.shockwave.pdfium

import android.os.ParcelFileDescriptor
import java.io.FileInputStream

class PdfiumCore {
    /** The descriptor is read, not closed: it stays with whoever opened it. */
    fun newDocument(fd: ParcelFileDescriptor?, password: String?): PdfDocument =
        newDocument(FileInputStream(fd!!.fileDescriptor).readBytes(), password)

    fun newDocument(data: ByteArray, password: String?): PdfDocument = PdfDocument(data, password)
}

/** The opened document: its bytes and the password it was opened with. */
class PdfDocument(@JvmField val bytes: ByteArray, @JvmField val password: String?)
