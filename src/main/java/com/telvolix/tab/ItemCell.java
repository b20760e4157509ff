/*
 * Declares an empty class with no fields or methods.
 */
package com.telvolix.tab;

public class ItemCell {
}
