/*
 * Declares an empty public class with no fields or methods.
 */
package com.jalvirex.limitup.android.widget;

public class EmptyStub {
	
}
