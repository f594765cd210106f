// Stand-in for DownloadX's download states (no registry serves the library): what a DownloadTask's
// state flow carries, from None through Downloading to Succeed or Failed.
package zlc.season.downloadx

sealed class State(private val name: String) {
    class None : State("None")
    class Downloading : State("Downloading")
    class Succeed : State("Succeed")
    class Failed : State("Failed")

    override fun toString(): String = name
}
