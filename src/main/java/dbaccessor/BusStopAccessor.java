package dbaccessor;

import com.cytavel.dalvaria.table.bus.BusSearchHistory;

import java.util.List;

/**
 * 公交站点搜索记录的数据访问
 */
public interface BusStopAccessor {
    List<BusSearchHistory> queryStops(int size, String cityCode);

    void upsert(BusSearchHistory stop);

    void upsertAll(List<BusSearchHistory> list);

    void clearAll();
}
