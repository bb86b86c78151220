/*
 * Holds one shared instance of each of five database accessors, created eagerly together with the
 * registry's single instance when the class loads. Callers reach them through getInstance() and
 * the getters, which always hand back the same objects because nothing reassigns the fields.
 */
package app.dbaccess;

import com.cytavel.dalvaria.accessor.impl.AdvertAccessorImpl;
import com.cytavel.dalvaria.accessor.impl.BusStopAccessorImpl;
import com.cytavel.dalvaria.accessor.impl.ServerAccessorImpl;
import com.cytavel.dalvaria.accessor.impl.TaxiPoiAccessorImpl;
import com.cytavel.dalvaria.accessor.impl.UserAccessorImpl;

import dbaccessor.AdvertAccessor;
import dbaccessor.BusStopAccessor;
import dbaccessor.ServerAccessor;
import dbaccessor.TaxiPoiAccessor;
import dbaccessor.UserAccessor;

public class DbAccessorRegistry {

    private static final DbAccessorRegistry INSTANCE = new DbAccessorRegistry();

    /**
     * Field names map to accessors as primary BusStop, secondary Server, tertiary Advert,
     * quaternary TaxiPoi, quinary User.
     */
    private UserAccessor quinaryAccessor = new UserAccessorImpl();
    private ServerAccessor secondaryAccessor = new ServerAccessorImpl();
    private AdvertAccessor tertiaryAccessor = new AdvertAccessorImpl();
    private TaxiPoiAccessor quaternaryAccessor = new TaxiPoiAccessorImpl();
    private BusStopAccessor primaryAccessor = new BusStopAccessorImpl();

    /**
     * Private so INSTANCE stays the only registry.
     */
    private DbAccessorRegistry() {
    }

    public static DbAccessorRegistry getInstance() {
        return INSTANCE;
    }

    public TaxiPoiAccessor getQuaternaryAccessor() {
        return quaternaryAccessor;
    }

    public BusStopAccessor getPrimaryAccessor() {
        return primaryAccessor;
    }

    public AdvertAccessor getTertiaryAccessor() {
        return tertiaryAccessor;
    }

    public ServerAccessor getSecondaryAccessor() {
        return secondaryAccessor;
    }

    public UserAccessor getQuinaryAccessor() {
        return quinaryAccessor;
    }
}
