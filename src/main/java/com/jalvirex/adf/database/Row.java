package com.jalvirex.adf.database;

import java.util.HashMap;

/**
 * One result row: column name to value.
 */
public class Row extends HashMap<String, String> {
}
