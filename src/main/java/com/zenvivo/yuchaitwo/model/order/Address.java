package com.zenvivo.yuchaitwo.model.order;

import java.util.List;

/**
 * Reply of the provinces, cities and counties calls. Each call fills only its own list. The ids
 * are the keys of Constant.PROVINCE, CITY and COUNTRY.
 */
public class Address {
    private List<Province> provinces;
    private List<City> cities;
    private List<County> counties;

    public List<Province> getProvinces() {
        return provinces;
    }

    public List<City> getCities() {
        return cities;
    }

    public List<County> getCounties() {
        return counties;
    }

    /** One place of a list: its id and its name. */
    public static class Area {
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }

    public static class Province extends Area {
    }

    public static class City extends Area {
    }

    public static class County extends Area {
    }
}
