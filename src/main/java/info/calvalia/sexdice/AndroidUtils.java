package info.calvalia.sexdice;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * Small helpers around the Android API.
 */
public class AndroidUtils {

	/**
	 * Plays a raw sound once and releases its player when it ends. Throws when the sound cannot be
	 * played, and the caller decides what that means.
	 */
	public static void playFromResource(Context context, int resId) {
		MediaPlayer player = MediaPlayer.create(context, resId);
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				mp.release();
			}
		});
		player.start();
	}
}
