// Stand-in for the AMap search SDK's GeocodeSearch: looks place names up in a small gazetteer
// (gazetteer.txt on the class path, one "name,lat,lng" a line) instead of the remote service.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The gazetteer name contained in the query that is longest wins; of names as long, the one
 * written later, so "广西区玉林市玉州区" finds 玉林市 rather than the province. A query that
 * contains no name gets an empty address list.
 * Answers arrive on the main thread with code 1000.
 */
public class GeocodeSearch {
    private static Map<String, LatLonPoint> sGazetteer;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private OnGeocodeSearchListener mListener;

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        mListener = listener;
    }

    public void getFromLocationNameAsyn(final GeocodeQuery query) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                GeocodeResult result = new GeocodeResult(query, lookUp(query.getLocationName()));
                if (mListener != null) {
                    mListener.onGeocodeSearched(result, AMapException.CODE_AMAP_SUCCESS);
                }
            }
        });
    }

    private static List<GeocodeAddress> lookUp(String name) {
        List<GeocodeAddress> found = new ArrayList<>();
        if (name == null) {
            return found;
        }
        String best = null;
        for (String place : gazetteer().keySet()) {
            if (!name.contains(place)) {
                continue;
            }
            // Of two names as long, the later one is the more specific (province, city, district).
            if (best == null || place.length() > best.length()
                    || (place.length() == best.length() && name.indexOf(place) > name.indexOf(best))) {
                best = place;
            }
        }
        if (best != null) {
            found.add(new GeocodeAddress(best, gazetteer().get(best)));
        }
        return found;
    }

    private static synchronized Map<String, LatLonPoint> gazetteer() {
        if (sGazetteer == null) {
            Map<String, LatLonPoint> places = new LinkedHashMap<>();
            InputStream in = GeocodeSearch.class.getResourceAsStream("/gazetteer.txt");
            if (in != null) {
                try (BufferedReader reader = new BufferedReader(
                        new InputStreamReader(in, StandardCharsets.UTF_8))) {
                    String line;
                    while ((line = reader.readLine()) != null) {
                        String[] parts = line.trim().split(",");
                        if (parts.length == 3) {
                            places.put(parts[0].trim(), new LatLonPoint(
                                    Double.parseDouble(parts[1].trim()),
                                    Double.parseDouble(parts[2].trim())));
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            sGazetteer = Collections.unmodifiableMap(places);
        }
        return sGazetteer;
    }
}
