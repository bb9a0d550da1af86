/*
 * Plain mutable holder of an id, a string value and an integer index.
 */
package com.ali.crm.citypartner.allocation.model;

public class SignMenuModel {
	public String id;
	public String value;
	public int index;
}
