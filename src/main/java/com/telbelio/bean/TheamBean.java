/*
 * Declares an empty class with no fields or methods.
 */
package com.telbelio.bean;

public class TheamBean {
}
