/*
 * Keeps map overlays (markers, polylines and polygons) in a map keyed by id, and takes each one
 * off the map display before dropping it from that map. Filtering by type is done with runtime
 * class checks against the marker, polygon and polyline classes; the item's own data is not
 * consulted. Filtering by tag ignores case. Until putItem has created the map, every lookup
 * returns null and every removal returns at once. putItem takes an existing item with the same id
 * off the map before replacing it.
 */
package app.cover;

import android.text.TextUtils;

import app.map.polygon.PolygonOverlay;
import app.polyline.PolylineOverlay;
import com.cytavel.map_base.api.marker.item.HBGMapMarkerItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class CoverManager {
    /**
     * Created by the first putItem call; while it is null, every method treats the manager as
     * empty.
     */
    private HashMap<String, CoverItem> items;

    public void removeAll(){
        if(items==null) return;
        // Removing through the iterator lets entries be dropped during the loop without a
        // ConcurrentModificationException from the HashMap.
        Iterator<Map.Entry<String,CoverItem>> it = items.entrySet().iterator();
        while (it.hasNext()){
            Map.Entry<String,CoverItem> entry = it.next();
            CoverItem item = entry.getValue();
            item.removeFromMap();
            it.remove();
        }
    }

    /**
     * A null tag makes the tag test pass for every item, so every marker is removed.
     */
    public void removeMarkers(){
        removeByTag(null,CoverItem.TYPE_MARKER);
    }

    public void removePolylines(){
        removeByTag(null,CoverItem.TYPE_POLYLINE);
    }

    public void removePolygons(){
        removeByTag(null,CoverItem.TYPE_POLYGON);
    }

    public void removeByTag(String tag,String type){
        if (items==null) return;
        Iterator<Map.Entry<String,CoverItem>> it = items.entrySet().iterator();
        while (it.hasNext()){
            Map.Entry<String,CoverItem> entry = it.next();
            CoverItem item = entry.getValue();
            // An item matches when no tag filter is given, when the tags are equal ignoring case,
            // or when the item itself has no tag; e.g. tag "route" matches items tagged "ROUTE"
            // and untagged items, but not "bus".
            boolean tayMatch = TextUtils.isEmpty(tag) || tag.equalsIgnoreCase(item.getTag()) || TextUtils.isEmpty(item.getTag());
            // The type is compared exactly and must not be null; any other string leaves every
            // item in place.
            if(type.equals(CoverItem.TYPE_MARKER)){
                if(item instanceof HBGMapMarkerItem){
                    if(tayMatch){
                        item.removeFromMap();
                        it.remove();
                    }
                }
            }else if(type.equals(CoverItem.TYPE_POLYGON)){
                if(item instanceof PolygonOverlay){
                    if(tayMatch){
                        item.removeFromMap();
                        it.remove();
                    }
                }
            }else if(type.equals(CoverItem.TYPE_POLYLINE)){
                if(item instanceof PolylineOverlay) {
                    if(tayMatch){
                        item.removeFromMap();
                        it.remove();
                    }
                }
            }
        }
    }

    /**
     * A missing id does nothing; a present one is taken off the map before its entry is removed.
     */
    public void removeById(String id){
        if (items==null) return;
        if(items.containsKey(id)){
            CoverItem item = items.get(id);
            item.removeFromMap();
            items.remove(id);
        }
    }

    /**
     * Works like removeByTag, but keeps entries whose key is listed in idsExcept and compares the
     * type ignoring case; idsExcept must not be null once an item of the requested class is
     * reached.
     */
    public void removeByTagExcept(String tag, ArrayList<String> idsExcept,String type){
        if (items==null) return;
        Iterator<Map.Entry<String,CoverItem>> it = items.entrySet().iterator();
        while (it.hasNext()){
            Map.Entry<String,CoverItem> entry = it.next();
            String id = entry.getKey();
            CoverItem item = entry.getValue();

            boolean tayMatch = TextUtils.isEmpty(tag) || tag.equalsIgnoreCase(item.getTag()) || TextUtils.isEmpty(item.getTag());
            if(type.equalsIgnoreCase(CoverItem.TYPE_MARKER)){
                if(item instanceof HBGMapMarkerItem){
                    if(!idsExcept.contains(id) && tayMatch){
                        item.removeFromMap();
                        it.remove();
                    }
                }
            }else if(type.equalsIgnoreCase(CoverItem.TYPE_POLYGON)){
                if(item instanceof PolygonOverlay){
                    if(!idsExcept.contains(id) && tayMatch){
                        item.removeFromMap();
                        it.remove();
                    }
                }
            }else if(type.equalsIgnoreCase(CoverItem.TYPE_POLYLINE)){
                if(item instanceof PolylineOverlay) {
                    if(!idsExcept.contains(id) && tayMatch){
                        item.removeFromMap();
                        it.remove();
                    }
                }
            }
        }
    }

    /**
     * The cast to T is unchecked, so asking for the wrong type fails with ClassCastException at
     * the caller's assignment rather than here.
     */
    public <T extends CoverItem> T getItem(String id){
        if(items==null) return null;
        if(items.containsKey(id)) {
            CoverItem cover = items.get(id);
            return (T) cover;
        }else{
            return null;
        }
    }

    public <T extends CoverItem> ArrayList<T> getMarkers(){
        return getItemsByType(CoverItem.TYPE_MARKER);
    }

    /**
     * Returns null rather than an empty list when nothing is stored or the tag is empty; unlike
     * removeByTag, untagged items never match here.
     */
    public <T extends CoverItem> ArrayList<T> getItemsByTag(String tag){
        if(items==null || TextUtils.isEmpty(tag)) return null;
        ArrayList<T> ret = new ArrayList<>();
        Iterator<Map.Entry<String,CoverItem>> it = items.entrySet().iterator();
        while (it.hasNext()){
            Map.Entry<String,CoverItem> entry = it.next();
            CoverItem item = entry.getValue();
            if(tag.equalsIgnoreCase(item.getTag())){
                ret.add((T) item);
            }
        }
        return ret;
    }

    /**
     * Returns null when nothing has been stored yet, and an empty list for a type string that
     * matches none of the three constants.
     */
    public <T extends CoverItem> ArrayList<T> getItemsByType(String type){
        if(items==null) return null;
        ArrayList<T> ret = new ArrayList<>();
        Iterator<Map.Entry<String,CoverItem>> it = items.entrySet().iterator();

        while (it.hasNext()){
            Map.Entry<String,CoverItem> entry = it.next();
            CoverItem item = entry.getValue();
            if(type.equals(CoverItem.TYPE_POLYGON)){
                if(item instanceof PolygonOverlay){
                    ret.add((T) item);
                }
            }else if(type.equals(CoverItem.TYPE_MARKER)){
                if(item instanceof HBGMapMarkerItem){
                    ret.add((T) item);
                }
            }else if(type.equals(CoverItem.TYPE_POLYLINE)){
                if(item instanceof PolylineOverlay) {
                    ret.add((T) item);
                }
            }
        }

        return ret;
    }

    /**
     * Replacing an id first calls removeFromMap on the old item, so it is not left drawn on the
     * map with no entry referring to it.
     */
    public void putItem(String id, CoverItem item){
        if(items==null){
            items = new HashMap<>();
        }
        if(items.containsKey(id)){
            removeById(id);
        }
        items.put(id,item);
    }
}
