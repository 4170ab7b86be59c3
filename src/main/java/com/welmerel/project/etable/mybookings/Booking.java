/*
 * Plain holder for one booking: seven string fields and an int rating, each with a getter and
 * setter and no logic or checks.
 */
package com.welmerel.project.etable.mybookings;

/**
 * A table booking of the logged-in user, as the bookings lists read it from the server; the date
 * is dd/MM/yyyy.
 */
public class Booking {

	/**
	 * People count and smoking choice are strings too, stored as given; nothing here parses them,
	 * so the dd/MM/yyyy date format is up to whoever sets it.
	 */
	private String id, restaurant, date, people, smoking, comments, time;
	/**
	 * An int that stays 0 until set.
	 */
	private int rating;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getRestaurant() {
		return restaurant;
	}

	public void setRestaurant(String restaurant) {
		this.restaurant = restaurant;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getPeople() {
		return people;
	}

	public void setPeople(String people) {
		this.people = people;
	}

	public String getSmoking() {
		return smoking;
	}

	public void setSmoking(String smoking) {
		this.smoking = smoking;
	}

	public String getComments() {
		return comments;
	}

	public void setComments(String comments) {
		this.comments = comments;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public int getRating() {
		return rating;
	}

	public void setRating(int rating) {
		this.rating = rating;
	}
}
