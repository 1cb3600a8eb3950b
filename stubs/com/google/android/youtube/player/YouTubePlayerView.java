/*
 * Stand-in for the YouTube player library's player view, which can't be had here and plays
 * nothing. A view usable from XML: initialize hands the listener a player once the caller's
 * onCreate is done, as the real one does; loadVideo shows the id it plays; a tap on the view is
 * the player's fullscreen button, and setFullscreen reports the change to the fullscreen listener.
 */
package com.google.android.youtube.player;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class YouTubePlayerView extends FrameLayout implements YouTubePlayer.Provider {
    private final TextView screen;

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        screen = new TextView(context);
        screen.setGravity(Gravity.CENTER);
        screen.setTextColor(Color.WHITE);
        addView(screen, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    public void initialize(String developerKey, final YouTubePlayer.OnInitializedListener listener) {
        // Always succeeds and ignores the key here; the real view can report
        // onInitializationFailure, as when the YouTube app is missing.
        post(new Runnable() {
            @Override
            public void run() {
                listener.onInitializationSuccess(YouTubePlayerView.this, new Player(), false);
            }
        });
    }

    private class Player implements YouTubePlayer, View.OnClickListener {
        private OnFullscreenListener fullscreenListener;
        private boolean fullscreen;

        Player() {
            setOnClickListener(this);
        }

        @Override
        public void loadVideo(String videoId) {
            screen.setText(videoId);
        }

        @Override
        public void setFullscreen(boolean fullscreen) {
            this.fullscreen = fullscreen;
            if (fullscreenListener != null) {
                fullscreenListener.onFullscreen(fullscreen);
            }
        }

        /**
         * The flag is ignored here, so landscape never forces fullscreen as it does with the real
         * player.
         */
        @Override
        public void addFullscreenControlFlag(int flag) {
        }

        @Override
        public void setOnFullscreenListener(OnFullscreenListener listener) {
            fullscreenListener = listener;
        }

        @Override
        public void onClick(View v) {
            setFullscreen(!fullscreen);
        }
    }
}
