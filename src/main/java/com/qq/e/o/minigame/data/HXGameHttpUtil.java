/*
 * Sends requests to the mini-game backend asynchronously. Each public typed method pairs one
 * request class with a fixed integer request code and hands both to sendGameReq. sendGameReq wraps
 * the code, the request object, the callback and the shared backend address and encryption key in
 * a WorkR, then queues it on one static thread pool. The caller does not wait for the response;
 * the result reaches it only through the HttpUtilCallback. The address and key are read once, when
 * the class is initialized, and every request shares them.
 */
package com.qq.e.o.minigame.data;

import com.qq.e.o.data.HttpUtil;
import com.qq.e.o.data.api.GameDataRecReq;
import com.qq.e.o.data.api.GameListNewUserRecReq;
import com.qq.e.o.data.api.GameNewUserRecReq;
import com.qq.e.o.minigame.HXGameSDK;
import com.qq.e.o.minigame.data.api.GameBindPhoneReq;
import com.qq.e.o.minigame.data.api.GameChallengeCompleteReq;
import com.qq.e.o.minigame.data.api.GameChallengeDetailsReq;
import com.qq.e.o.minigame.data.api.GameChallengeReq;
import com.qq.e.o.minigame.data.api.GameCoinRecordReq;
import com.qq.e.o.minigame.data.api.GameDailyCompleteReq;
import com.qq.e.o.minigame.data.api.GameDailyTaskReq;
import com.qq.e.o.minigame.data.api.GameDataReportReq;
import com.qq.e.o.minigame.data.api.GameDoubleReq;
import com.qq.e.o.minigame.data.api.GameExchangeRecordReq;
import com.qq.e.o.minigame.data.api.GameExchangeReq;
import com.qq.e.o.minigame.data.api.GameExchangeStoreReq;
import com.qq.e.o.minigame.data.api.GameHomeReq;
import com.qq.e.o.minigame.data.api.GameInitReq;
import com.qq.e.o.minigame.data.api.GameLuckyConfigReq;
import com.qq.e.o.minigame.data.api.GameLuckyExchangeReq;
import com.qq.e.o.minigame.data.api.GameLuckyListReq;
import com.qq.e.o.minigame.data.api.GameLuckyRecordReq;
import com.qq.e.o.minigame.data.api.GameLuckyReq;
import com.qq.e.o.minigame.data.api.GameSearchReq;
import com.qq.e.o.minigame.data.api.GameSignConfigReq;
import com.qq.e.o.minigame.data.api.GameSignReq;
import com.qq.e.o.minigame.data.api.GameVerifyCodeReq;
import com.qq.e.o.minigame.data.api.GameVideoReq;
import com.qq.e.o.minigame.data.api.MissionCompleteReq;
import com.qq.e.o.minigame.data.api.MissionReq;
import com.qq.e.o.utils.BaseEncryptUtil;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class HXGameHttpUtil extends HttpUtil {

    /**
     * Shared pool for all game requests, with 4 core threads, at most 8 threads and a queue capped
     * at 1024 tasks. ThreadPoolExecutor adds threads beyond the core 4 only once the queue is
     * full. So with 4 busy workers and 1024 tasks waiting, the next submission starts a fifth
     * thread. Once 8 threads are busy and 1024 tasks wait, AbortPolicy makes execute throw
     * RejectedExecutionException in the caller of sendGameReq. The keep-alive of 0 ms lets threads
     * above the core count end as soon as they go idle.
     */
    private static final ExecutorService GAME_EXECUTOR_SERVICE = new ThreadPoolExecutor(4, 8, 0L,
            TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(1024), new ThreadFactory() {
        // Creates plain threads with default names. Each one inherits the daemon status and
        // priority of the thread that is calling execute when the pool grows.
        @Override public Thread newThread(Runnable runnable) {
            return new Thread(runnable);
        }
    }, new ThreadPoolExecutor.AbortPolicy());
    /**
     * Resolved once at class initialization from the debug flag, so HXGameSDK debug mode must
     * already be set when this class is first touched. Switching the mode later does not change
     * the address.
     */
    private static final String gameUrl =
            BaseEncryptUtil.getHXGameNetworkAddress(HXGameSDK.isDebugMode());
    /**
     * Picked by the same debug flag at the same moment as gameUrl, so the key and the address both
     * come from the mode in force when the class is initialized.
     */
    private static final String gameEncryptKey =
            BaseEncryptUtil.getHXGameEncryptKey(HXGameSDK.isDebugMode());

    /**
     * Each typed sender below only passes its request with one fixed code, here 101013, to
     * sendGameReq. All 29 codes used here are distinct, so a code maps back to exactly one sender.
     */
    public static void sendGameBindPhoneReq(GameBindPhoneReq request, HttpUtilCallback callback) {
        sendGameReq(101013, request, callback);
    }

    public static void sendGameChallengeCompleteReq(GameChallengeCompleteReq request,
            HttpUtilCallback callback) {
        sendGameReq(101019, request, callback);
    }

    public static void sendGameChallengeDetailsReq(GameChallengeDetailsReq request,
            HttpUtilCallback callback) {
        sendGameReq(101025, request, callback);
    }

    public static void sendGameChallengeReq(GameChallengeReq request, HttpUtilCallback callback) {
        sendGameReq(101018, request, callback);
    }

    public static void sendGameCoinRecordReq(GameCoinRecordReq request, HttpUtilCallback callback) {
        sendGameReq(101020, request, callback);
    }

    public static void sendGameDailyCompleteReq(GameDailyCompleteReq request,
            HttpUtilCallback callback) {
        sendGameReq(101017, request, callback);
    }

    public static void sendGameDailyTaskReq(GameDailyTaskReq request, HttpUtilCallback callback) {
        sendGameReq(101016, request, callback);
    }

    /**
     * GameDataRecReq and the two new-user recommendation request classes come from
     * com.qq.e.o.data.api, not from this package's api. They still go to the same game address
     * with the same key.
     */
    public static void sendGameDataRecReq(GameDataRecReq request, HttpUtilCallback callback) {
        sendGameReq(101008, request, callback);
    }

    public static void sendGameDataReportReq(GameDataReportReq request, HttpUtilCallback callback) {
        sendGameReq(101024, request, callback);
    }

    public static void sendGameDoubleReq(GameDoubleReq request, HttpUtilCallback callback) {
        sendGameReq(101039, request, callback);
    }

    public static void sendGameExchangeRecordReq(GameExchangeRecordReq request,
            HttpUtilCallback callback) {
        sendGameReq(101023, request, callback);
    }

    public static void sendGameExchangeReq(GameExchangeReq request, HttpUtilCallback callback) {
        sendGameReq(101022, request, callback);
    }

    public static void sendGameExchangeStoreReq(GameExchangeStoreReq request,
            HttpUtilCallback callback) {
        sendGameReq(101021, request, callback);
    }

    public static void sendGameHomeReq(GameHomeReq request, HttpUtilCallback callback) {
        sendGameReq(101005, request, callback);
    }

    public static void sendGameInitReq(GameInitReq request, HttpUtilCallback callback) {
        sendGameReq(101010, request, callback);
    }

    public static void sendGameListNewUserRecReq(GameListNewUserRecReq request,
            HttpUtilCallback callback) {
        sendGameReq(101006, request, callback);
    }

    public static void sendGameLuckyConfigReq(GameLuckyConfigReq request,
            HttpUtilCallback callback) {
        sendGameReq(101026, request, callback);
    }

    public static void sendGameLuckyExchangeReq(GameLuckyExchangeReq request,
            HttpUtilCallback callback) {
        sendGameReq(101028, request, callback);
    }

    public static void sendGameLuckyListReq(GameLuckyListReq request, HttpUtilCallback callback) {
        sendGameReq(101030, request, callback);
    }

    public static void sendGameLuckyRecordReq(GameLuckyRecordReq request,
            HttpUtilCallback callback) {
        sendGameReq(101029, request, callback);
    }

    public static void sendGameLuckyReq(GameLuckyReq request, HttpUtilCallback callback) {
        sendGameReq(101027, request, callback);
    }

    public static void sendGameNewUserRecReq(GameNewUserRecReq request, HttpUtilCallback callback) {
        sendGameReq(101007, request, callback);
    }

    /**
     * Takes the request as Object, so the compiler accepts any type with any code; only the typed
     * senders keep each code matched to its request class. Nothing waits here because the WorkR is
     * only queued. If the pool is saturated, execute throws rather than queuing.
     */
    public static void sendGameReq(int requestCode, Object request, HttpUtilCallback callback) {
        WorkR workR =
                new WorkR(gameUrl, requestCode, request, gameEncryptKey, callback);
        GAME_EXECUTOR_SERVICE.execute(workR);
    }

    public static void sendGameSearchReq(GameSearchReq request, HttpUtilCallback callback) {
        sendGameReq(101011, request, callback);
    }

    public static void sendGameSignConfigReq(GameSignConfigReq request, HttpUtilCallback callback) {
        sendGameReq(101014, request, callback);
    }

    public static void sendGameSignReq(GameSignReq request, HttpUtilCallback callback) {
        sendGameReq(101015, request, callback);
    }

    public static void sendGameVerifyCodeReq(GameVerifyCodeReq request, HttpUtilCallback callback) {
        sendGameReq(101012, request, callback);
    }

    public static void sendGameVideoReq(GameVideoReq request, HttpUtilCallback callback) {
        sendGameReq(101040, request, callback);
    }

    public static void sendMissionCompleteReq(MissionCompleteReq request,
            HttpUtilCallback callback) {
        sendGameReq(101034, request, callback);
    }

    public static void sendMissionReq(MissionReq request, HttpUtilCallback callback) {
        sendGameReq(101033, request, callback);
    }
}
