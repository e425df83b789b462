package com.selroto;

/**
 * Only declared as a field type (MainActivity); no member is used.
 */
public class LocationService {
}
