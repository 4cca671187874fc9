package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.qq.e.o.utils.DESUtil;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the SDK maker's game service (the game centre's server), which can't be had here.
 * AdServer hands it every request under /game. The envelope is the SDK's, DES-encrypted with the
 * game key: a JSON object whose "head" is a JSON text with the message code "mcd" and whose "body"
 * is the JSON text of the request; the answer's body is a response with errorCode (0 success) and
 * errorMessage. It keeps a user (id, phone, gold) per terminal, that is per request's terminalInfo,
 * and answers from game-data.json beside this file, where an address that starts with /files/ is
 * a file of this server.
 * <ul>
 * <li>101010 init: the terminal's user, made with the data's gold on its first request; no phone
 * until one is bound.</li>
 * <li>101005 home: the data's modules (hxms, each with its games gs: location 1 the home's
 * sections, 2 hot searches, 3 the exit dialog's games, 4 new games), the ad positions (glas) and
 * the user's recent games, last played first.</li>
 * <li>101011 search: the games whose name holds the keywords.</li>
 * <li>101024 game data (a played game goes first in the user's recent games), 101006-101008 game
 * reports and 101009 the games' ad reports: accepted and kept for {@link #received(int)}.</li>
 * <li>The lucky draw, the exchange store and their records: see {@link GameShop}.</li>
 * </ul>
 * Each code has its {@link Handler} in {@link #handlers}; an unknown code gets errorCode 1.
 */
public class GameServer {

    /** Answers a request of one code for the user of its terminal (null when it has no terminalInfo). */
    interface Handler {
        JsonObject answer(User user, JsonObject request);
    }

    /** A user of the game centre. */
    static class User {
        final String userId;
        String phone;
        double gold;
        final LinkedList<Integer> recentGames = new LinkedList<>();

        User(String userId, double gold) {
            this.userId = userId;
            this.gold = gold;
        }
    }

    final Map<Integer, Handler> handlers = new HashMap<>();
    final JsonObject data;
    private final byte[] key;
    private final Map<String, User> users = new HashMap<>();
    private final Map<Integer, List<String>> received = new ConcurrentHashMap<>();

    GameServer(String baseUrl, String key) throws Exception {
        this.key = key.getBytes(StandardCharsets.UTF_8);
        try (InputStream in = GameServer.class.getResourceAsStream("game-data.json")) {
            String text = new String(AdServer.readAll(in), StandardCharsets.UTF_8);
            data = JsonParser.parseString(text.replace("\"/files/", "\"" + baseUrl + "/files/")).getAsJsonObject();
        }
        handlers.put(101010, this::init);
        handlers.put(101005, this::home);
        handlers.put(101011, this::search);
        handlers.put(101024, this::gameData);
        for (int code : new int[]{101006, 101007, 101008}) {
            handlers.put(code, (user, request) -> result(0, "ok"));
        }
        // The games' ad reports keep the answer that AdServer gave them.
        handlers.put(101009, (user, request) -> AdServer.result(0, "ok"));
        new GameShop(this);
    }

    /** The request bodies (JSON texts) received so far under a message code. */
    public List<String> received(int code) {
        return received.getOrDefault(code, new CopyOnWriteArrayList<>());
    }

    /** Forgets every user, so that the next request of a terminal starts a new one. */
    public synchronized void forgetUsers() {
        users.clear();
    }

    /** Decrypts a request, answers it and gives the encrypted answer. */
    synchronized byte[] handle(byte[] bytes) throws Exception {
        String text = new String(DESUtil.decrypt(bytes, key), StandardCharsets.UTF_8);
        JsonObject envelope = JsonParser.parseString(text).getAsJsonObject();
        String head = envelope.get("head").getAsString();
        int code = JsonParser.parseString(head).getAsJsonObject().get("mcd").getAsInt();
        String body = envelope.get("body").getAsString();
        received.computeIfAbsent(code, k -> new CopyOnWriteArrayList<>()).add(body);

        JsonObject request = JsonParser.parseString(body).getAsJsonObject();
        Handler handler = handlers.get(code);
        JsonObject answer = handler == null ? result(1, "unsupported code " + code)
                : handler.answer(user(request), request);
        JsonObject out = new JsonObject();
        out.addProperty("head", head);
        out.addProperty("body", answer.toString());
        return DESUtil.encrypt(out.toString().getBytes(StandardCharsets.UTF_8), key);
    }

    /** The user of the request's terminal, made on first sight; null without terminalInfo. */
    private User user(JsonObject request) {
        if (!request.has("terminalInfo")) {
            return null;
        }
        JsonObject terminal = request.getAsJsonObject("terminalInfo");
        StringBuilder id = new StringBuilder();
        for (String field : new String[]{"ei", "si", "hm", "ht", "pkg"}) {
            id.append(terminal.has(field) ? terminal.get(field).getAsString() : "").append('|');
        }
        return users.computeIfAbsent(id.toString(),
                k -> new User(String.valueOf(10001 + users.size()), data.get("newUserGold").getAsDouble()));
    }

    private JsonObject init(User user, JsonObject request) {
        JsonObject answer = result(0, "ok");
        answer.addProperty("userId", user.userId);
        answer.addProperty("phone", user.phone);
        answer.addProperty("goldNumber", user.gold);
        return answer;
    }

    private JsonObject home(User user, JsonObject request) {
        JsonArray modules = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("modules")) {
            JsonObject module = element.getAsJsonObject().deepCopy();
            JsonArray games = new JsonArray();
            for (JsonElement gd : module.remove("games").getAsJsonArray()) {
                games.add(game(gd.getAsInt()));
            }
            module.add("gs", games);
            modules.add(module);
        }
        JsonArray recent = new JsonArray();
        for (int gd : user.recentGames) {
            recent.add(game(gd));
        }
        JsonObject answer = result(0, "ok");
        answer.add("hxms", modules);
        answer.add("glas", data.get("glas"));
        answer.add("recentGameList", recent);
        return answer;
    }

    private JsonObject search(User user, JsonObject request) {
        String keywords = request.has("keywords") ? request.get("keywords").getAsString().trim() : "";
        if (keywords.isEmpty()) {
            return result(1, "no keywords");
        }
        JsonArray found = new JsonArray();
        for (JsonElement game : data.getAsJsonArray("games")) {
            if (game.getAsJsonObject().get("gn").getAsString().contains(keywords)) {
                found.add(game);
            }
        }
        JsonObject answer = result(0, "ok");
        answer.add("gameList", found);
        return answer;
    }

    private JsonObject gameData(User user, JsonObject request) {
        int gameId = request.has("gameId") ? request.get("gameId").getAsInt() : 0;
        if (user != null && game(gameId) != null) {
            user.recentGames.remove(Integer.valueOf(gameId));
            user.recentGames.addFirst(gameId);
        }
        return result(0, "ok");
    }

    /** The data's game of an id, or null. */
    JsonObject game(int gd) {
        for (JsonElement game : data.getAsJsonArray("games")) {
            if (game.getAsJsonObject().get("gd").getAsInt() == gd) {
                return game.getAsJsonObject();
            }
        }
        return null;
    }

    static JsonObject result(int errorCode, String errorMessage) {
        JsonObject object = new JsonObject();
        object.addProperty("errorCode", errorCode);
        object.addProperty("errorMessage", errorMessage);
        return object;
    }
}
