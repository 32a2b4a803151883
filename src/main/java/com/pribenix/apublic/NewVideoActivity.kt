/*
 * Plays one video with ExoPlayer. launch puts the path into the intent under "data", and init
 * reads it back, binds a new player to the layout's PlayerView and starts playback. onDestroy
 * releases that player.
 */
package com.pribenix.apublic

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.ImageView
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.ui.PlayerView
import com.pribenix.base.activity.BaseActivity

class NewVideoActivity : BaseActivity(R.layout.activity_new_video) {

    private var videoPath: String = ""

    /**
     * Kept so that onDestroy can release the player; it is null before init runs and after
     * release.
     */
    private var exoPlayer: SimpleExoPlayer? = null

    override fun onResume() {
        super.onResume()
    }

    override fun onDestroy() {
        exoPlayer?.release()
        exoPlayer = null
        super.onDestroy()
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun init() {
        // The extra must be present, because the cast to String fails on null; launch always sets
        // it.
        videoPath = intent.getStringExtra("data") as String

        findViewById<ImageView>(R.id.imgClose).setOnClickListener {
            onBackPressed()
        }

        val player = SimpleExoPlayer.Builder(this).build()
        exoPlayer = player
        val playerView = findViewById<PlayerView>(R.id.player_view)
        playerView.player = player
        // Playback starts with the on-screen controls hidden.
        findViewById<PlayerView>(R.id.player_view).hideController()
        // Build the media item.
        val mediaItem = MediaItem.fromUri(Uri.parse(videoPath))
        player.setMediaItem(mediaItem)
        // prepare starts loading the item, and play makes it start as soon as it is ready, with no
        // tap needed.
        player.prepare()
        player.play()

    }

    companion object {

        fun launch(context: Context, videoPath: String) {
            val intent = Intent(context, NewVideoActivity::class.java)
            // This key must match the one that init reads.
            intent.putExtra("data", videoPath)
            context.startActivity(intent)
        }
    }
}
