// Stand-in for DownloadX (no registry serves the library): `scope.download(url, saveName, savePath)`
// makes a task that, once started, fetches the URL with OkHttp on Dispatchers.IO into savePath/saveName.
package zlc.season.downloadx

import kotlinx.coroutines.CoroutineScope

fun CoroutineScope.download(url: String, saveName: String, savePath: String): DownloadTask =
    DownloadTask(this, url, saveName, savePath)
