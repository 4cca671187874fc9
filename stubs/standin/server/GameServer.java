package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.qq.e.o.utils.DESUtil;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;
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
 * <li>The earning side, from the data's signRewards, dailyTasks, challenges and missionTypes and what
 * the user did today (the seconds, level and score of 101024's game reports, its watched videos):
 * 101014/101015 sign-in (once a day; the streak grows on following days), 101016/101017 daily coin
 * tasks, 101018/101025/101019 challenges and their targets (by the best level reached), 101033/101034
 * missions, 101039 doubles (once, of a claimed reward), 101020 the user's gold records; 101012
 * sends a code to a valid mobile number ({@link #sentCode(String)}, the text message) and 101013
 * binds that number with it. A claim, a sign-in, a double or a first binding adds its gold to the
 * user; a target, task or mission claimed stays claimed.</li>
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
        // The earning side: today's plays per game (seconds, best score) and watched videos, the
        // best level per game, claims ("rule-", "mission-", "bind"; "daily-" ones last a day:
        // 2 claimed, 3 doubled), the sign-in streak, the gold records and the code sent.
        LocalDate day;
        final Map<Integer, double[]> today = new HashMap<>();
        int videos;
        final Map<Integer, Integer> levels = new HashMap<>();
        final Map<String, Integer> claims = new HashMap<>();
        int signDays;
        LocalDate lastSign;
        final LinkedList<JsonObject> records = new LinkedList<>();
        String code;
        String codeMobile;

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
    private final Map<String, String> sentCodes = new ConcurrentHashMap<>();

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
        // The earning side; each answer first moves the user to today.
        Map<Integer, Handler> earning = new HashMap<>();
        earning.put(101012, this::verifyCode);
        earning.put(101013, this::bindPhone);
        earning.put(101014, this::signConfig);
        earning.put(101015, this::sign);
        earning.put(101016, this::dailyTasks);
        earning.put(101017, (user, request) -> claim(user, "daily-rule-", rule("dailyTasks", intOf(request, "ruleId")), "每日任务"));
        earning.put(101018, this::challenges);
        earning.put(101019, (user, request) -> claim(user, "rule-", rule("challenges", intOf(request, "ruleId")), "挑战游戏"));
        earning.put(101020, this::coinRecords);
        earning.put(101025, this::challengeDetails);
        earning.put(101033, this::missions);
        earning.put(101034, this::missionComplete);
        earning.put(101039, this::doubleReward);
        earning.forEach((code, handler) -> handlers.put(code, (user, request) -> handler.answer(newDay(user), request)));
    }

    /** The last code that 101012 sent to a mobile number, as its text message reads; null if none. */
    public String sentCode(String mobile) {
        return sentCodes.get(mobile);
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
        answer.addProperty("todayState", newDay(user).claims.containsKey("daily-sign") ? 1 : 0);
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
        if (user != null) {
            played(newDay(user), gameId, request);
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

    // The earning side.

    /** Moves the user to today: today's plays, videos, sign-in and daily claims start again. */
    private User newDay(User user) {
        if (!LocalDate.now().equals(user.day)) {
            user.day = LocalDate.now();
            user.today.clear();
            user.videos = 0;
            user.claims.keySet().removeIf(key -> key.startsWith("daily-"));
        }
        return user;
    }

    /** Counts a game report: its seconds, level and score, or a watched video. */
    private void played(User user, int gameId, JsonObject request) {
        user.videos += intOf(request, "watchVideoNumber");
        if (game(gameId) != null) {
            double[] play = user.today.computeIfAbsent(gameId, k -> new double[2]);
            play[0] += intOf(request, "duration");
            play[1] = Math.max(play[1], request.has("score") ? request.get("score").getAsDouble() : 0);
            user.levels.merge(gameId, intOf(request, "passNumber"), Math::max);
        }
    }

    /** Adds gold to the user, with its record. */
    private void gold(User user, double gold, String typeName, String description) {
        user.gold += gold;
        JsonObject record = new JsonObject();
        record.addProperty("typeName", typeName);
        record.addProperty("description", description);
        record.addProperty("gold", gold);
        record.addProperty("createTime", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
        user.records.addFirst(record);
    }

    private JsonObject goldAnswer(User user) {
        JsonObject answer = result(0, "ok");
        answer.addProperty("goldNumber", user.gold);
        return answer;
    }

    private JsonObject verifyCode(User user, JsonObject request) {
        String mobile = request.has("mobile") ? request.get("mobile").getAsString() : "";
        if (!mobile.matches("1[3-9]\\d{9}")) {
            return result(1, "手机号码不正确");
        }
        user.codeMobile = mobile;
        user.code = String.format("%06d", new Random().nextInt(1000000));
        sentCodes.put(mobile, user.code);
        return result(0, "ok");
    }

    private JsonObject bindPhone(User user, JsonObject request) {
        String mobile = request.has("mobile") ? request.get("mobile").getAsString() : "";
        String code = request.has("code") ? request.get("code").getAsString() : "";
        if (user.code == null || !mobile.equals(user.codeMobile) || !code.equals(user.code)) {
            return result(1, "验证码错误");
        }
        user.phone = mobile;
        user.code = null;
        if (user.claims.put("bind", 2) == null) {
            gold(user, data.get("bindPhoneGold").getAsDouble(), "绑定手机", "绑定手机号奖励");
        }
        JsonObject answer = goldAnswer(user);
        answer.addProperty("userId", user.userId);
        return answer;
    }

    /** The days signed in a row up to today or yesterday. */
    private int streak(User user) {
        return user.lastSign != null && !user.lastSign.isBefore(LocalDate.now().minusDays(1)) ? user.signDays : 0;
    }

    /** The reward of a day of the streak: the data's, the last one for later days. */
    private double signReward(int day) {
        JsonArray rewards = data.getAsJsonArray("signRewards");
        return rewards.get(Math.min(day, rewards.size()) - 1).getAsDouble();
    }

    private JsonObject signConfig(User user, JsonObject request) {
        int days = streak(user);
        Integer todays = user.claims.get("daily-sign");
        JsonArray signs = new JsonArray();
        for (int day = 1; day <= Math.max(data.getAsJsonArray("signRewards").size(), days); day++) {
            JsonObject sign = new JsonObject();
            sign.addProperty("days", day);
            sign.addProperty("signReward", signReward(day));
            // 0 not signed, 1 today's sign-in, which may be doubled, 2 signed.
            sign.addProperty("state", day > days ? 0 : day == days && todays != null && todays == 2 ? 1 : 2);
            signs.add(sign);
        }
        JsonObject answer = result(0, "ok");
        answer.addProperty("continuousDays", days);
        answer.addProperty("todayState", todays != null ? 1 : 0);
        answer.add("signList", signs);
        return answer;
    }

    private JsonObject sign(User user, JsonObject request) {
        if (user.claims.containsKey("daily-sign")) {
            return result(1, "今天已经签到过了");
        }
        user.signDays = streak(user) % 7 + 1;
        user.lastSign = LocalDate.now();
        user.claims.put("daily-sign", 2);
        double reward = signReward(user.signDays);
        gold(user, reward, "签到", "连续签到第" + user.signDays + "天");
        JsonObject answer = goldAnswer(user);
        answer.addProperty("rewardGold", reward);
        return answer;
    }

    /** How far the user is toward a condition of a game (0: any game) today; levels: the best ever. */
    private double progress(User user, int gameId, int conditionType) {
        double seconds = 0;
        for (Map.Entry<Integer, double[]> play : user.today.entrySet()) {
            seconds += gameId == 0 || play.getKey() == gameId ? play.getValue()[0] : 0;
        }
        double[] play = user.today.getOrDefault(gameId, new double[2]);
        switch (conditionType) {
            case 1: return seconds;
            case 2: return user.levels.getOrDefault(gameId, 0);
            case 3: return seconds / 60;
            case 5: return user.videos;
            default: return play[1];
        }
    }

    /** The rules with the user's states: 0 open, 1 reached, 2 claimed, 3 doubled. */
    private JsonArray rules(User user, JsonObject task, String claimPrefix) {
        JsonArray rules = new JsonArray();
        for (JsonElement element : task.getAsJsonArray("rules")) {
            JsonObject rule = element.getAsJsonObject().deepCopy();
            Integer claimed = user.claims.get(claimPrefix + rule.get("ruleId").getAsInt());
            rule.addProperty("state", claimed != null ? claimed : reached(user, task, rule) ? 1 : 0);
            rules.add(rule);
        }
        return rules;
    }

    private boolean reached(User user, JsonObject task, JsonObject rule) {
        int gameId = task.has("gameId") ? task.get("gameId").getAsInt() : 0;
        return progress(user, gameId, rule.get("ruleConditionType").getAsInt()) >= rule.get("ruleConditionNumber").getAsDouble();
    }

    /** A task of the games' kind for a game of the data, with the user's level, score and seconds today. */
    private JsonObject taskGame(User user, JsonObject task) {
        JsonObject taskGame = new JsonObject();
        if (task.has("gameId")) {
            int gameId = task.get("gameId").getAsInt();
            JsonObject game = game(gameId);
            taskGame.addProperty("gameId", gameId);
            taskGame.add("gameName", game.get("gn"));
            taskGame.add("gameUrl", game.get("gu"));
            taskGame.add("playNumber", game.get("gun"));
            taskGame.add("description", game.get("description"));
            taskGame.add("gameSmallIcon", game.get("smallIcon"));
            taskGame.add("gameMiddleIcon", game.get("middleIcon"));
            taskGame.add("gameBigIcon", game.get("bigIcon"));
            taskGame.add("gameGifIcon", game.get("gifIcon"));
            taskGame.addProperty("passNumber", user.levels.getOrDefault(gameId, 0));
            taskGame.addProperty("score", progress(user, gameId, 4));
            taskGame.addProperty("duration", (int) progress(user, gameId, 1));
        }
        return taskGame;
    }

    private JsonObject dailyTasks(User user, JsonObject request) {
        JsonArray tasks = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("dailyTasks")) {
            JsonObject taskGame = taskGame(user, element.getAsJsonObject());
            taskGame.add("ruleList", rules(user, element.getAsJsonObject(), "daily-rule-"));
            JsonObject task = new JsonObject();
            task.add("type", element.getAsJsonObject().get("type"));
            task.add("taskGame", taskGame);
            tasks.add(task);
        }
        JsonObject answer = result(0, "ok");
        answer.addProperty("todayDuration", (int) progress(user, 0, 1));
        answer.addProperty("todayWatchVideoNumber", user.videos);
        answer.add("taskList", tasks);
        return answer;
    }

    private JsonObject challenge(User user, JsonObject task) {
        JsonObject taskGame = taskGame(user, task);
        taskGame.add("taskId", task.get("taskId"));
        double rewards = 0;
        for (JsonElement rule : task.getAsJsonArray("rules")) {
            rewards += rule.getAsJsonObject().get("ruleReward").getAsDouble();
        }
        taskGame.addProperty("taskRewardCount", rewards);
        taskGame.add("ruleList", rules(user, task, "rule-"));
        return taskGame;
    }

    private JsonObject challenges(User user, JsonObject request) {
        JsonArray games = new JsonArray();
        for (JsonElement task : data.getAsJsonArray("challenges")) {
            games.add(challenge(user, task.getAsJsonObject()));
        }
        JsonObject answer = result(0, "ok");
        answer.add("taskGameList", games);
        return answer;
    }

    private JsonObject challengeDetails(User user, JsonObject request) {
        for (JsonElement task : data.getAsJsonArray("challenges")) {
            if (task.getAsJsonObject().get("taskId").getAsInt() == intOf(request, "taskId")) {
                JsonObject answer = result(0, "ok");
                answer.add("ruleList", challenge(user, task.getAsJsonObject()).get("ruleList"));
                return answer;
            }
        }
        return result(1, "没有这个挑战");
    }

    /** The rule of a ruleId in a list of tasks of the data ("dailyTasks", "challenges"), with its task; null if none. */
    private JsonObject[] rule(String tasks, int ruleId) {
        for (JsonElement task : data.getAsJsonArray(tasks)) {
            for (JsonElement rule : task.getAsJsonObject().getAsJsonArray("rules")) {
                if (rule.getAsJsonObject().get("ruleId").getAsInt() == ruleId) {
                    return new JsonObject[]{task.getAsJsonObject(), rule.getAsJsonObject()};
                }
            }
        }
        return null;
    }

    private JsonObject claim(User user, String claimPrefix, JsonObject[] taskRule, String typeName) {
        if (taskRule == null) {
            return result(1, "没有这个任务");
        }
        String key = claimPrefix + taskRule[1].get("ruleId").getAsInt();
        if (user.claims.containsKey(key)) {
            return result(1, "已经领取过了");
        }
        if (!reached(user, taskRule[0], taskRule[1])) {
            return result(1, "任务还没有完成");
        }
        user.claims.put(key, 2);
        gold(user, taskRule[1].get("ruleReward").getAsDouble(), typeName, "完成任务奖励");
        return goldAnswer(user);
    }

    private JsonObject mission(int id) {
        for (JsonElement type : data.getAsJsonArray("missionTypes")) {
            for (JsonElement mission : type.getAsJsonObject().getAsJsonArray("missionList")) {
                if (mission.getAsJsonObject().get("id").getAsInt() == id) {
                    return mission.getAsJsonObject();
                }
            }
        }
        return null;
    }

    private JsonObject missions(User user, JsonObject request) {
        JsonArray types = data.getAsJsonArray("missionTypes").deepCopy();
        for (JsonElement type : types) {
            for (JsonElement mission : type.getAsJsonObject().getAsJsonArray("missionList")) {
                int id = mission.getAsJsonObject().get("id").getAsInt();
                mission.getAsJsonObject().addProperty("missionState", user.claims.getOrDefault("mission-" + id, 0));
            }
        }
        JsonObject answer = result(0, "ok");
        answer.add("missionTypeList", types);
        return answer;
    }

    /** A mission is done where the app shows it (a download mission: its app installed), so a claim is taken once. */
    private JsonObject missionComplete(User user, JsonObject request) {
        JsonObject mission = mission(intOf(request, "missionId"));
        if (mission == null) {
            return result(1, "没有这个任务");
        }
        if (user.claims.putIfAbsent("mission-" + mission.get("id").getAsInt(), 2) != null) {
            return result(1, "已经领取过了");
        }
        gold(user, mission.get("missionReward").getAsDouble(), "任务", mission.get("missionTitle").getAsString());
        return goldAnswer(user);
    }

    /** Doubles a claimed reward once (scene 1 today's sign-in, 2 a daily task, 3 a challenge target, 4 a mission), or gives the gold of another scene's. */
    private JsonObject doubleReward(User user, JsonObject request) {
        int scene = intOf(request, "scene");
        int ruleId = intOf(request, "ruleId");
        String[] keys = {null, "daily-sign", "daily-rule-" + ruleId, "rule-" + ruleId, "mission-" + ruleId};
        String key = scene >= 1 && scene <= 4 ? keys[scene] : null;
        if (key != null && user.claims.getOrDefault(key, 0) != 2) {
            return result(1, "不能翻倍");
        }
        double gold = scene == 1 ? signReward(user.signDays) : scene == 2 ? rule("dailyTasks", ruleId)[1].get("ruleReward").getAsDouble()
                : scene == 3 ? rule("challenges", ruleId)[1].get("ruleReward").getAsDouble()
                : scene == 4 ? mission(ruleId).get("missionReward").getAsDouble() : request.get("gold").getAsDouble();
        if (key != null) {
            user.claims.put(key, 3);
        }
        gold(user, gold, "翻倍奖励", "看视频翻倍");
        JsonObject answer = goldAnswer(user);
        answer.addProperty("doubleGold", gold);
        return answer;
    }

    private JsonObject coinRecords(User user, JsonObject request) {
        JsonArray records = new JsonArray();
        user.records.forEach(records::add);
        JsonObject answer = result(0, "ok");
        answer.add("recordList", records);
        return answer;
    }

    static int intOf(JsonObject request, String name) {
        return request.has(name) ? request.get(name).getAsInt() : 0;
    }

    static JsonObject result(int errorCode, String errorMessage) {
        JsonObject object = new JsonObject();
        object.addProperty("errorCode", errorCode);
        object.addProperty("errorMessage", errorMessage);
        return object;
    }
}
