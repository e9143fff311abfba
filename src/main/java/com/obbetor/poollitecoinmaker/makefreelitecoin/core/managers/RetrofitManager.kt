/*
 * Sends each request as a form-encoded POST to a path under one base address and passes the
 * plain-text answer to callbacks. The public methods only choose a path and fields; post enqueues
 * the call, routing a 2xx answer to onOk and any other status or a transport failure to onError.
 */
package com.obbetor.poollitecoinmaker.makefreelitecoin.core.managers

import android.os.Handler
import android.os.Looper
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.scalars.ScalarsConverterFactory
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.Path
import javax.inject.Inject

/** The app's server; its address is the system property server.url. Callbacks come on the main thread. */
class RetrofitManager @Inject constructor() {
    /**
     * The base address must end with a slash, as the default does, or Retrofit rejects it; the
     * scalars converter delivers the body as a raw String.
     */
    private val api = Retrofit.Builder()
            .baseUrl(System.getProperty("server.url", "http://localhost:8080/"))
            .addConverterFactory(ScalarsConverterFactory.create())
            .callbackExecutor { Handler(Looper.getMainLooper()).post(it) }
            .build().create(Api::class.java)

    /**
     * Login ignores the body, so an empty 2xx answer counts as success.
     */
    fun login(name: String, password: String, onOk: () -> Unit, onError: () -> Unit) =
            post("login", mapOf("name" to name, "password" to password), { onOk() }, onError)

    fun fetchCoins(name: String, password: String, onOk: (String) -> Unit, onError: () -> Unit) =
            post("coins", mapOf("name" to name, "password" to password), onOk, onError)

    /** The server answers the invite and the pool id on two lines; either may be empty. */
    fun fetchUserInfo(name: String, onOk: (String, String) -> Unit, onError: () -> Unit) =
            post("user", mapOf("name" to name), { val (invite, poolId) = it.split("\n"); onOk(invite, poolId) }, onError)

    fun fetchPoolValue(poolId: String, onOk: (String) -> Unit, onError: () -> Unit) =
            post("pool", mapOf("id" to poolId), onOk, onError)

    private fun post(path: String, fields: Map<String, String>, onOk: (String) -> Unit, onError: () -> Unit) =
            api.post(path, fields).enqueue(object : Callback<String> {
                // A successful answer without a body reaches onOk as an empty string, never null.
                override fun onResponse(call: Call<String>, response: Response<String>) =
                        if (response.isSuccessful) onOk(response.body() ?: "") else onError()

                // Network failures and refusals both end in the same argument-less onError.
                override fun onFailure(call: Call<String>, t: Throwable) = onError()
            })

    interface Api {
        @FormUrlEncoded @POST("{path}")
        fun post(@Path("path") path: String, @FieldMap fields: Map<String, String>): Call<String>
    }
}
