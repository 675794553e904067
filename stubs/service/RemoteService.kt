// Stand-in for the Play-services remote service behind ServiceProxy's binder, which is not available here: transaction 2
// answers through the result binder with status 0 and the request's data, or with status 13 and [failure] when set.
package service

import android.os.Binder
import android.os.IBinder
import android.os.Parcel
import request.ApiRequest

class RemoteService : Binder(DESCRIPTOR) {
    @JvmField
    var failure: String? = null

    override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean {
        if (code != 2) return super.onTransact(code, data, reply, flags)
        data.enforceInterface(DESCRIPTOR)
        val result = data.readStrongBinder()
        val request = data.readTypedObject(ApiRequest.CREATOR)!!
        val answer = Parcel.obtain()
        answer.writeInt(if (failure == null) 0 else 13)
        answer.writeString(failure)
        answer.writeValue(request.data)
        result.transact(IBinder.FIRST_CALL_TRANSACTION, answer, null, FLAG_ONEWAY)
        answer.recycle()
        return true
    }

    companion object {
        const val DESCRIPTOR = "service.IRemoteService"
    }
}
