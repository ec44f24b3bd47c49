/*
 * The player and the output surface are created independently. initializeMediaPlayer attaches the
 * surface if the texture is already available, and onSurfaceTextureAvailable attaches it if the
 * player already exists, so either may come first. Callers set a source, optionally looping and an
 * error listener, then prepare and start from the prepared callback. release() clears the player,
 * so a later source starts over with a new one.
 */
package com.pritevel.theme.view.video;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

import java.io.IOException;

/**
 * Video view over a MediaPlayer drawing into this TextureView. The player is created by the
 * first setDataSource or setAssetData and dropped by release(); the other player calls need it.
 */
public class ScalableVideoView extends TextureView implements TextureView.SurfaceTextureListener {

    private MediaPlayer mMediaPlayer;
    /**
     * Exists only between onSurfaceTextureAvailable and onSurfaceTextureDestroyed.
     */
    private Surface mSurface;

    public ScalableVideoView(Context context) {
        this(context, null);
    }

    public ScalableVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScalableVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setSurfaceTextureListener(this);
    }

    /**
     * Creates the player, or resets the existing one for a new source.
     */
    private void initializeMediaPlayer() {
        if (mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();
            if (mSurface != null) {
                mMediaPlayer.setSurface(mSurface);
            }
        } else {
            // reset returns the player to the idle state, the only state in which MediaPlayer
            // accepts a new data source.
            mMediaPlayer.reset();
        }
    }

    /**
     * Plays the named file from the app's assets.
     */
    public void setAssetData(String assetName) throws IOException {
        // openFd only opens assets stored uncompressed in the APK; a compressed one throws.
        AssetFileDescriptor afd = getContext().getAssets().openFd(assetName);
        try {
            initializeMediaPlayer();
            mMediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
        } finally {
            // The descriptor is closed once setDataSource returns, and also when it throws.
            afd.close();
        }
    }

    public void setDataSource(Context context, Uri uri) throws IOException {
        initializeMediaPlayer();
        mMediaPlayer.setDataSource(context, uri);
    }

    public void setLooping(boolean looping) {
        mMediaPlayer.setLooping(looping);
    }

    /**
     * Prepares asynchronously; the listener is told when playback can start.
     */
    public void prepare(MediaPlayer.OnPreparedListener listener) throws IOException {
        mMediaPlayer.setOnPreparedListener(listener);
        // Returns at once; calling start before the listener fires is an illegal state for
        // MediaPlayer.
        mMediaPlayer.prepareAsync();
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
        mMediaPlayer.setOnErrorListener(listener);
    }

    public void start() {
        mMediaPlayer.start();
    }

    public void pause() {
        mMediaPlayer.pause();
    }

    public void stop() {
        mMediaPlayer.stop();
    }

    /**
     * Releases the player; isNullPlay() is false afterwards until a new source is set.
     */
    public void release() {
        mMediaPlayer.release();
        // Dropping the reference makes the next source build a fresh player.
        mMediaPlayer = null;
    }

    /**
     * True while a player exists.
     */
    public boolean isNullPlay() {
        return mMediaPlayer != null;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        mSurface = new Surface(surfaceTexture);
        if (mMediaPlayer != null) {
            mMediaPlayer.setSurface(mSurface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        if (mMediaPlayer != null) {
            // The player is detached before the surface is released, so it no longer draws into
            // it.
            mMediaPlayer.setSurface(null);
        }
        mSurface.release();
        mSurface = null;
        // Returning true tells TextureView to release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }
}
