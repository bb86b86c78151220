package dbaccessor;

/**
 * 广告记录的数据访问，以及各类历史记录表的清理
 */
public interface AdvertAccessor {
    void updateAdvertByTime(long last, String value);

    void clearAdverts();

    void clearBikeRecords();

    void clearEBikeRecords();

    void clearUserSessions();

    void clearUserRecords();

    void clearUserDevices();

    void clearUserAuths();

    void clearUserTokens();
}
