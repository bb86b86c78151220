package dbaccessor;

/**
 * 服务器地址配置与加密配置的数据访问
 */
public interface ServerAccessor {
    void saveServerConfig(String json);

    String getServerConfigJson();

    void clearServerConfig();

    void saveEncryptionConfig(String json);

    String getEncryptionConfigJson();

    void clearEncryptionConfig();
}
