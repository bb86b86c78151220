/*
 * Gives the Hitch H5 environment, under package "com.cytavel.hitch", a fixed default base URL that
 * does not vary with the tag.
 */
package com.cytavel.gateway.enviroment.hitch;

import com.cytavel.gateway.basic.environment.H5Environment;

/**
 * 用车H5环境
 *
 */

public class HitchWebEnvironment extends H5Environment {

    public HitchWebEnvironment(String tag) {
        super("com.cytavel.hitch", tag);
    }

    @Override
    public String getDefaultBaseUrl() {
        return "https://m.service.example/AppHitchH5/";
    }

}
