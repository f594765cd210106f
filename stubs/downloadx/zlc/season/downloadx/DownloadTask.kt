// Stand-in for DownloadX's DownloadTask (no registry serves the library): start() downloads the URL
// over HTTP with OkHttp on Dispatchers.IO in the given scope, writing savePath/saveName, and moves the
// state flow from None to Downloading, then Succeed or Failed.
package zlc.season.downloadx

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File
import java.io.IOException

class DownloadTask(
    private val scope: CoroutineScope,
    private val url: String,
    private val saveName: String,
    private val savePath: String
) {
    private val stateFlow = MutableStateFlow<State>(State.None())
    private var job: Job? = null

    fun state(): StateFlow<State> = stateFlow

    fun isStarted(): Boolean = stateFlow.value is State.Downloading

    fun isSucceed(): Boolean = stateFlow.value is State.Succeed

    fun isFailed(): Boolean = stateFlow.value is State.Failed

    /** The downloaded file, once it is there. */
    fun file(): File? = File(savePath, saveName).takeIf { it.isFile }

    fun start() {
        if (job?.isActive == true) {
            return
        }
        job = scope.launch(Dispatchers.IO) {
            stateFlow.value = State.Downloading()
            val target = File(savePath, saveName)
            stateFlow.value = try {
                fetch(target)
                State.Succeed()
            } catch (e: Exception) {
                target.delete()
                State.Failed()
            }
        }
    }

    private fun fetch(target: File) {
        val request = Request.Builder().url(url).build()
        client.newCall(request).execute().use { response ->
            if (!response.isSuccessful) {
                throw IOException("HTTP " + response.code() + " for " + url)
            }
            val body = response.body() ?: throw IOException("no body for $url")
            target.parentFile?.mkdirs()
            body.byteStream().use { input ->
                target.outputStream().use { output -> input.copyTo(output) }
            }
        }
    }

    private companion object {
        val client = OkHttpClient()
    }
}
