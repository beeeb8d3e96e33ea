/*
 * Stand-in for the Play Games sign-in helper: with no account to check, onStart connects the client
 * at once and tells the listener it succeeded, and onStop disconnects it; results handed back are
 * logged.
 */
package games.basegameutils;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;

public class GameHelper {
	public static final int CLIENT_GAMES = 0x01;

	public interface GameHelperListener {
		void onSignInSucceeded();

		void onSignInFailed();
	}

	private final GoogleApiClient client = new GoogleApiClient();
	private GameHelperListener listener;
	private boolean debugLog;

	public GameHelper(Activity activity, int clients) {
	}

	public void setup(GameHelperListener listener) {
		this.listener = listener;
	}

	public void enableDebugLog(boolean enabled) {
		debugLog = enabled;
	}

	public void onStart(Activity activity) {
		client.connect();
		if (debugLog)
			Log.d("GameHelper", "signed in");
		listener.onSignInSucceeded();
	}

	public void onStop() {
		client.disconnect();
	}

	public boolean isSignedIn() {
		return client.isConnected();
	}

	public void onActivityResult(int request, int response, Intent data) {
		Log.i("GameHelper", "onActivityResult " + request + " " + response);
	}

	public GoogleApiClient getApiClient() {
		return client;
	}
}
