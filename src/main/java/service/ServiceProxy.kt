package service

import android.os.Binder
import android.os.IBinder
import android.os.Parcel
import android.os.Parcelable
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.Status
import com.google.android.gms.tasks.TaskCompletionSource

/** An API of the remote service. */
class ServiceApi

/** A client connected to the remote service. */
class ServiceClient(private val proxy: ServiceProxy) {
    fun getService() = proxy
}

/** Sends one-way transactions to the remote service's binder. */
class ServiceProxy(private val remote: IBinder) {
    @JvmField
    val descriptor: String = remote.interfaceDescriptor!!

    /** The parcel is recycled once sent. */
    fun transact(data: Parcel, code: Int) {
        try {
            remote.transact(code, data, null, IBinder.FLAG_ONEWAY)
        } finally {
            data.recycle()
        }
    }
}

/** Takes the remote's answer: a status code and message, then the result. */
class ResultBinder(private val kind: Int, private val source: TaskCompletionSource<*>) : Binder() {
    override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean {
        if (kind != 0 || code != FIRST_CALL_TRANSACTION) return super.onTransact(code, data, reply, flags)
        // Kind 0 completes the task: a success status sets the result, any other its failure.
        val status = Status(data.readInt(), data.readString())
        @Suppress("UNCHECKED_CAST")
        val task = source as TaskCompletionSource<Any?>
        if (status.isSuccess) task.setResult(data.readValue(javaClass.classLoader)) else task.setException(ApiException(status))
        return true
    }
}

object ParcelHelper {
    @JvmStatic
    fun writeParcelable(parcel: Parcel, value: Parcelable?) = parcel.writeTypedObject(value, 0)
}
