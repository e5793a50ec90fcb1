/*
 * Mirrors the shape of the contact JSON so that Gson can fill it by field name: contactDetail
 * holds a subjectArea array, and each entry holds a subjectArea string.
 */
package com.garretor.gogetterapp.model;

import java.util.ArrayList;

/**
 * The server's contact reply, read with Gson.
 */
public class ContactUsModel {

    private ContactDetail contactDetail;

    public ContactDetail getContactDetail() { return contactDetail; }

    public static class ContactDetail {
        private ArrayList<SubjectArea> subjectArea;

        public ArrayList<SubjectArea> getSubjectArea() { return subjectArea; }

        public static class SubjectArea {
            private String subjectArea;

            public String getSubjectArea() { return subjectArea; }
        }
    }
}
