/*
 * Reads the city asset into a cached list of four-field rows on the first searchCity call. Each
 * search then scans that list in file order.
 */
package com.velnono.yxy.db;

import android.content.Context;

import com.velnono.yxy.bean.City;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * City search over assets/city.txt, one city a line: name,province,pinyin,code.
 */
public class DBManager {
    private static final String CITY_FILE = "city.txt";
    private final Context context;
    private List<String[]> cities;

    public DBManager(Context context) {
        this.context = context.getApplicationContext();
    }

    private List<String[]> cities() {
        if (cities == null) {
            cities = new ArrayList<>();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(CITY_FILE), "UTF-8"))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    String[] fields = line.trim().split(",");
                    // Lines that do not split into exactly four fields are skipped; split drops
                    // trailing empty strings, so "a,b,c," gives three fields and is skipped.
                    if (fields.length == 4) {
                        cities.add(fields);
                    }
                }
            } catch (IOException e) {
                // On a read error the rows read so far stay cached, and the file is not read
                // again.
                e.printStackTrace();
            }
        }
        return cities;
    }

    /** Cities whose name contains keyword or whose pinyin starts with it (any case). */
    public List<City> searchCity(String keyword) {
        List<City> result = new ArrayList<>();
        // Only the pinyin test lowercases the keyword: "Bei" matches pinyin "beijing" through
        // "bei", while the name test keeps the case given. An empty keyword matches every row.
        String lower = keyword.toLowerCase();
        for (String[] c : cities()) {
            if (c[0].contains(keyword) || c[2].startsWith(lower)) {
                result.add(new City(c[0], c[1], c[2], c[3]));
            }
        }
        return result;
    }
}
