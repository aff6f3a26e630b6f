/*
 * Holds a picked place as a latitude, a longitude and the list of Android Address objects found
 * for it, and carries it between components as a Parcelable. writeToParcel and
 * AddressDataCreator.createFromParcel must write and read the same sequence of values, with a flag
 * that keeps a null address list apart from an empty one. equals and hashCode use both coordinates
 * and the whole list, while toString reads only the first line of the first address.
 */
package com.dalbenix.placepicker;

import android.location.Address;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class AddressData implements Parcelable {
    /**
     * Android finds this field by name to rebuild instances from a Parcel, so it must stay public,
     * static and named CREATOR.
     */
    public static final Creator CREATOR = new AddressDataCreator();

    /**
     * May be null, and a null list comes back from the parcel as null rather than as an empty
     * list.
     */
    public List<? extends Address> addresses;
    public double latitude;
    public double longitude;

    /**
     * This method returns list of addresses found. A possible scenario for there to be more than
     * one address is that latitude and longitude is at a intersection.
     *
     * @return the list of addresses based on latitude and longitude
     */
    public final List<Address> getAddresses() {
        // An unchecked cast of the stored list reference, so the result can be null.
        return (List<Address>) this.addresses;
    }

    /**
     * The latitude from selected place
     */
    public final double getLatitude() {
        return this.latitude;
    }

    /**
     * The longitude from the selected place
     */
    public final double getLongitude() {
        return this.longitude;
    }

    public AddressData(double latitude, double longitude, List<? extends Address> addresses) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.addresses = addresses;
    }

    /**
     * @return the first address line of the selected place, or an empty string if there is none.
     */
    public final String getFirstAddressLine() {
        List<? extends Address> addresses = this.addresses;
        // A null or empty list gives the empty string, so toString needs no separate check.
        if (addresses != null && !addresses.isEmpty()) {
            String addressLine = addresses.get(0).getAddressLine(0);
            // Address.getAddressLine returns null when the address has no lines, and this check
            // then throws instead of returning null.
            Intrinsics.checkExpressionValueIsNotNull(addressLine, "it[0].getAddressLine(0)");
            return addressLine;
        } else {
            return "";
        }
    }

    @Override
    public String toString() {
        // Gives three lines: latitude 40.5, longitude -3.7 and no addresses give 40.5, a line
        // break, -3.7, a line break and an empty last line.
        String data = this.latitude + "\n" + this.longitude + "\n" + this.getFirstAddressLine();
        return data;
    }

    @Override
    public boolean equals(Object o) {
        if (this != o) {
            if (o instanceof AddressData) {
                AddressData data = (AddressData) o;
                // Double.compare counts NaN as equal to NaN and 0.0 as different from -0.0, which
                // matches the bit patterns that hashCode uses.
                if (Double.compare(this.latitude, data.latitude) == 0
                        && Double.compare(this.longitude, data.longitude) == 0
                        && Intrinsics.areEqual(this.addresses, data.addresses)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        long latitudeBits = Double.doubleToLongBits(this.latitude);
        long longitudeBits = Double.doubleToLongBits(this.longitude);
        List<? extends Address> addresses = this.addresses;
        // Each double's 64 bits are folded to 32 by XOR of the high and low halves, then combined
        // with the list's hash by multiplying by 31 at each step. A null list counts as 0.
        return ((int) (latitudeBits ^ latitudeBits >>> 32) * 31
                + (int) (longitudeBits ^ longitudeBits >>> 32)) * 31
                + (addresses != null ? addresses.hashCode() : 0);
    }


    /**
     * Layout: latitude, longitude, an int flag, and when the flag is 1, the list size followed by
     * each address.
     */
    public void writeToParcel(Parcel parcel, int flags) {
        Intrinsics.checkParameterIsNotNull(parcel, "parcel");
        parcel.writeDouble(this.latitude);
        parcel.writeDouble(this.longitude);
        Collection addressCollection = this.addresses;
        if (addressCollection != null) {
            parcel.writeInt(1);
            parcel.writeInt(addressCollection.size());
            Iterator iterator = addressCollection.iterator();

            while (iterator.hasNext()) {
                Address address = (Address) iterator.next();
                // Address is Parcelable in Android, and writeParcelable records its class name so
                // the reader can rebuild it.
                parcel.writeParcelable((Parcelable) address, flags);
            }
        } else {
            parcel.writeInt(0);
        }

    }

    public int describeContents() {
        return 0;
    }


    public static final class AddressDataCreator implements Creator {
        public final AddressData createFromParcel(Parcel in) {
            Intrinsics.checkParameterIsNotNull(in, "in");
            double latitude = in.readDouble();
            double longitude = in.readDouble();
            ArrayList addressList;
            // Reads in the same order that writeToParcel writes. A flag of 0 restores a null list.
            if (in.readInt() != 0) {
                int listSize = in.readInt();
                // Sized to the recorded count, so an empty original comes back as an empty list,
                // not null.
                List addresses = (List) (new ArrayList(listSize));

                for (int i = 0; i != listSize; ++i) {
                    // The class loader lets readParcelable find the Address class named in the
                    // parcel.
                    Object address = in.readParcelable(AddressData.class.getClassLoader());
                    ((List) addresses).add((Address) address);
                }

                addressList = (ArrayList) addresses;
            } else {
                addressList = null;
            }

            return new AddressData(latitude, longitude, (List) addressList);
        }


        public final Object[] newArray(int size) {
            return new AddressData[size];
        }
    }
}
