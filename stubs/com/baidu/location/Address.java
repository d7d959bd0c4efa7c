// Stand-in for Baidu Location's Address: the street address of a fix.
package com.baidu.location;

public class Address {
	public final String address;

	public Address(String address) {
		this.address = address;
	}
}
