/*
 * Plain Serializable holder for one contact, so it can travel in a Bundle or Intent extra.
 * ContactLookup fills it through the setters and appends numbers through the list that
 * getPhoneNumbers returns.
 */
package com.evrevo.screenos.forphone.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One contact of the phone's contacts provider. phoneNumbers is null when the contact has none.
 */
public class Contact implements Serializable {

    private long id;
    private String name;
    /**
     * Stays null until a first number is set; it is never an empty list by default.
     */
    private ArrayList<String> phoneNumbers;
    /**
     * Starts empty, so a contact that is never given an email reads back "", not null.
     */
    private String email = "";
    private String photoUri;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<String> getPhoneNumbers() {
        return phoneNumbers;
    }

    public void setPhoneNumbers(ArrayList<String> phoneNumbers) {
        this.phoneNumbers = phoneNumbers;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhotoUri() {
        return photoUri;
    }

    public void setPhotoUri(String photoUri) {
        this.photoUri = photoUri;
    }
}
