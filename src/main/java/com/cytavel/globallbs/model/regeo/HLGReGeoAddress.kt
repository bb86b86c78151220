/*
 * Holds a reverse-geocoded address as flat string fields and builds one from a GReGeoCode result.
 * The converter copies the formatted address, routes each address component to one field by its
 * type tags, and copies the plus code's global code when there is one. Any field that nothing
 * matches stays an empty string.
 */
package com.cytavel.globallbs.model.regeo

class HLGReGeoAddress {
    var formatAddress: String = "" //format_address

    var country: String = "" //Country

    var provice: String = "" //Province/municipality

    var cityName: String = "" //city

    var district: String = "" //district

    var globalCode: String = "" //Composite code

    var neighborhood: String = "" //Neighbourhood

    var streetNumber: String = "" //88

    var postcode: String = "" //postcode

    companion object{
        /**
         * Returns null for null input; otherwise it returns a new object.
         */
        fun convertHLWebReGeoAddress(address: GReGeoCode?): HLGReGeoAddress? {
            if (address == null) {
                return null;
            }

            var hlRegeoAddress = HLGReGeoAddress();
            hlRegeoAddress.formatAddress = address.formattedAddress;
            if (address.addressComponents.isNotEmpty()) {
                // The else-if chain fills only one field per component, so a component tagged both
                // "locality" and "sublocality" sets cityName alone, and a later component with the
                // same tag overwrites an earlier one.
                address.addressComponents.map {
                    if(it.types.contains("country"))
                        hlRegeoAddress.country = it.longName;
                    else if(it.types.contains("administrative_area_level_1"))
                        hlRegeoAddress.provice = it.longName;
                    else if(it.types.contains("locality"))
                        hlRegeoAddress.cityName = it.longName;
                    else if(it.types.contains("sublocality"))
                        hlRegeoAddress.district = it.longName;
                    else if(it.types.contains("street_number"))
                        hlRegeoAddress.streetNumber = it.longName;
                    else if(it.types.contains("neighborhood"))
                        hlRegeoAddress.neighborhood = it.longName;
                    else if(it.types.contains("postal_code"))
                        hlRegeoAddress.postcode = it.longName;
                }
            }

            address.plusCode?.let {
                hlRegeoAddress.globalCode = it.globalCode;
            };
            return hlRegeoAddress;
        }
    }
}
