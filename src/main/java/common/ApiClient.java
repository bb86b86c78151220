package common;

import com.cytavel.gateway.basic.environment.H5Environment;

/**
 * The H5 pages of a gateway environment that has no H5 site of its own: the shared H5 base of
 * EnvConstants for the tag.
 */
public class ApiClient extends H5Environment {

    public ApiClient(String tag) {
        super("common", tag);
    }

    @Override
    public String getDefaultBaseUrl() {
        return "";
    }
}
