/*
 * Immutable holder for one country's name, dialling code and ISO code; the values are set only
 * through the constructor.
 */
package com.pritevel.theme.bean;

/**
 * One entry of the shipped country list (assets/country.json). iso_code may hold several codes
 * separated by "/", the first being the country's own ISO code.
 */
public class CountryCode {
    private String country_name;
    private String country_code;
    /**
     * To get the country's own code, take the part before the first "/"; a value without "/" is
     * the code itself.
     */
    private String iso_code;

    public CountryCode(String country_name, String country_code, String iso_code) {
        this.country_name = country_name;
        this.country_code = country_code;
        this.iso_code = iso_code;
    }

    public String getCountry_name() {
        return country_name;
    }

    public String getCountry_code() {
        return country_code;
    }

    public String getIso_code() {
        return iso_code;
    }
}
