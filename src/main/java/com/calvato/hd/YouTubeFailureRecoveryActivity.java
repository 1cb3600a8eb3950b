/*
 * Base for player screens. Subclasses supply the player provider and the listener callbacks. When
 * any result comes back for RECOVERY_DIALOG_REQUEST, whatever its result code, the provider is
 * initialised again with PlayVideoActivity's API key and this screen as the listener.
 */
package com.calvato.hd;

import android.content.Intent;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubePlayer;

/**
 * A player screen that initialises its player again when the error dialog it showed for a failed
 * initialisation returns.
 */
public abstract class YouTubeFailureRecoveryActivity extends YouTubeBaseActivity implements
		YouTubePlayer.OnInitializedListener {
	private static final int RECOVERY_DIALOG_REQUEST = 1;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == RECOVERY_DIALOG_REQUEST) {
			getYouTubePlayerProvider().initialize(PlayVideoActivity.API_KEY, this);
		}
	}

	protected abstract YouTubePlayer.Provider getYouTubePlayerProvider();
}
