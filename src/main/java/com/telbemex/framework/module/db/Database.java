package com.telbemex.framework.module.db;

/**
 * The application's database handle; the application makes its own in createDatabase().
 */
public abstract class Database {
}
