/*
 * Gson maps the reply's warning_msg array onto its field by name.
 */
package com.vnptit.idg.sdk.model;

import java.util.List;

/**
 * The OCR reply's object for this document kind; the fields are read from the raw reply.
 */
public class Passport {
    public List<String> warning_msg;

    /**
     * Null when the reply has no warning_msg.
     */
    public List<String> getWarning_msg() {
        return warning_msg;
    }
}
