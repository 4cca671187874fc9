package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

/**
 * Stand-in for the game service's spending side (part of the game service that GameServer stands
 * in for): the lucky draw, the exchange store and their records, for the user that GameServer
 * keeps per terminal, from the "lucky" and "goods" parts of game-data.json.
 * <ul>
 * <li>101026 the draw's settings: its cost, the draws of a day and those left today, the rule, the
 * wheel's prizes, the user's fragments of each set prize (the "sets"), and the winners.</li>
 * <li>101027 a draw: the day's first draw and one with an extra chance (extraChance, after a
 * reward video) are free, any other costs the cost; it is refused when the gold is short or no
 * draw is left today. It gives the wheel's prizes in turn, one per draw, and records it: a gold
 * prize (type 3) adds its value to the gold, a fragment (type 4) adds the lowest number that the
 * user lacks of its set prize.</li>
 * <li>101028 a prize's contact: with recordId, the user's unclaimed prize (state 0) takes the
 * contact and is issued at once (state 2); with prizeId, a complete set of that prize's fragments
 * is used up and recorded as issued, so a set is exchanged once.</li>
 * <li>101029 the user's prize records, last first; 101030 the winners: every user's prizes.</li>
 * <li>101021 the goods; 101022 an exchange: takes the goods' gold, refused when the gold is short,
 * and recorded; 101023 the user's exchange records, last first.</li>
 * </ul>
 */
class GameShop {
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    /** What a user has drawn, collected and exchanged. */
    static class Account {
        LocalDate day;
        int drawsToday;
        int draws;
        final List<JsonObject> prizes = new ArrayList<>();
        final List<JsonObject> exchanges = new ArrayList<>();
        final Map<Integer, TreeSet<Integer>> fragments = new HashMap<>();
    }

    private final JsonObject lucky;
    private final JsonArray goods;
    private final Map<GameServer.User, Account> accounts = new HashMap<>();
    private int lastRecordId;

    GameShop(GameServer server) {
        lucky = server.data.getAsJsonObject("lucky");
        goods = server.data.getAsJsonArray("goods");
        server.handlers.put(101026, this::config);
        server.handlers.put(101027, this::draw);
        server.handlers.put(101028, this::claim);
        server.handlers.put(101029, (user, request) -> list("recordList", account(user).prizes));
        server.handlers.put(101030, (user, request) -> {
            JsonObject answer = GameServer.result(0, "ok");
            answer.add("winningList", winners());
            return answer;
        });
        server.handlers.put(101021, (user, request) -> {
            JsonObject answer = GameServer.result(0, "ok");
            answer.add("goodsList", goods);
            return answer;
        });
        server.handlers.put(101022, this::exchange);
        server.handlers.put(101023, (user, request) -> list("recordList", account(user).exchanges));
    }

    /** The user's account, with the draws of today counted afresh on a new day. */
    private Account account(GameServer.User user) {
        Account account = accounts.computeIfAbsent(user, k -> new Account());
        if (!LocalDate.now().equals(account.day)) {
            account.day = LocalDate.now();
            account.drawsToday = 0;
        }
        return account;
    }

    private JsonObject config(GameServer.User user, JsonObject request) {
        Account account = account(user);
        JsonObject answer = GameServer.result(0, "ok");
        for (String name : new String[]{"singleConsumeGold", "dailyJoinNumber", "prizeRule"}) {
            answer.add(name, lucky.get(name));
        }
        answer.addProperty("dailyJoinRemainNumber", lucky.get("dailyJoinNumber").getAsInt() - account.drawsToday);
        answer.add("prizeList", lucky.get("prizes"));
        JsonArray fragments = new JsonArray();
        for (JsonElement element : lucky.getAsJsonArray("sets")) {
            JsonObject set = element.getAsJsonObject().deepCopy();
            TreeSet<Integer> own = account.fragments.getOrDefault(set.get("prizeId").getAsInt(), new TreeSet<>());
            JsonArray numbers = new JsonArray();
            own.forEach(numbers::add);
            set.add("fragmentNoList", numbers);
            set.addProperty("ownFragmentNumber", own.size());
            fragments.add(set);
        }
        answer.add("fragmentList", fragments);
        answer.add("winningList", winners());
        return answer;
    }

    private JsonObject draw(GameServer.User user, JsonObject request) {
        Account account = account(user);
        if (account.drawsToday >= lucky.get("dailyJoinNumber").getAsInt()) {
            return GameServer.result(1, "今日抽奖次数已用完");
        }
        boolean free = account.drawsToday == 0
                || (request.has("extraChance") && !request.get("extraChance").getAsString().isEmpty());
        int cost = free ? 0 : lucky.get("singleConsumeGold").getAsInt();
        if (user.gold < cost) {
            return GameServer.result(1, "金币不足");
        }
        user.gold -= cost;
        JsonArray prizes = lucky.getAsJsonArray("prizes");
        JsonObject prize = prizes.get(account.draws % prizes.size()).getAsJsonObject();
        account.draws++;
        account.drawsToday++;
        int type = prize.get("prizeType").getAsInt();
        JsonObject answer = GameServer.result(0, "ok");
        String remark = "请填写领奖信息";
        if (type == 3) {
            user.gold += prize.get("prizeValue").getAsDouble();
            remark = "金币已到账";
        } else if (type == 4) {
            JsonObject set = set(prize.get("set").getAsInt());
            int count = set.get("countFragmentNumber").getAsInt();
            TreeSet<Integer> own = account.fragments.computeIfAbsent(set.get("prizeId").getAsInt(), k -> new TreeSet<>());
            int number = 1;
            while (own.contains(number) && number < count) {
                number++;
            }
            own.add(number);
            answer.addProperty("fragmentNo", number);
            answer.addProperty("countFragmentNumber", count);
            remark = "已收集" + set.get("prizeName").getAsString() + "的" + number + "号碎片";
        }
        JsonObject record = record(account, prize.get("prizeName").getAsString(), type, remark);
        if (type == 3 || type == 4) {
            state(record, 2, "发放成功");
        }
        answer.addProperty("goldNumber", user.gold);
        answer.add("prizeId", prize.get("prizeId"));
        answer.add("prizeIcon", prize.get("prizeIcon"));
        answer.addProperty("prizeType", type);
        answer.add("recordId", record.get("recordId"));
        return answer;
    }

    private JsonObject claim(GameServer.User user, JsonObject request) {
        Account account = account(user);
        String contact = contact(request);
        if (request.has("prizeId") && request.get("prizeId").getAsInt() != 0) {
            JsonObject set = set(request.get("prizeId").getAsInt());
            TreeSet<Integer> own = set == null ? null : account.fragments.get(set.get("prizeId").getAsInt());
            int count = set == null ? 0 : set.get("countFragmentNumber").getAsInt();
            if (own == null || own.size() < count) {
                return GameServer.result(1, "碎片不足，无法兑换");
            }
            own.clear();
            JsonObject record = record(account, set.get("prizeName").getAsString(), set.get("prizeType").getAsInt(),
                    "已发放：" + contact);
            record.addProperty("consumeFragmentNumber", count);
            state(record, 2, "发放成功");
            return GameServer.result(0, "ok");
        }
        int recordId = request.has("recordId") ? request.get("recordId").getAsInt() : 0;
        for (JsonObject record : account.prizes) {
            if (record.get("recordId").getAsInt() == recordId) {
                if (record.get("state").getAsInt() != 0) {
                    return GameServer.result(1, "该奖品已领取");
                }
                record.addProperty("remark", "已发放：" + contact);
                state(record, 2, "发放成功");
                return GameServer.result(0, "ok");
            }
        }
        return GameServer.result(1, "没有这条中奖记录");
    }

    private JsonObject exchange(GameServer.User user, JsonObject request) {
        int goodsId = request.has("goodsId") ? request.get("goodsId").getAsInt() : 0;
        for (JsonElement element : goods) {
            JsonObject item = element.getAsJsonObject();
            if (item.get("goodsId").getAsInt() != goodsId) {
                continue;
            }
            double price = item.get("exchangeGold").getAsDouble();
            if (user.gold < price) {
                return GameServer.result(1, "金币不足");
            }
            user.gold -= price;
            JsonObject record = new JsonObject();
            for (String name : new String[]{"goodsName", "goodsType", "exchangeGold"}) {
                record.add(name, item.get(name));
            }
            for (String name : new String[]{"contactName", "contactPhone", "contactAddress", "contactRemark"}) {
                record.add(name, request.get(name));
            }
            record.addProperty("state", 2);
            record.addProperty("stateName", "兑换成功");
            record.addProperty("createTime", LocalDateTime.now().format(TIME));
            record.addProperty("remark", "已发放：" + contact(request));
            account(user).exchanges.add(0, record);
            JsonObject answer = GameServer.result(0, "ok");
            answer.addProperty("goldNumber", user.gold);
            return answer;
        }
        return GameServer.result(1, "没有这件商品");
    }

    /** A new prize record of the account, first in its list, to be claimed (state 0). */
    private JsonObject record(Account account, String prizeName, int prizeType, String remark) {
        JsonObject record = new JsonObject();
        record.addProperty("recordId", ++lastRecordId);
        record.addProperty("prizeName", prizeName);
        record.addProperty("prizeType", prizeType);
        record.addProperty("createTime", LocalDateTime.now().format(TIME));
        record.addProperty("consumeFragmentNumber", 0);
        record.addProperty("remark", remark);
        state(record, 0, "待兑奖");
        account.prizes.add(0, record);
        return record;
    }

    private static void state(JsonObject record, int state, String stateName) {
        record.addProperty("state", state);
        record.addProperty("stateName", stateName);
        record.addProperty("modifyTime", LocalDateTime.now().format(TIME));
    }

    /** The request's contact fields that are given, in one line. */
    private static String contact(JsonObject request) {
        StringBuilder text = new StringBuilder();
        for (String name : new String[]{"contactName", "contactPhone", "contactAddress", "contactRemark"}) {
            if (request.has(name)) {
                text.append(text.length() > 0 ? "，" : "").append(request.get(name).getAsString());
            }
        }
        return text.toString();
    }

    /** The set prize of an id, or null. */
    private JsonObject set(int prizeId) {
        for (JsonElement set : lucky.getAsJsonArray("sets")) {
            if (set.getAsJsonObject().get("prizeId").getAsInt() == prizeId) {
                return set.getAsJsonObject();
            }
        }
        return null;
    }

    /** Every user's prizes, last first. */
    private JsonArray winners() {
        List<JsonObject> winners = new ArrayList<>();
        accounts.forEach((user, account) -> account.prizes.forEach(record -> {
            JsonObject winning = new JsonObject();
            winning.addProperty("userInfo", "用户" + user.userId);
            winning.add("prizeName", record.get("prizeName"));
            winning.add("createTime", record.get("createTime"));
            winning.add("recordId", record.get("recordId"));
            winners.add(winning);
        }));
        winners.sort((a, b) -> b.get("recordId").getAsInt() - a.get("recordId").getAsInt());
        JsonArray list = new JsonArray();
        winners.forEach(list::add);
        return list;
    }

    private static JsonObject list(String name, List<JsonObject> records) {
        JsonObject answer = GameServer.result(0, "ok");
        JsonArray list = new JsonArray();
        records.forEach(list::add);
        answer.add(name, list);
        return answer;
    }
}
