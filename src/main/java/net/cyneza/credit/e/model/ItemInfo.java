package net.cyneza.credit.e.model;

/**
 * The item a TimedRecord is about.
 */
public class ItemInfo {
}
