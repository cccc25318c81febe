/*
 * Shares the current user's id and name as mutable statics that stay null until set.
 */
package com.telbelio.config;

public class MData {
    public static String USERID;

    public static String USERNAME;
}
