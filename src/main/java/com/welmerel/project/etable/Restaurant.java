/*
 * Holds a restaurant's listing and profile data: fourteen strings, among them split opening and
 * closing times, an int rating and two coordinates, each with a getter and setter except city,
 * which only has a setter. It implements Parcelable so a Restaurant can be put into an Intent:
 * writeToParcel writes the fourteen strings, then the int, then the two doubles, and
 * CREATOR.createFromParcel reads them back in that same sequence.
 */
package com.welmerel.project.etable;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An e-table restaurant: RestaurantsActivity fills its id, name, image and city, and
 * RestaurantProfileActivity the rest; passed between them as a Parcelable.
 */
public class Restaurant implements Parcelable {

	private String id, name, image, city, address, email, fax, phone, description, website;
	/**
	 * Opening and closing times are kept as four separate strings, hour and minutes apart, and
	 * nothing here parses or checks them.
	 */
	private String openingHour, openingMinutes, closingHour, closingMinutes;
	/**
	 * The only int field; it is parcelled between the strings and the doubles, with writeInt and
	 * readInt.
	 */
	private int rating;
	/**
	 * Stay 0.0 until set, which is also what an unset restaurant carries through a parcel.
	 */
	private double latitude, longtitude;

	/**
	 * Reads field by field in writeToParcel's sequence; since Parcel data has no names, both
	 * methods must change together or later fields get the wrong values. Fields the sender left
	 * unset come back null or 0.
	 */
	public static final Parcelable.Creator<Restaurant> CREATOR = new Parcelable.Creator<Restaurant>() {
		public Restaurant createFromParcel(Parcel in) {
			Restaurant restaurant = new Restaurant();
			restaurant.id = in.readString();
			restaurant.name = in.readString();
			restaurant.image = in.readString();
			restaurant.city = in.readString();
			restaurant.address = in.readString();
			restaurant.email = in.readString();
			restaurant.fax = in.readString();
			restaurant.phone = in.readString();
			restaurant.description = in.readString();
			restaurant.website = in.readString();
			restaurant.openingHour = in.readString();
			restaurant.openingMinutes = in.readString();
			restaurant.closingHour = in.readString();
			restaurant.closingMinutes = in.readString();
			restaurant.rating = in.readInt();
			restaurant.latitude = in.readDouble();
			restaurant.longtitude = in.readDouble();
			return restaurant;
		}

		public Restaurant[] newArray(int size) {
			return new Restaurant[size];
		}
	};

	@Override
	public int describeContents() {
		// Returns 0 because nothing parcelled here is a file descriptor.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Fourteen strings, then one int, then two doubles; the position of each write is all
		// createFromParcel relies on.
		dest.writeString(id);
		dest.writeString(name);
		dest.writeString(image);
		dest.writeString(city);
		dest.writeString(address);
		dest.writeString(email);
		dest.writeString(fax);
		dest.writeString(phone);
		dest.writeString(description);
		dest.writeString(website);
		dest.writeString(openingHour);
		dest.writeString(openingMinutes);
		dest.writeString(closingHour);
		dest.writeString(closingMinutes);
		dest.writeInt(rating);
		dest.writeDouble(latitude);
		dest.writeDouble(longtitude);
	}

	/** The list filter matches against this. */
	@Override
	public String toString() {
		// Only the name is used, so two restaurants with the same name look alike to anything that
		// filters or shows items by toString.
		return name;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getFax() {
		return fax;
	}

	public void setFax(String fax) {
		this.fax = fax;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getWebsite() {
		return website;
	}

	public void setWebsite(String website) {
		this.website = website;
	}

	public String getOpeningHour() {
		return openingHour;
	}

	public void setOpeningHour(String openingHour) {
		this.openingHour = openingHour;
	}

	public String getOpeningMinutes() {
		return openingMinutes;
	}

	public void setOpeningMinutes(String openingMinutes) {
		this.openingMinutes = openingMinutes;
	}

	public String getClosingHour() {
		return closingHour;
	}

	public void setClosingHour(String closingHour) {
		this.closingHour = closingHour;
	}

	public String getClosingMinutes() {
		return closingMinutes;
	}

	public void setClosingMinutes(String closingMinutes) {
		this.closingMinutes = closingMinutes;
	}

	public int getRating() {
		return rating;
	}

	public void setRating(int rating) {
		this.rating = rating;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongtitude() {
		return longtitude;
	}

	public void setLongtitude(double longtitude) {
		this.longtitude = longtitude;
	}
}
