package dbaccessor;

/**
 * 用户数据访问：登录会话、登录账号记录、停车点搜索记录
 */
public interface UserAccessor {
    void saveSession(String json);

    String getSessionJson();

    void clearSession();

    String getUserGuid();

    String getUserKey();

    String getUserTicket();

    String getUserToken();

    String getUserNewId();

    void saveUsageRecord(String account);

    String getLastUsageId();

    void clearUsageRecords();

    void saveBikePark(String json);

    String getBikeParksJson();

    void clearBikeParks();
}
