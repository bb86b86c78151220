package dbaccessor;

import com.cytavel.dalvaria.table.taxi.SearchHistory;

import java.util.List;

/**
 * 打车地点搜索记录的数据访问（按当前用户）
 */
public interface TaxiPoiAccessor {
    void saveFromJson(String json);

    String queryHistoryJson();

    List<SearchHistory> queryRecent(int count);

    void upsert(SearchHistory searchHistory);

    void insertAll(List<SearchHistory> list);

    void deleteById(int id);

    void clearAll();
}
