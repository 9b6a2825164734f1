/*
 * Plain holder that pairs a country's display name with its dialing code string; the constructor
 * takes the name first.
 */
package com.ixririx.minidar.join;

class CountryCode{
	String countryCode;
    String countryName;
     
    public CountryCode(String name, String code){
		countryName = name;
		countryCode = code;
    }
}
