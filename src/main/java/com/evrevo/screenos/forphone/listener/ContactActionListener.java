/*
 * Callback through which a screen asks for a contact to be edited.
 */
package com.evrevo.screenos.forphone.listener;

import com.evrevo.screenos.forphone.model.Contact;

public interface ContactActionListener {

    void editContact(Contact contact);
}
