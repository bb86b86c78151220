/*
 * Gives the evehicle line an H5Environment with a fixed default base URL; EvehicleEnvironment
 * hands one to its superclass.
 */
package com.cytavel.gateway.enviroment.evehicle;

import com.cytavel.gateway.basic.environment.H5Environment;

public class EvehicleH5Environment extends H5Environment{
    public EvehicleH5Environment(String env) {
        super("com.cytavel.evehicle", env);
    }

    @Override
    public String getDefaultBaseUrl() {
        return "https://m.mobility.example/AppRentH5Web/";
    }
}
