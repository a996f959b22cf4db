/*
 * An empty class with no fields or methods.
 */
package com.garrelor.honor.model;

public class MarkerCluster {
}
