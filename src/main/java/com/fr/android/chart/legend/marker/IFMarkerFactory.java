/*
 * Builds chart legend markers from a shape name. A static registry maps 21 names to IFMarker
 * subclasses. Both createMarker methods look a name up there and construct the class by
 * reflection: one passes a JSON options object, the other uses the no-arg constructor. Separately,
 * markerIndex2String lazily fills an ordered list of IFMarkerType values so that an integer can be
 * turned into a marker name. The registry and that list are built separately, so a new marker must
 * be added to both to be reachable by name and by index.
 */
package com.fr.android.chart.legend.marker;

import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.stable.IFLogger;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class IFMarkerFactory {

    /**
     * Name-to-class registry, filled once in the static block. Keys are the exact strings expected
     * in markerType, and lookups are case-sensitive because this is a plain HashMap.
     */
    private static Map<String, Class<? extends IFMarker>> maps = new HashMap<String, Class<? extends IFMarker>>();
    /**
     * Raw map from IFMarkerType to a marker instance, filled together with index by
     * createTypeArray.
     */
    private static HashMap type = new HashMap();
    /**
     * Marker types in a fixed order. A position in this list is what markerIndex2String resolves,
     * so reordering the addNewMarker calls changes which marker each index names.
     */
    private static List<IFMarkerType> index= new ArrayList();

    static {
        maps.put("RoundMarker", IFRoundMarker.class);
        maps.put("RoundFilledMarker", IFRoundFilledMarker.class);
        maps.put("SquareFilledMarker", IFSquareFilledMarker.class);
        maps.put("TriangleFilledMarker", IFTriangleFilledMarker.class);
        maps.put("CrossMarker", IFCrossMarker.class);
        maps.put("PlusSignMarker", IFPlusSignMarker.class);
        maps.put("CircleFilledMarker", IFCircleFilledMarker.class);
        maps.put("MinusSignMarker", IFMinusSignMarker.class);
        maps.put("DiamondFilledMarker", IFDiamondFilledMarker.class);
        maps.put("DiamondMarker", IFDiamondMarker.class);
        maps.put("SquareMarker", IFSquareMarker.class);
        maps.put("TriangleMarker", IFTriangleMarker.class);
        maps.put("CircleMarker", IFCircleMarker.class);
        maps.put("AllEqualMarker", IFAllEqualMarker.class);
        maps.put("ClockLineMarker", IFClockLineMarker.class);
        maps.put("AntiClockLineMarker", IFAntiClockLineMarker.class);
        maps.put("StarMarker", IFStarMarker.class);
        maps.put("XMarker", IFXMarker.class);
        maps.put("NullMarker", IFNullMarker.class); 
        maps.put("PointMarker", IFPointMarker.class); 
        maps.put("DowJonesMarker", IFDowJonesMarker.class); 
        
    }

    /**
     * Returns null when options is null, has no markerType key, names an unregistered type, or
     * construction fails; only the last two cases are logged. The local type string shadows the
     * static type map inside this method.
     */
    public static IFMarker createMarker(JSONObject options) {
        IFMarker marker = null;
        if (options != null && options.has("markerType")) {
            String type = options.optString("markerType");
            Class<? extends IFMarker> makerClass = maps.get(type);
            if (makerClass == null) {
                IFLogger.error("IFMarker with type:" + type + " is not registered!");
                return null;
            }

            try {
                // getConstructor finds only a public constructor taking exactly one JSONObject;
                // each registered class shown here declares one that hands it to IFMarker.
                Constructor<? extends IFMarker> c = makerClass.getConstructor(JSONObject.class);
                // Only the nested marker object is passed on, not the whole options. When that key
                // is absent, optJSONObject yields null and the constructor receives null.
                marker = c.newInstance(options.optJSONObject("marker"));
            } catch (NoSuchMethodException e) {
                IFLogger.error(e.getMessage(), e);
            } catch (InvocationTargetException e) {
                IFLogger.error(e.getMessage(), e);
            } catch (InstantiationException e) {
                IFLogger.error(e.getMessage(), e);
            } catch (IllegalAccessException e) {
                IFLogger.error(e.getMessage(), e);
            }
        }
        return marker;
    }

    /**
     * Same lookup as the JSON variant, but the marker is built with its public no-arg constructor,
     * so no JSON options reach it. A name rejected by IFStringUtils.isNotEmpty returns null
     * without logging.
     */
    public static IFMarker createMarker(String markerType) {
        IFMarker marker = null;
        if (IFStringUtils.isNotEmpty(markerType)) {
            Class<? extends IFMarker> makerClass = maps.get(markerType);
            if (makerClass == null) {
                IFLogger.error("IFMarker with type:" + markerType + " is not registered!");
                return null;
            }

            try {
                Constructor<? extends IFMarker> c = makerClass.getConstructor();
                marker = c.newInstance();
            } catch (NoSuchMethodException e) {
                IFLogger.error(e.getMessage(), e);
            } catch (InvocationTargetException e) {
                IFLogger.error(e.getMessage(), e);
            } catch (InstantiationException e) {
                IFLogger.error(e.getMessage(), e);
            } catch (IllegalAccessException e) {
                IFLogger.error(e.getMessage(), e);
            }
        }

        return marker;
    }

    /**
     * Builds type and index on first use rather than in the static block. Clearing both before
     * refilling keeps them the same length and order even if only one had been emptied.
     */
    private static void createTypeArray() {
        if (type.isEmpty() || index.isEmpty()) {
            type.clear();
            index.clear();
            addNewMarker(type, index, IFMarkerType.ROUND, new IFRoundMarker());
            addNewMarker(type, index, IFMarkerType.ROUNDFILL, new IFRoundFilledMarker());
            addNewMarker(type, index, IFMarkerType.SQUAREFILL, new IFSquareFilledMarker());
            addNewMarker(type, index, IFMarkerType.TRIANGLEFILL, new IFTriangleFilledMarker());
            addNewMarker(type, index, IFMarkerType.DIAMONDFILL, new IFDiamondFilledMarker());
            addNewMarker(type, index, IFMarkerType.CROSS, new IFCrossMarker());
            addNewMarker(type, index, IFMarkerType.PLUSSIGN, new IFPlusSignMarker());
            addNewMarker(type, index, IFMarkerType.CIRCLEFILL, new IFCircleFilledMarker());
            addNewMarker(type, index, IFMarkerType.MINUSSIGN, new IFMinusSignMarker());
            addNewMarker(type, index, IFMarkerType.DIAMOND, new IFDiamondMarker());
            addNewMarker(type, index, IFMarkerType.SQUARE, new IFSquareMarker());
            addNewMarker(type, index, IFMarkerType.TRIANGLE, new IFTriangleMarker());
            addNewMarker(type, index, IFMarkerType.CIRCLE, new IFCircleMarker());
            addNewMarker(type, index, IFMarkerType.ALLEQUAL, new IFAllEqualMarker());
            addNewMarker(type, index, IFMarkerType.CLOCKLINE, new IFClockLineMarker());
            addNewMarker(type, index, IFMarkerType.ANTICLOCKLINE, new IFAntiClockLineMarker());
            addNewMarker(type, index, IFMarkerType.START, new IFStarMarker());
            addNewMarker(type, index, IFMarkerType.X, new IFXMarker());
            addNewMarker(type, index, IFMarkerType.NULL, new IFNullMarker());
            addNewMarker(type, index, IFMarkerType.POINT, new IFPointMarker());
            addNewMarker(type, index, IFMarkerType.DOWJONES, new IFDowJonesMarker());
            
        }
    }
    
    private static void addNewMarker(HashMap typeArray, List makerArray, IFMarkerType markerType, IFMarker marker) {
        typeArray.put(markerType, marker);
        makerArray.add(markerType);
    }
    
    
    // marker name by index, cycling through the registered types
    public static String markerIndex2String(int markerIndex) {
        // Called on every lookup; after the first fill it does nothing, because both collections
        // are non-empty.
        createTypeArray();
        // With 21 types, markerIndex 23 gives 2, i.e. SQUAREFILL. markerIndex must be non-negative: Java's % keeps
        // the sign, so a negative markerIndex gives a negative position that get rejects.
        int si = markerIndex % index.size();
    	return index.get(si).toName(); 
    }
    

}
