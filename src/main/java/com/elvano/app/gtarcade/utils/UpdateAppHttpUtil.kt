package com.elvano.app.gtarcade.utils

import com.vector.update_app.HttpManager
import okhttp3.Call
import okhttp3.Callback
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.File
import java.io.IOException

/**
 * The network the update library asks through: the version check as a GET with its params, and
 * the APK download into the target folder with its progress.
 */
class UpdateAppHttpUtil : HttpManager {

    override fun asyncGet(url: String, params: Map<String, String>, callBack: HttpManager.Callback) {
        val httpUrl = HttpUrl.parse(url)
        if (httpUrl == null) {
            callBack.onError("错误的地址: $url")
            return
        }
        val builder = httpUrl.newBuilder()
        params.forEach { (k, v) -> builder.addQueryParameter(k, v) }
        client.newCall(Request.Builder().url(builder.build()).build()).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                callBack.onError(e.message ?: e.toString())
            }

            override fun onResponse(call: Call, response: Response) {
                response.use {
                    if (it.isSuccessful) callBack.onResponse(it.body()?.string() ?: "") else callBack.onError("HTTP ${it.code()}")
                }
            }
        })
    }

    override fun download(url: String, path: String, fileName: String, callback: HttpManager.FileCallback) {
        callback.onBefore()
        client.newCall(Request.Builder().url(url).build()).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                callback.onError(e.message ?: e.toString())
            }

            override fun onResponse(call: Call, response: Response) {
                try {
                    response.use {
                        val body = it.body()
                        if (!it.isSuccessful || body == null) {
                            callback.onError("HTTP ${it.code()}")
                            return
                        }
                        val file = File(path, fileName)
                        file.parentFile?.mkdirs()
                        val total = body.contentLength()
                        var done = 0L
                        body.byteStream().use { input ->
                            file.outputStream().use { output ->
                                val buffer = ByteArray(8192)
                                while (true) {
                                    val n = input.read(buffer)
                                    if (n < 0) break
                                    output.write(buffer, 0, n)
                                    done += n
                                    if (total > 0) callback.onProgress(done.toFloat() / total, total)
                                }
                            }
                        }
                        callback.onResponse(file)
                    }
                } catch (e: IOException) {
                    callback.onError(e.message ?: e.toString())
                }
            }
        })
    }

    companion object {
        private val client by lazy { OkHttpClient() }
    }
}
