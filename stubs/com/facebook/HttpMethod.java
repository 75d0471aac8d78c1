// Stand-in for the Facebook SDK (not rebuilt here): only the members this app calls.
package com.facebook;

public enum HttpMethod {
	GET
}
