/*
 * Shows a book's extra material in three lists. Images and videos come from intent string lists;
 * the audio list is built from ten generated labels and kept hidden. Tapping an image opens
 * SeparateImageAvtivity with that entry. Tapping a video takes a name from its Chinese characters
 * and opens ViodeoActivityTo in a new task. Tapping audio calls initAudio. One MediaPlayer field
 * is created on first use, reused by later calls and released in onDestroy.
 */
package com.obtanor.yunshangshu.epud

import android.content.Intent
import android.content.res.AssetFileDescriptor
import android.media.MediaPlayer
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obtanor.yunshangshu.R
import com.obtanor.yunshangshu.adapter.ReadAudioAdapter
import com.obtanor.yunshangshu.adapter.ReadImageAdapter
import com.obtanor.yunshangshu.adapter.ReadVideoAdapter
import com.obtanor.yunshangshu.app.App
import com.obtanor.yunshangshu.base.BaseActivity
import com.obtanor.yunshangshu.ui.video.ViodeoActivityTo
import dagger.hilt.android.AndroidEntryPoint
import java.util.regex.Pattern

@AndroidEntryPoint
class ReadResourceActivity : BaseActivity() {
    var readImageAdapter: ReadImageAdapter? = null
    var readAudioAdapter: ReadAudioAdapter? = null
    var readVideoAdapter: ReadVideoAdapter? = null
    /**
     * Created by the first initAudio call and reused after that. onDestroy releases it and sets it
     * to null, so any later call builds a new one.
     */
    var mMediaPlayer: MediaPlayer? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_read_resource
    }


    override fun init() {
        // Ten labels, ss0 through ss9, set the number of audio rows; no intent extra is read for
        // audio.
        val list=ArrayList<String>()
        for (i in 0 .. 9)
            list.add("ss$i")
        // Either extra may be null. images goes to the adapter unchecked, while videos is checked
        // before its list is set up.
        val images = intent.getStringArrayListExtra("images")
        val videos = intent.getStringArrayListExtra("videos")

        val manager = GridLayoutManager(context,2)
        findViewById<RecyclerView>(R.id.rl_image).isNestedScrollingEnabled = false
        findViewById<RecyclerView>(R.id.rl_image).layoutManager = manager
        readImageAdapter = ReadImageAdapter(R.layout.item_read_resource_image, images, App.getContext())
        findViewById<RecyclerView>(R.id.rl_image).adapter = readImageAdapter

        readImageAdapter?.setOnItemClickListener { adapter, view, position ->
            val intent =Intent(this@ReadResourceActivity,SeparateImageAvtivity::class.java)
            // position indexes the same list the adapter was given, so the tapped row's string is
            // passed on.
            intent.putExtra("image",images?.get(position))
            startActivity(intent)

        }

        // With a null or empty list the video view is hidden and readVideoAdapter stays null. The
        // listener call below then does nothing.
        if (videos!=null&&videos.size>0) {
            val manager1 = GridLayoutManager(context,2)
            findViewById<RecyclerView>(R.id.rl_video).layoutManager = manager1
            findViewById<RecyclerView>(R.id.rl_video).isNestedScrollingEnabled = false
            findViewById<RecyclerView>(R.id.rl_video).layoutManager = manager1
            readVideoAdapter = ReadVideoAdapter(R.layout.item_read_resource_video, videos, App.getContext())
            findViewById<RecyclerView>(R.id.rl_video).adapter = readVideoAdapter
        }else{
            findViewById<RecyclerView>(R.id.rl_video).visibility=View.GONE
        }

        readVideoAdapter?.setOnItemClickListener { adapter, view, position ->
            val p = Pattern.compile("([\u4e00-\u9fa5]+)")
            val m = p.matcher(videos?.get(position))
            var videoName = ""
            while (m.find()) { // 判断是否还有匹配项
                videoName = m.group(0)
            }
            val intent1 = Intent(App.getContext(), ViodeoActivityTo::class.java)
            intent1.putExtra("CurrentPosition", 0)
            intent1.putExtra("videoUrl", videos?.get(position))
            intent1.putExtra("videoFileName", videoName)
            // The activity is started from the application context, which needs
            // FLAG_ACTIVITY_NEW_TASK.
            intent1.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            App.getContext().startActivity(intent1)
        }

        val manager2 = LinearLayoutManager(context)
        manager2.orientation = LinearLayoutManager.VERTICAL
        findViewById<RecyclerView>(R.id.rl_audio).isNestedScrollingEnabled = false
        findViewById<RecyclerView>(R.id.rl_audio).layoutManager = manager2
        readAudioAdapter = ReadAudioAdapter(R.layout.item_read_resource_audio, list)
        findViewById<RecyclerView>(R.id.rl_audio).adapter = readAudioAdapter
        // The audio list is filled and wired but set to GONE, so it takes no taps while hidden.
        findViewById<RecyclerView>(R.id.rl_audio).visibility =View.GONE
        readAudioAdapter?.setOnItemClickListener { adapter, view, position ->
            if(mMediaPlayer!=null){
                initAudio("https://m10.music.126.net/20220913113033/4dc76319e83d4e5db120612bfb76524d/ymusic/obj/w5zDlMODwrDDiGjCn8Ky/3293982182/6b94/780d/f60c/863291955df7f34ba1bd09f45fbc38d4.mp3")

            }else{
                initAudio("https://m10.music.126.net/20220913113033/4dc76319e83d4e5db120612bfb76524d/ymusic/obj/w5zDlMODwrDDiGjCn8Ky/3293982182/6b94/780d/f60c/863291955df7f34ba1bd09f45fbc38d4.mp3")

            }
        }
    }

    /**
     * Sets the header title and makes the header image close this screen.
     */
    override fun createPresenter() {
        findViewById<TextView>(R.id.common_head_tv).text="素材库"
        findViewById<ImageView>(R.id.common_head_image).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
            }
        })
    }
    /**
     * Reuses the one player field for every call: reset, load the bundled asset, close the
     * descriptor, prepare in the background, and start once prepared.
     */
    fun initAudio(url :String) {
        if (mMediaPlayer == null) {
            mMediaPlayer =MediaPlayer()
        }
        // openFd throws if the asset is missing or stored compressed in the package.
        val assetFileDescriptor: AssetFileDescriptor = assets.openFd("Levels.mp3")

        // A player used before goes back to idle, the only state that takes a new source.
        mMediaPlayer?.reset()
        mMediaPlayer?.setDataSource(assetFileDescriptor)
        // The descriptor can be closed once setDataSource returns, because the player keeps its
        // own reference to the data.
        assetFileDescriptor.close()

        // 准备（异步）
        mMediaPlayer?.prepareAsync()
        // 异步准备完毕监听
        mMediaPlayer?.setOnPreparedListener(start())
    }


    override fun onDestroy() {
        super.onDestroy()
        if (mMediaPlayer != null) {
            // release() stops playback in any state, preparing included, and frees the player.
            mMediaPlayer!!.release()
            // Set to null so no later code reaches the released instance.
            mMediaPlayer = null
        }
    }
/**
 * The listener starts whatever player mMediaPlayer holds when preparation ends; it does not use
 * its mp argument.
 */
fun start(): MediaPlayer.OnPreparedListener {
    return object : MediaPlayer.OnPreparedListener {
        override fun onPrepared(mp: MediaPlayer?) {
          mMediaPlayer?.start()
        }
    }
}
}
