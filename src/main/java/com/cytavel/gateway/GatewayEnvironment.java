/*
 * Keeps a lazily filled map from business-type strings to AbstractEnvironment objects and resolves
 * URLs through it. getEnvironment checks the map first, then EnvironmentRegistry's suffix lookup,
 * and only then builds a concrete environment through createEnvironment, which matches the string
 * against BizTypeEnum and caches the result. Each new environment receives the envName current
 * when it is built, so initEnvironments sets the name before building one entry per enum value.
 * getUrl and getH5Environment both go through getEnvironment, so either call can create and cache
 * an entry as a side effect.
 */
package com.cytavel.gateway;

import com.cytavel.gateway.basic.environment.AbstractEnvironment;
import com.cytavel.gateway.basic.environment.EnvironmentRegistry;
import com.cytavel.gateway.basic.environment.H5Environment;
import com.cytavel.gateway.enviroment.BizTypeEnum;
import com.cytavel.gateway.enviroment.bike.BikeEnvironment;
import com.cytavel.gateway.enviroment.bus.BusEnvironment;
import com.cytavel.gateway.enviroment.changebattery.ChangeBatteryEnvironment;
import com.cytavel.gateway.enviroment.ebike.EbikeEnvironment;
import com.cytavel.gateway.enviroment.ecotaxi.EcotaxiEnvironment;
import com.cytavel.gateway.enviroment.evehicle.EvehicleEnvironment;
import com.cytavel.gateway.enviroment.finance.FinanceEnvironment;
import com.cytavel.gateway.enviroment.galileo.GalileoEnvironment;
import com.cytavel.gateway.enviroment.hitch.HitchEnvironment;
import com.cytavel.gateway.enviroment.hitchregister.HitchRegisterEnvironment;
import com.cytavel.gateway.enviroment.life.LifeEnvironment;
import com.cytavel.gateway.enviroment.location.LocationEnvironment;
import com.cytavel.gateway.enviroment.marketing.MarketingEnvironment;
import com.cytavel.gateway.enviroment.moments.MomentsEnvironment;
import com.cytavel.gateway.enviroment.platform.PlatformEnvironment;
import com.cytavel.gateway.enviroment.station.StationEnvironment;
import com.cytavel.gateway.enviroment.switchpowerasync.SwitchPowerAsyncEnvironment;
import com.cytavel.gateway.enviroment.taxi.TaxiEnvironment;
import com.cytavel.gateway.enviroment.trade.TradeEnvironment;
import api.endpoints.ApiEndpoints;

import java.util.HashMap;

public class GatewayEnvironment {

    /**
     * Keyed by bizType exactly as callers pass it; HashMap keys are case-sensitive, so two
     * spellings that differ only in case become two entries, each with its own environment object.
     */
    private HashMap<String, AbstractEnvironment> environments = new HashMap<>();

    /**
     * Handed to every environment constructor; the default "pro" stays until setEnvName or
     * initEnvironments replaces it, and replacing it leaves environments already cached unchanged.
     */
    private String envName = "pro";

    /**
     * Tries each BizTypeEnum value in turn, ignoring case; the first match builds its environment
     * from envName, stores it under the caller's bizType and returns it, overwriting any earlier
     * entry for that key.
     */
    private AbstractEnvironment createEnvironment(String bizType) {
        if (BizTypeEnum.GALILEO.getBizType().equalsIgnoreCase(bizType)) {
            GalileoEnvironment galileoEnvironment = new GalileoEnvironment(envName);
            environments.put(bizType, galileoEnvironment);
            return galileoEnvironment;
        }

        if (BizTypeEnum.SWITCHPOWERASYNC.getBizType().equalsIgnoreCase(bizType)) {
            SwitchPowerAsyncEnvironment switchPowerAsyncEnvironment = new SwitchPowerAsyncEnvironment(envName);
            environments.put(bizType, switchPowerAsyncEnvironment);
            return switchPowerAsyncEnvironment;
        }

        if (BizTypeEnum.PLATFORM.getBizType().equalsIgnoreCase(bizType)) {
            PlatformEnvironment platformEnvironment = new PlatformEnvironment(envName);
            environments.put(bizType, platformEnvironment);
            return platformEnvironment;
        }

        if (BizTypeEnum.MARKETING.getBizType().equalsIgnoreCase(bizType)) {
            MarketingEnvironment marketingEnvironment = new MarketingEnvironment(envName);
            environments.put(bizType, marketingEnvironment);
            return marketingEnvironment;
        }

        if (BizTypeEnum.BUS.getBizType().equalsIgnoreCase(bizType)) {
            BusEnvironment busEnvironment = new BusEnvironment(envName);
            environments.put(bizType, busEnvironment);
            return busEnvironment;
        }

        if (BizTypeEnum.MOMENTS.getBizType().equalsIgnoreCase(bizType)) {
            MomentsEnvironment momentsEnvironment = new MomentsEnvironment(envName);
            environments.put(bizType, momentsEnvironment);
            return momentsEnvironment;
        }

        if (BizTypeEnum.EVEHICLE.getBizType().equalsIgnoreCase(bizType)) {
            EvehicleEnvironment evehicleEnvironment = new EvehicleEnvironment(envName);
            environments.put(bizType, evehicleEnvironment);
            return evehicleEnvironment;
        }

        // SWITCHPOWER is backed by ChangeBatteryEnvironment, while SWITCHPOWERASYNC above has a
        // class of its own.
        if (BizTypeEnum.SWITCHPOWER.getBizType().equalsIgnoreCase(bizType)) {
            ChangeBatteryEnvironment changeBatteryEnvironment = new ChangeBatteryEnvironment(envName);
            environments.put(bizType, changeBatteryEnvironment);
            return changeBatteryEnvironment;
        }

        if (BizTypeEnum.BIKE.getBizType().equalsIgnoreCase(bizType)) {
            BikeEnvironment bikeEnvironment = new BikeEnvironment(envName);
            environments.put(bizType, bikeEnvironment);
            return bikeEnvironment;
        }

        if (BizTypeEnum.TAXI.getBizType().equalsIgnoreCase(bizType)) {
            TaxiEnvironment taxiEnvironment = new TaxiEnvironment(envName);
            environments.put(bizType, taxiEnvironment);
            return taxiEnvironment;
        }

        if (BizTypeEnum.ECOTAXI.getBizType().equalsIgnoreCase(bizType)) {
            EcotaxiEnvironment ecotaxiEnvironment = new EcotaxiEnvironment(envName);
            environments.put(bizType, ecotaxiEnvironment);
            return ecotaxiEnvironment;
        }

        if (BizTypeEnum.STATION.getBizType().equalsIgnoreCase(bizType)) {
            StationEnvironment stationEnvironment = new StationEnvironment(envName);
            environments.put(bizType, stationEnvironment);
            return stationEnvironment;
        }

        if (BizTypeEnum.HICTHREGISTERGW.getBizType().equalsIgnoreCase(bizType)) {
            HitchRegisterEnvironment hitchRegisterEnvironment = new HitchRegisterEnvironment(envName);
            environments.put(bizType, hitchRegisterEnvironment);
            return hitchRegisterEnvironment;
        }

        if (BizTypeEnum.HITCH.getBizType().equalsIgnoreCase(bizType)) {
            HitchEnvironment hitchEnvironment = new HitchEnvironment(envName);
            environments.put(bizType, hitchEnvironment);
            return hitchEnvironment;
        }

        if (BizTypeEnum.EBIKE.getBizType().equalsIgnoreCase(bizType)) {
            EbikeEnvironment ebikeEnvironment = new EbikeEnvironment(envName);
            environments.put(bizType, ebikeEnvironment);
            return ebikeEnvironment;
        }

        if (BizTypeEnum.FINANCE.getBizType().equalsIgnoreCase(bizType)) {
            FinanceEnvironment financeEnvironment = new FinanceEnvironment(envName);
            environments.put(bizType, financeEnvironment);
            return financeEnvironment;
        }

        if (BizTypeEnum.TRADE.getBizType().equalsIgnoreCase(bizType)) {
            TradeEnvironment tradeEnvironment = new TradeEnvironment(envName);
            environments.put(bizType, tradeEnvironment);
            return tradeEnvironment;
        }

        if (BizTypeEnum.LOCATION.getBizType().equalsIgnoreCase(bizType)) {
            LocationEnvironment locationEnvironment = new LocationEnvironment(envName);
            environments.put(bizType, locationEnvironment);
            return locationEnvironment;
        }

        if (BizTypeEnum.LIFE.getBizType().equalsIgnoreCase(bizType)) {
            LifeEnvironment lifeEnvironment = new LifeEnvironment(envName);
            environments.put(bizType, lifeEnvironment);
            return lifeEnvironment;
        }


        // An unmatched bizType, null included, gets a new PlatformEnvironment that is not stored,
        // so every lookup of such a type builds another instance.
        return new PlatformEnvironment(envName);
    }

    /**
     * shortName must be non-null because isEmpty is called on it directly; only an empty short
     * name uses the environment's API URL, any other hands URL building to GatewayClient.
     */
    public String getUrl(String bizType) {
        String shortName = ApiEndpoints.getShortName(bizType);
        if (shortName.isEmpty()){
            return getEnvironment(bizType).getApiUrl();
        }else{
            return GatewayClient.getInstance().buildBaseUrl(bizType);
        }
    }

    /**
     * Order is cache, then a registered environment whose suffix equals bizType ignoring case,
     * then createEnvironment; a registry hit is cached so later calls skip the registry scan.
     */
    public AbstractEnvironment getEnvironment(String bizType) {
        if (environments.get(bizType) != null) {
            return environments.get(bizType);
        }
        final AbstractEnvironment environment = EnvironmentRegistry.getInstance().findByName(bizType);
        if (environment != null) {
            environments.put(bizType, environment);
            return environment;
        }
        return createEnvironment(bizType);
    }

    /**
     * Sets the profile first so every environment built in the loop receives it; this path builds
     * directly and never consults EnvironmentRegistry, and entries cached under other keys are
     * left as they were.
     */
    public void initEnvironments(String envName) {
        setEnvName(envName);
        BizTypeEnum[] bizTypes = BizTypeEnum.values();
        for (BizTypeEnum bizTypeEnum : bizTypes) {
            createEnvironment(bizTypeEnum.getBizType());
        }
    }

    private GatewayEnvironment() {
    }

    /**
     * The holder class is loaded, and the instance created, on the first getInstance call; JVM
     * class initialization runs this once.
     */
    private static class GatewayHolder {
        private static final GatewayEnvironment instance = new GatewayEnvironment();
    }

    public static GatewayEnvironment getInstance() {
        return GatewayHolder.instance;
    }

    public String getEnvName() {
        return envName;
    }

    /**
     * Returns the live cache map itself, so changes made through it affect later lookups.
     */
    public HashMap<String, AbstractEnvironment> getEnvironments() {
        return environments;
    }

    /**
     * The cast throws ClassCastException when the H5 object is not this package's H5Environment
     * subclass; a null result passes through.
     */
    public H5Environment getH5Environment(String bizType) {
        return (H5Environment) getEnvironment(bizType).getH5Environment();
    }

    public void setEnvName(String envName) {
        this.envName = envName;
    }

}
