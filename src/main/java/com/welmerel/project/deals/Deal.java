/*
 * Holds one deal's name, offer, image, description and website as plain strings with a getter and
 * setter for each; the fields are package-private, so same-package code can set them without the
 * setters.
 */
package com.welmerel.project.deals;

/**
 * A deal of the day; DealsActivity uses the fields, FavouriteDealsFragment the accessors.
 */
public class Deal {

	String name, offer, img, desc, website;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getOffer() {
		return offer;
	}

	public void setOffer(String offer) {
		this.offer = offer;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getWebsite() {
		return website;
	}

	public void setWebsite(String website) {
		this.website = website;
	}
}
