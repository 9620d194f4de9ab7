// Stand-in for com.google.android.libraries.places.api.model.TypeFilter (Places SDK).
package com.google.android.libraries.places.api.model;

public enum TypeFilter {
	ADDRESS
}
