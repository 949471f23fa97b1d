/*
 * Empty class with no fields or methods; nothing in it runs.
 */
package com.jalvirex.limitup.android.adapter;

public class EmptyPlaceholder {

}
