/*
 * Carries one directory company's ten text fields and its two coordinates, and flattens them into
 * a Parcel so a whole Company can travel inside an Intent. writeToParcel and
 * CREATOR.createFromParcel must handle the fields in one shared sequence, the ten strings first
 * and then the two doubles. toString gives back only the name.
 */
package com.welmerel.project.directory;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A company of the directory, as CompaniesActivity reads it from the server; passed whole to
 * CompanyProfileActivity as a Parcelable.
 */
public class Company implements Parcelable {

	private String id, name, address, city, category, email, fax, image, phone, website;
	/**
	 * Plain doubles, so a company whose coordinates were never set reports 0.0, 0.0 rather than no
	 * position.
	 */
	private double latitude, longtitude;

	/**
	 * Rebuilds a Company by reading values in exactly the order writeToParcel wrote them; a Parcel
	 * carries no field names, so a read moved or added here without the matching write shifts
	 * every later value into the wrong field.
	 */
	public static final Parcelable.Creator<Company> CREATOR = new Parcelable.Creator<Company>() {
		public Company createFromParcel(Parcel in) {
			Company company = new Company();
			company.id = in.readString();
			company.name = in.readString();
			company.address = in.readString();
			company.city = in.readString();
			company.category = in.readString();
			company.email = in.readString();
			company.fax = in.readString();
			company.image = in.readString();
			company.phone = in.readString();
			company.website = in.readString();
			company.latitude = in.readDouble();
			company.longtitude = in.readDouble();
			return company;
		}

		public Company[] newArray(int size) {
			return new Company[size];
		}
	};

	@Override
	public int describeContents() {
		// No file descriptors are written, so no content flags are reported.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order of these writes is the parcel's layout: ten strings, then latitude, then
		// longtitude, which is the order createFromParcel reads them back in.
		dest.writeString(id);
		dest.writeString(name);
		dest.writeString(address);
		dest.writeString(city);
		dest.writeString(category);
		dest.writeString(email);
		dest.writeString(fax);
		dest.writeString(image);
		dest.writeString(phone);
		dest.writeString(website);
		dest.writeDouble(latitude);
		dest.writeDouble(longtitude);
	}

	/** The list filter matches against this. */
	@Override
	public String toString() {
		// Nothing here defaults the name, so this returns null for a company whose name was never
		// set.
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

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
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

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getWebsite() {
		return website;
	}

	public void setWebsite(String website) {
		this.website = website;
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
