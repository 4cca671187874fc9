package standin.server;

import com.google.gson.JsonObject;

/** Gives a test the data that the stand-in game server answers from. */
public final class GameData {

    private GameData() {
    }

    public static JsonObject of(AdServer server) {
        // The same object the server answers from: changes reach later answers until put back.
        return server.game().data;
    }
}
